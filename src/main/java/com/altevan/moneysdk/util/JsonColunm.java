/*
 * Field annotation kept at runtime so reflection can read it. It gives each field a required name
 * and an optional description.
 */
package com.altevan.moneysdk.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonColunm {
	
	public String description() default "";
	public String name();
	
}
