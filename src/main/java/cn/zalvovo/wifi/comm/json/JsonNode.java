/*
 * Field annotation kept at runtime that gives the JSON key for a field through the required key
 * element, plus an optional description that defaults to empty.
 */
package cn.zalvovo.wifi.comm.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**Json化的key
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({java.lang.annotation.ElementType.FIELD})
public @interface JsonNode
{   
    public String key();
    
    public String description() default "";
}
