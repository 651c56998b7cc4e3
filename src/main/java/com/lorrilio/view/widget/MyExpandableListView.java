/*
 * Pins a header over an ExpandableListView. The header view is measured and laid out by hand,
 * drawn after the list's children so it overlays them, and reconfigured on every layout and
 * scroll. If the adapter implements ExpListHeaderAdapter, it decides for the first visible group
 * and child whether the header is hidden, shown or being pushed up, and it fills the header's
 * content. An adapter without that interface gets no pinned header.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组头部悬停的ExpandableListView：setHeaderView的视图画在列表顶部，显示当前分组
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * The adapter-side contract: configureHeaderView() calls the state query and the configure
	 * callback, always passing 255 as alpha.
	 */
	public interface ExpListHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getExpListViewHeaderState(int groupPosition, int childPosition);

		void configureExpListViewHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private ExpListHeaderAdapter mAdapter;

	public MyExpandableListView(Context context) {
		super(context);
		// The list acts as its own scroll listener so it can re-pin the header on each scroll;
		// another setOnScrollListener call would replace it.
		setOnScrollListener(this);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof ExpListHeaderAdapter ? (ExpListHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measures the header here by hand with the list's specs and caches its size for
			// layout and for the pushed-up offset.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawing it after super places it on top of the list items.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * 按第一个可见位置决定悬停头部显示、隐藏或被下一组顶上去
	 */
	private void configureHeaderView() {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// Converts the flat first visible position to a packed group/child position; a NULL type
		// means there is nothing to map, so no header shows.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			mHeaderVisible = false;
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		switch (mAdapter.getExpListViewHeaderState(group, child)) {
			case ExpListHeaderAdapter.PINNED_HEADER_GONE:
				mHeaderVisible = false;
				break;
			case ExpListHeaderAdapter.PINNED_HEADER_VISIBLE:
				mAdapter.configureExpListViewHeader(mHeaderView, group, child, 255);
				if (mHeaderView.getTop() != 0) {
					mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
				}
				mHeaderVisible = true;
				break;
			case ExpListHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				View first = getChildAt(0);
				int bottom = first == null ? mHeaderHeight : first.getBottom();
				// For example, a 60 px header over a first row whose bottom is at 40 gives y =
				// -20, so the header spans -20..40 and slides up with that row; once the bottom
				// reaches 60 or more, the header stays at 0.
				int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
				mAdapter.configureExpListViewHeader(mHeaderView, group, child, 255);
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
				mHeaderVisible = true;
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView();
	}
}
