/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.jdbc.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How the primary key is made: with CUSTOM, by the IOidProvider class named in customeClass. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GeneratedValue {
    Stragegy strategy() default Stragegy.CUSTOM;

    String customeClass() default "";

    String moudle() default "";
}
