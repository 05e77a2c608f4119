/*
 * Stand-in for Google Caja's CajoledModule (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: the cajoler's JavaScript output, rendered with render(RenderContext).
 * Cajoling needs the real Caja, which the portal does not reach.
 */
package com.google.caja.parser.js;

import com.google.caja.parser.AbstractParseTreeNode;

/** A cajoled JavaScript module. */
public final class CajoledModule extends AbstractParseTreeNode {
}
