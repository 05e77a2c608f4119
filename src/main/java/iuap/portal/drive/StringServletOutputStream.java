/*
 * Servlet output stream that writes each byte into a caller-supplied ByteArrayOutputStream. It
 * always reports itself ready and ignores write listeners, so every write completes synchronously.
 */
package iuap.portal.drive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

public class StringServletOutputStream extends ServletOutputStream {
    private ByteArrayOutputStream output = null;

    public StringServletOutputStream(ByteArrayOutputStream out) {
        this.output = out;
    }

    public void write(int b) throws IOException {
        output.write(b);
    }

    public boolean isReady() {
        return true;
    }

    public void setWriteListener(WriteListener writeListener) {
    }

}
