/*
 * Shows the task list in a pull-to-refresh XListView backed by TaskLineAdapter and acts on taps. A
 * row tap opens a detail page. A button tap is routed by task type: type 1 downloads, installs or
 * launches a monitored task, type 2 opens a web task, and other types open the detail page.
 * Download progress and install results rewrite the visible row's button through getViewHolder. A
 * completed task is written to a persisted "task" list before it is reported, and removed from it
 * once the report succeeds. The list is always fetched from offset 0: on first view creation, on
 * every resume, on pull-to-refresh and on onReload.
 */
package com.altevan.moneysdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.altevan.moneysdk.ui.TaskLineAdapter.ViewHolder;
import com.altevan.moneysdk.ui.dialog.CommonDialog;
import com.altevan.moneysdk.ui.xlistview.XListView;
import com.altevan.moneysdk.ui.xlistview.XListView.IXListViewListener;
import com.altevan.moneysdk.util.BroadCastUtil;
import com.altevan.moneysdk.util.SharedPreferenceUtil;
import com.altevan.moneysdk.util.TaskFixUtil;
import com.altevan.moneysdk.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "TaskListFragment";
    public static final String FRAGMENT_STACKNAME =
            "com.altevan.fragment.TaskListFragment";

    private View mContentView;
    private XListView mListView;
    private TaskLineAdapter mAdapter;
    /**
     * Back arrow in the header; tapping it calls finishFragment.
     */
    ImageView iv_arrow;
    /** Kept for the task callbacks, which can arrive after the fragment is detached. */
    private Context mAppContext;

    /**
     * Row taps always go to doTask; only the button follows the per-type flow below.
     */
    private TaskLineAdapter.OnTasklineItemClick mOnTasklineClickLisntener =
            new TaskLineAdapter.OnTasklineItemClick() {

                @Override
                public void onClick(Task task) {
                    doTask(task);
                }

                @Override
                public void onTaskClick(final Task task) {

                    // Repeats the adapter's label checks so the button does what its label says:
                    // installed leads to the monitored run, file present but not installed leads
                    // to install, and neither leads to download.
                    if (task.task_type == 1) {
                        if (TaskFixUtil.isTaskFileExist(task)
                                || TaskFixUtil.isTaskInstalled(getActivity(), task)) {
                            if (TaskFixUtil.isTaskInstalled(getActivity(),
                                    task)) {
                                // From Lollipop on, the monitored run starts only if the
                                // accessibility check passes; older versions start it at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    boolean isAllow =
                                            TaskDetector
                                                    .isAccessibilitySettingsOn(getActivity());
                                    if (!isAllow) {

                                        // The dialog cannot be cancelled, so the user must pick
                                        // one of two paths. Help opens an in-app web page, and
                                        // Settings opens the system accessibility screen. Neither
                                        // path starts the task, so the user has to tap the button
                                        // again afterwards.
                                        new CommonDialog.Builder(getActivity())
                                                .title("提示")
                                                .content("该应用未开启无障碍功能,现在就去设置？")
                                                .positiveText("帮助")
                                                .negativeText("设置").cancelable(false)
                                                .callback(new CommonDialog.ButtonCallback() {

                                                    @Override
                                                    public void onNegative(
                                                            CommonDialog dialog) {
                                                        super.onNegative(dialog);
                                                        Intent intent =
                                                                new Intent(
                                                                        android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                                        // Needed because the settings screen is launched as
                                                        // a new task from this callback.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        getActivity().startActivity(
                                                                intent);
                                                    }

                                                    @Override
                                                    public void onPositive(
                                                            CommonDialog dialog) {
                                                        super.onPositive(dialog);
                                                        FragmentStarter.startH5Fragment(
                                                                TaskListFragment.this,
                                                                R.id.list_container,
                                                                "查看帮助",
                                                                "http://money.example/PhoneHelp.html");
                                                    }
                                                }).show();
                                    } else {
                                        TaskListFragment.this.startTaskService(task);
                                    }
                                } else {
                                    TaskListFragment.this.startTaskService(task);
                                }
                            } else {
                                // After a successful install, only a row currently on screen has
                                // its text changed to "打开"; rows off screen pick up the label on
                                // their next bind.
                                ServerFactory
                                        .getServer(InstallServer.class)
                                        .installApp(
                                                TaskListFragment.this.getActivity(),
                                                task,
                                                new InstallServerImpl.InstallFinishedListener() {

                                                    @Override
                                                    public void installSuccess(Task task) {
                                                        ViewHolder viewHolder =
                                                                TaskListFragment.this
                                                                        .getViewHolder(task);
                                                        if (viewHolder != null) {
                                                            viewHolder
                                                                    .updateTaskBtnState("打开");
                                                        }
                                                    }
                                                });

                            }
                        } else {
                            // Progress comes back through mTaskStateChangedListener, which
                            // onResume registers with the same download server.
                            ServerFactory.getServer(DownloadServer.class)
                                    .startDownload(TaskListFragment.this.getActivity(),
                                            task);
                        }
                    } else if (task.task_type == 2) {
                        startWebTask(task);
                    } else {
                        TaskListFragment.this.doTask(task);
                    }
                }

            };

    /**
     * Below 100 percent the button shows progress to one decimal, so 42.5 reads "42.5%". At 100 it
     * shows "安装" or "打开", depending on whether the package is installed. Rows that are not visible
     * are skipped.
     */
    private DownloadServerImpl.TaskStateChangedListener mTaskStateChangedListener =
            new DownloadServerImpl.TaskStateChangedListener() {

                @Override
                public void onTaskStateChanged(Task task) {

                    ViewHolder viewHolder = getViewHolder(task);
                    if (viewHolder != null) {

                        if (task.percentage != 100) { // 下载中或暂停下载
                            viewHolder.updateTaskBtnState(String.format("%1$.1f%%",
                                    task.percentage));
                        } else {

                            if (!TaskFixUtil.isTaskInstalled(getActivity(), task)) {
                                viewHolder.updateTaskBtnState("安装");
                            } else {
                                viewHolder.updateTaskBtnState("打开");
                            }
                        }
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The content view is built only once and returned again on later onCreateView calls, so
        // initViews and this first request run once per fragment instance.
        if (mContentView == null) {

            mContentView = inflater.inflate(R.layout.fragment_taskline, null);
            initViews();
            requestTaskList(getActivity(), true);
        }

        return mContentView;
    }

    private void initViews() {

        mListView = (XListView) mContentView.findViewById(R.id.xlistview);
        mAdapter = new TaskLineAdapter();
        mAdapter.setOnTasklineItemClick(mOnTasklineClickLisntener);
        mListView.setAdapter(mAdapter);
        // Only pull-to-refresh is enabled; onLoadMore is empty, so every request replaces the list
        // from offset 0.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh(XListView xListView) {
                TaskListFragment.this.requestTaskList(TaskListFragment.this
                        .getActivity(), true);
            }

            @Override
            public void onLoadMore(XListView xListView) {

            }
        });
        iv_arrow = (ImageView) mContentView.findViewById(R.id.iv_list_left_arrow);
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        requestTaskList(getActivity(), true);
        // Registered on every resume so that download progress keeps reaching visible rows.
        ServerFactory.getServer(DownloadServer.class).addTaskChangedListener(
                mTaskStateChangedListener);
    }

    @Override
    public void onReload(Context context) {
        // Refetches from offset 0 using the supplied context rather than getActivity().
        requestTaskList(context, true);
    }

    /**
     * Passes the task serialized under "data" to MonitorSevice and registers a new callback on
     * each call. The application context is cached because the completion callback can arrive
     * after the fragment has lost its activity; the callback then still writes preferences and
     * reports through mAppContext.
     */
    private void startTaskService(final Task task) {
        Intent intent = new Intent(getActivity(), MonitorSevice.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", task);
        intent.putExtras(bundle);
        getActivity().startService(intent);
        mAppContext = getActivity().getApplicationContext();

        MonitorManager.getInstance().addTaskCallBack(
                new MonitorManager.TaskCallBack() {

                    @Override
                    public void taskCompleted(Task task) {

                        // The packageName-to-task_id pair is saved before reporting, so a
                        // completion survives a failed report; reportCompleted removes it only on
                        // success.
                        Map<String, Integer> item = new HashMap<String, Integer>();
                        item.put(task.packageName, task.task_id);
                        List<Map<String, Integer>> list =
                                SharedPreferenceUtil.getInfo(mAppContext, "task");
                        if (list == null) {
                            list = new ArrayList<Map<String, Integer>>();
                        }
                        list.add(item);
                        SharedPreferenceUtil.saveInfo(mAppContext, "task", list);
                        TaskListFragment.this.reportCompleted(task);
                    }

                    @Override
                    public void taskFailed(final Task task, final int lefttime) {

                        // If the fragment is detached when the failure arrives, the prompt is
                        // dropped and nothing is retried.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    new CommonDialog.Builder(getActivity()).title("提示")
                                            .content("只要再使用" + lefttime + "秒"
                                                    + task.task_name + "就可以获得"
                                                    + task.task_reward + "金币哦！")
                                            .positiveText("继续完成")
                                            .negativeText("残忍拒绝").cancelable(false)
                                            .callback(new CommonDialog.ButtonCallback() {

                                                @Override
                                                public void onNegative(
                                                        CommonDialog dialog) {
                                                    super.onNegative(dialog);
                                                }

                                                @Override
                                                public void onPositive(
                                                        CommonDialog dialog) {
                                                    super.onPositive(dialog);
                                                    task.seconds = lefttime;
                                                    TaskListFragment.this
                                                            .startTaskService(task);
                                                }
                                            }).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Type 3 tasks open a separate detail page that receives only the task id; all others also
     * receive filePath.
     */
    private void doTask(Task task) {
        Bundle args = new Bundle();
        args.putInt("taskid", task.task_id);

        if (task.task_type == 3) {
            FragmentStarter
                    .startWechatTaskDetail(this, R.id.list_container, args);
        } else {
            args.putString("filePath", task.filePath);
            FragmentStarter.startTaskDetail(this, R.id.list_container, args);
        }
    }

    /**
     * The loading page is shown only while the adapter is empty, so a refresh over existing rows
     * keeps them visible. A refresh starts at 0 and any other call starts at the current count,
     * fetching up to 100 tasks. Each callback first checks getActivity(), so no views are touched
     * after detach.
     */
    private void requestTaskList(Context context, final boolean isRefresh) {

        if (mAdapter.getCount() == 0) {
            showLoadingPage(R.id.taskline_loadingpage);
        }

        int start = isRefresh ? 0 : mAdapter.getCount();
        SHExchangeApi.getTaskList(context, start, 100,
                new SHExchangeCallback<List<Task>>() {
                    @Override
                    public void onSucceed(List<Task> tasklines) {
                        if (getActivity() != null) {
                            closeLoadingPage();
                            if (tasklines != null && tasklines.size() > 0) {
                                // A refresh, or a first load into an empty list, replaces the
                                // rows; anything else appends. An empty result changes nothing, so
                                // earlier rows stay.
                                if (isRefresh
                                        || TaskListFragment.this.mAdapter.getCount() == 0) {
                                    mAdapter.refreshTasklines(tasklines);
                                } else {
                                    mAdapter.loadMoreTasklines(tasklines);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                        if (getActivity() != null) {
                            // With no rows yet, the error goes on the loading page; with rows
                            // shown, it is a toast and the rows are kept.
                            if (mAdapter.getCount() == 0) {
                                setLoadFailedMessage(errorMsg);
                            } else {
                                Toaster.toast(errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onFinished(String tips) {

                        if (getActivity() != null) {
                            // Both indicators are stopped on every finish, since this path does
                            // not track which gesture started the request.
                            mListView.stopLoadMore();
                            mListView.stopRefresh();
                        }
                    }
                });
    }

    private ViewHolder getViewHolder(Task task) {

        // The row tag is the boxed task id, and findViewWithTag compares with equals, so matching
        // is by value. It returns null when that task's row is not on screen.
        View view = mListView.findViewWithTag(task.task_id);
        if (view != null) {
            return (ViewHolder) view.getTag(R.id.viewholder);
        }
        return null;
    }

    private void reportCompleted(final Task task) {

        // Uses the cached application context, so reporting still works when this runs from a
        // monitor callback after detach.
        ServerFactory.getServer(ReportServer.class).reportFinishTask(mAppContext,
                task.task_id, new ReportServer.TaskReportListener() {

                    @Override
                    public void onSuccess(int userCredits) {

                        Map<String, Integer> item = new HashMap<String, Integer>();
                        item.put(task.packageName, task.task_id);

                        List<Map<String, Integer>> list =
                                SharedPreferenceUtil.getInfo(mAppContext, "task");
                        // HashMap equality compares contents, so this matches the entry saved in
                        // taskCompleted; remove drops only the first equal entry, and a duplicate
                        // stays pending.
                        if (list != null && list.contains(item)) {
                            list.remove(item);
                        }

                        SharedPreferenceUtil.saveInfo(mAppContext, "task", list);
                        // Tells MonitorManager whether the report succeeded; onFail sets it to
                        // false.
                        MonitorManager.getInstance().setIsReportSuccess(true);
                        BroadCastUtil.sendRefreshCreditBroadCast(mAppContext);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        MonitorManager.getInstance().setIsReportSuccess(false);
                        // Network failures are not shown as a toast; other errors are.
                        if (errCode != ApiError.NET_ERROR.code) {
                            Toaster.toast(errMsg);
                        }
                    }
                });
    }

    private void startWebTask(Task task) {
        int id = task.task_id;
        String openUrl = task.webTaskUrl;
        String finishUrl = task.detailUrl;
        int reward = task.task_reward;
        // Opens the web task with openUrl as the page to load and detailUrl passed as the finish
        // URL, along with the id and reward.
        FragmentStarter.startTaskWebFragment(this, R.id.list_container, openUrl, finishUrl, id, reward);
    }
}
