/*
 * Field annotation kept at runtime that names the column a field maps to when converted to JSON,
 * with an optional description that defaults to empty.
 */
package cn.zalvovo.wifi.comm.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**转换为Json的字段对应的列名
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonColunm
{   
    public String name();
    
    public String description() default "";
}
