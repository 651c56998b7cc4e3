/*
 * Edits one customer's checklist of documents, where each entry is a key with a "yes"/"no"
 * collected flag. The stored checklist arrives as a JSON string from the CustomerInfo or
 * UserDetail argument. A GET_ZL request for the current project then supplies display names by
 * key, and the list appears only after those names are filled in. Tapping a row toggles its flag,
 * the add row opens AddCustomerFileFrg to replace the list, and save posts keys and flags via
 * SET_ZL and returns the updated objects to the calling activity.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.FileList;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CustomerFileAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.utils.OtherUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerFileFrg extends BaseFrg implements AdapterView.OnItemClickListener
{
	/**
	 * Request code that ties the AddCustomerFileFrg result back to onActivityResult.
	 */
	private static final int ADD_FILE_REQUESTCODE = 22;
	private ListView listLv;
	private View addV;

	private CustomerInfo customer;
	/**
	 * Name table from the GET_ZL response; it stays null until that request succeeds, and the add
	 * button depends on it.
	 */
	private UserDetail detail;
	/**
	 * Caller-supplied detail, separate from the fetched detail above; it is updated in place and
	 * returned on save.
	 */
	private UserDetail userDetail;
	private String userId;
	private CustomerFileAdapter fileAdapter;
	/**
	 * Working checklist; the add screen's result replaces it as a whole.
	 */
	private ArrayList<FileList> files;

	/**
	 * Either argument may be null; initView reads them back under these same keys.
	 */
	public static Bundle buildBundle(CustomerInfo customer, UserDetail detail)
	{
		Bundle b = new Bundle();
		b.putSerializable("customer", customer);
		b.putSerializable("detail", detail);
		return b;
	}

	@Override
	protected int contentView()
	{
		return R.layout.frg_customer_file;
	}

	@Override
	protected boolean titleBarVisible()
	{
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		initTitleBar(true, "资料详情", mContext.getResources().getString(R.string.save));
		initTitleBarLine(true);
		listLv = (ListView) findViewById(R.id.list_lv);
		listLv.setOnItemClickListener(this);
		addV = findViewById(R.id.add_layout);
		addV.setOnClickListener(this);

		userDetail = (UserDetail) getArguments().getSerializable("detail");
		customer = (CustomerInfo) getArguments().getSerializable("customer");
		String file = null;
		if (customer != null)
		{
			file = customer.zl_info;
			userId = customer.id;
		}
		// Checked after the customer, so when both arguments are present the detail's zl_info and
		// id override the customer's.
		if (userDetail != null)
		{
			file = userDetail.getValue("zl_info");
			userId = userDetail.getValue("id");
		}

		// A null or empty string leaves files null, which the next check replaces with an empty
		// list; malformed JSON makes Gson throw.
		if (!TextUtils.isEmpty(file))
		{
			files = new Gson().fromJson(file, new TypeToken<ArrayList<FileList>>()
			{
			}.getType());
		}
		if (files == null)
		{
			files = new ArrayList<FileList>();
		}
		// The adapter starts empty and requestData fills it once names are known.
		fileAdapter = new CustomerFileAdapter(mContext, 1);
		listLv.setAdapter(fileAdapter);
		requestData();
	}

	private void requestData()
	{
		// Names are fetched for the app's current project code, not for this customer.
		String pro_code = App.getInstance().getProCode();
		HashMap<String, String> update = new HashMap<String, String>(1);
		update.put("pro_code", pro_code);
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.GET_ZL, update), new Command()
		{
			@Override
			public void requestCallback(NetData netData, Exception e)
			{
				if (e != null)
				{
					ExceptionHandler.toastException(mContext, e);
				}
				else
				{
					if (netData.headInfo.isFailed())
					{
						ExceptionHandler.toastException(mContext, netData.headInfo.msg);
					}
					else
					{
						detail = (UserDetail) netData.getExtraObject();
						// A failed request or an empty name map leaves the list unshown and the
						// add button inert.
						if (detail != null && !OtherUtils.isMapEmpty(detail.info))
						{
							int count = OtherUtils.listSize(files);
							for(int i=0;i<count;i++)
							{
								FileList list = files.get(i);
								// Keys absent from the name map get a null name; e.g. entry key
								// "a" with info {"a":"ID card"} gets the name "ID card".
								list.name = detail.info.get(list.key);
								files.set(i, list);
							}
							fileAdapter.setList(files);
							fileAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}).execute();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		FileList list = fileAdapter.getItem(position);
		// Flips the flag: "yes" becomes "no", and any other value becomes "yes".
		if (list.value.equals("yes"))
		{
			list.value = "no";
		}
		else
		{
			list.value = "yes";
		}
		fileAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.add_layout)
		{
			//添加文件
			if (detail == null || OtherUtils.isMapEmpty(detail.info))
			{
				return;
			}
			// Sends the name table and the current checklist to the add screen; its result
			// replaces files.
			FragmentSingleAct.LaunchActFroResult(this, ADD_FILE_REQUESTCODE, AddCustomerFileFrg.class, AddCustomerFileFrg.buildBundle(detail, files));
		}
		else if (id == R.id.right_tv)
		{
			//保存
			// Read from files, which the adapter shows once the names are in, so a failed name
			// lookup saves the stored list rather than an empty one.
			int count = files.size();
			ArrayList<FileList> lists = new ArrayList<FileList>(count);
			int collected = 0;
			for (int i = 0; i < count; i++)
			{
				// Only key and value are copied, so looked-up names are not part of the saved
				// JSON.
				FileList list = new FileList();
				list.key = files.get(i).key;
				list.value = files.get(i).value;
				if (list.value.equals("yes"))
				{
					collected++;
				}
				lists.add(list);
			}
			// Share collected as a percentage, e.g. 3 of 4 entries marked "yes" gives 100*3/4 = 75
			// before doubleToIntStr.
			final String zl_per = OtherUtils.doubleToIntStr(100 * (double) collected / count);
			final String json = new Gson().toJson(lists);
			// Summary text of total and collected entries, e.g. "4项(已收3项)" for 4 entries with 3
			// collected.
			final String zl_view = count + "项(已收" + collected + "项)";
			HashMap<String, String> update = new HashMap<String, String>(2);
			update.put("user_id", userId);
			update.put("json", json);
			new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.SET_ZL, update), new Command()
			{
				@Override
				public void requestCallback(NetData netData, Exception e)
				{
					if (e != null)
					{
						ExceptionHandler.toastException(mContext, e);
					}
					else
					{
						// The server message is shown whether the save succeeded or failed.
						ExceptionHandler.toastException(mContext, netData.headInfo.msg);
						// isAdded keeps getActivity below from being used once the fragment has
						// left its activity before the response arrives.
						if (!netData.headInfo.isFailed() && isAdded())
						{
							Intent i = new Intent();
							// Both objects receive the same JSON and percentage, but only the
							// detail also gets the summary text.
							if (userDetail != null)
							{
								userDetail.info.put("zl_info", json);
								userDetail.info.put("zl_per", zl_per);
								userDetail.info.put("zl_view", zl_view);
								i.putExtra("detail", userDetail);
							}
							if (customer != null)
							{
								customer.zl_info = json;
								customer.zl_per = zl_per;
								i.putExtra("customer", customer);
							}
							getActivity().setResult(Activity.RESULT_OK, i);
							getActivity().finish();
						}
					}
				}
			}).execute();
		}
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_FILE_REQUESTCODE && resultCode == Activity.RESULT_OK && data != null)
		{
			// Replaces files with the add screen's list, so later saves and the add button use it.
			files = (ArrayList<FileList>) data.getSerializableExtra("files");
			fileAdapter.setList(files);
			fileAdapter.notifyDataSetChanged();
		}
	}
}
