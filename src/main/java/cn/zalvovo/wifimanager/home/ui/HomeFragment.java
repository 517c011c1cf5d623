/*
 * Drives the home screen of a Wi-Fi connection app, showing the scanned network list, the current
 * connection and the state of the Wi-Fi switch. Scan callbacks from FalconWifiConnector fill the
 * RecyclerAdapter and choose which of the fail panel, ConnectedView or StateView is visible.
 * Tapping a list item or the header button goes through ItemConnect, which records the tried entry
 * in mTryEntity and lets StateView track the attempt. StateView's dialog callbacks either retry
 * that entry or move on through the filtered lists that FilterFactory holds. An ad popup and a
 * header sized to the screen width are set up once, when the view is created.
 */
package cn.zalvovo.wifimanager.home.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvovo.wifi.ad.FalconAdPlatform;
import cn.zalvovo.wifi.ad.IFalconAdCallback;
import cn.zalvovo.wifi.api.FalconWifiConnector;
import cn.zalvovo.wifi.api.FalconWifiMap;
import cn.zalvovo.wifi.api.FalconWifiUtil;
import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.connector.WiFiListType;
import cn.zalvovo.wifi.api.connector.wifi.ScanResultListener;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifi.api.util.CmccConnect;
import cn.zalvovo.wifi.api.util.OnWifiAvaliableListener;
import cn.zalvovo.wifi.api.util.WifiConnectUtil;
import cn.zalvovo.wifimanager.MainActivity;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.alarm.HeartTimerManager;
import cn.zalvovo.wifimanager.base.BaseFragment;
import cn.zalvovo.wifimanager.base.ConnectedListener;
import cn.zalvovo.wifimanager.commutil.CmccControl;
import cn.zalvovo.wifimanager.commutil.CommonUtils;
import cn.zalvovo.wifimanager.commutil.ConnectCode;
import cn.zalvovo.wifimanager.commutil.FilterCode;
import cn.zalvovo.wifimanager.commutil.FilterFactory;
import cn.zalvovo.wifimanager.commutil.OperatorsCode;
import cn.zalvovo.wifimanager.commutil.WifiUtil;
import cn.zalvovo.wifimanager.home.controller.WiFiDataController;
import cn.zalvovo.wifimanager.home.ui.ConnectBy51.ConnectBy51Fragment;
import cn.zalvovo.wifimanager.home.views.recyclerview.ItemDataClickListener;
import cn.zalvovo.wifimanager.home.views.recyclerview.RecyclerAdapter;
import cn.zalvovo.wifi.ad.util.DeviceUtil;
import cn.zalvovo.wifimanager.utils.TDReporter;
import cn.zalvovo.wifimanager.utils.Toaster;
import cn.zalvovo.wifimanager.views.ConnectedView;
import cn.zalvovo.wifimanager.views.GeneralDialog;
import cn.zalvovo.wifimanager.drawlayout.views.RevealLayout;
import cn.zalvovo.wifimanager.views.StateView;

import com.norvolor.appupdate.activity.Update;

import java.util.List;

/**
 * 首页Fragment 
 */
public class HomeFragment extends BaseFragment {
    private RecyclerView mListView;
    private RecyclerAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private ConnectedView mConnectedview;
    /**
     * SSID of the connected network found by the last scan, or "" once a scan finds none; the
     * label is refreshed only when this value changes.
     */
    private String mSSid;
    private SharedPreferences mSharedPreferences;
    private StateView mStateView;
    private LinearLayout mConnectFail;
    private RevealLayout mUnopenWifiLayout;
    private TextView mUnopenWifi;
    private TextView mCloseWifiHead;
    private RelativeLayout mWifiListContainner;
    private TextView m51Connect;

