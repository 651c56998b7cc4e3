/*
 * Shows the about screen with the app's version label and asks CheckVersionUp for the latest
 * version when the view is built. checkCallBack keeps the returned Version, shows the new-version
 * badge when CheckVersionUp flags one and reveals the logo image. Tapping the version row opens a
 * CheckVersionDialog for the stored version, or toasts that the app is current when none arrived;
 * tapping the logo opens the version's update URL.
 */
package com.lorrilio.view.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.backgroudTask.CheckVersionUp;
import com.lorrilio.bean.UpVersionResult;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.CheckVersionCallBack;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.dialog.CheckVersionDialog;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

public class SettingAboutFrg extends BaseFrg implements CheckVersionCallBack {
	private View up_version_layout;
	private TextView feek_back_tv;

	private ImageView version_iv;
	private ImageView two_pic_iv;

	private UpVersionResult.Version version;
	private TextView version_tv;

	@Override
	protected int contentView() {
		return R.layout.frg_setting_about;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "关于我们");

		up_version_layout = findViewById(R.id.up_version_layout);
		feek_back_tv = (TextView) findViewById(R.id.feedback_tv);

		version_tv = (TextView) findViewById(R.id.version_tv);
		version_iv = (ImageView) findViewById(R.id.version_iv);
		up_version_layout.setOnClickListener(this);
		feek_back_tv.setOnClickListener(this);

		two_pic_iv = (ImageView) findViewById(R.id.two_pic_iv);
		two_pic_iv.setOnClickListener(this);
		String ver = OtherUtils.getVersion();
		if (TextUtils.equals("wanke", "dcy")) {
			version_tv.setText("版本 aldemex-" + ver);
		} else {
			version_tv.setText("版本 dcy-" + ver);
		}
		// The result comes back through checkCallBack with this fragment as the callback.
		CheckVersionUp.getInstance().checkUp(mContext, this);
	}

	@Override
	public void checkCallBack(UpVersionResult.Version version) {
		// A null result leaves version null, so the version row then shows the up-to-date toast
		// and logo taps do nothing.
		if (null == version) {
			return;
		}
		this.version = version;
		// The badge is only ever turned on here, never hidden again.
		if (CheckVersionUp.getInstance().hasNewVersion) {
			version_iv.setVisibility(View.VISIBLE);
		}
		two_pic_iv.setVisibility(View.VISIBLE);
		two_pic_iv.setImageResource(R.drawable.icon_app_logo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.up_version_layout) {
			if (null == version) {
				ExceptionHandler.toastException(mContext,
						mContext.getString(R.string.version_is_newest));
				return;
			}
			new CheckVersionDialog(version).show(getFragmentManager(), "up_dialog");
		} else if (id == R.id.feedback_tv) {
			ExceptionHandler.toastException(mContext, "开发中~");
		} else if (id == R.id.two_pic_iv) {
			// Both a stored version and a non-empty up_url are required; the URL is then opened
			// with ACTION_VIEW so the system picks an app to handle it.
			if (null == version || TextUtils.isEmpty(version.up_url)) {
				return;
			}
			Uri uri = Uri.parse(version.up_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		super.onClick(v);
	}
}
