/*
 * Checked exception under ServiceException; its constructors forward to the parent, so the
 * message-only form gets the parent's default error code.
 */
package iuap.portal.exception;

public class ModelValidateException extends ServiceException {

	private static final long serialVersionUID = -4851851740319982044L;

	public ModelValidateException() {
        super();
    }

    public ModelValidateException(String s) {
        super(s);
    }

    public ModelValidateException(Throwable cause) {
		super(cause);
	}

    public ModelValidateException(String message, Throwable cause) {
		super(message, cause);
	}
}
