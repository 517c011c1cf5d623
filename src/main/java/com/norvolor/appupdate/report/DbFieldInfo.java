/*
 * Field annotation kept at runtime that maps a field to a column; DbQuery.toContentValues reads
 * only columnName and skips fields without this annotation.
 */
package com.norvolor.appupdate.report;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DbFieldInfo {
    String columnName();

    boolean isPrimaryKey() default false;

    String defaultValue() default "";

    String[] aliasNames() default {};

    int columnLength() default 0;

    String comment() default "";
}
