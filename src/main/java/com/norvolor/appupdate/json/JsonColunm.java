/*
 * Field annotation kept at runtime so reflection can read its name and an optional description,
 * which defaults to empty.
 */
package com.norvolor.appupdate.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonColunm {
    String name();

    String description() default "";
}
