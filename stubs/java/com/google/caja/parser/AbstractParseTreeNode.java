/*
 * Stand-in for Google Caja's AbstractParseTreeNode (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: removeChild(), acceptPreOrder(), clone() and render() on its
 * subclasses. Rendering and cloning need the real Caja, which the portal does not reach.
 */
package com.google.caja.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.caja.reporting.RenderContext;

/** Base of the parse tree nodes: keeps the list of children. */
public abstract class AbstractParseTreeNode implements ParseTreeNode {

    private final List<ParseTreeNode> children = new ArrayList<ParseTreeNode>();

    public Object getValue() {
        return null;
    }

    public List<? extends ParseTreeNode> children() {
        return Collections.unmodifiableList(children);
    }

    public void removeChild(ParseTreeNode child) {
        children.remove(child);
    }

    /**
     * Visits this node, then, if the visitor returned true, its children in order. Returns false
     * once the visitor stops the walk.
     */
    public boolean acceptPreOrder(Visitor v, AncestorChain<?> ancestors) {
        AncestorChain<ParseTreeNode> chain = new AncestorChain<ParseTreeNode>(ancestors, this);
        if (!v.visit(chain)) {
            return true;
        }
        for (ParseTreeNode child : new ArrayList<ParseTreeNode>(children)) {
            if (child instanceof AbstractParseTreeNode
                    && !((AbstractParseTreeNode) child).acceptPreOrder(v, chain)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ParseTreeNode clone() {
        throw new UnsupportedOperationException("Caja is not available");
    }

    public void render(RenderContext r) {
        throw new UnsupportedOperationException("Caja is not available");
    }
}
