package com.lorrilio.httpexception;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.lorrilio.view.utils.SingleToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把请求的异常和提示以toast显示
 */
public class ExceptionHandler {

	public static void toastException(Context context, Exception e) {
		String msg;
		if (e instanceof SocketTimeoutException) {
			msg = "网络连接超时";
		} else if (e instanceof UnknownHostException || e instanceof ConnectException) {
			msg = "网络连接失败，请检查网络";
		} else if (e instanceof JsonParseException) {
			msg = "数据解析错误";
		} else {
			msg = "请求失败";
		}
		toastException(context, msg);
	}

	public static void toastException(Context context, String msg) {
		if (context != null && !TextUtils.isEmpty(msg)) {
			SingleToast.show(context, msg);
		}
	}

	public static void toastException(Context context, int resId) {
		if (context != null) {
			toastException(context, context.getString(resId));
		}
	}
}
