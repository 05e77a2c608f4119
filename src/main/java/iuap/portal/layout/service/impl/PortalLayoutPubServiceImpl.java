/*
 * Implements the public layout service by delegating storage to ILayoutService and template lookup
 * to ILayoutTemplateService, adding existence checks before create, modify, clone and delete. New
 * layouts take their setting from the template named by the system property
 * "layout.template.default", adjusted through ViewProcessService for the "WidgetBox" container.
 * Widget filtering parses a layout and its private layouts into DOM documents, removes the
 * matching widget elements, and writes every changed layout back in one batch. Both query paths
 * turn LayoutVO rows into SimpleLayout objects through trans, which attaches the template name;
 * the paged path builds SQL on pt_layout and runs it through the inherited baseDAO.
 */
package iuap.portal.layout.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import iuap.portal.context.Platform;
import iuap.portal.context.ViewProcessService;
import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutTemplateVO;
import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.ContextLayoutManager;
import iuap.portal.layout.LayoutFactory;
import iuap.portal.layout.SimpleLayout;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.service.BaseService;
import iuap.portal.service.ILayoutService;
import iuap.portal.service.ILayoutTemplateService;
import iuap.portal.util.DOMUtils;
import iuap.portal.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shindig.gadgets.GadgetException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.web.context.ContextLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 布局承接开放服务实现类
 *
 */
public class PortalLayoutPubServiceImpl extends BaseService implements IPortalLayoutPubService {

    private Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    protected ILayoutService layoutService;
    @Autowired
    private ILayoutTemplateService layoutTemplateService;
    @Autowired
    protected ViewProcessService viewProcessService;

    /* (non-Javadoc)
     * @see iuap.portal.layout.service.IPortalLayoutPubService#createLayout(iuap.portal.layout.SimpleLayout)
     */
    @Override
    public LayoutVO createLayout(SimpleLayout sl) throws PortalServiceException {
        // A null layout is rejected first, because its id is needed for the duplicate check below.
        if (sl == null)
            throw new PortalServiceException("布局不能为空");
        LayoutVO lay = this.queryLayoutById(sl.getId());
        if (lay != null) {
            throw new PortalServiceException("布局编码" + sl.getId() + "已存在");
        }
        LayoutVO layout = new LayoutVO();
        // When the property is blank, the layout gets neither a template id nor a setting; when
        // the template id is set but no template is found, only the setting stays null.
        String tplid = Platform.get().getSystemProperty("layout.template.default");
        if (StringUtils.isNotBlank(tplid)) {
            layout.setTemplateid(tplid);
            LayoutTemplateVO pt = layoutTemplateService.getById(tplid);
            if (pt != null) {
                String tpl = null;
                try {
                    // A failed adjustment is only logged here and the raw template text is used
                    // instead, so creation still goes ahead.
                    tpl = viewProcessService.adjustTpl(pt, "WidgetBox", null);
                } catch (PortalServiceException e) {
                    log.error(e.getMessage(), e);
                }
                if (tpl == null)
                    tpl = pt.getTpl();
                layout.setSetting(tpl);
            }
        }
        layout.setCtime(new Date());
        layout.setId(sl.getId());
        layout.setName(sl.getName());
        layout.setIsdefault(sl.getIsdefault());
        // Tenant and system come from the current invocation context.
        layout.setTenant(InvocationInfoProxy.getTenantid());
        layout.setSystem(InvocationInfoProxy.getSysid());
        layoutService.add(layout);
        return layout;
    }

    /* (non-Javadoc)
     * @see iuap.portal.layout.service.IPortalLayoutPubService#modifyLayout(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public LayoutVO modifyLayout(String layoutId, String isenable, String name) throws PortalServiceException {
        LayoutVO lay = this.queryLayoutById(layoutId);
        if (lay == null) {
            throw new PortalServiceException("布局" + layoutId + "不存在");
        }
        // Both values are overwritten as given, including null.
        lay.setName(name);
        lay.setIsenable(isenable);
        layoutService.edit(lay);
        return lay;
    }

    /* (non-Javadoc)
     * @see iuap.portal.layout.service.IPortalLayoutPubService#modifyLayout(iuap.portal.layout.SimpleLayout, java.lang.String)
     */
    @Override
    public LayoutVO modifyLayout(SimpleLayout sl, String layoutid) throws PortalServiceException {
        LayoutVO lay = this.queryLayoutById(sl.getId());
        if (lay == null) {
            throw new PortalServiceException("布局" + sl.getId() + "不存在");
        }
        // A stored rnd that is not blank must equal the tag the caller last read; filterWidget
        // sets a new rnd, so a list read before filtering is rejected here, while a blank rnd
        // skips the check.
        if (StringUtils.isNotBlank(lay.getRnd()) && !lay.getRnd().equals(sl.getTag())) {
            throw new PortalServiceException("数据已更新，请刷新列表");
        }
        lay.setName(sl.getName());
        lay.setIsenable(sl.getIsenable());
        layoutService.edit(lay);
        return lay;
    }

