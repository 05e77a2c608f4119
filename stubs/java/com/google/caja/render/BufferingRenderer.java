/*
 * Stand-in for Google Caja's BufferingRenderer (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: the common type of JsPrettyPrinter and JsMinimalPrinter, handed to
 * RenderContext as a TokenConsumer. Rendering needs the real Caja, which the portal does not reach.
 */
package com.google.caja.render;

import com.google.caja.lexer.TokenConsumer;

/** A renderer that buffers tokens and writes them to a Concatenator. */
public abstract class BufferingRenderer implements TokenConsumer {

    protected final Concatenator out;

    protected BufferingRenderer(Concatenator out) {
        this.out = out;
    }

    public void noMoreTokens() {
        throw new UnsupportedOperationException("Caja is not available");
    }
}
