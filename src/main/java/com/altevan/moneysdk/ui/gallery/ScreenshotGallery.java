/*
 * Shows a horizontally scrolling row of image thumbnails centred inside a RelativeLayout.
 * initViews builds the HorizontalScrollView holding one padded horizontal LinearLayout. bindView
 * clears that row and adds one item per URL; each item loads its image through ImageHelper and
 * forwards clicks with the whole URL array and its own index. isScorllLeft and isScrollRight
 * report whether the row is at either end, using a total width cached in mChildWidth that bindView
 * resets.
 */
package com.altevan.moneysdk.ui.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.altevan.moneysdk.R;
import com.altevan.moneysdk.util.CommonUtil;
import com.altevan.moneysdk.util.DeviceUtil;
import com.altevan.moneysdk.util.ImageHelper;

public class ScreenshotGallery extends RelativeLayout {

	private HorizontalScrollView mHorizontalScrollView;
	private Rect mRect = new Rect();
	/**
	 * Summed width of the scroll view's children, which here is the single LinearLayout; 0 means
	 * it is not summed yet.
	 */
	private int mChildWidth;
	private LinearLayout linearLayout;
	public ScreenshotGallery(Context context) {
		super(context);
		initViews(context);
	}

	public ScreenshotGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		mHorizontalScrollView = new HorizontalScrollView(context);
		LayoutParams scrollViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The scroll view wraps its content and is centred, so a row narrower than the gallery
		// sits in the middle.
		scrollViewParams.addRule(CENTER_IN_PARENT);

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Gives 5dp of padding on the left and right and 10dp on the top and bottom around the
		// row.
		int leftPadding = CommonUtil.convertDipToPx(context, 5);
		int rightPadding=CommonUtil.convertDipToPx(context, 5);
		int topPadding = CommonUtil.convertDipToPx(context, 10);
		int bottomPadding = CommonUtil.convertDipToPx(context, 10);
		linearLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		mHorizontalScrollView.addView(linearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mHorizontalScrollView, scrollViewParams);  
	}
	
	public void bindView(final String[] appImageUrls, final ImageClickListener listener) {
		linearLayout.removeAllViews();
		// Reset so that checkTotalWidth sums the width again after the new items are laid out.
		mChildWidth = 0;
		Context context = getContext();
		for (int i = 0; i < appImageUrls.length; i++) {
			final ScreenshottItem item = createItem(context);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener, clicks are ignored.
					if (listener != null)
						listener.onClick(item.imageView, appImageUrls, index);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT ,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linearLayout.addView(item, params);
			
			// Each item starts with the default_banner drawable until ImageHelper shows the image
			// for its URL.
			item.bindView(appImageUrls[i]);
		}
	}
	
	private ScreenshottItem createItem(Context context) {
		return new ScreenshottItem(context);
	}
	
	private static class ScreenshottItem extends RelativeLayout {

		private ImageView imageView;

		public ScreenshottItem(Context context) {
			super(context);
			initMainSetting(context);
			imageView = createImageView(context);
			addView(imageView, createImageViewLayoutParams(context));
		}

		public void bindView(String imageUrl) {
			ImageHelper.displayImageByTag(imageView, imageUrl);
		}

		private void initMainSetting(Context context) {

		}

		public static ImageView createImageView(Context context) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_banner));
			return imageView;
		}

		private android.widget.RelativeLayout.LayoutParams createImageViewLayoutParams(
				Context context) {
			int widthPx = CommonUtil.convertDipToPx(context, 150);
			int screenWidth = DeviceUtil.deviceWidth(context);
			int screenHeight = DeviceUtil.deviceHeight(context);
			// The height follows the screen's aspect ratio for a 150dp width; for example,
			// 1080x1920 gives 1920*150/1080 = 266dp, because integer division drops the .67.
			int heightDp = screenHeight*150/screenWidth;
			int hightPx = CommonUtil.convertDipToPx(context, heightDp);
			LayoutParams imageViewLayoutParams = new LayoutParams(widthPx, hightPx);
			// Adds 10dp on each side, so items sit 20dp apart.
			imageViewLayoutParams.rightMargin = CommonUtil.convertDipToPx(context, 10);
			imageViewLayoutParams.leftMargin = CommonUtil.convertDipToPx(context, 10);
			imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			return imageViewLayoutParams;
		}
	}
	
	/**
	 * check whether the scroll view is scroller to the left
	 * 
	 * @return true if scroll to the left, else false
	 */
	public boolean isScorllLeft() {
		// The row is at the left end exactly when the horizontal scroll offset is 0.
		return mHorizontalScrollView.getScrollX() == 0;
	}

	/**
	 * check whether the scroll view is scrolled to the right
	 * 
	 * @return true if scrolled to the right, else false
	 */
	public boolean isScrollRight() {
		// The drawing rect's right edge is scrollX plus the view width. For example, with 900px of
		// content, no padding and a 400px view, the offset reaches at most 500, so the right edge
		// is 900 only at the end.
		mHorizontalScrollView.getDrawingRect(mRect);
		checkTotalWidth();

		return mRect.right == mChildWidth + mHorizontalScrollView.getPaddingLeft() + mHorizontalScrollView.getPaddingRight();
	}

	private void checkTotalWidth() {
		// Summed once and then cached until bindView replaces the items; while children are still
		// unmeasured the sum stays 0, so it is tried again on the next call.
		if (mChildWidth <= 0) {
			for (int i = 0; i < mHorizontalScrollView.getChildCount(); i++) {
				mChildWidth += mHorizontalScrollView.getChildAt(i).getWidth();
			}
		}
	}
}
