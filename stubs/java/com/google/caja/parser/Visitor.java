/*
 * Stand-in for Google Caja's Visitor (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: the CSS rewriters and sanitizer walk trees with one.
 */
package com.google.caja.parser;

/** Called for each node of a walk. */
public interface Visitor {

    /** Returns whether the walk should go into the node's children. */
    boolean visit(AncestorChain<?> chain);
}
