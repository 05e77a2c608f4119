package iuap.portal.util;

import javax.servlet.http.Cookie;

/**
 * Cookie 工具类
 */
public class CookieUtil {

	/**
	 * 取名为 name 的 cookie 值，没有时返回 null
	 */
	public static String get(Cookie[] cookies, String name) {
		return com.galnovex.iuap.utils.CookieUtil.findCookieValue(cookies, name);
	}
}
