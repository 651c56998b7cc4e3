/*
 * Shows one list row per floor, each row holding a fixed number of room cells, one per column,
 * coloured by how many intents were recorded for the selected intent types. updateData sets the
 * column count, allocates the shared roomExist array and stores the floors and selection. getView
 * then builds or reuses a row, lets fillData mark and style the columns this floor has, and hides
 * the others. A tapped cell passes the house id kept in its tag to the OnHouseItemClickListener.
 * updateData must run before any row with data is bound, since roomExist is only allocated there.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.bean.WillHouseListNewBean;
import com.norlanix.sale.R;

import java.util.List;

public class LvInfoAdapter extends BaseAdapter {

    private String LOG_TAG = LvInfoAdapter.class.getName();

    private Context context;

    private OnHouseItemClickListener listener;

    /**
     * Receives the tapped cell and the house id stored in its tag; called only when that tag is a
     * non-empty string and a listener was given.
     */
    public interface OnHouseItemClickListener {

        void OnClick(View view, String houseId);
    }

    //当前户型房间数
    private int roomCount;

    /**
     * Held by reference from updateData, so clear() empties the caller's own list object.
     */
    public List<WillHouseListNewBean.Floors> data;

    //当前楼房间数据
    private boolean[] roomExist;

    //选择的意向
    private List<Integer> selectIntentBuy;

    /**
     * Cell size and margins are read once as pixel offsets and applied to every cell that
     * initNewView builds.
     */
    private int itemWidth;

    private int itemheight;

    private int rightMagin;

    private int bottomMagin;

    /**
     * Drawable ids chosen by fillData from the summed intent count: none for 0, little for 1 to 3,
     * more for anything above 3.
     */
    private int backgroundNone;

    private int backgroundLittle;

    private int backgroundMore;

    private int roomTextColorNone;

    private int roomTextColor;

    private int numTextColorNone;

    private int numTextColor;

    private int heartNone;

    private int heart;

    /**
     * Resolves every size, colour and drawable id up front, so binding a row only assigns values.
     */
    public LvInfoAdapter(Context context, OnHouseItemClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        Resources res = context.getResources();
        itemWidth = res.getDimensionPixelOffset(R.dimen.room_item_width);
        itemheight = res.getDimensionPixelOffset(R.dimen.room_item_height);
        rightMagin = res.getDimensionPixelOffset(R.dimen.room_item_left_to_right_padding);
        bottomMagin = res.getDimensionPixelOffset(R.dimen.room_item_divider_padding);
        backgroundNone = R.drawable.intent_house_none;
        backgroundLittle = R.drawable.intent_house_little;
        backgroundMore = R.drawable.intent_house_more;
        roomTextColorNone = res.getColor(R.color.color_333333);
        // Cells with at least one intent use white for both the
        // room text and the number.
        roomTextColor = Color.WHITE;
        numTextColorNone = res.getColor(R.color.color_666666);
        numTextColor = Color.WHITE;
        heartNone = R.drawable.heart_grey;
        heart = R.drawable.heart_white;
    }

    /**
     * Sets the column count to zero and empties the floor list in place, so getCount returns 0
     * until updateData supplies new data.
     */
    public void clear() {
        roomCount = 0;
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * roomCount fixes how many cells each newly built row gets, and roomExist gets one slot per
     * column.
     */
    public void updateData(List<WillHouseListNewBean.Floors> list, int roomCount, List<Integer> select) {
        this.roomCount = roomCount;
        roomExist = new boolean[roomCount];
        selectIntentBuy = select;
        data = list;
        notifyDataSetChanged();
    }

    /**
     * Changes only which intent types are summed; visible rows are rebound with the new totals
     * after the notify.
     */
    public void updateIntentBuy(List<Integer> select) {
        selectIntentBuy = select;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row built for another room count is not reused: it has a cell per old column.
        if (view == null || ((ViewHolder) view.getTag()).roomItems.length != roomCount) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_good_info, null);
            holder = initNewView((ViewGroup) view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // fillData marks in roomExist which columns this floor has. The loop below hides the rest
        // as INVISIBLE rather than GONE, so empty cells keep their width and columns line up
        // across floors.
        fillData(holder, data.get(position));
        for (int x = 0; x < roomCount; x++) {
            setViewVisible(holder.roomItems[x].contentViewGroup, roomExist[x], false);
        }
        return view;
    }

    /**
     * Appends roomCount cells in order, so cell x sits in column x. Inflation has no parent here,
     * which is why the size and margins are set through LinearLayout params.
     */
    private ViewHolder initNewView(ViewGroup convertView) {
        ViewHolder viewHolder = new ViewHolder(roomCount);
        for (int x = 0; x < roomCount; x++) {
            RoomItem roomItem = new RoomItem();
            roomItem.contentViewGroup = View.inflate(context, R.layout.room_item_view, null);
            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(itemWidth, itemheight);
            tv_lp.rightMargin = rightMagin;
            tv_lp.bottomMargin = bottomMagin;
            roomItem.contentViewGroup.setLayoutParams(tv_lp);
            convertView.addView(roomItem.contentViewGroup);
            roomItem.roomTv = (TextView) roomItem.contentViewGroup.findViewById(R.id.room_tv);
            roomItem.numTv = (TextView) roomItem.contentViewGroup.findViewById(R.id.num_tv);
            roomItem.heartIv = (ImageView) roomItem.contentViewGroup.findViewById(R.id.heart_iv);
            viewHolder.roomItems[x] = roomItem;
            // The house id is read from the tag at click time, so a reused cell reports whichever
            // house fillData bound to it last.
            roomItem.contentViewGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e(LOG_TAG, roomItem.foolsIndex + "  roomIndex:" + roomItem.roomIndex);
                    String houseId = (String) v.getTag();
                    if (listener != null && !TextUtils.isEmpty(houseId)) {
                        listener.OnClick(v, houseId);
                    }
                }
            });
        }
        return viewHolder;
    }

    /**
     * roomExist is shared by all rows and still holds the previous row's columns, so it is cleared
     * first.
     */
    private void fillData(ViewHolder holder, WillHouseListNewBean.Floors unitRooms) {

        for (int x = 0; x < roomCount; x++) {
            roomExist[x] = false;
        }

        for (WillHouseListNewBean.RoomInfo room : unitRooms.roomInfos) {
            // Rooms whose column index is at or beyond roomCount are skipped and get no cell.
            if (room.x < roomCount) {
                roomExist[room.x] = true;

                holder.roomItems[room.x].roomTv.setText(room.roomCode);
                holder.roomItems[room.x].roomIndex = room.roomIndex;
                holder.roomItems[room.x].foolsIndex = unitRooms.floorIndex;
                holder.roomItems[room.x].contentViewGroup.setTag(room.houseId);

                // intentTotal is indexed from zero while selected intent types count from 1, hence
                // the minus one. Example: selection [1, 3] with intentTotal {2, 0, 3} gives 2 + 3
                // = 5.
                int scount = selectIntentBuy == null ? 0 : selectIntentBuy.size();
                int allNum = 0;
                for (int i = 0; i < scount; i++) {
                    allNum += room.intentTotal[selectIntentBuy.get(i) - 1];
                }
                holder.roomItems[room.x].numTv.setText(allNum + "");
                int backgroung;
                int textColor;
                int numColor;
                int heart;
                // A sum of 5 gets the "more" background and white text; 1 to 3 gets "little" with
                // white text; 0 keeps the grey text, grey heart and "none" background.
                if (allNum > 3) {
                    backgroung = backgroundMore;
                    textColor = roomTextColor;
                    numColor = numTextColor;
                    heart = this.heart;
                } else if (allNum > 0) {
                    backgroung = backgroundLittle;
                    textColor = roomTextColor;
                    numColor = numTextColor;
                    heart = this.heart;
                } else {
                    backgroung = backgroundNone;
                    textColor = roomTextColorNone;
                    numColor = numTextColorNone;
                    heart = heartNone;
                }
                holder.roomItems[room.x].roomTv.setTextColor(textColor);
                holder.roomItems[room.x].numTv.setTextColor(numColor);
                holder.roomItems[room.x].heartIv.setImageResource(heart);
                holder.roomItems[room.x].contentViewGroup.setBackgroundResource(backgroung);
            }

        }
    }

    /**
     * One RoomItem per column; getView compares the array length with roomCount to decide whether
     * a recycled row can be reused.
     */
    class ViewHolder {

        RoomItem[] roomItems;

        public ViewHolder(int roomCount) {
            roomItems = new RoomItem[roomCount];
        }

    }

    class RoomItem {

        View contentViewGroup;

        TextView roomTv;

        TextView numTv;

        ImageView heartIv;

        /**
         * roomIndex and foolsIndex are only read by the click log.
         */
        int roomIndex;

        int foolsIndex;
    }

    /**
     * isGone picks GONE over INVISIBLE when hiding, and setVisibility is called only when the
     * state actually changes.
     */
    private void setViewVisible(View view, boolean viewVisible, boolean isGone) {
        int type = viewVisible ? View.VISIBLE : (isGone ? View.GONE : View.INVISIBLE);
        if (view.getVisibility() != type) {
            view.setVisibility(type);
        }
    }
}
