package cn.zalvovo.httpcomm;

import java.lang.reflect.Type;

/**
 * Json与java对象的转换，按本包的JsonNode注解映射（cn.zalvovo.wifi.comm.json.JsonResolver）
 */
public final class JsonResolver
{
	public static String toJson(Object object) throws Exception
	{
		return cn.zalvovo.wifi.comm.json.JsonResolver.toJson(object, JsonNode.class);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, Class<T> clazz) throws Exception
	{
		return (T) fromJson(json, (Type) clazz);
	}

	public static Object fromJson(String json, Type type) throws Exception
	{
		return cn.zalvovo.wifi.comm.json.JsonResolver.fromJson(json, type, JsonNode.class);
	}
}
