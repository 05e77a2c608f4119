/*
 * Declares the lookup that returns every enabled "more" menu entry.
 */
package com.galnovex.iuap.portal.menu.more.service;

import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;

public interface IMoreMenuService {

  MoreMenuVO[] getAll();
}
