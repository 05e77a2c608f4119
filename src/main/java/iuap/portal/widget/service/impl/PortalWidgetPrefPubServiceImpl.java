/*
 * Implements the widget preference operations by forwarding each call to the injected
 * IWidgetPreferenceService, with no checks, conversion or state of its own in between.
 */
package iuap.portal.widget.service.impl;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.IWidgetPreferenceService;
import iuap.portal.widget.model.PortalUserPref;
import iuap.portal.widget.model.SimWidgetPref;
import iuap.portal.widget.service.IPortalWidgetPrefPubService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * portal组件偏好设置
 *
 */
public class PortalWidgetPrefPubServiceImpl  implements IPortalWidgetPrefPubService{


	/**
	 * Injected by Spring; every method here depends on it being set.
	 */
	@Autowired
	IWidgetPreferenceService widgetPreferenceService;

	@Override
	public PortalUserPref[] queryWidgetUserPref(String layoutId, String widgetId, String userId) throws PortalServiceException {
		// The backing service takes widget, layout, user in that order, unlike this method's own
		// signature, so keep both in step if either changes.
		return widgetPreferenceService.queryWidgetUserPref(widgetId, layoutId, userId);
	}

	@Override
	public void createWidgetPref(SimWidgetPref swp, String userid) throws PortalServiceException {
		widgetPreferenceService.createWidgetPref(swp, userid);
	}

	@Override
	public void createWidgetPref(SimWidgetPref[] swps, String userid) throws PortalServiceException {
		widgetPreferenceService.createWidgetPref(swps, userid);
	}

	@Override
	public void updateWidgetPref(SimWidgetPref swp, String userid) throws PortalServiceException {
		widgetPreferenceService.updateWidgetPref(swp, userid);
	}


}
