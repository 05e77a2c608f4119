/*
 * Stand-in for Google Caja's Maps (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: newHashMap() in the admin data, the OAuth2 persister and
 * DefaultIframeUriManager.
 */
package com.google.caja.util;

import java.util.HashMap;
import java.util.Map;

/** Map factories. */
public final class Maps {

    private Maps() {
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
