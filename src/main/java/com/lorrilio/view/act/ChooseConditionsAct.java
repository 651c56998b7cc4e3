/*
 * Shows the "values" extra as a single-choice list and marks the row at "curPosition" with a check
 * image. Tapping a row finishes with RESULT_OK and a ConditionsResult holding that row's name and
 * matching key. The submit button finishes with an empty ConditionsResult to clear the choice. The
 * title area just finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.lorrilio.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.bean.ConditionsResult;
import com.lorrilio.view.base.BaseFragAct;
import com.norlanix.sale.R;

import java.util.ArrayList;

/**
 * 单选：从values/keys中选一项，返回"result"(ConditionsResult)；清空返回空的key和value
 */
public class ChooseConditionsAct extends BaseFragAct {

	private ArrayList<String> values;
	private ArrayList<String> keys;
	/**
	 * -1 when the extra is absent, which matches no row.
	 */
	private int curPosition;

	public static void LaunchActFroResult(Fragment fragment, int requestCode, Bundle bundle) {
		Intent intent = new Intent(fragment.getActivity(), ChooseConditionsAct.class);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected int contentView() {
		return R.layout.act_conditions;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		values = getIntent().getStringArrayListExtra("values");
		keys = getIntent().getStringArrayListExtra("keys");
		curPosition = getIntent().getIntExtra("curPosition", -1);
		// A missing list shows an empty screen; keys may stay null and are handled on tap.
		if (values == null) {
			values = new ArrayList<String>();
		}
		findViewById(R.id.title_layout).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		ListView conditions_lv = (ListView) findViewById(R.id.conditions_lv);
		conditions_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_conditions_view, R.id.value_tv,
				values) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Set on every bind because list rows are recycled; INVISIBLE keeps the row width
				// the same whether marked or not.
				v.findViewById(R.id.choose_img).setVisibility(position == curPosition ? View.VISIBLE : View.INVISIBLE);
				return v;
			}
		});
		conditions_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConditionsResult result = new ConditionsResult();
				result.value = values.get(position);
				// Falls back to the name when keys are missing or too short, e.g. 3 values and 2
				// keys: tapping row 2 returns its name as the key.
				result.key = keys != null && position < keys.size() ? keys.get(position) : result.value;
				finishWith(result);
			}
		});
	}

	private void finishWith(ConditionsResult result) {
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_btn) {
			finishWith(new ConditionsResult());
		} else if (v.getId() == R.id.title_layout) {
			finish();
		}
	}
}
