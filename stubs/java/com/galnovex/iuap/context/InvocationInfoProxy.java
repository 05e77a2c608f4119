/*
 * Stand-in for the platform framework's InvocationInfoProxy (not served by any registry):
 * the per-request (thread-local) invocation context: tenant, system, user, locale and extended attributes.
 */
package com.galnovex.iuap.context;

import java.util.HashMap;
import java.util.Map;

public final class InvocationInfoProxy {

	/** Locale answered when none was set for the current thread. */
	public static final String DEFAULT_LOCALE = "zh_CN";

	private static final class Info {
		String tenantid;
		String sysid;
		String userid;
		String locale;
		final Map<String, Object> ext = new HashMap<String, Object>();
	}

	private static final ThreadLocal<Info> CURRENT = new ThreadLocal<Info>() {
		@Override
		protected Info initialValue() {
			return new Info();
		}
	};

	private InvocationInfoProxy() {
	}

	public static String getTenantid() {
		return CURRENT.get().tenantid;
	}

	public static void setTenantid(String tenantid) {
		CURRENT.get().tenantid = tenantid;
	}

	public static String getSysid() {
		return CURRENT.get().sysid;
	}

	public static void setSysid(String sysid) {
		CURRENT.get().sysid = sysid;
	}

	public static String getUserid() {
		return CURRENT.get().userid;
	}

	public static void setUserid(String userid) {
		CURRENT.get().userid = userid;
	}

	/** The locale set for this thread, else {@value #DEFAULT_LOCALE}; never null. */
	public static String getLocale() {
		String locale = CURRENT.get().locale;
		return locale != null && locale.length() > 0 ? locale : DEFAULT_LOCALE;
	}

	public static void setLocale(String locale) {
		CURRENT.get().locale = locale;
	}

	public static void setExtendAttribute(String key, Object value) {
		CURRENT.get().ext.put(key, value);
	}

	public static Object getExtendAttribute(String key) {
		return CURRENT.get().ext.get(key);
	}

	/** Clears everything held for the current thread. */
	public static void reset() {
		CURRENT.remove();
	}
}
