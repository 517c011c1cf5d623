package com.norvolor.appupdate.json;

// TEMPORARY until the comm branch's JsonResolver core is merged.
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonResolver {
    private static String key(Field f) {
        JsonNode n = f.getAnnotation(JsonNode.class);
        if (n != null) return n.key();
        JsonColunm c = f.getAnnotation(JsonColunm.class);
        return c == null ? null : c.name();
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) if (key(f) != null) { f.setAccessible(true); out.add(f); }
        return out;
    }

    public static String toJson(Object o) {
        try {
            JSONObject j = new JSONObject();
            for (Field f : fields(o.getClass())) if (f.get(o) != null) j.put(key(f), f.get(o));
            return j.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static <T> T fromJson(String s, Class<T> c) { return fromJson(s, (Type) c); }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String s, Type t) {
        try { return (T) value(s.trim().startsWith("[") ? new JSONArray(s) : new JSONObject(s), t); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    private static Object value(Object v, Type t) throws Exception {
        if (v == null || v == JSONObject.NULL) return null;
        if (t instanceof ParameterizedType) {
            JSONArray a = (JSONArray) v; List<Object> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) l.add(value(a.get(i), ((ParameterizedType) t).getActualTypeArguments()[0]));
            return l;
        }
        Class<?> c = (Class<?>) t;
        if (c == String.class) return v.toString();
        if (c == Integer.class || c == int.class) return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
        if (c == Float.class || c == float.class) return ((Number) v).floatValue();
        Object o = c.newInstance();
        JSONObject j = (JSONObject) v;
        for (Field f : fields(c)) if (j.has(key(f))) f.set(o, value(j.get(key(f)), f.getGenericType()));
        return o;
    }
}
