/*
 * Shows a paged, pull-to-refresh list of customers, either one customer group or the followed
 * customers depending on the "type" argument, and lets the user open a customer, call them or
 * toggle following. initView reads the arguments written by buildBundle, sets the title, the
 * follow-count area and an empty-state header view, then loads the first page. Header and footer
 * pulls reset or advance the shared start offset and call requestAttention or requestData again,
 * whose callbacks pass each page to refreshList. Follow toggles flip the item before the request
 * and revert it on failure. A dialed customer is remembered so that when the phone-state listener
 * reports the end of a call to that same number, a communication record is added.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.backgroudTask.CallToAddCommRec;
import com.lorrilio.bean.AttentionCustomerResult;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.bean.MultiCustomer;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.AttentionCustomerCallBack;
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.imp.Command;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CustomerListAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;
import com.aldemex.framework.util.phonelisten.PhoneStateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own item-click and pull-to-refresh listener, and is handed to the adapter in
 * initView as both the call and the follow callback.
 */
public class SingleCustomerFrg extends BaseFrg implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, CallPhoneBack, AttentionCustomerCallBack {

    /**
     * 关注客户
     */
    public static final int ATTENTION = 1;
    /**
     * 客户分组
     */
    public static final int CUS_GROUP = 2;

    private PullToRefreshView pullToRefreshView;

    /**
     * Request parameters from the arguments. Its start and count are overwritten before every
     * request, and its op string selects the title and the empty-state text.
     */
    private MultiCustomer multiCustomer;

    private CustomerListAdapter mCustomerAdapter;

    private ListView listLv;

    private TextView attentionTv;

    /**
     * ATTENTION selects the follow-list endpoint and the follow-count header. Any other value,
     * including CUS_GROUP, uses the customer-list endpoint.
     */
    private int type;

    /**
     * Offset of the page being requested: 0 means the response replaces the list, anything else
     * appends to it. A page shorter than count turns footer loading off.
     */
    private int start = 0;
    private int count = 20;

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it reports call state to
     * mHandler.
     */
    private PhoneStateUtil mPhoneStateUtil;

    private View noContentParentView;
    private View noContentView;
    /**
     * 呼出电话的客户
     */
    private CustomerInfo callPhone;

    private View lineV;

    private TextView noContentTV;

    /**
     * Adapter index of the last opened item, which is the list position minus the header. It stays
     * -1 until an item is clicked, so onActivityResult changes nothing before then.
     */
    private int clickPosition = -1;

    /**
     * Latest follow-list summary. It stays null until a follow request succeeds, and
     * refreshAttentionList skips the counter update while it is null.
     */
    private AttentionCustomerResult.AttentionCustomer atten;

    /**
     * The keys "bean" and "type" must match the ones initView reads back.
     */
    public static Bundle buildBundle(MultiCustomer multiCustomer, int type) {
        Bundle b = new Bundle();
        b.putSerializable("bean", multiCustomer);
        b.putInt("type", type);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHandler is a field initializer, so it already exists when the listener is built here.
        mPhoneStateUtil = new PhoneStateUtil(getActivity(), mHandler);
        mPhoneStateUtil.register();
    }

    @Override
    protected int contentView() {
        return R.layout.frg_single_customer;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // multiCustomer must be read before initTitle and initNoContentView, which both read its
        // op.
        multiCustomer = (MultiCustomer) getArguments().getSerializable("bean");
        type = getArguments().getInt("type");
        initTitle();
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        listLv = (ListView) findViewById(R.id.list_lv);
        listLv.setOnItemClickListener(this);
        initAttentionView();
        // The empty-state header is added before setAdapter below, which older ListView versions
        // require.
        initNoContentView();
        mCustomerAdapter = new CustomerListAdapter(mContext, this, this);
        listLv.setAdapter(mCustomerAdapter);

        // Only the first load passes true to show the progress dialog; the pull-triggered loads
        // pass false.
        if (type == ATTENTION) {
            requestAttention(true);
        } else {
            requestData(true);
        }
    }

    private void initTitle() {
        int resId = getResId();

        initTitleBar(true, mContext.getResources().getString(resId));
    }

