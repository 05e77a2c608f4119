/*
 * Stand-in for Google Caja's MessageContext (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: created empty and passed to Message.format().
 */
package com.google.caja.reporting;

/** What messages are formatted against. */
public class MessageContext {
}
