/*
 * Feeds an expandable sales-control grid. Each group is a unit labelled with floorName, and each
 * child row is one floor with up to four room cells. A room cell shows room_code, is green when
 * house_state is "1" and red otherwise, and passes its HouseDetail.Detail to the listener when
 * tapped. The adapter also serves MyExpandableListView's pinned-header interface: it says when the
 * current group's header sticks, is pushed up or is hidden, and fills that header with the group's
 * floorName.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.HouseGroupInfo;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.MyExpandableListView;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 销控表：分组为单元（悬停头部），每行一层的4个房间，按房屋状态着色（"1"可售为绿色，其余红色）
 */
public class FindHouseGroupAdapter extends BaseExpandableListAdapter implements MyExpandableListView.ExpListHeaderAdapter {

	public interface OnGridItemClickListener {
		void onItemClick(HouseDetail.Detail detail);
	}

	/**
	 * Cell ids in column order; getChildView reads grids with the same index, so grids entry i is
	 * drawn in ROOM_IDS[i].
	 */
	private static final int[] ROOM_IDS = {R.id.room_tv_1, R.id.room_tv_2, R.id.room_tv_3, R.id.room_tv_4};

	private Context mContext;
	private MyExpandableListView listView;
	private OnGridItemClickListener listener;
	private ArrayList<HouseGroupInfo.HouseGroup> groups;

	public FindHouseGroupAdapter(Context context, MyExpandableListView listView, OnGridItemClickListener listener) {
		this.mContext = context;
		this.listView = listView;
		this.listener = listener;
	}

	public void setList(ArrayList<HouseGroupInfo.HouseGroup> groups) {
		this.groups = groups;
	}

	public void clear() {
		// Only drops the data; the caller must refresh the list for the change to show.
		groups = null;
	}

	@Override
	public int getGroupCount() {
		return OtherUtils.listSize(groups);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects groups to be set and groupPosition in range; a group whose lists is empty simply
		// has no children.
		return OtherUtils.listSize(groups.get(groupPosition).lists);
	}

	@Override
	public HouseGroupInfo.HouseGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public HouseGroupInfo.HouseGroupItem getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).lists.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_find_houses_grooup_view, null);
		}
		((TextView) convertView.findViewById(R.id.floor_name_tv)).setText(getGroup(groupPosition).floorName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_find_houses_child_view, null);
		}
		HouseGroupInfo.HouseGroupItem item = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.floor_tv)).setText(item.floor);
		for (int i = 0; i < ROOM_IDS.length; i++) {
			TextView room_tv = (TextView) convertView.findViewById(ROOM_IDS[i]);
			// When grids is non-null it must hold at least four entries, though entries may be
			// null; a null grids or a null entry hides that cell.
			final HouseDetail.Detail detail = item.grids == null ? null : item.grids.get(i);
			if (detail == null) {
				// INVISIBLE keeps the cell's width so columns stay aligned, and the listener is
				// cleared because a recycled row may still carry one from another floor.
				room_tv.setVisibility(View.INVISIBLE);
				room_tv.setOnClickListener(null);
				continue;
			}
			room_tv.setVisibility(View.VISIBLE);
			room_tv.setText(detail.room_code);
			if (TextUtils.equals("1", detail.house_state)) {
				room_tv.setTextColor(mContext.getResources().getColor(R.color.color_33be6e));
				room_tv.setBackgroundResource(R.drawable.solid_t_stroke_33be6e_bg);
			} else {
				room_tv.setTextColor(mContext.getResources().getColor(R.color.color_e06c6c));
				room_tv.setBackgroundResource(R.drawable.solid_t_stroke_e06c6c_bg);
			}
			// detail is final, so each cell's listener captures that cell's own detail; the
			// listener field is checked at click time, so a null listener ignores taps.
			room_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(detail);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getExpListViewHeaderState(int groupPosition, int childPosition) {
		// An out-of-range group, such as -1 when no group is at the top, hides the pinned header.
		if (groupPosition < 0 || groupPosition >= getGroupCount()) {
			return PINNED_HEADER_GONE;
		}
		// On a group's last child the next group's header is about to arrive, so this header is
		// pushed up; a group with 3 floors returns this at childPosition 2. This check comes
		// first, so a group with no children also gets it at -1.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		// childPosition -1 is the group row itself; a collapsed group has no children to pin a
		// header over.
		if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return PINNED_HEADER_GONE;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configureExpListViewHeader(View header, int groupPosition, int childPosition, int alpha) {
		((TextView) header.findViewById(R.id.floor_name_tv)).setText(getGroup(groupPosition).floorName);
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		return 1;
	}
}
