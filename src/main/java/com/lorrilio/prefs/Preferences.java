package com.lorrilio.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldemex.framework.app.BaseConfig;
import com.google.gson.Gson;

/**
 * SharedPreferences存储，对象以json保存
 */
public class Preferences {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(BaseConfig.SHARE_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveObjectCache(Context context, String key, Object value) {
		savaString(context, key, new Gson().toJson(value));
	}

	public static <T> T getObjectCache(Context context, String key, Class<T> clazz) {
		String json = getString(context, key);
		return json == null ? null : new Gson().fromJson(json, clazz);
	}

	public static void savaString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}

	public static void clear(Context context) {
		getPrefs(context).edit().clear().commit();
	}
}
