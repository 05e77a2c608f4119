/*
 * Stand-in for Google Caja's JsLexer (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it. Only its place in the type hierarchy is needed for
 * CajaResponseRewriter to link; cajoling needs the real Caja, which the portal does not reach.
 */
package com.google.caja.lexer;

/** JavaScript lexer. */
public class JsLexer extends TokenStream {
}
