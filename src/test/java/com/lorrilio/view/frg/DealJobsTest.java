/*
 * Tests each job of the deal screens end to end against the server: browsing a house's and a
 * customer's deals, starting a subscription on the current form and on the older one, choosing and
 * ticking required documents, and listing this week's deals. Each test logs in with start, opens
 * the fragment under test with its own buildBundle, drives its views by id, and then reads the
 * outcome back with deals and house. The static helpers fill pickers and sub-screens the way a
 * user would. DealActionsTest reuses addPlan and user.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.HouseDetailResult;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.bean.UserTran;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One test per job of the deal screens.
 */
public class DealJobsTest extends DealsTestBase {

	/** a house's deals open as approval records, a customer's as deals with their menu */
	@Test
	public void houseAndCustomerDealsOpenTheirRecords() {
		Activity main = start();
		Activity house = open(main, HouseQueryDetailFrg.class, HouseQueryDetailFrg.buildBundle(3, "", "H003"));
		// The house detail loads asynchronously, so the test waits for a filled field before
		// clicking into its deals.
		waitUntil(() -> text(house, R.id.house_group_tv).length() > 0);
		click(house, R.id.tran_layout);
		Activity houseDeals = next(house);
		ListView rows = (ListView) houseDeals.findViewById(R.id.list_lv);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		// The adapter's items are TranInfo beans, so the customer's name is read from the data
		// rather than from a view.
		assertEquals("张伟", ((TranInfo) rows.getItemAtPosition(0)).user_name);
		shadowOf(rows).performItemClick(0);
		Activity record = child(houseDeals);
		waitUntil(() -> text(record, R.id.check_person_tv).length() > 0);
		assertEquals("张晓明", text(record, R.id.check_person_tv));
		assertEquals("张伟", text(record, R.id.name_sw_tv));
		assertEquals("同意", text(record, R.id.check_remark_tv));

		Activity userDeals = open(main, TranDetailFrg.class, TranDetailFrg.buildBundle(2, user("C003", "张伟")));
		ListView userRows = (ListView) userDeals.findViewById(R.id.list_lv);
		waitUntil(() -> userRows.getAdapter().getCount() > 0);
		shadowOf(userRows).performItemClick(0);
		Activity deal = child(userDeals);
		waitUntil(() -> text(deal, R.id.house_sw_tv).length() > 0);
		assertEquals("A区-1幢-1单元-103", text(deal, R.id.house_sw_tv));
		assertEquals("￥1,350,000", text(deal, R.id.ht_amount_sw_tv));
		assertEquals("1", text(deal, R.id.pay_plan_sw_tv));
		assertEquals("缺1份资料", text(deal, R.id.need_file_sw_tv));
		// A visible right_image is the menu button that DealActionsTest opens on a deal like this
		// one.
		assertEquals(View.VISIBLE, deal.findViewById(R.id.right_image).getVisibility());
	}

