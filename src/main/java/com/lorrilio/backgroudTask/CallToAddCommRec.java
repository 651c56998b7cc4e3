/*
 * Sends a communication record to the server after a call or text to a customer, and reports the
 * result through an optional callback. Callers get the shared instance from getInstance and call
 * addCommRec. The request goes out only while isToAddVisitRec is true. The record text is chosen
 * from a string resource by type and kept in commConText, which the network callback hands back on
 * success.
 */
package com.lorrilio.backgroudTask;

import android.content.Context;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.imp.Command;
import com.norlanix.sale.R;

import java.util.HashMap;

/**
 * 拨打电话/发信息生成交流记录
 * 
 */
public class CallToAddCommRec {
	/**
	 * Set just before each request and read again in the response callback, so it holds the text
	 * of whichever call set it last.
	 */
	private String commConText;
	
	public static final int TYPE_CALL_PHONE = 1;//呼叫电话
	public static final int TYPE_SEND_MESSAGE = 2;//发送信息
	private static CallToAddCommRec instance;

	public static CallToAddCommRec getInstance() {
		if (instance == null) {
			synchronized (CallToAddCommRec.class) {
				if (instance == null) {
					instance = new CallToAddCommRec();
				}
			}
		}
		return instance;
	}
	
	private boolean isToAddVisitRec = false;
	
	public void addCommRec(final Context mContext,final String userId,final int type,final AddCommRecCallBack callBack){
		//添加呼叫记录
		if(isToAddVisitRec){
			// The server's "type" is always "1"; the type argument only chooses which text goes
			// into "context".
			HashMap<String, String> update = new HashMap<String, String>(3);
			update.put("user_id", userId);
			update.put("type", "1");
			// Any type other than TYPE_CALL_PHONE gets the message text, so an unexpected value
			// such as 3 is treated as a sent message.
			if(type == TYPE_CALL_PHONE){//呼叫电话
				commConText = mContext.getResources().getString(R.string.add_comm_rec_call_phone);
			}else{
				commConText = mContext.getResources().getString(R.string.add_comm_rec_send_message);
			}
			update.put("context", commConText);
			NetDataTask netDataTask = new NetDataTask(mContext, false,
					NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.ADD_REC, update),
					new Command() {

						@Override
						public void requestCallback(NetData netData, Exception e) {
							// A network exception or a missing or unsuccessful headInfo gives the
							// callback null; only success passes the record text. A null callBack
							// is skipped in every branch.
							if (e != null) {
								if(callBack != null)callBack.addCommrec(null);
							} else {
								if(netData.headInfo != null && netData.headInfo.isSuccess()){
									if(callBack != null)callBack.addCommrec(commConText);
								}else{
									if(callBack != null)callBack.addCommrec(null);
								}
								
							}
						}
					});
			netDataTask.execute();
		}
	}
	
	
	/**
	 * Same request with no callback, so the caller never learns the outcome.
	 */
	public void addCommRec(final Context mContext,final String userId,final int type){
		addCommRec(mContext, userId, type, null);
	}

	public interface AddCommRecCallBack {
		/**
		 * commText is null when the record could not be added.
		 */
		public void addCommrec(String commText);
	}
	

	
}
