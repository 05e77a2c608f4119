/*
 * Portal-specific subtype of ServiceException; each constructor hands its message and cause
 * unchanged to the matching superclass constructor.
 */
package iuap.portal.exception;

/**
 * 门户服务异常
 */
public class PortalServiceException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public PortalServiceException() {
		super();
	}

	public PortalServiceException(String s) {
		super(s);
	}

	public PortalServiceException(Throwable cause) {
		super(cause);
	}

	public PortalServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
