/*
 * A field annotation kept at runtime that marks which fields DBModel.object2ContentValues writes
 * and under which column name. Of its elements, only columnName is read in that method; the others
 * have defaults, so they can be omitted.
 */
package cn.zalvovo.wifimanager.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DbFieldInfo {
    boolean isPrimaryKey() default false;

    String columnName();

    int columnLength() default 0;

    String comment() default "";

    String defaultValue() default "";

    String[] aliasNames() default {};

}
