/*
 * Loads the enabled "more" menu rows for the current context and ordered by sort, then localizes
 * each entry's name. A query failure is logged and turns into a null result instead of an
 * exception.
 */
package com.galnovex.iuap.portal.menu.more.service.impl;

import com.galnovex.iuap.portal.menu.more.service.IMoreMenuService;
import com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.BaseService;
import iuap.portal.util.LanguageUtil;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class MoreMenuServiceImpl extends BaseService implements IMoreMenuService {

  @Override
  public MoreMenuVO[] getAll() {

    // CTX_SQL() supplies the context filter inherited from BaseService; only rows with isenable
    // 'Y' are returned.
    String sql = "select * from pt_more_menu where isenable='Y'  and " + CTX_SQL() + " order by sort";
    List<MoreMenuVO> list = null;
    try {
      list = queryByClause(sql, MoreMenuVO.class);
    } catch (PortalServiceException e) {
      // The exception is swallowed here, so list stays null and the method falls through to return
      // null.
      log.error(e.getMessage(), e);
    }
    if (list != null) {
      for (MoreMenuVO vo : list) {
        // 国际化
        vo.setName(LanguageUtil.getInstance().getStr(vo, null, "name"));
      }
      return list.toArray(new MoreMenuVO[0]);
    }
    // Callers read null as "the query failed"; an empty table still yields an empty array.
    return null;
  }
}
