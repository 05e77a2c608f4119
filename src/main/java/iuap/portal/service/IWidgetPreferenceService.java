/*
 * Declares the contract for per-user widget preferences, keyed by widget id, layout id and user
 * id. It adds, edits, deletes and queries WidgetPreferenceVO records by widget or by whole layout.
 * It also reads and writes preferences in the PortalUserPref and SimWidgetPref model forms for a
 * user.
 */
package iuap.portal.service;

import iuap.portal.entity.WidgetPreferenceVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.PortalUserPref;
import iuap.portal.widget.model.SimWidgetPref;

/**
 * 个性化接口</br>
 */
public interface IWidgetPreferenceService {
	/**
	 * The single add returns a String and declares no checked exception, while the array form
	 * returns a String array and may throw PortalServiceException.
	 */
	public String add(WidgetPreferenceVO widgetPreferenceVO);
	public String[] add(WidgetPreferenceVO[] preferenceVO) throws PortalServiceException;
	public void del(String widgetId, String layoutId, String userId);
	public void edit(WidgetPreferenceVO widgetPreferenceVO) ;
	public WidgetPreferenceVO[] queryWidgetPreferences(String widgetId, String layoutId, String userId);
	public WidgetPreferenceVO[] queryLayoutPreferences(String layoutId, String userId);
	
	public PortalUserPref[] queryWidgetUserPref(String widgetId, String layoutId, String userId) throws PortalServiceException;
	public void createWidgetPref(SimWidgetPref swp, String userid) throws PortalServiceException;	
	public void createWidgetPref(SimWidgetPref[] swps, String userid) throws PortalServiceException;
	public void updateWidgetPref(SimWidgetPref swp, String userid) throws PortalServiceException;
}
