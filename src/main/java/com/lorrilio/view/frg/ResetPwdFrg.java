/*
 * Changes the logged-in user's password. The three fields are checked in order on the device, then
 * old and new passwords are posted to MODIFY_PWD. When the server answers with the success code,
 * the app account is exited, preferences are cleared, a broadcast asks all activities to finish,
 * and the login screen opens with the previous account's phone.
 */
package com.lorrilio.view.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AccountInfo;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.lorrilio.view.act.LoginAct;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

import java.util.HashMap;

public class ResetPwdFrg extends BaseFrg {
	private EditText old_pwd_et;
	private EditText new_pwd_et;
	private EditText repeat_pwd_et;
	private Button save_btn;

	@Override
	protected int contentView() {
		return R.layout.frg_reset_pwd;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Panning instead of resizing keeps the focused field above the keyboard.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initTitleBar(true, "修改密码");
		old_pwd_et = (EditText) findViewById(R.id.old_pwd_et);
		new_pwd_et = (EditText) findViewById(R.id.new_pwd_et);
		repeat_pwd_et = (EditText) findViewById(R.id.repeat_pwd_et);
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			// Each check below returns early with a toast, so only the first problem is reported
			// and super.onClick is skipped.
			String old_pwd = old_pwd_et.getEditableText().toString();
			String new_pwd = new_pwd_et.getEditableText().toString();
			String new_pwd_t = repeat_pwd_et.getEditableText().toString();
			if (TextUtils.isEmpty(old_pwd)) {
				ExceptionHandler.toastException(mContext, "请输入原始密码");
				return;
			}
			if (TextUtils.isEmpty(new_pwd)) {
				ExceptionHandler.toastException(mContext, "请输入新密码");
				return;
			}
			if (TextUtils.isEmpty(new_pwd_t)) {
				ExceptionHandler.toastException(mContext, "请再次输入新密码");
				return;
			}
			// The old password is matched against the pwd held in the App account before any
			// request is sent.
			String pwd = App.getInstance().getAccount().pwd;

			if (!TextUtils.equals(old_pwd, pwd)) {
				ExceptionHandler.toastException(mContext, "原始密码不正确");
				return;
			}
			if (!TextUtils.equals(new_pwd, new_pwd_t)) {
				ExceptionHandler.toastException(mContext, "两次输入密码不一致");
				return;
			}
			save(old_pwd, new_pwd);

			break;
		}
		super.onClick(v);
	}

	private void save(final String old_pwd, final String new_pwd) {
		HashMap<String, String> update = new HashMap<String, String>();
		update.put("oldpwd", old_pwd);
		update.put("newpwd", new_pwd);

		// The task shows the save message while running; the callback receives either an exception
		// or the parsed reply.
		NetDataTask web = new NetDataTask(mContext,
				mContext.getString(R.string.save_message), NetBuilder
						.getInstance().getNetData(NetConst.URL_TARGET.MODIFY_PWD,
								update), new Command() {
					@Override
					public void requestCallback(NetData netData, Exception e) {
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
						} else {
							// The server's message is shown whether or not the change succeeded.
							ExceptionHandler.toastException(mContext,
									netData.headInfo.msg);
							// 修改成功后退出登录，重新登录
							if (netData.headInfo.code == NetData.SUCCESS) {
								// Read before exit() and the preference clear, so the phone passed
								// to login comes from the account as it was before logout.
								AccountInfo account = App.getInstance()
										.getAccount();
								App.getInstance().exit();
								Preferences.clear(mContext);
								// Sent before LoginAct starts, so screens already open close while
								// the new login screen stays.
								Intent i = new Intent(BaseFragAct.ALL_FINISH_BROADCAST);
								getActivity().sendBroadcast(i);
								i = new Intent(mContext, LoginAct.class);
								i.putExtra("sales_phone", account.phone);
								startActivity(i);
							}

						}

					}
				});
		web.execute();

	}
}
