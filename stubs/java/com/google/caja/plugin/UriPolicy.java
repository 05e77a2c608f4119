/*
 * Stand-in for Google Caja's UriPolicy (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: Shindig's cajoling rewriters implement it in anonymous classes.
 * Its rewriteUri method takes Caja types that cajoling alone needs, so it is left out here;
 * cajoling needs the real Caja, which the portal does not reach.
 */
package com.google.caja.plugin;

/** Decides how the URIs in cajoled content are rewritten. */
public interface UriPolicy {
}
