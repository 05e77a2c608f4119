/*
 * Plain holder of a status, a message and a data payload that a REST handler fills and the JSON
 * layer writes out; data may be any object or null.
 */
package com.galnovex.iuap.portal.base.web;

/**
 * REST 接口返回的JSON体: status "1" 成功, "0" 失败
 */
public class Response {

	private String status;
	private String message;
	private Object data;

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
