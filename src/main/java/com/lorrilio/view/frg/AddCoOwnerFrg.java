/*
 * Form for one co-owner: name, ID number, ownership percent and phone. The percent field is capped
 * while typing at the limit passed in the arguments. Tapping add requires all four fields to be
 * non-empty, returns a CoOwner to the starting activity with RESULT_OK, and finishes.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrilio.bean.CoOwner;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

/**
 * 添加共有人
 *
 */
public class AddCoOwnerFrg extends BaseFrg {
    /**
     * limit is the highest percent the field will accept.
     */
    public static Bundle buildBundle(double limit) {
        Bundle b = new Bundle();
        b.putDouble("limit", limit);
        return b;
    }

    @Override
    protected int contentView() {
        return R.layout.frg_co_owner;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }


    private EditText name_tv;
    private EditText idcard_tv;
    private EditText percent_tv;
    private EditText phone_tv;
    private Button add_btn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar(true, "添加共有人");
        if(getArguments()!=null){
            // Without arguments, limit stays 0, so any positive entry is replaced by "0".
            limit = getArguments().getDouble("limit", 0);
        }
        name_tv = (EditText) findViewById(R.id.name_tv);
        idcard_tv = (EditText) findViewById(R.id.idcard_tv);
        percent_tv = (EditText) findViewById(R.id.percent_tv);
        phone_tv = (EditText) findViewById(R.id.phone_tv);
        add_btn = (Button) findViewById(R.id.add_btn);
        add_btn.setOnClickListener(this);
        percent_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = String.valueOf(s);
                if(!TextUtils.isEmpty(s)){
                    double per = OtherUtils.strTodouble(str);
                    // For example, with limit 40, typing "45" replaces the text with "40". With
                    // limit 33.5, the text becomes "33" because of the int cast.
                    if(per>limit){
                        // The watcher is detached before setText so the replacement does not
                        // re-enter this callback, and it is attached again afterwards.
                        percent_tv.removeTextChangedListener(this);
                        percent_tv.setText(String.valueOf((int) limit));
                        Editable etext = percent_tv.getEditableText();
                        String intStr = etext.toString();
                        // Puts the cursor after the replaced text so typing continues at the end.
                        Selection.setSelection(percent_tv.getEditableText(),intStr.length());
                        percent_tv.addTextChangedListener(this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private double limit;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_btn) {
            String name = name_tv.getEditableText().toString();
            String id_card = idcard_tv.getEditableText().toString();
            String percent = percent_tv.getEditableText().toString();
            String phone = phone_tv.getEditableText().toString();
            if(TextUtils.isEmpty(name)){
                ExceptionHandler.toastException(mContext,"请输入姓名");
                return;
            }
            if(TextUtils.isEmpty(id_card)){
                ExceptionHandler.toastException(mContext,"请输入证件号码");
                return;
            }
            // Only emptiness is checked here; the upper bound is enforced while typing. The
            // percent is stored as the text typed, not as a number.
            if(TextUtils.isEmpty(percent)){
                ExceptionHandler.toastException(mContext,"请输入产权百分比");
                return;
            }
            if(TextUtils.isEmpty(phone)){
                ExceptionHandler.toastException(mContext,"请输入手机号");
                return;
            }
            CoOwner c = new CoOwner();
            c.name = name;
            c.phone = phone;
            c.property_percent = percent;
            c.card_id = id_card;
            Intent i = new Intent();
            i.putExtra("owner", c);
            // The caller reads the CoOwner from the "owner" extra.
            getActivity().setResult(Activity.RESULT_OK,i);
            getActivity().finish();

        }
        super.onClick(v);
    }
}
