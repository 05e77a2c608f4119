/*
 * Reads and inserts layout templates through BaseService, with the list query limited by the
 * context clause. LayoutServiceImpl.parse loads a template's markup through getById. Read failures
 * are logged and return null, and add logs insert errors without rethrowing.
 */
package iuap.portal.service.impl;

import com.galnovex.iuap.persistence.bs.dao.DAOException;

import iuap.portal.entity.LayoutTemplateVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.BaseService;
import iuap.portal.service.ILayoutTemplateService;

import org.springframework.stereotype.Service;

/**
 * 布局模板服务实现类
 * 
 * */
@Service("layoutTemplateService")
public class LayoutTemplateServiceImpl extends
		BaseService implements ILayoutTemplateService {

	@Override
	public LayoutTemplateVO[] getLayoutTemplate() {
		try {
			// The "where 1=1 and" prefix lets the context clause be appended with a plain "and".
			return queryByClause("where 1=1 and "+CTX_SQL(), LayoutTemplateVO.class).toArray(new LayoutTemplateVO[] {});
		} catch (PortalServiceException e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}

	public LayoutTemplateVO getById(String id) {
		try {
			return queryById(id, LayoutTemplateVO.class);
		} catch (PortalServiceException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public void add(LayoutTemplateVO pt) {
		try {
			baseDAO.insert(pt);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
		}
	}

}
