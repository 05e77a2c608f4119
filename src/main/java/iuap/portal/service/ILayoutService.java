/*
 * Declares the contract for page layouts. It covers add, edit, delete and lookup by id or pk, and
 * turns LayoutDesignContent into a LayoutVO for a given user through trans, design and personal.
 * It also merges into and resets a user's layout, and lists public, private and user-private
 * layouts, searches by code or name, and finds layouts that use a widget.
 */
package iuap.portal.service;

import iuap.portal.designer.exception.LayoutDesignException;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;

import java.util.List;

/**
 * 页面布局接口
 *
 */
public interface ILayoutService {
	public void add(LayoutVO vo) throws LayoutDesignException;
	public void edit(LayoutVO layoutVO) throws LayoutDesignException;
	/**
	 * Unlike add and edit, which take one VO and throw LayoutDesignException, the batch form takes
	 * an array and reports failure as PortalServiceException.
	 */
	public void batchUpdate(LayoutVO[] layoutVOs) throws PortalServiceException;
	public void del(String id);
	public LayoutVO getByPk(String pk);
	public LayoutVO trans(LayoutDesignContent content, String userId) throws LayoutDesignException;
	public LayoutVO[] getLayouts();
	public LayoutVO[] getByLayoutIds(String [] layoutIds);
	public LayoutVO getById(String layoutId);
	public LayoutVO getRenderLayoutVO(String layoutId, String userId);
	public LayoutVO  design(LayoutDesignContent layout, String userId) throws LayoutDesignException;
	public LayoutVO  personal(LayoutDesignContent layout, String userId) throws LayoutDesignException;
	public void merge(LayoutVO userLayout, LayoutDesignContent srcLayout) throws LayoutDesignException;
	public void reset(String userId,String layoutId) throws PortalServiceException;
	public LayoutVO[] queryPublicLayout();
	public LayoutVO[] queryUserPrivateLayout(String userId);
	public void setDefaultLayout(String layoutId);
	
	public LayoutVO[] queryPrivateLayout(String layoutId );
	public LayoutVO[] queryLayoutByCodeOrName(String codeOrName);
	public void refreshLayout(WidgetVO vo, String oldUrl) throws PortalServiceException;
	public List<LayoutVO> getUsedLayouts(String widgetId);
	 /**
     * @param layoutId 页面id
     * @param wlevel   布局级别
     */
    LayoutVO getById(String layoutId, String wlevel);
}
