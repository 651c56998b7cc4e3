/*
 * Collects a reason and submits a checkout transaction (type 5) for the TranInfo passed through
 * buildBundle; on success it returns RESULT_OK to its caller and closes.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

import java.util.HashMap;

// 退房
public class CancelOrderFrg extends BaseFrg {
	private EditText remark;
	private Button add_btn;
	private TranInfo tran;
	public static Bundle buildBundle(TranInfo tran){
		Bundle bundle = new Bundle();
		bundle.putSerializable("tran", tran);
		return bundle;
	}
	@Override
	protected int contentView() {
		return R.layout.frg_cancel_order;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Without arguments tran stays null and no view or click listener is set up.
		if(null!=getArguments()){
			tran=(TranInfo) getArguments().getSerializable("tran");
			initTitleBar(true, "退房");
			remark = (EditText) findViewById(R.id.remark);
			add_btn = (Button) findViewById(R.id.add_btn);
			add_btn.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			String reason = remark.getEditableText().toString();
			// An empty reason is rejected with a toast and returns before super.onClick; only
			// non-empty text reaches the request.
			if (TextUtils.isEmpty(reason)) {
				ExceptionHandler.toastException(mContext, "请输入退房理由");
				return;
			} else {
				HashMap<String, String> update = new HashMap<String, String>();
				update.put("user_id", tran.user_id);
				update.put("trans_id", tran.trans_id);
				update.put("type", "5");//5:退房
				update.put("remark", reason);
				NetDataTask tk = new NetDataTask(
						mContext,
						NetBuilder.getInstance().getNetData(
								NetConst.URL_TARGET.ADD_USER_TRANS, update),
						new Command() {

							@Override
							public void requestCallback(NetData netData,
									Exception ex) {
								if (null != ex)
									ExceptionHandler.toastException(mContext,
											ex);
								else {
									// The server message is toasted on both success and failure.
									// Only a reply that is not failed sets RESULT_OK and finishes
									// the activity, so a failure leaves the form open for another
									// try.
									ExceptionHandler.toastException(mContext,
											netData.headInfo.msg);
									if (!netData.headInfo.isFailed()) {
										getActivity().setResult(Activity.RESULT_OK);
										getActivity().finish();
									}
								}
							}
						});
				tk.execute();
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

}
