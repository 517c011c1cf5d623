/*
 * Shows the detail page for one task, identified by the id and file path in the fragment
 * arguments, and moves the task through download, install and monitored use. The detail is fetched
 * from the API when the activity is created, and again on reload, on refresh and on a task-status
 * broadcast. Each successful fetch stores the task and rebinds the views. The action button's
 * label and color are set by bindView and also by the download-progress listener, which is
 * attached only between onResume and onPause. A click downloads, installs, starts the monitoring
 * service or opens a web task. A completed monitored task is saved in shared preferences and then
 * reported for credits.
 */
package com.altevan.moneysdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.api.SHExchangeApi;
import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.monitor.MonitorManager;
import com.altevan.moneysdk.monitor.MonitorSevice;
import com.altevan.moneysdk.monitor.TaskDetector;
import com.altevan.moneysdk.server.DownloadServer;
import com.altevan.moneysdk.server.InstallServer;
import com.altevan.moneysdk.server.ReportServer;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.server.impl.DownloadServerImpl;
import com.altevan.moneysdk.server.impl.InstallServerImpl;
import com.altevan.moneysdk.ui.dialog.CommonDialog;
import com.altevan.moneysdk.ui.gallery.ImageClickListener;
import com.altevan.moneysdk.ui.gallery.ScreenshotGallery;
import com.altevan.moneysdk.util.BroadCastUtil;
import com.altevan.moneysdk.util.DeviceUtil;
import com.altevan.moneysdk.util.ImageHelper;
import com.altevan.moneysdk.util.SharedPreferenceUtil;
import com.altevan.moneysdk.util.TaskFixUtil;
import com.altevan.moneysdk.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDetailFragment extends BaseFragment{
    public static final String FRAGMENT_STACKNAME = "com.altevan.fragment.TaskDetailFragment";
    /**fragment标识符*/
    public static final String FRAGMENT_TAG = "TaskDetailFragment";
    /**
     * Id read from the "taskid" argument; the detail request uses it, and the download listener
     * compares incoming tasks against it.
     */
    private int mTaskId;
    private ImageView ivBack;
    private ImageView mTaskDetailIcon;
    private TextView mTaskDetailName,mTaskDetailDesc,mFinishedAmount,mAppSize;
    private MultiColorTextView mTaskDetailReward;
    /**
     * Latest task returned by the detail request, null until the first success; bindView, the
     * click listener and startWebTask all read it.
     */
    private Task mTask;
    private LinearLayout mTagContainer;
    private Button mOpenTask;
    private ScreenshotGallery mSgScreenshots;
    private TextView mAppDesc;
    /**
     * Path from the "filePath" argument, copied onto every fetched task before it is bound.
     */
    private String mTaskFilePath;
    /** Kept for the task callbacks, which can arrive after the fragment is detached. */
    private Context mAppContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must return a bundle here, because args is dereferenced at once; the
        // fragment relies on being created with "taskid" and "filePath".
        Bundle args = getArguments();
        mTaskId = args.getInt("taskid");
        mTaskFilePath = args.getString("filePath");
        // Registered for the fragment's whole lifetime and unregistered in onDestroy, so status
        // broadcasts still trigger a refetch while the fragment is paused.
        BroadCastUtil.registRefreshTaskStatusReceiver(getActivity(),mRefreshTaskStatus);

    }
    @Override
    public void onResume() {
        super.onResume();
        // The same listener instance is added on every resume and removed in onPause, so progress
        // updates reach the button only while the fragment is in the foreground.
        ServerFactory.getServer(DownloadServer.class).addTaskChangedListener(mTaskStateChangedListener);
    }


    @Override
    public void onPause() {
        ServerFactory.getServer(DownloadServer.class).removeTaskChangedListener(mTaskStateChangedListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        BroadCastUtil.unregisterReceiver(getActivity(),mRefreshTaskStatus);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent view, so layout parameters on the layout's root element are
        // not applied.
        return inflater.inflate(R.layout.fragment_task_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request is made here, after initViews has run in onViewCreated, so the views
        // are already found when a result is bound.
        requestTaskLineDetail();
    }

    private void initViews(View contentView) {
        initHeadViews(contentView);
        mAppSize = (TextView) contentView.findViewById(R.id.tv_app_size);
        mTagContainer = (LinearLayout) contentView.findViewById(R.id.ll_tags);
        mSgScreenshots = (ScreenshotGallery) contentView.findViewById(R.id.sg_screenshot);
        mAppDesc = (TextView) contentView.findViewById(R.id.tv_app_desc);
        mOpenTask = (Button) contentView.findViewById(R.id.btn_detail_do);
        mOpenTask.setOnClickListener(mClickListener);
        mTaskDetailDesc = (TextView) contentView.findViewById(R.id.task_detail_desc_tv);
        ivBack = (ImageView) contentView.findViewById(R.id.iv_left_arrow);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

    }

    /**
     * 启动任务监控service,并监听任务结果
     *
     * @param task 任务
     */
    private void startTaskService(final Task task) {
        // The task travels to the service as a serializable extra under the "data" key.
        Intent intent = new Intent(getActivity(), MonitorSevice.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", task);
        intent.putExtras(bundle);
        getActivity().startService(intent);
        // Captured again on every start, before the callback is registered, so the completion path
        // has a context to save and report with.
        mAppContext = getActivity().getApplicationContext();
        // Each call registers a new callback with MonitorManager, including the retry started from
        // the failure dialog.
        MonitorManager.getInstance().addTaskCallBack(new MonitorManager.TaskCallBack() {
            @Override
            public void taskCompleted(Task task) {
                // The package-to-task entry is saved before reporting and removed only when the
                // report succeeds, so it stays stored if the report fails. The list is created
                // when none is stored yet.
                Map<String,Integer> taskMap = new HashMap<>();
                taskMap.put(task.packageName,task.task_id);
                List<Map<String,Integer>> recordList = SharedPreferenceUtil.getInfo(mAppContext,"task");
                if (recordList ==null){
                    recordList = new ArrayList<>();
                }
                recordList.add(taskMap);
                SharedPreferenceUtil.saveInfo(mAppContext,"task",recordList);
                reportCompleted(task);
            }

            @Override
            public void taskFailed(final Task task, final int leftTime) {
                // The dialog needs the hosting activity, so nothing is shown once the fragment is
                // detached; building it is posted to the UI thread.
                if (getActivity() !=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CommonDialog.Builder(getActivity()).title("提示").content("只要再使用" + leftTime + "秒" + task.task_name + "就可以获得" + task.task_reward + "金币哦！")
                                    .positiveText("继续完成").negativeText("残忍拒绝").cancelable(false)
                                    .callback(new CommonDialog.ButtonCallback() {
                                        @Override
                                        public void onNegative(CommonDialog dialog) {
                                            super.onNegative(dialog);
                                        }

                                        @Override
                                        public void onPositive(CommonDialog dialog) {
                                            super.onPositive(dialog);
                                            // The retried task carries the remaining time. For
                                            // example, leftTime 30 sends the service a task whose
                                            // seconds is 30, not the original value.
                                            task.seconds = leftTime;
                                            startTaskService(task);
                                        }
                                    }).show();
                        }
                    });
                }

            }
        });
    }

    private void initHeadViews(View contentView) {
        mTaskDetailIcon = (ImageView) contentView.findViewById(R.id.task_detail_icon);
        mTaskDetailName = (TextView) contentView.findViewById(R.id.task_detail_taskline_name);
        mTaskDetailReward = (MultiColorTextView) contentView.findViewById(R.id.task_detail_taskline_reward);
        mFinishedAmount = (TextView) contentView.findViewById(R.id.tv_detail_finished_amount);
    }

    /**
     * Fills the detail views from task, then sets the action button from mTask;
     * requestTaskLineDetail assigns mTask to the same object first, so both describe one task.
     */
    private void bindView(Task task) {
        ImageHelper.displayImageByTag(mTaskDetailIcon,task.taskIcon);
        mTaskDetailName.setText(task.task_name);
        mTaskDetailReward.setText("+"+task.task_reward);
        // Hidden only when the size string is exactly "0 B"; the text is set either way.
        mAppSize.setVisibility(TextUtils.equals("0 B",task.app_size)?View.GONE:View.VISIBLE);
        mAppSize.setText(task.app_size);
        // Cleared first because bindView runs again on every refetch; without this, the tags would
        // be added again each time.
        mTagContainer.removeAllViews();
        if (task.tags!=null&&task.tags.size()>0){
            creatTextview(mTagContainer,task.tags);
        }
        mTaskDetailDesc.setVisibility(TextUtils.isEmpty(task.task_desc)?
                View.GONE:View.VISIBLE);
        // An empty description gives an empty, hidden view; otherwise the text is prefixed with a
        // tab.
        mTaskDetailDesc.setText(TextUtils.isEmpty(task.task_desc) ? "":"\t"+task.task_desc);
        mFinishedAmount.setText("已有" + task.finished_amount + "人进行");
        mAppDesc.setText(task.app_intro);
        if (task.screenshots!=null){
            // The gallery takes a String array, so the list is copied element by element into an
            // array of the same size.
            String[] imgUrls = new String[task.screenshots.size()];
            for (int i=0;i<task.screenshots.size();i++){
                imgUrls[i] = task.screenshots.get(i);
            }
            mSgScreenshots.bindView(imgUrls, new ImageClickListener() {
                @Override
                public void onClick(ImageView view, String[] imgUrls, int position) {
                    // A click opens the full-screen image page at the tapped position, with the
                    // gallery indicator turned off.
                    if(imgUrls != null && imgUrls.length > 0){
                        Bundle bundle = new Bundle();
                        bundle.putStringArray(ScreenImagesFragment.IMAGE_KEY_URLS, imgUrls);
                        bundle.putInt(ScreenImagesFragment.IMAGE_KEY_POSITION, position);
                        bundle.putBoolean(ScreenImagesFragment.IMAGE_KEY_GALLERY_INDICATOR, false);
                        FragmentStarter.startScreenImagesFragment(TaskDetailFragment.this, R.id.detail_container, bundle);
                    }

                }
            });
        }

        // A task_state of 1 makes the button INVISIBLE, which keeps its space in the layout; any
        // other state shows it.
        if (mTask.task_state == 1){
            mOpenTask.setVisibility(View.INVISIBLE);
        }else {
            mOpenTask.setVisibility(View.VISIBLE);
            // For task_type 1 the label follows two checks. With no file and no install it offers
            // download. With the file present but not installed it offers install. Once installed
            // it offers open. Type 2 always offers open, and other types keep the layout's own
            // text and color.
            if (mTask.task_type == 1){
                if (!TaskFixUtil.isTaskFileExist(mTask)&&!TaskFixUtil.isTaskInstalled(getActivity(),mTask)){
                    mOpenTask.setBackgroundColor(Color.parseColor("#f44336"));
                    mOpenTask.setText("下载");
                }else if(!TaskFixUtil.isTaskInstalled(getActivity(),mTask)){
                    mOpenTask.setBackgroundColor(Color.parseColor("#f44336"));
                    mOpenTask.setText("安装");
                }else{
                    mOpenTask.setBackgroundColor(Color.parseColor("#00bb36"));
                    mOpenTask.setText("打开");
                }
            }else if (mTask.task_type ==2){
                mOpenTask.setBackgroundColor(Color.parseColor("#00bb36"));
                mOpenTask.setText("打开");
            }
        }
    }

    @Override
    public void onReload(Context context) {
        // Reload runs the same request as the first load, including the loading page.
        requestTaskLineDetail();
    }

    /**
     * 创建标签
     * @param tvParent 标签容器
     * @param list tag列表
     */
    private void creatTextview(LinearLayout tvParent, List<String> list) {
        // Each tag becomes a fixed 38 by 20 dp box with a 10 pixel right margin; setMargins takes
        // pixels, not dp.
        for (String tag : list) {
            TextView tv = new TextView(tvParent.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DeviceUtil.dp2px(getActivity(), 38),DeviceUtil.dp2px(getActivity(), 20));
            layoutParams.setMargins(0, 0, 10, 0);
            tv.setText(tag);
            tv.setBackgroundResource(R.drawable.bg_tag);
            tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(getActivity(), R.style.text_tag_style);
            tvParent.addView(tv, layoutParams);

        }
    }
    /**
     * 接口请求任务线路详情
     */
    private void requestTaskLineDetail(){
        // The loading page is shown before the request; only the success path closes it.
        showLoadingPage(R.id.loading_layout_task_detail);
        SHExchangeApi.getTaskDetail(getActivity(), mTaskId,
                new SHExchangeCallback<Task>(){

                    @Override
                    public void onSucceed(Task taskLine) {
                        // Returns without touching any view when the fragment has been detached
                        // before the response arrived.
                        if(getActivity()==null) return;
                        closeLoadingPage();
                        // A null result still closes the loading page and leaves mTask and the
                        // views as they were.
                        if(taskLine!=null){
                            mTask = taskLine;
                            mTask.filePath = mTaskFilePath;
                            bindView(taskLine);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if(getActivity()==null) return;
                        // A DATA_NOT_FOUND error swaps the server text for a fixed message; every
                        // error text goes to both the loading page and a toast.
                        if (errorCode== ApiError.DATA_NOT_FOUND.code){
                            errorMsg = "任务已下架";
                        }
                        TaskDetailFragment.this.setLoadFailedMessage(errorMsg);
                        Toaster.toast(errorMsg);

                    }
                });
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeats the checks in bindView so that the action matches the label the button
            // shows; any type other than 1, including 2, is started as a web task.
            if (mTask.task_type == 1){
                if (!TaskFixUtil.isTaskFileExist(mTask)&&!TaskFixUtil.isTaskInstalled(getActivity(),mTask)){
                    // Download progress comes back through mTaskStateChangedListener, which
                    // updates the button label.
                    ServerFactory.getServer(DownloadServer.class).startDownload(getActivity(), mTask);
                }else if(!TaskFixUtil.isTaskInstalled(getActivity(),mTask)){
                    ServerFactory.getServer(InstallServer.class).installApp(getActivity(), mTask, new InstallServerImpl.InstallFinishedListener() {
                        @Override
                        public void installSuccess(Task task) {
                            // After a successful install the button switches to the open label and
                            // color without a refetch, and a credit refresh is broadcast.
                            mOpenTask.setBackgroundColor(Color.parseColor("#00bb36"));
                            mOpenTask.setText("打开");
                            BroadCastUtil.sendRefreshCreditBroadCast(getActivity());
                        }
                    });
                }else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    if(!TaskDetector.isAccessibilitySettingsOn(getActivity())){
                        // Here the positive button opens the help page and the negative button
                        // opens the system accessibility settings.
                        new CommonDialog.Builder(getActivity()).title("提示").content("该应用未开启无障碍功能,现在就去设置？").positiveText("帮助").negativeText("设置").cancelable(false).callback(new CommonDialog.ButtonCallback() {
                            @Override
                            public void onNegative(CommonDialog dialog) {
                                super.onNegative(dialog);
                                Intent accessibleIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                // FLAG_ACTIVITY_NEW_TASK lets the settings screen open as its own
                                // task.
                                accessibleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(accessibleIntent);
                            }

                            @Override
                            public void onPositive(CommonDialog dialog) {
                                super.onPositive(dialog);
                                FragmentStarter.startH5Fragment(TaskDetailFragment.this, R.id.detail_container, "查看帮助", "http://money.example/PhoneHelp.html");
                            }
                        }).show();
                    }else{
                        startTaskService(mTask);
                    }
                }else{
                    startTaskService(mTask);
                }
            }else {
                startWebTask();
            }
        }
    };
    /**
     * 启动h5任务
     */
    private void startWebTask() {
        // Copies the web task's ids, URLs and reward from mTask into the web task page arguments.
        int taskId = mTask.task_id;
        String openUrl = mTask.webTaskUrl;
        String finishUrl = mTask.detailUrl;
        int credits = mTask.task_reward;
        FragmentStarter.startTaskWebFragment(this, R.id.detail_container, openUrl, finishUrl,taskId ,credits);
    }


    /**
     * 应用任务完成后报数
     * @param task 任务
     */
    private void reportCompleted(final Task task) {
        // Uses mAppContext rather than the activity because the report can finish after the
        // fragment is gone.
        ServerFactory.getServer(ReportServer.class).reportFinishTask(mAppContext, task.task_id,
                new ReportServer.TaskReportListener() {
                    @Override
                    public void onSuccess(int newCredits) {
                        // Builds a map equal to the one saved in taskCompleted. Map equality
                        // compares contents, so contains and remove find the stored entry, and
                        // remove drops its first occurrence.
                        Map<String,Integer> taskMap = new HashMap<>();
                        taskMap.put(task.packageName,task.task_id);
                        List<Map<String,Integer>> recordList = SharedPreferenceUtil.getInfo(mAppContext,"task");
                        if (recordList != null && recordList.contains(taskMap)){
                            recordList.remove(taskMap);
                        }
                        SharedPreferenceUtil.saveInfo(mAppContext,"task",recordList);
                        // Success updates the flag in MonitorManager and broadcasts a credit
                        // refresh.
                        MonitorManager.getInstance().setIsReportSuccess(true);
                        BroadCastUtil.sendRefreshCreditBroadCast(mAppContext);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        MonitorManager.getInstance().setIsReportSuccess(false);
                        // Network errors fail without a toast; any other error shows the server's
                        // message.
                        if (errorCode != ApiError.NET_ERROR.code){
                            Toaster.toast(errorMsg);
                        }

                    }
                });
    }
    /**
     * 任务状态改变的广播.
     */
    private BroadcastReceiver mRefreshTaskStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status broadcast refetches the detail and passes a credit refresh on to other
            // listeners.
            requestTaskLineDetail();
            BroadCastUtil.sendRefreshCreditBroadCast(getActivity());
        }
    };
    /**
     * 任务进度监听
     */
    private DownloadServerImpl.TaskStateChangedListener mTaskStateChangedListener = new DownloadServerImpl.TaskStateChangedListener() {
        @Override
        public void onTaskStateChanged(Task task) {
            // Events for other tasks are ignored; only the task whose id matches mTaskId changes
            // the button.
            if (task.task_id==(mTaskId)){
                // Below 100 the button shows the progress with one decimal place, so 37.5 appears
                // as "37.5%".
                if(task.percentage!=100){
                    mOpenTask.setBackgroundColor(Color.parseColor("#f44336"));
                    mOpenTask.setText(String.format("%1$.1f%%",task.percentage));
                }else{
                    // At 100 the install check picks between the install and open labels, and a
                    // credit refresh is broadcast.
                    if(!TaskFixUtil.isTaskInstalled(getActivity(),task)){
                        mOpenTask.setBackgroundColor(Color.parseColor("#f44336"));
                        mOpenTask.setText("安装");
                    }else{
                        mOpenTask.setBackgroundColor(Color.parseColor("#00bb36"));
                        mOpenTask.setText("打开");
                    }
                    BroadCastUtil.sendRefreshCreditBroadCast(getActivity());
                }
            }
        }
    };

    /**
     * 刷新界面
     */
    public void refresh() {
        // Public entry point that reruns the detail request and rebinds the page.
        requestTaskLineDetail();
    }
}
