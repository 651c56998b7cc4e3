/*
 * Lists paged system notifications for the tab whose key comes from buildBundle, with
 * pull-to-refresh at the top and load-more at the bottom. start and count form the paging window
 * sent to REFERSH_SYS_NOTIF: a header refresh resets start to 0 and replaces the list, while a
 * footer refresh sets start to the adapter's size and appends. List items call back through
 * OnNotifyTouchCallBack to open pictures in PhotoBrowserFrg or to play voice clips, which are
 * downloaded first when no cached file exists. Sound playback is paused in onPause and stopped in
 * onDestroy.
 */
package com.lorrilio.view.frg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.backgroudTask.DownFile;
import com.lorrilio.bean.SysMessage;
import com.lorrilio.bean.SysMessageResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.ActionVoiceListener;
import com.lorrilio.imp.Command;
import com.lorrilio.imp.OnNotifyTouchCallBack;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.NotifyAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.PlayRadio;
import com.lorrilio.view.utils.SoundPlayer;
import com.lorrilio.view.utils.TimeUtil;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** 通知 */
public class NotifyFrg extends BaseFrg implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, OnNotifyTouchCallBack {
	private PullToRefreshView pull_to_refresh;
	private NotifyAdapter mAdapter;
	private ListView list_lv;
	/**
	 * Offset of the next page; it is 0 for a fresh load and the number of loaded items for
	 * load-more.
	 */
	private int start = 0;
	/**
	 * Page size; a page shorter than this turns load-more off.
	 */
	private int count = 20;

	/**
	 * key: 1项目通知 2客户通知
	 */
	public static Bundle buildBundle(String key) {
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_list_pull;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "\u901a\u77e5\u05aa");
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setOnHeaderRefreshListener(this);
		pull_to_refresh.setOnFooterRefreshListener(this);
		list_lv = (ListView) findViewById(R.id.list_lv);
		mAdapter = new NotifyAdapter(mContext, this);
		list_lv.setAdapter(mAdapter);
		// Only this first load shows a progress dialog; pull refreshes pass false.
		requestData(true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		start = 0;
		requestData(false);
	}

	/**
	 * Needs the "key" argument set by buildBundle, since it is sent with every page request.
	 */
	private void requestData(final boolean isShowDialod) {
		HashMap<String, String> update = new HashMap<String, String>();
		update.put("start", String.valueOf(start));
		update.put("count", String.valueOf(count));
		update.put("key", getArguments().getString("key"));
		new NetDataTask(mContext, isShowDialod, NetBuilder
				.getInstance().getNetData(NetConst.URL_TARGET.REFERSH_SYS_NOTIF, update),
				new Command() {

					@Override
					public void requestCallback(NetData netData, Exception e) {
						// Both refresh indicators are reset before any result is handled, so a
						// failure also ends the spinner.
						finishReflush();
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
						} else {
							if (netData.headInfo.isFailed()) {
								// A failed request shows the message and the empty view only when
								// nothing is listed yet, so an error on a later page keeps the
								// loaded items on screen.
								if (mAdapter.getCount() == 0) {
									ExceptionHandler.toastException(mContext,
											netData.headInfo.msg);
									findViewById(R.id.no_content_layout)
											.setVisibility(View.VISIBLE);
								}
								pull_to_refresh.setRefreshFooterState(false);
							} else {
								SysMessageResult result = (SysMessageResult) netData
										.getExtraObject();
								if (OtherUtils.isListEmpty(result.info)) {
									if (mAdapter.getCount() == 0) {
										findViewById(R.id.no_content_layout)
												.setVisibility(View.VISIBLE);
									}
									pull_to_refresh.setRefreshFooterState(false);
								} else {
									// On the first page, the newest item's id is saved under "im_"
									// plus the project code and the tab's key, so code "A1" and
									// key "k" give "im_A1k".
									if (start == 0) {
										mAdapter.setList(result.info);
										pull_to_refresh
												.onHeaderRefreshComplete(TimeUtil
														.getCurrentTime("HH:mm"));
										String pro_code = App.getInstance()
												.getProCode();
										String id = mAdapter.getItem(0).id;
										Preferences.savaString(mContext,
												"im_" + pro_code + getArguments().getString("key"), id);
									} else {
										mAdapter.addList(result.info);
									}
									findViewById(R.id.no_content_layout)
											.setVisibility(View.GONE);
									mAdapter.notifyDataSetChanged();
									// With count 20, a page of 12 items disables load-more, and a
									// full page of 20 keeps it enabled.
									if (OtherUtils.listSize(result.info) < count) {
										pull_to_refresh.setRefreshFooterState(false);
									} else {
										pull_to_refresh.setRefreshFooterState(true);
									}

								}

							}
						}

					}
				}).execute();

	}

	@Override
	public void onPause() {
		SoundPlayer player = SoundPlayer.newInstace();
		player.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		SoundPlayer player = SoundPlayer.newInstace();
		player.stop();
		super.onDestroy();
	}

	@Override
	public void onImageClick(int position) {
		SysMessage info = mAdapter.getItem(position);
		String pic = info.pic;
		if (!TextUtils.isEmpty(pic)) {
			// split drops trailing empty strings, so a pic value of "," gives no entries and the
			// size check below prevents opening the browser.
			String[] pics = pic.split(",");
			int count = pics.length;
			ArrayList<String> picList = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				picList.add(pics[i]);
			}
			if (OtherUtils.listSize(picList) > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				bundle.putStringArrayList("picList", picList);
				FragmentSingleAct.LaunchAct(mContext, PhotoBrowserFrg.class, bundle);
			}

		}
	}

	@Override
	public void onVoiceClick(int position, final ImageView image) {
		SysMessage info = mAdapter.getItem(position);
		if (!TextUtils.isEmpty(info.voice)) {
			// A cached path is used only while its file still exists; otherwise the clip is
			// downloaded and played when the download listener returns a non-empty path.
			String path = DownFile.getInstance().voicePathCache.get(info.voice);
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				PlayRadio.getInstance().play(path, image);
			} else {
				DownFile.getInstance().down(mContext, info.voice,
						new ActionVoiceListener() {

							@Override
							public void action(String path) {
								if (!TextUtils.isEmpty(path)) {
									PlayRadio.getInstance().play(path, image);
								}

							}
						});

			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requesting from the current count appends the next page after the items already loaded.
		start = mAdapter.getCount();
		requestData(false);
	}

	private void finishReflush() {
		pull_to_refresh.onHeaderRefreshComplete();
		pull_to_refresh.onFooterRefreshComplete();
	}

}
