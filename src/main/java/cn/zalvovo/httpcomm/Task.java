/*
 * Carries the body and listener into General4Http, which stores the parsed reply back on it.
 */
package cn.zalvovo.httpcomm;

class Task<T>
{
	String data;
	GeneralResponse generalResponse;
	T result;
	FalconListener<T> listener;
	
	public Task(String data,FalconListener<T> listener)
	{
		this.data = data;
		this.listener = listener;
	}
}
