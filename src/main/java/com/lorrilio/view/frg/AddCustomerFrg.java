/*
 * Starts adding a customer. The phone is typed or picked from contacts, and a UserDetail's info
 * map collects the phone, name and project code along the way. Tapping OK checks the phone format,
 * asks the server whether the user exists, and then opens the profile screen or the existing-user
 * dialog according to the response. On success, the locally collected detail moves on. For code
 * 200002, the server's detail opens the profile screen. For code 200001, the server's detail goes
 * to the dialog. Any other response shows the server's message.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.ContactsInfo;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.AddNewPersonalProfileAct;
import com.lorrilio.view.act.SearchContactsAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.dialog.UserHasExistDialog;
import com.norlanix.sale.R;

import java.util.HashMap;

/**
 * 添加客户
 *
 */
public class AddCustomerFrg extends BaseFrg implements TextWatcher{

    /**
     * Request code for the contact picker. It is public and non-final, so any change elsewhere
     * changes what onActivityResult matches.
     */
    public static int CHOOSE_CONDITION_REQUESTCODE=88;
    private EditText phone_et;
    private ImageView phone_iv;
    private Button ok_btn;
    private UserDetail detail;
    private String pro_code;
    @Override
    protected int contentView() {
        return R.layout.frg_add_new_customer;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar(true, "添加客户");
        phone_et = (EditText) findViewById(R.id.phone_et);
        phone_et.addTextChangedListener(this);
        phone_iv = (ImageView) findViewById(R.id.phone_iv);
        phone_iv.setOnClickListener(this);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        // detail and its map must exist before any text change, because onTextChanged writes into
        // the map.
        detail = new UserDetail();
        HashMap<String, String> map = new HashMap<>();
        detail.info=map;
        // The project code is read once here and used for both the server check and the detail.
        pro_code = App.getInstance().getProCode();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
       // A null or empty text is stored as "", so the map always mirrors the current field.
       CharSequence charSequence = TextUtils.isEmpty(s)?"":s;
       detail.info.put("phone",charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private View clivkView;
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.phone_iv){
            Intent i = new Intent(mContext,SearchContactsAct.class);
            startActivityForResult(i,CHOOSE_CONDITION_REQUESTCODE);
            // Remembered as the view that opened the picker. onActivityResult checks phone_iv's
            // tag instead, since a recreated screen no longer holds this view.
            clivkView = v;
        }else if(v.getId()==R.id.ok_btn){
            String phone = phone_et.getText().toString();
            if(TextUtils.isEmpty(phone)){
                ExceptionHandler.toastException(mContext,"请输入客户手机号");
                return;
            }
            // Only numbers starting with "1" must be exactly 11 characters. For example, "1234" is
            // rejected, while an entry starting with "0" passes at any length.
            if(phone.startsWith("1")){
                if(phone.length()!=11){
                    ExceptionHandler.toastException(mContext,"请输入合法的手机号");
                    return;
                }
            }
            detail.info.put("pro_code",pro_code);

            HashMap<String, String> map = new HashMap<>();
            map.put("phone",phone);
            map.put("pro_code",pro_code);
            NetData netData = NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.HAS_USER, map);
            new NetDataTask(mContext, netData, new Command() {
                @Override
                public void requestCallback(NetData netData, Exception e) {
                    if(e!=null){
                        ExceptionHandler.toastException(mContext,e);
                    }else if(isAdded()){
                        if(netData.headInfo.isSuccess()){
                            Intent i = new Intent(mContext,AddNewPersonalProfileAct.class);
                            i.putExtra("detail",detail);
                            startActivity(i);
                            getActivity().finish();
                        }else{
                            if(netData.headInfo.code == 200001){
                                // This local detail hides the field, so the dialog gets the
                                // server's record, not the one built on this screen.
                                UserDetail detail = (UserDetail) netData.getExtraObject();
                                UserHasExistDialog userHasExistDailog = new UserHasExistDialog(netData.headInfo.msg, detail);
                                userHasExistDailog.show(getChildFragmentManager(),"has_user_dialog");
                            }else if(netData.headInfo.code == 200002 ){
                                UserDetail detail = (UserDetail) netData.getExtraObject();
                                // With code 200002, the profile screen opens with the server's
                                // detail instead of the local one, and this screen finishes.
                                Intent i = new Intent(mContext,AddNewPersonalProfileAct.class);
                                i.putExtra("detail",detail);
                                startActivity(i);
                                getActivity().finish();
                            }else{
                                ExceptionHandler.toastException(mContext,netData.headInfo.msg);
                            }
                        }
                    }
                }
            }).execute();

        }
        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && data!=null){
            // Also requires the tag of phone_iv, the only view that opens the picker, to be
            // "phone". phone_iv is bound again when the screen is recreated.
            if(requestCode==CHOOSE_CONDITION_REQUESTCODE&&TextUtils.equals((String)phone_iv.getTag(),"phone")){
                ContactsInfo ct = (ContactsInfo) data.getSerializableExtra("contact");
                // All whitespace is stripped, so "12 34" becomes "1234".
                String phone = ct.phone.replaceAll("\\s*","");
                // setText fires onTextChanged, which already stores the phone; it is stored again
                // below along with the contact's name.
                phone_et.setText(phone);
                phone_et.setSelection(phone_et.getEditableText().length());
                detail.info.put("name",ct.name);
                detail.info.put("phone",phone);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
