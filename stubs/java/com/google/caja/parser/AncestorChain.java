/*
 * Stand-in for Google Caja's AncestorChain (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: the public fields node and parent, getParentNode() and instance().
 */
package com.google.caja.parser;

/** A node together with the chain of its ancestors. */
public final class AncestorChain<T extends ParseTreeNode> {

    public final AncestorChain<?> parent;

    public final T node;

    public AncestorChain(AncestorChain<?> parent, T node) {
        this.parent = parent;
        this.node = node;
    }

    public static <T extends ParseTreeNode> AncestorChain<T> instance(T node) {
        return new AncestorChain<T>(null, node);
    }

    public ParseTreeNode getParentNode() {
        return parent == null ? null : parent.node;
    }
}
