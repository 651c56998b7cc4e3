/*
 * Lets the user pick one phone contact and returns it as "contact". Once READ_CONTACTS is
 * available, every phone row is read into contacts with an index letter, sorted by that letter and
 * shown. Typing in the search box filters the shown rows by substring of name or number. Tapping a
 * row returns that row with RESULT_OK. contacts keeps the full set, while the adapter is handed a
 * fresh filtered copy on each show call.
 */
package com.lorrilio.view.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrilio.bean.ContactsInfo;
import com.lorrilio.view.adapter.ContactsAdapter;
import com.lorrilio.view.base.BaseFragAct;
import com.norlanix.sale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 从手机通讯录选一个联系人，返回"contact"(ContactsInfo)
 */
public class SearchContactsAct extends BaseFragAct implements AdapterView.OnItemClickListener, TextWatcher {

	private ContactsAdapter adapter;
	private ArrayList<ContactsInfo> contacts = new ArrayList<ContactsInfo>();

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected int contentView() {
		return R.layout.act_search_contacts;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, "选择联系人");
		((EditText) findViewById(R.id.search_key_et)).addTextChangedListener(this);
		ListView list_lv = (ListView) findViewById(R.id.list_lv);
		adapter = new ContactsAdapter(this, false);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(this);
		// The Runnable holds the whole load, so the list stays empty until the base-class
		// permission helper runs it.
		requestPermission(1, Manifest.permission.READ_CONTACTS, new Runnable() {
			@Override
			public void run() {
				Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Each Phone row is one number, so a contact with two numbers becomes two
						// entries.
						ContactsInfo info = new ContactsInfo(cursor.getString(0), cursor.getString(1), null, false);
						String spell = info.getFirstSpell();
						// The index key is the upper-cased first letter of getFirstSpell's result.
						// A null or empty spelling, or a first character outside A to Z, files the
						// contact under "#". For example, "zhang" gives "Z" and "1abc" gives "#".
						char first = spell == null || spell.isEmpty() ? '#' : Character.toUpperCase(spell.charAt(0));
						info.key = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
						contacts.add(info);
					}
					cursor.close();
				}
				Collections.sort(contacts, new Comparator<ContactsInfo>() {
					@Override
					public int compare(ContactsInfo a, ContactsInfo b) {
						// '#' is swapped for '[' only while comparing: '[' comes right after 'Z'
						// while '#' sorts before 'A', so the "#" group ends up last.
						// Collections.sort is stable, so the query order is kept within each
						// letter.
						return a.key.replace('#', '[').compareTo(b.key.replace('#', '['));
					}
				});
				show("");
			}
		}, null);
	}

	private void show(String key) {
		ArrayList<ContactsInfo> list = new ArrayList<ContactsInfo>();
		for (ContactsInfo info : contacts) {
			// String.valueOf turns a null name or phone into "null", so contains never meets null;
			// the empty key passed by the first show call matches every entry.
			if (String.valueOf(info.name).contains(key) || String.valueOf(info.phone).contains(key)) {
				list.add(info);
			}
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position counts the rows currently shown, which are the filtered list last passed to
		// setList, not the full contacts list.
		data.putExtra("contact", adapter.getItem(position));
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke and rebuilds the filtered list from the full contacts each time.
		show(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
