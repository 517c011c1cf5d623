/*
 * Shows the user's points and remaining online time, lists the exchange options the server offers,
 * and lets the user pick one option and exchange points for it. Each onResume calls getUserInfo,
 * which opens a loading dialog, fetches points and remaining time, fills the text views and then
 * calls getExcTimes with the point total. getExcTimes builds the option list, marks which options
 * the points cover, closes the dialog and hands the list to initGridView. Grid clicks keep at most
 * one option selected in currentSelection, and checkExcBtn enables the button to match. The button
 * sends uid and the selected id and reports the result to the hosting IntegralActivity.
 */
package cn.zalvovo.wifimanager.integral;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.zalvovo.wifi.api.controller.FalconServerApi;
import cn.zalvovo.wifi.api.entity.RequestUserInfo;
import cn.zalvovo.wifi.api.entity.ResponseChinaNetShutDown;
import cn.zalvovo.wifi.api.entity.ResponseExcTimesDetail;
import cn.zalvovo.wifi.api.entity.ResponseIntegralInfo;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.api.ServerApi;
import cn.zalvovo.wifimanager.entity.Uid;
import cn.zalvovo.wifimanager.utils.Toaster;
import cn.zalvovo.wifimanager.utils.WiFiDialog;
import cn.zalvovo.wifimanager.views.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含积分的fragment
 */
public class OnLineTimeFragment extends Fragment {

	private TextView integral;
	private TextView hour;
	private TextView minute;
	private TextView seconds;

	private Button mExcBtn;

	private AlertDialog loading;
	private CustomGridView mGridView;
	private int uid;
	private SharedPreferences mSharedPreferences;
	/**
	 * -1 means no option is chosen, and checkExcBtn enables the exchange button only when the
	 * value is not -1.
	 */
	private int currentSelection = -1;// 当前选中的id

	/**
	 * Set in onAttach, and the cast throws ClassCastException if the host activity is not an
	 * IntegralActivity.
	 */
	private IntegralActivity integralActivity;

	/**
	 * Shared request object: getUserInfo and the button both set uid, and only the button click
	 * sets exc_id.
	 */
	RequestUserInfo userInfo = new RequestUserInfo();

