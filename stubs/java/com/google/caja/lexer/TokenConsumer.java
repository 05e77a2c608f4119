/*
 * Stand-in for Google Caja's TokenConsumer (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: the renderers are token consumers, and RenderContext.getOut()
 * hands one back to be flushed.
 */
package com.google.caja.lexer;

/** Receives rendered tokens. */
public interface TokenConsumer {

    /** Called once after the last token, so buffered output can be flushed. */
    void noMoreTokens();
}
