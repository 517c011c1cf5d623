/*
 * Runtime field annotation that maps a field to a database column and carries optional column
 * metadata, which defaults to empty or false. DBModel.object2ContentValues copies only fields that
 * carry it, keyed by columnName.
 */
package cn.zalvovo.wifi.ad.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbFieldInfo {

    String columnName();

    /**
     * 缺省值
     *
     * @return
     */
    String defaultValue() default "";

    /**
     * 字段说明
     *
     * @return
     */
    String comment() default "";

    int columnLength() default 0;

    /**
     * 是否主键
     *
     * @return
     */
    boolean isPrimaryKey() default false;

    /***
     * 别名
     *
     * @return
     */
    String[] aliasNames() default {};
}