	/** 发起认购 from the customer's deal list, every field picked as a user does */
	@Test
	public void subscriptionIsStartedFromTheCustomersDeals() {
		Activity main = start();
		UserDetail customer = user("C014", "朱琳");
		Activity list = open(main, TranDetailFrg.class, TranDetailFrg.buildBundle(2, customer));
		// C014 has no deals, so the empty-state layout becoming visible is the sign that the list
		// has finished loading.
		waitUntil(() -> list.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		click(list, R.id.right_image);
		Activity form = child(list);
		assertEquals("发起认购", text(form, R.id.tv_title));
		click(form, R.id.add_btn);
		// With nothing picked, the submit is refused locally, and the house is checked first.
		assertEquals("请选择房子", toast());

		click(form, R.id.house_et_layout);
		// peek leaves the started request pending, so answer below can still take its request
		// code.
		Intent picker = shadowOf(form).peekNextStartedActivityForResult().intent;
		assertEquals(1, picker.getBundleExtra("bundle").getInt("type"));
		String houseId = freeHouse();
		HouseDetailResult chosen = new Gson().fromJson(post("/house/getHouseDetail", houseId(houseId)), HouseDetailResult.class);
		answer(form, new Intent().putExtra("house", chosen.info));
		// choose picks by zero-based position in the dictionary list: option 0 of m_16 and option
		// 1 of m_19.
		choose(form, R.id.m_16_et_layout, 0);
		choose(form, R.id.m_19_et_layout, 1);
		addOwner(form, R.id.property_owners_et_layout);
		assertEquals("1人", text(form, R.id.property_owners_et_tv));
		type(form, R.id.amount_et_tv, "30000");
		type(form, R.id.ht_amount_et_tv, "1500000");
		// Option 1 of the pay type picker is expected as pay_type "2" below.
		choose(form, R.id.pay_type_et_layout, 1);
		click(form, R.id.qy_time_et_layout);
		// pickDay returns the picked day in seconds, the unit that qianyue_time is compared in
		// below.
		long signing = pickDay(form);
		type(form, R.id.remark_et_tv, "客户认购");
		click(form, R.id.add_btn);
		waitUntil(form::isFinishing);
		assertEquals("成功", toast());

		// Filtering by the picked house keeps any other deal of C014 out of the check.
		JsonObject deal = deals("user_id", "C014", houseId).get(0).getAsJsonObject();
		assertEquals("3", deal.get("tran_type").getAsString());
		assertEquals("朱琳", deal.get("user_name").getAsString());
		assertEquals("2", deal.get("pay_type").getAsString());
		assertEquals(signing, deal.get("qianyue_time").getAsLong());
		assertEquals("朱明", deal.getAsJsonArray("property_owners_info").get(0).getAsJsonObject().get("name").getAsString());
		assertEquals("2", house(houseId).get("house_state").getAsString());
		// Handing the form's result back makes the list reload and show the new deal.
		back(list, form);
		ListView rows = (ListView) list.findViewById(R.id.list_lv);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		assertEquals(chosen.info.house_fulname, ((TranInfo) rows.getItemAtPosition(0)).house_fullname);
	}

	/** 发起认购 on the older form (nothing opens it): a house picked across a recreation, the signing pay type, bank, plan and co-owner reach the deal, also once the form is gone */
	@Test
	public void olderFormSendsItsSigningChoices() {
		ActivityController<FragmentSingleAct> screen = controller(start(), AddUserTranFrg.class, AddUserTranFrg.buildBundle(1, user("C018", "郭勇")));
		click(screen.get(), R.id.house_layout);
		// The request code is kept because the result must be delivered under that code even
		// though the form it came from is recreated.
		int pick = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
		// the house is picked after the form was recreated
		Activity form = screen.recreate().get();
		String houseId = freeHouse();
		// The older form receives the house as a HouseDetail.Detail, parsed here from the server's
		// house record.
		shadowOf(form).callOnActivityResult(pick, Activity.RESULT_OK, new Intent().putExtra("house", new Gson().fromJson(house(houseId), HouseDetail.Detail.class)));
		type(form, R.id.rg_name_tv, "郭勇");
		type(form, R.id.ht_amount_tv, "1100000");
		choose(form, R.id.pay_type_layout, 1);
		// Bank option 2 is expected as bank "3" below.
		choose(form, R.id.bank_layout, 2);
		addPlan(form, R.id.pay_plan_layout);
		addOwner(form, R.id.gong_you_layout);
		click(form, R.id.add_btn);
		// The form is destroyed right after submitting, to check that the request still completes
		// and its success toast still shows with no screen left.
		screen.pause().stop().destroy();
		// The answer arrives asynchronously, so the toast is polled rather than read once.
		waitUntil(() -> "成功".equals(toast()));
		JsonObject deal = deals("user_id", "C018", houseId).get(0).getAsJsonObject();
		assertEquals("2", deal.get("pay_type").getAsString());
		assertEquals("3", deal.get("bank").getAsString());
		assertEquals("500000", deal.getAsJsonArray("payment_plan").get(0).getAsJsonObject().get("pay_amount").getAsString());
		assertEquals("朱明", deal.getAsJsonArray("property_owners_info").get(0).getAsJsonObject().get("name").getAsString());
	}

	/**
	 * Builds the body that /house/getHouseDetail takes, a single house_id property.
	 */
	static JsonObject houseId(String id) {
		JsonObject body = new JsonObject();
		body.addProperty("house_id", id);
		return body;
	}

	/** the signing form's documents, chosen from the dictionary and ticked */
	@Test
	public void requiredDocumentsAreChosenAndTicked() {
		Activity main = start();
		// NeedFileFrg takes the deal as a TranInfo, so the server's JSON is converted first.
		TranInfo tran = new Gson().fromJson(subscribe("C012", "孙悦"), TranInfo.class);
		Activity act = open(main, NeedFileFrg.class, NeedFileFrg.buildBundle(2, tran));
		click(act, R.id.file_list_tv);
		Activity picker = child(act);
		ListView options = (ListView) picker.findViewById(R.id.list_lv);
		shadowOf(options).performItemClick(0);
		// Positions 0 and 2 are picked; their names are checked below.
		shadowOf(options).performItemClick(2);
		click(picker, R.id.right_tv);
		back(act, picker);

		LinearLayout rows = (LinearLayout) act.findViewById(R.id.set_file_layout);
		// There is one row per picked option, in the order they were picked.
		assertEquals(2, rows.getChildCount());
		assertEquals("身份证", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name_tv)).getText().toString());
		assertEquals("收入证明", ((TextView) rows.getChildAt(1).findViewById(R.id.item_name_tv)).getText().toString());
		((CheckBox) rows.getChildAt(0).findViewById(R.id.file_cb)).performClick();
		// After ticking only the first row, file_list holds {1=1} for the ticked document and
		// {3=0} for the unticked one; the keys follow the picked options.
		ArrayList<HashMap<String, String>> files = ((TranInfo) result(act).getSerializableExtra("tran")).file_list;
		// The list is the assertion message, so a failure shows what was actually sent.
		assertTrue(files.toString(), files.contains(map("1", "1")) && files.contains(map("3", "0")));
	}

	/** 本周业绩, the agent's deals of this week, paged */
	@Test
	public void weeklyPerformanceListsThisWeeksDeals() {
		Activity main = start();
		JsonObject deal = subscribe("C013", "胡军");
		UserTran query = new UserTran();
		query.seach_type = UserTranListFrg.SEARCH_FROM_ALL;
		// With SEARCH_FROM_ALL and time_type "2", the screen's title is expected to be 本周业绩,
		// checked below.
		query.time_type = "2";
		Activity act = open(main, UserTranListFrg.class, UserTranListFrg.buildBundle(query));
		ListView list = (ListView) act.findViewById(R.id.list_lv);
		// The adapter count includes header views, which the loop below skips, so waiting for more
		// than one item waits for real rows.
		waitUntil(() -> list.getAdapter().getCount() > 1);

		assertEquals("本周业绩", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
		boolean shown = false;
		// Starting at the header count skips headers, whose items are not TranInfo.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			TranInfo row = (TranInfo) list.getItemAtPosition(i);
			shown |= row.trans_id.equals(deal.get("trans_id").getAsString()) && row.house_fullname.equals(deal.get("house_fullname").getAsString());
			// uptime is in seconds, hence × 1000; every row must fall within the last 7 × 86400000
			// = 604800000 ms.
			assertTrue(row.uptime * 1000 >= System.currentTimeMillis() - 7 * 86400000L);
		}
		assertTrue(shown);
	}

	/** opens the dictionary picker behind a row and picks the given option */
	static void choose(Activity form, int row, int option) {
		click(form, row);
		Activity picker = child(form);
		// conditions_lv holds the dictionary options; performItemClick picks one by position.
		shadowOf((ListView) picker.findViewById(R.id.conditions_lv)).performItemClick(option);
		back(form, picker);
	}

	/** picks the 15th of next month in the SelectDateFrg form opened; returns it in seconds */
	static long pickDay(Activity form) {
		Activity dates = child(form);
		ViewGroup calendar = (ViewGroup) dates.findViewById(R.id.calendar);
		((ViewGroup) calendar.getChildAt(0)).getChildAt(1).performClick();
		Calendar day = Calendar.getInstance();
		// Adding a month and then setting day 15 works from any start day: from 31 January, the
		// add gives the end of February and the set gives 15 February.
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DAY_OF_MONTH, 15);
		String date = TimeUtil.getStrToDate(day.getTimeInMillis());
		// The calendar's day cells are tagged with the same date string that TimeUtil.getStrToDate
		// makes, so that string finds the right cell.
		calendar.findViewWithTag(date).performClick();
		click(dates, R.id.right_tv);
		back(form, dates);
		// The return value is the date string converted back through the yyyy-MM-dd format.
		return TimeUtil.dateToTimeStamp(date, "yyyy-MM-dd");
	}

	/** adds the co-owner 朱明 with 30%, in the co-owner screen behind the form's row */
	static void addOwner(Activity form, int row) {
		click(form, row);
		Activity owners = child(form);
		click(owners, R.id.right_tv);
		// right_tv on the co-owner list opens the screen for one new owner.
		Activity owner = child(owners);
		type(owner, R.id.name_tv, "朱明");
		type(owner, R.id.idcard_tv, "330102199001010011");
		type(owner, R.id.percent_tv, "30");
		type(owner, R.id.phone_tv, "13900000099");
		click(owner, R.id.add_btn);
		// Results are handed back innermost first: the owner goes into the owner list, then the
		// list goes into the form.
		back(owners, owner);
		back(form, owners);
	}

	/** adds a plan of 500000 on the day pickDay picks, in the plan screen behind the form's row */
	static void addPlan(Activity form, int row) {
		click(form, row);
		Activity plans = child(form);
		click(plans, R.id.right_tv);
		Activity plan = child(plans);
		click(plan, R.id.time_layout);
		// The plan's date goes through pickDay, so it is the same day that pickDay returns
		// elsewhere.
		pickDay(plan);
		type(plan, R.id.amount_tv, "500000");
		click(plan, R.id.add_btn);
		back(plans, plan);
		back(form, plans);
	}

	/**
	 * Only id and name are put into info; DetailFaultsTest adds yuyue_date to a copy it builds.
	 */
	static UserDetail user(String id, String name) {
		UserDetail user = new UserDetail();
		user.info = new HashMap<String, String>();
		user.info.put("id", id);
		user.info.put("name", name);
		return user;
	}

	/**
	 * Builds a single-entry map to compare against the entries of TranInfo.file_list.
	 */
	static HashMap<String, String> map(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}
}
