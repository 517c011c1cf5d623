package cn.zalvovo.wifimanager.home.views.recyclerview;

import android.view.View;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

public class ParentViewHolder extends BaseViewHolder {
    private TextView mHeaderText;

    public ParentViewHolder(View itemView) {
        super(itemView);
        mHeaderText = (TextView) itemView.findViewById(R.id.home_drawer_parent);
    }

    @Override
    public void bindView(ItemData data, ItemDataClickListener listener) {

        // The header text is the group's name; the listener is not used.
        mHeaderText.setText(data.getGroupName());
    }
}
