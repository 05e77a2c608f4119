/*
 * Stand-in for Google Caja's ContentType (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: an enum whose ordinal() ModuleCacheKey hashes.
 */
package com.google.caja.util;

/** Kinds of content the cajoler handles. */
public enum ContentType {
    CSS,
    HTML,
    JS
}
