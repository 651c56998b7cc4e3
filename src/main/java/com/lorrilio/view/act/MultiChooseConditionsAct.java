/*
 * Lets the user check several entries from a list passed in the launch Intent and returns them as
 * one ConditionsResult. The "values" list fills a multiple-choice ListView, and "keys" must line
 * up with it index by index. "curPosition" pre-checks rows. Tapping the title bar's right text
 * joins the checked keys and values into comma-separated strings and finishes with RESULT_OK. With
 * nothing checked it shows a toast and stays open.
 */
package com.lorrilio.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.base.BaseFragAct;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * Picks several of "values" (with their "keys"), "curPosition" (int list) checked at first.
 * Returns extra "result": ConditionsResult whose key and value are the chosen ones joined by ",".
 */
public class MultiChooseConditionsAct extends BaseFragAct {

	private ListView list_lv;
	private ArrayList<String> values;
	private ArrayList<String> keys;

	/**
	 * Starts the screen from a fragment, so the result returns to that fragment's onActivityResult
	 * under requestCode; bundle must carry "values", "keys" and optionally "curPosition".
	 */
	public static void LaunchActFroResult(Fragment fragment, int requestCode, Bundle bundle) {
		Intent intent = new Intent(fragment.getActivity(), MultiChooseConditionsAct.class);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "请选择", "确定");
		values = getIntent().getStringArrayListExtra("values");
		keys = getIntent().getStringArrayListExtra("keys");
		list_lv = (ListView) findViewById(R.id.list_lv);
		list_lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, values));
		ArrayList<Integer> cur = getIntent().getIntegerArrayListExtra("curPosition");
		// curPosition is optional; without it every row starts unchecked.
		if (cur != null) {
			for (Integer position : cur) {
				list_lv.setItemChecked(position, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_tv) {
			ConditionsResult result = new ConditionsResult();
			SparseBooleanArray checked = list_lv.getCheckedItemPositions();
			// Walks values by index and reads each row's state from the SparseBooleanArray, so
			// keys must hold at least as many entries as values.
			for (int i = 0; i < values.size(); i++) {
				if (checked.get(i)) {
					// count doubles as the separator flag: the first checked row appends no comma
					// and later ones append a leading comma. For example, with keys [1,2,3] and
					// rows 0 and 2 checked, "1" and then ",3" are appended.
					result.key += (result.count == 0 ? "" : ",") + keys.get(i);
					result.value += (result.count == 0 ? "" : ",") + values.get(i);
					result.count++;
				}
			}
			if (result.count == 0) {
				ExceptionHandler.toastException(this, "请选择");
				return;
			}
			setResult(Activity.RESULT_OK, new Intent().putExtra("result", result));
			finish();
		}
		// Reached after a successful selection as well, but not when the empty-selection branch
		// returns early.
		super.onClick(v);
	}
}
