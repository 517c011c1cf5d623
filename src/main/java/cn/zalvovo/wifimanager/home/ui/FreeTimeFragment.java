/*
 * Shows the user's remaining free time above a list of missions read from the free_time_missions
 * string array, with a header and a footer added to the list. On creation it shows the time cached
 * under remaintime in the wifiUserInfo preferences, or 0 with a not-logged-in toast when no userid
 * is stored. Each onResume reports task 0 to the server and, on success, stores the returned
 * remain_time and shows it.
 */
package cn.zalvovo.wifimanager.home.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.api.ServerApi;
import cn.zalvovo.wifimanager.base.BaseFragment;
import cn.zalvovo.wifimanager.entity.UserTaskEntity;
import cn.zalvovo.wifimanager.home.controller.FreeTimeAdapter;
import cn.zalvovo.wifimanager.utils.DateUtil;
import cn.zalvovo.wifimanager.utils.Toaster;

public class FreeTimeFragment extends BaseFragment {
    private TextView mRemainTime;
    private ListView mFreeTimeList;
    private FreeTimeAdapter mAdapter;
    private SharedPreferences mPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_time, null);
        setUpViews(view);
        initHeaderView(inflater);
        initFooterView(inflater);
        // Header and footer are added before setAdapter, because older ListView versions require
        // headers to be added first.
        mFreeTimeList.setAdapter(mAdapter);
        getRemainTime();
        return view;
    }

    private void setUpViews(View view) {
        mPreference = view.getContext().getSharedPreferences(
                "wifiUserInfo", Context.MODE_PRIVATE);
        mRemainTime = (TextView) view.findViewById(R.id.tv_remain_free_time);
        mFreeTimeList = (ListView) view.findViewById(R.id.lv_free_time_mission);
        setData(view);
    }

    private void setData(View view) {
        String[] missions = view.getContext().getResources()
                .getStringArray(R.array.free_time_missions);
        mAdapter = new FreeTimeAdapter();
        mAdapter.setData(missions);
    }

    private void initHeaderView(LayoutInflater inflater) {
        mFreeTimeList.addHeaderView(inflater.inflate(R.layout.header_free_time_list,
                null));
    }

    private void initFooterView(LayoutInflater inflater) {
        mFreeTimeList.addFooterView(inflater.inflate(R.layout.footer_free_time_list,
                null));
    }

    private void setRemainTime(int time) {
        // Multiplies by 60 * 1000, turning minutes into milliseconds; for example, 90 gives
        // 5,400,000.
        mRemainTime.setText(DateUtil.formatToString(time * 60 * 1000));
    }

    private void getRemainTime() {
        String uid = mPreference.getString("userid", "");
        // The empty-string default means no userid is stored; only then does the toast appear and
        // 0 replace the cached value.
        if ("".equals(uid)) {
            Toaster.toast(R.string.common_no_login);
            setRemainTime(0);
        } else {
            setRemainTime(mPreference.getInt("remaintime", 0));
        }
    }

    @Override
    public void onResume() {
        // The request is sent even when userid is empty; an error or a thrown exception is
        // ignored, so the cached time stays on screen.
        UserTaskEntity entity = new UserTaskEntity();
        entity.uid = mPreference.getString("userid", "");
        entity.task_id = 0;
        try {
            ServerApi.reportTaskTime(entity, new FalconListener<UserTaskEntity>() {

                @Override
                public void onSucceed(UserTaskEntity entity) {
                    // The reply's remain_time is cached first, so getRemainTime shows it on the
                    // next creation, and then it is displayed.
                    SharedPreferences.Editor edit = mPreference.edit();
                    edit.putInt("remaintime", entity.remain_time);
                    edit.commit();
                    setRemainTime(entity.remain_time);
                }

                @Override
                public void onError(FalconError result) {
                }
            });
        } catch (Exception e) {
        }
        super.onResume();
    }
}
