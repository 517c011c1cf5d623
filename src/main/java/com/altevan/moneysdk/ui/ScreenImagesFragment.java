/*
 * Shows a full-screen, swipeable gallery of images whose URLs come in the arguments, starting at a
 * given position. onCreateView switches the window to full screen and builds one placeholder
 * ImageView per URL, storing the URL as the view's tag. ImagesAdapter adds each view to the
 * ViewPager when it is needed and only then asks ImageLoader to fetch the image. A page-change
 * listener keeps a dot indicator and an "n / total" text in step with the current page, and a
 * boolean argument decides which of the two is visible. Tapping an image closes the fragment, and
 * onPause restores the normal window.
 */
package com.altevan.moneysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.altevan.moneysdk.R;
import com.altevan.moneysdk.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenImagesFragment extends BaseFragment {

	public static final String FRAGMENT_TAG = "ScreenImagesFragment";
	public static final String FRAGMENT_STACKNAME = "com.altevan.fragment."
			+ FRAGMENT_TAG;

	/**
	 * Argument keys: callers supply a String array of URLs, an int start index and a boolean that
	 * chooses dots over text.
	 */
	static final String IMAGE_KEY_URLS = "IMAGE_KEY_URLS";
	static final String IMAGE_KEY_POSITION = "IMAGE_KEY_POSITION";
	static final String IMAGE_KEY_GALLERY_INDICATOR = "IMAGE_KEY_GALLERY_INDICATOR";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getActivity();
		// 显示为全屏状态
		DeviceUtil.updateFullscreenStatus(this, true);

		View imagesLayout = LayoutInflater.from(context).inflate(
				R.layout.common_fullscreen_images_layout, null);
		initViews(imagesLayout);
		return imagesLayout;
	}

	private void initViews(View imagesLayout) {
		Bundle args = getArguments();
		final String[] urls = args.getStringArray(IMAGE_KEY_URLS);
		// Without URLs the pager gets no adapter and no indicators are set up.
		if (urls == null) {
			return;
		}
		// Bundle.getInt returns 0 when the key is absent, so the gallery then starts at the first
		// image.
		final int position = args.getInt(IMAGE_KEY_POSITION);
		ViewPager viewPager = (ViewPager) imagesLayout
				.findViewById(R.id.pager_images);

		List<View> listViews = new ArrayList<View>();

		for (String url : urls) {
			ImageView imageView = new ImageView(getActivity());
			// The tag carries the URL to instantiateItem, which loads the image only when its page
			// is created.
			imageView.setTag(url);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The placeholder drawable stays on screen until ImageLoader replaces it with the
			// fetched image.
			imageView.setImageResource(R.drawable.dot_normal);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finishFragment();
				}
			});
			listViews.add(imageView);
		}

		final TextView txtIndicator = (TextView) imagesLayout
				.findViewById(R.id.txt_indicator);
		final GalleryIndicator galleryIndicator = (GalleryIndicator) imagesLayout
				.findViewById(R.id.gallery_indicator);
		galleryIndicator.setCount(urls.length);
		galleryIndicator.setSeletion(position);
		// The count is 1-based: a position of 2 with 5 URLs shows "3 / 5".
		txtIndicator.setText((position + 1) + " / " + urls.length);
		// Updates both indicators on every page change, even though only one of them is visible.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				galleryIndicator.setSeletion(position);
				txtIndicator.setText((position + 1) + " / "
						+ urls.length);
			}
		});
		viewPager.setAdapter(new ImagesAdapter(listViews));
		// The adapter is set first so that the start position refers to pages that already exist.
		viewPager.setCurrentItem(position);

		boolean showGalleryIndicator = args
				.getBoolean(IMAGE_KEY_GALLERY_INDICATOR);
		// true shows the dots and hides the text; false, which is also the default when the key is
		// absent, does the opposite.
		galleryIndicator.setVisibility(showGalleryIndicator ? View.VISIBLE
				: View.GONE);
		txtIndicator.setVisibility(showGalleryIndicator ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onPause() {
		// 对当前Window的状态进行还原
		DeviceUtil.updateFullscreenStatus(this, false);
		// Leaving full screen here pairs with the call in onCreateView and happens before the
		// superclass pause runs.
		super.onPause();
	}

	/**
	 * The pages are views built in advance; the adapter only attaches and detaches them.
	 */
	private static class ImagesAdapter extends PagerAdapter {
		public List<View> mListViews;

		public ImagesAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Detaches the page's view from the pager; the view stays in the list and is reused if
		 * that page is created again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the view at index 0 and starts loading its URL each time the page is created.
		 * Returning the view itself matches the identity check in isViewFromObject.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = (ImageView) mListViews.get(position);
			((ViewPager) container).addView(imageView, 0);
			String url = (String) imageView.getTag();
			ImageLoader.getInstance().displayImage(url, imageView);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
