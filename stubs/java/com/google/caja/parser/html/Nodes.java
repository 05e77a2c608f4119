/*
 * Stand-in for Google Caja's Nodes (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: GadgetsHandlerService renders cajoled HTML with render(Node).
 * Cajoling needs the real Caja, which the portal does not reach.
 */
package com.google.caja.parser.html;

import org.w3c.dom.Node;

import com.google.caja.reporting.RenderContext;

/** DOM rendering helpers. */
public final class Nodes {

    private Nodes() {
    }

    public static String render(Node node) {
        throw new UnsupportedOperationException("Caja is not available");
    }

    public static void renderUnsafe(Node node, RenderContext r) {
        throw new UnsupportedOperationException("Caja is not available");
    }
}
