package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.stub.StubServer;
import com.lorrilio.view.act.MultiCustomerAct;
import com.norlanix.sale.R;

import org.junit.Test;

/** 待办 tab: reminders, achievements, their lists */
public class TodoTest extends AppTestBase {

	/**
	 * Waits twice: first until the main activity's support fragment manager holds a fragment
	 * tagged 待办, then until that fragment has built its view, so callers can read its TextViews at
	 * once.
	 */
	static TodoFrg todo(Activity main) {
		waitUntil(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("待办") != null);
		TodoFrg f = (TodoFrg) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("待办");
		waitUntil(() -> f.getView() != null);
		return f;
	}

	/**
	 * Casts the found view to TextView, so the id must name a TextView under root, or the cast
	 * fails.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Builds an 11-digit phone from 136 plus the first eight digits of System.nanoTime(); for
	 * example, nanoTime 123456789012345 gives 13612345678.
	 */
	static String uniquePhone() {
		return "136" + String.valueOf(System.nanoTime()).substring(0, 8);
	}

	static Fragment shownTab(Activity act) {
		// Reads the tag of the tab the FragmentTabHost currently shows, then waits until the
		// fragment under that tag exists and has its view.
		String tag = ((FragmentTabHost) act.findViewById(android.R.id.tabhost)).getCurrentTabTag();
		waitUntil(() -> ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag) != null
				&& ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** every row of the shown tab, pulling up for the next page while pages come full */
	static ListView loadAll(Activity act) {
		MultiCustomerFrg tab = (MultiCustomerFrg) shownTab(act);
		ListView list = (ListView) tab.getView().findViewById(R.id.list_lv);
		// Waits for either a first row or the visible no-content layout, so an empty tab returns
		// an empty list instead of waiting for rows.
		waitUntil(() -> list.getAdapter().getCount() > 0 || tab.getView().findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		// A full page is taken as 20 rows, so a positive multiple of 20 may have more behind it
		// and a footer refresh asks for the next page; for example, 40 rows pull again, while 37
		// rows stop.
		while (list.getAdapter().getCount() > 0 && list.getAdapter().getCount() % 20 == 0) {
			final int before = list.getAdapter().getCount();
			tab.onFooterRefresh(null);
			try {
				waitUntil(() -> list.getAdapter().getCount() > before);
			} catch (AssertionError e) {
				// An AssertionError from waitUntil means the count never grew, as when the last
				// page held exactly 20 rows, so the loop ends instead of the test.
				break;
			}
		}
		return list;
	}

	/** 待跟进 opens MultiCustomerAct; its two tabs together list as many customers as the count says */
	@Test
	public void reminderCountOpensItsCustomers() {
		JsonObject c = new JsonObject();
		c.addProperty("name", "池中客户");
		c.addProperty("phone", uniquePhone());
		c.addProperty("pro_code", "P001");
		// alloc_flag is 2 here, unlike the 1 that addCustomer sends; this customer is later
		// expected as the last row of the activity's tab tagged 1.
		c.addProperty("alloc_flag", "2");
		assertEquals(StubServer.SUCCESS, post("/user/addOneUser", c).get("code").getAsInt());
		Activity main = login();
		TodoFrg todo = todo(main);
		// The count text stays empty until the to-do data arrives; parsing before that would throw
		// NumberFormatException.
		waitUntil(() -> !text(todo.getView(), R.id.dai_gen_jin_tv).isEmpty());
		int count = Integer.parseInt(text(todo.getView(), R.id.dai_gen_jin_tv));
		todo.getView().findViewById(R.id.dai_gen_jin_layout).performClick();
		// peekNextStartedActivity leaves the intent queued for next(main) below, and its type
		// extra must be MultiCustomerAct.DGJ_CUS.
		assertEquals(MultiCustomerAct.DGJ_CUS, shadowOf(main).peekNextStartedActivity().getIntExtra("type", 0));
		Activity act = next(main);
		// Rows of the tab shown on opening, with all pages loaded.
		int assigned = loadAll(act).getAdapter().getCount();
		((View) act.findViewById(R.id.bar_layout)).findViewWithTag(1).performClick();
		// After the bar item tagged 1 is clicked, loadAll reads whichever tab the host now shows.
		ListView pool = loadAll(act);
		int n = pool.getAdapter().getCount();
		assertEquals("池中客户", ((CustomerInfo) pool.getAdapter().getItem(n - 1)).name);
		// The 待跟进 count equals the rows of both tabs together; for example, 7 shown with 5 in the
		// first tab requires 2 in the second.
		assertEquals(count, assigned + n);
	}

	/** a new customer of the agent; returns its id */
	static String addCustomer(String name, String addsource) {
		JsonObject c = new JsonObject();
		c.addProperty("name", name);
		c.addProperty("phone", uniquePhone());
		c.addProperty("pro_code", "P001");
		c.addProperty("alloc_flag", "1");
		c.addProperty("addsource", addsource);
		// The id is the response's info string, which subscribe and the record posts then send as
		// user_id.
		return post("/user/addOneUser", c).get("info").getAsString();
	}

	/** a 认购 of a free house for the customer, now */
	static void subscribe(String userId, String name, long amount) {
		// Tries houses H028 down to H001 (H%03d pads to three digits) and returns at the first one
		// the server answers with SUCCESS; if none succeeds, it throws IllegalStateException.
		for (int h = 28; h > 0; h--) {
			JsonObject d = new JsonObject();
			d.addProperty("type", "1");
			d.addProperty("user_id", userId);
			d.addProperty("house_id", String.format("H%03d", h));
			d.addProperty("name", name);
			// amount is fixed at 20000, while ht_amount carries the given amount that the
			// achievement test adds to the month money.
			d.addProperty("amount", "20000");
			d.addProperty("ht_amount", String.valueOf(amount));
			if (post("/deal/addDeal", d).get("code").getAsInt() == StubServer.SUCCESS) {
				return;
			}
		}
		throw new IllegalStateException("no free house");
	}

	/** the to-do data the server answers now */
	static JsonObject todoInfo() {
		// Posts salesLogin directly with PHONE and PWD and returns its info object, giving the
		// server's current yeji numbers without going through the UI.
		JsonObject b = new JsonObject();
		b.addProperty("phone", PHONE);
		b.addProperty("pwd", PWD);
		return post("/sales/salesLogin", b).getAsJsonObject("info");
	}

	static int cnt(JsonObject info, String period, String kind) {
		// Reads info.yeji.<period>.<kind>.data and returns P001's cnt; a missing P001 counts as 0,
		// but a missing period or kind gives null and throws NullPointerException on the next
		// call.
		JsonObject data = info.getAsJsonObject("yeji").getAsJsonObject(period).getAsJsonObject(kind).getAsJsonObject("data");
		return data.has("P001") ? data.getAsJsonObject("P001").get("cnt").getAsInt() : 0;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(TodoFrg todo, Class<T> type, int position) {
		waitUntil(() -> todo.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.page_v + ":" + position) != null);
		T f = (T) todo.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.page_v + ":" + position);
		assertTrue(type.isInstance(f));
		return f;
	}

	/** this month's amount and count against the goal; today's entered customers */
	@Test
	public void achievementPagesShowTheMonthAndTheDay() {
		JsonObject before = todoInfo();
		JsonObject month = before.getAsJsonObject("yeji").getAsJsonObject("month").getAsJsonObject("trans").getAsJsonObject("data").getAsJsonObject("P001");
		// The month money is the 认购 amount plus the 签约 amount for P001, and num is the sum of
		// their counts.
		long money = month.get("rengou_amount").getAsLong() + month.get("qianyue_amount").getAsLong();
		int num = month.get("rengou_number").getAsInt() + month.get("qianyue_number").getAsInt();
		int today = cnt(before, "day", "rec_user");
		String id = addCustomer("本月认购客户", "1");
		subscribe(id, "本月认购客户", 1500000);

		TodoFrg todo = todo(login());
		AchievementFrg ring = page(todo, AchievementFrg.class, 0);
		// The money text is ￥ plus the amount grouped by DecimalFormat #,##0; for example,
		// 2,000,000 before plus 1,500,000 shows ￥3,500,000.
		waitUntil(() -> text(ring.getView(), R.id.completion_money_tv).equals("￥" + new java.text.DecimalFormat("#,##0").format(money + 1500000)));
		assertEquals(String.valueOf(num + 1), text(ring.getView(), R.id.completion_num_tv));
		// These fixed goal texts tie the test to a month target of 5,000,000 and 10 in the server
		// data.
		assertEquals("目标￥5,000,000", text(ring.getView(), R.id.goal_money_tv));
		assertEquals("目标10", text(ring.getView(), R.id.goal_num_tv));
		// The rate is the money as a percent of 5,000,000, truncated by the int cast and capped at
		// 100; for example, 3,500,000 gives 70, and 6,000,000 gives 100 rather than 120.
		int rate = (int) Math.min(100, (money + 1500000) * 100.0 / 5000000);
		assertEquals(rate + "%", text(ring.getView(), R.id.completion_rate_tv));
		// The ProgressCircle must show the same capped rate as the text.
		assertEquals(rate, ((com.lorrilio.view.widget.ProgressCircle) ring.getView().findViewById(R.id.completion_rate_pc)).getProgress());

		AchieveDetailFrg day = page(todo, AchieveDetailFrg.class, 1);
		waitUntil(() -> text(day.getView(), R.id.achievement_title_tv).equals("今日数据"));
		assertEquals(String.valueOf(today + 1), text(day.getView(), R.id.reg_user_tv));
		// Positions 2 and 3 hold the week and month pages.
		assertEquals("本周数据", text(page(todo, AchieveDetailFrg.class, 2).getView(), R.id.achievement_title_tv));
		assertEquals("本月数据", text(page(todo, AchieveDetailFrg.class, 3).getView(), R.id.achievement_title_tv));

		// a day without entered customers opens an empty list by source; a month without a target shows 0
		com.lorrilio.bean.LoginResult.TodoInfo info = com.lorrilio.view.App.getInstance().getTodoInfo();
		info.yeji.day.rec_user = null;
		day.initViewData(AchieveDetailFrg.DAY, info.yeji.day);
		day.getView().findViewById(R.id.reg_user_layout).performClick();
		// Even with no entered customers, the click opens YeJiUserAddFrg.
		assertTrue(fragment(next(todo.getActivity())) instanceof YeJiUserAddFrg);
		info.target.clear();
		// With every target cleared, refershViewData must show a goal of ￥0.
		ring.refershViewData(info);
		assertEquals("目标￥0", text(ring.getView(), R.id.goal_money_tv));
	}

	/** opens what the fragment's activity started last, as FragmentSingleAct, and returns its fragment's view once its list has rows */
	static Activity openList(Activity from) {
		Activity act = next(from);
		// Waits for the started activity's fragment, its view and at least one row, so a list that
		// stays empty never satisfies the wait.
		waitUntil(() -> fragment(act) != null && fragment(act).getView() != null
				&& ((ListView) fragment(act).getView().findViewById(R.id.list_lv)).getAdapter().getCount() > 0);
		return act;
	}

	static boolean lists(Activity act, String name) {
		// True if any row is a CustomerInfo with exactly this name; rows of other types are
		// skipped.
		ListView list = (ListView) fragment(act).getView().findViewById(R.id.list_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CustomerInfo && name.equals(((CustomerInfo) item).name)) {
				return true;
			}
		}
		return false;
	}

