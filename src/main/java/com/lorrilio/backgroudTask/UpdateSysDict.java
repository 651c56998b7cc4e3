package com.lorrilio.backgroudTask;

import android.content.Context;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.SYSDictResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.imp.UpdateSysCallBack;
import com.lorrilio.prefs.Preferences;

import java.util.HashMap;

/**
 * 系统字典：请求SYS_DICT，结果保存在内存和"sys_dict"缓存里
 */
public class UpdateSysDict {

	private static UpdateSysDict ourInstance = new UpdateSysDict();

	public static UpdateSysDict getInstance() {
		return ourInstance;
	}

	private SYSDictResult sysDict;

	/**
	 * 缓存的字典，没有请求过时为null
	 */
	public SYSDictResult getSysDict(Context context) {
		if (sysDict == null) {
			sysDict = Preferences.getObjectCache(context, "sys_dict", SYSDictResult.class);
		}
		return sysDict;
	}

	public void updateSys(final Context context, boolean showDialog, final UpdateSysCallBack callBack) {
		new NetDataTask(context, showDialog, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.SYS_DICT,
				new HashMap<String, String>()), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (netData.headInfo == null) {
					ExceptionHandler.toastException(context, e);
				} else if (netData.headInfo.isFailed()) {
					ExceptionHandler.toastException(context, netData.headInfo.msg);
				} else {
					sysDict = (SYSDictResult) netData.getExtraObject();
					Preferences.saveObjectCache(context, "sys_dict", sysDict);
				}
				if (callBack != null) {
					callBack.callBack(sysDict);
				}
			}
		}).execute();
	}
}
