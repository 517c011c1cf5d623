/*
 * Runtime-retained class annotation giving the table name that DBModel.getTableName reads when no
 * name was passed in.
 */
package cn.zalvovo.report.comm;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>数据表名的注解类</p>
 * <p>根据类获取对应的数据表名时用到</p>
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbClassInfo 
{
	public String tableName();
}