    /**
     * Maps op to a title string. For example, op "8" picks customer_qy, while any op not listed
     * leaves 0.
     */
    private int getResId() {
        int resId = 0;
        int op = OtherUtils.strToInt(multiCustomer.op);
        switch (op) {
            case 4:

                resId = R.string.customer_wdf;

                break;
            case 5:

                resId = R.string.customer_yx;

                break;
            case 6:

                resId = R.string.customer_rc;

                break;
            case 7:

                resId = R.string.customer_rg;

                break;
            case 8:

                resId = R.string.customer_qy;

                break;
            case 9:

                resId = R.string.customer_hk;

                break;
            case 10:

                resId = R.string.customer_wx;

                break;
            case 17:// 关注客户
                resId = R.string.attention_customer;
                break;
            default:
                break;
        }
        return resId;
    }

    private void initNoContentView() {
        // The inflated view becomes list header position 0, so item positions are shifted by one
        // (see onItemClick). Its inner layout stays hidden until a load leaves the list empty.
        noContentParentView = View.inflate(mContext, R.layout.view_no_content, null);
        noContentView = noContentParentView.findViewById(R.id.no_content_layout);
        noContentTV = (TextView) noContentView.findViewById(R.id.no_content_tv);
        noContentView.setVisibility(View.GONE);
        listLv.addHeaderView(noContentParentView);
        // Generic text, replaced only when op matches one of the cases below.
        int resId = R.string.layout_no_content;
        int op = OtherUtils.strToInt(multiCustomer.op);
        switch (op) {
            case 4:

                resId = R.string.no_customer_wdf;

                break;
            case 5:

                resId = R.string.no_customer_yx;

                break;
            case 6:

                resId = R.string.no_customer_rc;

                break;
            case 7:

                resId = R.string.no_customer_rg;

                break;
            case 8:

                resId = R.string.no_customer_qy;

                break;
            case 9:

                resId = R.string.no_customer_hk;

                break;
            case 10:

                resId = R.string.no_customer_wx;

                break;
            case 17:// 关注客户
                resId = R.string.no_customer_attention;
                break;
            default:
                break;
        }
        noContentTV.setText(mContext.getResources().getString(resId));

    }

    /**
     * 顶部关注布局
     */
    private void initAttentionView() {
        attentionTv = (TextView) findViewById(R.id.attention_tv);

        lineV = findViewById(R.id.line_v);

        // The count text stays blank until the first follow-list result sets it.
        attentionTv.setText("");
        // Follow mode shows the count text and hides the divider, and every other mode does the
        // reverse.
        if (type == ATTENTION) {
            lineV.setVisibility(View.GONE);
            attentionTv.setVisibility(View.VISIBLE);
        } else {
            lineV.setVisibility(View.VISIBLE);
            attentionTv.setVisibility(View.GONE);
        }
    }

    /**
     * 关注列表请求
     */
    private void requestAttention(boolean isShowDialog) {
        // Copies the paging state into the request. The callback reads start again, so this same
        // offset decides replace versus append.
        multiCustomer.start = start;
        multiCustomer.count = count;
        NetDataTask dataTask = new NetDataTask(mContext, isShowDialog, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.ATTENTION_USER_LIST, multiCustomer), new Command() {

            @Override
            public void requestCallback(NetData netData, Exception e) {
                // Both pull indicators are stopped first, whatever the outcome.
                finishReflush();
                if (e != null) { // 出现异常
                    // On an exception the empty layout appears and the footer is disabled only
                    // when no rows are shown, so an existing list survives a failed refresh.
                    if (mCustomerAdapter.getCount() == 0) { // 是空的时候才需要显示空布局
                        noContentView.setVisibility(View.VISIBLE);
                        pullToRefreshView.setRefreshFooterState(false);
                    }
                    ExceptionHandler.toastException(mContext, e);
                } else {
                    ArrayList<CustomerInfo> customers = new ArrayList<CustomerInfo>();
                    if (netData.headInfo.isFailed()) { // 数据异常

                        // A failed header on the first page clears the list, while a failure on a
                        // later page keeps the rows already loaded.
                        if (start == 0) {
                            mCustomerAdapter.setList(customers);
                            mCustomerAdapter.notifyDataSetChanged();
                        }

                        ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                        if (mCustomerAdapter.getCount() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        pullToRefreshView.setRefreshFooterState(false);
                    } else {// 成功
                        AttentionCustomerResult result = (AttentionCustomerResult) netData.getExtraObject();
                        atten = result.info;
                        // The count comes from sales_love_cnt, and the rows come from the nested
                        // info.list.
                        attentionTv.setText(mContext.getString(R.string.attention_customer_num, atten.sales_love_cnt));
                        refreshList(result.info.list);
                    }
                }
            }
        });
        dataTask.execute();
    }

