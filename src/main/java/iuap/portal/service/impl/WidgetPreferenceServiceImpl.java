/*
 * Stores and reads per-widget preference rows in the pt_widget_preference table, where a row with
 * a null userid is a shared default and a row with a userid belongs to that user. The query
 * methods load the shared rows first and then lay the user's rows over them by id, so a user's
 * value replaces the default with the same id. The create methods delete the old rows for each
 * view and widget and then insert fresh rows built from the submitted settings, stamped with the
 * tenant and system of the current call. The update method changes only rows that already exist.
 */
package iuap.portal.service.impl;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.dao.DAOException;

import iuap.portal.entity.WidgetPreferenceVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.model.Pair;
import iuap.portal.service.BaseService;
import iuap.portal.service.IWidgetPreferenceService;
import iuap.portal.service.IWidgetService;
import iuap.portal.widget.cache.WidgetPrefCachManager;
import iuap.portal.widget.model.PortalUserPref;
import iuap.portal.widget.model.SimWidgetPref;
import iuap.portal.widget.model.SimWidgetPref.WidgetPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 小部件首选项的查询与修改类
 */
@Service("widgetPreferenceService")
public class WidgetPreferenceServiceImpl extends BaseService implements IWidgetPreferenceService {
	
	/**
	 * Cache manager that answers queryWidgetUserPref once the widget is known to exist.
	 */
	@Autowired
	WidgetPrefCachManager wpcm;

	/**
	 * Used here only to check that a widget exists before its preferences are read.
	 */
	@Autowired
	IWidgetService widgetService;