    /* (non-Javadoc)
     * @see iuap.portal.layout.service.IPortalLayoutPubService#cloneLayout(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public LayoutVO cloneLayout(String oldLayoutId, String newLayoutId, String layoutName)
            throws PortalServiceException {
        // The loaded object itself becomes the copy: its code, primary key, name and modify time
        // are replaced before add, so the insert makes a new row rather than changing the old one.
        LayoutVO lay = this.queryLayoutById(oldLayoutId);
        if (lay == null) {
            throw new PortalServiceException("布局" + oldLayoutId + "不存在");
        }
        // An equal old and new code is rejected without a second lookup.
        boolean exist = oldLayoutId.equals(newLayoutId) || this.queryLayoutById(newLayoutId) != null;
        if (exist) {
            throw new PortalServiceException("布局编码" + newLayoutId + "已存在");
        }
        lay.setName(layoutName);
        lay.setId(newLayoutId);
        lay.setPkLayout(UUIDUtils.base58Uuid());
        lay.setModifytime(new Date());
        String oldSetting = lay.getSetting();
        // Embedded references to the old code are rewritten: cloning home to home2 turns
        // "lid=home" into "lid=home2", and leaves "lid=home3" alone.
        lay.setSetting(oldSetting !=null ?oldSetting.replaceAll("lid=" + Pattern.quote(oldLayoutId) + "(?=[\"&']|$)", Matcher.quoteReplacement("lid=" + newLayoutId)):oldSetting);
        layoutService.add(lay);
        return lay;
    }

    @Override
    public void reset(String userid, String id) throws PortalServiceException {
        layoutService.reset(userid, id);
    }

    @Override
    public LayoutVO queryLayoutById(String layoutId) {
        return layoutService.getById(layoutId);
    }

    @Override
    public LayoutVO design(LayoutDesignContent dc, String userid) throws LayoutDesignException {
        return layoutService.design(dc, userid);
    }

    @Override
    public LayoutVO personal(LayoutDesignContent dc, String userid) throws LayoutDesignException {
        return layoutService.personal(dc, userid);
    }

    @Override
    public void filterWidget(String[] widgetids, String viewid) throws PortalServiceException {
        // The view code must be non-blank and must name an existing layout.
        if (StringUtils.isBlank(viewid)) throw new PortalServiceException("布局编码不能为空");
        LayoutVO layout = layoutService.getById(viewid);
        if (layout == null)
            throw new PortalServiceException("布局" + viewid + "不存在");
        // The private layouts of this view are filtered together with the view itself; emptyIfNull
        // turns a null result into an empty list so only the view is processed.
        LayoutVO[] layouts = layoutService.queryPrivateLayout(viewid);
        List<LayoutVO> list = new ArrayList<>(ListUtils.emptyIfNull(layouts == null ? null : Arrays.asList(layouts)));
        list.add(layout);
        for (LayoutVO pl : list) {
            ServletContext context = ContextLoader.getCurrentWebApplicationContext().getServletContext();
            ContextLayoutManager manager = LayoutFactory.getContextLayoutManager(context);
            Document document = null;
            try {
                // A parse failure is reported under viewid even when it was one of the private
                // layouts that failed.
                document = manager.getDocu(pl.getSetting());
            } catch (GadgetException e) {
                throw new PortalServiceException(
                        "布局" + viewid + "DOM化失败");
            }
            if (document == null)
                throw new PortalServiceException(
                        "布局" + viewid + "内容不能为空");
            NodeList widgetboxs = document.getElementsByTagName("WidgetBox");
            for (int i = 0; i < widgetboxs.getLength(); i++) {
                Element widgetbox = (Element) widgetboxs.item(i);
                NodeList childs = widgetbox.getChildNodes();
				// Children are walked from the end because childNodes is live; walking forward
				// over [a, b] with both to be removed would delete a, shift b to index 0 and then
				// stop at index 1, leaving b.
				for (int n = childs.getLength() - 1; n > -1; n--) {
					Node nod = childs.item(n);
					if (nod instanceof Element) {
						Element ele = (Element) nod;
						// Only direct element children of a WidgetBox with a non-blank id listed
						// in widgetids are removed.
						if (!StringUtils.isBlank(ele.getAttribute("id")))
							if (Arrays.asList(widgetids).contains(ele.getAttribute("id")))
								widgetbox.removeChild(nod);
					}
				}
            }
            // The new setting is serialized from the first child of the document's body element,
            // and a fresh rnd makes earlier tags fail the check in modifyLayout.
            pl.setSetting(DOMUtils.toHtmlString(document.getElementsByTagName("body").item(0).getFirstChild()));
            pl.setModifytime(new Date());
            pl.setRnd(UUIDUtils.base58Uuid());
        }
        // All layouts are saved in one call after every document has been processed, so an
        // exception in the loop means nothing is written by this method.
        layoutService.batchUpdate(list.toArray(new LayoutVO[0]));
    }

    @Override
    public LayoutVO createEmptyLayout(String code, String name, String level) throws PortalServiceException {
        // A character that encodes to more than one byte makes the byte count exceed the character
        // count; with UTF-8, "ab中" is 3 characters but 5 bytes and is rejected.
        if (code.length() < code.getBytes().length) {
            throw new PortalServiceException("布局编码不能包含中文");
        }
        LayoutVO lay = layoutService.getById(code);
        if (lay != null) {
            throw new PortalServiceException("布局编码" + code + "已存在");
        }

        LayoutVO layout = new LayoutVO();
        String tplid = Platform.get().getSystemProperty("layout.template.default");
        if (StringUtils.isNotBlank(tplid)) {
            layout.setTemplateid(tplid);
            LayoutTemplateVO pt = layoutTemplateService.getById(tplid);
            if (pt != null) {
                String tpl = null;
                try {
                    // Unlike createLayout, a failed adjustment is rethrown here, so no layout is
                    // added.
                    tpl = viewProcessService.adjustTpl(pt, "WidgetBox", null);
                } catch (PortalServiceException e) {
                    log.error(e.getMessage(), e);
                    throw new PortalServiceException(e.getMessage());
                }
                if (tpl == null)
                    tpl = pt.getTpl();
                layout.setSetting(tpl);
            }
        }
        layout.setCtime(new Date());
        layout.setId(code);
        layout.setName(name);
        // The permission level is stored as wlevel; tenant and system are not set on this path.
        layout.setWlevel(level);
        layoutService.add(layout);
        return layout;
    }

    @Override
    public void setDefaultLayout(String id) {
        layoutService.setDefaultLayout(id);
    }

    @Override
    public void deleteLayoutById(String layoutId) throws PortalServiceException {
        LayoutVO layout = layoutService.getById(layoutId);
        // A missing layout is reported as already deleted so the caller refreshes its list.
        if (layout == null)
        	throw new PortalServiceException("布局"+layoutId+"已被删除,请刷新列表");
        layoutService.del(layoutId);
    }

    @Override
    public SimpleLayout[] queryLayouts(String codeOrName) {
        // Only null selects the public layouts; an empty string goes to the code-or-name search.
        if (codeOrName==null) {
            return trans(layoutService.queryPublicLayout());
        } else {
            return trans(layoutService.queryLayoutByCodeOrName(codeOrName));
        }
    }

    /**
     * Returns null rather than an empty array for null or empty input; layouts whose template id
     * is null or unknown get a null template name.
     */
    private SimpleLayout[] trans(LayoutVO[] layouts) {
        if (layouts != null && layouts.length > 0) {
            Map<String, String> mapper = new HashMap<>();
            LayoutTemplateVO[] tpls = layoutTemplateService.getLayoutTemplate();
            for (LayoutTemplateVO lt : tpls) {
                mapper.put(lt.getId(), lt.getName());
            }
            List<SimpleLayout> res = new ArrayList<>(layouts.length);
            for (LayoutVO pl : layouts) {
                SimpleLayout sl = pl.toSimpleLayout();
                sl.setTplname(mapper.get(pl.getTemplateid()));
                res.add(sl);
            }
            return res.toArray(new SimpleLayout[0]);
        }
        return null;
    }

