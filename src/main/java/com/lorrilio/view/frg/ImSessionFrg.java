/*
 * Shows a fixed list of two notification sessions and counts how many of each session's latest
 * messages are new. Each onResume sends one request per key for the newest 20 messages. The
 * returned ids are compared with the last-seen id stored in Preferences under "im_", the project
 * code and the key. Replies update the matching SysMessage in place and refresh the list. Tapping
 * a row opens NotifyAct with that key as an integer notify_type.
 */
package com.lorrilio.view.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.SysMessage;
import com.lorrilio.bean.SysMessageResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.imp.Command;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.lorrilio.view.act.NotifyAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.HashMap;

/**
 * 消息：项目通知、客户通知两个会话，点开NotifyAct的对应标签
 */
public class ImSessionFrg extends BaseFrg implements AdapterView.OnItemClickListener {

	/**
	 * KEYS and NAMES are parallel: index i of each describes the same session. The key is also the
	 * request key and the preference suffix.
	 */
	private static final String[] KEYS = { "1", "2" };
	private static final String[] NAMES = { "项目通知", "客户通知" };
	/**
	 * One SysMessage per key, filled in initView and updated in place by the replies. The adapter
	 * reads straight from this array.
	 */
	private SysMessage[] sessions = new SysMessage[KEYS.length];
	private BaseAdapter mAdapter;

	@Override
	protected int contentView() {
		return R.layout.frg_list;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(R.string.im_session_tab);
		for (int i = 0; i < KEYS.length; i++) {
			sessions[i] = new SysMessage();
			sessions[i].name = NAMES[i];
			sessions[i].notify_type = KEYS[i];
			sessions[i].drawable = R.drawable.label_icon_im;
		}
		ListView list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.setOnItemClickListener(this);
		mAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return sessions.length;
			}

			@Override
			public SysMessage getItem(int position) {
				return sessions[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_im_session, null);
				}
				SysMessage s = sessions[position];
				((ImageView) convertView.findViewById(R.id.user_head_iv)).setImageResource(s.drawable);
				((TextView) convertView.findViewById(R.id.title_tv)).setText(s.name);
				((TextView) convertView.findViewById(R.id.send_time_tv)).setText(s.send_time == 0 ? "" : TimeUtil.getStrToDate(s.send_time * 1000L));
				((TextView) convertView.findViewById(R.id.content_tv)).setText(s.title);
				TextView new_count_tv = (TextView) convertView.findViewById(R.id.new_count_tv);
				new_count_tv.setText(s.new_count + "");
				new_count_tv.setVisibility(s.new_count > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		list_lv.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 比上次看过的最新一条id新的算新消息
		for (int i = 0; i < KEYS.length; i++) {
			// seen is read once per resume, before the request, and is captured by that key's
			// callback.
			final long seen = OtherUtils.strToLong(Preferences.getString(mContext, "im_" + App.getInstance().getProCode() + KEYS[i]));
			final SysMessage session = sessions[i];
			HashMap<String, String> update = new HashMap<String, String>();
			update.put("start", "0");
			update.put("count", "20");
			update.put("key", KEYS[i]);
			new NetDataTask(mContext, false, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.REFERSH_SYS_NOTIF, update), new Command() {

				@Override
				public void requestCallback(NetData netData, Exception e) {
					// isAdded drops replies that arrive after the fragment has left its activity.
					// Errors are silent and leave the previous preview and count on screen.
					if (e == null && netData.headInfo.isSuccess() && isAdded()) {
						SysMessageResult result = (SysMessageResult) netData.getExtraObject();
						// The count is reset before recounting so repeated resumes don't add up.
						// It counts only within the returned page, so it never exceeds that page's
						// size.
						session.new_count = 0;
						if (!OtherUtils.isListEmpty(result.info)) {
							// The first element is taken as the newest and supplies the preview
							// title and time.
							SysMessage newest = result.info.get(0);
							session.title = newest.title;
							session.send_time = newest.send_time;
							for (SysMessage m : result.info) {
								// Only ids strictly greater than seen count: with seen 105 and ids
								// 108, 106, 105, 90 the count is 2.
								session.new_count += OtherUtils.strToLong(m.id) > seen ? 1 : 0;
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, NotifyAct.class);
		// This ListView has no header, so position maps directly onto sessions.
		intent.putExtra("notify_type", OtherUtils.strToInt(sessions[position].notify_type));
		startActivity(intent);
	}
}
