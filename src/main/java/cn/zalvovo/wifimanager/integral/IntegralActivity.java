/*
 * Hosts the points screen. It has two OnLineTimeFragment pages in a BanSlideViewPager tied to a
 * TabPageIndicator, a button that opens ExcRecordActivity, and an overlay that reports the result
 * of an exchange. initUI binds views and listeners before the pages are built. showExcLayout is
 * public and reads mFragments, so it may only be called after onCreate has finished.
 */
package cn.zalvovo.wifimanager.integral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.views.BanSlideViewPager;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Description:积分管理
 *******************************************************************************/
public class IntegralActivity extends FragmentActivity {
	
	private TabPageIndicator mPageIndicator;
	private List<Fragment> mFragments;
	private TabAdapter fragPagerAdapter;
	private BanSlideViewPager mViewPager;
	private LinearLayout excLayout;
	private ImageView ivMark;
	private TextView tvMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initUI();
		mFragments = new ArrayList<Fragment>();
		// Both tabs use the same fragment class. Index 0 is the one refreshed after a successful
		// exchange.
		mFragments.add(new OnLineTimeFragment());
		mFragments.add(new OnLineTimeFragment());
		fragPagerAdapter = new TabAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(fragPagerAdapter);
		// The indicator opens on the first tab.
		mPageIndicator.setViewPager(mViewPager, 0);
	}

	private void initUI() {
		tvMark = (TextView) findViewById(R.id.tv_mark);
		ivMark = (ImageView) findViewById(R.id.iv_mark);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		mViewPager = (BanSlideViewPager) findViewById(R.id.view_pager);
		excLayout = (LinearLayout) findViewById(R.id.exc_layout);
		// The result overlay starts hidden and is only shown by showExcLayout.
		excLayout.setVisibility(View.GONE);
		findViewById(R.id.iv_testspeed_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.exc_record).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(IntegralActivity.this, ExcRecordActivity.class));
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the overlay and then leaves the screen.
				excLayout.setVisibility(View.GONE);
				onBackPressed();
			}
		});
		findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses the overlay, keeping the user on this screen.
				excLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Shows the overlay with a success or failure icon and text. Success also refreshes the first
	 * page.
	 */
	public void showExcLayout(boolean isSuccess){
		excLayout.setVisibility(View.VISIBLE);

		if(isSuccess){
			ivMark.setImageResource(R.drawable.finish);
			tvMark.setText("兑换成功");
			Fragment fragment = mFragments.get(0);
			if(fragment != null && fragment instanceof OnLineTimeFragment){
				// onResume is called directly so the first page reruns its resume-time work. The
				// instanceof check already excludes null.
				fragment.onResume();
			
			}
		}
		else{
			ivMark.setImageResource(R.drawable.fail);
			tvMark.setText("兑换失败");
		}
	}
}
