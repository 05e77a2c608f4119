/*
 * Implements the public menu service by forwarding every call to the injected IMoreMenuService,
 * adding no logic of its own.
 */
package com.galnovex.iuap.portal.menu.more.service.impl;

import com.galnovex.iuap.portal.menu.more.service.IMoreMenuService;
import com.galnovex.iuap.portal.menu.more.service.IPortalMoreMenuPubService;
import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;

import org.springframework.beans.factory.annotation.Autowired;

public class PortalMoreMenuPubServiceImpl implements IPortalMoreMenuPubService {
  @Autowired
  IMoreMenuService moreMenuService;

  /**
   * 查询所有更多菜单
   */
  @Override
  public MoreMenuVO[] getAll() {
    // Returns the inner service's result unchanged, including its null on failure.
    return moreMenuService.getAll();
  }
}
