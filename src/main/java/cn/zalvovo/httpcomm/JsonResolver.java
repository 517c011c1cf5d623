package cn.zalvovo.httpcomm;

import cn.zalvovo.wifi.comm.json.JsonMapper;

import java.lang.reflect.Type;

/**
 * Json与java对象的转换，按本包的JsonNode注解映射
 */
public final class JsonResolver
{
	private static final JsonMapper MAPPER = new JsonMapper(JsonNode.class);

	public static String toJson(Object obj) throws Exception
	{
		return MAPPER.toJson(obj, obj.getClass());
	}

	public static <T> T fromJson(String json, Class<T> clazz) throws Exception
	{
		return MAPPER.fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, Type type) throws Exception
	{
		return MAPPER.fromJson(json, type);
	}
}
