/*
 * Shows the disclaimer page from fragment_dis_claiment and closes it when the back image is
 * tapped, by popping the fragment manager's back stack.
 */
package cn.zalvovo.wifimanager.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.BaseFragment;

/**
 * 免责声明: its back image returns to the page below.
 */
public class DisClaimentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dis_claiment, container, false);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