	@Override
	public String add(WidgetPreferenceVO lp) {
		// A failed insert is logged and null is returned rather than an exception.
		try {
			return baseDAO.insert(lp);
		} catch (DAOException e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}

	@Override
	public void del(String widgetId,String viewId,String userId) {
		// With no user, every row for this widget and view goes, both the shared ones and each
		// user's own.
		if(userId == null){
			String sql = "delete from pt_widget_preference where widgetid=? and viewid=? and "
					+ CTX_SQL();
			try {
				update(sql, widgetId, viewId);
			} catch (PortalServiceException e) {
				log.error(e.getMessage(), e);
			}
			return;
		}
		String sql = "delete from pt_widget_preference where widgetid=? and viewid=? and userid=? and "
				+ CTX_SQL();
		try {
			update(sql, widgetId, viewId, userId);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public String[] add(WidgetPreferenceVO[] lps) throws PortalServiceException {
		// Null input returns null, but unlike the single-row add, a DAO failure is rethrown as
		// PortalServiceException, so the create methods see insert errors.
		if (lps != null) {
			try {
				return baseDAO.insert(Arrays.asList(lps));
			} catch (DAOException e) {
				log.error(e.getMessage(), e);
				throw new PortalServiceException(e.getMessage(), e);
			}
		}
		return null;
	}

	@Override
	public void edit(WidgetPreferenceVO lp) {
		// Errors are logged and swallowed, so callers cannot tell that the update failed.
		try {
			baseDAO.update(lp);
		} catch (DAOException e) {
			log.error(e.getMessage(),e);
		}
	}

	private WidgetPreferenceVO[] queryPubWidgetPrefs(String widgetid,String viewId){
		String sql = "select * from pt_widget_preference where (viewid=? or viewid= ?) and widgetid=? and userid is null and "
				+ CTX_SQL();
		List<WidgetPreferenceVO> list = null;
		try {
			list = queryByClause(sql, WidgetPreferenceVO.class,viewId, widgetid,widgetid);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(),e);
		}
		if (list != null && list.size() > 0)
			return list.toArray(new WidgetPreferenceVO[0]);
		return null;
	}

	private WidgetPreferenceVO[] queryPriWidgetPrefs(String widgetid, String viewId,String userid) {
		String sql = "select * from pt_widget_preference where viewid=? and widgetid=? and userid=? and "
				+ CTX_SQL();
		List<WidgetPreferenceVO> list = null;
		try {
			list = queryByClause(sql, WidgetPreferenceVO.class,viewId, widgetid,userid);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null && list.size() > 0)
			return list.toArray(new WidgetPreferenceVO[0]);
		return null;
	}

	@Override
	public WidgetPreferenceVO[] queryWidgetPreferences(String widgetid, String viewId,String userid) {
		WidgetPreferenceVO[] pubPrefs = queryPubWidgetPrefs(widgetid, viewId);
		if(userid == null)
			return pubPrefs;
		// Keyed by preference id so that a private row put later replaces a public row with the
		// same id; for example, public ids a,b and private ids b,c give a, the private b, and c.
		// HashMap order means the result has no fixed order.
		Map<String,WidgetPreferenceVO> mapper = new HashMap<String,WidgetPreferenceVO>();
		if(pubPrefs != null && pubPrefs.length > 0){
			for(WidgetPreferenceVO wpf : pubPrefs){
				mapper.put(wpf.getId(), wpf);
			}
		}
		WidgetPreferenceVO[] priPrefs = queryPriWidgetPrefs(widgetid, viewId, userid);
		if(priPrefs != null && priPrefs.length > 0){
			for(WidgetPreferenceVO wpf : priPrefs){
				mapper.put(wpf.getId(), wpf);
			}
		}
		
		// Returns an empty array, never null, once a user is given, even if no rows matched.
		return mapper.values().toArray(new WidgetPreferenceVO[0]);
	}

	private WidgetPreferenceVO[] queryPubLayoutPrefs(String viewId) {
		String sql = "select * from pt_widget_preference where viewid=? and userid is null";
		List<WidgetPreferenceVO> list = null;
		try {
			list = queryByClause(sql, WidgetPreferenceVO.class, viewId);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null && list.size() > 0)
			return list.toArray(new WidgetPreferenceVO[0]);
		return null;
	}

	private WidgetPreferenceVO[] queryPriLayoutPrefs(String viewId,String userid) {
		String sql = "select * from pt_widget_preference where viewid=? and userid=?";
		List<WidgetPreferenceVO> list = null;
		try {
			list = queryByClause(sql, WidgetPreferenceVO.class, viewId,userid);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		if (list != null && list.size() > 0)
			return list.toArray(new WidgetPreferenceVO[0]);
		return null;
	}

	@Override
	public WidgetPreferenceVO[] queryLayoutPreferences(String viewId,String userid) {
		WidgetPreferenceVO[] pubPrefs = queryPubLayoutPrefs(viewId);
		// Without a user, the shared rows are returned as they are, which may be null when none
		// exist.
		if(userid == null)
			return pubPrefs;
		// Same merge as queryWidgetPreferences: private rows override public rows that share an
		// id.
		Map<String,WidgetPreferenceVO> mapper = new HashMap<String,WidgetPreferenceVO>();
		if(pubPrefs != null && pubPrefs.length > 0){
			for(WidgetPreferenceVO wpf : pubPrefs){
				mapper.put(wpf.getId(), wpf);
			}
		}
		WidgetPreferenceVO[] priPrefs = queryPriLayoutPrefs(viewId, userid);
		if(priPrefs != null && priPrefs.length > 0){
			for(WidgetPreferenceVO wpf : priPrefs){
				mapper.put(wpf.getId(), wpf);
			}
		}
		return mapper.values().toArray(new WidgetPreferenceVO[0]);
	}
	
	@Override
	public PortalUserPref[] queryWidgetUserPref(String widgetId,String layoutId,String userId) throws PortalServiceException {
		// Fails early with a PortalServiceException when the widget id is unknown; otherwise the
		// answer comes from the cache manager, not from this class's own queries.
		WidgetVO widgetVo = widgetService.getWidgetById(widgetId);
		if (widgetVo == null){
			throw new PortalServiceException("小部件" + widgetId + "不存在");
		}
		return wpcm.queryWidgetUserPrefs(userId, layoutId, widgetId);
	}

	@Override
	public void createWidgetPref(SimWidgetPref swp, String userid) throws PortalServiceException {
		// A null setting list is rejected before anything is deleted, so existing rows survive
		// invalid input.
		if (swp.getSetting() == null) {
			throw new PortalServiceException("小部件" + swp.getWidgetId() + "的首选项不能为空");
		}
		//首先删除同小部件相关的首选项
		del(swp.getWidgetId(), swp.getViewId(), userid);
		List<WidgetPreferenceVO> list = new ArrayList<>();
		List<WidgetPref> upf = swp.getSetting();
		for(WidgetPref w : upf){
			WidgetPreferenceVO wpv = new WidgetPreferenceVO();
			wpv.setViewid(swp.getViewId());
			wpv.setWidgetid(swp.getWidgetId());
			wpv.setUserid(userid);
			wpv.setId(w.getId());
			wpv.setName(w.getName());
			wpv.setValue(w.getValue());
			// Each row gets its own creation time, and tenant and system are taken from the
			// current invocation context.
			wpv.setStatus(Integer.valueOf(w.getStatus()));
			wpv.setCtime(new Date());
			wpv.setTenant(InvocationInfoProxy.getTenantid());
			wpv.setSystem(InvocationInfoProxy.getSysid());
			list.add(wpv);
		}
		// Goes through the array add, so an insert failure surfaces as PortalServiceException.
		add(list.toArray(new WidgetPreferenceVO[0]));
		
	}
	
	/**
	 * 此方法仅供内部调用，对于多视图、多小部件对的彻底删除
	 * @param widgetViewPair 视图与小部件对
	 * @param userId 如果为null，删除这些对的全部首选项
	 */
	private void del(List<Pair<String,String>> widgetViewPair,String userId){
		
		StringBuffer sb = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		// Builds one OR term per pair; two pairs give "(viewid=? and widgetid=?) or (viewid=? and
		// widgetid=?)" with params [view1, widget1, view2, widget2], so each pair's first value
		// must be the view id.
		for(int i = 0; i < widgetViewPair.size(); i++){
			sb.append("(viewid=? and widgetid=?)");
			params.add(widgetViewPair.get(i).one);
			params.add(widgetViewPair.get(i).two);
			if(i < widgetViewPair.size() -1)
				sb.append(" or ");
		}
		
		if(userId == null){
			String sql = "delete from pt_widget_preference where " + sb.toString();
			try {
				update(sql, params.toArray());
			} catch (PortalServiceException e) {
				log.error(e.getMessage(), e);
			}
			return;
		}
		// The OR group is bracketed so that the userid test applies to every pair, not only the
		// first.
		String sql = "delete from pt_widget_preference where userid=? and (" + sb.toString() + ")";
		// The user id is put at index 0 because its placeholder comes before those of the pairs.
		params.add(0, userId);
		try {
			update(sql, params.toArray());
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void createWidgetPref(SimWidgetPref[] swps, String userid) throws PortalServiceException {
		if(swps == null)
			return;
		//首先删除同小部件相关的首选项
		List<Pair<String,String>> widgetViewPairs = new ArrayList<Pair<String,String>>(swps.length);
		// Every entry is checked before the single batched delete, so one null setting aborts the
		// whole call with nothing deleted.
		for(SimWidgetPref sp : swps){
			if (sp.getSetting() == null) {
				throw new PortalServiceException("小部件" + sp.getWidgetId() + "的首选项不能为空");
			}
			// Built as (view, widget) to match the placeholder order in the list delete.
			Pair<String,String> spt = Pair.of(sp.getViewId(), sp.getWidgetId());
			widgetViewPairs.add(spt);
		}
		del(widgetViewPairs,userid);
		List<WidgetPreferenceVO> list = new ArrayList<>();
		for(SimWidgetPref sp : swps){
			List<WidgetPref> upf = sp.getSetting();
			for(WidgetPref w : upf){
				WidgetPreferenceVO wpv = new WidgetPreferenceVO();
				wpv.setViewid(sp.getViewId());
				wpv.setWidgetid(sp.getWidgetId());
				wpv.setUserid(userid);
				wpv.setId(w.getId());
				wpv.setName(w.getName());
				wpv.setValue(w.getValue());
				wpv.setStatus(Integer.valueOf(w.getStatus()));
				wpv.setCtime(new Date());
				wpv.setTenant(InvocationInfoProxy.getTenantid());
				wpv.setSystem(InvocationInfoProxy.getSysid());
				list.add(wpv);
			}
		}
		// All widgets' rows are inserted in one batch after the one delete.
		add(list.toArray(new WidgetPreferenceVO[0]));

	}

	@Override
	public void updateWidgetPref(SimWidgetPref swp, String userid) throws PortalServiceException {
		// Keyed by id, so when the setting holds two entries with one id, the later entry wins.
		Map<String,WidgetPref> mapper = new HashMap<>();
		if(swp == null || swp.getSetting() == null)
			return;
		for(WidgetPref wp : swp.getSetting()){
			mapper.put(wp.getId(), wp);
		}
		// With a user, this list also holds shared rows that the user has not overridden, so those
		// shared rows get updated too.
		WidgetPreferenceVO[] vos = queryWidgetPreferences(swp.getWidgetId(), swp.getViewId(), userid);
		if(vos != null && vos.length > 0){
			for(WidgetPreferenceVO vo : vos){
				// Settings whose id has no stored row are ignored; this method never inserts.
				if(mapper.containsKey(vo.getId())){
					WidgetPref wp = mapper.get(vo.getId());
					vo.setName(wp.getName());
					vo.setValue(wp.getValue());
					vo.setStatus(Integer.valueOf(wp.getStatus()));
				}
			}
			try {
				// Every fetched row is written back, including those left unchanged, and a failure
				// is only logged.
				baseDAO.update(Arrays.asList(vos));
			} catch (DAOException e) {
				log.error(e.getMessage(),e);
			}
		}
	}
}
