package com.lorrilio.view;

import android.app.Application;

import com.lorrilio.bean.AccountInfo;
import com.lorrilio.bean.LoginResult;
import com.lorrilio.prefs.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：保存登录的销售账号和待办数据
 */
public class App extends Application {

	private static App instance;

	public AccountInfo account;

	private LoginResult.TodoInfo todoInfo;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		account = Preferences.getObjectCache(this, "account", AccountInfo.class);
		Cfg.scrrenWidth = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public AccountInfo getAccount() {
		return account;
	}

	public String getProCode() {
		return account == null ? null : account.pro_code;
	}

	public LoginResult.TodoInfo getTodoInfo() {
		return todoInfo;
	}

	public void setTodoInfo(LoginResult.TodoInfo todoInfo) {
		this.todoInfo = todoInfo;
	}

	/**
	 * 退出登录
	 */
	public void exit() {
		account = null;
		todoInfo = null;
	}
}
