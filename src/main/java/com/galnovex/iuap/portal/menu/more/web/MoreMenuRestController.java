/*
 * Exposes GET /moreMenu/list and returns the enabled "more" menu entries wrapped in the portal
 * Response. A null result from the service chain becomes a failure response, while any array
 * becomes a success response.
 */
package com.galnovex.iuap.portal.menu.more.web;

import com.galnovex.iuap.portal.base.web.Response;
import com.galnovex.iuap.portal.menu.more.service.IPortalMoreMenuPubService;
import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;

import iuap.portal.web.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/moreMenu")
public class MoreMenuRestController extends BaseController {

  @Autowired
  private IPortalMoreMenuPubService portalMoreMenuService;

  // 获取所有 更多菜单
  @RequestMapping(method = RequestMethod.GET, value = "/list")
  public Response getMoreMenus(HttpServletRequest request, HttpServletResponse response) {
    // A null here means the query threw and was logged further down; it is not an empty result.
    MoreMenuVO[] menus = portalMoreMenuService.getAll();
    if (menus != null) {
      // An empty array still counts as success, so a client gets an empty list, not an error.
      return success(null, menus);
    } else {
      // The Chinese message is returned to the client as the failure text.
      return failure("查询更多菜单失败");
    }
  }

}
