package iuap.portal.layout.service;

import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.SimpleLayout;

import org.springframework.data.domain.Page;

/**
 * 布局管理开放服务 实现布局承接及相关的服务
 * 
 * 
 */
public interface IPortalLayoutPubService {
    
    /**
     * 创建公共模型布局
     * @param code 布局编码
     * @param name 布局名称
     * @param level 权限级别
     * @return
     * @throws PortalServiceException
     */
    LayoutVO createEmptyLayout(String code, String name,String level) throws PortalServiceException;
    
    /**
     * Removes the widgets whose element ids appear in widgetids from layout viewid and from every
     * private layout queried for it. viewid must not be blank.
     */
    void filterWidget(String[] widgetids, String viewid) throws PortalServiceException;

    LayoutVO design(LayoutDesignContent dc, String userid) throws LayoutDesignException;

    LayoutVO personal(LayoutDesignContent dc, String userid) throws LayoutDesignException;

    /**
     * 根据id获取布局
     * 
     * @param layoutid
     *            布局编码
     * @return 布局VO对象
     */
    LayoutVO queryLayoutById(String layoutid);

    /**
     * 重置布局
     * 
     * @param userid 关联的用户id
     * @param id 布局编码
     */
    void reset(String userid, String id) throws PortalServiceException;

    /**
     * 创建布局
     * 
     * @param sl
     * @return
     * @throws PortalServiceException
     */
    LayoutVO createLayout(SimpleLayout sl) throws PortalServiceException;

    LayoutVO modifyLayout(String layoutId, String isenable, String name) throws PortalServiceException;

    /**
     * The layout is looked up by sl's id. When the stored rnd is non-blank, sl's tag must equal
     * it.
     */
    LayoutVO modifyLayout(SimpleLayout sl,String layoutid) throws PortalServiceException;
    
    /**
     * Copies the old layout under a new code with a new primary key. The new code must differ from
     * the old one and must not exist yet.
     */
    LayoutVO cloneLayout(String oldLayoutId,String newLayoutId,String layoutName) throws PortalServiceException ;
    
    /**
     * @param layoutid
     * @return
     */
    String[] getAuthenedWidgetIds(String layoutid);

    /**
     * 删除指定的视图
     * 
     * @param layoutid
     *            视图ID
     */
    void deleteLayoutById(String layoutid) throws PortalServiceException;

    /**
     * 设置默认视图
     * 
     * @param layoutId
     *            视图ID
     */
    void setDefaultLayout(String layoutId);

    /**
     * 获得所有公共布局（查询修改支持带参数和不带参数）
     * @param codeOrName
     * @return
     */
    SimpleLayout[] queryLayouts(String codeOrName);

    /**
     * Returns an empty page when nothing matches, and throws when the query fails.
     */
    Page<SimpleLayout> queryLayouts(String codeOrName, int page, int size) throws PortalServiceException;
}
