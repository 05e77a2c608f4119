/*
 * Stand-in for Google Caja's ParseTreeNode (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: ModuleCacheKey hashes a tree through getValue() and children().
 */
package com.google.caja.parser;

import java.util.List;

/** A node of a parse tree. */
public interface ParseTreeNode {

    /** The node's own value (a name, a literal, a DOM node ...), or null. */
    Object getValue();

    List<? extends ParseTreeNode> children();
}
