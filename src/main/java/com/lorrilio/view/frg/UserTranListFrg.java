/*
 * Shows a paged, pull-to-refresh list of transactions for the UserTran filter passed in the
 * arguments. initView reads that filter, builds the empty-state header and a date-range label,
 * picks a title from seach_type and time_type, and loads the first page. Header pulls reset start
 * to 0 and footer pulls set it to the loaded row count. requestData's callback then replaces or
 * appends rows. The date label appears only for SEARCH_FROM_ALL and is hidden on errors that leave
 * the list empty.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.bean.UserTran;
import com.lorrilio.bean.UserTranResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.adapter.TranDetailAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.Calendar;

public class UserTranListFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Values compared with tran.seach_type. Only SEARCH_FROM_ALL is tested here, and it enables
     * the week and year titles and the date label.
     */
    public static final String SEARCH_FROM_CUSTOMER = "1";

    public static final String SEARCH_FROM_HOUSE = "2";

    public static final String SEARCH_FROM_ALL = "0";

    private PullToRefreshView pullToRefreshView;

    private ListView listLv;

    private UserTran tran;

    private TranDetailAdapter tranAdapter;

    private TextView timeTv;

    /**
     * The paging offset and page size, sent as strings in the request bean. start 0 means the
     * response replaces the list.
     */
    private int start = 0;
    private int count = 20;

    private View noContentParentView;
    private View noContentView;

    private TextView noContentTV;

    /**
     * The key "tran" must match the one initView reads back.
     */
    public static Bundle buildBundle(UserTran tran) {
        Bundle b = new Bundle();
        b.putSerializable("tran", tran);
        return b;
    }

    @Override
    protected int contentView() {
        return R.layout.frg_user_tran_list;
    }

    @Override
    protected boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without arguments nothing is set up and no request is made.
        if (getArguments() != null) {
            tran = (UserTran) getArguments().getSerializable("tran");
            timeTv = (TextView) findViewById(R.id.time_tv);
            pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
            pullToRefreshView.setOnHeaderRefreshListener(this);
            pullToRefreshView.setOnFooterRefreshListener(this);
            listLv = (ListView) findViewById(R.id.list_lv);
            initNoContentView();
            initTimeView();
            // The header view was already added in initNoContentView, before this setAdapter call.
            tranAdapter = new TranDetailAdapter(2, mContext);
            listLv.setAdapter(tranAdapter);

            // seach_type "0" with time_type "2" titles the screen as this week's results, and with
            // "4" as this year's. Any other combination gets a generic transaction-list title, and
            // only the first two show the title-bar line.
            if (SEARCH_FROM_ALL.equals(tran.seach_type) && "2".equals(tran.time_type)) {
                initTitleBar(true, "本周业绩");
                initTitleBarLine(true);
            } else if (SEARCH_FROM_ALL.equals(tran.seach_type) && "4".equals(tran.time_type)) {
                initTitleBar(true, "本年业绩");
                initTitleBarLine(true);
            } else {
                initTitleBar(true, "交易列表");
                initTitleBarLine(false);
            }
            requestData(true);
        }
    }

    /**
     * Fills the label only for SEARCH_FROM_ALL. Week mode treats Monday as the first day, so
     * setting DAY_OF_WEEK to MONDAY moves c to this week's Monday even on a Sunday, and the label
     * reads Monday to today in MM/dd. Year mode reads "01/01" to today, and other time_type values
     * leave the label unchanged.
     */
    private void initTimeView() {
        if (SEARCH_FROM_ALL.equals(tran.seach_type)) {
            String format = "MM/dd";
            // 获取当前时间
            Calendar c = Calendar.getInstance();
            String current = TimeUtil.getCurrentTime(format);
            if ("2".equals(tran.time_type)) { // 周
                // 一周从周一开始，周日仍属于本周
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                String monday = TimeUtil.getTimesIntToStr(c.getTimeInMillis(), format);
                timeTv.setText(mContext.getString(R.string.week_time, monday, current));
            } else if ("4".equals(tran.time_type)) { // 年
                timeTv.setText(mContext.getString(R.string.year_time, "01/01", current));
            }
        }
    }

    private void requestData(boolean isShowDialog) {
        // The bean carries paging as strings, so both ints are converted here before every
        // request.
        tran.start = start + "";
        tran.count = count + "";
        NetDataTask dataTask = new NetDataTask(mContext, isShowDialog, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.TRANS_LIST, tran), new Command() {

            @Override
            public void requestCallback(NetData netData, Exception e) {
                finishReflush();
                if (e != null) { // 出现异常
                    if (tranAdapter.getCount() == 0) { // 是空的时候才需要显示空布局
                        noContentView.setVisibility(View.VISIBLE);
                        // The date label is hidden whenever the empty layout appears, so a range
                        // is not shown over no data.
                        timeTv.setVisibility(View.GONE);
                    }
                    ExceptionHandler.toastException(mContext, e);
                    // Footer loading is disabled after any exception, even when earlier rows are
                    // still shown.
                    pullToRefreshView.setRefreshFooterState(false);
                } else {
                    ArrayList<TranInfo> trans = new ArrayList<TranInfo>();
                    if (netData.headInfo.isFailed()) { // 数据异常

                        if (start == 0) {
                            tranAdapter.setList(trans);
                            tranAdapter.notifyDataSetChanged();
                        }

                        ExceptionHandler.toastException(mContext, netData.headInfo.msg);
                        if (tranAdapter.getCount() == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                            timeTv.setVisibility(View.GONE);
                        }
                        pullToRefreshView.setRefreshFooterState(false);
                    } else {// 成功
                        UserTranResult result = (UserTranResult) netData.getExtraObject();
                        // The same merge rule applies, with count 20: a full first page replaces
                        // the list and keeps the footer on. A later page of 5 is appended and
                        // turns the footer off.
                        int size = OtherUtils.listSize(result.info);
                        if (size == 0) {
                            if (start == 0) {
                                tranAdapter.setList(trans);
                                tranAdapter.notifyDataSetChanged();
                            }
                            if (tranAdapter.getCount() == 0) {
                                noContentView.setVisibility(View.VISIBLE);
                            }
                            pullToRefreshView.setRefreshFooterState(false);
                        } else {
                            if (start == 0) {
                                tranAdapter.setList(result.info);
                                pullToRefreshView.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
                            } else {
                                tranAdapter.addList(result.info);
                            }
                            tranAdapter.notifyDataSetChanged();
                            noContentView.setVisibility(View.GONE);

                            // The label returns once rows arrive, but only for the
                            // all-transactions search.
                            if (SEARCH_FROM_ALL.equals(tran.seach_type)) {
                                timeTv.setVisibility(View.VISIBLE);
                            }
                            if (size < count) {
                                pullToRefreshView.setRefreshFooterState(false);
                            } else {
                                pullToRefreshView.setRefreshFooterState(true);
                            }
                        }
                    }
                }
            }
        });
        dataTask.execute();
    }

    private void finishReflush() {
        pullToRefreshView.onHeaderRefreshComplete(TimeUtil.getCurrentTime("HH:mm"));
        pullToRefreshView.onFooterRefreshComplete();
    }

    private void initNoContentView() {
        noContentParentView = View.inflate(mContext, R.layout.view_no_content, null);
        noContentView = noContentParentView.findViewById(R.id.no_content_layout);
        noContentTV = (TextView) noContentView.findViewById(R.id.no_content_tv);
        noContentView.setVisibility(View.GONE);
        // Becomes list header position 0, and its inner layout stays hidden until a load leaves
        // the list empty.
        listLv.addHeaderView(noContentParentView);
        noContentTV.setText("暂无交易数据");

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        start = 0;
        requestData(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The next page starts right after the rows currently loaded.
        start = tranAdapter.getCount();
        requestData(false);
    }

}
