/*
 * Feeds a two-level list of ItemData to RecyclerView. Each item's type is its view type, which
 * selects the holder and layout in onCreateViewHolder and decides whether the click listener is
 * passed in onBindViewHolder.
 */
package cn.zalvovo.wifimanager.home.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.wifimanager.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<ItemData> mDataSet = new ArrayList<ItemData>();
    private ItemDataClickListener mListener;

    /**
     * The listener is read at bind time, so rows bound after this call get the new one, whether it
     * is set before or after the data.
     */
    public void setOnItemClickListener(ItemDataClickListener listener) {
        this.mListener = listener;
    }

    /**
     * With refresh false the items are appended, so 4 held plus 3 given shows 7 rows; with refresh
     * true the 3 replace them. The whole list is redrawn either way.
     */
    public void setData(List<ItemData> data, boolean refresh) {
        if (refresh) {
            mDataSet.clear();
        }

        mDataSet.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;

        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case ItemData.ITEM_TYPE_PARENT:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_drawe_parent, viewGroup, false);
                viewHolder = new ParentViewHolder(v);
                break;
            case ItemData.ITEM_TYPE_CHILD:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_drawe_content_item, viewGroup, false);
                viewHolder = new ChildViewHolder(v);
                break;
            // A type other than the two constants still gets a child layout and holder, so
            // creation never returns null.
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_drawe_content_item, viewGroup, false);
                viewHolder = new ChildViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Parent rows get no listener. Items of any other type are never bound.
        switch (getItemViewType(position)) {
            case ItemData.ITEM_TYPE_PARENT:
                viewHolder.bindView(mDataSet.get(position), null);
                break;

            case ItemData.ITEM_TYPE_CHILD:
                viewHolder.bindView(mDataSet.get(position), mListener);
                break;

            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView and onBindViewHolder both call this per position, so the stored type drives
        // both switches.
        return mDataSet.get(position).getType();
    }
}
