/*
 * Draws a loaded bitmap as a circle for Universal Image Loader. It reuses the library's rounded
 * drawable with a corner radius of half the bitmap's shorter side, and margin as the inset around
 * it.
 */
package com.lorrilio.view.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆形显示图片，margin为四周留白
 */
public class CircleRoundedBitmapDisplayer implements BitmapDisplayer {

	private final int margin;

	public CircleRoundedBitmapDisplayer(int margin) {
		this.margin = margin;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Integer half of the shorter side: a 200x120 bitmap gives 60, and a 101x101 bitmap gives
		// 50.
		int radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
		imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, radius, margin));
	}
}
