/*
 * Edits a customer's return-visit reminder, made of a date picked on another screen and a
 * free-text note. initView reads yuyue_date and yuyue_text from the UserDetail argument. The date
 * row opens ChooseDataFrg for a result, and onActivityResult stores the picked date. Save sends
 * the user id, note and date through NetDataTask, and cancel sends date "0" with an empty note. On
 * a successful reply the values are written into the detail, which is returned as the "detail"
 * extra with RESULT_OK before the activity finishes.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

import java.util.HashMap;

public class AddVisitRemindFrg extends BaseFrg {

    /**
     * Request code matched in onActivityResult to recognise the date picker's result.
     */
    private static final int ADD_VISTI_DATE = 0x4d;

    private EditText remindEt;

    private View dateV;

    private TextView dateTv;

    private UserDetail detail;

    /**
     * Eight characters with the month at positions 5–6 and the day at 7–8; "0", empty or null
     * means no reminder date.
     */
    private String yuyue_date;

    private String yuyue_text;

    private TextView rightTv;

    private Button cancelBtn;

    public AddVisitRemindFrg() {
        super();
    }

    public static Bundle buildBundle(UserDetail detail) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("detail", detail);
        return mBundle;
    }

    @Override
    protected int contentView() {
        return R.layout.frg_add_visit_remind;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views and detail are set up only when arguments exist; without them every field stays
        // null.
        if (getArguments() != null) {
            detail = (UserDetail) getArguments().getSerializable("detail");
            initTitleBar(true, "添加回访提醒", mContext.getResources().getString(R.string.save));
            rightTv = (TextView) findViewById(R.id.right_tv);
            remindEt = (EditText) findViewById(R.id.msg_et);
            dateV = findViewById(R.id.level_layout);
            dateV.setOnClickListener(this);
            dateTv = (TextView) findViewById(R.id.level_tv);
            cancelBtn = (Button) findViewById(R.id.cancel_tv);
            cancelBtn.setOnClickListener(this);

            yuyue_date = detail.getValue("yuyue_date");
            yuyue_text = detail.getValue("yuyue_text");
            if (!TextUtils.isEmpty(yuyue_text)) {
                remindEt.setText(yuyue_text);
                remindEt.setSelection(yuyue_text.length());
            }
            // Only a full eight-character date is shown, as month and day through the yuyue_date
            // string resource; any other value leaves the label as the layout gives it.
            if (yuyue_date != null && yuyue_date.length() == 8) {
                String m = yuyue_date.substring(4, 6);
                String d = yuyue_date.substring(6, 8);
                dateTv.setText(mContext.getResources().getString(R.string.yuyue_date, m, d));
            }

            // Save and cancel are both enabled only while a real date is set.
            refreshRightTextView(rightTv);
            refreshRightTextView(cancelBtn);
        }
    }

    /**
     * Disabled buttons are drawn in the faded red, enabled ones in full red.
     */
    private void refreshRightTextView(TextView tv) {
        if (tv != null) {
            if (TextUtils.isEmpty(yuyue_date) || "0".equals(yuyue_date)) {
                tv.setEnabled(false);
                tv.setTextColor(mContext.getResources().getColor(R.color.color_e60012_alpha_20));
            } else {
                tv.setEnabled(true);
                tv.setTextColor(mContext.getResources().getColor(R.color.color_e60012));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_tv) {
            update();
        } else if (id == R.id.level_layout) { //选择回访日期
            // A missing date is turned into "0" so the picker always receives a string.
            if (yuyue_date == null) {
                yuyue_date = "0";
            }
            FragmentSingleAct.LaunchActFroResult(this, ADD_VISTI_DATE, ChooseDataFrg.class,
                    ChooseDataFrg.buildBundle(yuyue_date));
        } else if (id == R.id.cancel_tv) {
            // Cancelling clears the reminder by sending date "0" to the server through update.
            yuyue_date = "0";
            yuyue_text = "";
            update();
        }
        super.onClick(v);
    }

    private void update() {
        // The note is re-read from the field at send time, so unsaved edits are included.
        yuyue_text = remindEt.getEditableText().toString().trim();
        HashMap<String, String> update = new HashMap<String, String>(3);
        update.put("user_id", detail.getValue("id"));
        // With date "0" the note is always sent empty, whatever the field holds, so a cleared
        // reminder carries no text.
        if (TextUtils.equals("0", yuyue_date)) {
            yuyue_text = "";
        }
        update.put("yuyue_text", yuyue_text);
        update.put("yuyue_date", yuyue_date);
        new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.SET_YUYUE_DATA, update),
                new Command() {

                    @Override
                    public void requestCallback(NetData netData, Exception e) {
                        if (e != null) {
                            ExceptionHandler.toastException(mContext, e);
                        } else {
                            ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                            // The server message is toasted either way. A result is delivered only
                            // on success and while the fragment is still attached to its activity.
                            if (!netData.headInfo.isFailed() && isAdded()) {
                                Intent i = new Intent();
                                // The detail is updated so the caller gets the new values without
                                // reloading them.
                                detail.info.put("yuyue_text", yuyue_text);
                                detail.info.put("yuyue_date", yuyue_date);
                                i.putExtra("detail", detail);
                                getActivity().setResult(Activity.RESULT_OK, i);
                                getActivity().finish();
                            }
                        }

                    }
                }).execute();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_VISTI_DATE && resultCode == Activity.RESULT_OK) {
            // The picked date comes from the "yuyue_date" extra; any length other than eight
            // clears the label, and both buttons are re-evaluated.
            yuyue_date = data.getStringExtra("yuyue_date");
            if (yuyue_date.length() == 8) {
                String m = yuyue_date.substring(4, 6);
                String d = yuyue_date.substring(6, 8);
                dateTv.setText(mContext.getResources().getString(R.string.yuyue_date, m, d));
            } else {
                dateTv.setText("");
            }
            refreshRightTextView(rightTv);
            refreshRightTextView(cancelBtn);
        }
    }
}
