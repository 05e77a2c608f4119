/*
 * Serves layout templates over REST: importing an uploaded template file under a caller-chosen id
 * and name, fetching one by id, and listing all of them with their markup rewritten for display.
 * Each handler hands storage to the layout template service and wraps the outcome in a Response
 * through the inherited success and failure helpers.
 */
package iuap.portal.web;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.portal.base.web.Response;

import iuap.portal.entity.LayoutTemplateVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.service.IPortalLayoutTemplatePubService;
import iuap.portal.service.ILayoutService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 模板管理服务
 */

@RestController
@RequestMapping("/layout/tpl")
public class LayoutTemplateRestController extends BaseController {
    private Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private IPortalLayoutTemplatePubService portalLayoutTemplatePubService;
    @Autowired
    private ILayoutService layoutService;

    @RequestMapping(value = "/import")
    public Response tplImport(@RequestParam("name") String name, @RequestParam("id") String id, MultipartFile tpl)
            throws IOException {
        // isBlank treats null, empty and whitespace-only strings alike, so an id of "  " is
        // rejected here before any lookup.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(id) || tpl == null) {
            return failure("名称、模板、标识不能为空");
        }
        // An id that already maps to a template makes the import fail, so this endpoint does not
        // overwrite an existing template.
        LayoutTemplateVO pt = portalLayoutTemplatePubService.queryLayoutTemplateById(id);
        if (pt != null)
            return failure("标识已存在");

		LayoutTemplateVO template = new LayoutTemplateVO();
        // The upload is read whole as UTF-8 text; try-with-resources closes the stream even if
        // reading fails, and the IOException then propagates out of the handler.
        try (InputStream in = tpl.getInputStream()) {
            template.setTpl(IOUtils.toString(in, "utf-8"));
        }
        template.setId(id);
        template.setName(name);
		// The template is stamped with the tenant of the current invocation context.
		template.setTenant(InvocationInfoProxy.getTenantid());

		portalLayoutTemplatePubService.createLayoutTemplate(template);

        return success(null, null);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/{id}")
    public Response getLayoutTemplate(@PathVariable("id") String id) throws IOException {
        // An unknown id still yields a success response, with null as its data.
        LayoutTemplateVO pt = portalLayoutTemplatePubService.queryLayoutTemplateById(id);
        return success(null, pt);
    }

    /**
     * 获取模板配置信息
     * 
     * @param request
     * @param response
     * @return
     */

    @RequestMapping(method = RequestMethod.GET, value = "/list")
    public Response getPtLayoutTemplate(HttpServletRequest request, HttpServletResponse response) {
        LayoutTemplateVO[] layouts = portalLayoutTemplatePubService.queryAllLayoutTemplate();
        for (LayoutTemplateVO layoutTemplate : layouts) {
            String tpl = null;
            Map<String, String> attrs = new HashMap<String, String>();
            attrs.put("class", "widgetBox connectedSortable");
            try {
                // The stored markup is rewritten using a div element carrying the attributes
                // above, and the result is set back onto each object before the array is returned.
                tpl = viewProcessService.adjustTpl(layoutTemplate, "div", attrs);
            } catch (PortalServiceException e) {
                log.error(e.getMessage(), e);
                // On failure the raw stored markup is kept, so one template that cannot be
                // adjusted does not fail the whole list.
                tpl = layoutTemplate.getTpl();
            }
            layoutTemplate.setTpl(tpl);
        }
        return success(null, layouts);
    }
}
