/*
 * Runs each job of the customer tab from end to end: group counts, paging, following, calling,
 * searching, filtering, adding a customer and texting chosen customers. Each test logs in, reaches
 * its screen through the tab or FragmentSingleAct, and acts on its views. It then compares what
 * the screen shows with what the server returns to direct post calls built with body and
 * groupCount. Screens a click asks to start are taken from the shadow's queue, built with
 * Robolectric and answered with receiveResult, so helpers must follow the order of the clicks.
 * List positions include the header row where a list has one.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.bean.CustomerGroup;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.MultiCustomer;
import com.lorrilio.stub.StubServer;
import com.lorrilio.view.act.AddNewPersonalProfileAct;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.widget.PullToRefreshView;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The jobs of the 客户 tab, each from where the app starts it, against the stand-in server.
 */
public class CustomerJobsTest extends AppTestBase {

	/** selects the 客户 tab of the main screen and returns its page once the groups are shown */
	static CustomerFrg openTab(Activity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("客户");
		// The tab's fragment is added asynchronously, so wait for it by tag before casting.
		waitUntil(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("客户") != null);
		CustomerFrg page = (CustomerFrg) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("客户");
		// More than one row means groups have arrived beyond the header at position 0.
		waitUntil(() -> list(page).getAdapter().getCount() > 1);
		return page;
	}

