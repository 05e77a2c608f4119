/*
 * Presents a wrapped request as a POST whose content type and body are the values set on this
 * object, not those of the original request. Length, input stream and reader are all derived from
 * requestBody at call time, so the setters may be called after construction and later calls see
 * the new body.
 */
package iuap.portal.drive;

import iuap.portal.context.MultiReadHttpServletRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/** 转发给 shindig 的请求对象：以 POST 方式提交设置的请求体 */
public class MockRequest extends HttpServletRequestWrapper {

	private static final String CONTENT_TYPE = "Content-Type";

	/**
	 * Reported as the request encoding to match the UTF-8 bytes that getBodyBytes produces.
	 */
	private static final String ENCODING = "UTF-8";

	/** 请求的 content type */
	private String contentType;

	/** 请求体 */
	private String requestBody = "";

	public MockRequest(HttpServletRequest request) {
		super(request);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public String getHeader(String name) {
		// Content-Type lookups in any letter case return the set value, so the header and
		// getContentType agree; other headers come from the wrapped request.
		if (CONTENT_TYPE.equalsIgnoreCase(name)) {
			return contentType;
		}
		return super.getHeader(name);
	}

	@Override
	public int getContentLength() {
		// The length is counted in UTF-8 bytes, not characters: a body of two Chinese characters
		// gives 6.
		return getBodyBytes().length;
	}

	@Override
	public long getContentLengthLong() {
		return getBodyBytes().length;
	}

	@Override
	public String getCharacterEncoding() {
		return ENCODING;
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		return new MultiReadHttpServletRequest.CachedServletInputStream(getBodyBytes());
	}

	@Override
	public BufferedReader getReader() throws IOException {
		// Reads the string directly, so no byte decoding happens on this path.
		return new BufferedReader(new StringReader(requestBody));
	}

	private byte[] getBodyBytes() {
		return requestBody.getBytes(StandardCharsets.UTF_8);
	}
}
