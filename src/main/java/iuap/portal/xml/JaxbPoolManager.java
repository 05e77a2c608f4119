/*
 * Keeps one JaxbPool per class and kind in a static map, created on first request, behind static
 * get and free pairs. An object must be freed with the class it was obtained with, since the class
 * picks the pool that takes it back and its permit.
 */
package iuap.portal.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JaxbPoolManager {
	private static Logger log = LoggerFactory.getLogger(JaxbPoolManager.class);
	private static Map<String, JaxbPool> jaxbPools = new ConcurrentHashMap<String, JaxbPool>();

	/**
	 * 
	 * 获取转换器
	 * */

	public static JaxbPool getPool(Class clazz, String type) {

		// For example, class a.b.Foo with MARSHALLER gives the key a.b.Foo_Marshaller.
		String key = clazz.getName() + "_" + type;

		JaxbPool pool = jaxbPools.get(key);
		if (pool == null) {// 缓存中不存在

			// Re-checked under the lock so two racing first requests cannot create two pools for
			// one key, which would split the permit count.
			synchronized (JaxbPoolManager.class) {
				pool = jaxbPools.get(key);
				if (pool == null) {
					pool = new JaxbPool(clazz, type);
					jaxbPools.put(key, pool);
				}
			}
		}
		return pool;

	}

	private JaxbPoolManager() {
	}

	/**
	 * 
	 * 获取Marshaller
	 * */
	public static Object getMarshaller(Class clazz) throws InterruptedException {
		try {
			return getPool(clazz, JaxbPool.MARSHALLER).getInstance();
		} catch (InterruptedException e) {
			// Interrupted while waiting for a permit, so nothing is held; logged and rethrown.
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 
	 * 获取UnMarshaller
	 * */
	public static Object getUnMarshaller(Class clazz) throws InterruptedException {

		try {
			return getPool(clazz, JaxbPool.UNMARSHALLER).getInstance();
		} catch (InterruptedException e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 释放Marshaller
	 * */
	public static void freeMarshaller(Object obj, Class clazz) {
		getPool(clazz, JaxbPool.MARSHALLER).freeInstance(obj);

	}

	/**
	 * 释放UnMarshaller
	 * */
	public static void freeUnMarshaller(Object obj, Class clazz) {
		getPool(clazz, JaxbPool.UNMARSHALLER).freeInstance(obj);

	}

}
