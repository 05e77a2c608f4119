/*
 * Stand-in for Google Caja's JsPrettyPrinter (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: new JsPrettyPrinter(new Concatenator(sb)), used as a BufferingRenderer.
 * Rendering needs the real Caja, which the portal does not reach.
 */
package com.google.caja.render;

/** Pretty-printing JavaScript renderer. */
public class JsPrettyPrinter extends BufferingRenderer {

    public JsPrettyPrinter(Concatenator out) {
        super(out);
    }
}
