/*
 * Base class for portal services that wraps BaseDAO with SQL scoped to the caller's tenant and
 * system. Before insert or update, entity VOs are filled with the tenant and system from
 * InvocationInfoProxy. Generated queries append CTX_SQL, so a row matches when it belongs to the
 * current tenant or has none, and to the current system or has none. Insert, update and
 * queryByClause log DAO failures and rethrow them as PortalServiceException. The timestamp and
 * count helpers call the JdbcTemplate directly and let its exceptions pass. Table names come from
 * FastBeanHelper.getTableName on the entity class.
 */
package iuap.portal.service;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.persistence.bs.dao.BaseDAO;
import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;

import iuap.portal.context.Platform;
import iuap.portal.entity.BaseVO;
import iuap.portal.exception.PortalServiceException;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基础服务类提供常用的Service方法
 */

public class BaseService{
	/**
	 * The logger is created for the runtime class, so log lines from a subclass carry the subclass
	 * name.
	 */
	protected Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Injected by Spring; every data access in this class goes through it, so it must be set
	 * before any method runs.
	 */
	@Autowired
	protected BaseDAO baseDAO;

	public BaseDAO getBaseDAO(){
		return this.baseDAO;
	}

	/**
	 * Fills in tenant and system on each VO first, then writes the whole list in one DAO call; a
	 * null list skips that step and is passed to the DAO as it is.
	 */
	public <T extends BaseVO> void update(List<T> vos) throws PortalServiceException {
		this.validate(vos);
		try {
			this.baseDAO.update(vos);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
			throw new PortalServiceException(e.getMessage(), e);
		}	
	}

	private <T extends BaseVO> void validate(List<T> vos) {
	    if (vos == null) {
            return;
        }
        for (T t : vos) {
            this.validate(t);
        }
    }

	public <T extends BaseVO> void insert(T t) throws PortalServiceException {
		this.validate(t);
		try {
			baseDAO.insert(t);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
			throw new PortalServiceException(e.getMessage(), e);
		}
	}

	/**
	 * 为未设置租户和系统的VO填充当前上下文的值
	 */
	private <T extends BaseVO> void validate(T t) {
        if (t == null) {
            return;
        }
        // Both context values are read even when only one field is null. Each setter is called
        // through FastBeanHelper reflection on the "tenant" or "system" property, and a field that
        // already holds a value is kept.
        String tenant = InvocationInfoProxy.getTenantid();
        String system = InvocationInfoProxy.getSysid();
        if (t.getTenant() == null) {
            Method setTenant = FastBeanHelper.getSetMethod(t, "tenant");
            FastBeanHelper.invokeMethod(t, setTenant, tenant);
        }

        if (t.getSystem() == null) {
            Method setSystem = FastBeanHelper.getSetMethod(t, "system");
            FastBeanHelper.invokeMethod(t, setSystem, system);
        }
    }

	/**
	 * Parameters are added in argument order to match the ? placeholders. A null clause, or one
	 * that does not start with select, is treated as a fragment after the table name: "where code
	 * = ?" becomes "select *  from <table> where code = ?". This path adds no CTX_SQL filter; only
	 * the methods below add it.
	 */
	public <T> List<T> queryByClause(String sql,Class<T> entityClass,Object... args) throws PortalServiceException{
		SQLParameter parameter = new SQLParameter();
		for (Object obj : args) {
			parameter.addParam(obj);
		}
		if(sql == null || !sql.toLowerCase().startsWith("select")){
			sql  = "select *  from "+FastBeanHelper.getTableName(entityClass)+" "+StringUtils.defaultIfEmpty(sql,"");
		}
		try {
			return baseDAO.queryByClause(entityClass,sql,parameter);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
			throw new PortalServiceException(e.getMessage(), e);
		}
	}
	
	public <T> List<T> queryAll(Class<T> className) throws PortalServiceException{
		String sql  = "select *  from "+FastBeanHelper.getTableName(className)+" where "+CTX_SQL();
		return queryByClause(sql,className);
	}
	
	/**
	 * orderby is appended exactly as given after "order by", for example "code desc".
	 */
	public <T> List<T> queryAll(Class<T> className,String orderby)  throws PortalServiceException{
		String sql  = "select *  from "+FastBeanHelper.getTableName(className)+" where "+CTX_SQL()+" order by "+orderby;
		return queryByClause(sql,className);
	}
	
	/**
	 * The id is bound as a parameter; returns the first matching row, or null when none match.
	 */
	public <T> T queryById(String id,Class<T> entityClass) throws PortalServiceException{
		String sql  = "select *  from "+FastBeanHelper.getTableName(entityClass)+" where id = ? and "+ CTX_SQL();
		List<T> res = queryByClause(sql,entityClass,id);
		return res!=null && res.size()>0?res.get(0):null;
	}
	
	public void update(String sql,Object...args) throws PortalServiceException{
		SQLParameter parameter = new SQLParameter();
		for (Object obj : args) {
			parameter.addParam(obj);
		}
		try {
			baseDAO.update(sql, parameter);
		} catch (DAOException e) {
			log.error(e.getMessage(), e);
			throw new PortalServiceException(e.getMessage(), e);
		}
	}
	
