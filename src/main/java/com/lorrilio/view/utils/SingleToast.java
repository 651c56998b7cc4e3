/*
 * Shows short, centered messages through one shared Toast with a custom layout, so every message
 * reuses the same Toast and text view. cancleToast drops the Toast and both views together, and
 * the next show rebuilds them.
 */
package com.lorrilio.view.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norlanix.sale.R;

/**
 * Toast单例类
 */
public class SingleToast {
    private static Toast mToast;
    private static TextView toastTv;// 吐司内容
    private static View toastV;// 内容布局

    /**
     * 获取单例toast
     *
     * @param context
     * @return
     */
    static Toast getInstance(Context context) {
        // The Toast keeps the Context from the first call after creation or after cancleToast.
        if (mToast == null) {
            synchronized (SingleToast.class) {
                if (mToast == null) {
                    mToast = new Toast(context);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                }
            }
        }
        return mToast;
    }

    /**
     * 显示
     *
     * @param context
     * @param str
     */
    public static void show(Context context, final String str) {
        Toast toast = getInstance(context);
        // cancleToast clears both views together with the Toast, so a newly created Toast always
        // gets the inflated view here before its first show.
        if (toastV == null || toastTv == null) {
            toastV = View.inflate(context, R.layout.view_toast, null);
            toastTv = (TextView) toastV.findViewById(R.id.toast_tv);
            toast.setView(toastV);
        }
        toastTv.setText(str);
        toast.show();
    }

    /**
     * 清除全局toast
     */
    public static void cancleToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (toastTv != null) {
            toastTv = null;
        }
        if (toastV != null) {
            toastV = null;
        }
    }
}
