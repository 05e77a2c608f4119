/*
 * REST endpoints under /layout that design, create, edit, copy, reset, list, search, delete and
 * set the default for portal layouts, delegating each action to the layout publishing service.
 * Most handlers catch the service's checked exception and return a failure Response with its
 * message; otherwise they return a success Response with optional data. Only saving a design and
 * restoring a layout pass the current user id.
 */
package iuap.portal.web;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.galnovex.iuap.portal.base.web.Response;
import com.galnovex.uap.annotation.LiceControlAuto;

import iuap.portal.annotation.RequestBodyModel;
import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.SimpleLayout;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.model.KeyVal;
import iuap.portal.runtime.service.ILayoutViewService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 门户布局设计
 */
@RestController
@RequestMapping("/layout")
@LiceControlAuto(productCode = "000018")
public class LayoutController extends BaseController {

	@Autowired
	private ILayoutViewService layoutViewService;
	@Autowired
	private IPortalLayoutPubService portalLayoutPubService;


	@RequestMapping(method = RequestMethod.POST, value = "/design/save")
	public Response designLayout(@RequestBody LayoutDesignContent dc) {

		try {
			// The design is saved along with the user id resolved by BaseController.
			portalLayoutPubService.design(dc,getUserId());
		} catch (LayoutDesignException e) {
			String error =  e.getMessage();
			// The cause's message is preferred when one exists, so the caller sees the underlying
			// error instead of the wrapper's text.
			if(e.getCause()!= null){
				error = e.getCause().getMessage();
			}

			return failure(error);
		}
		return success(null,null);
	}




	@RequestMapping(method = RequestMethod.POST, value = "/save")
	public Response addLayout(@RequestBodyModel SimpleLayout sl) {

		try {
			LayoutVO layout = portalLayoutPubService.createLayout(sl);
			// The response data holds the new layout's id, plus its rnd value under the key
			// modifytime.
			Map<String,String> data = new HashMap<String,String>(1);
			data.put("id",layout.getId());
			data.put("modifytime",layout.getRnd());
			return success(null,data);
		} catch (PortalServiceException e) {
			return failure(e.getMessage());
		}


    }


	/**
	 * 修改布局基本信息
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/save/{layoutid}")
	public Response modifyLayout(@RequestBodyModel SimpleLayout sl,@PathVariable("layoutid")  String layoutid) {
		try {
			portalLayoutPubService.modifyLayout(sl,layoutid);
			return success(null,null);
		} catch (PortalServiceException e) {
			return failure(e.getMessage());
		}
	}


	@RequestMapping(method = RequestMethod.POST, value = "/copy/{layoutid}")
	public Response copyLayout(@PathVariable("layoutid") String layoutid , @RequestParam String code, @RequestParam String name) {
		try {
			// The copy takes its new code and name from the request parameters.
			portalLayoutPubService.cloneLayout(layoutid,code,name);
			return success(null,null);
		} catch (PortalServiceException e) {
			return failure(e.getMessage());
		}

	}

	/**
	 * 重置布局内容
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/reset/{id}")
	public Response reset(@PathVariable("id") String id) throws IOException {

		try {
			// Passes no user id, unlike restore below, which passes the current user's id to the
			// same reset call.
			portalLayoutPubService.reset(null, id);
			return success(null,null);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(),e);
			return failure(e.getMessage());
		}

	}


	/**
	 * 按当前用户重置布局内容
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/restore/{id}")
	public Response restore(@PathVariable("id") String id) throws IOException {
		try {
			portalLayoutPubService.reset(getUserId(), id);
			return success(null,null);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(),e);
			return failure(e.getMessage());
		}
	}





	/**
	 * 查询布局列表
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/list")
	public Response getLayout(HttpServletRequest request,
									  HttpServletResponse response) throws JsonProcessingException {
		String pageIndex = request.getParameter("pageIndex");
		String pageSize = request.getParameter("pageSize");

		// Defaults are page 0 and 20 rows; a non-numeric parameter throws NumberFormatException
		// out of the handler.
		Integer pi = 0;
		if (pageIndex != null) {
			pi = Integer.parseInt(pageIndex);
		}
		Integer ps = 20;
		if (pageSize != null) {
			ps = Integer.parseInt(pageSize);
		}
		try {
			// Passes no search term, unlike the query endpoint below.
			Page<SimpleLayout> page = portalLayoutPubService.queryLayouts(null, pi, ps);

			return success(null,page);
		} catch (PortalServiceException e) {
			return failure(e.getMessage());
		}

	}



	@RequestMapping(method = RequestMethod.POST, value = "/query")
	public Response querySystemByCodeOrName(HttpServletRequest request, @RequestBody KeyVal keyVal) throws JSONException {

		String codeName = null;
		Integer pi = 0;
		Integer ps = 20;
		// Without a body, the defaults of page 0 and size 20 apply; with a body, its search value,
		// page index and page size replace them, whatever they hold.
		if (keyVal != null) {
			codeName = keyVal.getVal();
			pi = keyVal.getPageIndex();
			ps = keyVal.getPageSize();
		}

		try {
			Page<SimpleLayout> page = portalLayoutPubService.queryLayouts(codeName, pi, ps);
			return success(null,page);
		} catch (PortalServiceException e) {
			return failure(e.getMessage());
		}

	}


	/**
	 * 删除布局
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/del/{id}")
	public Response del(
			@PathVariable("id") String id) throws IOException {
		try {
			portalLayoutPubService.deleteLayoutById(id);
			return success(null,null);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(),e);
			return failure(e.getMessage());
		}

	}

    /**
     * 设置默认布局
     */
	@RequestMapping(method = RequestMethod.GET, value = "/default/{id}")
	public Response setDefault(@PathVariable("id") String id){
		// Existence is checked first, so a missing id returns a failure naming it instead of
		// calling setDefaultLayout; exceptions from the service are not caught here.
		LayoutVO layout = portalLayoutPubService.queryLayoutById(id);
		if(layout==null){
			return failure("布局"+id+"不存在");
		}
		portalLayoutPubService.setDefaultLayout(id);
		return success(null,null);
	}





}
