/*
 * Builds the settings menu in code rather than in layout XML. initGroups fills three pairs of
 * parallel arrays holding string and icon resource ids, and initView passes each pair to addgroup,
 * which inflates one group container and adds one row per entry through addGroupItem. Each row's
 * view id is its string resource id plus BASE_ID, which lets onClick map a tapped row back to its
 * screen. initGroups has to run before the addgroup calls, since the arrays are null until then.
 */
package com.lorrilio.view.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.backgroudTask.CheckVersionUp;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.view.act.ContactsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.act.WebViewAct;
import com.lorrilio.view.base.BaseFrg;
import com.norlanix.sale.R;

public class SettingFrg extends BaseFrg {
	/**
	 * Offset added to each string resource id to form a row's view id; onClick compares against
	 * the same sums, so both places must use this constant.
	 */
	private static final int BASE_ID = 0x4D;

	private LinearLayout content_layout;

	/**
	 * Paired by index: groupStrId1[i] labels the row whose icon is groupIconId1[i]; the same holds
	 * for groups 2 and 3.
	 */
	private int[] groupStrId1;
	private int[] groupIconId1;

	private int[] groupStrId2;
	private int[] groupIconId2;

	private int[] groupStrId3;
	private int[] groupIconId3;

	@Override
	protected int contentView() {
		return R.layout.frg_setting;
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(R.string.setting_tab);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		initGroups();
		addgroup(groupStrId1, groupIconId1);
		addgroup(groupStrId2, groupIconId2);
		addgroup(groupStrId3, groupIconId3);
	}

	private void addgroup(int[] groupStrId, int[] groupIconId) {
		// A pair whose arrays differ in length is skipped entirely, with no rows added for it.
		if (groupStrId.length != groupIconId.length) {
			return;
		}
		LinearLayout group = (LinearLayout) View.inflate(mContext, R.layout.setting_group_view,
				null);
		LinearLayout groupLayout = (LinearLayout) group.findViewById(R.id.group_layout);
		for (int i = 0; i < groupStrId.length; i++) {
			// Only the last row of a group gets isLast true, so it alone has no divider.
			addGroupItem(groupLayout, groupStrId[i], groupIconId[i], i == groupStrId.length - 1);
		}
		content_layout.addView(group);
	}

	private void addGroupItem(LinearLayout group, int strId, int iconId, boolean isLast) {
		LinearLayout item_child = (LinearLayout) View.inflate(mContext, R.layout.setting_item_view,
				null);
		TextView item_name_tv = (TextView) item_child.findViewById(R.id.item_name_tv);
		item_name_tv.setText(mContext.getString(strId));

		ImageView icon_iv = (ImageView) item_child.findViewById(R.id.item_icon_iv);
		icon_iv.setImageResource(iconId);

		// Only the about-us row shows the new-version badge, and the flag is read once while the
		// menu is built.
		if (strId == R.string.about_us) {
			ImageView ver_iv = (ImageView) item_child.findViewById(R.id.new_iv);
			if (CheckVersionUp.getInstance().hasNewVersion) {
				ver_iv.setVisibility(View.VISIBLE);
			} else {
				ver_iv.setVisibility(View.GONE);
			}
		}

		// Every row except the last shows its divider; the last keeps the visibility set in the
		// layout.
		if (!isLast) {
			View line = item_child.findViewById(R.id.line_v);
			line.setVisibility(View.VISIBLE);
		}

		// item view ids are derived from their string resource ids
		item_child.setId(strId + BASE_ID);
		// The fragment itself handles every row's tap, and onClick dispatches on the view id set
		// just above.
		item_child.setOnClickListener(this);
		group.addView(item_child);
	}

	private void initGroups() {
		groupStrId1 = new int[] {
				R.string.self_info,
				R.string.set_goal,
				R.string.reset_password,
				R.string.contacts
		};
		groupIconId1 = new int[] {
				R.drawable.setting_self_info_icon,
				R.drawable.setting_goal_icon,
				R.drawable.setting_reset_pw_icon,
				R.drawable.icon_contact_daoru_daochu
		};

		groupStrId2 = new int[] {
				R.string.loan_calculator,
				R.string.sale_q,
				R.string.charged_sales_query
		};
		groupIconId2 = new int[] {
				R.drawable.setting_loan_calculator_icon,
				R.drawable.setting_sale_q_icon,
				R.drawable.setting_charged_sales_query_icon
		};

		groupStrId3 = new int[] {
				R.string.about_us
		};

		groupIconId3 = new int[] {
				R.drawable.setting_about_us_icon
		};
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch matches one string id plus BASE_ID; a row added in initGroups needs a
		// matching branch here to do anything when tapped.
		if (id == R.string.self_info + BASE_ID) {
			FragmentSingleAct.LaunchAct(mContext, MyPersonalFrg.class);
		} else if (id == R.string.set_goal + BASE_ID) {
			FragmentSingleAct.LaunchAct(mContext, SettingGoalFrg.class);
		} else if (id == R.string.reset_password + BASE_ID) {
			FragmentSingleAct.LaunchAct(mContext, ResetPwdFrg.class);
		} else if (id == R.string.contacts + BASE_ID) {
			// Contacts opens its own activity directly, while the other rows go through
			// FragmentSingleAct or WebViewAct.
			Intent intent = new Intent(mContext, ContactsAct.class);
			startActivity(intent);
		} else if (id == R.string.loan_calculator + BASE_ID) {
			FragmentSingleAct.LaunchAct(mContext, CalculatorFrg.class);
		} else if (id == R.string.sale_q + BASE_ID) {
			// The sale Q&A row opens a web page from NetConst, titled with the same string as the
			// row.
			WebViewAct.lanuch(mContext, NetConst.getUrl(NetConst.URL_TARGET.SALE_QA),
					mContext.getString(R.string.sale_q));
		} else if (id == R.string.charged_sales_query + BASE_ID) {
			FragmentSingleAct.LaunchAct(mContext, FindHouseGroupFrg.class,
					FindHouseGroupFrg.buildBundle(3, ""));
		} else if (id == R.string.about_us + BASE_ID) {
			FragmentSingleAct.LaunchAct(mContext, SettingAboutFrg.class);
		}
		super.onClick(v);
	}
}
