package com.altevan.moneysdk.ui.gallery;

import android.widget.ImageView;

/**
 * position indexes into imageUrls, so the listener gets every url along with the clicked one.
 */
public interface ImageClickListener {
	/**
	 * click an image
	 * 
	 * @param imageView
	 *            The clicked ImageView
	 * @param imageUrls
	 *            The image urls
	 * @param position
	 *            The clicked image position
	 */
	public void onClick(ImageView imageView, String[] imageUrls, int position);
}
