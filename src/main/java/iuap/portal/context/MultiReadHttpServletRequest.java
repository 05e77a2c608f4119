/*
 * Wraps a servlet request so that its body bytes can be read more than once. getBody caches the
 * bytes, and getInputStream and getReader each wrap a fresh CachedServletInputStream over that
 * same array, so every reader starts at byte zero. The nested stream class is public and is also
 * used by MockRequest to serve a string body.
 */
package iuap.portal.context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;

/**
 * 请求体可多次读取的请求包装。
 * 第一次调用 getInputStream()/getReader() 时才读取并缓存请求体，之后每次都从缓存返回新的流；
 * 没读过请求体时，表单参数和文件上传照常由容器处理。
 */
public class MultiReadHttpServletRequest extends HttpServletRequestWrapper {

	/**
	 * Set once and then never replaced, so every later stream or reader sees identical bytes.
	 */
	private byte[] body;

	public MultiReadHttpServletRequest(HttpServletRequest request) {
		super(request);
	}

	/**
	 * The method is synchronized so that only one caller drains the wrapped request's stream, and
	 * all callers share the one cached array.
	 */
	private synchronized byte[] getBody() throws IOException {
		if (body == null) {
			body = IOUtils.toByteArray(super.getInputStream());
		}
		return body;
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		return new CachedServletInputStream(getBody());
	}

	@Override
	public BufferedReader getReader() throws IOException {
		String enc = getCharacterEncoding();
		// With no declared encoding the reader falls back to ISO-8859-1, the servlet default; an
		// unknown encoding name makes Charset.forName throw.
		Charset charset = enc == null ? StandardCharsets.ISO_8859_1 : Charset.forName(enc);
		return new BufferedReader(new InputStreamReader(getInputStream(), charset));
	}

	public static class CachedServletInputStream extends ServletInputStream {

		private final ByteArrayInputStream in;

		public CachedServletInputStream(byte[] body) {
			this.in = new ByteArrayInputStream(body);
		}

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
			// The stream counts as finished once the in-memory copy has no bytes left, so an empty
			// body is finished from the start.
			return in.available() == 0;
		}

		@Override
		public boolean isReady() {
			return true;
		}

		@Override
		public void setReadListener(ReadListener listener) {
			// 数据都已在内存中，立即通知
			try {
				// An empty body skips onDataAvailable and goes straight to onAllDataRead.
				if (!isFinished()) {
					listener.onDataAvailable();
				}
				listener.onAllDataRead();
			} catch (IOException e) {
				listener.onError(e);
			}
		}
	}
}
