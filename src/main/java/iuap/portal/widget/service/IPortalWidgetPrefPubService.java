/*
 * Declares the public operations for reading, creating and updating a user's widget preference
 * settings, each of which may fail with PortalServiceException.
 */
package iuap.portal.widget.service;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.PortalUserPref;
import iuap.portal.widget.model.SimWidgetPref;

public interface IPortalWidgetPrefPubService {


	/**
	 * widgetId is passed on to the preference service first, ahead of layoutId.
	 */
	PortalUserPref[]  queryWidgetUserPref(String layoutId, String widgetId, String userId) throws PortalServiceException;

	void createWidgetPref(SimWidgetPref swp, String userid)
			throws PortalServiceException;

	/**
	 * Array form of the single-preference create above, for several settings of one user at once.
	 */
	void createWidgetPref(SimWidgetPref[] swps, String userid)
			throws PortalServiceException;

	void updateWidgetPref(SimWidgetPref swp, String userid)
			throws PortalServiceException;


	
}
