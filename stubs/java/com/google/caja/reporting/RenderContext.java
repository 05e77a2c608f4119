/*
 * Stand-in for Google Caja's RenderContext (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: new RenderContext(out).withAsciiOnly(..).withEmbeddable(..),
 * then getOut().noMoreTokens().
 */
package com.google.caja.reporting;

import com.google.caja.lexer.TokenConsumer;

/** Where and how a tree is rendered; the with* methods return changed copies. */
public final class RenderContext {

    private final TokenConsumer out;

    private final boolean asciiOnly;

    private final boolean embeddable;

    public RenderContext(TokenConsumer out) {
        this(out, false, false);
    }

    private RenderContext(TokenConsumer out, boolean asciiOnly, boolean embeddable) {
        this.out = out;
        this.asciiOnly = asciiOnly;
        this.embeddable = embeddable;
    }

    public TokenConsumer getOut() {
        return out;
    }

    public RenderContext withAsciiOnly(boolean asciiOnly) {
        return new RenderContext(out, asciiOnly, embeddable);
    }

    public RenderContext withEmbeddable(boolean embeddable) {
        return new RenderContext(out, asciiOnly, embeddable);
    }
}
