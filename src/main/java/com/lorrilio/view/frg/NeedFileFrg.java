/*
 * Lets the user view and tick the documents needed for a TranInfo passed in through buildBundle.
 * The tran's file_list, a list of single-entry maps from a numeric key to "0" or "1", is flattened
 * into the file_list field and shown as checkbox rows sorted by key. Every tick, and every change
 * of the chosen set, is written back into tran and set as the host activity's RESULT_OK data by
 * publishResult. Types 3 and 8 are read-only: the checkboxes cannot be clicked and the row that
 * opens the picker is hidden. Otherwise that row opens MultiChooseConditionsAct to choose which
 * documents appear, and existing ticks are kept for documents still chosen.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.view.act.MultiChooseConditionsAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.ViewUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 资料列表 */
public class NeedFileFrg extends BaseFrg {
	private static final int CHOOSE_CONDITION_REQUESTCODE = 0x58;
	private TranInfo tran;
	private LinearLayout set_file_layout;
	private TextView file_list_tv;
	private int type;
	private View file_layout;
	/**
	 * Maps each document key to "1" when ticked or "0" when not; addFileView fills it from tran,
	 * and the picker result replaces it.
	 */
	private HashMap<String, String> file_list = new HashMap<String, String>();

	/**
	 * type decides whether the list is read-only in initView and addFileView.
	 */
	public static Bundle buildBundle(int type, TranInfo tran) {
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putSerializable("tran", tran);
		return b;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_need_file;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Without arguments no view is set up, since both type and tran come from them.
		if (getArguments() != null) {
			initTitleBar(true, "所需资料");
			type = getArguments().getInt("type");
			tran = (TranInfo) getArguments().getSerializable("tran");
			file_list_tv = (TextView) findViewById(R.id.file_list_tv);
			file_layout = findViewById(R.id.file_layout);
			if (type == 3 || type == 8) {
				file_layout.setVisibility(View.GONE);
			} else {
				file_list_tv.setOnClickListener(this);
			}
			set_file_layout = (LinearLayout) findViewById(R.id.set_file_layout);
			addFileView();
		}
	}

