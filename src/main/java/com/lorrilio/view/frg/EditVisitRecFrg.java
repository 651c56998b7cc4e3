/*
 * Edits the remark of one record, a Comm passed in the arguments, as text plus an optional voice
 * clip. Two values track the voice: comm.url is a clip already on the server, and voiceName is a
 * local recording set by finishRecordCallBack. A local recording takes priority for both playback
 * and saving. Saving without one sends comm.url back unchanged; with one, upFile uploads it first
 * and requestResult then submits the text with the new url. A successful save writes the text and
 * url back into comm and returns it under "comm".
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.backgroudTask.DownFile;
import com.lorrilio.bean.Comm;
import com.lorrilio.bean.UpFileResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.ActionVoiceListener;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.PlayRadio;
import com.lorrilio.view.utils.SoundPlayer;
import com.lorrilio.view.widget.RecordButton;
import com.norlanix.sale.R;

import java.io.File;
import java.util.HashMap;

public class EditVisitRecFrg extends BaseFrg implements RecordButton.RecordCallBack {
	
	private EditText msg_et;
	/**
	 * Read at save time and used again by requestResult's callback to update comm.context.
	 */
	private String msg;
	private Comm comm;
	private RecordButton record_btn;
	private ScrollView scrollView;
	private View voice_layout;
	private ImageView voice_iv;
	private ImageView delete_iv;
	/**
	 * Path of the pending local recording; null or empty means there is none.
	 */
	private String voiceName;
	/**
	 * Form field name that the upload sends the file under.
	 */
	private static final String UPFILE = "upfile[]";
	private View voice_v;

	public static Bundle buildBundle(Comm comm){
		Bundle bundle = new Bundle();
		bundle.putSerializable("comm", comm);
		return bundle;
	}
	
	@Override
	protected int contentView() {
		return R.layout.frg_customer_remark;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle != null){
			initTitleBar(true, "修改备注", "保存");
			msg_et = (EditText) findViewById(R.id.msg_et);
			comm = (Comm) bundle.getSerializable("comm");
			// comm must be non-null. A null or empty context shows as a blank field, and the
			// cursor is placed at the end of the text.
			if(TextUtils.isEmpty(comm.context)){
				msg_et.setText("");
			}else{
				msg_et.setText(comm.context);
			}
			msg_et.setSelection(msg_et.getText().length());
			scrollView = (ScrollView) findViewById(R.id.scrollview);
			 voice_layout = findViewById(R.id.voice_layout);
			 voice_v = findViewById(R.id.voice_v);
			 voice_iv = (ImageView) findViewById(R.id.voice_img);
			 delete_iv = (ImageView) findViewById(R.id.delete_iv);
			 delete_iv.setOnClickListener(this);
			 voice_v.setOnClickListener(this);
			record_btn = (RecordButton) findViewById(R.id.record_btn);
			record_btn.setVisibility(View.VISIBLE);
			// The recording overlay is tied to the tip view and the scroll view, and results come
			// back through the two callbacks at the bottom.
			record_btn.initOverlay(
					findViewById(R.id.tip_view), scrollView);
			record_btn.setRecordCallBack(this);
			// The voice row shows when a server clip exists. The delete icon appears only for a
			// local recording, so on a fresh instance it starts hidden.
			if(TextUtils.isEmpty(comm.url)){
				//没有语音
			  voice_layout.setVisibility(View.GONE);
			}else{
				voice_layout.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(voiceName)){
				delete_iv.setVisibility(View.GONE);
			}else{
				delete_iv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.right_tv){
			msg = msg_et.getText().toString();
			if(TextUtils.isEmpty(msg)){
			//跟进信息不能为空
				msg = "";
			}
			// Only typed text or a new recording count as content, so a server clip alone still
			// gets the prompt.
			if(TextUtils.isEmpty(msg) && TextUtils.isEmpty(voiceName)){
				//不能为空
				ExceptionHandler.toastException(mContext, "请设置备注信息");
					return;
			}
			if (TextUtils.isEmpty(voiceName)) {
				//不需要上传语音
				requestResult(comm.url);
			} else {
				// 上传语音
				upFile();
			}
			
		}else if(id == R.id.delete_iv){
		
			// Removes only the local recording. If the record has a server clip, the row stays
			// visible for it and only the delete icon goes away.
			File file = new File(voiceName);
			if (file.exists()) {
				file.delete();
			}
			voiceName = "";
			if(TextUtils.isEmpty(comm.url)){
			  voice_layout.setVisibility(View.GONE);
			}else{
			  delete_iv.setVisibility(View.GONE);
			}
		}else if(id == R.id.voice_v){
			//播放
			if(TextUtils.isEmpty(voiceName)){
				//从路径中播放,从网络下载
				if(TextUtils.isEmpty(comm.url)){
					return;
				}
				// Server clips play from DownFile's cache when the cached file still exists.
				// Otherwise they are downloaded and played from the path the listener receives.
				String cacheStr = DownFile.getInstance().voicePathCache.get(comm.url);
				if(!TextUtils.isEmpty(cacheStr)&&new File(cacheStr).exists()){
					//播放
					PlayRadio.getInstance().play(cacheStr, voice_iv);
				}else{
					//下载
					DownFile.getInstance().down(mContext, comm.url,new ActionVoiceListener() {
						
						@Override
						public void action(String voicePath) {
							PlayRadio.getInstance().play(voicePath, voice_iv);
						}
					});
				}
				
			}else{
				// A pending local recording is played instead of the server clip.
				PlayRadio.getInstance().play(voiceName, voice_iv);
			}
		}
		super.onClick(v);
	}
	/**
	 * Playback through SoundPlayer is paused when the screen leaves the foreground and stopped
	 * when it is destroyed.
	 */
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
	/**
	 * If the recording file is missing, nothing is sent and no message appears. The upload shows
	 * the upfile_message progress text and, on success, uses the first url in the reply.
	 */
	private void upFile() {
		File voiceFile = new File(voiceName);
		if (voiceFile.exists()) {
			HashMap<String, File> fileMap = new HashMap<String, File>();
			fileMap.put(UPFILE, voiceFile);
			NetDataTask task = new NetDataTask(
					mContext,
					mContext.getString(R.string.upfile_message),
					NetBuilder.getInstance().getNetData(fileMap),
					new Command() {
						@Override
						public void requestCallback(NetData targetData,
								Exception e) {
							if (e != null) {
								ExceptionHandler.toastException(mContext, e);
							} else if (targetData.headInfo.isFailed()) {
								ExceptionHandler.toastException(mContext,
										targetData.headInfo.msg);
							} else {
								// 上传成功-再调保存备注接口
								UpFileResult upResult = (UpFileResult) targetData
										.getExtraObject();
								// An empty info list ends the flow without saving the remark.
								if (!OtherUtils.isListEmpty(upResult.info)) {
									// 中间url用来保存备注
									String url = upResult.info
											.get(0).url;
									// requestResult builds its request from msg and url right
									// away. The local file is then deleted and voiceName cleared,
									// so a repeated save does not upload it again but sends the
									// uploaded url, kept in comm.url.
									requestResult(url);
									comm.url = url;
									try {
										File file = new File(voiceName);
										if (file.exists()) {
											file.delete();
										}
										voiceName = "";
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}

							}
						}
					});
			task.execute();
		}

	}
	/**
	 * 说明修改
	* @param url
	 */
	private void requestResult(final String url){
		// Sends pro_code from App, comm_id, the current msg and url. url is comm.url when no
		// recording was made and may be empty.
		HashMap<String, String> map = new HashMap<String, String>();
		String pro_code = App.getInstance().getProCode();
		map.put("pro_code", pro_code);
		map.put("comm_id", comm.id);
		map.put("remark", msg);
		map.put("url", url);
		NetDataTask mTask = new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.EDIT_COMM_REMARK, map), new Command() {
			
			@Override
			public void requestCallback(NetData targetData, Exception e) {
				if(e != null){
					ExceptionHandler.toastException(mContext, e);
				}else{
					ExceptionHandler.toastException(mContext, targetData.headInfo.msg);
					// isAdded guards the getActivity calls, since the reply can arrive after the
					// fragment is detached.
					if(!targetData.headInfo.isFailed() && isAdded()){
						comm.context = msg;
						comm.url = url;
						Intent i = new Intent();
						i.putExtra("comm", comm);
						getActivity().setResult(Activity.RESULT_OK, i);
						getActivity().finish();
					}
				}
			}
		});
		mTask.execute();
	}
	/**
	 * Mirrors the delete button, but only while the voice row is showing. It drops the local
	 * recording file and clears voiceName, and it hides the row unless a server clip keeps it
	 * visible.
	 */
	@Override
	public void cancelRecordCallBack() {
		// 取消
		if(voice_layout.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(comm.url)){
				//没有网络语音
			  voice_layout.setVisibility(View.GONE);
			}else{
			  delete_iv.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(voiceName)){
				File file = new File(voiceName);
				if (file.exists()) {
					file.delete();
				}
			}
			voiceName = "";
		}
	}
	
	@Override
	public void finishRecordCallBack(String audioPath) {
		// The new path replaces the one held in voiceName. The row and delete icon are shown so
		// the clip can be played or removed.
		voiceName = audioPath;
		voice_layout.setVisibility(View.VISIBLE);
		delete_iv.setVisibility(View.VISIBLE);
	}
}
