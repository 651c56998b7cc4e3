/*
 * Shows a list of ConditionsResult options with the initially chosen key highlighted.
 * initView(results, defaultValue) loads the data and remembers the starting key. A tap on a
 * different item moves the highlight and reports OnItemClick. A tap on the starting item, or a
 * press on the content area, reports onFrameClick instead.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.view.adapter.CusPopupAdapter;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 条件选择弹出视图
 */
public class CusPopupView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnTouchListener {
    private CusPopupAdapter mAdapter; // 适配器
    private String oldValue;
    private OnPopupShowListener onPopupShowListener;

    private ListView list_lv;
    private View content_layout;

    public CusPopupView(Context context) {
        super(context);
        initView(context);
    }


    public CusPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 组合
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflates with this view as the parent, so the layout's children become children of this
        // LinearLayout before the lookups below.
        View.inflate(context, R.layout.view_popup_customer, this);
        content_layout = findViewById(R.id.content_layout);
        list_lv = (ListView) findViewById(R.id.list_lv);
        list_lv.setOnItemClickListener(this);
        content_layout.setOnTouchListener(this);
        mAdapter = new CusPopupAdapter(context);
        list_lv.setAdapter(mAdapter);
    }

    /**
     * 设置初始化数据
     *
     * @param results
     */
    public void initView(ArrayList<ConditionsResult> results, String defaultValue) {
        // A list that OtherUtils.isListEmpty reports as empty changes nothing: the previous items,
        // highlight and oldValue stay.
        if (!OtherUtils.isListEmpty(results)) {
            if (TextUtils.isEmpty(defaultValue)) {
                // A null or empty default both become "", so onItemClick can call equals on
                // oldValue.
                oldValue = "";
            } else {
                oldValue = defaultValue;
            }


            mAdapter.setList(results);
            // The adapter gets defaultValue exactly as passed, which may be null, while oldValue
            // holds the normalized form.
            mAdapter.setSelect(defaultValue);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConditionsResult result = mAdapter.getItem(position);
        // Picking the item whose key matches the initial one is handled like a tap outside: no
        // reselection, only onFrameClick.
        if (oldValue.equals(result.key)) {
            if (onPopupShowListener != null) {
                onPopupShowListener.onFrameClick();
            }
        } else {
            mAdapter.setSelect(result.key);
            mAdapter.notifyDataSetChanged();
            if (onPopupShowListener != null) {
                onPopupShowListener.OnItemClick(result);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press reports onFrameClick, so one tap fires it once rather than again for each
        // move and release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (onPopupShowListener != null) {
                onPopupShowListener.onFrameClick();
            }
        }
        // Returning false leaves the touch unconsumed, so content_layout's own handling still
        // runs.
        return false;
    }


    public void setOnPopupShowListener(OnPopupShowListener onPopupShowListener) {
        this.onPopupShowListener = onPopupShowListener;
    }


    /**
     * Setting a listener is optional; without one, item taps still move the highlight and nothing
     * is reported.
     */
    public interface OnPopupShowListener {
        void OnItemClick(ConditionsResult result);

        void onFrameClick();
    }
}
