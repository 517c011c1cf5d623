/*
 * Turns a list of IntegralBean exchange options into item_integral rows, each showing the amount
 * with a unit and the points it costs. setType picks the display mode: type 1 adds minute units
 * and selection styling, and any other value uses megabyte units without it. Rows whose item
 * cannot be exchanged get grey text.
 */
package cn.zalvovo.wifimanager.integral;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {
	/** 数据 */
	private List<IntegralBean> mData = null;
	/**
	 * Stays 0 until setType is called, so rows use the M unit by default.
	 */
	private  int type;

	public IntegralAdapter(@Nullable List<IntegralBean> data) {
		mData = data;
	}

	public void setType(int type){
		this.type = type;
	}
	@Override
	public int getCount() {
		return mData.size();
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes to it are seen by later getView
	 * calls.
	 */
	public List<IntegralBean> getData(){
		return mData;
	}

	@Override
	public IntegralBean getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Shared scratch value, rewritten by each getView before it is read.
	 */
	private String strType = "";
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral, null);
		}

		IntegralBean item = getItem(position);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
		TextView mintue = (TextView) convertView.findViewById(R.id.minute);
		TextView integral = (TextView) convertView.findViewById(R.id.integral);
		if(type == 1){
			strType = "分钟";
			if(item.isSelection){
				layout.setBackgroundResource(R.drawable.shape_time_gridview_selection);
				mintue.setTextColor(0xffffffff);
				integral.setTextColor(0xffffffff);
			}else{
				mintue.setTextColor(0xff35adf6);
				integral.setTextColor(0xff6c7a7d);
				layout.setBackgroundResource(R.drawable.shape_time_gridview_normal);
			}
		}else{
			strType = "M";
		}
		// Applied after the type branch, so the grey text overrides the selection colours.
		if(!item.isCanExc){
			mintue.setTextColor(0xffd0dee1);
			integral.setTextColor(0xffd0dee1);
		}
		// Example: data 30, integral 100 and type 1 show 30分钟 and 需要100积分.
		mintue.setText(item.data + strType);
		integral.setText("需要" + item.integral + "积分");
		return convertView;
	}
}
