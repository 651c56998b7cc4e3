/*
 * Works in two modes, chosen by whether the ALBUM_COUNT extra is present. Without it, a source
 * sheet finishes with RESULT_CAMERA or RESULT_ALBUM as the bare result code and no data. With it,
 * a background thread reads MediaStore images newest first, groups them into albums by bucket
 * name, and hands them to the UI thread through onImagesLoaded. Picking an album swaps the album
 * grid for that album's photos. Once count photos are selected, their paths are returned joined
 * with commas.
 */
package com.lorrilio.view.act;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.framework.widget.photochoose.listener.DataSourceListener;
import com.aldemex.framework.widget.photochoose.listener.OnImagesLoadedListener;
import com.lorrilio.bean.PhotoAlbumData;
import com.lorrilio.bean.PhotoData;
import com.lorrilio.view.DisplayImageOptionsCfg;
import com.lorrilio.view.adapter.PhotoAdapter;
import com.lorrilio.view.base.BaseFragAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片来源：拍照返回结果码187，相册返回170。带ALBUM_COUNT启动时是相册：先选相册，再选图片，
 * 选够张数后以"result"返回图片路径(多张以,分隔)
 */
public class ChoosePhotoAct extends BaseFragAct implements DataSourceListener, OnImagesLoadedListener {

	/**
	 * Intent extra key; its presence alone switches the screen into album mode.
	 */
	public static final String ALBUM_COUNT = "album_count";
	/**
	 * Returned as the result code itself with no data Intent; the caller decides what to open.
	 */
	public static final int RESULT_CAMERA = 187;
	public static final int RESULT_ALBUM = 170;

	private int count;
	private List<PhotoAlbumData> albums = new ArrayList<PhotoAlbumData>();
	private PhotoAlbumData album;

	public static void LaunchActForResult(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), ChoosePhotoAct.class), requestCode);
	}

	@Override
	protected boolean titleBarVisible() {
		// Also serves as the mode switch; contentView and initView both call it.
		return getIntent().hasExtra(ALBUM_COUNT);
	}

	@Override
	protected int contentView() {
		return titleBarVisible() ? R.layout.act_photo_album : R.layout.act_choose_photo;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		if (!titleBarVisible()) {
			findViewById(R.id.cramera_tv).setOnClickListener(this);
			findViewById(R.id.photo_tv).setOnClickListener(this);
			findViewById(R.id.cancel_tv).setOnClickListener(this);
			return;
		}
		// Number of photos to collect before returning, read with a default of 1.
		count = getIntent().getIntExtra(ALBUM_COUNT, 1);
		initTitleBar(true, "相册");
		GridView gv_photoalbum = (GridView) findViewById(R.id.gv_photoalbum);
		gv_photoalbum.setAdapter(albumAdapter);
		gv_photoalbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAlbum(albums.get(position));
			}
		});
		// This activity is passed as the listener so the worker thread can report back to it.
		final OnImagesLoadedListener loaded = this;
		// The media query runs off the main thread; results come back through onImagesLoaded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				provideMediaItems(loaded);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cramera_tv) {
			setResult(RESULT_CAMERA);
			finish();
		} else if (id == R.id.photo_tv) {
			setResult(RESULT_ALBUM);
			finish();
		} else if (id == R.id.cancel_tv) {
			finish();
		}
	}

	/**
	 * 从媒体库读出图片，按所在文件夹分成相册
	 */
	@Override
	public void provideMediaItems(OnImagesLoadedListener imagesLoadedListener) {
		// A LinkedHashMap keeps albums in the order their newest image appears, because the cursor
		// is sorted by DATE_ADDED descending.
		LinkedHashMap<String, PhotoAlbumData> sets = new LinkedHashMap<String, PhotoAlbumData>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection: 0 id, 1 file path, 2 bucket name, 3
				// orientation.
				String name = cursor.getString(2);
				PhotoAlbumData set = sets.get(name);
				if (set == null) {
					set = new PhotoAlbumData();
					set.name = name;
					// An album's cover path is its first-seen, and so newest, image.
					set.path = cursor.getString(1);
					sets.put(name, set);
				}
				set.bitList.add(new PhotoData(cursor.getInt(0), cursor.getString(1), cursor.getInt(3)));
				// The count is kept as text for the album label and updated after each image.
				set.count = String.valueOf(set.bitList.size());
			}
			cursor.close();
		}
		// Runs on the worker thread; a null cursor yields an empty album list.
		imagesLoadedListener.onImagesLoaded(new ArrayList<PhotoAlbumData>(sets.values()));
	}

	@Override
	public void onImagesLoaded(final List<PhotoAlbumData> photoSets) {
		// The album list and its adapter are changed only on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				albums = photoSets;
				albumAdapter.notifyDataSetChanged();
			}
		});
	}

	private void showAlbum(PhotoAlbumData data) {
		album = data;
		setTitleText(data.name);
		ViewGroup base_layout = (ViewGroup) findViewById(R.id.base_layout);
		// The album grid is replaced in place by the photo grid inside the same base layout.
		base_layout.removeAllViews();
		View.inflate(this, R.layout.act_select_photo, base_layout);
		GridView gv_photo = (GridView) findViewById(R.id.gv_photo);
		final PhotoAdapter adapter = new PhotoAdapter(this, album);
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoData photo = album.bitList.get(position);
				// Each tap toggles one photo, then the selected paths are collected again from the
				// whole album.
				photo.select = !photo.select;
				adapter.notifyDataSetChanged();
				ArrayList<String> paths = new ArrayList<String>();
				for (PhotoData p : album.bitList) {
					if (p.select) {
						paths.add(p.path);
					}
				}
				// Finishes as soon as the target is reached, e.g. with count 3 the third selection
				// returns "a,b,c" in album order.
				if (paths.size() >= count) {
					Intent data = new Intent();
					data.putExtra("result", TextUtils.join(",", paths));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private final BaseAdapter albumAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public PhotoAlbumData getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ChoosePhotoAct.this, R.layout.item_photo_album, null);
			}
			PhotoAlbumData data = getItem(position);
			((TextView) convertView.findViewById(R.id.photoalbum_item_name)).setText(data.name + "(" + data.count
					+ ")");
			ImageLoader.getInstance().displayImage("file://" + data.path,
					(ImageView) convertView.findViewById(R.id.photoalbum_item_image),
					DisplayImageOptionsCfg.getInstance().getOptions(R.drawable.notify_pic_default));
			return convertView;
		}
	};
}
