/*
 * Hosts the app's single screen: a welcome layer, a left drawer with a login header and a menu,
 * and a container that takes the home fragment. Startup runs as a chain. onCreate sets up the
 * shared services and, after a 2.5 s delay, either shows the guide or runs init. init builds the
 * drawer and starts both an update check and a 1.6 s timer. Whichever of those two finishes second
 * calls loadAd, which shows an ad page or goes straight to the home fragment. Drawer login saves
 * the user's details in the "wifiUserInfo" preferences, and those values fill the drawer header on
 * later starts.
 */
package cn.zalvovo.wifimanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvovo.wifi.ad.FalconAdPlatform;
import cn.zalvovo.wifi.ad.IFalconAdCallback;
import cn.zalvovo.wifi.api.FalconWifiConnector;
import cn.zalvovo.wifi.api.FalconWifiUtil;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifimanager.alarm.HeartTimerManager;
import cn.zalvovo.wifimanager.api.ServerApi;
import cn.zalvovo.wifimanager.base.AscendantAty;
import cn.zalvovo.wifimanager.base.LeftMenuAdapter;
import cn.zalvovo.wifimanager.commutil.CommonUtils;
import cn.zalvovo.wifimanager.commutil.WifiUtil;
import cn.zalvovo.wifimanager.entity.UserRegisterEntity;
import cn.zalvovo.wifimanager.guide.GuideFragment;
import cn.zalvovo.wifimanager.home.ui.ConnectBy51.ConnectBy51Fragment;
import cn.zalvovo.wifimanager.home.ui.HomeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.zalvovo.wifimanager.utils.FragmentStarter;
import cn.zalvovo.wifimanager.utils.NetworkUtil;
import cn.zalvovo.wifimanager.utils.TDReporter;
import cn.zalvovo.wifimanager.utils.Toaster;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.norvolor.appupdate.activity.IUpdate;
import com.norvolor.appupdate.activity.Update;

