/*
 * Searches customers by name within the App's current pro_code and lists the matches. Tapping a
 * row opens CustomerDetailFrg, and the adapter reports call actions back through callPhone. A
 * search starts from finish_tv or from Enter in the search field; search posts FIND_USER_COND and
 * either fills the adapter or shows the no-content layout. A touch-down on the content area or on
 * the list closes the soft keyboard, and clearing the field hides the placeholder.
 */
package com.lorrilio.view.frg;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CustomerListAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.widget.ClearEditText;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户列表--搜索
 * 
 * 
 */
public class SearchCustomerFrg extends BaseFrg implements TextWatcher,
		AdapterView.OnItemClickListener, View.OnClickListener, CallPhoneBack,
		android.view.View.OnTouchListener {
	private TextView finish_tv;
	private ClearEditText search_key_et;
	private ListView content_lv;
	private CustomerListAdapter mAdapter;
	private ImageView back_iv;

	@Override
	protected int contentView() {
		return R.layout.frg_search_customer_by_key;
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		finish_tv = (TextView) findViewById(R.id.finish_tv);
		search_key_et = (ClearEditText) findViewById(R.id.search_key_et);
		content_lv = (ListView) findViewById(R.id.content_lv);
		search_key_et.addTextChangedListener(this);
		// Passing this as the CallPhoneBack lets row actions reach callPhone below.
		mAdapter = new CustomerListAdapter(mContext, this);
		content_lv.setDividerHeight(0);
		content_lv.setAdapter(mAdapter);
		content_lv.setOnItemClickListener(this);
		finish_tv.setOnClickListener(this);
		search_key_et.setOnKeyListener(listrner);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		((TextView)findViewById(R.id.no_content_tv)).setText("未搜索到客户");
		// Both views report touches to onTouch, which closes the keyboard on a touch-down.
		findViewById(R.id.content_layout).setOnTouchListener(this);
		content_lv.setOnTouchListener(this);
	}

	@Override
	public void callPhone(CustomerInfo customer) {
		OtherUtils.callPhone(mContext, customer.phone);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CustomerInfo customer = mAdapter.getItem(position);
		FragmentSingleAct
				.LaunchAct(
						mContext,
						CustomerDetailFrg.class,
						CustomerDetailFrg
								.buildBundle(customer.id));


	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Clearing the field hides only the placeholder; rows from the last search stay in the
		// list.
		if (TextUtils.isEmpty(s)) {
			findViewById(R.id.no_content_layout).setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.finish_tv) {
			search();
		} else if (id == R.id.back_iv) {
			getActivity().finish();
		}

	}

	/**
	 * 监听键盘是否按下
	 */
	private View.OnKeyListener listrner = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// When no input method is active the key is not consumed and no search runs.
				if (imm.isActive()) {

					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
					// Enter's key-up is taken too, but only its key-down searches.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						search();
					}
					// Consuming both key events keeps the field from handling Enter itself.
					return true;
				}

			}
			return false;
		}

	};

	protected void search() {
		OtherUtils.closeSoftKey(getActivity());
		// An empty key is sent as is; nothing here blocks an empty search.
		String key = search_key_et.getText().toString();
		HashMap<String, String> update = new HashMap<String, String>();
		String pro_code = App.getInstance().getProCode();
		update.put("pro_code", pro_code);
		update.put("name", key);
		NetDataTask request = new NetDataTask(mContext,
				NetBuilder.getInstance().getNetData(
						NetConst.URL_TARGET.FIND_USER_COND, update), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				// On a request error the placeholder is shown, but the previous rows stay in the
				// adapter.
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
					findViewById(R.id.no_content_layout).setVisibility(
							View.VISIBLE);

				} else {
					// Starts empty, so a failed reply or an empty result set clears the previous
					// rows.
					ArrayList<CustomerInfo> infos = new ArrayList<CustomerInfo>();
					if (netData.headInfo.isFailed()) {
						findViewById(R.id.no_content_layout).setVisibility(
								View.VISIBLE);
						ExceptionHandler.toastException(mContext,
								netData.headInfo.msg);
						mAdapter.setList(infos);
						mAdapter.notifyDataSetChanged();
					} else {
						CustomerResult result = (CustomerResult) netData
								.getExtraObject();
						// A null or empty info list counts as no result.
						if (OtherUtils.isListEmpty(result.info)) {
							findViewById(R.id.no_content_layout)
									.setVisibility(View.VISIBLE);
						} else {
							infos = result.info;
							findViewById(R.id.no_content_layout).setVisibility(
									View.GONE);
						}
						mAdapter.setList(infos);
						mAdapter.notifyDataSetChanged();
					}

				}

			}

		});
		request.execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			OtherUtils.closeSoftKey(getActivity());
			// The touch is consumed on the content area, but on the list it is passed on so the
			// list can still scroll and take clicks.
			if (v.getId() == R.id.content_layout) {
				return true;
			}
		}
		return false;
	}
}
