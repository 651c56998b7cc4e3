/*
 * Shows a swipeable pager of image URIs passed in the fragment arguments and lets the user save
 * the page currently shown into the device's picture storage. initView reads the start index and
 * list, hides the delete, name and user widgets, and wires the save button only when a list is
 * present. A save tap runs through onClick to saveFile, which asks Universal Image Loader to load
 * the current URI. The button is made unclickable when loading starts and clickable again in the
 * failure, completion and cancel callbacks. On completion the disc-cached file is copied under a
 * ".jpg" name and the media store is told about it.
 */
package com.lorrilio.view.frg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilio.view.App;
import com.lorrilio.view.adapter.PhotoBrowserAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.FileUtil;
import com.lorrilio.view.utils.PicUtil;
import com.lorrilio.view.widget.NoTouchErrorViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norlanix.sale.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片浏览器&操作
 * 
 */
public class PhotoBrowserFrg extends BaseFrg {

	private PhotoBrowserAdapter mAdapter;
	/**
	 * Stays null until initView finds it in the arguments; saveFile indexes it with the pager's
	 * current item, which works because the adapter is built from this same list.
	 */
	private ArrayList<String> picList = null;
	private NoTouchErrorViewPager vp_photo_browser;
	private ImageView photo_browser_save;
	private ImageView photo_browser_delete;
	private Button save_name_tv;
	private TextView user_name_tv;
	/**
	 * Page to open on; defaults to 0 when the caller gives no "position".
	 */
	private int position;

	@Override
	protected int contentView() {
		return R.layout.frg_photo_browser;
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position", 0);
			picList = bundle.getStringArrayList("picList");
			vp_photo_browser = (NoTouchErrorViewPager) findViewById(R.id.vp_photo_browser);
			photo_browser_save = (ImageView) findViewById(R.id.save_pic_iv);
			photo_browser_delete = (ImageView) findViewById(R.id.delete_pic_iv);
			save_name_tv = (Button) findViewById(R.id.save_name_tv);
			// INVISIBLE rather than GONE, so these views keep their space in the layout.
			save_name_tv.setVisibility(View.INVISIBLE);
			user_name_tv = (TextView) findViewById(R.id.user_name_tv);
			photo_browser_delete.setVisibility(View.INVISIBLE);
			user_name_tv.setVisibility(View.INVISIBLE);

			// Without a list there is no adapter and no save listener, so saveFile cannot run
			// against a null picList.
			if (picList != null) {
				mAdapter = new PhotoBrowserAdapter(mContext, picList);
				vp_photo_browser.setAdapter(mAdapter);
				vp_photo_browser.setCurrentItem(position);
				photo_browser_save.setOnClickListener(this);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_pic_iv:
			saveFile();
			break;
		}
		// Runs after the switch for every click, so the base class also sees the save tap.
		super.onClick(v);
	}

	/**
	 * 保存图片
	 */
	private void saveFile() {
		int currentItem = vp_photo_browser.getCurrentItem();
		// Final so the anonymous listener below can use it to look up the cached file.
		final String pic = picList.get(currentItem);

		// The result arrives only through the callbacks below; no view is attached, so the view
		// argument they receive is not used.
		ImageLoader.getInstance().loadImage(pic, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Blocks repeated taps while a load is in flight.
				photo_browser_save.setClickable(false);
				Toast.makeText(mContext, R.string.save_photo_wait_moment,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				photo_browser_save.setClickable(true);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap bitmap) {
				// What gets saved is a copy of the disc-cache file for this URI, not a re-encoding
				// of the bitmap; with no cache file the code falls to the wait message below.
				File original = ImageLoader.getInstance().getDiscCache().get(pic);
				if (original != null) {
					// 如果存在就不再重复保存
					if (PicUtil.isPhotoExist(original.getName() + ".jpg")) {
						Toast.makeText(mContext, "图片已保存", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The target name is the cache file's name plus ".jpg", so loading the
						// same cached file again produces the same name, which the existence check
						// above relies on.
						File savePath = PicUtil.getImageFile(original.getName()
								+ ".jpg");
						try {
							FileUtil.copyFileUsingChannel(original, savePath);
							// From API 19 on, only the copied file is scanned, and the scan
							// callback does nothing.
							boolean kitkat = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
							if (kitkat) {
								MediaScannerConnection.scanFile(App
										.getInstance(), new String[] { savePath
										.getAbsolutePath() }, null,
										new MediaScannerConnection.OnScanCompletedListener() {
											@Override
											public void onScanCompleted(
													String path, Uri uri) {
											}
										});
							} else {
								// Before API 19 the decoded bitmap is also inserted into
								// MediaStore under the title "house", and a media-mounted
								// broadcast for external storage asks for a rescan.
								MediaStore.Images.Media.insertImage(
										getActivity().getContentResolver(),
										bitmap, "house", "");
								getActivity().sendBroadcast(
										new Intent(
												Intent.ACTION_MEDIA_MOUNTED,
												Uri.parse("file://"
														+ Environment
																.getExternalStorageDirectory())));
							}
							// The success resource string is formatted with the absolute path of
							// the copy.
							Toast.makeText(
									mContext,
									String.format(
											mContext.getString(R.string.save_photo_success),
											savePath.getAbsoluteFile()),
									Toast.LENGTH_LONG).show();
						} catch (IOException e) {
							// Only an IOException thrown inside the try ends here; the button is
							// still re-enabled at the end of this callback.
							e.printStackTrace();
							Toast.makeText(mContext, "图片保存失败",
									Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					// A missing cache file shows the "please wait" text again rather than an
					// error.
					Toast.makeText(mContext, R.string.save_photo_wait_moment,
							Toast.LENGTH_SHORT).show();
				}

				photo_browser_save.setClickable(true);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				photo_browser_save.setClickable(true);
			}
		});

	}

}
