package cn.zalvovo.wifi.comm.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Json与java对象的转换，按字段上的注解映射：注解的key()给出Json的key（没有key()的注解读name()，如JsonColunm）。
 * 各个包的JsonResolver用自己包的注解类构造一个实例。
 * 支持基本类型及其包装类、String、List&lt;X&gt;和嵌套对象；目标类型为String（或无法确定的类型变量）时原样返回Json文本。
 */
public final class JsonMapper {

    private final Class<? extends Annotation>[] mKeyAnnotations;

    @SafeVarargs
    public JsonMapper(Class<? extends Annotation>... keyAnnotations) {
        mKeyAnnotations = keyAnnotations;
    }

    /** 将clazz（及其父类）中带注解的字段转为Json；集合转为Json数组 */
    public String toJson(Object obj, Class<?> clazz) throws Exception {
        if (obj instanceof Collection) {
            return toValue(obj).toString();
        }
        JSONObject json = new JSONObject();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String key = keyOf(field);
                if (key != null) {
                    field.setAccessible(true);
                    json.put(key, toValue(field.get(obj)));
                }
            }
        }
        return json.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Type type) throws Exception {
        return (T) convert(json, type);
    }

    private Object toValue(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toValue(item));
            }
            return array;
        }
        return new JSONObject(toJson(value, value.getClass()));
    }

    private Object convert(Object value, Type type) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : Object.class;
        if (raw == String.class || raw == Object.class) {
            return value.toString();
        }
        if (List.class.isAssignableFrom(raw)) {
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
            Type itemType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i), itemType));
            }
            return list;
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            BigDecimal number = new BigDecimal(value.toString());
            if (raw == int.class || raw == Integer.class) return number.intValue();
            if (raw == long.class || raw == Long.class) return number.longValue();
            if (raw == float.class || raw == Float.class) return number.floatValue();
            if (raw == short.class || raw == Short.class) return number.shortValue();
            return number.doubleValue();
        }
        JSONObject json = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        Constructor<?> constructor = raw.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object obj = constructor.newInstance();
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String key = keyOf(field);
                Object item = key == null ? null : convert(json.opt(key), field.getGenericType());
                if (item != null && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(obj, item);
                }
            }
        }
        return obj;
    }

    private String keyOf(Field field) throws Exception {
        for (Class<? extends Annotation> annotationClass : mKeyAnnotations) {
            Annotation annotation = field.getAnnotation(annotationClass);
            if (annotation != null) {
                Method element;
                try {
                    element = annotationClass.getMethod("key");
                } catch (NoSuchMethodException e) {
                    element = annotationClass.getMethod("name");
                }
                return (String) element.invoke(annotation);
            }
        }
        return null;
    }
}
