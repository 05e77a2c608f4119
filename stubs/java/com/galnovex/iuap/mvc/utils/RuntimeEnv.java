/*
 * Stand-in for the platform MVC framework's RuntimeEnv (not served by any registry):
 * tells whether the portal runs in development mode.
 */
package com.galnovex.iuap.mvc.utils;

public final class RuntimeEnv {

	/** System property naming the runtime environment; "dev" means development mode. */
	public static final String PROPERTY = "portal.runtime.env";
	/** Environment variable read when the system property is not set. */
	public static final String ENV_VAR = "PORTAL_RUNTIME_ENV";

	private RuntimeEnv() {
	}

	/**
	 * True only when the system property portal.runtime.env is "dev", or, when that property
	 * is not set, the environment variable PORTAL_RUNTIME_ENV is "dev".
	 */
	public static boolean isDev() {
		String env = System.getProperty(PROPERTY);
		if (env == null) {
			env = System.getenv(ENV_VAR);
		}
		return "dev".equals(env);
	}
}
