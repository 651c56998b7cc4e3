/*
 * Builds Universal Image Loader display options from one lazily created shared instance. Each
 * getOptions call starts from a new builder with memory and disk caching on, then optionally sets
 * one placeholder drawable for the loading, empty-URI and failure states and a custom bitmap
 * displayer.
 */
package com.lorrilio.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 图片加载的显示配置
 */
public class DisplayImageOptionsCfg {

	private static DisplayImageOptionsCfg instance;

	public static synchronized DisplayImageOptionsCfg getInstance() {
		if (instance == null) {
			instance = new DisplayImageOptionsCfg();
		}
		return instance;
	}

	/**
	 * A new builder on every call, so adding settings for one caller never changes options built
	 * for another.
	 */
	private DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	public DisplayImageOptions getOptions(int defaultResId) {
		return builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).build();
	}

	public DisplayImageOptions getOptions(int defaultResId, BitmapDisplayer displayer) {
		return builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).displayer(displayer).build();
	}

	public DisplayImageOptions getOptions(BitmapDisplayer displayer) {
		return builder().displayer(displayer).build();
	}
}
