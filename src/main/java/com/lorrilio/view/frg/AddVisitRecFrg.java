/*
 * Records a follow-up or visit note for one customer, whose id arrives through buildBundle.
 * initView binds the type row and message box and builds the two-item type list. Tapping the type
 * row opens ChooseConditionsAct, and its result sets the type label. The title bar's "保存" action
 * checks the message and calls saveRemark, which picks the endpoint from the label, posts the note
 * and finishes with RESULT_OK on success.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddVisitRecFrg extends BaseFrg {

    /**
     * Request code for the type picker. Only results with this code change type_tv.
     */
    private final static int CHOOSE_CONDITIONS_REQUESTCODE = 33;
    private View type_layout;
    private TextView type_tv;
    private EditText msg_et;

    /**
     * The two record types. Their order sets the picker positions, 0 for follow-up and 1 for
     * visit.
     */
    private final static String [] TYPE = new String[]{"跟进","到访"};
    private String user_id;//客户ID
    /**
     * Built by initView(). It is only built when arguments exist, as are the views that onClick
     * uses.
     */
    private ArrayList<String> values;

    public static Bundle buildBundle(String user_id){
        Bundle bundle = new Bundle();
        bundle.putString("user_id",user_id);
        return bundle;
    }

    @Override
    protected int contentView() {
        return R.layout.frg_add_visit;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            type_layout = findViewById(R.id.type_layout);
            type_layout.setOnClickListener(this);
            type_tv = (TextView)findViewById(R.id.type_tv);
            msg_et = (EditText)findViewById(R.id.msg_et);
            user_id = bundle.getString("user_id");
            initTitleBar(true,"添加跟客记录","保存");
            initView();
        }
    }

    private void initView(){
        values = new ArrayList<>();
        values.add(0,TYPE[0]);
        values.add(1,TYPE[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // right_tv is the title bar's "保存" action set up in initView. An empty message shows a
        // toast and sends nothing.
        if(id == R.id.right_tv){
            String msg = msg_et.getText().toString();
            if(TextUtils.isEmpty(msg)){
                ExceptionHandler.toastException(mContext,"请设置备注信息");
                return;
            }
            saveRemark(msg);
        }else if(id == R.id.type_layout){
            String type = type_tv.getText().toString();
            //得到当前类型的位置
            int index = -1;
            if(!TextUtils.isEmpty(type)){
                // Gives -1 when no type is shown yet, so the picker opens with nothing selected.
                // For example, a label of 到访 gives 1.
                index = values.indexOf(type);
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("values",values);
            // The same list is passed as keys, so each result's key equals its label.
            bundle.putStringArrayList("keys",values);
            bundle.putInt("curPosition", index);
            ChooseConditionsAct.LaunchActFroResult(this, CHOOSE_CONDITIONS_REQUESTCODE,bundle);
        }
        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSE_CONDITIONS_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            ConditionsResult result = (ConditionsResult)data.getSerializableExtra("result");
            // An empty value keeps the current label.
            if (TextUtils.isEmpty(result.value))
                return;
            type_tv.setText(result.value);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveRemark(String msg){
        // Request body with the customer id, the note under "context" and an empty "url".
        HashMap<String,String> update = new HashMap<>();
        update.put("user_id",user_id);
        update.put("context",msg);
        update.put("url","");
        NetConst.URL_TARGET target;
        //按选择的记录类型决定接口
        if(TextUtils.equals(type_tv.getText().toString(), TYPE[0])){
            target = NetConst.URL_TARGET.ADD_GENJIN_REC;
        }else{//到访
            target = NetConst.URL_TARGET.ADD_DAOFANG_REC;
        }
        NetDataTask task = new NetDataTask(mContext, NetBuilder.getInstance().getNetData(target, update), new Command() {
            @Override
            public void requestCallback(NetData netData, Exception e) {
                if(e != null){
                    ExceptionHandler.toastException(mContext,e);
                }else{
                    ExceptionHandler.toastException(mContext,netData.headInfo.msg);
                    // On failure the server message is shown and the screen stays open. isAdded
                    // keeps finish from running after the fragment has left its activity.
                    if(netData.headInfo.isSuccess() && isAdded()){
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        });
        task.execute();
    }
}
