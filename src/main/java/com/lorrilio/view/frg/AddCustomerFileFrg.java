/*
 * Lets the user tick which customer documents are needed and returns the ticked ones to the
 * calling activity. The arguments made by buildBundle carry a UserDetail, whose info map gives
 * every document key and name, plus the current files list. initView builds one row per info key
 * and marks it "yes" when that key is among the files. Tapping a row toggles it. The save button
 * sends the "yes" rows back as the "files" extra with RESULT_OK and finishes the activity.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.bean.FileList;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.view.adapter.CustomerFileAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddCustomerFileFrg extends BaseFrg implements AdapterView.OnItemClickListener {

    private ArrayList<FileList> files;

    private CustomerFileAdapter fileAdapter;

    private View addV;

    private ListView listLv;

    public AddCustomerFileFrg() {
        super();
    }

    /**
     * The keys "detail" and "files" are the ones initView reads back.
     */
    public static Bundle buildBundle(UserDetail detail, ArrayList<FileList> files) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("detail", detail);
        mBundle.putSerializable("files", files);
        return mBundle;
    }

    @Override
    protected int contentView() {
        return R.layout.frg_customer_file;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar(true, "所需资料", mContext.getResources().getString(R.string.save));
        initTitleBarLine(true);
        listLv = (ListView) findViewById(R.id.list_lv);
        listLv.setOnItemClickListener(this);
        addV = findViewById(R.id.add_layout);
        // The add row stays hidden; this screen only toggles the entries built from the detail.
        addV.setVisibility(View.GONE);
        fileAdapter = new CustomerFileAdapter(mContext, 2);
        listLv.setAdapter(fileAdapter);
        if (getArguments() != null) {

            files = (ArrayList<FileList>) getArguments().getSerializable("files");
            int count = OtherUtils.listSize(files);
            // Maps each already chosen file's key to its value, so every info key can be looked up
            // and keep its stored value.
            HashMap<String, String> fileSet = new HashMap<String, String>(count);
            for (int i = 0; i < count; i++) {
                FileList list = files.get(i);
                fileSet.put(list.key, list.value);
            }
            UserDetail detail = (UserDetail) getArguments().getSerializable("detail");
            if (detail != null && !OtherUtils.isMapEmpty(detail.info)) {
                Object[] keys = detail.info.keySet().toArray();
                // Sorted through OtherUtils.sort so the row order does not depend on the map's
                // iteration order.
                OtherUtils.sort(keys);
                int length = keys.length;
                ArrayList<FileList> lists = new ArrayList<FileList>(length);
                for (int i = 0; i < length; i++) {
                    String key = (String) keys[i];
                    FileList list = new FileList();
                    list.key = key;
                    list.name = detail.info.get(key);
                    // Example: files holding key "a" with value "v", and info keys "a" and "b",
                    // give row a with need "yes" and value "v", and row b with need and value both
                    // "no".
                    if (fileSet.containsKey(key)) {
                        list.need = "yes";
                        list.value = fileSet.get(key);
                    } else {
                        list.need = "no";
                        list.value = "no";
                    }
                    lists.add(list);
                }
                fileAdapter.setList(lists);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileList list = fileAdapter.getItem(position);
        // Toggles the row in place; any value other than "yes" becomes "yes".
        if (list.need.equals("yes")) {
            list.need = "no";
        } else {
            list.need = "yes";
        }
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_tv) {
            // files is cleared and refilled in adapter order with only the "yes" rows before being
            // returned.
            if (files == null) {
                files = new ArrayList<FileList>();
            }
            files.clear();
            int count = fileAdapter.getCount();
            for (int i = 0; i < count; i++) {
                FileList list = fileAdapter.getItem(i);
                if (list.need.equals("yes")) {
                    files.add(list);
                }
            }
            Intent i = new Intent();
            i.putExtra("files", files);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
        // super.onClick runs for every click, including after finish has been requested.
        super.onClick(v);
    }
}
