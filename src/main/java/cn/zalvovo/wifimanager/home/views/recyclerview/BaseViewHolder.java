/*
 * Common holder base that lets one adapter bind parent and child rows through a single bindView
 * call.
 */
package cn.zalvovo.wifimanager.home.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder{

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(ItemData data, ItemDataClickListener listener);
}
