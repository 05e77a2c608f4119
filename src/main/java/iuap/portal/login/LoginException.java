/*
 * Checked exception that carries only a message, for failed login checks.
 */
package iuap.portal.login;

/**
 * 登录校验失败
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginException(String message) {
		super(message);
	}
}
