/*
 * Tests the price-quote flow. A calculator result is saved for a chosen customer or for nobody,
 * quote cards show the server's figures and formula results, and one quote is reassigned and then
 * deleted from its browser screen. Screens open one another through FragmentSingleAct for a
 * result: each child is started from the recorded request, and its result is fed back by calling
 * onActivityResult reflectively. After each action the tests ask the server directly through
 * post() and wait until it holds the expected record.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.bean.CalculatorInfo;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.stub.StubServer;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.CalculatorListAdapter;
import com.lorrilio.view.dialog.YesOrNoDialog;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

/**
 * 算价单: saving a result, the quote lists, one quote's browser, the house pictures.
 */
public class CalcQuotesTest extends AppTestBase {

	/**
	 * feeds a result back for the request an activity made (ShadowActivity.receiveResult matches
	 * requests by intent filter, and every FragmentSingleAct intent looks alike to it)
	 */
	static void deliver(Activity act, ShadowActivity.IntentForResult request, int resultCode, Intent data) {
		// onActivityResult is protected, so it is called by reflection with the request code the
		// activity recorded.
		ReflectionHelpers.callInstanceMethod(act, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
		// A condition that is already true idles the main looper once, so work the result posted
		// runs before the caller goes on.
		waitUntil(() -> true);
	}

	static Activity start(ShadowActivity.IntentForResult request) {
		// Hosts whatever fragment the recorded intent names.
		return Robolectric.buildActivity(FragmentSingleAct.class, request.intent).setup().get();
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Hidden subtrees add nothing. Each text ends with '|', so a match on "value|" cannot run
		// into the next view's text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static HouseDetail.Detail house(String id, double total, String pic) {
		// Detail is an inner class, so it needs an enclosing HouseDetail instance.
		HouseDetail.Detail d = new HouseDetail().new Detail();
		d.id = id;
		d.group_code = "A区";
		d.house_fulname = "A区-1幢-1单元-" + id;
		d.house_area = 108.25f;
		d.house_price = 12000;
		d.total_price = total;
		d.house_str = "1";
		d.house_pic = pic;
		return d;
	}

	/** the quotes the server holds for one customer */
	static JsonArray quotesOf(String userId) {
		JsonObject body = new JsonObject();
		body.addProperty("pro_code", "P001");
		body.addProperty("user_id", userId);
		return post("/cal/getUserCalPriceList", body).getAsJsonArray("info");
	}

	static JsonObject find(JsonArray quotes, String key, String value) {
		for (JsonElement e : quotes) {
			// Returns the first quote whose key equals value, or null when none does. Every entry
			// must carry the key.
			if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** the card the list shows for a quote */
	static View card(Activity list, String quoteId) {
		GridView gv = (GridView) list.findViewById(R.id.calculator_gv);
		CalculatorListAdapter adapter = (CalculatorListAdapter) gv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (quoteId.equals(adapter.getItem(i).id)) {
				// Builds a fresh card for the quote. The method returns null while that quote is
				// not yet in the list, which makes it usable as a wait condition.
				return adapter.getView(i, null, gv);
			}
		}
		return null;
	}

	static int position(Activity list, String quoteId) {
		CalculatorListAdapter adapter = (CalculatorListAdapter) ((GridView) list.findViewById(R.id.calculator_gv)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (quoteId.equals(adapter.getItem(i).id)) {
				return i;
			}
		}
		// -1 means not loaded yet; callers wait for a position of at least 0.
		return -1;
	}

	static Activity resultScreen(Activity main, HouseDetail.Detail detail, String total) {
		CalculatorInfo info = new CalculatorInfo();
		info.pay_type = 3;
		info.months = 240;
		// The total less 1,000,000, so 1,299,000 gives 299,000, and the screen then shows a
		// commercial loan of 100万.
		info.first_bank = detail.total_price - 1000000;
		info.debx_yuehuang = 6544.44;
		info.debx_heji = 1570665.72;
		info.debx_lixi = 570665.72;
		info.debj_yuehuang = 8250;
		info.debj_yue_dijian = 17.01;
		info.debj_lixi = 492041.67;
		info.debj_heji = 1492041.67;
		// Built from two string resources plus ", " and the total. The saved record keeps only "
		// 1299000", the part after the final comma, with its leading space.
		info.context = main.getString(R.string.bank_loan, "100") + ","
				+ main.getString(R.string.pay_instalments_2, "20", 240, "29.9") + ", " + total;
		Bundle bundle = new Bundle();
		bundle.putSerializable("calculator", info);
		bundle.putSerializable("detail", detail);
		return open(main, CalculatorResultFrg.class, bundle);
	}

	/** a result is saved for a chosen customer, and once for nobody */
	@Test
	public void saveResultForCustomerAndUnsigned() {
		Activity main = login();
		Activity result = resultScreen(main, house("H010", 1299000, ""), "1299000");
		assertEquals("商业贷款100万", text(result, R.id.house_loan_tv));
		assertEquals("6544.44", text(result, R.id.pay_principalAndInterest_monthly_tv));
		assertTrue(text(result, R.id.house_total_price_tv).contains("1299000"));

		result.findViewById(R.id.calculator_save).performClick();
		// Saving first opens the customer chooser for a result.
		ShadowActivity.IntentForResult chooseRequest = shadowOf(result).getNextStartedActivityForResult();
		Activity choose = start(chooseRequest);
		assertTrue(fragment(choose) instanceof ChooseCustomerFrg);
		ListView lv = (ListView) choose.findViewById(R.id.list_lv);
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		int pos = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows start with the customer's name. pos stays -1 if no row matches.
			if (lv.getAdapter().getItem(i).toString().startsWith("赵磊")) {
				pos = i;
			}
		}
		// Picking a row finishes the chooser with the chosen customers as its result.
		lv.performItemClick(null, pos, 0);
		assertTrue(choose.isFinishing());
		@SuppressWarnings("unchecked")
		ArrayList<CustomerInfo> chosen = (ArrayList<CustomerInfo>) shadowOf(choose).getResultIntent()
				.getSerializableExtra("chooseCustomers");
		assertEquals("C007", chosen.get(0).id);
		// The result is delivered by hand because receiveResult cannot tell FragmentSingleAct
		// requests apart.
		deliver(result, chooseRequest, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		// The save reaches the server asynchronously, so the test waits until that customer's
		// quotes include house H010.
		waitUntil(() -> find(quotesOf("C007"), "house_id", "H010") != null);
		JsonObject saved = find(quotesOf("C007"), "house_id", "H010");
		assertEquals(3, saved.get("pay_type").getAsInt());
		assertEquals(240, saved.get("months").getAsInt());
		assertEquals(" 1299000", saved.get("context").getAsString());
		assertEquals(6544.44, saved.get("debx_yuehuang").getAsDouble(), 0.001);
		assertEquals("赵磊", saved.get("user_name").getAsString());

		result = resultScreen(main, house("H013", 1288888, ""), "1288888");
		// Saving for nobody stores the quote with user_id "0", and it then shows among the agent's
		// own quotes for the project.
		result.findViewById(R.id.calculator_save_no).performClick();
		waitUntil(() -> find(post("/cal/getSalesCalPriceList", pro()).getAsJsonArray("info"), "house_id", "H013") != null);
		JsonObject mine = find(post("/cal/getSalesCalPriceList", pro()).getAsJsonArray("info"), "house_id", "H013");
		assertEquals("0", mine.get("user_id").getAsString());
		assertEquals(" 1288888", mine.get("context").getAsString());
	}

	/** 算价清单 from the calculator's title bar */
	static Activity quoteList(Activity main) {
		// The calculator's title-bar button opens the quote list, which is the next screen it
		// starts.
		Activity calc = CalculatorTest.calculator(main);
		calc.findViewById(R.id.right_tv).performClick();
		return next(calc);
	}

	static JsonObject pro() {
		JsonObject body = new JsonObject();
		body.addProperty("pro_code", "P001");
		return body;
	}

	/** my quotes, with the deed tax and the maintenance fund of the dictionary's formula */
	@Test
	public void myQuotesShowFiguresAndMaintenanceFund() {
		Activity main = login();
		Activity list = quoteList(main);
		waitUntil(() -> card(list, "Q001") != null);
		String q1 = texts(card(list, "Q001"));
		assertTrue(q1, q1.contains("王建国|"));
		assertTrue(q1, q1.contains("商业贷款100万|"));
		// 1%, 1.5% and 3% of 1,299,000 are 12990, 19485 and 38970.
		assertTrue(q1, q1.contains("1%: 12990\n1.5%: 19485\n3%: 38970|"));
		// "total_area*80" of house_class 2 takes the area 108.25
		assertTrue(q1, q1.contains("8660.00|"));
		assertTrue(q1, q1.contains("1570665.72|"));
	}

	/** one customer's quote is re-assigned, then deleted; the list shows the change */
	@Test
	public void browseReassignAndDeleteQuote() {
		Activity main = login();
		JsonObject add = new JsonObject();
		add.addProperty("pro_code", "P001");
		add.addProperty("house_id", "H012");
		add.addProperty("user_id", "C011");
		add.addProperty("pay_type", 4);
		add.addProperty("months", 120);
		add.addProperty("first_gjj", 494000);
		add.addProperty("debx_heji", 1172730.5);
		add.addProperty("context", " 1299000");
		// Adds the quote straight to the server. Its id is then read from C011's first quote, so
		// C011 must have no other quote.
		assertEquals(StubServer.SUCCESS, post("/cal/addCalPriceRec", add).get("code").getAsInt());
		String id = quotesOf("C011").get(0).getAsJsonObject().get("id").getAsString();

		Activity list = open(main, CalculatorListFrg.class, CalculatorListFrg.buildBundle(2, "C011"));
		waitUntil(() -> position(list, id) >= 0);
		// 80.5万 matches the 1,299,000 total less the 494,000 of first_gjj.
		assertTrue(texts(card(list, id)).contains("公积金贷款80.5万|"));
		GridView gv = (GridView) list.findViewById(R.id.calculator_gv);
		gv.performItemClick(null, position(list, id), 0);
		ShadowActivity.IntentForResult browserRequest = shadowOf(list).getNextStartedActivityForResult();
		Activity browser = start(browserRequest);
		assertEquals("徐强", text(browser, R.id.user_name_tv));
		assertEquals("公积金贷款80.5万", text(browser, R.id.house_loan_tv));

		browser.findViewById(R.id.save_name_tv).performClick();
		ShadowActivity.IntentForResult chooseRequest = shadowOf(browser).getNextStartedActivityForResult();
		// The chooser intent names ChooseCustomerFrg in its "fragment" extra.
		assertEquals(ChooseCustomerFrg.class.getName(), chooseRequest.intent.getStringExtra("fragment"));
		CustomerInfo other = new CustomerInfo();
		other.id = "C012";
		other.name = "孙悦";
		ArrayList<CustomerInfo> chosen = new ArrayList<CustomerInfo>();
		chosen.add(other);
		// Hands back a chosen customer without running the chooser. The browser then reassigns the
		// quote on the server and shows the new name.
		deliver(browser, chooseRequest, Activity.RESULT_OK, new Intent().putExtra("chooseCustomers", chosen));
		waitUntil(() -> "孙悦".equals(text(browser, R.id.user_name_tv)));
		assertNotNull(find(quotesOf("C012"), "id", id));

		browser.findViewById(R.id.delete_pic_iv).performClick();
		// Delete first asks for confirmation in a dialog tagged "delete_dialog". Confirming
		// removes the quote and finishes the browser with RESULT_OK.
		waitUntil(() -> ((FragmentActivity) browser).getSupportFragmentManager().findFragmentByTag("delete_dialog") != null);
		YesOrNoDialog dialog = (YesOrNoDialog) ((FragmentActivity) browser).getSupportFragmentManager()
				.findFragmentByTag("delete_dialog");
		dialog.getView().findViewById(R.id.dialog_yes_or_no_ok).performClick();
		waitUntil(browser::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(null, find(quotesOf("C012"), "id", id));

		// Returning RESULT_OK makes the list reload. With C011's only quote moved and deleted, it
		// shows its empty layout and no cards.
		deliver(list, browserRequest, Activity.RESULT_OK, null);
		waitUntil(() -> list.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, gv.getAdapter().getCount());
	}

	/** a formula with a full-width, unclosed bracket and a percent is completed and evaluated */
	@Test
	public void bracketFormulaIsEvaluated() {
		Activity main = login();
		Activity list = quoteList(main);
		waitUntil(() -> card(list, "Q002") != null);
		String q2 = texts(card(list, "Q002"));
		// （1299000×2%+500 → (1299000*2/100+500)
		assertTrue(q2, q2.contains("26480.00|"));
		assertTrue(q2, q2.contains("未署名|"));
		assertTrue(q2, q2.contains("商业贷款60万 公积金贷款40万|"));
	}
}
