/*
 * Lists the widget categories visible in the current context, limited by the CTX_SQL() clause.
 */
package iuap.portal.service.impl;

import iuap.portal.entity.WidgetCategoryVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.BaseService;
import iuap.portal.service.IWidgetCategoryService;

import org.springframework.stereotype.Service;

@Service("widgetCategoryService")
public class WidgetCategoryServiceImpl extends BaseService implements
		IWidgetCategoryService {


	public WidgetCategoryVO[] getWidgetCategory() {
		try {
			// Returns null when the query fails; the "1=1" lets the context clause follow an
			// "and".
			return queryByClause(" where 1=1 and "+CTX_SQL(), WidgetCategoryVO.class).toArray(new WidgetCategoryVO[0]);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}

}
