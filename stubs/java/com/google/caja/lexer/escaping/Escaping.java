/*
 * Stand-in for Google Caja's Escaping (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: HtmlSerialization.printEscapedText calls escapeXml(text, true, out).
 */
package com.google.caja.lexer.escaping;

import java.io.IOException;

/** Escaping of text for XML/HTML output. */
public final class Escaping {

    private Escaping() {
    }

    /**
     * Appends {@code s} to {@code out} with {@code & < > " '} written as entities; with
     * {@code asciiOnly} every character outside printable ASCII is written as a numeric entity too.
     */
    public static void escapeXml(CharSequence s, boolean asciiOnly, Appendable out) throws IOException {
        for (int i = 0, n = s.length(); i < n; i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&#34;");
                break;
            case '\'':
                out.append("&#39;");
                break;
            default:
                if (asciiOnly && (c < 0x20 && c != '\t' && c != '\n' && c != '\r' || c >= 0x7f)) {
                    int cp = c;
                    if (Character.isHighSurrogate(c) && i + 1 < n && Character.isLowSurrogate(s.charAt(i + 1))) {
                        cp = Character.toCodePoint(c, s.charAt(++i));
                    }
                    out.append("&#").append(Integer.toString(cp)).append(';');
                } else {
                    out.append(c);
                }
            }
        }
    }

    public static void escapeXml(CharSequence s, boolean asciiOnly, StringBuilder out) {
        try {
            escapeXml(s, asciiOnly, (Appendable) out);
        } catch (IOException e) {
            throw new IllegalStateException(e); // a StringBuilder does not throw
        }
    }

    /** Used only by Shindig's cajoling path, which needs a real Caja. */
    public static void escapeJsString(CharSequence s, boolean asciiOnly, boolean embeddable, StringBuilder out) {
        throw new UnsupportedOperationException("Caja is not available");
    }
}
