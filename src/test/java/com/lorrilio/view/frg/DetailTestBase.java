package com.lorrilio.view.frg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.view.act.FragmentSingleAct;

/**
 * Helpers of the customer detail's tests: open the detail as its callers do, pass a screen's result
 * back to the screen that opened it, read the server's copy of a customer.
 */
public abstract class DetailTestBase extends AppTestBase {

	/** logs in and opens the detail of the customer as SearchCustomerFrg does (by id) */
	static Activity openDetail(String id) {
		Activity main = login();
		FragmentSingleAct.LaunchAct(main, CustomerDetailFrg.class, CustomerDetailFrg.buildBundle(id));
		Activity detail = next(main);
		waitUntil(() -> text(detail, com.norlanix.sale.R.id.name_value_tv).length() > 0);
		return detail;
	}

	/** hands what the finished screen set as its result to the screen that opened it */
	static void back(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** the "customer" the detail hands back to the list that opened it, or null */
	static CustomerInfo returned(Activity detail) {
		return shadowOf(detail).getResultIntent() == null ? null
				: (CustomerInfo) shadowOf(detail).getResultIntent().getSerializableExtra("customer");
	}

	/** the customer's records as the server now holds them, newest first */
	static com.google.gson.JsonArray records(String id) {
		JsonObject body = new JsonObject();
		body.addProperty("user_id", id);
		return post("/comm/getUserFollowList", body).getAsJsonArray("info");
	}

	/** the customer as the server now holds it */
	static JsonObject customer(String id) {
		JsonObject body = new JsonObject();
		body.addProperty("user_id", id);
		return post("/user/getUserAllInfo", body).getAsJsonObject("info");
	}
}
