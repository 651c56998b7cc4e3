/*
 * Checks the refusals that the deal forms rest on. Empty or invalid fields stop a submit with a
 * toast and leave the server's deal as it was, and the server refuses a house change to a taken
 * house and a delay after cancellation. Each test makes its own subscription with subscribe and
 * opens the forms directly through their buildBundle, not through the deal's menu.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrilio.bean.TranInfo;
import com.norlanix.sale.R;

import org.junit.Test;

/**
 * Rules the deal jobs rest on: required fields refused with their message before any request,
 * and actions the stand-in refuses for the deal's or the house's state.
 */
public class DealRulesTest extends DealsTestBase {

	@Test
	public void missingRequiredFieldsShowTheirMessage() {
		Activity main = start();
		JsonObject json = subscribe("C016", "林涛");
		TranInfo tran = new Gson().fromJson(json, TranInfo.class);

		Activity sign = open(main, UserTranViewFrg.class, UserTranViewFrg.buildBundle(UserTranViewFrg.ADD_QIAN_YUE, tran));
		click(sign, R.id.add_btn);
		// The checks run in a fixed order: remark, then payment plan, then deposit. Each fix lets
		// the next message show.
		assertEquals("请输入备注", toast());
		type(sign, R.id.remark_et_tv, "签约");
		click(sign, R.id.add_btn);
		assertEquals("请输入付款计划", toast());
		// The deposit field is emptied so that the deposit check is the one left to fail.
		type(sign, R.id.amount_et_tv, "");
		click(sign, R.id.add_btn);
		assertEquals("请输入定金", toast());

		Activity delay = open(main, DateDelayFrg.class, DateDelayFrg.buildBundle(tran));
		// Zero days is refused like a missing value.
		type(delay, R.id.days_tv, "0");
		type(delay, R.id.remark_tv, "客户出差");
		click(delay, R.id.add_btn);
		assertEquals("请输入延期天数", toast());

		Activity cancel = open(main, CancelOrderFrg.class, CancelOrderFrg.buildBundle(tran));
		click(cancel, R.id.add_btn);
		assertEquals("请输入退房理由", toast());
		assertFalse(sign.isFinishing() || delay.isFinishing() || cancel.isFinishing());
		// tran_type is still "3" as subscribe left it, and qianyue_time is unchanged, so none of
		// the refused forms reached the server.
		assertEquals("3", deals("user_id", "C016", null).get(0).getAsJsonObject().get("tran_type").getAsString());
		assertEquals(json.get("qianyue_time"), deals("user_id", "C016", null).get(0).getAsJsonObject().get("qianyue_time"));
	}

	@Test
	public void actionsRefusedForTheDealOrHouseState() {
		Activity main = start();
		TranInfo tran = new Gson().fromJson(subscribe("C017", "何雪"), TranInfo.class);
		String houseId = tran.house_id;

		// Only the TranInfo handed to the form points at H002; the server refuses it, and the deal
		// keeps its own house.
		tran.house_id = "H002";
		Activity change = open(main, UserTranViewFrg.class, UserTranViewFrg.buildBundle(UserTranViewFrg.CHANGE_HOUSE, tran));
		type(change, R.id.remark_et_tv, "换到已认购的房");
		click(change, R.id.add_btn);
		waitUntil(() -> "该房源不可认购".equals(toast()));
		assertFalse(change.isFinishing());
		assertEquals(houseId, deals("user_id", "C017", null).get(0).getAsJsonObject().get("house_id").getAsString());

		tran.house_id = houseId;
		Activity cancel = open(main, CancelOrderFrg.class, CancelOrderFrg.buildBundle(tran));
		type(cancel, R.id.remark, "客户放弃");
		click(cancel, R.id.add_btn);
		// The cancel must finish first so that the delay below meets a cancelled deal.
		waitUntil(cancel::isFinishing);
		Activity delay = open(main, DateDelayFrg.class, DateDelayFrg.buildBundle(tran));
		type(delay, R.id.days_tv, "5");
		type(delay, R.id.remark_tv, "退房后延期");
		click(delay, R.id.add_btn);
		waitUntil(() -> "只有认购中的交易可以延期".equals(toast()));
		assertFalse(delay.isFinishing());
		// After the cancel, the house is back in state "1", free for other tests.
		assertEquals("1", house(houseId).get("house_state").getAsString());
	}
}
