/*
 * Backs a RecyclerView list of ConnectBy51ItemEntity rows. Callers hand entities to setData, which
 * fills the adapter's own list. RecyclerView then asks for the count, inflates one item layout per
 * holder and has ConnectBy51Holder draw each entity.
 */
package cn.zalvovo.wifimanager.home.ui.ConnectBy51;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.wifimanager.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectBy51Adapter extends RecyclerView.Adapter<ConnectBy51Holder>{
    private List<ConnectBy51ItemEntity> mDataSet = new ArrayList<ConnectBy51ItemEntity>();

    /**
     * With refresh false the new items are appended, so 3 held plus 2 given shows 5 rows; with
     * refresh true only the 2 remain.
     */
    public void setData(List<ConnectBy51ItemEntity> data, boolean refresh) {
        if (refresh) {
            mDataSet.clear();
        }

        mDataSet.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public void onBindViewHolder(ConnectBy51Holder holder, int position) {
        holder.bindView(mDataSet.get(position));
    }

    @Override
    public ConnectBy51Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connect_by_51_item,parent,false);
        return new ConnectBy51Holder(view);
    }
}
