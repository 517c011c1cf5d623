/*
 * Test screen with three buttons: start an update check, send feedback with the fixed text "测试",
 * and check the version code. The listeners it registers have empty callbacks, so results are not
 * used. The Update object is created once in onCreate and its receiver is unregistered in
 * onDestroy.
 */
package com.norvolor.appupdate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.zalvovo.wifimanager.R;

public class MainActivity extends Activity {

	private Update update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exc_record);
		// 分别是 检查更新 错误反馈 检查版本号
		Button mCheckUpdate = (Button) findViewById(R.id.check_update);
		Button mCheckFail = (Button) findViewById(R.id.check_fail);
		Button mGetVersionCode = (Button) findViewById(R.id.get_versionCode);
		// Created once here, so onDestroy can always call UnregisterReceiver on it.
		update = new Update(this, R.drawable.action_back_n);
		mCheckUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				update.obtainNewVersion();
				// The listener is registered after the check starts, and a new one is registered
				// on each click.
				update.registerListener(new IUpdate() {

					public void onNewest() {
					}

					@Override
					public void onForceUpdate() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFileExist(String path) {
					}
				});
			}
		});
		mCheckFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update.Opinion("测试");
			}
		});
		mGetVersionCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VersionCode.getInstance(MainActivity.this).CheckVersionCode();
				VersionCode.getInstance(MainActivity.this).registerListener(new IVersionCode() {
					
					@Override
					public void onVersionCode(int code) {
						
					}

					@Override
					public void onFinish() {
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver held by update before the activity goes away.
		update.UnregisterReceiver();
	}

}
