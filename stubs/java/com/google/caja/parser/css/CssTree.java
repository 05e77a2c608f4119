/*
 * Stand-in for Google Caja's CssTree (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: the member classes StyleSheet, Import and UriLiteral, which the
 * CSS rewriter and sanitizer test for and read. Building these trees needs the real Caja CSS
 * parser, which the portal does not reach.
 */
package com.google.caja.parser.css;

import com.google.caja.parser.AbstractParseTreeNode;

/** A node of a CSS parse tree. */
public abstract class CssTree extends AbstractParseTreeNode {

    /** A whole style sheet. */
    public static final class StyleSheet extends CssTree {
    }

    /** An {@code @import} rule. */
    public static final class Import extends CssTree {

        private UriLiteral uri;

        public UriLiteral getUri() {
            return uri;
        }
    }

    /** A {@code url(...)} value. */
    public static class UriLiteral extends CssTree {

        private String value;

        @Override
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
