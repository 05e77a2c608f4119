package iuap.portal.service;

import iuap.portal.entity.LayoutTemplateVO;

/**
 * 布局模板管理接口<br/>
 *
 */
public interface ILayoutTemplateService {

	/**
	 * 获取平台底层所有布局模板
	 * @return 布局模板列表
	 */
	public LayoutTemplateVO[] getLayoutTemplate();

	/**
	 * 根据ID获取布局模板
	 */
	public LayoutTemplateVO getById(String id);

	/**
	 * 新增布局模板
	 */
	public void add(LayoutTemplateVO layoutTemplateVO);
}
