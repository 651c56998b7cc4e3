/*
 * Picks a picture directory once when the class loads (the app's external pictures directory, or
 * files/pictures as a fallback). It starts camera capture and album picking with fixed request
 * codes that the calling activity must match in onActivityResult, and downsamples images into that
 * directory. Other helpers place named images in a "sale" folder of public storage.
 */
package com.lorrilio.view.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.lorrilio.view.App;
import com.lorrilio.view.act.ChoosePhotoAct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册选图、压缩和保存图片
 */
public class PicUtil {

	/**
	 * 拍照和压缩图片的目录，以/结尾
	 */
	public static final String IMAGE_FILE_SAVE_PATH = imageDir();

	/**
	 * Runs during class initialization, so App.getInstance must be ready before PicUtil is first
	 * used.
	 */
	private static String imageDir() {
		File dir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(App.getInstance().getFilesDir(), "pictures");
		}
		dir.mkdirs();
		// The trailing slash lets callers append file names directly.
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 拍照，照片存为IMAGE_FILE_SAVE_PATH+name，请求码2
	 */
	public static void getPic(Activity activity, String name) {
		// 以file://交给相机
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// The camera writes the full image to this file, so the caller must keep name to find it
		// when request code 2 returns.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_FILE_SAVE_PATH + name)));
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 从相册选count张，请求码4，结果在"result"
	 */
	public static void getPicFromSelfAs(Activity activity, int count) {
		Intent intent = new Intent(activity, ChoosePhotoAct.class);
		intent.putExtra(ChoosePhotoAct.ALBUM_COUNT, count);
		activity.startActivityForResult(intent, 4);
	}

	/**
	 * 压缩到长边不超过1280，返回压缩后文件的路径
	 */
	public static String compressImage(String path) throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the long side divided by it is at most 1280: 4000x3000 goes 1
		// to 2 (2000) to 4 (1000), so sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Undecodable images return the original path, so callers always receive a path they can
		// use.
		if (bitmap == null) {
			return path;
		}
		// Output is JPEG quality 80, named "c_" plus the source name; compressing the same name
		// again overwrites it.
		File out = new File(IMAGE_FILE_SAVE_PATH + "c_" + file.getName());
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		} catch (IOException e) {
			return path;
		}
		return out.getAbsolutePath();
	}

	/**
	 * 公共目录type下本应用的文件夹
	 */
	public static File getFileFloder(String type) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(type), "sale");
		dir.mkdirs();
		return dir;
	}

	public static String getImageSaveName() {
		// Names come from the current time in milliseconds.
		return "IMG_" + System.currentTimeMillis() + ".png";
	}

	public static boolean isPhotoExist(String name) {
		// Checks the public "sale" pictures folder, not IMAGE_FILE_SAVE_PATH.
		return getImageFile(name).exists();
	}

	public static File getImageFile(String name) {
		return new File(getFileFloder(Environment.DIRECTORY_PICTURES), name);
	}
}
