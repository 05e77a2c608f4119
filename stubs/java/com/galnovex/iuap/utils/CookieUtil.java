/*
 * Stand-in for the platform framework's CookieUtil (not served by any registry):
 * finds a cookie's value by name.
 */
package com.galnovex.iuap.utils;

import javax.servlet.http.Cookie;

public final class CookieUtil {

	private CookieUtil() {
	}

	/** The value of the first cookie with this name, or null (also when cookies or name is null). */
	public static String findCookieValue(Cookie[] cookies, String name) {
		if (cookies == null || name == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			if (cookie != null && name.equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return null;
	}
}
