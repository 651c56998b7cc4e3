/*
 * Shows a filterable, always-expanded list of house groups and lets the user drill into a single
 * house. A header holds four selector rows (project, group, building, unit); each opens
 * ChooseConditionsAct for a result, and onActivityResult feeds the pick back into updateValue for
 * the row saved in clickView. The options for the lower rows come from FindHouseStru through
 * netDataCallBack into orderInfo. The query button posts the four current values to
 * HOUSE_GROUP_LIST, and requestCallback loads the adapter. Tapping a house opens
 * HouseQueryDetailFrg; when that returns OK, this screen finishes too, forwarding the house when
 * type is 1.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.backgroudTask.FindHouseStru;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.HouseGroupInfo;
import com.lorrilio.bean.LoginResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.imp.DataCallBack;
import com.lorrilio.view.App;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.FindHouseGroupAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.MyExpandableListView;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindHouseGroupFrg extends BaseFrg implements DataCallBack, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, Command, FindHouseGroupAdapter.OnGridItemClickListener {

    private MyExpandableListView find_house_elv;
    private FindHouseGroupAdapter mAdapter;
    /**
     * Order is significant: index 0 project, 1 group, 2 building, 3 unit. prehasValue reads the
     * rows before a given index, and updateValue clears the rows after it.
     */
    private ArrayList<View> value_layouts = new ArrayList<View>();
    /**
     * Keys, as read by netDataCallBack and prehasValue: "group" maps to all group names; a group
     * name maps to its buildings; "group_building" (joined with "_") maps to that building's
     * units.
     */
    private HashMap<String, ArrayList<String>> orderInfo; //条件关联数据
    private static final int CHOOSE_CONDITIONS_REQUESTCODE = 88;
    private static final int CHOOSE_HOUSE_REQUESTCODE = 99;//选择跟单返回跟单
    private TextView pro_code_tv;//选择的项目
    private TextView house_group_tv, house_build_tv, house_unit_tv;

    private String pro_code;
    private LoginResult.TodoInfo todo;

    /**
     * Remembers the row that opened the picker, because the picker's result carries no row
     * identity; updateValue writes into this view.
     */
    private View clickView;

    /**
     * Both values are read back in initView; type is forwarded unchanged to HouseQueryDetailFrg.
     */
    public static Bundle buildBundle(int type, String user_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("user_id", user_id);
        return bundle;
    }

    public static Bundle buildBundle(int type) {
        // An empty user_id is passed on to the detail screen as it is.
        return buildBundle(type, "");
    }

    /**
     * Public entry that runs the same project check and query as the title-bar button.
     */
    public void requestWillHouseStru() {
        checkUp();
    }

    /**
     * If arguments exist but lack "type", getInt yields 0, replacing this default of 1. Type 3
     * changes the title; type 1 makes a chosen house come back as the activity result.
     */
    private int type = 1;//当type =1 ：选择房源为跟单服务
    private String user_id;//可能会用于添加房源

    @Override
    protected int contentView() {
        return R.layout.frg_find_house_group;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    protected void initView(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            user_id = bundle.getString("user_id");
        }
        if (type == 3) {
            initTitleBar(true, "销控查询", "查询");
        } else {
            initTitleBar(true, "房源", "查询");
        }

        find_house_elv = (MyExpandableListView) findViewById(R.id.find_house_elv);
        find_house_elv.setDividerHeight(0);
        find_house_elv.setOnChildClickListener(this);
        find_house_elv.setOnGroupClickListener(this);
        addExpandleListViewHeader();
        mAdapter = new FindHouseGroupAdapter(mContext, find_house_elv, this);
        find_house_elv.setAdapter(mAdapter);

        //找房筛选条件加载默认数据。
        todo = App.getInstance().getTodoInfo();
        // Default project: the app's stored code if pro_list contains it, otherwise the first key
        // in the map's iteration order.
        if (todo != null) {
            pro_code = App.getInstance().getProCode();
            Object[] pKeys = todo.pro_list.keySet().toArray();
            if (!todo.pro_list.containsKey(pro_code)) {
                pro_code = (String) pKeys[0];
            }
            LoginResult.ProInfo pInfo = todo.pro_list.get(pro_code);
            pro_code_tv.setText(pInfo.name);
            // Answers asynchronously through netDataCallBack, which fills orderInfo and may
            // auto-fill single-option rows.
            FindHouseStru.getInstance().getHouseStru(mContext, pro_code, this);
        }
    }

    /**
     * Row views are expected to carry tags ("pro_code", "group", "building", "unit", …) and to
     * have their value TextView as child 1. updateValue, popForValue and showMsg depend on both.
     */
    private void addExpandleListViewHeader() {
        View view = View.inflate(mContext, R.layout.header_find_house_group_view, null);
        pro_code_tv = (TextView) view.findViewById(R.id.pro_code_tv);
        house_group_tv = (TextView) view.findViewById(R.id.group_value_tv);
        house_build_tv = (TextView) view.findViewById(R.id.building_value_tv);
        house_unit_tv = (TextView) view.findViewById(R.id.unit_value_tv);
        value_layouts.add(view.findViewById(R.id.pro_code_layout));
        value_layouts.add(view.findViewById(R.id.group_value_layout));
        value_layouts.add(view.findViewById(R.id.building_value_layout));
        value_layouts.add(view.findViewById(R.id.unit_value_layout));
        for (int i = 0; i < value_layouts.size(); i++) {
            value_layouts.get(i).setOnClickListener(this);
        }
        find_house_elv.addHeaderView(view);

        View pinnedHeader = View.inflate(mContext, R.layout.item_find_houses_grooup_view, null);
        find_house_elv.setHeaderView(pinnedHeader);

    }

    /**
     * Blocks the query with a toast until a project code is set.
     */
    private void checkUp() {
        if (TextUtils.isEmpty(pro_code)) {
            ExceptionHandler.toastException(mContext, "请选择项目");
        } else {
            requestData();
        }
    }

    //请求数据列表
    private void requestData() {

        // Rows that were never chosen are sent as empty strings, not left out.
        String house_group = house_group_tv.getText().toString();
        String house_build = house_build_tv.getText().toString();
        String house_unit = house_unit_tv.getText().toString();

        HashMap<String, String> update = new HashMap<String, String>();
        update.put("pro_code", pro_code);
        update.put("group_code", house_group);
        update.put("building_code", house_build);
        update.put("unit_code", house_unit);

        // Passing this as the Command routes the response to requestCallback.
        new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.HOUSE_GROUP_LIST, update), this).execute();
    }


    @Override
    public void onClick(View v) {
        // Saved before the switch so every path that launches the picker has its target set.
        clickView = v;
        switch (v.getId()) {
            case R.id.pro_code_layout:
                if (todo == null) {
                    return;
                }
                // Parallel lists: keys holds the project codes, values the display names, in the
                // same order. The picker result's key becomes pro_code.
                ArrayList<String> values = new ArrayList<String>();
                ArrayList<String> keys = new ArrayList<String>();
                Object[] pKeys = todo.pro_list.keySet().toArray();
                for (int i = 0; i < pKeys.length; i++) {
                    String pKey = (String) pKeys[i];
                    LoginResult.ProInfo pro = todo.pro_list.get(pKey);
                    keys.add(pKey);
                    values.add(pro.name);
                }
                String value = pro_code_tv.getText().toString();
                int index = -1;
                if (!TextUtils.isEmpty(value)) {
                    // Preselection matches by display name, so if two projects share a name, the
                    // first one is marked.
                    index = values.indexOf(value);
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("values", values);
                bundle.putStringArrayList("keys", keys);
                bundle.putInt("curPosition", index);

                ChooseConditionsAct.LaunchActFroResult(this, CHOOSE_CONDITIONS_REQUESTCODE, bundle);
                break;
            case R.id.group_value_layout:
            case R.id.building_value_layout:
            case R.id.unit_value_layout:
                // Only the group row checks for a project here; the building and unit rows are
                // checked by prehasValue.
                if (v.getId() == R.id.group_value_layout) {
                    String pro_name = pro_code_tv.getText().toString();
                    if (TextUtils.isEmpty(pro_name)) {
                        ExceptionHandler.toastException(mContext, "请选择项目");
                        return;
                    }
                }
                popForValue(v);
                break;
            case R.id.right_tv:
                checkUp();
                break;
        }
        // Runs for every click so the base fragment can handle its own views.
        super.onClick(v);
    }

    //筛选条件
    private void popForValue(View v) {
        // Until the structure has loaded, a tap only starts a new fetch; the user has to tap again
        // after netDataCallBack arrives.
        if (orderInfo == null) {
            FindHouseStru.getInstance().getHouseStru(mContext, pro_code, this);
            return;
        }
        ArrayList<String> values;
        if (TextUtils.equals((String) v.getTag(), "group")) {
            values = orderInfo.get("group");
        } else {
            String filter = prehasValue(v);
            if (TextUtils.isEmpty(filter)) {
                return;
            }
            values = orderInfo.get(filter);
        }
        LinearLayout view = (LinearLayout) v;
        TextView cur_value = (TextView) view.getChildAt(1);
        String oldValue = cur_value.getText().toString();
        int index = -1;
        if (!TextUtils.isEmpty(oldValue)) {
            index = values.indexOf(oldValue);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("values", values);
        // Keys equal values here, so the picker's key and value are the same option text.
        bundle.putStringArrayList("keys", values);
        bundle.putInt("curPosition", index);
        ChooseConditionsAct.LaunchActFroResult(this, CHOOSE_CONDITIONS_REQUESTCODE, bundle);
    }

    /**
     * Builds the orderInfo key for a row from the values of the rows above it, skipping the
     * project row at index 0. Building row (index 2) with group "A" gives "A_", trimmed to "A".
     * Unit row (index 3) with group "A" and building "3" gives "A_3". An empty earlier row shows
     * that row's message and returns "", and popForValue then opens nothing.
     */
    private String prehasValue(View v) {
        String filter = "";
        int index = value_layouts.indexOf(v);
        if (index >= 0) {
            for (int i = 1; i < index; i++) {
                View view = value_layouts.get(i);
                TextView item_value = (TextView) ((LinearLayout) view).getChildAt(1);
                String value = item_value.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    String tag = (String) view.getTag();
                    showMsg(tag);
                    return "";
                }
                filter += value + "_";
            }
            int last = filter.lastIndexOf("_");
            // Strips only the trailing separator; when the loop added nothing, last is -1 and the
            // filter stays "".
            if (last > 0) {
                filter = filter.substring(0, last);
            }
            return filter;
        }
        return filter;
    }

    /**
     * Maps a row tag to its "not chosen" message; an unrecognised tag leaves resId at 0.
     */
    private void showMsg(String tag) {
        int resId = 0;
        if (TextUtils.equals(tag, "group")) {
            resId = R.string.group_null;
        } else if (TextUtils.equals(tag, "building")) {
            resId = R.string.building_null;
        } else if (TextUtils.equals(tag, "unit")) {
            resId = R.string.unit_null;
        } else if (TextUtils.equals(tag, "floor")) {
            resId = R.string.floor_null;
        } else if (TextUtils.equals(tag, "room")) {
            resId = R.string.room_null;
        }
        ExceptionHandler.toastException(mContext, resId);
    }

    @Override
    public void requestCallback(NetData netData, Exception e) {
        // Transport errors and server-side failures each show a toast and leave the current list
        // unchanged.
        if (e != null) {
            ExceptionHandler.toastException(mContext, e);
        } else {
            if (netData.headInfo.isFailed()) {
                ExceptionHandler.toastException(mContext, netData.headInfo.msg);
            } else {
                HouseGroupInfo house = (HouseGroupInfo) netData.getExtraObject();
                ArrayList<HouseGroupInfo.HouseGroup> groups = house.getHouseGroup();
                // On a non-empty result, every group is expanded; onGroupClick then keeps them
                // that way.
                if (OtherUtils.listSize(groups) > 0) {
                    mAdapter.setList(groups);
                    mAdapter.notifyDataSetChanged();
                    int count = mAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        find_house_elv.expandGroup(i);
                    }
                } else {
                    // An empty result clears any earlier list, so stale houses are not left on
                    // screen.
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so groups cannot be collapsed.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        return false;
    }

    //房源点击回调
    @Override
    public void onItemClick(HouseDetail.Detail detail) {
        // Launched for a result so that a selection or add made on the detail screen can finish
        // this screen.
        FragmentSingleAct.LaunchActFroResult(this, CHOOSE_HOUSE_REQUESTCODE,
                HouseQueryDetailFrg.class, HouseQueryDetailFrg.buildBundle(type, user_id, detail.id));
    }

    @Override
    public void netDataCallBack(Object data) {//条件关联数据回调
        // Fills single-option rows from the top down and stops at the first level with more than
        // one option. Example: one group "A" and one building "3" set both rows; then, if "A_3"
        // has two units, the unit row stays empty. Rows already set are never cleared here.
        orderInfo = (HashMap<String, ArrayList<String>>) data;
        if (orderInfo != null) {
            List<String> group = orderInfo.get("group");
            if (group.size() == 1) {//只有一个组团自动填入
                house_group_tv.setText(group.get(0));
            } else {
                return;
            }
            List<String> build = orderInfo.get(house_group_tv.getText().toString());
            if (build.size() == 1) {//只有一个楼幢自动填入
                house_build_tv.setText(build.get(0));
            } else {
                return;
            }
            List<String> unit = orderInfo.get(house_group_tv.getText().toString() + "_" + house_build_tv.getText().toString());
            if (unit.size() == 1) {//只有一个单元自动填入
                house_unit_tv.setText(unit.get(0));
            } else {
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_CONDITIONS_REQUESTCODE && data != null) {
                ConditionsResult result = (ConditionsResult) data.getSerializableExtra("result");
                // clickView points at the row that launched the picker.
                updateValue(clickView, result);
            } else if (requestCode == CHOOSE_HOUSE_REQUESTCODE) {//返回 房源
                // Only type 1 passes the chosen house on; any other type just reports OK. Both
                // cases close this screen.
                if (type == 1 && data != null) {
                    HouseDetail.Detail detail = (HouseDetail.Detail) data.getSerializableExtra("house");
                    Intent i = new Intent();
                    i.putExtra("house", detail);
                    getActivity().setResult(Activity.RESULT_OK, i);
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	
	/*-----------------------------条件判断－－－－－－－－－－－－*/

    private void updateValue(View v, ConditionsResult result) {
        String tag = (String) v.getTag();
        if (tag.equals("pro_code")) {
            pro_code = result.key;
            if (TextUtils.isEmpty(result.key)) {
                pro_code = "";
            }
        }
        String newValue = result.value;
        LinearLayout view = (LinearLayout) v;
        TextView cur_value = (TextView) view.getChildAt(1);
        String oldValue = cur_value.getText().toString();
        if (!TextUtils.equals(oldValue, newValue)) {
            cur_value.setText(newValue);
            int index = value_layouts.indexOf(v);
            if (index >= 0) {
                for (int i = (index + 1); i < value_layouts.size(); i++) {
                    LinearLayout tempView = (LinearLayout) value_layouts.get(i);
                    TextView item_value = (TextView) tempView.getChildAt(1);
                    item_value.setText("");
                }
                if (tag.equals("pro_code")) {
                    if (!TextUtils.isEmpty(pro_code)) {
                        FindHouseStru.getInstance().getHouseStru(mContext, pro_code, this);
                    }
                }
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
