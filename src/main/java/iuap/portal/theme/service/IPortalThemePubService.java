/*
 * Public theme operations: list every theme, look one up by id, and record a user's chosen theme.
 */
package iuap.portal.theme.service;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.theme.vo.ThemeVO;

public interface IPortalThemePubService {

    public ThemeVO[] queryAllTheme();

    public void setDefaultTheme(String themeid, String userid) throws PortalServiceException;

    public ThemeVO queryThemeById(String id);

}
