/*
 * Runtime class annotation that names a table; DBModel.getTableName reads it by reflection and
 * throws IllegalArgumentException when it is absent.
 */
package cn.zalvovo.wifi.ad.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbClassInfo {

    String tableName();

}