	/**
	 * Rebuilds every row from tran.file_list, so it can be called again after the set changes; it
	 * does nothing when the list is null or empty.
	 */
	private void addFileView() {
		int count = OtherUtils.listSize(tran.file_list);
		if (count != 0) {
			ArrayList<String> keys = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				HashMap<String, String> file = tran.file_list.get(i);
				// Each entry is read as a one-key map, and only its first key is used.
				String key = (String) file.keySet().toArray()[0];
				String value = file.get(key);
				keys.add(key);
				file_list.put(key, value);
			}
			// bubble sort of the keys by numeric value
			for (int i = 0; i < count - 1; i++) {
				for (int j = 1; j < count - i; j++) {
					// Keys are compared as integers, so "10","2","7" sort to "2","7","10" instead
					// of string order; a key that is not an integer makes parseInt throw.
					Integer jpre = Integer.parseInt(keys.get(j - 1));
					Integer jback = Integer.parseInt(keys.get(j));
					if (jpre.compareTo(jback) > 0) {
						String temp = keys.get(j - 1);
						keys.set(j - 1, keys.get(j));
						keys.set(j, temp);
					}
				}
			}
			set_file_layout.setVisibility(View.VISIBLE);
			// Old rows are removed because addFileView runs again after the picker returns.
			if (set_file_layout.getChildCount() > 0) {
				set_file_layout.removeAllViews();
			}
			for (int i = 0; i < count; i++) {
				View v = View.inflate(mContext, R.layout.item_need_file, null);
				TextView tv = (TextView) v.findViewById(R.id.item_name_tv);
				CheckBox cb = (CheckBox) v.findViewById(R.id.file_cb);
				View line_top = v.findViewById(R.id.line_top);
				View line_v = v.findViewById(R.id.line_v);
				View line_bot = v.findViewById(R.id.line_bot);
				String value = file_list.get(keys.get(i));
				cb.setTag(keys.get(i));
				// Any value other than "0", including a missing one, shows as ticked.
				cb.setChecked(!TextUtils.equals("0", value));
				if (type == 3 || type == 8) {
					cb.setClickable(false);
				} else {
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The tag is the document key set above, so each tick updates only its
							// own entry and publishes at once.
							String tag = (String) buttonView.getTag();
							String s = isChecked ? "1" : "0";
							file_list.put(tag, s);
							publishResult();
						}
					});
				}

				// The row label is looked up by key among the "file_list" system values.
				ViewUtils.upViewData(mContext, tv, keys.get(i),
						"file_list");
				// Separator lines depend on position: the top line only on the first row, the
				// bottom line only on the last, and the divider on all the others.
				if (i == count - 1) {// 最后一个的情况
					line_v.setVisibility(View.GONE);
					line_bot.setVisibility(View.VISIBLE);
				} else {
					line_v.setVisibility(View.VISIBLE);
					line_bot.setVisibility(View.GONE);
				}
				if (i == 0) {// 第一个的情况
					line_top.setVisibility(View.VISIBLE);
				} else {
					line_top.setVisibility(View.GONE);
				}
				set_file_layout.addView(v);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.file_list_tv) {
			ArrayList<String> values = new ArrayList<String>();
			ArrayList<String> keys = new ArrayList<String>();
			CustomerUtil.getSysValueAll(mContext, values, keys,
					"file_list");
			if (OtherUtils.listSize(values) == 0) {
				return;
			}

			// Pre-selects the picker at the index, within the full key list, of each document
			// already chosen; keys missing from that list are skipped.
			ArrayList<Integer> position = new ArrayList<>();
			if (tran.file_list != null) {
				Object[] fileKeys = file_list.keySet().toArray();
				int count = fileKeys.length;
				for (int i = 0; i < count; i++) {
					if (keys.indexOf(fileKeys[i]) >= 0) {
						position.add(keys.indexOf(fileKeys[i]));
					}
				}
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", keys);
			bundle.putIntegerArrayList("curPosition", position);
			MultiChooseConditionsAct.LaunchActFroResult(this,
					CHOOSE_CONDITION_REQUESTCODE, bundle);
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == CHOOSE_CONDITION_REQUESTCODE) {
			ConditionsResult result = (ConditionsResult) data
					.getSerializableExtra("result");
			HashMap<String, String> newFileList = new HashMap<String, String>();
			// result.key is a comma-separated key list; with "1,3" and file_list
			// {"1":"1","2":"0"}, the new map is {"1":"1","3":"0"}, so unchosen keys drop out and
			// new ones start unticked.
			String[] files = result.key.split(",");
			for (int i = 0; i < files.length; i++) {
				String value = file_list.get(files[i]);
				if (TextUtils.isEmpty(value)) {
					newFileList.put(files[i], "0");
				} else {
					newFileList.put(files[i], value);
				}
			}
			file_list = newFileList;
			// publishResult() must run before addFileView, because addFileView rebuilds its rows from
			// tran.file_list.
			publishResult();
			addFileView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns file_list back into single-entry maps in HashMap key order, stores them on tran, and
	 * sets tran as the activity's result; the caller receives it only once the activity finishes.
	 */
	private void publishResult() {
		ArrayList<HashMap<String, String>> file = new ArrayList<>();
		if (file != null) {
			Iterator<String> iter = file_list.keySet().iterator();

			while (iter.hasNext()) {
				String key = iter.next();
				String value = file_list.get(key);
				HashMap<String, String> list = new HashMap<>();
				list.put(key, value);
				file.add(list);
			}
		}
		tran.file_list = file;
		Intent i = new Intent();
		i.putExtra("tran", tran);
		getActivity().setResult(Activity.RESULT_OK, i);
	}
}
