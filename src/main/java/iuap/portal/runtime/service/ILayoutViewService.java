package iuap.portal.runtime.service;

import iuap.portal.entity.LayoutVO;
import iuap.portal.layout.SimpleLayout;

/**
 * 框架模板服务，根据user，获取对应的 layout ，及layout模板？
 */
public interface ILayoutViewService {
    /**
     * 根据用户,获取框架模板地址
     * @param userid
     * @return
     */
    String getFrameTemplateUrl(String userid);
    /**
     * 根据用户对象获取用户的默认layout
     * @param userid
     * @return
     */
    public LayoutVO queryUserDefaultLayout(String userid);

    /**
     * 根据用户获取所有默认layout
     * @param userid
     * @return
     */
    public LayoutVO[] queryUserDefaultLayouts(String userid);

    public LayoutVO[] queryUserLayouts(String userid);

    public SimpleLayout[] queryUserLayout(String userid);
}
