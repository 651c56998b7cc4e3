/*
 * Pages through a list of image URLs full screen. Each page inflates a fresh ZoomImageView with a
 * progress bar and loads its image asynchronously through ImageLoader; a tap closes the hosting
 * Activity. Pages are not recycled: destroyItem removes each view the pager drops.
 */
package com.lorrilio.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrilio.view.DisplayImageOptionsCfg;
import com.lorrilio.view.display.MyRoundedBitmapDisplayer;
import com.lorrilio.view.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class PhotoBrowserAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> picList;

	public PhotoBrowserAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.picList = list;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		// picList must be non-null, because its size is read with no check.
		return picList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final String pic = picList.get(position);

		final View convertView = View.inflate(mContext, R.layout.item_photo_browser, null);

		// For a null URL, the inflated view is returned without being loaded or added to the
		// container.
		if (pic != null) {

			final ZoomImageView zoom_img = (ZoomImageView) convertView.findViewById(R.id.zoom_img);
			final ProgressBar loading_img = (ProgressBar) convertView.findViewById(R.id.loading_img);
			// The tap handler casts mContext to Activity, so the adapter must be built with an
			// Activity context.
			zoom_img.setOnViewTapListener(new ZoomImageView.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {

					((Activity) mContext).finish();

				}
			});

			// loadImage fetches the bitmap without binding it to a view, so the listener sets it
			// on zoom_img itself. The progress bar is visible only from the start of loading until
			// completion or failure.
			ImageLoader.getInstance().loadImage(pic,
					DisplayImageOptionsCfg.getInstance().getOptions(new MyRoundedBitmapDisplayer(1)), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

							loading_img.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							loading_img.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							loading_img.setVisibility(View.GONE);

							zoom_img.setImageBitmap(loadedImage);
							// FIT_CENTER is applied after the bitmap is set, so the whole image
							// fits within the page.
							zoom_img.setScaleType(ImageView.ScaleType.FIT_CENTER);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

			container.addView(convertView);

		}

		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view that instantiateItem returned.
		View view = (View) object;
		container.removeView(view);
	}

}
