/*
 * Runtime-retained field annotation naming the JSON key a field maps to, as GeneralResponse uses
 * for code and data.
 */
package cn.zalvovo.report.comm;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>用于解析返回Json字符串为对象的属性的映射关系注解</p>
 * <p>将Json解析成java对象时用到</p>
 * @category Json和java对象映射关系的注解类
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonNode 
{
	public String key();
	/**
	 * Optional note, empty when not given.
	 */
	public String description() default "";
}
