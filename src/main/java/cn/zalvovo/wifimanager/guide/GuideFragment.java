/*
 * Shows the first-run guide: a checkbox gates the go button, and the protocol link opens
 * UserProtocolFragment over the R.id.main container. Tapping go writes isFirstIn = false to
 * first_pref, calls MainActivity.init, then removes this fragment by FRAGEMNT_TAG. Both handlers
 * follow commitAllowingStateLoss with executePendingTransactions, so the change takes effect
 * before the handler returns.
 */
package cn.zalvovo.wifimanager.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zalvovo.wifimanager.MainActivity;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.BaseFragment;

public class GuideFragment extends BaseFragment {

    /**
     * Tag the host must use when adding this fragment; the go handler finds the fragment by it in
     * order to remove it.
     */
    public static final String FRAGEMNT_TAG = "GuideFrament";

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private TextView mTvProtocol;

    private Button mGo;

    private CheckBox mCbFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, null);
        initViews(view);
        setListener();
        return view;
    }

    private void initViews(View contentView) {
        mTvProtocol = (TextView) contentView.findViewById(R.id.tv_user_protocol);
        mGo = (Button) contentView.findViewById(R.id.btn_go_home);
        mCbFlag = (CheckBox) contentView.findViewById(R.id.cb_start_page);
    }

    private void setListener() {
        mCbFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Go stays usable only while the box is checked; unchecking disables it again.
                if (isChecked) {
                    mGo.setEnabled(true);
                } else {
                    mGo.setEnabled(false);
                }
            }
        });

        mGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling before anything else keeps a repeated tap from running init and the
                // removal twice.
                mGo.setEnabled(false);
                setGuided();

                // The cast requires the host to be MainActivity; any other host throws
                // ClassCastException, which this handler does not catch.
                MainActivity parentActivity = (MainActivity) getActivity();
                parentActivity.init();
                FragmentManager fragmentManager = parentActivity.getSupportFragmentManager();
                Fragment guideFragment = fragmentManager.findFragmentByTag(FRAGEMNT_TAG);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(guideFragment);
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        });

        mTvProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception, such as a null activity after detachment, is swallowed, so the
                // tap simply does nothing.
                try {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    Fragment user = fragmentManager.findFragmentByTag(UserProtocolFragment.FRAGEMNT_TAG);

                    // Adding only when no fragment holds that tag keeps repeated taps from
                    // stacking several protocol pages.
                    if (user == null) {
                        Fragment protocolFragment = new UserProtocolFragment();

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.main, protocolFragment, UserProtocolFragment.FRAGEMNT_TAG);
                        transaction.commitAllowingStateLoss();
                        fragmentManager.executePendingTransactions();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Marks the guide as done by setting isFirstIn to false in first_pref; commit writes
     * synchronously and blocks until the value is stored.
     */
    private void setGuided() {
        SharedPreferences preferences = getActivity().getSharedPreferences(
                SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

}
