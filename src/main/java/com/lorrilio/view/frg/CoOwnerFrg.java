/*
 * Displays the co-owners passed in through buildBundle, lets the user add one through
 * AddCoOwnerFrg or delete one by long-press, and after each change writes the whole list back as
 * the host activity's result. The type argument decides whether the title bar gets an add button
 * (types 1, 2 and 4) and whether changes are published (every type except 3, 5, 6 and 8). Property
 * shares are summed from the current rows, so a new co-owner can only be given what is left of
 * 100%.
 */
package com.lorrilio.view.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.lorrilio.bean.CoOwner;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.imp.YesNoCallback;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CoOwnerAdapter;
import com.lorrilio.view.base.BaseFrg;
import com.lorrilio.view.dialog.YesOrNoDialog;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class CoOwnerFrg extends BaseFrg implements OnItemLongClickListener {
	/**
	 * Request code that onActivityResult matches to take the new owner back from AddCoOwnerFrg.
	 */
	private static final int ADD_CO_OWNER = 55;
	private int type;
	private ListView list_lv;
	private View no_content_layout;
	private CoOwnerAdapter mAdapter;

	public static Bundle buildBundle(int type, ArrayList<CoOwner> owners) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("owners", owners);
		return bundle;
	}

	@Override
	protected int contentView() {
		return R.layout.frg_list;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		if (getArguments() != null) {
			type = getArguments().getInt("type");
			ArrayList<CoOwner> owners = (ArrayList<CoOwner>) getArguments()
					.getSerializable("owners");
			// Any other type value, such as 7, gets no initTitleBar call here.
			if (type == 1 || type == 2 || type == 4) {
				initTitleBar(true, "共有人", "添加");
			} else if (type == 3 || type == 5 || type == 6 || type == 8) {
				initTitleBar(true, "共有人");
			}
			list_lv = (ListView) findViewById(R.id.list_lv);
			list_lv.setOnItemLongClickListener(this);

			no_content_layout = findViewById(R.id.no_content_layout);
			mAdapter = new CoOwnerAdapter(mContext);
			list_lv.setAdapter(mAdapter);
			if (!OtherUtils.isListEmpty(owners)) {
				mAdapter.setList(owners);
				mAdapter.notifyDataSetChanged();
			}
			// Covers both a null and an empty owners list, since in either case the adapter stays
			// empty.
			if (mAdapter.getCount() == 0) {
				no_content_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void publishResult() {
		// Types 3, 5, 6 and 8 are view-only, so nothing is returned to the caller. An empty
		// adapter sends a new empty list rather than null, so the caller still finds an "owners"
		// extra.
		if (type != 3 && type != 5 && type != 6 && type != 8) {
			ArrayList<CoOwner> owners = new ArrayList<CoOwner>();
			if (mAdapter.getCount() > 0) {
				owners = mAdapter.getList();
			}
			Intent i = new Intent();
			i.putExtra("owners", owners);
			getActivity().setResult(Activity.RESULT_OK, i);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_tv) {
			// Sums each row's property_percent. For example, rows "30" and "45" give 75, so
			// AddCoOwnerFrg is offered 25. A total of exactly 100 is already full and blocks
			// adding.
			double over = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				CoOwner owner = mAdapter.getItem(i);
				over += OtherUtils.strTodouble(owner.property_percent);
			}
			if (over >= 100) {
				ExceptionHandler.toastException(mContext, "产权份额不能大于100%");
				return;
			}
			FragmentSingleAct.LaunchActFroResult(
					CoOwnerFrg.this,
					ADD_CO_OWNER,
					AddCoOwnerFrg.class,
					AddCoOwnerFrg.buildBundle(100 - over));
		}
		super.onClick(v);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		YesOrNoDialog dialog = new YesOrNoDialog("", "确定要删除此项吗",
				new YesNoCallback() {
					@Override
					public void ok() {
						// The position is captured when the dialog opens, and the row is removed
						// only on confirmation.
						mAdapter.remove(position);
						mAdapter.notifyDataSetChanged();
						CoOwnerFrg.this.publishResult();
						if (mAdapter.getCount() == 0) {
							no_content_layout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void cancel() {

					}
				});
		dialog.show(getFragmentManager(), "delete_dialog");
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ADD_CO_OWNER && resultCode == Activity.RESULT_OK
				&& data != null) {
			CoOwner owner = (CoOwner) data.getSerializableExtra("owner");
			mAdapter.add(owner);
			mAdapter.notifyDataSetChanged();
			// An added row makes the list non-empty, so the placeholder is hidden without checking
			// the count.
			no_content_layout.setVisibility(View.GONE);
			publishResult();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