    private void requestData(boolean isShowDialog) {
        multiCustomer.start = start;
        multiCustomer.count = count;
        // Same flow as requestAttention, but on the customer-list endpoint, where info is itself
        // the row list and no follow count is shown.
        NetDataTask dataTask = new NetDataTask(mContext, isShowDialog, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.CUS_LIST, multiCustomer), new Command() {

            @Override
            public void requestCallback(NetData netData, Exception e) {
                finishReflush();
                if (e != null) { // 出现异常
                    if (mCustomerAdapter.getCount() == 0) { // 是空的时候才需要显示空布局
                        noContentView.setVisibility(View.VISIBLE);
                        pullToRefreshView.setRefreshFooterState(false);
                    }
                    ExceptionHandler.toastException(mContext, e);
                } else {
                    ArrayList<CustomerInfo> customers = new ArrayList<CustomerInfo>();
                    if (netData.headInfo.isFailed()) { // 数据异常

                        if (start == 0) {
                            mCustomerAdapter.setList(customers);
                            mCustomerAdapter.notifyDataSetChanged();
                        }

                        ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                        if (mCustomerAdapter.getCount() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        pullToRefreshView.setRefreshFooterState(false);
                    } else {// 成功
                        CustomerResult result = (CustomerResult) netData.getExtraObject();
                        refreshList(result.info);
                    }
                }
            }
        });
        dataTask.execute();
    }

    /**
     * Merges one page into the adapter. Example with count 20: start 0 with 20 rows replaces the
     * list and enables the footer. The next pull then uses start 20, and 7 rows are appended for
     * 27 in total, with the footer off because 7 < 20. An empty page clears the list only when
     * start is 0.
     */
    private void refreshList(ArrayList<CustomerInfo> customers) {
        ArrayList<CustomerInfo> temps = new ArrayList<CustomerInfo>();
        int size = OtherUtils.listSize(customers);
        if (size == 0) {
            if (start == 0) {
                mCustomerAdapter.setList(temps);
                mCustomerAdapter.notifyDataSetChanged();
            }
            if (mCustomerAdapter.getCount() == 0) {
                noContentView.setVisibility(View.VISIBLE);
            }
            pullToRefreshView.setRefreshFooterState(false);
        } else {
            if (start == 0) {
                mCustomerAdapter.setList(customers);
                pullToRefreshView.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
            } else {
                mCustomerAdapter.addList(customers);
            }
            mCustomerAdapter.notifyDataSetChanged();
            noContentView.setVisibility(View.GONE);

            if (size < count) {
                pullToRefreshView.setRefreshFooterState(false);
            } else {
                pullToRefreshView.setRefreshFooterState(true);
            }
        }
    }

    /**
     * Stops both the header and the footer indicator, since the callback does not know which pull
     * started the request.
     */
    private void finishReflush() {
        pullToRefreshView.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the empty-state header, so position 3 opens adapter item 2. Request code
        // 11 is matched in onActivityResult.
        if (position >= 1) {
            clickPosition = position - 1;
            FragmentSingleAct.LaunchActFroResult(SingleCustomerFrg.this, 11, CustomerDetailFrg.class, CustomerDetailFrg.buildBundle(mCustomerAdapter.getItem(clickPosition)));
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Rows removed locally lower this count, so the offset follows the adapter size rather
        // than the number of rows fetched.
        start = mCustomerAdapter.getCount();
        if (type == ATTENTION) {
            requestAttention(false);
        } else {
            requestData(false);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Restarts from the first page, whose response replaces the whole list.
        start = 0;
        if (type == ATTENTION) {
            requestAttention(false);
        } else {
            requestData(false);
        }
    }

    @Override
    public void attentionCustomer(int position, View v) {
        attention(position);
    }

    @Override
    public void callPhone(Object object) {
        // Remembered so that mHandler can match the number when the call ends.
        callPhone = (CustomerInfo) object;
        OtherUtils.callPhone(mContext, callPhone.phone);
    }

    /**
     * 关注
     * 
     * @param position
     */
    private void attention(final int position) {
        // Flips is_love before sending it: "1" becomes "0", and any other value becomes "1". The
        // new value is sent as type. The local type shadows the field, hence
        // SingleCustomerFrg.this.type below.
        final CustomerInfo customer = mCustomerAdapter.getItem(position);
        String type;
        if (customer.is_love.equals("1")) {
            type = "0";
            customer.is_love = "0";
        } else {
            type = "1";
            customer.is_love = "1";
        }
        HashMap<String, String> update = new HashMap<String, String>(2);
        update.put("user_id", customer.id);
        update.put("type", type);
        NetDataTask dataTask = new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.SET_USER_FOCUS, update), new Command() {

            @Override
            public void requestCallback(NetData netData, Exception e) {
                if (e != null) { // 出现异常
                    // Restores the value from before the flip: if "1" was sent, the item goes back
                    // to "0".
                    customer.is_love = "1".equals(type) ? "0" : "1";
                    ExceptionHandler.toastException(mContext, e);
                } else {
                    if (netData.headInfo.isFailed()) { // 数据异常
                        customer.is_love = "1".equals(type) ? "0" : "1";
                        ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                    } else {// 成功
                        // In follow mode an unfollowed row leaves the list, and elsewhere the row
                        // is redrawn with its new state.
                        if (SingleCustomerFrg.this.type == ATTENTION) {
                            refreshAttentionList(position);
                        } else {
                            mCustomerAdapter.upDateItemView(position, customer);
                        }
                    }
                }
            }
        });
        dataTask.execute();
    }

