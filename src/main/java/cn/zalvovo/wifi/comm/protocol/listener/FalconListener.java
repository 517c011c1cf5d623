package cn.zalvovo.wifi.comm.protocol.listener;

import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.FalconRequest;
import cn.zalvovo.wifi.comm.protocol.FalconResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The constructor reads T from the direct superclass, so a concrete type argument must appear
 * there, as in new FalconListener<Foo>(){...}.
 */
public abstract class FalconListener<T> {
	/**
	 * type reference 
	 */
	public final Type type;

	public FalconListener() {
		type = getSuperclassTypeParameter(getClass());
	}

	/**
	 * Resolves the type argument given by the subclass.
	 */
	 private Type getSuperclassTypeParameter(Class<?> subClass) {
		Type type = subClass.getGenericSuperclass();
		if (type instanceof Class) {
			// Reached when the direct superclass is not generic, for example an anonymous subclass
			// of a non-generic listener subclass.
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterizedType = (ParameterizedType) type;
		// If the subclass passes its own type variable through, this returns that variable rather
		// than a concrete class.
		return parameterizedType.getActualTypeArguments()[0];
	}

	 /**
	  * called in the background before the request is processed
	  * @param request
	  *            the http request;
	  */
	public void onPrepareInBackground(FalconRequest request) {

	}

	 /**
	  * if you want to continue deal with the result, you can process it here.
	  * 
	  * @param entity
	  *            the custom data
	  * @param response
	  *            the http response
	  * @return the data that you want
	  */
	public Object onFinishInBackground(T entity, FalconResponse response) {
		// The default returns null, so subclasses must override this to supply a result.
		return null;
	}

	 /**
	  * called when the request to the server succeeds.
	  * @param entity
	  *            the entity you want
	  */
	public abstract void onSucceed(T entity);

	 /**
	  * called when an error happens while requesting or parsing the data.
	  * @param result
	  *            the error
	  */
	public void onError(FalconError result) {

	}
}
