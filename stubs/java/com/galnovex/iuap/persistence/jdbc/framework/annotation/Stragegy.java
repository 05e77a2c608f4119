/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.jdbc.framework.annotation;

/** Key generation strategies. */
public enum Stragegy {
    CUSTOM
}
