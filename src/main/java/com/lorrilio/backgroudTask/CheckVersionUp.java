package com.lorrilio.backgroudTask;

import android.content.Context;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.UpVersionResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.imp.CheckVersionCallBack;
import com.lorrilio.imp.Command;
import com.lorrilio.view.utils.OtherUtils;

import java.util.HashMap;

/**
 * 检查更新：服务器版本比本机新时hasNewVersion为true，并回调该版本，否则回调null
 */
public class CheckVersionUp {

	private static CheckVersionUp ourInstance = new CheckVersionUp();

	public static CheckVersionUp getInstance() {
		return ourInstance;
	}

	public boolean hasNewVersion;

	public void checkUp(Context context, final CheckVersionCallBack callBack) {
		new NetDataTask(context, false, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.CHECK_VERSION,
				new HashMap<String, String>()), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				UpVersionResult.Version version = null;
				if (netData.headInfo != null && netData.headInfo.isSuccess()) {
					version = ((UpVersionResult) netData.getExtraObject()).info;
				}
				hasNewVersion = version != null && isNewer(version.version_name, OtherUtils.getVersion());
				if (callBack != null) {
					callBack.checkCallBack(hasNewVersion ? version : null);
				}
			}
		}).execute();
	}

	/**
	 * 按点分的数字比较，如1.10比1.9新
	 */
	private static boolean isNewer(String server, String local) {
		String[] a = String.valueOf(server).split("\\.");
		String[] b = String.valueOf(local).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? OtherUtils.strToInt(a[i]) : 0;
			int y = i < b.length ? OtherUtils.strToInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