	public <T> void deleteById(String id,Class<T> entityClass) throws PortalServiceException{
		String sql = "delete from "+FastBeanHelper.getTableName(entityClass)+" where id = ? and "+ CTX_SQL();
		update(sql,id);
	}
	
	/**
	 * Joins the two filters with "and", so a row must pass both. For tenant t1 and system s1, a
	 * row matches when its tenant is t1 or null and its system is s1 or null.
	 */
	public String CTX_SQL(){
		return MultiTenantSupport()+" and "+MultiSystemSupport();
	}

	/**
	 * Single quotes in the tenant id are doubled so the literal stays one SQL string, e.g. a'b
	 * becomes 'a''b'. Subclasses may override this to change the tenant filter.
	 */
	protected String MultiTenantSupport() {
		return " ( tenant='" + StringUtils.replace(InvocationInfoProxy.getTenantid(), "'", "''") + "' or tenant is null ) ";
	}

	protected String MultiSystemSupport() {
		return " ( system is null or system ='" + StringUtils.replace(InvocationInfoProxy.getSysid(), "'", "''") + "' ) ";
	}

	public <T> List<String> getAllTs(Class<T> className) {
		if (className != null) {
			StringBuffer sql = new StringBuffer();
			sql.append("select ts from ").append(FastBeanHelper.getTableName(className)).append(" where ").append(CTX_SQL());
			List<String> list = baseDAO.getJdbcTemplate().queryForList(sql.toString(), String.class);
			if (list != null && list.size() > 0) {
				return list;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * A null wherePart falls back to getAllTs, but a blank, non-null one returns an empty list
	 * without querying.
	 */
	public <T> List<String> getTs(Class<T> className, String wherePart) {
		if (wherePart == null) {
			return getAllTs(className);
		}
		if (className != null && StringUtils.isNotBlank(wherePart)) {
			StringBuffer sql = new StringBuffer();
			sql.append("select ts from ").append(FastBeanHelper.getTableName(className)).append(" where ")
					.append(wherePart).append(" and ").append(CTX_SQL());
			List<String> list = baseDAO.getJdbcTemplate().queryForList(sql.toString(), String.class);
			if (list != null && list.size() > 0) {
				return list;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Only the oracle and mysql JDBC types build a query. Any other type, a null class or no rows
	 * gives an empty string. Both queries sort ts descending and keep the first row.
	 */
	public <T> String getNewTs(Class<T> className) {
		if (className != null) {
			String jdbcType = Platform.get().getJdbcType();
			String sql = null;
			String tableName = FastBeanHelper.getTableName(className);
			if ("oracle".equals(jdbcType)) {
				// rownum 需在排序之后限制，否则取到的不是最新的ts
				sql = "select ts from (select ts from " + tableName + " where " + CTX_SQL() + " order by ts desc) where rownum < 2";
			}
			if ("mysql".equals(jdbcType)) {
				sql = "select ts from " + tableName + " where " + CTX_SQL() + " order by ts desc limit 0,1";
			}
			if (sql != null) {
				List<String> list = baseDAO.getJdbcTemplate().queryForList(sql, String.class);
				if (list != null && list.size() > 0) {
					return list.get(0);
				}
			}
		}
		return "";
	}

	/**
	 * Same as getNewTs(Class), with wherePart joined by "and" before CTX_SQL; a null wherePart
	 * delegates to it.
	 */
	public <T> String getNewTs(Class<T> className, String wherePart) {
		if (wherePart == null) {
			return getNewTs(className);
		}
		if (className != null) {
			String sql = null;
			String jdbcType = Platform.get().getJdbcType();
			String tableName = FastBeanHelper.getTableName(className);
			if ("oracle".equals(jdbcType)) {
				// rownum 需在排序之后限制，否则取到的不是最新的ts
				sql = "select ts from (select ts from " + tableName + " where " + wherePart + " and " + CTX_SQL() + " order by ts desc) where rownum < 2";
			}
			if ("mysql".equals(jdbcType)) {
				sql = "select ts from " + tableName + " where " + wherePart + " and " + CTX_SQL() + " order by ts desc limit 0,1";
			}

			if (sql != null) {
				List<String> list = baseDAO.getJdbcTemplate().queryForList(sql, String.class);
				if (list != null && list.size() > 0) {
					return list.get(0);
				}
			}
		}
		return "";
	}

	/**
	 * Counts the rows visible in the current context; a null class returns 0 without querying.
	 */
	public <T> long getAllCount(Class<T> className) {
		if (className != null) {
			String tableName = FastBeanHelper.getTableName(className);
			StringBuffer sql = new StringBuffer("select count(1) from " + tableName + " where " + CTX_SQL());
			return baseDAO.getJdbcTemplate().queryForObject(sql.toString(), Long.class);
		}
		return 0;
	}

	/**
	 * A null wherePart delegates to getAllCount; otherwise wherePart is joined by "and" with
	 * CTX_SQL.
	 */
	public <T> long getCount(Class<T> className, String wherePart) {

		if (wherePart == null) {
			return getAllCount(className);
		}
		if (className != null) {
			String tableName = FastBeanHelper.getTableName(className);
			StringBuffer sql = new StringBuffer("select count(1) from " + tableName + " where " + wherePart + " and " + CTX_SQL());
			return baseDAO.getJdbcTemplate().queryForObject(sql.toString(), Long.class);
		}
		return 0;
	}

}
