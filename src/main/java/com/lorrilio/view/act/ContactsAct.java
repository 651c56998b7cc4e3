/*
 * Has two tabs that share one list area and one ContactsAdapter. Import reads the phone's contacts
 * through a READ_CONTACTS request; export loads the salesperson's customers from GET_USER_TEL.
 * Both lists are grouped and sorted by setContacts, and tapping a row toggles isSelect. The ok
 * button sends the selected entries either to ADD_MATCH_USER as JSON or into the phone book, one
 * batch per contact, through a WRITE_CONTACTS request. isImport records the visible tab and
 * decides both what ok does and whether a late export response is still applied.
 */
package com.lorrilio.view.act;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrilio.asyncTask.NetDataTask;
import com.lorrilio.bean.ContactsInfo;
import com.lorrilio.bean.ContactsResult;
import com.lorrilio.httpapi.NetBuilder;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.httpapi.NetData;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.Command;
import com.lorrilio.view.App;
import com.lorrilio.view.adapter.ContactsAdapter;
import com.lorrilio.view.base.BaseFragAct;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 通讯录：导入把手机联系人加为客户(ADD_MATCH_USER)，导出把客户(GET_USER_TEL)存进手机通讯录
 */
public class ContactsAct extends BaseFragAct implements AdapterView.OnItemClickListener {

	private TextView daoru, daochu;
	private ViewGroup content_layout;
	private ContactsAdapter adapter;
	/**
	 * Set only by showPage; true while the import tab is shown.
	 */
	private boolean isImport;

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected int contentView() {
		return R.layout.act_contacts;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, R.string.contacts);
		daoru = (TextView) findViewById(R.id.daoru);
		daochu = (TextView) findViewById(R.id.daochu);
		content_layout = (ViewGroup) findViewById(R.id.content_layout);
		daoru.setOnClickListener(this);
		daochu.setOnClickListener(this);
		showImport();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.daoru) {
			showImport();
		} else if (id == R.id.daochu) {
			showExport();
		} else if (id == R.id.ok_btn) {
			ArrayList<ContactsInfo> selected = new ArrayList<ContactsInfo>();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).isSelect) {
					selected.add(adapter.getItem(i));
				}
			}
			if (selected.isEmpty()) {
				ExceptionHandler.toastException(mContext, "请选择联系人");
			} else if (isImport) {
				importContacts(selected);
			} else {
				exportContacts(selected);
			}
		}
	}

	/**
	 * Every tab switch builds a new page and adapter, so earlier selections are dropped.
	 */
	private ListView showPage(int layout, boolean isImport) {
		this.isImport = isImport;
		daoru.setSelected(isImport);
		daochu.setSelected(!isImport);
		content_layout.removeAllViews();
		View page = View.inflate(this, layout, content_layout);
		page.findViewById(R.id.ok_btn).setOnClickListener(this);
		ListView list_lv = (ListView) page.findViewById(R.id.list_lv);
		adapter = new ContactsAdapter(this, true);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(this);
		return list_lv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactsInfo info = adapter.getItem(position);
		info.isSelect = !info.isSelect;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 手机联系人
	 */
	private void showImport() {
		showPage(R.layout.frg_import_contacts, true);
		// The contacts are read inside the Runnable handed to requestPermission with request code
		// 1.
		requestPermission(1, Manifest.permission.READ_CONTACTS, new Runnable() {
			@Override
			public void run() {
				ArrayList<ContactsInfo> list = new ArrayList<ContactsInfo>();
				Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Phone.CONTENT_URI has one row per number, so a contact with two numbers
						// appears twice.
						list.add(new ContactsInfo(cursor.getString(0), cursor.getString(1), null, false));
					}
					cursor.close();
				}
				setContacts(list);
			}
		}, null);
	}

	/**
	 * 自己的客户
	 */
	private void showExport() {
		showPage(R.layout.frg_contacts, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pro_code", App.getInstance().getProCode());
		new NetDataTask(mContext, NetBuilder.getInstance().getNetData(NetConst.URL_TARGET.GET_USER_TEL, params),
				new Command() {
					@Override
					public void requestCallback(NetData netData, Exception e) {
						// A null head is treated as a request failure, and the exception is shown.
						if (netData.headInfo == null) {
							ExceptionHandler.toastException(mContext, e);
						} else if (netData.headInfo.isFailed()) {
							ExceptionHandler.toastException(mContext, netData.headInfo.msg);
						} else if (!isImport) {
							ArrayList<ContactsInfo> list = ((ContactsResult) netData.getExtraObject()).info;
							setContacts(list == null ? new ArrayList<ContactsInfo>() : list);
						}
					}
				}).execute();
	}

	/**
	 * 按拼音首字母分组排序
	 */
	private void setContacts(ArrayList<ContactsInfo> list) {
		for (ContactsInfo info : list) {
			String spell = info.getFirstSpell();
			// The key is the upper-cased first letter of the spelling; an empty spelling or any
			// character outside A–Z goes to "#".
			char first = spell.isEmpty() ? '#' : Character.toUpperCase(spell.charAt(0));
			info.key = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
		}
		Collections.sort(list, new Comparator<ContactsInfo>() {
			@Override
			public int compare(ContactsInfo a, ContactsInfo b) {
				// "#"排在Z后面
				int c = a.key.replace('#', '[').compareTo(b.key.replace('#', '['));
				return c != 0 ? c : a.getFirstSpell().compareTo(b.getFirstSpell());
			}
		});
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	private void importContacts(ArrayList<ContactsInfo> selected) {
		ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();
		for (ContactsInfo info : selected) {
			HashMap<String, String> user = new HashMap<String, String>();
			user.put("name", info.name);
			user.put("phone", info.phone);
			users.add(user);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pro_code", App.getInstance().getProCode());
		// Sent as a JSON array of {name, phone} objects under "json", together with the current
		// project code.
		params.put("json", new Gson().toJson(users));
		new NetDataTask(mContext, getString(R.string.submit_message), NetBuilder.getInstance().getNetData(
				NetConst.URL_TARGET.ADD_MATCH_USER, params), new Command() {
			@Override
			public void requestCallback(NetData netData, Exception e) {
				if (netData.headInfo == null) {
					ExceptionHandler.toastException(mContext, e);
				} else {
					// The server's message is shown whether the head reports success or failure.
					ExceptionHandler.toastException(mContext, netData.headInfo.msg);
				}
			}
		}).execute();
	}

	private void exportContacts(final ArrayList<ContactsInfo> selected) {
		requestPermission(2, Manifest.permission.WRITE_CONTACTS, new Runnable() {
			@Override
			public void run() {
				try {
					for (ContactsInfo info : selected) {
						// One batch per contact: back reference 0 points at the raw-contact insert
						// at index 0 of this batch, so the name and phone rows attach to it.
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
						ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
								.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
								.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
						ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
								.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
								.withValue(StructuredName.DISPLAY_NAME, info.name).build());
						ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
								.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
								.withValue(Phone.NUMBER, info.phone).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
						// A failing batch jumps to the catch, so contacts already written stay in
						// the phone book and the success toast is skipped.
						getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					}
					ExceptionHandler.toastException(mContext, "已导出" + selected.size() + "位客户到手机通讯录");
				} catch (Exception e) {
					ExceptionHandler.toastException(mContext, e);
				}
			}
		}, null);
	}
}