	static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.list_lv);
	}

	/** taps the list row at the adapter position (header rows included) */
	static void tapRow(ListView lv, int position) {
		// A freshly bound row view is passed along with the position to the list's item listener.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}

	/** the row view at the position, bound as the list binds it */
	static View row(ListView lv, int position) {
		// convertView is null, so the adapter inflates and binds a new view on each call; clicks
		// on it reach the listeners the adapter set, but it is not the row on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** the list position (header included) of the customer with this id */
	static int positionOf(ListView lv, String id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof CustomerInfo && id.equals(((CustomerInfo) item).id)) {
				return i;
			}
		}
		// -1 when absent, which the follow test uses to see a row removed.
		return -1;
	}

	static Activity openGroup(Activity main, CustomerFrg page, String name) {
		ListView groups = list(page);
		// Starts at 1 to skip the header; every group with the name is tapped, then next takes the
		// screen that was started.
		for (int i = 1; i < groups.getAdapter().getCount(); i++) {
			if (name.equals(((CustomerGroup.Group) groups.getAdapter().getItem(i)).name)) {
				tapRow(groups, i);
			}
		}
		return next(main);
	}

	/** starts a screen the way its caller does, with FragmentSingleAct */
	static Activity launch(Activity from, Class<? extends Fragment> clazz, android.os.Bundle bundle) {
		FragmentSingleAct.LaunchAct(from, clazz, bundle);
		return next(from);
	}

	static Intent waitStarted(Activity act) {
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	static JsonObject body(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			// Arguments come in key, value pairs; an odd count throws on the missing value.
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	static String groupCount(String name) {
		// Asks the server directly, so the expected count does not depend on the screen; null when
		// no group has the name.
		for (JsonElement e : post("/user/getSalesCusClass", body("pro_code", "P001")).getAsJsonArray("info")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject().get("cnt").getAsString();
			}
		}
		return null;
	}

	@Test
	public void groupsWithCountsOpenTheirLists() {
		Activity main = login();
		CustomerFrg page = openTab(main);
		ListView groups = list(page);
		// Each group row must show the server's cnt for that group's name.
		for (int i = 1; i < groups.getAdapter().getCount(); i++) {
			CustomerGroup.Group g = (CustomerGroup.Group) groups.getAdapter().getItem(i);
			assertEquals(groupCount(g.name), ((TextView) row(groups, i).findViewById(R.id.item_value_tv)).getText().toString());
		}

		// a group list pages 20 at a time
		Activity intent = openGroup(main, page, "意向客户");
		SingleCustomerFrg yx = (SingleCustomerFrg) fragment(intent);
		// The header plus a first page of 20 rows.
		waitUntil(() -> list(yx).getAdapter().getCount() == 1 + 20);
		int total = Integer.parseInt(groupCount("意向客户"));
		assertTrue(total > 20);
		// Calls the footer refresh directly to load more, which must bring the list to the
		// server's full total.
		yx.onFooterRefresh((PullToRefreshView) yx.getView().findViewById(R.id.pull_to_refresh));
		waitUntil(() -> list(yx).getAdapter().getCount() == 1 + total);

		Activity attention = openGroup(main, page, "关注客户");
		waitUntil(() -> ((TextView) attention.findViewById(R.id.attention_tv)).getText().length() > 0);
		assertEquals("已关注" + groupCount("关注客户") + "位客户",
				((TextView) attention.findViewById(R.id.attention_tv)).getText().toString());

		Activity files = openGroup(main, page, "资料收集");
		assertTrue(fragment(files) instanceof CustomerFileListFrg);
		ListView fileList = list(fragment(files));
		waitUntil(() -> fileList.getAdapter().getCount() > 1);
		// C004 is found by id because its position depends on the server's order.
		int c004 = positionOf(fileList, "C004");
		assertEquals("50%", ((TextView) row(fileList, c004).findViewById(R.id.rate_tv)).getText().toString());
	}

	@Test
	public void followAndUnfollowFromARow() {
		Activity main = login();
		MultiCustomer bean = new MultiCustomer();
		bean.op = "5";
		Activity act = launch(main, SingleCustomerFrg.class, SingleCustomerFrg.buildBundle(bean, SingleCustomerFrg.CUS_GROUP));
		ListView lv = list(fragment(act));
		waitUntil(() -> lv.getAdapter().getCount() > 1);
		int before = Integer.parseInt(groupCount("关注客户"));
		// a refused follow leaves the row unfollowed, so the next tap follows
		refusing("/user/setUserFocus", () -> {
			row(lv, positionOf(lv, "C010")).findViewById(R.id.attention_iv).performClick();
			waitUntil(() -> "请求失败".equals(toast()));
		});
		// After the refused call, the row's is_love stays "0".
		assertEquals("0", ((CustomerInfo) lv.getAdapter().getItem(positionOf(lv, "C010"))).is_love);
		// The second tap goes through: the server count rises by one and the row turns to "1".
		row(lv, positionOf(lv, "C010")).findViewById(R.id.attention_iv).performClick();
		waitUntil(() -> Integer.parseInt(groupCount("关注客户")) == before + 1);
		assertEquals("1", ((CustomerInfo) lv.getAdapter().getItem(positionOf(lv, "C010"))).is_love);

		// on the followed list, unfollowing removes the row and lowers the count
		bean.op = "17";
		Activity followed = launch(main, SingleCustomerFrg.class, SingleCustomerFrg.buildBundle(bean, SingleCustomerFrg.ATTENTION));
		ListView fl = list(fragment(followed));
		waitUntil(() -> positionOf(fl, "C010") > 0);
		// Unfollowing on the followed list removes C010, so its position becomes -1, and the count
		// goes back to its starting value.
		row(fl, positionOf(fl, "C010")).findViewById(R.id.attention_iv).performClick();
		waitUntil(() -> positionOf(fl, "C010") < 0);
		assertEquals(String.valueOf(before), groupCount("关注客户"));
		assertEquals("已关注" + before + "位客户", ((TextView) followed.findViewById(R.id.attention_tv)).getText().toString());
	}

	@Test
	public void callFromARow() {
		Activity main = login();
		MultiCustomer bean = new MultiCustomer();
		bean.op = "6";
		Activity act = launch(main, SingleCustomerFrg.class, SingleCustomerFrg.buildBundle(bean, SingleCustomerFrg.CUS_GROUP));
		ListView lv = list(fragment(act));
		waitUntil(() -> lv.getAdapter().getCount() > 1);
		// Position 1 is the first customer after the header.
		CustomerInfo customer = (CustomerInfo) lv.getAdapter().getItem(1);
		row(lv, 1).findViewById(R.id.phone_iv).performClick();
		Intent call = shadowOf(act).getNextStartedActivity();
		// The call starts directly with ACTION_CALL and a tel: URI of the customer's phone.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + customer.phone, call.getDataString());
	}

	@Test
	public void searchByNameOrPhoneOpensTheDetail() {
		Activity main = login();
		Activity act = launch(main, SearchCustomerFrg.class, null);
		((EditText) act.findViewById(R.id.search_key_et)).setText("13900000003");
		act.findViewById(R.id.finish_tv).performClick();
		ListView lv = (ListView) act.findViewById(R.id.content_lv);
		// The search list has no header, so a single match sits at position 0.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("C003", ((CustomerInfo) lv.getAdapter().getItem(0)).id);
		tapRow(lv, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(CustomerDetailFrg.class.getName(), detail.getStringExtra("fragment"));
	}

	@Test
	public void filterByConditionsAndDates() {
		Activity main = login();
		// the main screen loads the dictionary at start
		waitUntil(() -> UpdateSysDict.getInstance().getSysDict(main) != null);
		// The customer is added on the server with m_13 set to 1, so the filter below has a known
		// match.
		assertEquals(StubServer.SUCCESS, post("/user/addOneUser", body("pro_code", "P001", "name", "筛选客户", "phone", "13955550101",
				"m_13", "1")).get("code").getAsInt());

		Activity act = launch(main, ConditionsFilterFrg.class, null);
		// 客户等级: the dictionary's 重点
		act.findViewById(R.id.m_13_layout).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		// The choice screen is built from the started intent, and its result is handed back with
		// receiveResult.
		Activity choose = Robolectric.buildActivity(ChooseConditionsAct.class, pick).setup().get();
		ListView options = (ListView) choose.findViewById(R.id.conditions_lv);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if ("重点".equals(options.getAdapter().getItem(i))) {
				tapRow(options, i);
			}
		}
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		// from the first of this month to the end of it
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; the string ends in a dash so a day can be
		// appended.
		String month = String.format("%04d-%02d-", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		pickDate(act, R.id.start_time_layout, month + "01");
		pickDate(act, R.id.end_time_layout, month + c.getActualMaximum(Calendar.DAY_OF_MONTH));
		((EditText) act.findViewById(R.id.s_wsd_et)).setText("60");
		act.findViewById(R.id.filter_btn).performClick();

		Activity result = launchedBy(act);
		ListView lv = list(fragment(result));
		// The server is asked with the same filter, its dates written without dashes, and its
		// count must equal the screen's list, which has no header.
		JsonArray expected = post("/user/findUserListByCond", body("pro_code", "P001", "m_wsd", "", "s_wsd", "60", "m_13", "1",
				"addsource", "", "m_9", "", "start_date", month.replace("-", "") + "01", "end_date",
				month.replace("-", "") + c.getActualMaximum(Calendar.DAY_OF_MONTH))).getAsJsonArray("info");
		assertEquals(expected.size(), lv.getAdapter().getCount());
		assertTrue(positionOf(lv, post("/user/hasUser", body("pro_code", "P001", "phone", "13955550101"))
				.getAsJsonObject("info").get("id").getAsString()) >= 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			CustomerInfo info = (CustomerInfo) lv.getAdapter().getItem(i);
			assertEquals("1", info.m_13);
			// Every row shown must meet both conditions.
			assertTrue(Integer.parseInt(info.wsd) <= 60);
		}
	}

	/** opens the date row's picker, taps the day and hands the choice back */
	static void pickDate(Activity act, int rowId, String day) {
		act.findViewById(rowId).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(FragmentSingleAct.class, pick).setup().get();
		// Each day cell is found by its yyyy-MM-dd tag.
		picker.findViewById(R.id.calendar).findViewWithTag(day).performClick();
		picker.findViewById(R.id.right_tv).performClick();
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The row's second child keeps the picked day in its tag without dashes.
		assertEquals(day.replace("-", ""), ((LinearLayout) act.findViewById(rowId)).getChildAt(1).getTag());
	}

	/** the dialog the hosted fragment shows, or null */
	static DialogFragment hostedDialog(Activity act) {
		Fragment f = fragment(act).getChildFragmentManager().findFragmentByTag("has_user_dialog");
		// A dialog counts only once its view exists, so one that is added but not yet shown reads
		// as null.
		return f != null && f.getView() != null ? (DialogFragment) f : null;
	}

	/** waits for the screen act opens and starts it */
	static Activity launchedBy(Activity act) {
		Intent next = waitStarted(act);
		// waitStarted polls until an intent is queued and consumes it; the activity it names is
		// then built and set up.
		return Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	@Test
	public void addANewCustomer() {
		Activity main = login();
		waitUntil(() -> UpdateSysDict.getInstance().getSysDict(main) != null);
		Activity act = launch(main, AddCustomerFrg.class, null);
		((EditText) act.findViewById(R.id.phone_et)).setText("13955550201");
		act.findViewById(R.id.ok_btn).performClick();
		Activity profile = launchedBy(act);
		assertTrue(profile instanceof AddNewPersonalProfileAct);
		LinearLayout rows = (LinearLayout) profile.findViewById(R.id.profile_layout);
		// The phone typed on the add screen arrives in the profile's second row; the name goes in
		// the first.
		assertEquals("13955550201", ((EditText) rows.getChildAt(1).findViewById(R.id.value_et)).getText().toString());
		((EditText) rows.getChildAt(0).findViewById(R.id.value_et)).setText("新客户甲");
		// the age ranges in their order, the oldest picked
		android.widget.GridView ages = (android.widget.GridView) profile.findViewById(R.id.age_gv);
		assertEquals("18-25", ages.getAdapter().getItem(0));
		assertEquals("50以上", ages.getAdapter().getItem(4));
		// Position 4 is the last range, 50以上.
		ages.performItemClick(null, 4, 4);
		profile.findViewById(R.id.right_tv).performClick();
		// The profile screen finishes once saving succeeds.
		waitUntil(profile::isFinishing);

		// the new customer is in the 未到访 group
		boolean found = false;
		// found is OR-ed over all entries, so any one match is enough.
		for (JsonElement e : post("/user/getCuslist", body("pro_code", "P001", "op", "4")).getAsJsonArray("info")) {
			found |= e.getAsJsonObject().get("phone").getAsString().equals("13955550201")
					&& e.getAsJsonObject().get("name").getAsString().equals("新客户甲");
		}
		assertTrue(found);

		// its detail: one of the project's eight customer fields filled, no documents yet
		String id = post("/user/hasUser", body("pro_code", "P001", "phone", "13955550201")).getAsJsonObject("info").get("id").getAsString();
		Activity detail = launch(main, CustomerDetailFrg.class, CustomerDetailFrg.buildBundle(id));
		waitUntil(() -> ((TextView) detail.findViewById(R.id.wsd_tv)).getText().length() > 0);
		// One of eight fields is 12.5%, shown rounded as 13%.
		assertEquals("完善度：13%", ((TextView) detail.findViewById(R.id.wsd_tv)).getText().toString());
		assertEquals("资料收集：0项(已收0项)", ((TextView) detail.findViewById(R.id.file_list_tv)).getText().toString());
	}

	@Test
	public void sendAnSmsToChosenCustomersWithATemplate() {
		Activity main = login();
		Activity act = launch(main, SendMsgToCustomerFrg.class, SendMsgToCustomerFrg.buildBundle(new ArrayList<CustomerInfo>()));
		// choose two customers
		act.findViewById(R.id.choose_customers_layout).performClick();
		Intent chooseIntent = shadowOf(act).getNextStartedActivity();
		Activity choose = Robolectric.buildActivity(FragmentSingleAct.class, chooseIntent).setup().get();
		ListView customers = list(fragment(choose));
		waitUntil(() -> customers.getAdapter().getCount() > 1);
		// Positions 0 and 1 are checked on the list; right_tv confirms, and the result is handed
		// back.
		customers.setItemChecked(0, true);
		customers.setItemChecked(1, true);
		choose.findViewById(R.id.right_tv).performClick();
		shadowOf(act).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("已选择2位客户", ((TextView) act.findViewById(R.id.value_tv)).getText().toString());

		// add a template, then pick it
		act.findViewById(R.id.right_tv).performClick();
		Intent modelIntent = shadowOf(act).getNextStartedActivity();
		Activity models = Robolectric.buildActivity(FragmentSingleAct.class, modelIntent).setup().get();
		ListView lv = list(fragment(models));
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		int before = lv.getAdapter().getCount();
		((EditText) models.findViewById(R.id.msg_et)).setText("新楼栋开盘，欢迎来看");
		models.findViewById(R.id.add_btn).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == before + 1);
		// The new template is the row appended at the old count.
		tapRow(lv, before);
		shadowOf(act).receiveResult(modelIntent, Activity.RESULT_OK, shadowOf(models).getResultIntent());
		assertEquals("新楼栋开盘，欢迎来看", ((EditText) act.findViewById(R.id.msg_et)).getText().toString());

		act.findViewById(R.id.send_text_btn).performClick();
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The smsto URI holds two recipients separated by ';', and the template text is sent as
		// sms_body.
		assertEquals(2, sms.getDataString().split(";").length);
		assertTrue(sms.getDataString().startsWith("smsto:139"));
		assertEquals("新楼栋开盘，欢迎来看", sms.getStringExtra("sms_body"));
		assertNotNull(sms);
	}
}
