/*
 * Stand-in for the platform's LiceControlAuto annotation (not served by any registry):
 * marks a controller as licence-controlled for a product code.
 */
package com.galnovex.uap.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LiceControlAuto {

	String productCode();
}
