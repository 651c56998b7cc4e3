/*
 * Dialog telling the user a new version exists. The version passed to the constructor supplies the
 * name formatted into fount_new_version, the description shown below it and the up_url opened by
 * the download button. That URL goes to whatever app handles ACTION_VIEW, and the dialog then
 * closes.
 */
package com.lorrilio.view.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrilio.bean.UpVersionResult;
import com.norlanix.sale.R;

/**
 * 发现新版本：显示更新说明，下载按钮打开up_url
 */
public class CheckVersionDialog extends DialogFragment implements View.OnClickListener {

	private UpVersionResult.Version version;

	public CheckVersionDialog(UpVersionResult.Version version) {
		this.version = version;
		// The style is set in the constructor, so it is in place before the dialog is built: no
		// title, up_dialog theme.
		setStyle(STYLE_NO_TITLE, R.style.up_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_update_found, container, false);
		((TextView) v.findViewById(R.id.app_update_desc)).setText(getString(R.string.fount_new_version,
				version.version_name) + "\n" + version.desc);
		// Only the download button is wired, so onClick needs no id check.
		v.findViewById(R.id.download_new_version).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.up_url)));
		dismiss();
	}
}
