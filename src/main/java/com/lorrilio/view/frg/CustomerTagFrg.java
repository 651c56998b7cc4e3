/*
 * Lets the user pick customer tags from a cloud of all known tags and returns the picks to the
 * caller. Both lists start empty, and tags enter allTags only through the add screen's result.
 * Tapping a tag in the lower cloud toggles its isSelect flag and moves it in or out of selectTags,
 * which the upper cloud shows. Confirming puts selectTags in the activity result, while the back
 * arrow finishes without one.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.widget.tag.CustomerTag;
import com.lorrilio.view.widget.tag.TagBaseAdapter;
import com.lorrilio.view.widget.tag.TagCloudView;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class CustomerTagFrg extends BaseFrg {
	
	private TagCloudView select_tag,all_tag;
	private TextView add_tag_tv;
	/**
	 * selectTags holds the objects returned by allAdapter.getItem, in the order they were tapped.
	 */
	private ArrayList<CustomerTag> selectTags,allTags;
	private TagBaseAdapter selectAdapter,allAdapter;
	private static final int ADD_TAG = 22;
	@Override
	protected int contentView() {
		return R.layout.frg_customer_tag;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(R.drawable.btn_titlebar_back, "客户标签", "确定");
		select_tag = (TagCloudView) findViewById(R.id.select_tag);
		all_tag = (TagCloudView) findViewById(R.id.all_tag);
		add_tag_tv = (TextView) this.findViewById(R.id.add_tag_tv);
		add_tag_tv.setOnClickListener(this);
		selectTags = new ArrayList<CustomerTag>();
		allTags = new ArrayList<CustomerTag>();
		selectAdapter = new TagBaseAdapter(mContext, selectTags);
		allAdapter = new TagBaseAdapter(mContext, allTags);
		selectAdapter.setSelect(false);
		allAdapter.setSelect(true);
		select_tag.setAdapter(selectAdapter);
		all_tag.setAdapter(allAdapter);
		all_tag.setItemClickListener(new TagCloudView.TagItemClickListener() {
			@Override
			public void itemClick(int position) {
				CustomerTag tag = allAdapter.getItem(position);
				// indexOf matches by CustomerTag.equals. The first tap on a tag gets -1 and
				// appends it, and a second tap finds it and removes it.
				int selectIndex = selectTags.indexOf(tag);
				tag.isSelect = !tag.isSelect;
				allAdapter.notifyDataSetChanged();
				if (selectIndex < 0) {
					selectTags.add(tag);
				} else {
					selectTags.remove(selectIndex);
				}
				selectAdapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.add_tag_tv){
			FragmentSingleAct.LaunchActFroResult(CustomerTagFrg.this, ADD_TAG, AddCustomerTag.class);
		}else if(id == R.id.btn_left || id == R.id.right_tv){
			// 确定 returns the chosen tags under "tags"; the back arrow returns nothing.
			if(id == R.id.right_tv){
				// The ArrayList goes in as a Serializable extra, so the caller reads it back with
				// getSerializableExtra("tags").
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("tags", selectTags));
			}
			getActivity().finish();
		}
		super.onClick(v);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add screen leaves the lists untouched. On success the tag read from "tag" is
		// appended only to the full cloud, and the user must tap it to select it.
		if (requestCode == ADD_TAG && resultCode == Activity.RESULT_OK) {
			// add success
			CustomerTag tag = (CustomerTag) data
					.getSerializableExtra("tag");
			allTags.add(tag);
			allAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
