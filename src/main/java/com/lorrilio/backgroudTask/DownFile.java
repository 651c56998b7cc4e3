package com.lorrilio.backgroudTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrilio.imp.ActionVoiceListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载语音文件到缓存目录，按url记下本地路径
 */
public class DownFile {

	private static DownFile instance = new DownFile();

	/**
	 * url -> 本地路径
	 */
	public Map<String, String> voicePathCache = new HashMap<String, String>();

	public static DownFile getInstance() {
		return instance;
	}

	public void down(Context context, final String url, final ActionVoiceListener listener) {
		final File dir = new File(context.getCacheDir(), "voice");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					dir.mkdirs();
					File file = new File(dir, String.valueOf(url.hashCode()) + ".amr");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						conn.disconnect();
					}
					return file.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
			}

			@Override
			protected void onPostExecute(String path) {
				if (path.length() > 0) {
					voicePathCache.put(url, path);
				}
				if (listener != null) {
					listener.action(path);
				}
			}
		}.execute();
	}
}
