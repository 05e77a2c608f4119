/*
 * Stand-in for Google Caja's Criterion (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: CajaCssParser filters tokens with an anonymous Criterion.
 */
package com.google.caja.util;

/** A predicate. */
public interface Criterion<T> {

    boolean accept(T candidate);
}
