/*
 * Unchecked, so methods can throw it without a throws clause; the second constructor keeps the
 * underlying cause.
 */
package iuap.portal.exception;

/**
 * 门户运行时异常
 */
public class PortalRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PortalRuntimeException(String message) {
		super(message);
	}

	public PortalRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
