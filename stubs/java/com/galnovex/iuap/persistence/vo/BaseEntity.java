/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.vo;

import java.io.Serializable;

/** Base of every persistent value object. */
public abstract class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract String getMetaDefinedName();

    public abstract String getNamespace();
}
