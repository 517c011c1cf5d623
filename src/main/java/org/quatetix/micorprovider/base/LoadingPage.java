/*
 * Wraps a shared layout holding a loading area with a spinning progress icon and a failure area
 * with a message. Callers switch to the loading state with showLoading. initViews looks the views
 * up once and keeps them in fields. A tap on the failure area goes to a RetryClickListener that is
 * given this page.
 */
package org.quatetix.micorprovider.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.quatetix.library.util.DensityUtils;
import org.quatetix.micorprovider.ColorRes;
import org.quatetix.micorprovider.IdRes;
import org.quatetix.micorprovider.LayoutRes;
import org.quatetix.micorprovider.views.CircularProgressDrawable;

public class LoadingPage extends FrameLayout {

	private ViewGroup loadingLayout;
	private ViewGroup failedLayout;

	private TextView failedMessage;
	private ImageView loadingIcon;
	
	public LoadingPage(Context context) {
		super(context);		
		initViews(context);
	}

	public LoadingPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// With a null root, the inflated view's own layout attributes are not applied, so addView
		// gives it this FrameLayout's default parameters.
		View view = LayoutInflater.from(context).inflate(LayoutRes.common_loading_layout,
				null);
		addView(view);

		loadingLayout = (ViewGroup) view.findViewById(IdRes.loading_layout);
		failedLayout = (ViewGroup) view.findViewById(IdRes.failed_layout);
		failedMessage = (TextView) view.findViewById(IdRes.failed_message_text);
		loadingIcon = (ImageView) view.findViewById(IdRes.loading_icon);

		CircularProgressDrawable drawable = new CircularProgressDrawable(
				getResources().getColor(ColorRes.circular_progress_color), DensityUtils.dipToPx(context, 15.0F));
		loadingIcon.setImageDrawable(drawable);
		// The drawable is started here, so it animates from construction whether or not loading is
		// shown.
		drawable.start();
		
		failedLayout.setOnClickListener(new RetryClickListener(this));
	}
	
	public void showLoading() {
		setVisibility(View.VISIBLE);
		failedLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// Clearing the message means a later failure view does not show stale text.
		failedMessage.setText("");
	}
	
	protected void onSetup(Context context) {
	}
}
