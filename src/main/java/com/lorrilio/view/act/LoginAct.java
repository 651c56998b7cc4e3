/*
 * Checks the phone number and password, then posts them as LOGIN. On success it builds an
 * AccountInfo from the returned sales info and stores it on App and in Preferences under
 * "account". It also passes the whole info to App.setTodoInfo, then opens MainAct and closes
 * itself. The "sales_phone" extra prefills the phone field.
 */
package com.lorrilio.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldemex.framework.app.BaseActivity;
import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AccountInfo;
import com.lorrilio.bean.LoginResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.norlanix.sale.R;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginAct extends BaseActivity {

	private EditText mobile_et;
	private EditText pwd_et;

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected int contentView() {
		return R.layout.act_login;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		String phone = getIntent().getStringExtra("sales_phone");
		if (phone != null) {
			mobile_et.setText(phone);
		}
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			login();
		}
	}

	private void login() {
		final String phone = mobile_et.getText().toString().trim();
		// The password is not trimmed, unlike the phone, so surrounding spaces are sent as typed.
		final String pwd = pwd_et.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ExceptionHandler.toastException(mContext, R.string.mobile_null);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ExceptionHandler.toastException(mContext, R.string.pwd_null);
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("pwd", pwd);
		new NetDataTask(mContext, getString(R.string.login_message),
				NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.LOGIN, map), new Command() {

					@Override
					public void requestCallback(NetData netData, Exception e) {
						// An exception, then a failed head, then success, in that order.
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
						} else if (netData.headInfo.isFailed()) {
							ExceptionHandler.toastException(mContext, netData.headInfo.msg);
						} else {
							LoginResult result = (LoginResult) netData.getExtraObject();
							LoginResult.SaleInfo info = result.info.sales_info;
							AccountInfo account = new AccountInfo();
							account.name = info.name;
							account.headpic = info.headpic;
							account.phone = info.phone;
							// The typed password is kept in the account, not a value from the
							// server.
							account.pwd = pwd;
							account.user_id = info.id;
							account.sex = info.sex;
							// The first key that pro_list's iterator yields becomes the current
							// project code.
							account.pro_code = result.info.pro_list.keySet().iterator().next();
							account.pro_arr = result.info.pro_arr;
							App.getInstance().account = account;
							App.getInstance().setTodoInfo(result.info);
							Preferences.saveObjectCache(mContext, "account", account);
							startActivity(new Intent(mContext, MainAct.class));
							// Finishing removes login from the back stack, so Back from MainAct
							// does not return here.
							finish();
						}
					}
				}).execute();
	}
}
