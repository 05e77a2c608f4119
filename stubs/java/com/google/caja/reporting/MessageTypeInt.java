/*
 * Stand-in for Google Caja's MessageTypeInt (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: GadgetsHandlerService reports a message's type by name().
 */
package com.google.caja.reporting;

/** The kind of a message. */
public interface MessageTypeInt {

    String name();
}
