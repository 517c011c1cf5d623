package cn.zalvovo.wifimanager.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the drawer's menu, one left_menu_list_item each.
 */
public class LeftMenuAdapter extends BaseAdapter {
    private List<String> mData = new ArrayList<String>();

    /**
     * When refresh is true the rows are replaced; otherwise they are appended.
     */
    public void setData(List<String> data, boolean refresh) {
        if (refresh) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_menu_list_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
