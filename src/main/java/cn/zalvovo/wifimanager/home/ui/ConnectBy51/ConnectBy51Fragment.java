package cn.zalvovo.wifimanager.home.ui.ConnectBy51;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.wifi.api.FalconWifiConnector;
import cn.zalvovo.wifi.api.FalconWifiUtil;
import cn.zalvovo.wifi.api.connector.WifiState;
import cn.zalvovo.wifi.api.connector.wifi.SupplicantChangedListener;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifi.api.util.OnWifiAvaliableListener;
import cn.zalvovo.wifi.api.util.WifiConnectUtil;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.BaseFragment;
import cn.zalvovo.wifimanager.commutil.FilterCode;
import cn.zalvovo.wifimanager.commutil.FilterFactory;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 51帮你连: shows the open networks in range a batch at a time and tries them one by one until
 * one reaches the internet. Each row shows its ItemState; the bar shows how far the batch got.
 */
public class ConnectBy51Fragment extends BaseFragment {
    private static final int PAGE_SIZE = 5;

    private NumberProgressBar mProgressBar;
    private ConnectBy51Adapter mAdapter;
    private View mConnectNext;
    private List<ConnectBy51ItemEntity> mItems = new ArrayList<ConnectBy51ItemEntity>();
    private int mPage = 0;
    /** The row being tried, -1 when nothing is tried. */
    private int mTrying = -1;

    private SupplicantChangedListener mStateListener = new SupplicantChangedListener() {
        @Override
        public void onStateChange(Context context, WifiState state, WiFiScanResult result) {
            if (mTrying < 0) {
                return;
            }
            final int trying = mTrying;
            switch (state) {
                case CONNECTED:
                    FalconWifiUtil.isWiFiAvailable(context, new OnWifiAvaliableListener() {
                        @Override
                        public void onFinish(boolean isAvalible) {
                            if (trying != mTrying) {
                                return;
                            }
                            if (isAvalible) {
                                setState(trying, ItemState.CONNECTSUCCESS);
                                mProgressBar.setProgress(100);
                                stopTrying();
                            } else {
                                tryNext();
                            }
                        }
                    });
                    break;
                case AUTHENTICATING_FAILD:
                case DISCONNECTED:
                case INACTIVE:
                    tryNext();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_51connect, container, false);
        mProgressBar = (NumberProgressBar) view.findViewById(R.id.fragment_51connect_numberProgressBar);
        mProgressBar.setMax(100);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.fragment_51connect_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = new ConnectBy51Adapter();
        list.setAdapter(mAdapter);
        mConnectNext = view.findViewById(R.id.fragment_51connect_connect_next);
        view.findViewById(R.id.fragment_51connect_change_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage++;
                showPage();
            }
        });
        view.findViewById(R.id.fragment_51connect_connect_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrying < 0 && !mItems.isEmpty()) {
                    mConnectNext.setVisibility(View.VISIBLE);
                    tryNext();
                }
            }
        });
        mConnectNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryNext();
            }
        });
        FalconWifiConnector.getInstance().registerSupplicantChangedtListener(mStateListener);
        showPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        FalconWifiConnector.getInstance().unRegisterSupplicantChangedtListener(mStateListener);
        super.onDestroyView();
    }

    /** The batch mPage of the open networks, wrapping to the first batch past the end. */
    private void showPage() {
        stopTrying();
        List<WiFiScanResult> candidates = FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD);
        if (mPage * PAGE_SIZE >= candidates.size()) {
            mPage = 0;
        }
        mItems.clear();
        for (WiFiScanResult result : candidates.subList(mPage * PAGE_SIZE,
                Math.min(candidates.size(), (mPage + 1) * PAGE_SIZE))) {
            ConnectBy51ItemEntity item = new ConnectBy51ItemEntity();
            item.result = result;
            item.setState(ItemState.WAITTING);
            mItems.add(item);
        }
        mProgressBar.setProgress(0);
        mAdapter.setData(mItems, true);
    }

    /** Marks the row being tried as failed and tries the next one, if any. */
    private void tryNext() {
        if (mTrying >= 0) {
            setState(mTrying, ItemState.CONNECTFAILD);
        }
        mTrying++;
        mProgressBar.setProgress(mTrying * 100 / mItems.size());
        if (mTrying >= mItems.size()) {
            stopTrying();
            return;
        }
        setState(mTrying, ItemState.CONNECTING);
        if (!WifiConnectUtil.connectToWifi(getActivity(), mItems.get(mTrying).result)) {
            tryNext();
        }
    }

    private void stopTrying() {
        mTrying = -1;
        if (mConnectNext != null) {
            mConnectNext.setVisibility(View.GONE);
        }
    }

    private void setState(int index, ItemState state) {
        mItems.get(index).setState(state);
        mAdapter.notifyItemChanged(index);
    }
}
