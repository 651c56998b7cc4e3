/*
 * Popup panel of six action buttons for a transaction. Each button click goes through onClick to
 * the matching OnPopupClickListener callback, and touches on the content area report onTouch.
 * initView(TranInfo) then hides the buttons that do not apply, choosing by handle_state and
 * tran_type, or hides the whole content area.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrilio.bean.TranInfo;
import com.norlanix.sale.R;

/**
 * 用户处理订单状态的View
 */
public class UserTranView extends LinearLayout implements View.OnClickListener{

    private View content_layout;
    private View qy_layout;
    private View gm_layout;
    private View hf_layout;
    private View tf_layout;
    private View yq_layout;
    private View zlbg_layout;
    /**
     * May stay null; every callback path checks it first, so events that occur before
     * setOnPopupClickListener is called are dropped.
     */
    private OnPopupClickListener listener;

    public UserTranView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public UserTranView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserTranView(Context context) {
        super(context);
        initView(context);
    }

    public void setOnPopupClickListener(OnPopupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates into this view itself, and each of the six buttons shares this view as its click
     * listener.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_user_popup,this);
        content_layout = findViewById(R.id.content_layout);

        qy_layout = findViewById(R.id.qy_layout);
        qy_layout.setOnClickListener(this);
        gm_layout = findViewById(R.id.gm_layout);
        gm_layout.setOnClickListener(this);
        hf_layout = findViewById(R.id.hf_layout);
        hf_layout.setOnClickListener(this);
        tf_layout = findViewById(R.id.tf_layout);
        tf_layout.setOnClickListener(this);
        yq_layout = findViewById(R.id.yq_layout);
        yq_layout.setOnClickListener(this);
        zlbg_layout = findViewById(R.id.zlbg_layout);
        zlbg_layout.setOnClickListener(this);
        content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (listener != null) {
                    listener.onTouch();
                }
                // Returning false leaves the touch unconsumed, so content_layout's own touch
                // handling still proceeds after the listener is notified.
                return false;
            }
        });
    }

    /**
     * 根据办理状态和类型隐藏不可用的按钮
     */
    public void initView(TranInfo tran) {
        // tran, its handle_state and its tran_type must be non-null, since equals is called on
        // each. Views are only ever set to GONE here and never back to VISIBLE, so calling this
        // again on the same view can only hide more.
        if(tran.handle_state.equals("0")) {
            // With handle_state "0", type "3" hides only the zlbg button (onProfileChange), type
            // "4" hides the qy and yq buttons (onSigned, onDelay), and any other type hides the
            // whole content area.
            if(tran.tran_type.equals("3")) {
                zlbg_layout.setVisibility(View.GONE);
            } else if(tran.tran_type.equals("4")) {
                qy_layout.setVisibility(View.GONE);
                yq_layout.setVisibility(View.GONE);
            } else {
                content_layout.setVisibility(View.GONE);
            }

        } else {
            // For any other handle_state, type "3" keeps only the yq button (onDelay), and every
            // other type hides the whole content area.
            if(tran.tran_type.equals("3")) {
                qy_layout.setVisibility(View.GONE);
                gm_layout.setVisibility(View.GONE);
                hf_layout.setVisibility(View.GONE);
                tf_layout.setVisibility(View.GONE);
                zlbg_layout.setVisibility(View.GONE);
            } else {
                content_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked id against the six buttons registered in initView(Context); any
        // other id is ignored.
        int c_id = view.getId();
        if(c_id == R.id.qy_layout) {
            if(listener != null) {
                listener.onSigned();
            }
        } else if(c_id == R.id.gm_layout) {
            if(listener != null) {
                listener.onRenamed();
            }
        } else if(c_id == R.id.hf_layout) {
            if(listener != null) {
                listener.onChangeHouse();
            }
        } else if(c_id == R.id.tf_layout) {
            if(listener != null) {
                listener.onCancle();
            }
        } else if(c_id == R.id.yq_layout) {
            if(listener != null) {
                listener.onDelay();
            }
        } else if(c_id == R.id.zlbg_layout) {
            if(listener != null) {
                listener.onProfileChange();
            }
        }
    }

    /**
     * One callback per button, plus onTouch for touches on the content area.
     */
    public interface OnPopupClickListener {
        void onSigned();
        void onRenamed();
        void onChangeHouse();
        void onCancle();
        void onDelay();

        void onProfileChange();

        void onTouch();
    }
}