    /**
     * Removes the row and lowers the follow count. For example, "5" becomes "4" in both atten and
     * the text. The clamp keeps the displayed number from going below 0, and the empty layout
     * appears once the last row is gone.
     */
    private void refreshAttentionList(int position) {
        mCustomerAdapter.removeItemView(position);
        // 更新关注人数
        if (atten != null) {
            int sales_love_cnt = OtherUtils.strToInt(atten.sales_love_cnt);
            atten.sales_love_cnt = (--sales_love_cnt) + "";
            if (sales_love_cnt < 0) {
                sales_love_cnt = 0;
            }
            attentionTv.setText(mContext.getString(R.string.attention_customer_num, sales_love_cnt + ""));
        }

        if (mCustomerAdapter.getCount() == 0) {
            noContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives PhoneStateUtil messages and acts only on CALL_END. When the reported number equals
     * the remembered customer's phone, it adds a communication record for that customer with 1,
     * and callPhone is cleared once the record callback runs.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PhoneStateUtil.CALL_END: {
                    if (msg.obj != null) {
                        String tel = msg.obj.toString();
                        if (callPhone != null) {
                            if (TextUtils.equals(callPhone.phone, tel)) {

                                CallToAddCommRec.getInstance().addCommRec(mContext, callPhone.id, 1, new CallToAddCommRec.AddCommRecCallBack() {

                                    @Override
                                    public void addCommrec(String context) {
                                        callPhone = null;
                                    }
                                });

                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Handles the detail screen launched with code 11, which returns the edited "customer". In
     * follow mode an unfollowed customer ("0") is removed. In group mode with op "4" it is removed
     * when addVisitRecType is "2", and with op "10" when m_13 is neither empty nor "0". Every
     * other case redraws the row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            CustomerInfo customer = (CustomerInfo) data.getSerializableExtra("customer");
            if (clickPosition >= 0) {
                if (type == ATTENTION) {
                    if ("0".equals(customer.is_love)) {
                        refreshAttentionList(clickPosition);
                    } else {
                        mCustomerAdapter.upDateItemView(clickPosition, customer);
                    }
                } else if (type == CUS_GROUP) {
                    if (multiCustomer.op.equals("4")) {
                        if (!TextUtils.isEmpty(customer.addVisitRecType) && "2".equals(customer.addVisitRecType)) {
                            mCustomerAdapter.removeItemView(clickPosition);
                            if (mCustomerAdapter.getCount() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            }
                            // The hosting activity reports RESULT_OK only when a row has been
                            // removed from the group.
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            mCustomerAdapter.upDateItemView(clickPosition, customer);
                        }
                    } else if (multiCustomer.op.equals("10")) {
                        if (customer.m_13 != null && !"".equals(customer.m_13) && !"0".equals(customer.m_13)) {
                            mCustomerAdapter.removeItemView(clickPosition);
                            if (mCustomerAdapter.getCount() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            }
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            mCustomerAdapter.upDateItemView(clickPosition, customer);
                        }
                    } else {
                        mCustomerAdapter.upDateItemView(clickPosition, customer);
                    }
                } else {
                    mCustomerAdapter.upDateItemView(clickPosition, customer);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreate.
        if (mPhoneStateUtil != null) {
            mPhoneStateUtil.unRegister();
        }
    }
}
