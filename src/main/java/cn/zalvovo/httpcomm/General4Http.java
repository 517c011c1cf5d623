/*
 * Runs one POST per instance on its own Volley queue. The body is the task's string, and the reply
 * is decoded as UTF-8 and parsed as a GeneralResponse; when code is 0, its data is parsed into the
 * listener's type. The queue is listed in GeneralRequestManage so abort can cancel it, and it is
 * removed again when its request finishes.
 */
package cn.zalvovo.httpcomm;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

class General4Http
{	
	private Context context;
	private StringRequest stringRequest;
	public RequestQueue mRequestQueue;
	
	public General4Http(Context context)
	{
		this.context = context;
		// newRequestQueue starts the queue's threads, so each instance runs a new queue until the
		// finish listener stops it.
		mRequestQueue = Volley.newRequestQueue(context);
		
		final General4HttpEntity entity = new General4HttpEntity();
		entity.mContext = context;
		entity.mRequestQueue = mRequestQueue;
		
		// Registered before startRequest adds the request, so abort can reach it from the start.
		GeneralRequestManage.getInstance().putRequestQueue(entity);
		// The queue serves one request: once that has finished (answered, failed or cancelled),
		// its threads stop and the registry lets go of it and of the context.
		mRequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>()
		{
			@Override
			public void onRequestFinished(Request<Object> request)
			{
				entity.mRequestQueue.stop();
				GeneralRequestManage.getInstance().removeRequestQueue(entity);
			}
		});
	}
	
	public <T> void startRequest(String url,Task<T> task)
	{
		mRequestQueue.add(networkPostRequest(url, task));
	}
	
	
	public void cancel()
	{
		if (mRequestQueue != null) 
		{
			mRequestQueue.cancelAll(context);
		}
	}
	
	protected <T> StringRequest networkPostRequest(String url,final Task<T> task)
	{
		stringRequest = new StringRequest
				(
						Request.Method.POST, url,							
						new Response.Listener<String>() 
						{

							@SuppressWarnings("unchecked")
							@Override
							public void onResponse(String response)
							{
								try 
								{
									if(task != null)
									{
										task.generalResponse = JsonResolver.fromJson(response, GeneralResponse.class);
										// Any code other than 0 goes to onFail with the
										// GeneralResponse, which FalconListener reports as a
										// generic VolleyError.
										if(task.generalResponse.code == 0)
										{
											task.result = (T) JsonResolver.fromJson(task.generalResponse.data, task.listener.type);
											// -1 is passed as the request serial; an exception
											// from onSuccess or from parsing lands in the catch
											// below and calls onFail.
											task.listener.onSuccess(task.result, -1);
										}
										else
										{
											task.listener.onFail(task.generalResponse);
										}										
									}
								}
								catch (Exception e) 
								{
									task.listener.onFail(e);
								}
							}
						},
						new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error) 
							{
								if(task != null)
								{
									task.listener.onFail(error);
								}								
							}
						} 
				)
				{
					@Override
					protected Response<String> parseNetworkResponse(NetworkResponse response)
					{
						String data = "";
						try
						{
							// UTF-8 is used whatever charset the response headers name; data stays
							// empty only if decoding throws.
							data = new String(response.data,"UTF-8");
						} 
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						
						return Response.success
				                (
				                		data,
				                        HttpHeaderParser.parseCacheHeaders(response)
				                );
					}
					
					@Override
					public byte[] getBody() throws AuthFailureError 
					{
						// Sent with the platform default charset; task.data must not be null.
						return task.data.getBytes();
					};
				};
				// cancel() and abort(context) cancel the requests tagged with the context
				stringRequest.setTag(context);
				
				return stringRequest;
	}

}
