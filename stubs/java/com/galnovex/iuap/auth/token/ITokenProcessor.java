/*
 * Stand-in for the platform auth framework's ITokenProcessor (not served by any registry):
 * issues, checks and revokes sign-in tokens carried in cookies.
 */
package com.galnovex.iuap.auth.token;

import javax.servlet.http.Cookie;

public interface ITokenProcessor {

	/** Name of the cookie that carries the token. */
	String TOKEN_COOKIE = "token";

	/** Issues a new token for the parameter and answers the cookies to send at sign-in. */
	Cookie[] getCookieFromTokenParameter(TokenParameter tp);

	/** Revokes the token and answers the cookies (empty, max-age 0) that make the browser drop the sign-in cookies. */
	Cookie[] getLogoutCookie(String token, String userid);

	/** What the token stands for, or null when the token is unknown (or null). */
	TokenParameter getTokenParameter(String token);
}
