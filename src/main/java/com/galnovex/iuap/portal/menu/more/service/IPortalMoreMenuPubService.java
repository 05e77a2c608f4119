/*
 * Public-facing contract for fetching the "more" menu entries as an array.
 */
package com.galnovex.iuap.portal.menu.more.service;

import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;

/**
 * 服务使用接口
 *
 */
public interface IPortalMoreMenuPubService {

  MoreMenuVO[] getAll();
}
