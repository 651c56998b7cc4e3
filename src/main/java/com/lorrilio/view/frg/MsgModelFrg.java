/*
 * Loads SMS templates from the server into a list; tapping a row returns its text to the calling
 * activity as the "context" result extra and finishes. The text box and button either add a new
 * template or, after a row's edit control has set editId, send an edit carrying that id. Every
 * server call goes through request, which toasts errors and failed head info and passes on only
 * successes. Each successful add, edit or delete reloads the list with requestModels, and editId
 * is the state shared between the row edit controls and the button.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.MsgTel;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 短信模板：选择一条返回"context"，也可添加、修改、删除
 */
public class MsgModelFrg extends BaseFrg implements AdapterView.OnItemClickListener {

	/**
	 * Replaced as a whole by each successful load rather than changed in place; the adapter reads
	 * this field directly, so notifyDataSetChanged must follow every reassignment.
	 */
	private ArrayList<MsgTel.MsgModel> models = new ArrayList<MsgTel.MsgModel>();
	private ModelAdapter mAdapter;
	private EditText msg_et;
	private TextView add_btn;
	/**
	 * 正在修改的模板，null为添加
	 */
	private String editId;

	@Override
	protected int contentView() {
		return R.layout.frg_add_msg;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "短信模板");
		ListView list_lv = (ListView) findViewById(R.id.list_lv);
		mAdapter = new ModelAdapter();
		list_lv.setAdapter(mAdapter);
		list_lv.setOnItemClickListener(this);
		msg_et = (EditText) findViewById(R.id.msg_et);
		add_btn = (TextView) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(this);
		// The first load runs after the adapter is attached, so the callback's
		// notifyDataSetChanged has a list to refresh.
		requestModels();
	}

	private void requestModels() {
		request(NetConst.URL_TARGET.GET_MSG_TPL, new HashMap<String, String>(), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				MsgTel result = (MsgTel) netData.getExtraObject();
				// A null info list becomes an empty list, so getItem and onItemClick index a real
				// list.
				models = result.info == null ? new ArrayList<MsgTel.MsgModel>() : result.info;
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 成功时才回调
	 */
	private void request(NetConst.URL_TARGET target, HashMap<String, String> params, final Command onSuccess) {
		// Errors stop here, so the onSuccess callbacks in this class never need their own error
		// handling.
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(target, params), new Command() {

			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (e != null) {
					ExceptionHandler.toastException(mContext, e);
				} else if (netData.headInfo.isFailed()) {
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
				} else {
					// The exception argument is always null on this path.
					onSuccess.requestCallback(netData, null);
				}
			}
		}).execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_btn) {
			String context = msg_et.getText().toString();
			// Only an empty string is rejected; text made only of spaces is still sent.
			if (TextUtils.isEmpty(context)) {
				ExceptionHandler.toastException(mContext, "模板内容不能为空");
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("context", context);
			// The id is sent only in edit mode, and the same null check picks EDIT_MSG_TPL over
			// ADD_MSG_TPL.
			if (editId != null) {
				params.put("id", editId);
			}
			request(editId == null ? NetConst.URL_TARGET.ADD_MSG_TPL : NetConst.URL_TARGET.EDIT_MSG_TPL, params,
					new Command() {

						@Override
						public void requestCallback(NetData netData, Exception e) {
							// Edit mode is cleared only after success; on failure the text and
							// editId stay, so pressing the button again retries the same action.
							editId = null;
							msg_et.setText("");
							add_btn.setText("添加");
							requestModels();
						}
					});
		}
		// Every click, add_btn included, is also passed to BaseFrg.
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The position indexes models directly, the same list the adapter counts, so rows and data
		// stay aligned.
		data.putExtra("context", models.get(position).context);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	private class ModelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return OtherUtils.listSize(models);
		}

		@Override
		public MsgTel.MsgModel getItem(int position) {
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, which is why both listeners below are set again on every call: a
			// reused row must act on its current model.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_msg_model, null);
			}
			final MsgTel.MsgModel model = getItem(position);
			((TextView) convertView.findViewById(R.id.context_tv)).setText(model.context);
			convertView.findViewById(R.id.edit_tv).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing is sent here; the edit only reaches the server when add_btn is
					// clicked.
					editId = model.id;
					msg_et.setText(model.context);
					add_btn.setText("修改");
				}
			});
			convertView.findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> params = new HashMap<String, String>();
					// The delete request carries only the template id; the list is reloaded after
					// the server confirms it.
					params.put("id", model.id);
					request(NetConst.URL_TARGET.DEL_MSG_TPL, params, new Command() {

						@Override
						public void requestCallback(NetData netData, Exception e) {
							requestModels();
						}
					});
				}
			});
			return convertView;
		}
	}
}