    /**
     * Registered in onResume and removed in onDestroy, so scan results and Wi-Fi switch changes
     * only reach this screen while it is alive.
     */
    private ScanResultListener scanResultListener = new ScanResultListener() {
        public void scanResult(Context context,
                               List<WiFiScanResult> results) {
            // A null or empty scan changes nothing, so the loading page shown by judgeNetWorkState
            // stays up until a non-empty scan arrives.
            if (results != null && results.size() > 0) {
                // With any known access points the list gets WiFiDataController's interacted data;
                // otherwise it gets the data meant for devices with no network.
                if (FalconWiFiAccesspointController.getInstance()
                        .getAllAsscesspoint().size() != 0)
                    mAdapter.setData(WiFiDataController.getInteractedData(results), true);
                else
                    mAdapter.setData(WiFiDataController.getNoneNetWorkData(results), true);
                boolean isConnect = false;
                boolean isFree = false;
                // Only the first connected entry counts: the loop stops there and records whether
                // that network is open.
                for (WiFiScanResult result : results) {// 遍历看是否有已连接的WIFI
                    if (result.isConnected()) {
                        if (!result.ssid.equals(mSSid)) {
                            mSSid = result.ssid;
                            mConnectedview.setConnectedWifiName(mSSid);
                        }
                        isConnect = true;
                        // While StateView reports an attempt in progress the panels are left
                        // alone, so a scan cannot hide the progress view partway through.
                        if (!mStateView.isConneting()) {
                            mConnectFail.setVisibility(View.GONE);
                            mConnectedview.setVisibility(View.VISIBLE);
                            mConnectedview.setSSID(mSSid, HomeFragment.this);
                        }
                        if (result.encryptionType == EncryptionType.None)
                            isFree = true;
                        break;
                    }
                }
                if (!isConnect) {
                    if (!mStateView.isConneting()) {
                        mConnectFail.setVisibility(View.VISIBLE);
                        mConnectedview.setVisibility(View.GONE);
                        mStateView.setVisibility(View.GONE);
                        // Clearing mSSid makes the next connected scan count as a change, so the
                        // name is set again.
                        mSSid = "";
                        mConnectedview.setConnectedWifiName(mSSid);
                        // The onClick handler compares the button text with "智能连接" exactly, so the
                        // text is reset before one of the two labels is chosen.
                        m51Connect.setText("");//默认写成这样，是为了几个判断不会错！！！
                        // The label depends on the access point count: any known access points
                        // give "智能连接" (connect to a recommended network), none give "51帮你连" (open
                        // ConnectBy51Fragment).
                        if (FalconWiFiAccesspointController.getInstance().getAllAsscesspoint().size() != 0)
                            m51Connect.setText("智能连接");
                        else
                            m51Connect.setText("51帮你连");
                    }
                } else {
                    // For an encrypted connection the connected view is forced visible and
                    // StateView hidden even during an attempt; open networks keep the earlier
                    // handling only.
                    if (!isFree) {
                        mConnectFail.setVisibility(View.GONE);
                        mConnectedview.setVisibility(View.VISIBLE);
                        mStateView.setVisibility(View.GONE);
                        mConnectedview.setConnectedWifiName(mSSid);
                    }
                }
                // Closes the loading page that judgeNetWorkState opened with showLoadingPage.
                closeLoadingPage();
            }
        }

        public void wifiSwitchState(int state) {
            // Only WIFI_STATE_DISABLED shows the Wi-Fi-off panel; every other state, enabling
            // included, hides it with the wifi_fail text.
            if (state == WifiManager.WIFI_STATE_DISABLED) {// 如果WiFi关闭
                showWifiEnableState(true, getResources().getString(R.string.wifi_state_close));
            } else {
                showWifiEnableState(false, getResources().getString(R.string.wifi_fail));
            }
        }

    };


