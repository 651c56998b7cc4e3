package com.lorrilio.view.frg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.view.act.FragmentSingleAct;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.HashMap;
import java.util.Map;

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

	/** request code of each screen opened by open() */
	private static final Map<Activity, Integer> CODES = new HashMap<Activity, Integer>();

	/** the screen that the given one opened last, with its request code */
	static IntentForResult started(Activity caller) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		IntentForResult started;
		do {
			started = shadowOf(caller).getNextStartedActivityForResult();
		} while (started.intent != intent);
		return started;
	}

	/** starts the screen that the given one opened last for a result */
	static Activity open(Activity caller) {
		IntentForResult started = started(caller);
		Activity callee = Robolectric.buildActivity(activityClass(started.intent), started.intent).setup().get();
		CODES.put(callee, started.requestCode);
		return callee;
	}

	/** hands what the finished screen set as its result to the screen that opened it */
	public static void back(Activity caller, Activity callee) {
		shadowOf(caller).callOnActivityResult(CODES.get(callee), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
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
