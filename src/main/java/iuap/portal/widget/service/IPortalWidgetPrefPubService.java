package iuap.portal.widget.service;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.widget.model.PortalUserPref;
import iuap.portal.widget.model.SimWidgetPref;

public interface IPortalWidgetPrefPubService {


	/**
	 * refId is passed on to the preference service as the widget id, in a different position from
	 * this signature.
	 */
	PortalUserPref[]  queryWidgetUserPref(String layoutId, String refId, String userId) throws PortalServiceException;

	void createWidgetPref(SimWidgetPref swp, String userid)
			throws PortalServiceException;

	void createWidgetPref(SimWidgetPref[] swps, String userid)
			throws PortalServiceException;

	void updateWidgetPref(SimWidgetPref swp, String userid)
			throws PortalServiceException;


	
}
