/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.oid;

/** Makes primary keys for entities whose key is generated with Stragegy.CUSTOM. */
public interface IOidProvider {
    String generatorID(String metaDefinedName);
}
