/*
 * Stand-in for the platform auth framework's web token processor (not served by any registry):
 * random tokens remembered in memory (the portal runs in one JVM).
 */
package com.galnovex.iuap.auth.token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;

public class DefaultTokenProcessor implements ITokenProcessor {

	private final Map<String, TokenParameter> tokens = new ConcurrentHashMap<String, TokenParameter>();

	@Override
	public Cookie[] getCookieFromTokenParameter(TokenParameter tp) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, tp);
		List<Cookie> cookies = new ArrayList<Cookie>();
		Cookie tokenCookie = cookie(TOKEN_COOKIE, token);
		tokenCookie.setHttpOnly(true);
		cookies.add(tokenCookie);
		for (Map.Entry<String, String> e : tp.getExt().entrySet()) {
			cookies.add(cookie(e.getKey(), e.getValue()));
		}
		return cookies.toArray(new Cookie[0]);
	}

	@Override
	public Cookie[] getLogoutCookie(String token, String userid) {
		TokenParameter tp = token == null ? null : tokens.remove(token);
		List<Cookie> cookies = new ArrayList<Cookie>();
		cookies.add(expired(TOKEN_COOKIE));
		if (tp != null) {
			for (String name : tp.getExt().keySet()) {
				cookies.add(expired(name));
			}
		}
		return cookies.toArray(new Cookie[0]);
	}

	@Override
	public TokenParameter getTokenParameter(String token) {
		return token == null ? null : tokens.get(token);
	}

	private static Cookie cookie(String name, String value) {
		Cookie c = new Cookie(name, value);
		c.setPath("/");
		return c;
	}

	private static Cookie expired(String name) {
		Cookie c = cookie(name, "");
		c.setMaxAge(0);
		return c;
	}
}
