package com.lorrilio.view.frg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.backgroudTask.UpdateSysDict;


/**
 * Deal tests: opening screens as their callers do, answering the screens they open for result.
 */
public abstract class DealsTestBase extends AppTestBase {

	/** logs in and loads the dictionary the deal screens read */
	static Activity start() {
		Activity main = login();
		// the main screen loads the dictionary at start
		waitUntil(() -> UpdateSysDict.getInstance().getSysDict(main) != null);
		return main;
	}

	/** answers the screen that host opened for result last as a user's pick there would */
	static void answer(Activity host, Intent data) {
		shadowOf(host).callOnActivityResult(shadowOf(host).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, data);
	}

	/** a house free now, past the grid's first row (other tests take houses too) */
	static String freeHouse() {
		for (int i = 5; i < 30; i++) {
			String id = String.format("H%03d", i);
			if ("1".equals(house(id).get("house_state").getAsString())) {
				return id;
			}
		}
		throw new IllegalStateException("no free house");
	}

	/** a subscription of a free house made straight on the server */
	static JsonObject subscribe(String userId, String name) {
		String houseId = freeHouse();
		JsonObject body = new JsonObject();
		body.addProperty("type", "1");
		body.addProperty("user_id", userId);
		body.addProperty("name", name);
		body.addProperty("house_id", houseId);
		body.addProperty("amount", "20000");
		body.addProperty("ht_amount", "1000000");
		body.addProperty("pay_type", "1");
		body.addProperty("m_16", "1");
		body.addProperty("m_19", "1");
		body.addProperty("qianyue_time", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400));
		body.addProperty("remark", "认购");
		post("/deal/addDeal", body);
		return deals("user_id", userId, houseId).get(0).getAsJsonObject();
	}

	/** the deals on the server for user_id or house_id, those on houseId only */
	static JsonArray deals(String key, String id, String houseId) {
		JsonObject body = new JsonObject();
		body.addProperty(key, id);
		JsonArray found = new JsonArray();
		for (JsonElement e : post("/deal/dealDatailList", body).getAsJsonArray("info")) {
			if (houseId == null || houseId.equals(e.getAsJsonObject().get("house_id").getAsString())) {
				found.add(e);
			}
		}
		return found;
	}

	static Intent result(Activity act) {
		return shadowOf(act).getResultIntent();
	}
}
