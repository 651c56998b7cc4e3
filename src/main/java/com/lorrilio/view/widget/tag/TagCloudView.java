/*
 * Places the views a TagBaseAdapter produces from left to right, wrapping to a new row when the
 * next view would pass the available width, with 10 px between tags and between rows. setAdapter
 * registers an observer, so each data change rebuilds all children through fill(). onMeasure and
 * onLayout walk the children with the same wrapping rule, so the measured height matches the rows
 * that are actually placed.
 */
package com.lorrilio.view.widget.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签按行排开，一行放不下就换行
 */
public class TagCloudView extends ViewGroup {

	public interface TagItemClickListener {
		void itemClick(int position);
	}

	private static final int SPACING = 10;

	private TagBaseAdapter adapter;
	private TagItemClickListener listener;
	/**
	 * Registered only on the current adapter. setAdapter unregisters it from the previous one, so
	 * that adapter's changes no longer rebuild this view.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public TagCloudView(Context context) {
		super(context);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagBaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The adapter must not be null, since the observer is registered on it and fill() reads
		// its count.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setItemClickListener(TagItemClickListener listener) {
		this.listener = listener;
	}

	private void fill() {
		// Discards every child and asks the adapter for fresh views with a null convertView. Each
		// click listener captures its own position.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemClick(position);
					}
				}
			});
			addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > 0 check keeps a tag that is wider than the whole row at the start of its own
			// row instead of leaving an empty row. For example, at width 300 with tags 120, 120
			// and 100 wide, x is 260 after two tags, and 260 + 100 > 300, so the third tag starts
			// a new row.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + SPACING;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The height is the top of the last row plus its tallest child, with no trailing spacing.
		// The width is taken from the spec whatever its mode.
		setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps against the laid-out width, using the same rule and measured sizes as onMeasure,
		// so rows land where the height was computed.
		int width = r - l;
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				x = 0;
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + SPACING;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
