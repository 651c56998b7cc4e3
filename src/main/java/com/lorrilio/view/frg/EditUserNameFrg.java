/*
 * Changes the salesperson's display name. On save, the entered text goes to EDIT_SALES_INFO. On
 * success, the cached account is updated in memory and in preferences, and the name is returned to
 * the caller as "user_name".
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AccountInfo;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.widget.ClearEditText;
import com.norlanix.sale.R;

import java.util.HashMap;

public class EditUserNameFrg extends BaseFrg
{
	private ClearEditText nameEt;

	@Override
	protected int contentView()
	{
		// Reuses the add-customer layout, and its phone field serves as the name input.
		return R.layout.frg_add_new_customer;
	}

	@Override
	protected boolean titleBarVisible()
	{
		return true;
	}

	@Override
	protected void initView(final Bundle savedInstanceState)
	{
		initTitleBar(true, "姓名", mContext.getResources().getString(R.string.save));
		nameEt = (ClearEditText) findViewById(R.id.phone_et);
		// Sets the reused field to plain text input.
		nameEt.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	@Override
	public void onClick(final View v)
	{
		if (v.getId() == R.id.right_tv)
		{
			// The text is sent as entered, with no emptiness or trimming check.
			final String name = nameEt.getEditableText().toString();
			editUserName(name);
		}
		super.onClick(v);
	}

	private void editUserName(final String name)
	{
		HashMap<String, String> update = new HashMap<String, String>();
		update.put("name", name);
		new NetDataTask(mContext, mContext.getString(R.string.submit_message), NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.EDIT_SALES_INFO, update), new Command()
		{
			@Override
			public void requestCallback(NetData netData, Exception e)
			{
				if (e != null)
				{
					ExceptionHandler.toastException(mContext, e);
				}
				else
				{
					// The server message is shown whether the request succeeded or failed.
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
					if (!netData.headInfo.isFailed())
					{
						//执行成功, 保存必要信息
						AccountInfo account = App.getInstance().getAccount();
						// Saving the account to the "account" preference cache keeps the new name
						// beyond the in-memory copy.
						account.name = name;
						App.getInstance().account = account;
						Preferences.saveObjectCache(mContext, "account", account);
						Intent i = new Intent();
						i.putExtra("user_name", name);
						getActivity().setResult(Activity.RESULT_OK, i);
						getActivity().finish();
					}
				}
			}
		}).execute();
	}
}