    @Override
    public Page<SimpleLayout> queryLayouts(String codeOrName, int page, int size) throws PortalServiceException {
        String sql = null;
        SQLParameter sqlParm = new SQLParameter();
        if(codeOrName==null) {
            // Without a search term, only rows with no parentid and no userid are listed, and rows
            // with wlevel '0' are excluded in both branches; CTX_SQL supplies the closing
            // condition.
            sql = " select * from pt_layout where parentid is null and userid is null and (wlevel != '0' or wlevel is null) and "+this.CTX_SQL();
        }else {
            sql = "select * from pt_layout where ( id like ? or name like ? ) and (wlevel != '0' or wlevel is null) and "+this.CTX_SQL();
            // The term is wrapped in "%" and bound twice, once for id and once for name; a "%" or
            // "_" typed by the user also acts as a wildcard.
            sqlParm.addParam("%"+codeOrName+"%");
            sqlParm.addParam("%"+codeOrName+"%");
        }
        Page<LayoutVO> pagevo = null;
        // The page index is zero-based as in Spring Data, and rows are ordered by modifytime,
        // newest first.
        PageRequest pr = new PageRequest(page, size, new Sort(Sort.Direction.DESC, "modifytime"));
        try {
            pagevo = baseDAO.queryPage(sql, sqlParm, pr, LayoutVO.class);
        } catch (DAOException e) {
            // A DAO failure is logged and passed on.
            log.error(e.getMessage(), e);
            // The cause is kept on the rethrown exception.
            throw new PortalServiceException(e.getMessage(), e);
        }

        if (pagevo!=null){
            SimpleLayout[] res = trans(pagevo.getContent().toArray(new LayoutVO[0]));
            // An empty page makes trans return null, so an empty list is used while the total
            // count still comes from the DAO result.
            return new PageImpl(res!=null ? Arrays.asList(res) : new ArrayList<SimpleLayout>(), pr, pagevo.getTotalElements()) ;
        }
        return null;
    }

    @Override
    public String[] getAuthenedWidgetIds(String layoutid) {
        return null;
    }

}
