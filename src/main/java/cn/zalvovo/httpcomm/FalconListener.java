/*
 * Base for report callbacks: the subclass's type argument is captured so the response data can be
 * parsed into it, and failures are split into no-connection and other request errors.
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
public abstract class FalconListener<T>
{	
	public final Type type;
	
	public FalconListener()
	{
		this.type = getSuperclassTypeParameter(getClass());
	}
	
	/**
	 * Reads T from the direct superclass, e.g. new FalconListener<User>(){} yields User; a
	 * subclass that gives no type argument makes this throw.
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
	
	public abstract void onSuccess(T object,int requestSerial);
	
	public void onFail(Object object)
	{
		if(object instanceof NoConnectionError)
		{
			onNetError();
		}
		else
		{
			// A GeneralResponse or an exception fails this cast and is reported as a new
			// VolleyError instead.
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
