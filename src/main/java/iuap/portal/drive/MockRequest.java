package iuap.portal.drive;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/** 转发给 shindig 的请求对象：以 POST 方式提交设置的请求体 */
public class MockRequest extends HttpServletRequestWrapper {

	private static final String CONTENT_TYPE = "Content-Type";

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
		if (CONTENT_TYPE.equalsIgnoreCase(name)) {
			return contentType;
		}
		return super.getHeader(name);
	}

	@Override
	public int getContentLength() {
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
		final ByteArrayInputStream in = new ByteArrayInputStream(getBodyBytes());
		return new ServletInputStream() {
			@Override
			public int read() throws IOException {
				return in.read();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return in.read(b, off, len);
			}

			@Override
			public boolean isFinished() {
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener listener) {
				try {
					if (!isFinished()) {
						listener.onDataAvailable();
					}
					listener.onAllDataRead();
				} catch (IOException e) {
					listener.onError(e);
				}
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		return new BufferedReader(new StringReader(requestBody));
	}

	private byte[] getBodyBytes() {
		return requestBody.getBytes(StandardCharsets.UTF_8);
	}
}
