/*
 * Describes one database operation. The table is found from a name, a class, or an entity's class
 * via DbClassInfo, and query clauses sit in public fields. ContentValues are built by reflection
 * from the DbFieldInfo-annotated fields of an entity. Each constructor sets only one of the three
 * table sources, and getTableName resolves the name and caches it on the first call.
 */
package cn.zalvovo.report.comm;

import android.content.ContentValues;

import com.norvolor.appupdate.report.ReportCacheHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DBModel
{
	public String tableName;
	
	private Class<?> tableNameClass;
	private Object contentValueEntity;
	
	/**
	 * Column names left out of toContentValues.
	 */
	public String[] ingoreColums;
	
	public String whereClause;
	public String selection;
	public String orderBy;
	public String having;
	public String groupBy;
	public String limit;
	public String[] whereArgs;
	public String[] columns;
	public String[] selectionArgs;
	public boolean distinct;
	
	public DBModel(String tableName)
	{
		if(tableName == null)
		{
			throw new IllegalArgumentException("Param: tableName could not be none");
		}
		
		this.tableName = tableName;
	}
	
	/**
	 * 根据class获取该类对应的数据库的表名(要求该类必须有[DbClassInfo] 注解) ; 
	 * @param tableNameClass
	 */
	public DBModel(Class<?> tableNameClass)
	{
		if(tableNameClass == null)
		{
			throw new IllegalArgumentException("Param: tableNameClass could not be none");
		}
		
		this.tableNameClass = tableNameClass;
	}
	
	/**
	 * 根据实体对象获取该对象信息生成ContentValue;<br>
	 * 1.该类的解析并生成ContentValue的属性必须要有[DbFieldInfo]的注解 <br>
	 * 2.如果需要insert具体的某一个或几个属性,可在ingoreColums中定义忽略条件;
	 * @param contentValueEntity
	 */
	public DBModel(Object contentValueEntity)
	{
		if(contentValueEntity == null)
		{
			throw new IllegalArgumentException("Param: contentValueEntity could not be none");
		}
		
		this.contentValueEntity = contentValueEntity;
	}
	
	/**
	 * 获取数据库的表名称
	 * @return
	 */
	public String getTableName() 
	{
		// Resolution order: explicit name, then tableNameClass, then the entity's class, then this
		// object's own runtime class; the result is cached in tableName.
		if(tableName == null)
		{
			Class<?> tableClass;
			if(tableNameClass != null)
			{
				tableClass = tableNameClass;
			}
			else
			{
				if(contentValueEntity != null)
				{
					tableClass = contentValueEntity.getClass();
				}
				else
				{
					tableClass = getClass();
				}			
			}
			
			DbClassInfo classInfo = tableClass.getAnnotation(DbClassInfo.class);
			if(classInfo == null)
			{
				// Thrown when the chosen class lacks DbClassInfo.
				throw new IllegalArgumentException("Class\u951b\ufffd"+ tableClass.getSimpleName() + " not found TABLENAME\u951b\ufffd please set [DbClassInfo] annotation \u9286\ufffd");
			}
			
			tableName = classInfo.tableName();
		}
		
		return tableName;
	}
	
	/**
	 * 获取ContentValue
	 * @return
	 */
	public ContentValues toContentValues()
	{		
		// With no entity, as after the name or class constructors, the null object makes the
		// reflection throw inside the try, which gives empty ContentValues.
		return object2ContentValues(contentValueEntity, ingoreColums);
	}
	
	/**
	 * 将对象属性装配成ContentValue
	 * @param obj
	 * @param ingoreColums
	 * @return
	 */
	public static ContentValues object2ContentValues(Object obj,String[] ingoreColums)
	{
		ContentValues values = new ContentValues();
		
		try 
		{
			// Only fields declared on the object's own class are read, not inherited ones.
			Field[] fields = obj.getClass().getDeclaredFields();
			for(Field field : fields)
			{
				if(!Modifier.isPublic(field.getModifiers()))
				{
					field.setAccessible(true);
				}
				 
				DbFieldInfo fieldInfo = field.getAnnotation(DbFieldInfo.class);
				if(fieldInfo != null)
				{
					if(ReportCacheHelper.isSupportedType(field.getType()))
					{
						Object value = field.get(obj);
						// Null and Boolean values are skipped, so a Boolean field is never stored.
						if(value != null && !(value instanceof Boolean))
						{
							boolean included = true;
							
							if(ingoreColums != null)
							{
								for(String str : ingoreColums)
								{
									if(fieldInfo.columnName().equals(str))
									{
										included = false;
									}
								}
							}
							
							if(included)
							{
								// Stored as text, e.g. an int field of 5 under column age becomes
								// "5".
								values.put(fieldInfo.columnName(), field.get(obj).toString());
							}
							
						}
					}
				}
			}
		}
		catch (Exception e) 
		{
			// Any reflection failure stops the loop and returns the values gathered so far.
			e.printStackTrace();
		}
		
		return values;
	}
}
