/*
 * Stand-in for Google Caja's CssLexer (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it. Only its place in the type hierarchy is needed for Shindig's
 * CSS classes to link; parsing CSS needs the real Caja, which the portal does not reach.
 */
package com.google.caja.lexer;

/** CSS lexer. */
public class CssLexer extends TokenStream {
}
