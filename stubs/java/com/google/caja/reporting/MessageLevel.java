/*
 * Stand-in for Google Caja's MessageLevel (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: an enum whose LINT, WARNING and ERROR are compared by severity.
 */
package com.google.caja.reporting;

/** Severity of a message, least severe first. */
public enum MessageLevel {
    LINT,
    WARNING,
    ERROR
}
