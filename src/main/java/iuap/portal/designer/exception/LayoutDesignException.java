/*
 * Exception type under PortalServiceException; each of its four constructors passes its message
 * and cause unchanged to the parent, adding no state beyond a fixed serial version.
 */
package iuap.portal.designer.exception;

import iuap.portal.exception.PortalServiceException;

public class LayoutDesignException extends PortalServiceException {
	private static final long serialVersionUID = 1L;

	public LayoutDesignException() {
        super();
    }

    public LayoutDesignException(String s) {
        super(s);
    }

    public LayoutDesignException(Throwable cause) {
		super(cause);
	}

    public LayoutDesignException(String message, Throwable cause) {
		super(message, cause);
	}

}
