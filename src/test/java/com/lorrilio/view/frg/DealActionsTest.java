/*
 * Drives one subscribed deal through every entry of its detail screen's menu in turn: delay, sign,
 * rename, change house, profile change and cancel. After each step it checks the server's copy of
 * the deal and of the houses. All steps share one detail activity and customer C015, so each step
 * builds on the ones before it, and the cancel, which closes the screen, has to come last. menu
 * and done wrap the open, submit and return cycle that every action repeats, and deal reads the
 * deal back from the server.
 */
package com.lorrilio.view.frg;

import static com.lorrilio.view.frg.DealJobsTest.addPlan;
import static com.lorrilio.view.frg.DealJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrilio.bean.HouseDetailResult;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A deal's actions from its popup menu, each applied by the stand-in to the deal and the
 * house.
 */
public class DealActionsTest extends DealsTestBase {

	@Test
	public void delaySignRenameChangeHouseChangeProfileAndCancel() {
		Activity main = start();
		// The deal is created directly on the server, so the screens only read it; its first house
		// and signing time are kept to check later changes against.
		JsonObject deal = subscribe("C015", "高峰");
		String first = deal.get("house_id").getAsString();
		long signing = deal.get("qianyue_time").getAsLong();
		Activity list = open(main, TranDetailFrg.class, TranDetailFrg.buildBundle(2, user("C015", "高峰")));
		ListView rows = (ListView) list.findViewById(R.id.list_lv);
		// Rows load asynchronously, so clicking before the adapter has any would hit nothing.
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		shadowOf(rows).performItemClick(0);
		Activity detail = child(list);
		waitUntil(() -> text(detail, R.id.house_sw_tv).length() > 0);

		Activity delay = menu(detail, R.id.yq_layout);
		type(delay, R.id.days_tv, "10");
		type(delay, R.id.remark_tv, "客户出差");
		done(detail, delay, R.id.add_btn);
		// qianyue_time is in seconds, so a 10-day delay adds 10 × 86400 = 864000.
		assertEquals(signing + 10 * 86400, deal().get("qianyue_time").getAsLong());

		Activity sign = menu(detail, R.id.qy_layout);
		assertEquals("高峰", text(sign, R.id.name_et_tv));
		// addPlan adds a single plan of 500000, which is why the plan count reads 1 here and the
		// first payment_plan amount is 500000 below.
		addPlan(sign, R.id.pay_plan_et_layout);
		assertEquals("1", text(sign, R.id.pay_plan_et_tv));
		type(sign, R.id.ht_code_et_tv, "HT-C015");
		type(sign, R.id.remark_et_tv, "签约");
		done(detail, sign, R.id.add_btn);
		waitUntil(() -> text(detail, R.id.ht_code_sw_tv).equals("HT-C015"));
		assertEquals("4", deal().get("tran_type").getAsString());
		assertEquals("500000", deal().getAsJsonArray("payment_plan").get(0).getAsJsonObject().get("pay_amount").getAsString());
		assertEquals("3", house(first).get("house_state").getAsString());

		Activity rename = menu(detail, R.id.gm_layout);
		type(rename, R.id.name_et_tv, "高峰林");
		type(rename, R.id.remark_et_tv, "更名");
		done(detail, rename, R.id.add_btn);
		waitUntil(() -> text(detail, R.id.name_sw_tv).equals("高峰林"));

		Activity change = menu(detail, R.id.hf_layout);
		click(change, R.id.house_et_layout);
		// The first house is no longer in state "1" after signing, so freeHouse returns a
		// different house here.
		String second = freeHouse();
		HouseDetailResult chosen = new Gson().fromJson(post("/house/getHouseDetail", DealJobsTest.houseId(second)), HouseDetailResult.class);
		answer(change, new Intent().putExtra("house", chosen.info));
		type(change, R.id.remark_et_tv, "换房");
		done(detail, change, R.id.add_btn);
		waitUntil(() -> text(detail, R.id.house_sw_tv).equals(chosen.info.house_fulname));
		// Changing house puts the first house back in state "1", the state freeHouse treats as
		// free.
		assertEquals("1", house(first).get("house_state").getAsString());
		assertEquals("3", house(second).get("house_state").getAsString());

		Activity profile = menu(detail, R.id.zlbg_layout);
		type(profile, R.id.ht_amount_et_tv, "1600000");
		type(profile, R.id.remark_et_tv, "资料变更");
		done(detail, profile, R.id.add_btn);
		waitUntil(() -> text(detail, R.id.ht_amount_sw_tv).equals("￥1,600,000"));

		Activity cancel = menu(detail, R.id.tf_layout);
		type(cancel, R.id.remark, "客户放弃");
		done(detail, cancel, R.id.add_btn);
		// Cancelling closes the detail screen itself.
		assertTrue(detail.isFinishing());
		assertEquals("5", deal().get("tran_type").getAsString());
		assertEquals("1", house(second).get("house_state").getAsString());
	}

	/** opens the deal's menu and the screen behind one of its entries */
	static Activity menu(Activity detail, int entry) {
		// The entries live in a popup window, so the popup must be opened before its content view
		// can be searched for the entry.
		click(detail, R.id.right_image);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return child(detail);
	}

	/** submits the action's form and hands its result back to the deal */
	static void done(Activity detail, Activity form, int button) {
		click(form, button);
		// Waiting until the form finishes makes the toast read next the server's answer and not a
		// local refusal.
		waitUntil(form::isFinishing);
		assertEquals("成功", toast());
		// back hands the form's result to the detail so the detail refreshes.
		back(detail, form);
	}

	static JsonObject deal() {
		// Takes C015's first deal whatever its house, so the same deal is still found after its
		// house changes.
		return deals("user_id", "C015", null).get(0).getAsJsonObject();
	}
}
