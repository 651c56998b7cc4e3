/*
 * Rounds corners by the given pixel radius only when the target wraps an ImageView. Any other
 * target, such as the one used by a plain loadImage call, gets the bitmap unrounded.
 */
package com.lorrilio.view.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 圆角显示，参数为圆角半径(像素)；loadImage没有ImageView时直接交给回调，不抛异常
 */
public class MyRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

	public MyRoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The parent display only accepts ImageViewAware targets, so every other target takes the
		// plain setImageBitmap path instead.
		if (imageAware instanceof ImageViewAware) {
			super.display(bitmap, imageAware, loadedFrom);
		} else {
			imageAware.setImageBitmap(bitmap);
		}
	}
}
