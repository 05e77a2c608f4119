/*
 * Stand-in for Google Caja's CssSchema (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: CajaCssSanitizer's constructor calls getDefaultCss21Schema(mq).
 * The schema is only consulted while sanitizing parsed CSS, which needs the real Caja and which
 * the portal does not reach.
 */
package com.google.caja.lang.css;

import com.google.caja.reporting.MessageQueue;

/** Which CSS properties and functions are allowed. */
public final class CssSchema {

    private static final CssSchema DEFAULT_CSS21 = new CssSchema();

    private CssSchema() {
    }

    public static CssSchema getDefaultCss21Schema(MessageQueue mq) {
        return DEFAULT_CSS21;
    }
}
