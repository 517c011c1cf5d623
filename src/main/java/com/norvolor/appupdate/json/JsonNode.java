/*
 * Field annotation kept at runtime that ties a field to a JSON key for reflection; the description
 * defaults to empty.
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
public @interface JsonNode {
    String key();

    String description() default "";
}
