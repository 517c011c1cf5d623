/*
 * Shows the user protocol page with a back arrow; tapping the arrow looks up the fragment under
 * FRAGEMNT_TAG and removes it, so the page must be added under that tag, as GuideFragment does.
 */
package cn.zalvovo.wifimanager.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.BaseFragment;

public class UserProtocolFragment extends BaseFragment {

    public static final String FRAGEMNT_TAG = "UserProtocolFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_protocol, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_back);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exceptions here, such as a null activity once detached, are swallowed, so the
                // back tap just does nothing.
                try {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment user = fragmentManager.findFragmentByTag(FRAGEMNT_TAG);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // executePendingTransactions makes the removal take effect before onClick
                    // returns.
                    transaction.remove(user);
                    transaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

}
