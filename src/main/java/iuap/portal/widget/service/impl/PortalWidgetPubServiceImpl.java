/*
 * Serves widget create, edit, clone, delete and lookup requests by delegating to the injected
 * IWidgetService. The paged query differs: it builds its own SQL over pt_widget and runs it
 * through the baseDAO and CTX_SQL() inherited from BaseService. Both list paths end in trans,
 * which maps each WidgetVO through toSimpleWidget and yields null rather than an empty array.
 */
package iuap.portal.widget.service.impl;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;

import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.BaseService;
import iuap.portal.service.IWidgetService;
import iuap.portal.widget.model.SimpleWidget;
import iuap.portal.widget.service.IPortalWidgetPubService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * Title:门户UAP接口类(widget其他相关)实现</br>
 * 
 */
public class PortalWidgetPubServiceImpl extends BaseService implements IPortalWidgetPubService {

	/**
	 * Created for the runtime class, so a subclass logs under its own name.
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	IWidgetService widgetService;

	@Override
	public WidgetVO[] queryWidgetByPks(String[] pks) {
		return widgetService.getByPks(pks);
	}

	@Override
	public WidgetVO modifyWidget(SimpleWidget sw, String widgetId) throws PortalServiceException {
		return this.widgetService.editWidget(sw, widgetId);
	}

	@Override
	public WidgetVO cloneWidget(SimpleWidget sw, String widgetId) throws PortalServiceException {
		return this.widgetService.cloneWidget(sw, widgetId);

	}

	@Override
	public SimpleWidget[] querySimWidgets(String categoryid, String keyword) throws PortalServiceException {
		// Goes through queryWidgets so that a failed lookup is logged before it reaches the
		// caller.
		WidgetVO[] list = queryWidgets(categoryid, keyword);
		// A null or empty lookup gives null, not an empty array. A lookup that failed is passed on.
		if (list != null && list.length > 0)
			return trans(Arrays.asList(list));
		return null;
	}

	@Override
	public WidgetVO[] queryWidgets(String categoryid, String keyword) throws PortalServiceException {
		WidgetVO[] res = null;
		try {
			res = widgetService.queryWidgets(categoryid, keyword);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		return res;
	}

	@Override
	public WidgetVO createWidget(SimpleWidget sw) throws PortalServiceException {
		return widgetService.registerWidget(sw);
	}

	@Override
	public void deleteWidget(String id) throws PortalServiceException {
		widgetService.delete(id);
	}

	@Override
	public void removeById(String widgetid) throws PortalServiceException {
		widgetService.removeById(widgetid);
	}

	@Override
	public WidgetVO[] getWidgetById(String[] ids) {
		return widgetService.getWidgetById(ids);
	}

	@Override
	public Page<SimpleWidget> queryWidget(String category, String type, String key, int page, int size) throws PortalServiceException {
		// Every page starts from enabled, level-1 widgets plus the context condition from
		// CTX_SQL(); later filters are appended with and, their values bound in the same order as
		// their placeholders.
		StringBuffer sql = new StringBuffer("select * from pt_widget where isenable ='Y' and wlevel='1' and " + CTX_SQL());
		SQLParameter sqlParm = new SQLParameter();
		// A blank value or the literal all means no category filter; the type filter below follows
		// the same rule.
		if (StringUtils.isNotBlank(category) && !"all".equals(category)) {
			sql.append(" and category = ? ");
			sqlParm.addParam(category);
		}
		if (StringUtils.isNotBlank(type) && !"all".equals(type)) {
			sql.append(" and wtype = ? ");
			sqlParm.addParam(type);
		}
		if (StringUtils.isNotBlank(key)) {
			// The key is matched as a substring of either name or id, so it is bound twice, once
			// per placeholder: key news becomes %news% for both.
			sql.append(" and (name like ? or id like ? )");
			String sqlLike = "%" + key + "%";
			sqlParm.addParam(sqlLike);
			sqlParm.addParam(sqlLike);
		}
		Page<WidgetVO> widgetvos = null;
		// Page numbering follows Spring Data's PageRequest, starting at zero, and rows come newest
		// ts first.
		PageRequest pr = new PageRequest(page, size, new Sort(Sort.Direction.DESC, "ts"));
		try {
			widgetvos = baseDAO.queryPage(sql.toString(), sqlParm, pr, WidgetVO.class);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
			// DAO failures are logged and rewrapped so callers only handle PortalServiceException.
			throw new PortalServiceException(e.getMessage(), e);
		}
		if (widgetvos != null) {
			SimpleWidget[] res = trans(widgetvos.getContent());
			// trans gives null for an empty page, which comes back as an empty Page.
			return new PageImpl<SimpleWidget>(res != null ? Arrays.asList(res) : new ArrayList<SimpleWidget>(), pr, widgetvos.getTotalElements());
		}
		// A null page from the DAO is passed on as null instead of an empty page.
		return null;
	}

	/**
	 * Keeps input order; a null or empty list gives null, which each caller must handle.
	 */
	private SimpleWidget[] trans(List<WidgetVO> widgetvos) {
		if (widgetvos != null && widgetvos.size() > 0) {
			List<SimpleWidget> res = new ArrayList<SimpleWidget>(widgetvos.size());
			for (WidgetVO pl : widgetvos) {
				res.add(pl.toSimpleWidget());
			}
			return res.toArray(new SimpleWidget[0]);
		}
		return null;
	}

}
