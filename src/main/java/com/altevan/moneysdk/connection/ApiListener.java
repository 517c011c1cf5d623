/*
 * Callback base for API calls: ApiTask parses each reply into the listener's type argument, runs
 * the background hooks, then calls onSucceed or onError and finally onFinished.
 */
package com.altevan.moneysdk.connection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiListener<T> {

	public final Type type;
	
	public ApiListener(){
		type = getSuperclassTypeParameter(getClass());
	}
	
	/**
	 * Reads T from the direct generic superclass, so new ApiListener<List<Task>>(){} yields
	 * List<Task>; a subclass declared without a type argument has a plain Class superclass and
	 * fails construction.
	 */
	private Type getSuperclassTypeParameter(Class<?> subClass) {
		Type superclass = subClass.getGenericSuperclass();
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		return parameterized.getActualTypeArguments()[0];
	}

	public abstract void onSucceed(T returnValue,AlteVanResponse response,Object attachment);

	public void onError(T returnValue,AlteVanResponse response,ApiError error) {};

	public void onPrepareInBackground(AlteVanRequest request) {};

	/**
	 * Whatever this returns becomes the attachment handed to onSucceed.
	 */
	public Object onFinishInBackground(T returnValue,AlteVanResponse response){
		return null;
	}
	
	public void onFinished(ApiError result) {
		
	}
}
