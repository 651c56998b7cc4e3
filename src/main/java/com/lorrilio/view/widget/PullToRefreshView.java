/*
 * Wraps a list with a pull-down header and a pull-up footer. The header is inflated in init() and
 * sits above the content with a negative top margin equal to its height; the footer is appended
 * after the XML children in onFinishInflate(). All pulling works by moving the header's top
 * margin: a larger margin pushes everything down to reveal the header, and a smaller one pulls
 * everything up to reveal the footer. Touch handling uses the list's position to decide whether a
 * gesture is a pull and tracks the hint state while moving. On release it either starts a refresh,
 * which calls the listener, or snaps back; the caller ends a refresh with the matching Complete
 * method.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlanix.sale.R;

/**
 * 包住一个列表(AdapterView)：下拉刷新的头部，上拉加载更多的底部
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private boolean enableHeader = true;
	private boolean enableFooter = true;
	private int mLastMotionY;
	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	/**
	 * Direction of the current pull: PULL_DOWN_STATE, PULL_UP_STATE, or -1 for none.
	 */
	private int mPullState = -1;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to the header's height keeps it just above the visible area
		// until it is pulled.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterViewHeight = measureHeight(mFooterView);
		// Added after the inflated children, so the order is header, content, footer.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Pulls are checked against the last AdapterView child found; without one, no pull starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	private int measureHeight(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		int height = p == null ? 0 : p.height;
		int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Width is unspecified, and height is exact only for a positive fixed layout height, so
		// the result is the view's natural height.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
		return child.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepting here takes the move away from the list once the list is at its top or
			// bottom and the finger goes the matching way; isRefreshViewScroll also records that
			// direction.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// If the intercept already set a direction, the short-circuit keeps it; otherwise the
			// move is tested here. mLastMotionY does not advance until a pull starts, so deltaY is
			// measured from the down point.
			if (mPullState < 0 && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				int top = changeHeaderTopMargin(deltaY);
				// The header switches to release-to-refresh once its margin reaches 0, meaning it
				// is fully shown.
				headerHint(top >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else if (mPullState == PULL_UP_STATE) {
				int top = changeHeaderTopMargin(deltaY);
				// The footer is fully shown once the margin is at or below -(header + footer
				// height); with a 100 px header and an 80 px footer, that is -180.
				footerHint(Math.abs(top) >= mHeaderViewHeight + mFooterViewHeight ? RELEASE_TO_REFRESH
						: PULL_TO_REFRESH);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN_STATE) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (mFooterState == RELEASE_TO_REFRESH) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = -1;
			break;
		}
		// Always consumes the event, so events that reach this view go no further up.
		return true;
	}

	private boolean isRefreshViewScroll(int deltaY) {
		// Cleared first so that a false result leaves no stale direction.
		mPullState = -1;
		// No new pull can start while a refresh is running.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null) {
			return false;
		}
		if (deltaY > 0 && enableHeader) {
			View child = mAdapterView.getChildAt(0);
			// Pull-down needs an empty list, or the first item shown with its top not above the
			// list's top padding.
			if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (deltaY < 0 && enableFooter) {
			View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// Pull-up needs the last item shown with its bottom inside the list; an empty list has
			// no child here, so it never pulls up.
			if (child != null && child.getBottom() <= mAdapterView.getHeight()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private int changeHeaderTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The finger's movement is damped to 30%: with a margin of -100 and a 50 px drag down, the
		// margin becomes -100 + 15 = -85.
		int top = (int) (params.topMargin + deltaY * 0.3f);
		if (mPullState == PULL_DOWN_STATE) {
			// A pull-down never hides the header further than its resting position, and a pull-up
			// never lets the margin rise above rest.
			top = Math.max(top, -mHeaderViewHeight);
		} else {
			top = Math.min(top, -mHeaderViewHeight);
		}
		setHeaderTopMargin(top);
		return top;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private void headerHint(int state) {
		// Updates only when the state differs, so the text is not reset on every move.
		if (mHeaderState == state) {
			return;
		}
		mHeaderState = state;
		mHeaderTextView.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
	}

	private void footerHint(int state) {
		if (mFooterState == state) {
			return;
		}
		mFooterState = state;
		mFooterTextView.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_release_label
				: R.string.pull_to_refresh_footer_pull_label);
	}

	/**
	 * 显示头部并开始刷新
	 */
	public void headerRefreshing() {
		// Set first so isRefreshViewScroll blocks new pulls; because the method is public, it can
		// also start a refresh without a gesture.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the content shifted up by both heights so the footer stays visible while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			// Prefixes the string resource to the given text; null hides this line.
			mHeaderUpdateTextView.setText(getContext().getString(R.string.xlistview_header_last_time) + lastUpdated);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * 是否可以上拉加载更多
	 */
	public void setRefreshFooterState(boolean enable) {
		enableFooter = enable;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setRefreshHeaderState(boolean enable) {
		enableHeader = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}
