/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.jdbc.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a persistent class; name and namespace describe it to the framework. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {
    String name() default "";

    String namespace() default "";
}
