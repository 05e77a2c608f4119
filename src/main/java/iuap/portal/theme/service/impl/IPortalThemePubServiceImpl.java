/*
 * Implements the public theme facade by passing each call unchanged to IPortalThemeService, so
 * null results and PortalServiceException reach callers as they are.
 */
package iuap.portal.theme.service.impl;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.theme.service.IPortalThemePubService;
import iuap.portal.theme.service.IPortalThemeService;
import iuap.portal.theme.vo.ThemeVO;

import org.springframework.beans.factory.annotation.Autowired;

public class IPortalThemePubServiceImpl implements IPortalThemePubService {

    @Autowired
    private IPortalThemeService portalThemeService;

    @Override
    public ThemeVO[] queryAllTheme() {
        return portalThemeService.queryAll();
    }

    @Override
    public void setDefaultTheme(String themeid,String userid) throws PortalServiceException{
        portalThemeService.setDefault(themeid,userid);
    }

    @Override
    public ThemeVO queryThemeById(String id) {
        return portalThemeService.queryById(id);
    }
}
