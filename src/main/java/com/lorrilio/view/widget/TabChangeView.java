/*
 * Horizontal tab bar: setList inflates one equal-width tab per item into bar_layout and sizes a
 * shared indicator view to the screen width divided by the tab count. curPosition is the selected
 * index, and highlighting, the indicator animation and the getters all read it. A click on a
 * different tab calls barTabClick, which notifies the listener and then animates the indicator and
 * label colors from curPosition to the new index. curPosition is updated only after that, because
 * moveTopSelect and textViewStateChange read it as the old index.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.view.Cfg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 带有指示器的切换控件.
 */
public class TabChangeView extends LinearLayout {

	private ArrayList<ConditionsResult> items;
	private View topSelect;
	/**
	 * Selected tab index; it must be a valid index into items and into bar_layout's children
	 * whenever moveTopSelect runs.
	 */
	private int curPosition;
	private LinearLayout bar_layout;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    private OnTabClickListener onTabClickListener;

    public interface OnTabClickListener{
        public void onTabClick(int position , String key);
    }

	public void setList(ArrayList<ConditionsResult> items) {
		if (OtherUtils.isListEmpty(items)) {
			return;
		}
		this.items = items;
		initView();
	}

	/**
	 * Only stores the index and repaints nothing; if set before setList, it becomes the initially
	 * highlighted tab, clamped to the last one.
	 */
	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	public int getCurPosition() {
		return curPosition;
	}

    /**
     * Requires setList to have stored a non-empty list first, since items stays null until then.
     */
    public String getCurrentKey(){
        return items.get(curPosition).key;
    }

    public String getCurrentValue() {
		return items.get(curPosition).value;
	}

	public TabChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabChangeView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.view_tab_change, this);
		bar_layout = (LinearLayout ) findViewById(R.id.bar_layout);
		topSelect = findViewById(R.id.pager_tab_top_select);
	}

	private void initView() {
		// setList has already turned away a null or empty list.
		// Clears old tabs so a repeated setList does not append duplicates.
		bar_layout.removeAllViews();
		int count = OtherUtils.listSize(items);
		// A shorter list than before keeps the selection on its last tab.
		curPosition = Math.min(curPosition, count - 1);
		for (int i = 0; i < count; i++) {
			View v = View.inflate(getContext(), R.layout.item_view_tab, null);
			TextView tv = (TextView) v.findViewById(R.id.value_tv);
			if (i == curPosition) {
				tv.setTextColor(getResources().getColor(R.color.color_dd5555));
			}
            ConditionsResult result = items.get(i);
            // A positive count is appended to the label, e.g. value "Rent" with count 5 shows
            // "Rent(5)"; zero or a negative count shows the value alone.
            if (result.count > 0) {
                tv.setText(result.value + "(" +result.count  + ")");
            } else {
                tv.setText(result.value);
            }
            // The key travels on the TextView tag and the index on the item view tag, so the
            // single click handler can read both back from the clicked view.
            tv.setTag(result.key);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			v.setLayoutParams(lp);
			v.setTag(i);
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
                    TextView tv = (TextView) v.findViewById(R.id.value_tv);
                    String key = (String) tv.getTag();
					// Clicking the tab that is already selected does nothing.
					if (curPosition != position) {
						barTabClick(position,key);
						curPosition = position;
					}
				}

			});
			bar_layout.addView(v);
		}
		
		// The indicator width is the screen width split evenly, e.g. 1080 px across 3 tabs gives
		// 360 px. Calling moveTopSelect with curPosition itself gives equal start and end offsets,
		// so the indicator is placed at the selected tab without visible motion.
		float c = 1 / (float) count;
		topSelect.getLayoutParams().width = (int) (Cfg.scrrenWidth * c);
		moveTopSelect(curPosition);
	}

	/**
	 * 切换顶部导航栏选中按钮
	 * 
	 * @param position
	 * @param key
	 */
	public void barTabClick(int position, String key) {
		if (onTabClickListener != null) {
			onTabClickListener.onTabClick(position, key);
		}
		moveTopSelect(position);
	}

    /**
     * 移动选中指示标
     *
     * @param selectIndex
     */
    public void moveTopSelect(int selectIndex) {
        textViewStateChange(selectIndex);
        if (topSelect != null) {
            int startLeft = 0;
            int newLeft = 0;
            // Offsets are whole multiples of one truncated tab width, measured from the
            // indicator's laid-out position: with 360 px tabs, moving from tab 0 to tab 2 animates
            // from 0 to 720.
            startLeft = curPosition * (int) (Cfg.scrrenWidth / (items.size() * 1.0f));
            newLeft = startLeft + (selectIndex - curPosition) * (int) (Cfg.scrrenWidth / (items.size() * 1.0f));
            TranslateAnimation animation = new TranslateAnimation(startLeft, newLeft, 0, 0);
            animation.setDuration(200);
            // Fill-after keeps the indicator drawn at newLeft after the 200 ms animation, because
            // the animation does not change its layout position.
            animation.setFillAfter(true);
            topSelect.bringToFront();
            topSelect.startAnimation(animation);
        }
    }

    /**
     * textview的文本颜色改变
     *
     * @param selectIndex
     */
    private void textViewStateChange(int selectIndex) {
        // Assumes each tab's root is a LinearLayout whose first child is the label; the old tab is
        // found through curPosition, so this must run before curPosition changes.
        LinearLayout oldItem = (LinearLayout) bar_layout.getChildAt(curPosition);
        TextView olderView = (TextView) oldItem.getChildAt(0);
        olderView.setTextColor(getResources().getColor(R.color.color_3b3b3b));

        LinearLayout newItem = (LinearLayout) bar_layout.getChildAt(selectIndex);
        TextView newView = (TextView) newItem.getChildAt(0);
        newView.setTextColor(getResources().getColor(R.color.color_dd5555));
    }
}
