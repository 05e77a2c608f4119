/*
 * Stand-in for Google Caja's Concatenator (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: built on a StringBuilder and handed to the JavaScript printers.
 * Rendering needs the real Caja, which the portal does not reach.
 */
package com.google.caja.render;

import com.google.caja.lexer.TokenConsumer;

/** Writes tokens one after another into a buffer. */
public class Concatenator implements TokenConsumer {

    private final StringBuilder out;

    public Concatenator(StringBuilder out) {
        this.out = out;
    }

    public void noMoreTokens() {
        throw new UnsupportedOperationException("Caja is not available");
    }
}
