/*
 * Form that asks for a number of delay days and a reason for one transaction, passed in as a
 * TranInfo, and submits them. Tapping the add button validates both fields, then posts user_id,
 * trans_id, delay_days, remark and type "6" to the ADD_USER_TRANS endpoint. The server's message
 * is toasted, and only a success closes the screen with RESULT_OK.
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
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.HashMap;

public class DateDelayFrg extends BaseFrg {
	private EditText days_tv;
	private EditText remark_tv;
	private Button add_btn;
	private TranInfo tran;
	/**
	 * The TranInfo must be non-null, since onClick reads its user_id and trans_id.
	 */
	public static Bundle buildBundle(TranInfo tran){
		Bundle bundle = new Bundle();
		bundle.putSerializable("tran", tran);
		return bundle;
	}
	@Override
	protected int contentView() {
		
		return R.layout.frg_date_delay;
	}

	@Override
	protected boolean titleBarVisible() {
		
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle != null){
			initTitleBar(true, "延期");
			tran = (TranInfo) bundle.getSerializable("tran");
			days_tv = (EditText) findViewById(R.id.days_tv);
			remark_tv = (EditText) findViewById(R.id.remark_tv);
			add_btn = (Button) findViewById(R.id.add_btn);
			add_btn.setOnClickListener(this);
	}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.add_btn){
			String day = days_tv.getEditableText().toString();
			String remark= remark_tv.getEditableText().toString();
			// Checks run in order (days, reason, then days again as a number) and stop at the
			// first failure.
			if(TextUtils.isEmpty(day)){
				ExceptionHandler.toastException(mContext, "请输入延期天数");
				return;
			}
			if(TextUtils.isEmpty(remark)){
				ExceptionHandler.toastException(mContext, "请输入延期原因");
				return;
			}
			// Text that OtherUtils.strTodouble turns into 0, such as "0", gets the same prompt as
			// an empty field. The raw text, not the parsed number, is what gets sent.
			if(OtherUtils.strTodouble(day) == 0){
				ExceptionHandler.toastException(mContext, "请输入延期天数");
				return;
			}
			HashMap<String ,String> map = new HashMap<String,String>();
			map.put("user_id", tran.user_id);
			map.put("trans_id", tran.trans_id);
			map.put("delay_days", day);
			map.put("type", "6");
			map.put("remark", remark);
			NetDataTask mTask = new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.ADD_USER_TRANS, map), new Command() {
				
				@Override
				public void requestCallback(NetData targetData, Exception e) {
					if(e != null){
						ExceptionHandler.toastException(mContext, e);
					}else{
						// The head message is shown whether the request succeeded or not.
						ExceptionHandler.toastException(mContext, targetData.headInfo.msg);
						if(targetData.headInfo.isSuccess()){
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
						}
					}
				}
			});
			mTask.execute();
		}
		super.onClick(v);
	}
	
}
