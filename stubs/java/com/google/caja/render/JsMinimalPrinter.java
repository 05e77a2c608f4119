/*
 * Stand-in for Google Caja's JsMinimalPrinter (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: new JsMinimalPrinter(new Concatenator(sb)), used as a BufferingRenderer.
 * Rendering needs the real Caja, which the portal does not reach.
 */
package com.google.caja.render;

/** JavaScript renderer that leaves out needless white space. */
public class JsMinimalPrinter extends BufferingRenderer {

    public JsMinimalPrinter(Concatenator out) {
        super(out);
    }
}
