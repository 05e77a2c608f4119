/*
 * Response wrapper that captures the body in memory instead of sending it. Output goes either
 * through a servlet output stream into a byte buffer or into a string writer, never both, and
 * getString reads back whichever one was used. Status, content type and character encoding are
 * held in local fields, not on the wrapped response. Flushing does nothing and the response never
 * reports itself committed, so the caller can read the captured result afterwards.
 */
package iuap.portal.drive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/** 处理shindig 的响应对象 */
public class MockResponse extends HttpServletResponseWrapper {

	private ByteArrayOutputStream baoStream = new ByteArrayOutputStream();

	/**
	 * Shares baoStream, so bytes written here are the ones getString decodes and reset clears.
	 */
	private ServletOutputStream output = new StringServletOutputStream(baoStream);

	/** 输出状态码 */
	private int status = HttpServletResponse.SC_OK;

	private StringWriter sw = new StringWriter();

	private PrintWriter pw = new PrintWriter(sw);

	/** 响应的 content type */
	private String contentType;

	/** 是否用了 servlet output stream */
	private boolean isUseStream;

	/** 是否使用writer，包括printwriter */
	private boolean isUseWriter;
	
	/**
	 * Charset used to decode stream output in getString; setCharacterEncoding changes only this
	 * field.
	 */
	private String encoding = "UTF-8";

	public MockResponse(HttpServletResponse res) {
		super(res);
	}

	public String getCharacterEncoding() {
		return encoding;
	}

	public void setCharacterEncoding(String charset) {
		encoding = charset;
	}

	public void flushBuffer() throws IOException {
		// do nothing
	}

	public boolean isCommitted() {
		return false;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setLocale(Locale locale) {
		super.setLocale(locale);
	}

	/**
	 * The stream and the writer are mutually exclusive: whichever is requested first locks out the
	 * other until reset or resetBuffer.
	 */
	public ServletOutputStream getOutputStream() {
		if (isUseWriter) {
			throw new IllegalStateException("PrintWriter is already used!");
		}
		isUseStream = true;
		return output;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Writer content is checked first, and the result is empty if neither was used; for example,
	 * stream bytes are decoded with whatever encoding is current when this is called.
	 */
	public String getString() {
		if (isUseWriter) {
			return sw.toString();
		} else if (isUseStream) {
			return new String(baoStream.toByteArray(), Charset.forName(encoding));
		}
		return "";
	}

	public PrintWriter getWriter() {
		if (isUseStream) {
			throw new IllegalStateException("OutputStream is already used!");
		}
		isUseWriter = true;
		return pw;
	}

	public void reset() {
		super.reset();
		baoStream.reset();
		status = HttpServletResponse.SC_OK;
		sw = new StringWriter();
		pw = new PrintWriter(sw);
		isUseStream = false;
		isUseWriter = false;
	}

	/**
	 * Clears the same local state as reset but does not touch the wrapped response; neither method
	 * changes contentType or encoding.
	 */
	public void resetBuffer() {
		baoStream.reset();
		status = HttpServletResponse.SC_OK;
		sw = new StringWriter();
		pw = new PrintWriter(sw);
		isUseStream = false;
		isUseWriter = false;
	}
}
