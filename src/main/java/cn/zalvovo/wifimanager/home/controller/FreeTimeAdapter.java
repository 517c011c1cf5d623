package cn.zalvovo.wifimanager.home.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

/**
 * Rows of the free-time missions, one item_free_time_list each.
 */
public class FreeTimeAdapter extends BaseAdapter {
    private String[] mMissions = new String[0];

    public void setData(String[] missions) {
        mMissions = missions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMissions.length;
    }

    @Override
    public String getItem(int position) {
        return mMissions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_time_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_free_time_mission)).setText(getItem(position));
        return convertView;
    }
}
