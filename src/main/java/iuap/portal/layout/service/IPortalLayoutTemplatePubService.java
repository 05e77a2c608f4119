package iuap.portal.layout.service;

import iuap.portal.entity.LayoutTemplateVO;

/**
 * 布局模板管理开放服务
 * 实现布局模板相关服务的功能。
 *
 */
public interface IPortalLayoutTemplatePubService {

    /**
     * 获取所有布局模板信息
     * @return
     */
    LayoutTemplateVO[] queryAllLayoutTemplate();

    /**
     * 根据pkid获取布局模板的信息
     * @return
     */
    LayoutTemplateVO queryLayoutTemplateById(String id);

    /**
     * 创建布局模板
     *
     * @param pt
     */
	void createLayoutTemplate(LayoutTemplateVO pt);
}
