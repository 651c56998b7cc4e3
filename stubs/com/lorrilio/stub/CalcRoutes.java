package com.lorrilio.stub;

import static com.lorrilio.stub.DealRoutes.array;
import static com.lorrilio.stub.DealRoutes.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server routes: 计算器. The agent's saved quotes (算价单) live in db "cal_prices"; a list
 * joins each with its house (db "houses") and customer (db "customers").
 */
class CalcRoutes {

	static final String[] FIGURES = { "first_bank", "first_gjj", "debx_heji", "debx_lixi", "debx_yuehuang",
			"debj_heji", "debj_lixi", "debj_yuehuang", "debj_yue_dijian" };
	static final String[] HOUSE_FIELDS = { "group_code", "building_code", "floor_code", "room_code", "unit_code",
			"house_area", "house_price", "total_price", "house_str", "house_class", "house_pic", "pro_name",
			"dev_code", "dev_name" };

	static void register(final StubServer s) {
		s.route("/cal/addCalPriceRec", req -> {
			JsonObject house = find(s, "houses", req.str("house_id"));
			if (house == null) {
				return StubServer.fail(StubServer.FAILED, "房源不存在");
			}
			String userId = req.str("user_id");
			if (userId == null || userId.isEmpty()) {
				userId = "0";
			}
			if (!userId.equals("0") && customer(s, req, userId) == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			int payType = req.num("pay_type", 0);
			if (payType < 3 || payType > 5 || req.num("months", 0) <= 0) {
				return StubServer.fail(StubServer.FAILED, "贷款方式或年限有误");
			}
			long now = System.currentTimeMillis() / 1000;
			JsonObject rec = new JsonObject();
			rec.addProperty("id", s.newId());
			rec.addProperty("sales_phone", req.phone());
			rec.addProperty("pro_code", req.str("pro_code"));
			rec.addProperty("house_id", req.str("house_id"));
			rec.addProperty("user_id", userId);
			rec.addProperty("pay_type", payType);
			rec.addProperty("months", req.num("months", 0));
			for (String f : FIGURES) {
				rec.addProperty(f, number(req.str(f)));
			}
			rec.addProperty("context", req.str("context") == null ? "" : req.str("context"));
			rec.addProperty("house_pic_url", req.str("house_pic_url") == null ? "" : req.str("house_pic_url"));
			rec.addProperty("cal_pic_url", req.str("cal_pic_url") == null ? "" : req.str("cal_pic_url"));
			rec.addProperty("cal_time", now);
			array(s, "cal_prices").add(rec);
			house.addProperty("total_cals", house.has("total_cals") ? house.get("total_cals").getAsInt() + 1 : 1);
			house.addProperty("today_cals", house.has("today_cals") ? house.get("today_cals").getAsInt() + 1 : 1);
			house.addProperty("last_cal_time", now);
			house.addProperty("last_user_id", userId);
			return StubServer.ok(null);
		});
		s.route("/cal/getSalesCalPriceList", req -> StubServer.ok(list(s, req, null)));
		s.route("/cal/getUserCalPriceList", req -> {
			String userId = req.str("user_id");
			if (userId == null || userId.isEmpty()) {
				return StubServer.fail(StubServer.FAILED, "缺少客户");
			}
			return StubServer.ok(list(s, req, userId));
		});
		s.route("/cal/modfyCalPrice", req -> {
			JsonObject rec = own(s, req, req.str("cal_id"));
			if (rec == null) {
				return StubServer.fail(StubServer.FAILED, "算价清单不存在");
			}
			if (customer(s, req, req.str("user_id")) == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			rec.addProperty("user_id", req.str("user_id"));
			return StubServer.ok(null);
		});
		s.route("/cal/delUserCalPrice", req -> {
			JsonObject rec = own(s, req, req.str("id"));
			if (rec == null) {
				return StubServer.fail(StubServer.FAILED, "算价清单不存在");
			}
			array(s, "cal_prices").remove(rec);
			return StubServer.ok(null);
		});
	}

	/** this agent's quotes in the project (and for one customer), newest first, as CalPrice */
	private static JsonArray list(StubServer s, StubServer.Request req, String userId) {
		List<JsonObject> recs = new ArrayList<JsonObject>();
		for (JsonElement e : array(s, "cal_prices")) {
			JsonObject rec = e.getAsJsonObject();
			if (rec.get("sales_phone").getAsString().equals(req.phone())
					&& CustomerRoutes.str(rec, "pro_code").equals(String.valueOf(req.str("pro_code")))
					&& (userId == null || rec.get("user_id").getAsString().equals(userId))) {
				recs.add(0, rec);
			}
		}
		JsonObject sales = s.sales(req);
		JsonArray out = new JsonArray();
		for (JsonObject rec : recs) {
			JsonObject p = rec.deepCopy();
			JsonObject house = find(s, "houses", CustomerRoutes.str(rec, "house_id"));
			if (house != null) {
				for (String f : HOUSE_FIELDS) {
					if (house.has(f)) {
						p.add(f, house.get(f));
					}
				}
				p.add("house_fullname", house.get("house_fulname"));
			}
			JsonObject user = find(s, "customers", CustomerRoutes.str(rec, "user_id"));
			p.addProperty("user_name", user == null ? "" : CustomerRoutes.str(user, "name"));
			if (sales != null) {
				p.add("sales_name", sales.get("name"));
				p.add("sales_phone", sales.get("phone"));
			}
			out.add(p);
		}
		return out;
	}

	private static JsonObject own(StubServer s, StubServer.Request req, String id) {
		JsonObject rec = find(s, "cal_prices", id);
		return rec != null && rec.get("sales_phone").getAsString().equals(req.phone()) ? rec : null;
	}

	/** one of this agent's customers */
	private static JsonObject customer(StubServer s, StubServer.Request req, String id) {
		JsonObject c = find(s, "customers", id);
		return c != null && CustomerRoutes.str(c, "sales_phone").equals(req.phone()) ? c : null;
	}

	private static JsonObject find(StubServer s, String key, String id) {
		if (id == null || !s.db.has(key)) {
			return null;
		}
		for (JsonElement e : s.db.getAsJsonArray(key)) {
			if (id.equals(CustomerRoutes.str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
