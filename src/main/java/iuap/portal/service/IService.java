/*
 * Declares the timestamp, count and DAO accessors; BaseService has methods with these signatures
 * but does not declare that it implements this interface.
 */
package iuap.portal.service;

import com.galnovex.iuap.persistence.bs.dao.BaseDAO;

import java.util.List;

public interface IService {
	public <T> List<String> getAllTs(Class<T> className);
	public <T> List<String> getTs(Class<T> className,String wherePart);
	public <T> String getNewTs(Class<T> className);
	public <T> String getNewTs(Class<T> className,String wherePart);
	public <T> long getAllCount(Class<T> className);
	public <T> long getCount(Class<T> className, String wherePart);
	public BaseDAO getBaseDAO();
}
