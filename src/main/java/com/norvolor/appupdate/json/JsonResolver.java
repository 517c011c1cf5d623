/*
 * One static JsonMapper, configured with both annotation types, serves every call.
 */
package com.norvolor.appupdate.json;

import cn.zalvovo.wifi.comm.json.JsonMapper;

import java.lang.reflect.Type;

/**
 * Json与带JsonNode/JsonColunm注解的对象之间的转换，由comm包的JsonMapper完成
 */
public final class JsonResolver {

    private static final JsonMapper MAPPER = new JsonMapper(JsonNode.class, JsonColunm.class);

    private JsonResolver() {
    }

    public static String toJson(Object obj) throws Exception {
        // The runtime class of obj picks the fields, so a null obj throws NullPointerException
        // before the mapper runs.
        return MAPPER.toJson(obj, obj.getClass());
    }

    public static <T> T fromJson(String json, Type type) throws Exception {
        return MAPPER.fromJson(json, type);
    }
}
