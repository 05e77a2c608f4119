/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.jdbc.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The column a field is stored in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
}
