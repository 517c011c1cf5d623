/*
 * Class annotation kept at runtime naming the table for a type; DbQuery.getTableName reads it and
 * throws when it is absent.
 */
package com.norvolor.appupdate.report;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DbClassInfo {
    String tableName();
}
