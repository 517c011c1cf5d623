/*
 * A class annotation kept at runtime that gives the table name DBModel.getTableName reads when no
 * explicit name was provided.
 */
package cn.zalvovo.wifimanager.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DbClassInfo {
    String tableName();
}
