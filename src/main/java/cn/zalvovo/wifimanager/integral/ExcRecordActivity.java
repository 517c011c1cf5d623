/*
 * Shows the list of exchange records. On creation it binds the list and empty-state views, then
 * asks FalconServerApi.excRecord for the records. The success callback stores them in the shared
 * mData list and attaches a new inner adapter, which reads mData for every row. Each row shows the
 * exchanged amount with a unit chosen by exc_type, the points spent, and the record time formatted
 * from seconds.
 */
package cn.zalvovo.wifimanager.integral;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvovo.wifi.api.controller.FalconServerApi;
import cn.zalvovo.wifi.api.entity.RequestUserInfo;
import cn.zalvovo.wifi.api.entity.ResponseExcRecord;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifimanager.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*******************************************************************************
 * Description: 积分兑换记录页面
 *******************************************************************************/
public class ExcRecordActivity extends Activity {

	private ListView listView;
	private LinearLayout noDataLayot;
	private List<ResponseExcRecord> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exc_record);
		// initUI must run first, because the request callback uses listView and noDataLayot.
		initUI();
		initRecord();
	}
	
	
	private void initRecord() {
		RequestUserInfo userInfo = new RequestUserInfo();
		userInfo.uid = 21;
		try {
			FalconServerApi.excRecord(userInfo, new FalconListener<List<ResponseExcRecord>>() {

				@Override
				public void onSucceed(List<ResponseExcRecord> entity) {
					
					
					// A null result shows the empty-state layout. An empty list still gets an
					// adapter, with no rows, and the empty-state layout stays hidden.
					if(entity !=null){
						mData = entity;
						listView.setAdapter(new ListAdapater());
					}else{
						noDataLayot.setVisibility(View.VISIBLE);
					}
					
					
				}
				
				@Override
				public void onError(FalconError result) {
					// Errors only reach the listener's default handling. Neither the list nor the
					// empty-state layout changes.
					super.onError(result);
				}
			});
		}catch (Exception e) {  
			// Exceptions thrown while issuing the request are printed and otherwise ignored, so
			// the screen stays without rows.
			e.printStackTrace();
		}
	}


	private void initUI() {
		listView = (ListView) findViewById(R.id.listRecord);
		noDataLayot = (LinearLayout) findViewById(R.id.no_data);
		noDataLayot.setVisibility(View.GONE);
		findViewById(R.id.iv_testspeed_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	/**
	 * Serves rows straight from mData, so it is only created after mData has been assigned.
	 */
	private class ListAdapater extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public ResponseExcRecord getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, and inflates item_record only when none is
			// passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_record, null);
			}
			
			ResponseExcRecord item = getItem(position);
			TextView data = (TextView) convertView.findViewById(R.id.data);
			TextView integral = (TextView) convertView
					.findViewById(R.id.integral);

			TextView time = (TextView) convertView.findViewById(R.id.time);
			RelativeLayout item_iv = (RelativeLayout) convertView.findViewById(R.id.item_iv);
			TextView item_desc = (TextView) convertView.findViewById(R.id.item_desc);

			String str ="";
			// exc_type 1 means minutes of online time and gets a blue icon background. Any other
			// value is labelled as megabytes of 4G data.
			if (item.exc_type == 1) {
				str = "分钟上网时长";
				item_iv.setBackgroundColor(0xff35adf6);
			} else {
				str = "M移动4G流量";
			}
			// Example: exc_data 30 with exc_type 1 gives the short label 30分钟; with exc_type 2 it
			// gives 30M.
			item_desc.setText(item.exc_data + (item.exc_type == 1 ? "分钟" : "M"));
			data.setText("您兑换" + item.exc_data + str);
			data.setTextColor(0xff35adf6);
			integral.setText("消耗" + item.exc_integral + "积分");
			String timeStr = "";
			// A missing or non-numeric time leaves the time field empty instead of failing the
			// row.
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// time holds seconds since the epoch as text, so it is scaled to milliseconds: "1"
				// becomes 1000 ms. The formatter uses the device's default time zone.
				timeStr =  sdf.format(new Date(Long.parseLong(item.time) * 1000l));
		    }catch (Exception e) {   
		         
		      }
			time.setText(timeStr);
			return convertView;
		}
	}
}
