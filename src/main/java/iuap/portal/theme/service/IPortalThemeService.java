package iuap.portal.theme.service;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.IService;
import iuap.portal.theme.vo.ThemePreferenceVO;
import iuap.portal.theme.vo.ThemeVO;

/**
 * In PortalThemeServiceImpl the query methods log failures and return null instead of throwing.
 * Only setDefault throws.
 */
public interface IPortalThemeService extends IService {

    /**
     * 获取所有门户网站主题
     * @return
     */
    public ThemeVO[] queryAll();

    /**
     * 获取系统默认主题
     * @return
     */
    public ThemeVO queryDefault();

    /**
     * 设置默认主题
     * @param themeid
     * @param user
     */
    public void setDefault(String themeid,String user) throws PortalServiceException;

    /**
     * 根据主题id获取主题
     * @param id
     * @return
     */
    public ThemeVO queryById(String id);

    /**
     * 获取用户主题，判断用户是否存在偏好如果存在返回偏好，不存在存在，获取默认主题
     * @param userid
     * @return
     */
    public String queryUserTheme(String userid);

    /**
     * 获取用户偏好主题
     * @param userid
     * @return
     */
    public ThemePreferenceVO queryUserPersonalTheme(String userid);

}
