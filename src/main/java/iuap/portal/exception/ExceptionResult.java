/*
 * Plain bean of three strings; any field that is never set stays null, so stack is empty unless
 * something fills it.
 */
package iuap.portal.exception;

/**
 * ExceptionView 以JSON写出的异常结果
 */
public class ExceptionResult {

	/** 状态: "0" 为失败 */
	private String status;
	private String message;
	/** 开发模式下的异常堆栈 */
	private String stack;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}
}