	private IntegralAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_online_time, null);
		initUI(v);
		mSharedPreferences = getActivity().getSharedPreferences("wifiUserInfo", Context.MODE_PRIVATE);
		// -1 when no user id is stored, and that value is still sent in later requests.
		uid = mSharedPreferences.getInt("userid", -1);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		integralActivity = (IntegralActivity) activity;
	}

	void initUI(View view) {
		integral = (TextView) view.findViewById(R.id.integral);
		hour = (TextView) view.findViewById(R.id.hour);
		minute = (TextView) view.findViewById(R.id.minute);
		seconds = (TextView) view.findViewById(R.id.seconds);

		mGridView = (CustomGridView) view.findViewById(R.id.detail_item);
		mExcBtn = (Button) view.findViewById(R.id.exc_btn);
		// The button starts grey and disabled, and it stays that way until a grid item is
		// selected.
		mExcBtn.setBackgroundResource(R.drawable.shape_exc_btn_un_click);
		mExcBtn.setClickable(false);
		mExcBtn.setEnabled(false);

		mExcBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in the field so the async callbacks below can dismiss it on success, error
				// or a thrown exception.
				loading = WiFiDialog.showLoading(v.getContext());
				userInfo.uid = uid;
				userInfo.exc_id = currentSelection;

				try {
					FalconServerApi.excTimes(userInfo, new FalconListener<ResponseChinaNetShutDown>() {

						@Override
						public void onSucceed(ResponseChinaNetShutDown entity) {
							loading.dismiss();
							if (entity != null) {
								// success == 0 passes true to showExcLayout and any other value
								// passes false, while a null entity leaves the layout unchanged.
								if (entity.success == 0)
									integralActivity.showExcLayout(true);
								else
									integralActivity.showExcLayout(false);
							}
						}

						@Override
						public void onError(FalconError result) {
							Toaster.toast(result.msg + "");
							loading.dismiss();

						}

					});
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化griview
	 */
	private void initGridView(List<IntegralBean> data) {
		// A new adapter replaces the old items, so any previous selection is cleared and the
		// button goes back to disabled.
		currentSelection = -1;
		checkExcBtn();
		adapter = new IntegralAdapter(data);
		mGridView.setAdapter(adapter);
		adapter.setType(1);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IntegralBean item = adapter.getItem(position);
				// An unaffordable item only shows the "积分不足" toast and leaves the selection as it
				// was.
				if (!item.isCanExc)
					Toaster.toast("积分不足");
				else {
					// Clicking the selected item deselects it; otherwise the item becomes selected
					// and every other item (compared by hashCode) is cleared, so if A is selected
					// and B is clicked, A is cleared and currentSelection becomes B.id.
					if (item.isSelection) {
						currentSelection = -1;
						item.isSelection = false;
					} else {
						currentSelection = item.id;
						item.isSelection = true;
						for (IntegralBean i : adapter.getData()) {
							if (i.hashCode() != item.hashCode())
								i.isSelection = false;
						}
					}
					checkExcBtn();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void checkExcBtn() {
		if (currentSelection != -1) {
			mExcBtn.setBackgroundResource(R.drawable.shape_exc_btn_can_click);
			mExcBtn.setClickable(true);
			mExcBtn.setEnabled(true);
		} else {
			mExcBtn.setBackgroundResource(R.drawable.shape_exc_btn_un_click);
			mExcBtn.setClickable(false);
			mExcBtn.setEnabled(false);
		}
	}

	/**
	 * Changes only the enabled state; the background and clickable flag stay as checkExcBtn last
	 * set them.
	 */
	void setExcBtnStatus(boolean isCanClick) {
		mExcBtn.setEnabled(isCanClick);
	}

	private void getExcTimes(final int userIntegral) {
		try {

			FalconServerApi.getExcTimes(new FalconListener<List<ResponseExcTimesDetail>>() {
				@Override
				public void onSucceed(List<ResponseExcTimesDetail> entity) {
					// The loading dialog opened by getUserInfo closes here on the success path.
					loading.dismiss();
					List<IntegralBean> data = new ArrayList<IntegralBean>();
					for (ResponseExcTimesDetail detail : entity) {
						IntegralBean bean = new IntegralBean();
						bean.data = detail.exc_minutes;
						bean.id = detail.exc_id;
						bean.integral = detail.exc_integral;
						// An option is affordable when the points are at least its cost: 100
						// points covers a cost of 100 but not 120.
						if (userIntegral >= bean.integral)
							bean.isCanExc = true;
						else
							bean.isCanExc = false;
						data.add(bean);
					}
					initGridView(data);
				}

				@Override
				public void onError(FalconError result) {
					loading.dismiss();
					super.onError(result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			loading.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so points and options are current again after returning from
		// another screen.
		getUserInfo();
	}

	public void getUserInfo() {
		// On success this dialog is closed by the getExcTimes callbacks, and on failure by onError
		// below.
		loading = WiFiDialog.showLoading(getActivity());
		Uid uid = new Uid();
		uid.uid = this.uid;
		userInfo.uid = this.uid;
		try {
			ServerApi.getUserIntegralInfo(uid, new FalconListener<ResponseIntegralInfo>() {
				@Override
				public void onSucceed(ResponseIntegralInfo entity) {
					if (entity != null) {
						// remain is split by 60 into hours and minutes, each zero-padded below 10,
						// so 125 shows "02" and "05"; the seconds view is not set here.
						int time = entity.remain;
						int userIntegral = entity.integral;
						hour.setText((time / 60 < 10 ? "0" + (time / 60) : (time / 60) + ""));
						minute.setText((time % 60 < 10 ? "0" + (time % 60) : (time % 60) + ""));
						integral.setText((userIntegral + " 积分"));
						// The option request runs only after the point total is known, because
						// affordability depends on it.
						getExcTimes(userIntegral);
					}
				}

				@Override
				public void onError(FalconError result) {
					Toaster.toast(result.msg);
					loading.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			loading.dismiss();
		}
	}
}
