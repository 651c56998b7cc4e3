/*
 * Shows the signed-in account's profile (avatar, name, phone, sex) from App's cached AccountInfo
 * and lets the user change it. Tapping the avatar starts a chain of activity results:
 * ChoosePhotoAct picks camera or album, addPic starts the capture or album pick, the returned
 * image is compressed, upFile uploads it, and edit sends the returned URL as headpic to
 * EDIT_SALES_INFO. Sex changes go through ChooseConditionsAct and then editSexInfo, and the name
 * through EditUserNameFrg. After each successful save, both App's account and the "account"
 * preferences cache are updated so they match the screen.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.AccountInfo;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.UpFileResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.lorrilio.view.DisplayImageOptionsCfg;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.ChoosePhotoAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.act.LoginAct;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.display.CircleRoundedBitmapDisplayer;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.PicUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlanix.sale.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyPersonalFrg extends BaseFrg {
	private Button exit_btn;
	private ImageView head_iv;
	private TextView name_tv, phone_tv;
	private TextView sex_tv;
	private View sex_layout;
	private AccountInfo info;
	/**
	 * These request codes are told apart in onActivityResult alongside the codes 2 and 4 used for
	 * the camera and album results, so they must not collide with those values.
	 */
	private static final int CHOOSE_PHOTO = 17;
	private static final int CHOOSE_CONDITIONS = 55;
	private static final int EDIT_NAME = 19;
	/**
	 * Multipart field name under which upFile sends the avatar image.
	 */
	private static final String UPFILE = "upfile[]";

	@Override
	protected int contentView() {
		return R.layout.frg_my_personal;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, R.string.self_info);
		exit_btn = (Button) findViewById(R.id.exit_btn);
		head_iv = (ImageView) findViewById(R.id.head_iv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		sex_layout = findViewById(R.id.sex_layout);
		sex_layout.setOnClickListener(this);
		exit_btn.setOnClickListener(this);
		head_iv.setOnClickListener(this);
		name_tv.setOnClickListener(this);
		// info is read only once here; later edits update the views directly from the network
		// callbacks instead of re-reading it.
		info = App.getInstance().getAccount();
		// A null or empty headpic shows the default drawable; otherwise ImageLoader loads the URL
		// with that drawable as its placeholder.
		if (TextUtils.isEmpty(info.headpic)) {
			head_iv.setImageResource(R.drawable.icon_sale_def);
		} else {
			ImageLoader.getInstance()
					.displayImage(info.headpic,
							head_iv,
							DisplayImageOptionsCfg
									.getInstance()
									.getOptions(
											R.drawable.icon_sale_def,
											new CircleRoundedBitmapDisplayer(0)));
		}
		name_tv.setText(info.name);
		phone_tv.setText(info.phone);
		// The account stores the sex as a key, and getSysVale turns it into the label shown on
		// screen.
		sex_tv.setText(CustomerUtil.getSysVale(mContext, "sex",
				info.sex));
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs after every branch except the sex branch's early return when no sex
		// options are configured.
		int id = v.getId();
		if (id == R.id.head_iv) {
			ChoosePhotoAct.LaunchActForResult(this, CHOOSE_PHOTO);
		} else if (id == R.id.name_tv) {
			FragmentSingleAct.LaunchActFroResult(this, EDIT_NAME, EditUserNameFrg.class);
		} else if (id == R.id.sex_layout) {
			ArrayList<String> values = new ArrayList<>();
			ArrayList<String> keys = new ArrayList<>();
			CustomerUtil.getSysValue(mContext, values, keys, "sex");
			if (OtherUtils.isListEmpty(values)) {
				return;
			}
			LinearLayout ll = (LinearLayout) v;
			// Relies on the value TextView being the second child of sex_layout.
			TextView cur_value = (TextView) ll.getChildAt(1);
			String value = cur_value.getText().toString();
			// Stays -1 when no label is shown or the label is not in the list; for values
			// ["M","F"] and a shown "F", indexOf gives 1.
			int index = -1;
			if (!TextUtils.isEmpty(value)) {
				index = values.indexOf(value);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", keys);
			bundle.putInt("curPosition", index);
			ChooseConditionsAct.LaunchActFroResult(this, CHOOSE_CONDITIONS,
					bundle);

		} else if (id == R.id.exit_btn) {
			// Logout clears the in-memory account and stored preferences, broadcasts
			// ALL_FINISH_BROADCAST so open activities can close, and then opens LoginAct.
			App.getInstance().exit();
			Preferences.clear(mContext);
			Intent action = new Intent(BaseFragAct.ALL_FINISH_BROADCAST);
			getActivity().sendBroadcast(action);
			Intent intent = new Intent(mContext, LoginAct.class);
			startActivity(intent);
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the camera result started by addPic(2, ...); the file name comes from
		// head_iv's tag and is joined to IMAGE_FILE_SAVE_PATH.
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			String picName = (String) head_iv.getTag();
			try {
				String pic = PicUtil
						.compressImage(PicUtil.IMAGE_FILE_SAVE_PATH + picName);
				upFile(pic);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ExceptionHandler.toastException(mContext, e);
			}
		} else if (requestCode == 4
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String result = data.getStringExtra("result");
				if (TextUtils.isEmpty(result)) {
					return;
				}
				String pic = result;
				try {
					pic = PicUtil.compressImage(pic);
					upFile(pic);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ExceptionHandler.toastException(mContext, e);
				}
			}

		} else if (requestCode == CHOOSE_PHOTO
				&& resultCode == ChoosePhotoAct.RESULT_CAMERA) {
			addPic(2, head_iv);
		} else if (requestCode == CHOOSE_PHOTO
				&& resultCode == ChoosePhotoAct.RESULT_ALBUM) {
			addPic(4, head_iv);

		} else if (requestCode == CHOOSE_CONDITIONS
				&& resultCode == Activity.RESULT_OK && data != null) {
			// The chosen key is what gets saved, while result.value is the label that editSexInfo
			// shows.
			ConditionsResult result = (ConditionsResult) data
					.getSerializableExtra("result");
			editSexInfo(result);
		} else if (requestCode == EDIT_NAME
				&& resultCode == Activity.RESULT_OK && data != null) {
			name_tv.setText(data.getStringExtra("user_name"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends only the "sex" field to EDIT_SALES_INFO; the server message is toasted whether the
	 * save succeeds or fails, and the screen and cached account change only on success.
	 */
	private void editSexInfo(final ConditionsResult result) {
		HashMap<String, String> update = new HashMap<>();
		update.put("sex", result.key);
		new NetDataTask(mContext,
				mContext.getString(R.string.submit_message), NetBuilder
						.getInstance().getNetData(
								NetConst.URL_TARGET.EDIT_SALES_INFO, update),
				new Command() {

					@Override
					public void requestCallback(NetData netData, Exception e) {
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
						} else {
							ExceptionHandler.toastException(mContext,
									netData.headInfo.msg);
							if (!netData.headInfo.isFailed()) {
								sex_tv.setText(result.value);
								AccountInfo account = App.getInstance()
										.getAccount();
								account.sex = result.key;
								App.getInstance().account = account;
								Preferences.saveObjectCache(mContext,
										"account", account);
							}
						}

					}

				}).execute();

	}

	/**
	 * Uploads only when the path is non-empty and the file exists; otherwise nothing happens and
	 * no message is shown.
	 */
	private void upFile(final String pic) {
		if (!TextUtils.isEmpty(pic)) {
			File file = new File(pic);
			if (file.exists()) {
				HashMap<String, File> upFile = new HashMap<>();
				upFile.put(UPFILE, file);
				new NetDataTask(mContext, mContext
						.getString(R.string.upfile_message), NetBuilder
						.getInstance().getNetData(upFile), new Command() {

					@Override
					public void requestCallback(NetData netData, Exception e) {
						if (e != null) {
							ExceptionHandler.toastException(mContext, e);
						} else {
							if (netData.headInfo.isFailed()) {
								ExceptionHandler.toastException(mContext,
										netData.headInfo.msg);
							} else {
								UpFileResult result = (UpFileResult) netData
										.getExtraObject();
								// Only the first returned URL is used, and an empty info list
								// leaves the avatar unchanged.
								if (!OtherUtils.isListEmpty(result.info)) {
									String url = result.info.get(0).url;
									edit(url);
								}
							}

						}
					}
				}).execute();
			}

		}

	}

	/**
	 * Saves an uploaded avatar URL as the account's headpic; an empty URL is ignored.
	 */
	protected void edit(final String url) {
		if (!TextUtils.isEmpty(url)) {
			HashMap<String, String> update = new HashMap<>();
			update.put("headpic", url);
			new NetDataTask(mContext,
					mContext.getString(R.string.submit_message), NetBuilder
							.getInstance().getNetData(
									NetConst.URL_TARGET.EDIT_SALES_INFO, update),
					new Command() {

						@Override
						public void requestCallback(NetData netData,
								Exception e) {
							if (e != null) {
								ExceptionHandler.toastException(mContext, e);
							} else {
								ExceptionHandler.toastException(mContext,
										netData.headInfo.msg);
								if (!netData.headInfo.isFailed()) {
									// The new avatar is shown with the same placeholder and circle
									// displayer as in initView.
									ImageLoader
											.getInstance()
											.displayImage(
													url,
													head_iv,
													DisplayImageOptionsCfg
															.getInstance()
															.getOptions(
																	R.drawable.icon_sale_def,
																	new CircleRoundedBitmapDisplayer(
																			0)));
									AccountInfo account = App.getInstance().account;
									account.headpic = url;
									App.getInstance().account = account;
									Preferences.saveObjectCache(mContext,
											"account", account);
								}
							}

						}

					}).execute();

		}

	}

	/**
	 * from 2 names the capture file after the current millisecond time and keeps that name on the
	 * view's tag for the request-code 2 result; from 4 opens the album; any other value does
	 * nothing.
	 */
	private void addPic(int from, ImageView iv) {
		if (from == 2) {
			String picName = System.currentTimeMillis() + ".jpg";
			iv.setTag(picName);
			PicUtil.getPic(getActivity(), picName);
		} else if (from == 4) {
			PicUtil.getPicFromSelfAs(getActivity(), 1);
		}
	}
}
