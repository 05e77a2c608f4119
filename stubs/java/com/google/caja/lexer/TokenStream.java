/*
 * Stand-in for Google Caja's TokenStream (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: only as the type that token queues take and the lexers extend.
 */
package com.google.caja.lexer;

/** A source of lexical tokens. */
public abstract class TokenStream {
}