    /**
     * 关闭WiFi提示连接状态
     *
     * @param isShow isWiFiOFF// 如果WiFi关闭
     */
    private void showWifiEnableState(boolean isShow, String content) {
        // The fail panel is toggled only while StateView is hidden, so an attempt in progress
        // keeps its own view.
        if (mStateView.getVisibility() != View.VISIBLE)
            mConnectFail.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mConnectedview.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mWifiListContainner.setVisibility(isShow ? View.GONE : View.VISIBLE);
        m51Connect.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mUnopenWifiLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The same text goes to the turn-on-Wi-Fi button and to the fail panel heading.
        mUnopenWifi.setText(content);
        mCloseWifiHead.setText(content);
        // When Wi-Fi is on (isShow false) the connected view has just been made visible, so
        // StateView is hidden here.
        if (mConnectedview.getVisibility() == View.VISIBLE)
            mStateView.setVisibility(View.GONE);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // One listener serves every clickable view in init; it switches on the view id.
                case R.id.home_map_iv: {//地图模式
                    FalconWifiMap.getInstance().startMapActivity(v.getContext());//启动地图
                    break;
                }
                case R.id.home_user_iv: {//个人中心
                    // The activity can be null while the fragment is detached, so the drawer is
                    // opened only when it is present.
                    MainActivity aty = (MainActivity) getActivity();
                    if (aty != null) {
                        aty.openDrawer();
                    }

                    break;
                }
                case R.id.home_fragment_set_wifi: {
                    // Only turns Wi-Fi on; the panels change later, through wifiSwitchState in the
                    // scan listener.
                    WifiUtil.setWifiEnabled(v.getContext(), true);
                    break;
                }

                case R.id.home_connect_51connect: {//51帮你连or智能连接
                    // Works on the label set in scanResult: with "智能连接" it connects to the first
                    // recommended entry whose SSID is not an operator hotspot, and does nothing if
                    // every entry is one.
                    if (m51Connect.getText().equals("智能连接")) {
                        List<WiFiScanResult> results = FilterFactory.getInstance().getData(FilterCode.RECOMMEND);
                        for (WiFiScanResult result : results) {
                            // 跳过运营商热点
                            if (!OperatorsCode.isContainsOperators(result.ssid)) {
                                ItemConnect(result, v);
                                return;
                            }
                        }
                    } else { //51帮你连
                        startFragment(new ConnectBy51Fragment());
                    }
                    return;

                }
            }
        }

    };
    /**
     * The entry of the current or latest connection attempt; StateView's retry and next-network
     * handlers and the connected callback read it.
     */
    private WiFiScanResult mTryEntity;
    /**
     * Called once StateView reports a connection, with the entry that was tried.
     */
    private OnConnectedListener mConnectListener = new OnConnectedListener() {
        @Override
        public void onConnected(Context context, WiFiScanResult result) {
            requestOpinion(context, result);
        }
    };

    public HomeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.home_fragment, null);
        init(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // The fragment shows the connected view when the check reports Wi-Fi as usable; the null
        // check skips this when the views have not been bound.
        if (mConnectFail != null)
            FalconWifiUtil.isWiFiAvailable(getActivity(), new OnWifiAvaliableListener() {
                @Override
                public void onFinish(boolean isAvalible) {
                    if (isAvalible) {
                        mConnectFail.setVisibility(View.GONE);
                        mConnectedview.setVisibility(View.VISIBLE);
                        mStateView.setVisibility(View.GONE);
                    }
                }
            });
        // Listens for the CONNECTABLE_NONE_EAP list type; scans requested in judgeNetWorkState
        // report through this listener.
        FalconWifiConnector.getInstance().registerScanResultListener(scanResultListener, WiFiListType.CONNECTABLE_NONE_EAP);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        FalconWifiConnector.getInstance().unRegisterScanResultListener(scanResultListener);
        // StateView is given its own teardown before the fragment's.
        mStateView.onDestroy();
        super.onDestroy();
    }

    private void init(View rootView) {
        rootView.findViewById(R.id.home_map_iv).setOnClickListener(mClickListener);
        // Read from the activity, so init must run while the fragment is attached.
        mSharedPreferences = getActivity().getSharedPreferences("wifiUserInfo", Context.MODE_PRIVATE);

        mConnectedview = (ConnectedView) rootView.findViewById(R.id.connectedview);
        mConnectedview.setSSID("", this);
        // StateView is bound before initWifiList, which sets its listeners.
        mStateView = (StateView) rootView.findViewById(R.id.stateview);
        mConnectFail = (LinearLayout) rootView.findViewById(R.id.home_connect_fail_linear);
        mUnopenWifi = (TextView) rootView.findViewById(R.id.home_fragment_set_wifi);
        mUnopenWifiLayout = (RevealLayout) rootView.findViewById(R.id.home_fragment_set_wifi_layout);
        mCloseWifiHead = (TextView) rootView.findViewById(R.id.home_connect_fail_tv);
        mWifiListContainner = (RelativeLayout) rootView.findViewById(R.id.loadingpage_containner);
        mUnopenWifi.setOnClickListener(mClickListener);
        rootView.findViewById(R.id.home_user_iv).setOnClickListener(mClickListener);
        m51Connect = (TextView) rootView.findViewById(R.id.home_connect_51connect);
        m51Connect.setOnClickListener(mClickListener);

        // Runs before initWifiList; it shows either the Wi-Fi-off panel or the loading page over
        // the list container.
        judgeNetWorkState(rootView.getContext());

        initWifiList(rootView);

        initHeadIcon(rootView);
        initPopupWindow(rootView);

    }

    /**
     * 这个是广告用的popupWindow
     * @param rootView
     */
    private void initPopupWindow(View rootView) {
        WebView webview = FalconAdPlatform.getInstance().getAdWebView(rootView.getContext());
        // The popup fills 90% of each screen side, for example 1080x1920 gives 972x1728.
        Integer[] sizes = DeviceUtil.getScreenSize(rootView.getContext());
        mPopupWindow = new PopupWindow(webview,
                sizes[0] * 9 / 10, sizes[1] * 9 / 10, true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置允许在外点击消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        FalconAdPlatform.getInstance().registerAdListener(new IFalconAdCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onWebViewFinish() {

            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onSucceed(boolean avaliable) {
                // The popup is shown only when the ad platform reports content, centred with a 20
                // px offset, and the whole window is dimmed to half alpha.
                if (avaliable) {
                    mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 20);
                    // 设置背景颜色变暗
                    changeBgAlpha(0.5f);

                }
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//关闭弹窗后，恢复之前状态
                // Undoes the dimming from onSucceed so the activity window is fully opaque again.
                changeBgAlpha(1f);
            }
        });
    }

    /**
     * 网速显示
     *
     * @param speedStr
     */
    public void setSpeedStr(String speedStr) {
        mConnectedview.setSpeed(speedStr);
    }

    //设置背景颜色
    private void changeBgAlpha(float alpha) {
        // The alpha is applied to the activity window's attributes, so it affects the whole screen
        // and not just this fragment.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Callback for a finished connection; the only one here is mConnectListener, which passes the
     * result to requestOpinion.
     */
    public interface OnConnectedListener {
        void onConnected(Context context, WiFiScanResult result);
    }


    /**
     * 连接指定WiFi并显示连接状态
     *
     * @param v
     */
    private void ItemConnect(WiFiScanResult entity, View v) {
        // Hides the fail and connected views and shows StateView, so the progress view cannot be
        // overwritten by scanResult, which checks isConneting.
        mConnectFail.setVisibility(View.GONE);
        mConnectedview.setVisibility(View.GONE);
        mStateView.setVisibility(View.VISIBLE);
        // Saved first so the StateView callbacks can retry this entry or skip past it in the
        // next-network rotation.
        mTryEntity = entity;
        mStateView.start(entity); //这一步检测是否有网等
        // A false return from connectToWifi only shows the unlock_null toast; StateView was
        // already started, and the report below is sent either way.
        if (!WifiConnectUtil.connectToWifi(v.getContext(), entity))
            Toaster.toast(getResources().getString(R.string.unlock_null));
        TDReporter.unlockByListItem(v.getContext());

    }

    /**
     * 发起CMCC连接
     */
    private void requestCMCCInterface(String ssid) {
        // The request step runs only until CmccControl reports an earlier one; later calls go
        // straight to connectCMCC, and a failed request does nothing.
        if ((!CmccControl.getInstance().hasRequest())) {//判断是否登录成功过，没有真的去登录
            CmccControl.getInstance().request(getActivity(), ssid, new CmccControl.RequestCMCCListener() {
                @Override
                public void success() {
                    connectCMCC();
                }

                @Override
                public void fail() {

                }
            });
        } else {
            connectCMCC();
        }
    }

    private void connectCMCC() {
        // The heartbeat timer runs only while the session is up: it starts on success and stops
        // when the session goes offline or fails, while a repeated connect leaves it unchanged.
        FalconWifiUtil.startCmccConnect(getActivity(), "YOUR_CMCC_ACCOUNT", "YOUR_CMCC_PASSWORD", new CmccConnect.CmccConnectStateListener() {
            @Override
            public void connectSuccess(String info) {
                HeartTimerManager.startHeartTimer(getActivity());
            }

            @Override
            public void offLine() {
                HeartTimerManager.stopHeartTimer();
            }

            @Override
            public void connectRepeat() {
            }

            @Override
            public void connectFail(String info) {
                HeartTimerManager.stopHeartTimer();
            }
        });
    }

    /**
     * 初始化WiFi列表
     *
     * @param rootView
     */
    private void initWifiList(View rootView) {
        mListView = (RecyclerView) rootView.findViewById(R.id.wifi_list);
        mListView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        mAdapter = new RecyclerAdapter();
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ItemDataClickListener() {
            @Override
            public void onItemClick(final WiFiScanResult result, final View v) {
                //如果是需要网络的 首先判断网络是否开启。
                if (FalconWiFiAccesspointController.getInstance().getAllAsscesspoint().size() > 0 &&
                        FilterFactory.getInstance().getData(FilterCode.NOT_RECOMMENDED).contains(result)) {
                    // The check is asynchronous, so the connect or the dialog happens in its
                    // callback, not at once.
                    FalconWifiUtil.isWiFiAvailable(v.getContext(), new OnWifiAvaliableListener() {
                        @Override
                        public void onFinish(boolean isAvalible) {
                            if (isAvalible) { //网络已经打开
                                //如果未连接进行连接
                                if (result.mDetailedState != NetworkInfo.DetailedState.CONNECTED) {
                                    ItemConnect(result, v);
                                } else { //已连接
                                    Toaster.toast(getResources().getString(R.string.wifi_connected));
                                }
                            } else {
                                // With no usable network the user is offered the system settings
                                // screen, and cancelling does nothing.
                                GeneralDialog.showDialog(v.getContext(), getResources().getString(R.string.open_mobile_data),
                                        new GeneralDialog.OnDialogItemClickListener() {
                                            @Override
                                            public void onSure() {
                                                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                            }
                        }
                    });
                } else { //不需要网络
                    //如果未连接进行连接
                    if (result.mDetailedState != NetworkInfo.DetailedState.CONNECTED) {
                        ItemConnect(result, v);
                    } else { //已连接
                        Toaster.toast(getResources().getString(R.string.wifi_connected));
                    }
                }
            }
        });
        // On a reported connection the progress view gives way to the connected view and the tried
        // entry goes to mConnectListener.
        mStateView.setLinstener(new ConnectedListener() {
            @Override
            public void connected(boolean isConnected) {
                mStateView.setVisibility(View.GONE);
                mConnectFail.setVisibility(View.GONE);
                mConnectedview.setVisibility(View.VISIBLE);
                mConnectListener.onConnected(getActivity(), mTryEntity);
            }
        });
        mStateView.setDialogListener(new StateView.OnStateDialogItemClickListener() {
            // Rotation positions in the PASSWORD_NET and NO_PASSWORD lists; they live in this
            // listener object and keep their values between dialog clicks.
            int passwordIndex = 0;
            int noPasswordIndex = 0;

            @Override
            public void onLeft(ConnectCode code) {
                switch (code) {
                    // NET_UNABLE retries the same entry and then falls through to the
                    // NEED_PASPASSWORD case, so it also opens the browser.
                    case NET_UNABLE:
                        HomeFragment.this.ItemConnect(mTryEntity, mStateView); //重试当前WiFi，之后继续打开浏览器
                    case NEED_PASPASSWORD: {//打开浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the URL in CommonUtils.URL_BAIDU in a browser, where the user can
                        // pass a login page for the network.
                        intent.setData(Uri.parse(CommonUtils.URL_BAIDU));
                        startActivity(intent);
                        break;
                    }
                    case CONNECT_FAIL:
                        HomeFragment.this.ItemConnect(mTryEntity, mStateView); //重试当前WiFi
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRight(ConnectCode code) {
                switch (code) {
                    case NEED_PASPASSWORD:
                    case CONNECT_FAIL:
                    case NET_UNABLE: {
                        WiFiScanResult nextResult;
                        // The list to rotate through depends on WifiUtil.isMobile: PASSWORD_NET
                        // when it holds, NO_PASSWORD otherwise.
                        if (WifiUtil.isMobile(getActivity())) {
                            nextResult = FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).get(passwordIndex);
                            // Entries are compared by SSID and security, as a scan builds new
                            // ones. When the entry at the current position is the one just tried,
                            // the next one (after the last, the first) is taken instead and the
                            // position is left pointing at it. Otherwise the position moves past
                            // the entry that is returned.
                            if (nextResult.match(mTryEntity.ssid, mTryEntity.encryptionType)) {
                                passwordIndex = (passwordIndex + 1) % FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).size();
                                nextResult = FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).get(passwordIndex);
                            } else {
                                passwordIndex++;
                            }
                            // Wraps the position after the plain increment; for example, with 3
                            // entries, position 2 and a different entry there, entry 2 is
                            // returned, the position becomes 3 and is reset to 0.
                            if (passwordIndex >= FilterFactory.getInstance().getData(FilterCode.PASSWORD_NET).size()) {
                                passwordIndex = 0;

                            }
                        } else {
                            nextResult = FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).get(noPasswordIndex);
                            // Same rotation as the password list: with 3 entries, position 1 and
                            // entry 1 matching the tried network, the position becomes 2 and entry
                            // 2 is returned.
                            if (nextResult.match(mTryEntity.ssid, mTryEntity.encryptionType)) {
                                noPasswordIndex = (noPasswordIndex + 1) % FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).size();
                                nextResult = FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).get(noPasswordIndex);
                            } else {
                                noPasswordIndex++;
                            }
                            if (noPasswordIndex >= FilterFactory.getInstance().getData(FilterCode.NO_PASSWORD).size()) {
                                noPasswordIndex = 0;
                            }
                        }
                        // The chosen entry goes through ItemConnect, so it becomes mTryEntity and
                        // the next click moves on from it.
                        HomeFragment.this.ItemConnect(nextResult, mStateView); //连接下一条

                        break;
                    }
                    default:
                        break;

                }
            }
        });
    }

    /**
     * 初始化头部Icon,动态设置，因为这个东西是要分不同的分辨率的
     *
     * @param rootView
     */
    private void initHeadIcon(View rootView) {
        ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.home_fragment_head);
        int width = CommonUtils.getScreenWidth(rootView.getContext());
        // The header keeps a 5:3 ratio to the screen width, for example 1080 px wide gives 648 px
        // high.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = width;
        params.height = params.width * 3 / 5;
        layout.setLayoutParams(params);
    }

    private void requestOpinion(Context context, WiFiScanResult result) {
        // The prompt built by Update.Opinion is shown only after connecting to an encrypted
        // network; open networks get none.
        if (result.encryptionType != EncryptionType.None) {
            new Update(context, R.drawable.ic_app_icon).Opinion(getResources().getString(R.string.app_name));
        }
    }

    /**
     * 判读整个网络状态，并且显示状态提示框
     */
    private void judgeNetWorkState(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The scan started here reports to scanResultListener once onResume has registered it.
        mWifiManager.startScan();
        if (!WifiUtil.isWifiEnabled(context)) {//如果WiFi关闭
            showWifiEnableState(true, context.getResources().getString(R.string.wifi_state_close));
        } else {
            // With Wi-Fi on, the list area shows a loading page until scanResult closes it.
            showLoadingPage(R.id.loadingpage_containner);

        }
    }


}
