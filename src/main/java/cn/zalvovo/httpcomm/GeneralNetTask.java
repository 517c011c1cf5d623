/*
 * Base callback like FalconListener, with onSuccess taking a result code: the subclass's type
 * argument is captured at construction, and failures are split into no-connection and other
 * errors.
 */
package cn.zalvovo.httpcomm;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <p>数据获取监听器\处理(通讯内容)</p>
 * <p>请求结果返回类继承此类,并在监听中处理数据的获取，数据解析，展现.</p>
 * 
 *
 * @param <T>
 */
abstract class GeneralNetTask<T>
{	
	public final Type type;
	
	public GeneralNetTask()
	{
		this.type = getSuperclassTypeParameter(getClass());
	}
	
	/**
	 * Needs a direct superclass with a concrete argument, e.g. class A extends
	 * GeneralNetTask<User> gives User; otherwise it throws.
	 */
	private Type getSuperclassTypeParameter(Class<?> subClass)
	{
		Type superClass = subClass.getGenericSuperclass();
		if (superClass instanceof Class)
		{
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superClass;
		return parameterized.getActualTypeArguments()[0];
	}
	
	public abstract void onSuccess(T result,int resultCode);
	
	public void onFail(Object object)
	{
		if(object instanceof NoConnectionError)
		{
			onNetError();
		}
		else
		{
			// A non-VolleyError object fails the cast and is replaced by a generic VolleyError.
			try 
			{
				onRequestError((VolleyError) object);
			} 
			catch (Exception e) 
			{
				onRequestError(new VolleyError("unkown error"));
			}
		}
	}
	
	public void onNetError(){};
	
	public void onRequestError(VolleyError volleyError){};

}