	/** today's new customers behind the count, and the entered ones by source; a row opens the detail */
	@Test
	public void achievementCountsOpenTheirCustomers() {
		String id = addCustomer("今日到访客户", "2");
		JsonObject visit = new JsonObject();
		visit.addProperty("user_id", id);
		visit.addProperty("context", "第一次到访");
		// The record is posted before login, so the day's counts already include this customer.
		assertEquals(StubServer.SUCCESS, post("/comm/addUserDaoFangRec", visit).get("code").getAsInt());

		Activity main = login();
		TodoFrg todo = todo(main);
		AchieveDetailFrg day = page(todo, AchieveDetailFrg.class, 1);
		waitUntil(() -> text(day.getView(), R.id.achievement_title_tv).equals("今日数据"));
		int fresh = Integer.parseInt(text(day.getView(), R.id.new_user_tv));
		day.getView().findViewById(R.id.new_user_layout).performClick();
		Activity news = openList(main);
		ListView list = (ListView) fragment(news).getView().findViewById(R.id.list_lv);
		// The list opened from new_user_layout must hold exactly as many rows as the count shown.
		assertEquals(fresh, list.getAdapter().getCount());
		assertTrue(lists(news, "今日到访客户"));

		day.getView().findViewById(R.id.reg_user_layout).performClick();
		Activity sources = openList(main);
		ListView rows = (ListView) fragment(sources).getView().findViewById(R.id.list_lv);
		int at = -1;
		// Keeps the index of the last row whose addsource is "2"; at stays -1 if none matches.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			at = "2".equals(((com.lorrilio.bean.YeJiUserAdd) rows.getAdapter().getItem(i)).addsource) ? i : at;
		}
		com.lorrilio.bean.YeJiUserAdd source = (com.lorrilio.bean.YeJiUserAdd) rows.getAdapter().getItem(at);
		assertEquals("来访", source.adds_name);
		// performItemClick needs a row view, so the adapter builds one for position at; the id
		// passed equals the position.
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		Activity bySource = openList(sources);
		ListView customers = (ListView) fragment(bySource).getView().findViewById(R.id.list_lv);
		// The by-source list must hold exactly source.count rows.
		assertEquals(source.count, customers.getAdapter().getCount());
		assertTrue(lists(bySource, "今日到访客户"));
		// Clicks row 0 with a null view; the next started intent's extras, in string form, must
		// name CustomerDetailFrg.
		customers.performItemClick(null, 0, 0);
		Intent detail = shadowOf(bySource).getNextStartedActivity();
		assertTrue(detail.getExtras().toString().contains(CustomerDetailFrg.class.getName()));
	}

	static boolean listsDeal(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Each non-null row is cast to TranInfo, so the list must hold only TranInfo rows;
			// null rows are skipped.
			if (item != null && name.equals(((com.lorrilio.bean.TranInfo) item).name)) {
				return true;
			}
		}
		return false;
	}

	/** 本年成交 opens AchieveDetailAct; its 认购 tab lists this year's subscriptions, its 签约 tab the signings */
	@Test
	public void achieveDetailTabsListTheirDeals() {
		String id = addCustomer("本年认购客户", "1");
		subscribe(id, "本年认购客户", 900000);
		Activity main = login();
		todo(main).getView().findViewById(R.id.year_achieve_tv).performClick();
		Activity act = next(main);
		// The bar item tagged 0 must be labelled 本年认购.
		assertEquals("本年认购", ((TextView) ((View) act.findViewById(R.id.bar_layout)).findViewWithTag(0).findViewById(R.id.value_tv)).getText().toString());
		ListView subscribed = deals(act);
		// The list loads after the tab shows, so the test waits until the subscription appears.
		waitUntil(() -> listsDeal(subscribed, "本年认购客户"));
		((View) act.findViewById(R.id.bar_layout)).findViewWithTag(1).performClick();
		ListView signed = deals(act);
		// Waits for more than one row or the no-content layout before checking that the
		// subscription is absent from the signings.
		waitUntil(() -> signed.getAdapter().getCount() > 1 || signed.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		assertTrue(!listsDeal(signed, "本年认购客户"));
	}

	static ListView deals(Activity act) {
		Fragment tab = shownTab(act);
		// The list sits in a child fragment placed in achieve_list_layout inside the shown tab;
		// the method waits for that child's view and for the list's adapter, but not for rows, so
		// callers wait for content themselves.
		waitUntil(() -> tab.getChildFragmentManager().findFragmentById(R.id.achieve_list_layout) != null
				&& tab.getChildFragmentManager().findFragmentById(R.id.achieve_list_layout).getView() != null);
		View v = tab.getChildFragmentManager().findFragmentById(R.id.achieve_list_layout).getView();
		ListView list = (ListView) v.findViewById(R.id.list_lv);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** 本周业绩 lists this week's deals */
	@Test
	public void weekAchievementListsTheWeeksDeals() {
		String id = addCustomer("本周认购客户", "1");
		subscribe(id, "本周认购客户", 800000);
		Activity main = login();
		TodoFrg todo = todo(main);
		todo.getView().findViewById(R.id.week_tran_tv).performClick();
		Activity act = next(main);
		waitUntil(() -> fragment(act) != null && fragment(act).getView() != null);
		ListView list = (ListView) fragment(act).getView().findViewById(R.id.list_lv);
		waitUntil(() -> listsDeal(list, "本周认购客户"));
		// The opened fragment's title must read 本周业绩.
		assertEquals("本周业绩", ((TextView) fragment(act).getView().findViewById(R.id.tv_title)).getText().toString());
	}

	static int shown(TodoFrg todo, int id) {
		// Parses the count TextView as int; an empty text throws NumberFormatException, so the
		// data must already be shown.
		return Integer.parseInt(text(todo.getView(), id));
	}

	/** comes back to the 待办 tab, which asks TODO_INFO again */
	static TodoFrg back(Activity main, int id, int expected) {
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag("消息");
		waitUntil(() -> true);
		host.setCurrentTabByTag("待办");
		TodoFrg todo = todo(main);
		// Waits until the given count reaches expected, since the refreshed data arrives after the
		// tab reappears.
		waitUntil(() -> todo.getView() != null && shown(todo, id) == expected);
		return todo;
	}

	/** the reminder counts follow what the server holds: an appointment adds to 预约待访, a record takes from 待跟进 */
	@Test
	public void reminderCountsFollowTheServer() {
		Activity main = login();
		TodoFrg todo = todo(main);
		waitUntil(() -> !text(todo.getView(), R.id.ding_shi_tv).isEmpty());
		// The before values are read only after finishRequests, once the counts are shown.
		finishRequests();
		int booked = shown(todo, R.id.ding_shi_tv);
		int waiting = shown(todo, R.id.dai_gen_jin_tv);

		String id = addCustomer("今日预约客户", "1");
		JsonObject date = new JsonObject();
		date.addProperty("user_id", id);
		// yuyue_date is today as yyyyMMdd, so the appointment falls on today.
		date.addProperty("yuyue_date", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
		assertEquals(StubServer.SUCCESS, post("/user/setUserYuyueDate", date).get("code").getAsInt());
		String other = addCustomer("待跟进客户", "1");
		// Expects booked + 1 on ding_shi_tv and then waiting + 1 on dai_gen_jin_tv.
		TodoFrg again = back(main, R.id.ding_shi_tv, booked + 1);
		assertEquals(waiting + 1, shown(again, R.id.dai_gen_jin_tv));

		again.getView().findViewById(R.id.ding_shi_layout).performClick();
		Activity act = next(main);
		((View) act.findViewById(R.id.bar_layout)).findViewWithTag(2).performClick();
		// Tab tagged 2 of the opened activity, with all pages loaded; the appointed customer is
		// expected as its last row.
		ListView added = loadAll(act);
		assertEquals("今日预约客户", ((CustomerInfo) added.getAdapter().getItem(added.getAdapter().getCount() - 1)).name);

		JsonObject rec = new JsonObject();
		rec.addProperty("user_id", other);
		rec.addProperty("context", "电话跟进");
		assertEquals(StubServer.SUCCESS, post("/comm/addUserHuiFangRec", rec).get("code").getAsInt());
		// The record posted for the second customer must bring dai_gen_jin_tv back to its starting
		// count.
		back(main, R.id.dai_gen_jin_tv, waiting);
	}
}
