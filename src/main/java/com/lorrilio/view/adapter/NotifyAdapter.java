/*
 * Renders system notification rows. Each SysMessage is colored by its notify_type, titled with a
 * bracketed label looked up from that type, and stamped with its send time. A row may also show a
 * voice button and a thumbnail of its first picture. Voice and picture taps are not handled here;
 * they go, with the row position, to the OnNotifyTouchCallBack given at construction. setList
 * replaces the backing list, while addList appends to it and first creates a list if none was set.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.SysMessage;
import com.lorrilio.imp.OnNotifyTouchCallBack;
import com.lorrilio.view.DisplayImageOptionsCfg;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends BaseAdapter {

	private Context mContext;
	private List<SysMessage> smgs;
	private OnNotifyTouchCallBack callBack;

	public NotifyAdapter(Context mContext, OnNotifyTouchCallBack callBack) {
		this.mContext = mContext;
		this.callBack = callBack;
	}

	public void setList(List<SysMessage> smgs) {
		this.smgs = smgs;
	}

	/**
	 * When a list was already set, the new items are appended to that same list object in place.
	 */
	public void addList(List<SysMessage> temp) {
		if (smgs == null)
			smgs = new ArrayList<SysMessage>();
		smgs.addAll(temp);
	}

	@Override
	public int getCount() {
		return OtherUtils.listSize(smgs);
	}

	@Override
	public SysMessage getItem(int position) {
		return smgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_notify, null);

			holder.content_layout = convertView.findViewById(R.id.content_layout);
			holder.message_title_tv = (TextView) convertView.findViewById(R.id.message_title_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.message_content_tv = (TextView) convertView.findViewById(R.id.message_content_tv);
			holder.voice_v = convertView.findViewById(R.id.voice_v);
			holder.voice_iv = (ImageView) convertView.findViewById(R.id.voice_iv);
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.line_v = convertView.findViewById(R.id.line_v);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SysMessage sys = smgs.get(position);
		if (sys != null) {

			// Types "4" and "3" each get their own background and title color; every other value,
			// null included, falls back to the green style.
			if (TextUtils.equals("4", sys.notify_type)) {

				holder.content_layout.setBackgroundResource(R.drawable.sys_msg_bg_red);
				holder.message_title_tv.setTextColor(mContext.getResources().getColor(R.color.color_a22511));

			} else if (TextUtils.equals("3", sys.notify_type)) {

				holder.content_layout.setBackgroundResource(R.drawable.sys_msg_bg_yellow);
				holder.message_title_tv.setTextColor(mContext.getResources().getColor(R.color.color_eb7e1d));

			} else {

				holder.content_layout.setBackgroundResource(R.drawable.sys_msg_bg_green);
				holder.message_title_tv.setTextColor(mContext.getResources().getColor(R.color.color_33be6e));

			}

			// If the lookup gives an empty label, the title is the bare message title; otherwise a
			// label "A" and a title "B" show as "[A]B".
			String notify_type = CustomerUtil.getSysVale(mContext, "notify_type", sys.notify_type);

			// 标题
			if (TextUtils.isEmpty(notify_type)) {
				holder.message_title_tv.setText(sys.title);
			} else {
				holder.message_title_tv.setText("[" + notify_type + "]" + sys.title);
			}

			// The 1000L literal makes the product a long, so a value such as 1500000000 scales to
			// 1500000000000 without int overflow.
			holder.time_tv.setText(TimeUtil.getStrToDate(sys.send_time * 1000L));
			holder.message_content_tv.setText(sys.context);

			// 音频
			if (TextUtils.isEmpty(sys.voice)) {
				holder.voice_v.setVisibility(View.GONE);
			} else {

				holder.voice_v.setVisibility(View.VISIBLE);
				// The listener reads the position back from this tag, which is rewritten on every
				// bind, so a recycled view reports the row it currently shows.
				holder.voice_v.setTag(position);

				// The callback receives this row's voice ImageView along with the position.
				final ImageView image = holder.voice_iv;

				holder.voice_v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						int position = (Integer) v.getTag();
						if (callBack != null)
							callBack.onVoiceClick(position, image);

					}
				});

			}

			// 图片
			if (TextUtils.isEmpty(sys.pic)) {
				holder.pic_iv.setVisibility(View.GONE);
			} else {

				holder.pic_iv.setVisibility(View.VISIBLE);
				// pic may hold several comma-separated URLs, and only the first is shown: from
				// "a.jpg,b.jpg" only "a.jpg" is loaded, with notify_pic_default as the
				// placeholder.
				ImageLoader.getInstance().displayImage(sys.pic.split(",")[0], holder.pic_iv,
						DisplayImageOptionsCfg.getInstance().getOptions(R.drawable.notify_pic_default));
				holder.pic_iv.setTag(position);
				holder.pic_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						int position = (Integer) v.getTag();
						if (callBack != null)
							callBack.onImageClick(position);

					}
				});

			}

			// Only the last row shows line_v; with 5 messages that is position 4, and every other
			// row hides it so recycled rows are reset.
			if (position == getCount() - 1) {
				holder.line_v.setVisibility(View.VISIBLE);
			} else {
				holder.line_v.setVisibility(View.GONE);
			}

		}

		return convertView;

	}

	class ViewHolder {

		View content_layout;
		TextView message_title_tv;
		TextView time_tv;
		TextView message_content_tv;
		View voice_v;
		ImageView voice_iv;
		ImageView pic_iv;
		View line_v;

	}
}
