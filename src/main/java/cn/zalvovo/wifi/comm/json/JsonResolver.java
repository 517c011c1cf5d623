package cn.zalvovo.wifi.comm.json;

import java.lang.reflect.Type;

/**
 * Json与带JsonNode/JsonColunm注解的对象之间的转换
 */
public final class JsonResolver {

    private static final JsonMapper MAPPER = new JsonMapper(JsonNode.class, JsonColunm.class);

    private JsonResolver() {
    }

    public static String toJson(Object obj, Class<?> clazz) throws Exception {
        return MAPPER.toJson(obj, clazz);
    }

    public static <T> T fromJson(String json, Type type) throws Exception {
        return MAPPER.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws Exception {
        return MAPPER.fromJson(json, clazz);
    }
}
