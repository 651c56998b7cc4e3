/*
 * Builds an advanced customer filter form with selectable rows for several system values, a start
 * and end date, and two percentage fields bounding data completeness. Tapping a row launches a
 * chooser or DateSelectFrg for a result and remembers the tapped view in clickView, so
 * onActivityResult can write the chosen key into that row's value tag and its label into its text.
 * The filter button checks the percentage range and collects pro_code, both percentages and each
 * row's tag into a FIND_USER_COND request. The customer list in the response opens
 * ConditionFilterResultFrg.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.CustomerUtil;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ConditionsFilterFrg extends BaseFrg implements Command {
	/**
	 * onActivityResult uses this code to tell the percentage chooser apart from the row and date
	 * choosers, which share CHOOSE_CONDITIONS_REQUESTCODE.
	 */
	private static final int CHOOSE_WSD_REQUESTCODE = 77;
	private static final int CHOOSE_CONDITIONS_REQUESTCODE = 88;

	/**
	 * Order matters: index 3 must be the start-time row and index 4 the end-time row, because
	 * onClick reads the other bound from those positions.
	 */
	private ArrayList<View> value_layouts = new ArrayList<View>();
	private EditText m_wsd_et;
	private ImageView m_wsd_iv;
	private TextView m_wsd_tv;
	private EditText s_wsd_et;
	private ImageView s_wsd_iv;
	private TextView s_wsd_tv;
	/**
	 * Percentage keys without the "%" suffix, loaded from the wsd_precent array.
	 */
	private ArrayList<String> wsd = new ArrayList<String>();
	/**
	 * True when the pending percentage choice targets the m_wsd field, and false for s_wsd.
	 */
	private boolean is_m_wsd = false;
	/**
	 * The last clicked view, read back in onActivityResult to decide which row receives the chosen
	 * value.
	 */
	private View clickView;

	@Override
	protected int contentView() {
		return R.layout.frg_condition_filter;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// ADJUST_PAN pans the window instead of resizing the layout when the keyboard opens over
		// the percentage fields.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initTitleBar(true, "高级筛选");
		value_layouts.add(findViewById(R.id.m_13_layout));
		value_layouts.add(findViewById(R.id.addsource_layout));
		value_layouts.add(findViewById(R.id.house_str_layout));
		value_layouts.add(findViewById(R.id.start_time_layout));
		value_layouts.add(findViewById(R.id.end_time_layout));
		for (int i = 0; i < value_layouts.size(); i++) {
			value_layouts.get(i).setOnClickListener(this);
		}
		findViewById(R.id.filter_btn).setOnClickListener(this);

		wsd = OtherUtils.strblockToList(mContext.getResources()
				.getStringArray(R.array.wsd_precent));
		m_wsd_tv = (TextView) findViewById(R.id.m_wsd_tv);
		m_wsd_tv.setOnClickListener(this);
		m_wsd_et = (EditText) findViewById(R.id.m_wsd_et);
		m_wsd_iv = (ImageView) findViewById(R.id.m_wsd_iv);
		m_wsd_iv.setOnClickListener(this);

		s_wsd_tv = (TextView) findViewById(R.id.s_wsd_tv);
		s_wsd_tv.setOnClickListener(this);
		s_wsd_et = (EditText) findViewById(R.id.s_wsd_et);
		s_wsd_iv = (ImageView) findViewById(R.id.s_wsd_iv);
		s_wsd_iv.setOnClickListener(this);

		// Clamps typed values to 0–100, so "150" becomes "100". The watcher is removed around
		// setText so that its own rewrite does not re-enter onTextChanged, and the cursor is then
		// moved to the end of the new text.
		m_wsd_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					int m_wsd = OtherUtils.strToInt(s.toString());
					if (m_wsd < 0) {
						m_wsd = 0;
					} else if (m_wsd > 100) {
						m_wsd = 100;
					}
					m_wsd_et.removeTextChangedListener(this);
					m_wsd_et.setText(String.valueOf(m_wsd));
					m_wsd_et.addTextChangedListener(this);
					m_wsd_et.setSelection(String.valueOf(m_wsd).length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Applies the same clamping to the upper bound field.
		s_wsd_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					int s_wsd = OtherUtils.strToInt(s.toString());
					if (s_wsd < 0) {
						s_wsd = 0;
					} else if (s_wsd > 100) {
						s_wsd = 100;
					}
					s_wsd_et.removeTextChangedListener(this);
					s_wsd_et.setText(String.valueOf(s_wsd));
					s_wsd_et.addTextChangedListener(this);
					s_wsd_et.setSelection(String.valueOf(s_wsd).length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Stored before dispatch so that a later result can be applied to this row.
		clickView = v;
		int id = v.getId();
		if (id == R.id.m_13_layout || id == R.id.addsource_layout
				|| id == R.id.house_str_layout) {
			popForValue(v);
		} else if (id == R.id.start_time_layout || id == R.id.end_time_layout) {
			// Each row is a LinearLayout whose second child holds the shown label and, as its tag,
			// the selected key.
			TextView cur_value = (TextView) ((LinearLayout) v).getChildAt(1);
			Bundle bundle = new Bundle();
			String cur_time = getViewTag(cur_value);
			bundle.putString("cur_time", cur_time);
			// The start row sends the end row's tag as limit_time with type 1, and the end row
			// sends the start row's tag with type 2.
			if (id == R.id.start_time_layout) {
				TextView limit_tv = (TextView) ((LinearLayout) value_layouts
						.get(4)).getChildAt(1);
				String limit_time = getViewTag(limit_tv);
				bundle.putString("limit_time", limit_time);
				bundle.putInt("type", 1);
			} else if (id == R.id.end_time_layout) {
				TextView limit_tv = (TextView) ((LinearLayout) value_layouts
						.get(3)).getChildAt(1);
				String limit_time = getViewTag(limit_tv);
				bundle.putString("limit_time", limit_time);
				bundle.putInt("type", 2);
			}
			FragmentSingleAct.LaunchActFroResult(
					ConditionsFilterFrg.this,
					CHOOSE_CONDITIONS_REQUESTCODE,
					DateSelectFrg.class, bundle);
		} else if (id == R.id.m_wsd_tv || id == R.id.m_wsd_iv
				|| id == R.id.s_wsd_tv || id == R.id.s_wsd_iv) {
			String cur_value = null;
			if (id == R.id.m_wsd_tv || id == R.id.m_wsd_iv) {
				is_m_wsd = true;
				cur_value = m_wsd_et.getText().toString();
			} else if (id == R.id.s_wsd_tv || id == R.id.s_wsd_iv) {
				is_m_wsd = false;
				cur_value = s_wsd_et.getText().toString();
			}
			// An empty wsd list opens no chooser.
			int count = OtherUtils.listSize(wsd);
			if (count == 0) {
				return;
			}
			ArrayList<String> values = new ArrayList<String>();
			// Display values get a "%" suffix while the keys stay bare; for example, a key of 60
			// shows as "60%".
			for (int i = 0; i < count; i++) {
				values.add(wsd.get(i) + "%");
			}
			// The current field text is matched against the bare keys, and -1 means nothing is
			// preselected.
			int index = -1;
			if (!TextUtils.isEmpty(cur_value)) {
				index = wsd.indexOf(cur_value);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", wsd);
			bundle.putInt("curPosition", index);
			ChooseConditionsAct.LaunchActFroResult(
					this,
					CHOOSE_WSD_REQUESTCODE,
					bundle);
		} else if (id == R.id.filter_btn) {
			String m_wsd = m_wsd_et.getText().toString();
			String s_wsd = s_wsd_et.getText().toString();
			// The range is checked only when both bounds are filled. For example, 80 and 40 shows
			// a toast and sends nothing, while 40 and 40 passes.
			if (!TextUtils.isEmpty(m_wsd) && !TextUtils.isEmpty(s_wsd)) {
				int mWsd = OtherUtils.strToInt(m_wsd);
				int sWsd = OtherUtils.strToInt(s_wsd);
				if (mWsd > sWsd) {
					ExceptionHandler.toastException(mContext, "请设置合理的资料完成度区间");
					return;
				}
			}
			HashMap<String, String> update = new HashMap<String, String>();
			String pro_code = App.getInstance().getProCode();
			update.put("pro_code", pro_code);
			// Unset bounds still go into the map, as empty strings.
			if (TextUtils.isEmpty(m_wsd)) {
				m_wsd = "";
			}
			update.put("m_wsd", m_wsd);
			if (TextUtils.isEmpty(s_wsd)) {
				s_wsd = "";
			}
			update.put("s_wsd", s_wsd);
			// Each row's layout tag is the parameter name, and its value child's tag is the chosen
			// key, or "" when nothing has been chosen.
			for (int i = 0; i < value_layouts.size(); i++) {
				LinearLayout view = (LinearLayout) value_layouts.get(i);
				update.put(view.getTag().toString(),
						getViewTag(view.getChildAt(1)));
			}
			// The request runs asynchronously and reports back to requestCallback through this
			// Command.
			new NetDataTask(mContext, NetBuilder.getInstance().getNetData(
					NetConst.URL_TARGET.FIND_USER_COND, update), this)
					.execute();
		}
		super.onClick(v);
	}

	/**
	 * Returns the view's tag as a String and turns null or empty into "". The cast requires every
	 * tag read here to be a String.
	 */
	private String getViewTag(View v) {
		String tag = (String) v.getTag();
		if (TextUtils.isEmpty(tag)) {
			tag = "";
		}
		return tag;
	}

	private void popForValue(final View v) {
		// The row's tag names the system value set that CustomerUtil fills into the parallel
		// values and keys lists. Nothing opens when that set is empty.
		String sysTag = (String) v.getTag();
		ArrayList<String> values = new ArrayList<String>();
		ArrayList<String> keys = new ArrayList<String>();
		CustomerUtil.getSysValueAll(mContext, values, keys, sysTag);
		if (!OtherUtils.isListEmpty(values)) {
			TextView cur_value = (TextView) ((LinearLayout) v).getChildAt(1);
			String cur = cur_value.getText().toString();
			int index = -1;
			if (!TextUtils.isEmpty(cur)) {
				// Unlike the percentage chooser, this preselection matches the shown label against
				// values, not keys.
				index = values.indexOf(cur);
			}
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("values", values);
			bundle.putStringArrayList("keys", keys);
			bundle.putInt("curPosition", index);
			ChooseConditionsAct.LaunchActFroResult(
					ConditionsFilterFrg.this,
					CHOOSE_CONDITIONS_REQUESTCODE,
					bundle);
		}
	}

	@Override
	public void requestCallback(NetData netData, Exception e) {
		// Checks in order for a transport exception, then a failed response header, and only after
		// both reads the CustomerResult.
		if (e != null) {
			ExceptionHandler.toastException(mContext, e);
		} else if (netData.headInfo.isFailed()) {
			ExceptionHandler.toastException(mContext, netData.headInfo.msg);
		} else {
			CustomerResult result = (CustomerResult) netData
					.getExtraObject();
			FragmentSingleAct.LaunchAct(mContext,
					ConditionFilterResultFrg.class,
					ConditionFilterResultFrg.buildBundle(result.info));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both date rows and value rows come back on CHOOSE_CONDITIONS_REQUESTCODE as a
		// ConditionsResult, so clickView decides which row is updated.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == CHOOSE_CONDITIONS_REQUESTCODE) {
				ConditionsResult result = (ConditionsResult) data
						.getSerializableExtra("result");
				updateValue(clickView, result.key, result.value);
			} else if (requestCode == CHOOSE_WSD_REQUESTCODE) {
				ConditionsResult result = (ConditionsResult) data
						.getSerializableExtra("result");
				// The bare key is written into the text field and then passes through that field's
				// clamping watcher.
				if (is_m_wsd) {
					m_wsd_et.setText(result.key);
				} else {
					s_wsd_et.setText(result.key);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The key is stored on the value child's tag first, so the tag updates even when the shown
	 * text is unchanged. When the text differs, an empty key resets the row to the placeholder
	 * label with an empty tag; otherwise the new label is shown. Only the m_13 row also switches
	 * its text colour and background to mark a selection.
	 */
	private void updateValue(View v, String key, String value) {
		String tag = v.getTag().toString();
		TextView cur_value = (TextView) ((LinearLayout) v).getChildAt(1);
		cur_value.setTag(key);
		String oldValue = cur_value.getText().toString();
		if (!TextUtils.equals(oldValue, value)) {
			if (TextUtils.isEmpty(key)) {
				cur_value.setTag("");
				cur_value.setText("请选择");
				if (TextUtils.equals(tag, "m_13")) {
					cur_value.setTextColor(getResources().getColor(
							R.color.color_3b3b3b));
					cur_value.setBackgroundResource(0);
				}
			} else {
				cur_value.setText(value);
				if (TextUtils.equals(tag, "m_13")) {
					cur_value.setTextColor(getResources().getColor(
							R.color.color_dd5555));
					cur_value
							.setBackgroundResource(R.drawable.solid_t_stroke_dd5555_bg);
				}
			}
		}
	}
}
