/*
 * Runtime-retained field annotation mapping a field to a table column;
 * DBModel.object2ContentValues uses columnName as the ContentValues key and skips fields that lack
 * the annotation.
 */
package cn.zalvovo.report.comm;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>数据表字段的注解类</p>
 * <p>将类属性解析成对应的数据表字段时用到</p>
 * @category 用于定义"表和对象的属性之间"的映射关系的注解类
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbFieldInfo 
{
	public String columnName();
	
	public int columnLength() default 0;
	
	public boolean isPrimaryKey() default false;
	
	public String defaultValue() default "";
	
	public String comment()  default "";
	
	/**
	 * Defaults to an empty array.
	 */
	public String[] aliasNames()  default {};
	
}
