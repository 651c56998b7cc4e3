package com.aldemex.framework.util.phonelisten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

/**
 * 监听呼出电话，通话结束时向Handler发送 what=1001, obj=呼出的号码
 */
public class PhoneStateUtil {

    public static final int CALL_END = 1001;

    private Context mContext;
    private Handler mHandler;
    private String outgoingNumber;
    private boolean offHook;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                return;
            }
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                offHook = true;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && offHook) {
                offHook = false;
                if (outgoingNumber != null) {
                    Message msg = mHandler.obtainMessage(CALL_END, outgoingNumber);
                    mHandler.sendMessage(msg);
                    outgoingNumber = null;
                }
            }
        }
    };

    public PhoneStateUtil(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mContext.registerReceiver(receiver, filter);
    }

    public void unRegister() {
        mContext.unregisterReceiver(receiver);
    }
}
