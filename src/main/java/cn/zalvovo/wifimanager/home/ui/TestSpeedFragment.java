/*
 * Shows a speed test screen for one network. onCreateView reads the SSID from the arguments and
 * inflates the layout once, init wires the views, and the start button runs WiFiUtil's speed test.
 * Each speed update rewrites the readout, moves the dashboard and picks a description string by
 * speed band. On pause or back, the last readout is handed to HomeFragment, which is found by
 * using its class name as the tag, so that fragment must be in the activity's fragment manager.
 */
package cn.zalvovo.wifimanager.home.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvovo.wifi.api.util.OnSpeedTestingListener;
import cn.zalvovo.wifi.api.util.TestDuration;
import cn.zalvovo.wifi.api.util.WiFiUtil;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.BaseFragment;
import cn.zalvovo.wifimanager.views.DashBoardView;

public class TestSpeedFragment extends BaseFragment{
    public final static String FRAGMENT_TAG = "TestSpeedFragment";
    private View mContentView;
    private TextView tv_show_speed;
    private ImageView actionBack;
    private TextView tv_speedcandowhat;
    private Button start;
    private DashBoardView dbv_testspeed;
    private TextView myssid;
    private String mSSID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null)
            mSSID = getArguments().getString("ssid");

        // The view is kept across calls, so when the fragment returns from the back stack the same
        // view, with its last speed text, is reused and init runs only once.
        if(mContentView == null){
            mContentView = inflater.inflate(R.layout.fragment_test_speed, container, false);
            init();
        }

        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        HomeFragment mHomeFragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // This runs on every pause, including when back() pops this fragment, so HomeFragment gets
        // the readout text as it stands, with the label in front.
        mHomeFragment.setSpeedStr("网速:"+tv_show_speed.getText().toString());
    }

    private void back() {
        FragmentActivity activity = getActivity();
        HomeFragment mHomeFragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        mHomeFragment.setSpeedStr("网速:"+tv_show_speed.getText().toString());
        if (activity != null) {
            try {
                activity.getSupportFragmentManager().popBackStack();
            } catch (IllegalStateException ignore) {
                            /* There's no way to avoid getting this if saveInstanceState has already been called. */
            }
        }
    }

    private void init() {
        tv_show_speed = (TextView) mContentView.findViewById(R.id.tv_show_speed);
        actionBack = (ImageView) mContentView.findViewById(R.id.iv_testspeed_back);
        tv_speedcandowhat = (TextView) mContentView.findViewById(R.id.tv_speedcandowhat);

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        start = (Button) mContentView.findViewById(R.id.btn_start_test_speed);
        dbv_testspeed = (DashBoardView) mContentView.findViewById(R.id.dbv_testspeed);

        myssid = (TextView) mContentView.findViewById(R.id.tv_myssid);
        // mSSID is read in onCreateView before init runs, so the label shows the argument; with no
        // arguments it stays null and the label shows nothing.
        myssid.setText(mSSID);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动测速
                WiFiUtil.getInstance().startSpeedTest(getActivity(), TestDuration.LONG, new OnSpeedTestingListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSpeedChanged(int speed) {
                        // The int is cast to float only for display, so 42 shows as 42.0KB/s.
                        tv_show_speed.setText((float) speed + "KB/s");

                        dbv_testspeed.show(speed);
                        // The bands are half-open: 5 gives level one, 10 gives level two, and 150
                        // or more gives level five. A speed of 0 or below matches no band and
                        // leaves the previous text.
                        if (speed > 0 && speed < 10) {
                            tv_speedcandowhat.setText(R.string.wifi_speedlevelone);
                        } else if (speed >= 10 && speed < 50) {
                            tv_speedcandowhat.setText(R.string.wifi_speedleveltwo);
                        } else if (speed >= 50 && speed < 100) {
                            tv_speedcandowhat.setText(R.string.wifi_speedlevelthree);
                        } else if (speed >= 100 && speed < 150) {
                            tv_speedcandowhat.setText(R.string.wifi_speedlevelfour);
                        } else if (speed >= 150) {
                            tv_speedcandowhat.setText(R.string.wifi_speedlevelfive);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int code) {

                    }
                });
            }
        });

    }
}
