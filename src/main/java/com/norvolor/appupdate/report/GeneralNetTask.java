package com.norvolor.appupdate.report;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The request listenter class.
 *
 * @param <T>
 */
abstract class GeneralNetTask<T> {

    /**
     * This is the type argument T of the direct subclass, captured once when the object is built.
     */
    public final Type type;

    /**
     * Gets the Type instance representing the direct subclass's type argument {@code T} for
     * {@code subclass}.
     */
    private Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass has no type argument, so construction fails.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the direct superclass is inspected, so a deeper subclass fails unless its own
        // parent is parameterized.
        return parameterized.getActualTypeArguments()[0];
    }

    public GeneralNetTask() {
        type = getSuperclassTypeParameter(getClass());
    }

    public void onFail(Object error) {
        if (error instanceof NoConnectionError) {
            onNetError();
        } else {
            try {
                // A non-Volley error fails the cast and is replaced with a generic VolleyError.
                onRequestError((VolleyError) error);
            } catch (Exception e) {
                onRequestError(new VolleyError("unkown error"));
            }
        }
    }

    /**
     * The request Success!!!
     *
     * @param t
     */
    public abstract void onSuccess(T t, int requestType);

    /**
     * didn't Network connection
     */
    public void onNetError() {
    }

    /**
     * Somthing it was happened Exception !This method will be invoked!
     *
     * @param t
     */
    public void onRequestError(VolleyError t) {
    }
}
