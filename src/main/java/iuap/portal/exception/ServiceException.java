/*
 * Checked exception that carries an optional hint and an error code string alongside the message.
 */
package iuap.portal.exception;

public class ServiceException extends Exception {

    private static final long serialVersionUID = -35466L;

    private String hint;
    /**
     * Starts empty. Only the message-only constructor sets the default code and the two-string
     * constructor sets the given one; the no-arg and cause-based constructors leave it empty.
     */
    private String errorCodeString = "";

    public ServiceException() {
    }

    public ServiceException(String s) {
        super(s);
        setErrorCodeString("-32000");
    }

    public ServiceException(String s, String errorCode) {
        super(s);
        setErrorCodeString(errorCode);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String newHint) {
        this.hint = newHint;
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public String getErrorCodeString() {
        return errorCodeString;
    }

    public void setErrorCodeString(String errorCode) {
        this.errorCodeString = errorCode;
    }
}