import java.util.Arrays;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class MainActivity extends AscendantAty {

	/**
	 * How long the splash stays before isFirstStart's message fires.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2500L;
	/**
	 * Window for the second back press; when it passes without a press, mHandler clears
	 * isPressedBack.
	 */
	private static final long MAX_EXIT_INTEVAL = 2500L;
	/**
	 * Minimum time the welcome layer shows after init; it is one of the two events that loadAd
	 * waits for.
	 */
	private static final long MAX_PAGE_ANMI = 1600L;

    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;

    private static final int REGISTER_SUCCESS = 1002;
    public final static String SHAREDPREFERENCE_NAME = "first_pref";

    private HomeFragment mHomeFragment;

	/**
	 * Static, so it is shared across instances; it is true from the first back press until the
	 * reset message arrives.
	 */
	private static boolean isPressedBack = false;

	private ViewGroup mWelcomeLayout;
	private RelativeLayout mOpenView;
	private DrawerLayout drawerLayout;
	private FrameLayout mLeft;
	/**
	 * Gate between the update check and the timer. The first to finish sets it, and the second
	 * sees true and calls loadAd. Example: the timer fires at 1.6 s and sets it; the update check
	 * finishes at 3 s and loads the ad.
	 */
	private boolean isEnter = false;
	private Update update;
	private TextView mSlidemenu_version_tv;
	private ImageView mSlidemenu_version_img;
	private SharedPreferences mSharedPreferences;
	private Platform mplatform;
	boolean isFirstIn = false;

	/**
	 * Its only message, what 0, clears the double-back flag; onKeyDown schedules that message.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isPressedBack = false;
		}
	};
	
	private Handler mStartHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GO_HOME:
				init();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case REGISTER_SUCCESS:
				// Reads mplatform, which only platformLogin assigns, so it must be non-null by the
				// time this message arrives.
				ImageLoader.getInstance().displayImage(mplatform.getDb().getUserIcon(),mSlidemenu_version_img);
				mSlidemenu_version_tv.setText(mplatform.getDb().get("nickname"));
				break;
			}
		}
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs on every creation, before any view code that uses the image loader or the toaster.
		ApplicationStarter.getInstance().init(getApplicationContext());
		// Holds the logged-in user fields that platformLogin writes and initDrawer reads.
		mSharedPreferences = getSharedPreferences("wifiUserInfo",MODE_PRIVATE);
		isFirstStart();
	}
	
	private void update(){
		// The Update object both checks for a newer version and owns a receiver, which onPause
		// unregisters.
		update = new Update(this, R.drawable.ic_app_icon);
		update.obtainNewVersion();
		update.registerListener(new IUpdate() {

			@Override
			public void onForceUpdate() {
				// A forced update closes the activity instead of going on to the home screen.
				finish();
			}

			@Override
			public void onFinish() {
				// Same gate as the one in startAnimation; see isEnter.
				if(isEnter){
					loadAd(MainActivity.this);
				} else {
					isEnter = true;
				}
			}

			@Override
			public void onFileExist(String savePath) {
				
			}
		});
	}
	
	private void loadAd(final Context context) {
		// With an ad, the welcome layer stays until the ad's onFinish, and the web view is added
		// only once its page has finished loading.
		if (FalconAdPlatform.getInstance().isLoadAd(context)) {
			final WebView webview = FalconAdPlatform.getInstance().getAdScreen(context);
			FalconAdPlatform.getInstance().registerAdListener(new IFalconAdCallback() {

				@Override
				public void onSucceed(boolean isShowWechatRed) {
					
				}

				@Override
				public void onError(int errorCode) {

				}

				@Override
				public void onWebViewFinish() {
					mWelcomeLayout.addView(webview);
				}

				@Override
				public void onFinish() {
					// Same steps as the no-ad branch: start the home fragment, then remove the ad
					// view and hide the welcome layer.
					startHomeFragment();
					mWelcomeLayout.removeView(webview);
					mWelcomeLayout.setVisibility(View.GONE);
				}
			});
		} else {
			mWelcomeLayout.setVisibility(View.GONE);
			startHomeFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FalconWifiConnector.getInstance().onResume();
		TDReporter.onResume(this);
	}

	@Override
	protected void onPause() {
		TDReporter.onPause(this);
		// update stays null until init has run, for example while the guide is showing.
		if(null != update){
			update.UnregisterReceiver();
		}
		super.onPause();
	}

	public void init(){
		ShareSDK.initSDK(this);
		mWelcomeLayout = (ViewGroup) findViewById(R.id.welcome_layout);
		mOpenView = (RelativeLayout) this.findViewById(R.id.open_view);
		Context context = getApplicationContext();
		initData(context);
		// With Wi-Fi off, the open-Wi-Fi prompt replaces the welcome layer, but the update check
		// and the timer started by initData still go on to loadAd.
		if (!WifiUtil.isWifiEnabled(context)) {
			mOpenView.setVisibility(View.VISIBLE);
			mWelcomeLayout.setVisibility(View.GONE);
		}
		mOpenView.findViewById(R.id.openwifi_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Only asks for Wi-Fi to be turned on and hides the prompt; the welcome layer
					// stays hidden.
					WifiUtil.setWifiEnabled(getApplicationContext(), true);
					mOpenView.setVisibility(View.GONE);
			}
		});
	}
	
	private void initData(final Context context){
		initDraweLayout();
		update();
		startAnimation();
	}
	
    private void judgeNetWorkState(Context context) {
        WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a scan; the results arrive later through the system's
        // scan-results broadcast.
        wifiManager.startScan();
    }

	/**
	 * This uses mStartHandler, not the static handler, so removeMessages(0) in onKeyDown does not
	 * cancel this Runnable.
	 */
	private void startAnimation(){
		mStartHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(isEnter){
					loadAd(MainActivity.this);
				} else {
					isEnter = true;
				}
			}
		}, MAX_PAGE_ANMI);
	}
	
	private void initDraweLayout(){
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});

		initDrawer();
	}
	
	void initDrawer(){
		View leftView = getLayoutInflater().inflate(R.layout.fragment_user, null);
		// setOnClickListener makes the view clickable even with a null listener, so taps on the
		// header are consumed here.
		leftView.findViewById(R.id.RelativeLayout1).setOnClickListener(null);
		mSlidemenu_version_img = (ImageView) leftView.findViewById(R.id.slidemenu_version_img);
		mSlidemenu_version_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored userid means nobody is logged in; only in that case does tapping
				// the avatar start a WeChat login.
				if("".equals(mSharedPreferences.getString("userid", ""))) {
					platformLogin(Wechat.NAME);
					drawerLayout.closeDrawers();
				}
			}
		});
		mSlidemenu_version_tv = (TextView) leftView.findViewById(R.id.slidemenu_version_tv);
		// Restores the header from the values that platformLogin saved on an earlier run.
		if(!"".equals(mSharedPreferences.getString("userid", ""))) {
			ImageLoader.getInstance().displayImage(mSharedPreferences.getString("headurl", ""), mSlidemenu_version_img);
			mSlidemenu_version_tv.setText(mSharedPreferences.getString("username", ""));
		}
		initLeftMenu(leftView);
		mLeft = (FrameLayout) findViewById(R.id.drawer_right);
		mLeft.addView(leftView);
	}

	public void openDrawer(){
		drawerLayout.openDrawer(GravityCompat.START);
	}
	
	private void initLeftMenu(View view) {

		ListView menuListView = (ListView) view.findViewById(R.id.left_menu_list);

		LeftMenuAdapter adapter = new LeftMenuAdapter();
		menuListView.setAdapter(adapter);

		adapter.setData(Arrays.asList(getResources().getStringArray(R.array.left_menu_name)),true);

		menuListView.setOnItemClickListener(createListener());

	}
	/**
	 * Positions follow the order of R.array.left_menu_name. Reordering that array changes which
	 * action each row runs. Positions 1 and 3 need mHomeFragment, which startHomeFragment sets;
	 * before that they do nothing.
	 */
	private AdapterView.OnItemClickListener createListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				drawerLayout.closeDrawers();
				switch (position) {
				case 0:
					CommonUtils.showShare(MainActivity.this);//share
					break;
				case 1:
					if (mHomeFragment != null) {
						FragmentStarter.DisclaimerFragment(mHomeFragment);
					}
					break;
				case 2:
					// Replaces the Update object created at startup, so onPause now unregisters
					// this one. Here onFinish shows a toast instead of gating loadAd.
					update = new Update(MainActivity.this, R.drawable.ic_app_icon);
					update.obtainNewVersion();
					update.registerListener(new IUpdate() {

						@Override
						public void onForceUpdate() {
							finish();
						}

						@Override
						public void onFinish() {
							// Once the check finishes, being online is taken as "no newer version"
							// and being offline as a network failure.
							if(NetworkUtil.isNetworkConnected(MainActivity.this)){
								Toaster.toast(R.string.common_no_updata);
							} else {
								Toaster.toast(R.string.common_failed_network_disconnect);
							}
						}

						@Override
						public void onFileExist(String savePath) {
						}
					});
					break;
				case 3:
					if (mHomeFragment != null) {
						mHomeFragment.startFragment(new ConnectBy51Fragment());
					}
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void platformLogin(String platformName) {
		mplatform = ShareSDK.getPlatform(MainActivity.this, platformName);
		// If the platform already holds an authorised account, the else branch removes that
		// account instead of logging in.
		if(!mplatform.isValid()){
			mplatform.SSOSetting(false);
			mplatform.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					
				}
				
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					UserRegisterEntity entity = new UserRegisterEntity();
					// The platform's user id becomes the server username, sent with an empty
					// password and reg_type 0.
					entity.username = mplatform.getDb().getUserId();
				    entity.reg_type = 0;
					entity.password = "";
					try {
						ServerApi.userRegister(entity, new FalconListener<UserRegisterEntity>() {
							@Override
							public void onSucceed(UserRegisterEntity data) {
								SharedPreferences.Editor editor = mSharedPreferences.edit();
								editor.putString("headurl",mplatform.getDb().getUserIcon());
								editor.putString("username",mplatform.getDb().get("nickname"));
								editor.putString("userid",mplatform.getDb().getUserId());
								editor.putString("token",mplatform.getDb().getToken());
								// remaintime is written only when the server returns a body;
								// otherwise any earlier value stays.
								if(data!=null) {
									editor.putInt("remaintime", data.remain_time);
								}
								// commit is synchronous, so the getString calls just below already
								// return the new values.
								editor.commit();
								ImageLoader.getInstance().displayImage(mSharedPreferences.getString("headurl", ""),mSlidemenu_version_img);
								mSlidemenu_version_tv.setText(mSharedPreferences.getString("username", ""));
							}

							@Override
							public void onError(FalconError error) {

							}
						});
					} catch (Exception e) {

					}
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					
				}
			});
			mplatform.authorize();
		} else {
			mplatform.removeAccount();
		}
	}

	private void startHomeFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Looking the fragment up by its class-name tag reuses one the manager already holds or
		// has restored, so repeated calls do not stack a second HomeFragment.
		Fragment fragment = fragmentManager.findFragmentByTag(HomeFragment.class
				.getName());
		if (fragment != null) {
			mHomeFragment = (HomeFragment) fragment;
		} else {
			mHomeFragment = new HomeFragment();
		}

		if (!mHomeFragment.isAdded()) {
			FragmentTransaction ts = fragmentManager.beginTransaction();
			ts.add(R.id.container, mHomeFragment, HomeFragment.class.getName());
			// Delayed callbacks can run after the activity state has been saved;
			// commitAllowingStateLoss allows the add there, where commit would throw.
			ts.commitAllowingStateLoss();
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Double-press handling applies only when the back stack is empty; otherwise back pops
			// a fragment as usual.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				// Each press restarts the 2.5 s reset. Example: a press at 0 s shows the toast; a
				// press at 1 s passes through to super; with no press for 2.5 s, the flag resets.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, MAX_EXIT_INTEVAL);
				if (!isPressedBack) {
					isPressedBack = true;
					Toaster.toast(R.string.back_confirm_text);
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FalconWifiConnector.getInstance().onPause();
		FalconAdPlatform.getInstance().onDestroy(getApplicationContext());
		HeartTimerManager.stopHeartTimer();
		FalconWifiUtil.shutDownCmcc();
		FalconWifiUtil.shutDownChinaNet();
	}

	public void isFirstStart(){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCE_NAME, MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			mStartHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mStartHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	private void goGuide(){
		try {
			FragmentManager fm = getSupportFragmentManager();

			Fragment fragment = fm.findFragmentByTag(GuideFragment.FRAGEMNT_TAG);
			// Adds the guide only if none exists under its tag, so a repeated GO_GUIDE or a
			// restored state does not add a duplicate.
			if (null == fragment) {
				Fragment f = new GuideFragment();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.main, f, GuideFragment.FRAGEMNT_TAG);
				ft.commitAllowingStateLoss();

				// Applies the add right away rather than on a later pass of the main loop.
				fm.executePendingTransactions();
			}

		}catch(Exception e){
		}
	}
}
