/*
 * Runs one POST per instance on its own Volley queue and hands the raw UTF-8 reply text, with the
 * task's ReportResult, to FalconReportListener. The queue is listed in GeneralRequestManage so
 * abort can cancel it, and it is removed when its request finishes.
 */
package cn.zalvovo.report.comm;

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
		// newRequestQueue starts new threads for each instance; the finish listener below stops
		// them.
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
	
	public void startRequest(String url,Task task)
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
	
	protected StringRequest networkPostRequest(String url,final Task task)
	{
		stringRequest = new StringRequest
				(
						Request.Method.POST, url,							
						new Response.Listener<String>() 
						{

							@Override
							public void onResponse(String response)
							{
								try 
								{
									if(task != null)
									{
										// -1 is passed as the request serial; any exception thrown
										// by onSuccess goes to onFail below, which caches a fresh
										// report.
										task.listener.onSuccess(response, task.report, -1);
									}
								}
								catch (Exception e) 
								{
									task.listener.onFail(e,task.report);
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
									// An HTTP error or a lost connection also reaches onFail with
									// the task's ReportResult.
									task.listener.onFail(error,task.report);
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
							// UTF-8 is used whatever charset the response headers name.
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
						// Default charset bytes; FalconReportApi sets task.data on both of its
						// paths.
						return task.data.getBytes();
					};
				};
				// cancel() and abort(context) cancel the requests tagged with the context
				stringRequest.setTag(context);
				
				return stringRequest;
	}

}
