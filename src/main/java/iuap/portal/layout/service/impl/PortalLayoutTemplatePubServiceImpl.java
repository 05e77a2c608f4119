/*
 * Passes template listing, lookup by id and creation straight to ILayoutTemplateService, adding no
 * validation, existence check or conversion of its own, so results, nulls and failures are
 * whatever that service returns or throws.
 */
package iuap.portal.layout.service.impl;

import iuap.portal.entity.LayoutTemplateVO;
import iuap.portal.layout.service.IPortalLayoutTemplatePubService;
import iuap.portal.service.ILayoutTemplateService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 布局模板承接开放服务实现类
 *
 */
public class PortalLayoutTemplatePubServiceImpl implements IPortalLayoutTemplatePubService {

    @Autowired
    ILayoutTemplateService layoutTemplateService;

    @Override
    public LayoutTemplateVO[] queryAllLayoutTemplate() {
        return layoutTemplateService.getLayoutTemplate();
    }

    @Override
    public LayoutTemplateVO queryLayoutTemplateById(String id) {
        return layoutTemplateService.getById(id);
    }

    /**
     * 创建布局模板
     *
     * @param pt
     */
    @Override
    public void createLayoutTemplate(LayoutTemplateVO pt) {
        layoutTemplateService.add(pt);
    }

}
