/*
 * Stand-in for Google Caja's Sets (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: newHashSet(), newHashSet(Collection) and immutableSet(Collection)
 * in the gadget admin classes and GadgetsHandlerService.
 */
package com.google.caja.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/** Set factories. */
public final class Sets {

    private Sets() {
    }

    public static <T> Set<T> newHashSet() {
        return new HashSet<T>();
    }

    public static <T> Set<T> newHashSet(Collection<? extends T> items) {
        return new HashSet<T>(items);
    }

    /** An unmodifiable copy of {@code items}, in their order. */
    public static <T> Set<T> immutableSet(Collection<? extends T> items) {
        return Collections.unmodifiableSet(new LinkedHashSet<T>(items));
    }
}
