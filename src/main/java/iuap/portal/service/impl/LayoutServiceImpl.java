/*
 * Stores and reads portal layouts in the pt_layout table, and turns designer input into the
 * layout's HTML setting. Most queries add the CTX_SQL() context clause. Failures are logged, and
 * most readers then return null. design and personal both run trans, then merge, then a save:
 * trans loads the current layout and checks its rnd token, and parse rebuilds the setting from the
 * template with WidgetBox and Widget elements. merge then reorders widgets and adjusts box widths.
 * design saves the layout in place, while personal stores a per-user copy whose parentid points at
 * the public layout.
 */
package iuap.portal.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.util.SQLHelper;

import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutTemplateVO;
import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.ContextLayoutManager;
import iuap.portal.layout.LayoutFactory;
import iuap.portal.service.BaseService;
import iuap.portal.service.ILayoutService;
import iuap.portal.service.ILayoutTemplateService;
import iuap.portal.service.IService;
import iuap.portal.util.DOMUtils;
import iuap.portal.util.UUIDUtils;
import iuap.portal.widget.service.IPortalWidgetPubService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.shindig.gadgets.GadgetException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.ContextLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Service("layoutService")
public class LayoutServiceImpl extends BaseService implements ILayoutService,
		IService {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	private ILayoutTemplateService layoutTemplateService;
	
	@Autowired
	private IPortalWidgetPubService portalWidgetPubService;
	@Override
	public void batchUpdate(LayoutVO[] layouts) throws PortalServiceException {
		try {
			// update(List) is inherited from BaseService; its failure is logged here and rethrown
			// unchanged.
			update(Arrays.asList(layouts));
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 将布局设为默认布局
	 */
	@Override
	public void setDefaultLayout(String id){
		// Only the given row is flagged 'Y'; this method does not clear the isdefault flag on
		// other rows. Errors are logged and swallowed.
		String sql = "update pt_layout set isdefault='Y' where id=? and "+ CTX_SQL();
		try {
			update(sql, id);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	@Override
	public void add(LayoutVO lp) throws LayoutDesignException {
		if (lp != null) {
				// rnd is a fresh token on every write; trans compares the client's copy of it to
				// detect stale submits.
				lp.setRnd(UUIDUtils.base58Uuid());
				lp.setCtime(new Date());
				lp.setModifytime(new Date());
				lp.setSystem(InvocationInfoProxy.getSysid());
				lp.setTenant(InvocationInfoProxy.getTenantid());
		}
		try {
			// A null lp skips the stamping above but is still passed to insert.
			baseDAO.insert(lp);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
			throw new LayoutDesignException(e.getMessage(), e);
		}
	}

	
	@Override
	public LayoutVO getById(String id) {
		try {
			return queryById(id, LayoutVO.class);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	@Override
	public LayoutVO getById(String id, String wlevel) {
		// Matches the id and the wlevel together; returns the first row, or null when nothing
		// matches or the query fails.
		String sql = "select * from pt_layout where id= ? and wlevel = ? and " + CTX_SQL();
		List<LayoutVO> list = null;
		try {
			list = queryByClause(sql, LayoutVO.class, id, wlevel);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null && list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	@Override
	public LayoutVO[] getLayouts() {
		try {
			return queryAll(LayoutVO.class).toArray(new LayoutVO[]{});
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public LayoutVO[] getByLayoutIds(String[] layoutIds) {
		List<LayoutVO> list = null;
		try {
			// createSQLIn builds an IN clause with one placeholder per id. The (Object[]) cast
			// makes each id its own bind argument rather than the whole array being one argument.
			list = queryByClause(
					SQLHelper.createSQLIn("pt_layout", "id", layoutIds.length)
					+ " and "+CTX_SQL(), LayoutVO.class, (Object[])layoutIds);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		return list != null ? list.toArray(new LayoutVO[]{}) : null;
	}

	@Override
	public void edit(LayoutVO lp) throws LayoutDesignException {
		if (lp != null) {
				lp.setModifytime(new Date());
				// The new rnd makes any earlier client token stale, so the next trans with the old
				// token fails.
				lp.setRnd(UUIDUtils.base58Uuid());
				lp.setTenant(InvocationInfoProxy.getTenantid());
				lp.setSystem(InvocationInfoProxy.getSysid());
		}

		try {
			baseDAO.update(lp);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
			throw new LayoutDesignException(e.getMessage(), e);
		}
	}

	@Override
	public void del(String id) {
		try {
			// Removes the layout together with every personal copy whose parentid points at it.
			update("delete from pt_layout where (parentid = ? or id= ?)"
					+ " and " + CTX_SQL(), id, id);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public LayoutVO getByPk(String pklp) {
		try {
			return baseDAO.queryByPK(LayoutVO.class, pklp);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public void merge(LayoutVO lp, LayoutDesignContent dc) {
		Document document = null;
		ServletContext context = ContextLoader
				.getCurrentWebApplicationContext().getServletContext();
		ContextLayoutManager manager = LayoutFactory
				.getContextLayoutManager(context);
		try {
			document = manager.getDocu(lp.getSetting());
		} catch (GadgetException e) {
			log.error(e.getMessage(), e);
		}
		if (document != null) {
			Map<String, Element> widgets = new HashMap<String, Element>();
			NodeList list = document.getElementsByTagName("Widget");
			for (int i = 0; i < list.getLength(); i++) {
				String eid = ((Element) list.item(i)).getAttribute("id");
				widgets.put(eid, (Element) list.item(i));
			}
			Map<String, Element> widgetboxs = new HashMap<String, Element>();
			NodeList listb = document.getElementsByTagName("WidgetBox");
			for (int i = 0; i < listb.getLength(); i++) {
				String eid = ((Element) listb.item(i)).getAttribute("id");
				widgetboxs.put(eid, (Element) listb.item(i));
			}
			// process widget box and widget
			if (dc.getOrder() != null && dc.getOrder().size() > 0) {
				Map<String, WidgetVO> mapper = getWidgetMapper(dc.getOrder());
				for (LayoutDesignContent.Sort sort : dc.getOrder()) {
					String widgetboxid = sort.getWbid();
					Element box = widgetboxs.get(widgetboxid);
					NodeList childs = box.getChildNodes();
					// getChildNodes is live, so children are removed from the last index down,
					// which keeps the remaining indexes valid while the list shrinks.
					for (int n = childs.getLength() - 1; n > -1; n--)
						box.removeChild(childs.item(n));
					for (String widgetid : sort.getWid()) {
						// Ids unknown to the widget service are dropped. Known widgets reuse their
						// existing element, and appendChild moves that element out of any other
						// box.
						if (mapper.containsKey(widgetid)) {
							Element widget = widgets.get(widgetid);
							if (widget == null) {
								// A newly created Widget gets only the bare URL, without the
								// ?id=&lid= suffix that processWidgetBox adds.
								widget = document
										.createElement("Widget");
								widget.setAttribute("gadgetURL", mapper.get(widgetid)
										.getUrl());
								widget.setAttribute("id", mapper.get(widgetid).getId());
							}
							box.appendChild(widget);
						}
					}
				}

			}
			// processWidgetBoxWidth
			if (dc.getLayout() != null && dc.getLayout().size() > 0) {
				processWidgetBoxAttr(document, dc.getLayout());
			}
			// The stored setting is the first child of body, serialized back to HTML.
			lp.setSetting(DOMUtils.toHtmlString(document.getElementsByTagName("body")
					.item(0).getFirstChild()));
		}
	}

	/**
	 * Rewrites the width class of a box div. The prefix is the first two dash parts of the
	 * requested width. For width "col-md-4" the prefix is "col-md-"; a class "x col-md-6 y" yields
	 * num "6", and "col-md-6" becomes "col-md-4". The class must already contain a token with that
	 * prefix.
	 */
	private void processWidgetBoxAttr(Document document, List<LayoutDesignContent.Layout> layout) {
		if (layout == null || layout.size() == 0) {
			return;
		}
		for (LayoutDesignContent.Layout lay : layout) {
			if (lay.getAttr() == null) {
				continue;
			}
			String widgetboxid = lay.getWbid();
			Node node = DOMUtils.getElementById(document, "div", widgetboxid);
			if (node instanceof Element) {
				Element ele = (Element) node;
				if (lay.getAttr() != null
						&& StringUtils.isNotBlank(lay.getAttr().getWidth())) {
					String clas = ele.getAttribute("class");
					String width = lay.getAttr().getWidth();
					String pref = width.split("-")[0] + "-"
							+ width.split("-")[1] + "-";
					String num = clas.split(pref)[1].split(" ")[0];
					ele.setAttribute("class",
							clas.replace(pref + num, width + ""));
				}
			}
		}
	}

	@Override
	public LayoutVO design(LayoutDesignContent dc, String userid)
			throws LayoutDesignException {
		// The steps run in order: trans builds the new setting, merge applies the order and
		// widths, and edit saves in place and restamps rnd.
		LayoutVO lp = trans(dc,userid);
		merge(lp, dc);
		edit(lp);
		return lp;
	}
	
	@Override
	public LayoutVO personal(LayoutDesignContent dc, String userid)
			throws LayoutDesignException {
		// Same steps as design, but the result is saved through personalSave, which may create a
		// per-user copy.
		LayoutVO lp = trans(dc,userid);
		merge(lp, dc);
		personalSave(lp,userid);
		return lp;
	}
	
	/**
	 * 个性化保存过程
	 * @param userid
	 * @param lp
	 */
	public void personalSave(LayoutVO lp, String userid) throws LayoutDesignException {
		
		// A non-blank parentid means lp is already a personal copy, so it is updated in place.
		// Otherwise a new copy is created.
		String parentId = lp.getParentid();
		
		if(StringUtils.isNoneBlank(parentId)){
			// 1 修改原布局
			edit(lp);
			return;
		}

		// 2 保存个性化界面
		lp.setParentid(lp.getId());
		lp.setUserid(userid);
		String newId = UUIDUtils.base58Uuid();
		String setting = lp.getSetting();
		// Widget URLs carry "lid=<layout id>", so they are repointed at the copy's new id.
		lp.setSetting(setting.replaceAll("lid="+Pattern.quote(lp.getId())+"(?=[\"&']|$)", "lid="+newId));
		lp.setId(newId);
		lp.setPkLayout(UUIDUtils.base58Uuid());
		add(lp);
	}

	/**
	 * 界面设计 LayoutVO trans 转换过程
	 * 
	 * @param dc
	 * @throws LayoutDesignException
	 */
	@Override
	public LayoutVO trans(LayoutDesignContent dc, String userid) throws LayoutDesignException {
		// 1 get LayoutVO by id
		// 1.1 check old is empty
		String layoutid = dc.getLayoutId();

		// A personal copy of the user is preferred over the public layout. A blank layoutId leaves
		// old null, and parse then throws "not exist".
		LayoutVO old = null;
		if (StringUtils.isNotBlank(layoutid)) {
			// 1.2.1 check layout is private
			old = getPersonalLayout(userid, layoutid);
			// 1.2.2 get public layout.
			if (old == null) {
				old = getById(layoutid);
			}

			if (old == null) {
				throw new LayoutDesignException(
						"数据已删除或者您没有权限,请注销后重新操作.");
			}
			
			// 重复提交判断
			String rnd = dc.getModifytime();
			if(StringUtils.isNotBlank(rnd)&&!old.getRnd().startsWith(rnd)){
				throw new LayoutDesignException("数据已更新，请刷新后操作");
			}
		}
		// 2 parse
		return parse(dc, old);
	}

	/**
	 * 获取渲染布局信息
	 * 通过层级获取布局信息
	 * 如果存在个性化布局 userid 则返回个性化布局
	 * 否则返回默认布局
	 * @param layoutid
	 * @return
	 */
	public LayoutVO getRenderLayoutVO(String layoutid, String userid){
		// Without a user only the layout itself is read; with a user, the layout row and that
		// user's copies of it are read together, newest first.
		if(StringUtils.isBlank(layoutid)){
			return null;
		}
		if(StringUtils.isBlank(userid)){
			return getById(layoutid);
		}
		
		String sql = "select * from pt_layout where id= ? or ( userid = ? and parentid = ? ) order by ctime desc";
		List<LayoutVO> list = null;
		try {
			list = queryByClause(sql, LayoutVO.class, layoutid, userid, layoutid);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null && list.size() > 0) {
			// The user's personal copy wins; otherwise the first row (newest by ctime).
			for(LayoutVO vo:list){
				if(StringUtils.isNotBlank(vo.getUserid())){
					return vo;
				}
			}
			return list.get(0);
		}

		return null;
	}
	
	
	/**
	 * 获取该用户 个性化_layoutid
	 * @param userid
	 */
	private LayoutVO getPersonalLayout(String userid,String layoutid){
		// queryUserPrivateLayout only returns rows with a non-null parentid, so getParentid() can
		// be compared directly. A match on either the parent id or the copy's own id counts.
		LayoutVO[] lays = queryUserPrivateLayout(userid);
		if(lays!=null&&lays.length>0){
			for(LayoutVO p:lays){
				if(p.getParentid().equals(layoutid) || p.getId().equals(layoutid)){
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * @param dc
	 * @throws LayoutDesignException
	 */
	private LayoutVO parse(LayoutDesignContent dc, LayoutVO lp)
			throws LayoutDesignException {
			try {
				// check lp is empty
				if (lp == null) {
					throw new LayoutDesignException("layout "+dc.getLayoutId()+" not exist");
				}
				// A blank template id in the request falls back to the template already stored on
				// the layout.
				String templateId = dc.getTemplateId();
				if(StringUtils.isBlank(templateId)){
					templateId = lp.getTemplateid();
				}
				lp.setTemplateid(templateId);
				// 2 get gadgets Document from template
				ServletContext context = ContextLoader
						.getCurrentWebApplicationContext().getServletContext();
				ContextLayoutManager manager = LayoutFactory
						.getContextLayoutManager(context);
				//get layouttemplate content
				LayoutTemplateVO tpl = layoutTemplateService.getById(templateId);
				// The template markup is parsed into a DOM, the boxes are rebuilt, the body's
				// first child is serialized back into setting, and modifytime is updated.
				Document document = manager.getDocu(tpl.getTpl());
				// 3 process widgetbox and widget
				processWidgetBox(document, getModule(dc.getOrder()), lp.getId());
				// 4 the div under body
				lp.setSetting(DOMUtils.toHtmlString(document
						.getElementsByTagName("body").item(0).getFirstChild()));
				// 5 set date 
				lp.setModifytime(new Date());
				return lp;
			} catch (GadgetException e) {
				log.error("get document form layout template error");
				throw new LayoutDesignException("layout template " + lp.getTemplateid() + " parse error", e);
			}
	}

	/**
	 * create Map(obj1|obj2) from List<Sort>
	 * 
	 * @param sorts
	 * @return
	 */
	private Map<String, WidgetVO> getWidgetMapper(List<LayoutDesignContent.Sort> sorts) {
		// Returns null for a null or empty list. It collects every widget id from all boxes and
		// resolves them with one service call into an id-to-widget map, so duplicate ids collapse
		// into one entry.
		if (sorts == null || sorts.size() == 0)
			return null;
		List<String> lsid = new ArrayList<String>();
		for (LayoutDesignContent.Sort sort : sorts) {
			lsid.addAll(sort.getWid());
		}
		Map<String, WidgetVO> list = new HashMap<String, WidgetVO>();
		if(lsid.size()>0){
			WidgetVO[] lis = portalWidgetPubService
					.getWidgetById(lsid.toArray(new String[] {}));
			// null when none of the ids is a known widget
			if (lis != null)
				for (WidgetVO w : lis)
					list.put(w.getId(), w);
		}
		return list;
	}

	/**
	 * 利用sort 数据构造 生成 门户布局数据
	 * 
	 * @param sorts
	 * @return
	 */
	private Map<String, List<WidgetVO>> getModule(List<LayoutDesignContent.Sort> sorts) {
		// Maps each box id to its widgets in order. An id the service did not return becomes a
		// null entry, which processWidgetBox skips.
		Map<String, List<WidgetVO>> result = new HashMap<String, List<WidgetVO>>();
		if (sorts != null) {
			Map<String, WidgetVO> mapper = getWidgetMapper(sorts);
			for (LayoutDesignContent.Sort sort : sorts) {
				String widgetboxid = sort.getWbid();
				List<WidgetVO> temp = new ArrayList<WidgetVO>();
				for (String wid : sort.getWid()) {
					temp.add(mapper.get(wid));
				}
				result.put(widgetboxid, temp);
			}
		}
		return result;
	}

	/**
	 * 处理门户 widgetbox布局
	 * 
	 * @param document
	 * @param modules
	 * @throws LayoutDesignException
	 */
	private void processWidgetBox(Document document,
			Map<String, List<WidgetVO>> modules, String layoutid)
			throws LayoutDesignException {
		if (modules != null) {
			for (Map.Entry<String, List<WidgetVO>> entry : modules.entrySet()) {
				String widgetboxid = entry.getKey();
				List<WidgetVO> wids = entry.getValue();
				// The div is looked up with "_t" removed from the box id, for example "box1_t"
				// becomes "box1". The WidgetBox element keeps the full id.
				Node node = DOMUtils.getElementById(document, "div",
						widgetboxid.replace("_t", ""));
				if (node == null) {
					throw new LayoutDesignException("can't find widgetid:"
							+ widgetboxid);
				}
				// clear all child nodes
				DOMUtils.clearNode(node);
				// create WidgetBox element and add to div
				Element widgetbox = document
						.createElement("WidgetBox");
				widgetbox.setAttribute("id", widgetboxid);
				node.appendChild(widgetbox);
				// create Wiget element and add to WidgetBox
				if (wids.size() > 0)
					for (WidgetVO w : wids) {
						if (w != null) {
							Element widget = document
									.createElement("Widget");
							// widget id and layoutid
							widget.setAttribute("gadgetURL", w.getUrl() + "?id="+w.getId()+"&lid="+layoutid);
							widget.setAttribute("id", w.getId());
							widgetbox.appendChild(widget);
						}
					}
			}
		}
	}

	/**
	 * 通过userid 以及 id 删除个性化设置
	 */
	public void reset(String userid, String id) throws PortalServiceException{
		// Deletes personal copies of the layout id: with a userid only that user's copy, otherwise
		// every user's copy. Failures propagate to the caller.
		String sql = "delete from pt_layout where parentid = ? and "+ CTX_SQL();
		if(StringUtils.isNotBlank(userid)){
			sql += " and userid = ?";
			//删除 id对应的个性化
			update(sql,id,userid);
			return ;
		}
		update(sql,id);
	}
	
	
	
	/**
	 * 查询公共布局
	 * @return
	 */
	public LayoutVO[] queryPublicLayout(){
		// SQL's != is false for NULL, so "wlevel is null" is added explicitly to keep rows without
		// a level. Returns null when no rows are found.
		String sql = "select * from pt_layout where parentid is null and userid is null and (wlevel != '0' or wlevel is null)  order by ctime desc ";
		List<LayoutVO> lt = null;
		try {
			lt = baseDAO.queryByClause(LayoutVO.class, sql);
		} catch (DAOException e) {
			log.error(e.getMessage(),e);
		}
		if (lt != null && lt.size() > 0) {
			return lt.toArray(new LayoutVO[]{});
		}
		return null;
	}
	
	
	/**
	 * 查询个人私有布局
	 * @param userid
	 * @return
	 */
	public LayoutVO[] queryUserPrivateLayout(String userid) {
		// Returns null for a blank userid and also when the user has no copies.
		if (StringUtils.isBlank(userid)){
			return null;
		}
		String sql = "select * from pt_layout where parentid is not null and userid = ? and "+ CTX_SQL() +" order by ctime desc";
		List<LayoutVO> list = null;
		try {
			list = queryByClause(sql, LayoutVO.class,userid);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null && list.size() > 0) {
			return list.toArray(new LayoutVO[]{});
		}
		return null;
	}
	
	
	@Override
	public LayoutVO[] queryPrivateLayout(String layoutId) {

		// Lists every user's copies of the given layout, newest first, or null if there are none.
		String sql = "select * from pt_layout where parentid  = ? order by ctime desc";
		List<LayoutVO> list = null;
		try {
			list = queryByClause(sql, LayoutVO.class,layoutId);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null && list.size() > 0) {
			return list.toArray(new LayoutVO[]{});
		}
		return null;
	}


	@Override
	public LayoutVO[] queryLayoutByCodeOrName(String codeOrName) {
		// Substring match on id or name. Unlike the other queries, an empty result returns an
		// empty array rather than null.
		String sql = "select * from pt_layout where (id like ? or name like ?) and (wlevel != '0' or wlevel is null) order by ts desc";
		String val = "%"+codeOrName+"%";
		List<LayoutVO> list = null;
		try {
			list = queryByClause(sql, LayoutVO.class, val, val);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null ) {
			return list.toArray(new LayoutVO[]{});
		}
		return null;
	}


	@Override
	public void refreshLayout(WidgetVO widgetvo, String oldUrl) throws PortalServiceException {
		// Finds layouts whose setting contains the widget's id attribute. When the URL changed,
		// each "oldUrl?id=w" is replaced with "newUrl?id=w" and the affected layouts are saved in
		// one batch. When the URL is unchanged, batchUpdate receives an empty array.
		List<LayoutVO> layouts = getUsedLayouts(widgetvo.getId());
		if(layouts != null){
			List<LayoutVO> needRefresh = new ArrayList<LayoutVO>(layouts.size());
			String widgetSuf = "?id="+widgetvo.getId();
			for (LayoutVO vo: layouts) {
				if(!oldUrl.equals(widgetvo.getUrl())){
					String newSetting = vo.getSetting().replace(oldUrl+widgetSuf, widgetvo.getUrl()+widgetSuf);
					vo.setSetting(newSetting);
					needRefresh.add(vo);
				}
			}
			batchUpdate(needRefresh.toArray(new LayoutVO[] {}));
		}
	}


	@Override
	public List<LayoutVO> getUsedLayouts(String widgetid) {
		try {
			// The pattern matches the serialized attribute id="<widgetid>" that a Widget element
			// writes into setting.
			return queryByClause("select * from pt_layout where  setting like ? and "+CTX_SQL(), LayoutVO.class, "%id=\""+widgetid+"\"%");
		} catch (PortalServiceException e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}

}
