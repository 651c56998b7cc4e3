/*
 * Form for a new customer tag. Tapping the title bar's right button rejects empty text; otherwise
 * it returns a CustomerTag under the "tag" extra with RESULT_OK and finishes the hosting activity.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.widget.ClearEditText;
import com.lorrilio.view.widget.tag.CustomerTag;
import com.norlanix.sale.R;

/**
 * 添加客户标签
 *
 */
public class AddCustomerTag extends BaseFrg {

    @Override
    protected int contentView() {
        return R.layout.frg_add_customer_tag;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    private ClearEditText tag_et;
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar(true, "新建客户标签", "保存");
        tag_et = (ClearEditText) findViewById(R.id.tag_et);
    }

    /**
     * Holds only the text from the latest save attempt.
     */
    private String tag;
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.right_tv){
            tag = tag_et.getEditableText().toString();
            if(TextUtils.isEmpty(tag)){
                ExceptionHandler.toastException(mContext,"请输入标签");
                return;
            }
            Intent i = new Intent();
            CustomerTag t = new CustomerTag();
            t.text = tag;
            i.putExtra("tag",t);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }

        // super.onClick runs for every click, so the base class still handles the other title bar
        // buttons.
        super.onClick(v);
    }
}
