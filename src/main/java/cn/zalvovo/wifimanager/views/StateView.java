/*
 * Shows the progress of connecting to one Wi-Fi network and, when the attempt ends badly, a dialog
 * with two buttons. start names the network and runs a timer. Each tick raises a progress value
 * that a handler pushes to the bar. Supplicant state events, registered in the constructor, change
 * the status text and store the current state, which caps how far that value may climb. On
 * CONNECTED the view checks whether the network reaches the internet. It then either reports
 * success to the ConnectedListener or shows a dialog whose buttons hand the resulting ConnectCode
 * to OnStateDialogItemClickListener. onDestroy removes the registration and stops the timer.
 */
package cn.zalvovo.wifimanager.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.wifi.api.FalconWifiConnector;
import cn.zalvovo.wifi.api.FalconWifiUtil;
import cn.zalvovo.wifi.api.connector.WifiState;
import cn.zalvovo.wifi.api.connector.wifi.SupplicantChangedListener;
import cn.zalvovo.wifi.api.controller.SupplicantUnlocker;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifi.api.util.OnWifiAvaliableListener;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.base.ConnectedListener;
import cn.zalvovo.wifimanager.commutil.CommonUtils;
import cn.zalvovo.wifimanager.commutil.ConnectCode;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class StateView extends FrameLayout
{

    private NumberProgressBar mProgressBar;
    private TextView mStateText;// 显示连接的状态
    private TextView mNameTxt;// 连接的ssid
    /**
     * Progress from 0 to 100. doWork raises it on the timer thread, the handler shows it, and
     * stopTimer resets it to 0.
     */
    private int index = 0;
    private Message msg = null;
    private ImageView mImage = null;
    private ConnectedListener linstener;// 是否连接成功的回调接口
    /**
     * Last supplicant state seen. It sets the ceiling doWork lets index reach.
     */
    private WifiState mWifiState = null;// 当前的wifi状态
    private TimerTask task = null;// 定时器的任务
    private Timer timer = null;// 定时器
    private LinearLayout mDialog;// 弹出对话框
    private TextView mDialogContent, mDialogBtnLeft, mDialogBtnRight;
    private LinearLayout mLinearProgressBar;
    private WiFiScanResult entity = null;
    private OnStateDialogItemClickListener dialogListener;// 对话框的点击监听事件
    private OnWifiAvaliableListener mOnWifiAvaliableListener = null;
    /**
     * Receives the result of the web-login check that runs after the internet check fails.
     */
    private ConnectedListener isLoginListener;
    /**
     * Outcome of the current run. It is UNKNOWN while connecting, and otherwise it is the code the
     * dialog buttons pass on. Any other value makes showProgressBar and the state listener do
     * nothing until start resets it.
     */
    private ConnectCode mConnectCode = ConnectCode.UNKNOWN;
    private Button btnLeft,btnRight;
    // 定时器的控制
    private Handler mHandler = new Handler()
    {
        // Runs on the looper of the thread that built the view, so the timer thread reaches the
        // bar only through this handler. A what of 0 shows index, and 1 stops the timer once index
        // reaches 100.
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    mProgressBar.setProgress(index);
                    break;
                case 1:
                    stopTimer();
                    break;

            }
        }

    };
    private SupplicantChangedListener mSupplicantChangedListener;

    public StateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
        // Registers once for the life of the view; onDestroy removes the registration.
        registStateListener();
    }

    @SuppressLint("ResourceAsColor")
	private void init(Context context)
    {
        LayoutInflater.from(getContext()).inflate(R.layout.state_view, this);
        mProgressBar = (NumberProgressBar) findViewById(R.id.state_progress);
        mStateText = (TextView) findViewById(R.id.state_text);
        mNameTxt = (TextView) findViewById(R.id.state_view_left);
        mImage = (ImageView) findViewById(R.id.state_view_right);
        mDialog = (LinearLayout) findViewById(R.id.stateview_linear_dialog);
        mLinearProgressBar = (LinearLayout) findViewById(R.id.stateview_linear_progress);
        mProgressBar.setMax(100);
        mProgressBar.setReachedBarColor(Color.parseColor("#5ec482"));
        mDialogContent = (TextView) findViewById(R.id.state_fail);
        mDialogBtnLeft = (Button) findViewById(R.id.btn_left);
        mDialogBtnRight = (Button) findViewById(R.id.btn_right);
    }

    // 显示对话框
    private void showDialog(int drawableID, String content, String btnLeftStr, String btnRightStr)
    {

        // The dialog and the progress panel share one space, so showing one hides the other.
        mDialog.setVisibility(View.VISIBLE);
        mLinearProgressBar.setVisibility(View.GONE);
        mImage.setImageResource(drawableID);
        mDialogContent.setText(content);
        mDialogBtnLeft.setText(btnLeftStr);
        mDialogBtnRight.setText(btnRightStr);
    }

    /**
     * Hides both panels; it is called once the network has proved reachable.
     */
    private void dissView()
    {
        mDialog.setVisibility(View.GONE);
        mLinearProgressBar.setVisibility(View.GONE);
    }

    // 显示进度条
    private void showProgressBar()
    {
        // Acts only while no outcome is set, so a later state event cannot cover a dialog that is
        // already shown.
        if (mConnectCode == ConnectCode.UNKNOWN)
        {
            mDialog.setVisibility(View.GONE);
            mLinearProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setLinstener(ConnectedListener linstener)
    {
        this.linstener = linstener;
    }

    public void setDialogListener(OnStateDialogItemClickListener dialogListener)
    {
        this.dialogListener = dialogListener;
    }

    /**
     * 根据连接状态开启定时器
     * 
     * @param entity
     */
    public void start(final WiFiScanResult entity)
    {
        this.entity = entity;
        mNameTxt.setText(entity.ssid);
        mStateText.setText("连接中...");
        // Resetting the code to UNKNOWN before showProgressBar lets a new run replace a dialog
        // left from the previous run and lets state events act again.
        mConnectCode = ConnectCode.UNKNOWN;
        showProgressBar();
        // Cancels any running timer and zeroes index. The check below therefore always passes, and
        // every run starts at 0.
        stopTimer();
        if (timer == null && task == null)
        {
            task = new TimerTask()
            {
                @Override
                public void run()
                {

                    if (msg == null)
                    {
                        msg = new Message();
                    } else
                    {
                        msg = Message.obtain();
                    }
                    // Below 100 it advances and shows the progress. At 100 it asks the handler to
                    // stop the timer. It reaches 100 only while mWifiState is null, because with
                    // any state set doWork stops at 85 or below.
                    if (index < 100)
                    {
                        doWork();
                        sendMessage(0);
                    } else
                    {
                        sendMessage(1);
                    }
                }
            };

            // Uses a daemon timer whose first tick comes after 10 ms and the rest every 120 ms.
            // With no state reported, index reaches 100 after 100 ticks, about 12 s.
            timer = new Timer(true);
            timer.schedule(task, 10, 120);
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(int what)
    {
        // Either branch yields a new Message for every send.
        if (msg == null)
        {
            msg = new Message();
        } else
        {
            msg = Message.obtain();
        }
        msg.what = what;
        mHandler.sendMessage(msg);
    }

    /**
     * 关闭定时器
     */
    private void stopTimer()
    {
        index = 0;
        mProgressBar.setProgress(0);
        // start sets task and timer together and this clears them together. Zeroing index and the
        // bar happens even when no timer runs.
        if (task != null && timer != null)
        {
            task.cancel();
            task = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public boolean isConneting()
    {
        // True from start until the timer is stopped by success, by failure, by reaching 100 or by
        // onDestroy.
        return task != null || timer != null;
    }

    // 进度条的进度控制
    private synchronized void doWork()
    {
    	
        if (mWifiState != null)
        {
            // Each state lets index climb by one per tick up to a ceiling: 21 while CONNECTING, 41
            // while AUTHENTICATING, 61 while OBTAINING_IPADDR, and 85 for CONNECTED, DISCONNECTED
            // and AUTHENTICATING_FAILD. For example, at 20 while CONNECTING one tick gives 21, and
            // further ticks leave it there. States not listed add nothing.
            switch (mWifiState)
            {
                case CONNECTING:
                    if (index <= 20)
                    {
                        index += 1;
                    }
                    break;
                case AUTHENTICATING:
                    if (index <= 40)
                    {
                        index += 1;
                    }
                    break;
                case OBTAINING_IPADDR:
                    if (index <= 60)
                    {
                        index += 1;

                    }
                    break;
                case CONNECTED:
                    if (index < 85)
                    {
                        index += 1;
                    }
                    break;
                case DISCONNECTED:
                    if (index < 85)
                    {
                        index += 1;
                    }
                    break;
                case AUTHENTICATING_FAILD:
                    if (index < 85)
                    {
                        index += 1;
                    }
                    break;
            }
        } else
        {
            // With no state seen yet, the value keeps growing up to the 100 checked in the timer
            // task.
            index += 1;
        }

    }

    // 注册wifi状态监听器
    private void registStateListener()
    {

        isLoginListener = new ConnectedListener()
        {

            @Override
            public void connected(boolean conneted)
            {
                // Reached after the internet check has failed. True sets NEED_PASPASSWORD and
                // false sets NET_UNABLE, and each shows its own dialog text and button labels.
                if (conneted)
                {
                    mConnectCode = ConnectCode.NEED_PASPASSWORD;
                    showDialog(R.drawable.picture_safe_bad,
                            mNameTxt.getContext().getResources()
                                    .getString(R.string.wifi_state_needpassword),
                            mNameTxt.getContext().getResources()
                                    .getString(R.string.wifi_state_tologin),
                            mNameTxt.getContext().getResources()
                                    .getString(R.string.wifi_state_tryother));
                } else
                {
                    mConnectCode = ConnectCode.NET_UNABLE;
                    showDialog(R.drawable.picture_safe_bad,
                            mNameTxt.getContext().getResources()
                                    .getString(R.string.wifi_state_cannotwork),
                            mNameTxt.getContext().getResources()
                                    .getString(R.string.wifi_state_tryagain),
                            mNameTxt.getContext().getResources()
                                    .getString(R.string.wifi_state_tryother));
                }

            }
        };

        mOnWifiAvaliableListener = new OnWifiAvaliableListener()
        {

            @Override
            public void onFinish(boolean isAvalible)
            {
                // On success it stops the timer and reports to linstener, which setLinstener must
                // have set, then hides both panels. On failure CommonUtils.isLoginWeb reports
                // through isLoginListener.
                if (isAvalible)
                {
                    stopTimer();
                    linstener.connected(true);
                    dissView();
                } else
                {
                    CommonUtils.isLoginWeb(mNameTxt.getContext(), isLoginListener);
                }
            }
        };

        mSupplicantChangedListener = new SupplicantChangedListener()
        {

            @Override
            public synchronized void onStateChange(Context context, WifiState stated,
                    WiFiScanResult result)
            {

                // Ignores events once an outcome is set and when no run is active, since task is
                // null outside a running start.
                if (mConnectCode == ConnectCode.UNKNOWN && task!=null)
                {
                    switch (stated)
                    {
                        case CONNECTING:
                            showProgressBar();
                            // Storing each handled state raises the ceiling doWork climbs toward.
                            if (mWifiState != stated)
                                mWifiState = stated;
                            break;
                        case AUTHENTICATING:
                            showProgressBar();
                            mStateText.setText("正在验证...");
                            if (mWifiState != stated)
                                mWifiState = stated;
                            break;
                        case OBTAINING_IPADDR:
                            showProgressBar();
                            mStateText.setText("正在获取IP...");
                            if (mWifiState != stated)
                                mWifiState = stated;
                            break;
                        case CONNECTED:
                            showProgressBar();
                            mStateText.setText("正在检测能否上网...");
                            if (mWifiState != stated)
                                mWifiState = stated;
                            // Starts the internet check; its result arrives in
                            // mOnWifiAvaliableListener.
                            FalconWifiUtil.isWiFiAvailable(mNameTxt.getContext(),
                                    mOnWifiAvaliableListener);
                            break;
                        case AUTHENTICATING_FAILD:
                            // Failure sets CONNECT_FAIL, which blocks further events and the
                            // progress panel. It then shows the retry dialog and stops the timer.
                            mConnectCode = ConnectCode.CONNECT_FAIL;
                            showDialog(
                                    R.drawable.picture_safe_bad,
                                    mNameTxt.getContext().getResources()
                                            .getString(R.string.wifi_state_faile),
                                    mNameTxt.getContext().getResources()
                                            .getString(R.string.wifi_state_tryagain),
                                    mNameTxt.getContext().getResources()
                                            .getString(R.string.wifi_state_tryother));
                            mStateText.setText("验证失败...");
                            // Replaces the text set just above, so the enum name is what stays
                            // shown.
                            mStateText.setText(stated.name());
                            if (mWifiState != stated)
                                mWifiState = stated;
                            stopTimer();
                            break;
                    }
                }
            }
        };

        // Registers with the connector's shared instance; onDestroy unregisters it.
        FalconWifiConnector.getInstance().registerSupplicantChangedtListener(
                mSupplicantChangedListener);

        mDialogBtnLeft.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Both buttons only pass on the current code. setDialogListener must have been
                // called before the dialog can be tapped.
                dialogListener.onLeft(mConnectCode);
            }
        });
        mDialogBtnRight.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialogListener.onRight(mConnectCode);
            }
        });

    }

    /**
     * 接口回调
     * 
     *
     */
    public interface OnStateDialogItemClickListener
    {

        /**
         * Receives the ConnectCode in force when the button is tapped, so one handler can branch
         * on CONNECT_FAIL, NEED_PASPASSWORD or NET_UNABLE.
         */
        public void onLeft(ConnectCode connectCode);

        public void onRight(ConnectCode connectCode);
    }

    public void onDestroy()
    {
        // Removes the listener added in the constructor, so later supplicant events no longer
        // reach this view. It then calls the unlocker's onDestry and stops the timer.
        FalconWifiConnector.getInstance().unRegisterSupplicantChangedtListener(
                mSupplicantChangedListener);
        SupplicantUnlocker.getInstance().onDestry();
        stopTimer();

    }

}
