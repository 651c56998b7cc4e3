package com.lorrilio.stub;

import static com.lorrilio.stub.CustomerRoutes.str;
import static com.lorrilio.stub.HouseRoutes.house;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in server routes: 交易. Deals live in db "deals" in the app's TranInfo shape (plus
 * pro_code and sales_phone); every action on a deal leaves an approval record in db
 * "deal_checks" (a snapshot of the deal with checks_id and sp_*), approved at once, so
 * handle_state stays "0". tran_type: "3" 认购, "4" 签约, "5" 退房. house_state: "1" free, "2"
 * subscribed, "3" signed.
 */
class DealRoutes {

	static final String SUBSCRIBED = "3";
	static final String SIGNED = "4";
	static final String CANCELLED = "5";

	static void register(final StubServer s) {
		s.route("/deal/dealDatailList", req -> {
			String userId = req.str("user_id");
			String houseId = req.str("house_id");
			if (empty(userId) && empty(houseId)) {
				return StubServer.fail(StubServer.FAILED, "缺少客户或房源");
			}
			JsonArray list = new JsonArray();
			for (JsonObject deal : sorted(s)) {
				if ((empty(userId) || userId.equals(str(deal, "user_id")))
						&& (empty(houseId) || houseId.equals(str(deal, "house_id")))) {
					list.add(deal);
				}
			}
			return StubServer.ok(list);
		});
		s.route("/deal/dealDetail", req -> {
			JsonObject deal = deal(s, req.str("trans_id"));
			if (deal == null || !str(deal, "user_id").equals(req.str("user_id"))) {
				return StubServer.fail(StubServer.FAILED, "交易不存在");
			}
			JsonArray info = new JsonArray();
			info.add(deal);
			return StubServer.ok(info);
		});
		s.route("/deal/getDealSpDetail", req -> {
			for (JsonElement e : array(s, "deal_checks")) {
				if (str(e.getAsJsonObject(), "checks_id").equals(req.str("checks_id"))) {
					JsonArray info = new JsonArray();
					info.add(e);
					return StubServer.ok(info);
				}
			}
			return StubServer.fail(StubServer.FAILED, "审批记录不存在");
		});
		s.route("/deal/getTransList", req -> {
			JsonObject sales = s.sales(req);
			if (sales == null) {
				return StubServer.fail(StubServer.FAILED, "请先登录");
			}
			String id = req.str("id");
			String searchType = req.str("seach_type");
			String tranType = req.str("trans_type");
			long from = Math.max(periodStart(req.str("time_type")), dayStart(req.str("start_date")));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject deal : sorted(s)) {
				boolean ok = str(deal, "sales_phone").equals(req.phone())
						&& (empty(req.str("pro_code")) || req.str("pro_code").equals(str(deal, "pro_code")))
						&& ("1".equals(searchType) ? str(deal, "user_id").equals(id) : true)
						&& ("2".equals(searchType) ? str(deal, "house_id").equals(id) : true)
						&& (empty(tranType) || "0".equals(tranType) || tranType.equals(str(deal, "tran_type")))
						&& deal.get("uptime").getAsLong() >= from;
				if (ok) {
					found.add(deal);
				}
			}
			int start = req.num("start", 0);
			int count = req.num("count", 20);
			JsonArray page = new JsonArray();
			for (int i = start; i < found.size() && i < start + count; i++) {
				page.add(found.get(i));
			}
			return StubServer.ok(page);
		});
		s.route("/deal/addDeal", req -> addDeal(s, req));
	}

	private static JsonObject addDeal(StubServer s, StubServer.Request req) {
		JsonObject sales = s.sales(req);
		if (sales == null) {
			return StubServer.fail(StubServer.FAILED, "请先登录");
		}
		String type = req.str("type");
		long now = System.currentTimeMillis() / 1000;
		JsonObject deal;
		if ("1".equals(type)) {
			if (empty(req.str("user_id")) || empty(req.str("house_id")) || empty(req.str("name"))) {
				return StubServer.fail(StubServer.FAILED, "缺少客户或房源");
			}
			JsonObject house = house(s, req.str("house_id"));
			if (house == null || !"1".equals(str(house, "house_state"))) {
				return StubServer.fail(StubServer.FAILED, "该房源不可认购");
			}
			deal = new JsonObject();
			deal.addProperty("trans_id", s.newId());
			deal.addProperty("user_id", req.str("user_id"));
			deal.addProperty("pro_code", str(house, "pro_code"));
			deal.addProperty("sales_phone", req.phone());
			deal.addProperty("tran_type", SUBSCRIBED);
			deal.addProperty("handle_state", "0");
			deal.addProperty("time", now);
			copy(req, deal, "card_id", "home_addr_info", "m_16", "m_19", "pay_type", "bank", "gfyh", "tsyd", "remark");
			setBuyer(deal, req.str("name"));
			deal.addProperty("amount", number(req.str("amount")));
			deal.addProperty("ht_amount", number(req.str("ht_amount")));
			deal.addProperty("qianyue_time", (long) number(req.str("qianyue_time")));
			deal.add("property_owners_info", list(req.str("property_owners_info")));
			deal.add("payment_plan", list(req.str("payment_plan")));
			deal.add("file_list", new JsonArray());
			occupy(deal, house);
			array(s, "deals").add(deal);
		} else {
			deal = deal(s, req.str("trans_id"));
			if (deal == null || !str(deal, "user_id").equals(req.str("user_id"))) {
				return StubServer.fail(StubServer.FAILED, "交易不存在");
			}
			String state = str(deal, "tran_type");
			if ("2".equals(type) || "6".equals(type)) {
				if (!SUBSCRIBED.equals(state)) {
					return StubServer.fail(StubServer.FAILED, "只有认购中的交易可以" + ("2".equals(type) ? "签约" : "延期"));
				}
			} else if ("3".equals(type) || "4".equals(type) || "5".equals(type) || "7".equals(type)) {
				if (!SUBSCRIBED.equals(state) && !SIGNED.equals(state)) {
					return StubServer.fail(StubServer.FAILED, "该交易已退房");
				}
			} else {
				return StubServer.fail(StubServer.FAILED, "未知的交易类型");
			}
			if (!"5".equals(type) && !"6".equals(type) && (empty(req.str("amount")) || empty(req.str("ht_amount")))) {
				return StubServer.fail(StubServer.FAILED, "请输入定金和签约总价");
			}
			if ("2".equals(type)) {
				if (list(req.str("payment_plan")).size() == 0) {
					return StubServer.fail(StubServer.FAILED, "请输入付款计划");
				}
				update(req, deal);
				deal.addProperty("tran_type", SIGNED);
				JsonObject house = house(s, str(deal, "house_id"));
				if (house != null) {
					house.addProperty("house_state", "3");
				}
			} else if ("3".equals(type)) {
				copy(req, deal, "card_id", "home_addr_info");
				setBuyer(deal, req.str("name"));
				update(req, deal);
			} else if ("4".equals(type)) {
				String houseId = req.str("house_id");
				if (!str(deal, "house_id").equals(houseId)) {
					JsonObject house = house(s, houseId);
					if (house == null || !"1".equals(str(house, "house_state"))) {
						return StubServer.fail(StubServer.FAILED, "该房源不可认购");
					}
					release(s, deal);
					occupy(deal, house);
				}
				update(req, deal);
			} else if ("5".equals(type)) {
				if (empty(req.str("remark"))) {
					return StubServer.fail(StubServer.FAILED, "请输入退房理由");
				}
				release(s, deal);
				deal.addProperty("tran_type", CANCELLED);
				deal.addProperty("remark", req.str("remark"));
			} else if ("6".equals(type)) {
				int days = req.num("delay_days", 0);
				if (days <= 0 || empty(req.str("remark"))) {
					return StubServer.fail(StubServer.FAILED, "请输入延期天数和原因");
				}
				deal.addProperty("qianyue_time", deal.get("qianyue_time").getAsLong() + days * 86400L);
				deal.addProperty("remark", req.str("remark"));
			} else {
				update(req, deal);
			}
		}
		deal.addProperty("uptime", now);
		check(s, sales, deal, type, now);
		return StubServer.ok(null);
	}

	/** the fields a sign, rename, house change or profile change sends from its form */
	private static void update(StubServer.Request req, JsonObject deal) {
		copy(req, deal, "m_16", "m_19", "pay_type", "bank", "years", "gfyh", "tsyd", "ht_number", "remark");
		deal.addProperty("amount", number(req.str("amount")));
		deal.addProperty("ht_amount", number(req.str("ht_amount")));
		if (!empty(req.str("qianyue_time"))) {
			deal.addProperty("qianyue_time", (long) number(req.str("qianyue_time")));
		}
		deal.add("property_owners_info", list(req.str("property_owners_info")));
		deal.add("payment_plan", list(req.str("payment_plan")));
		deal.add("file_list", list(req.str("file_list")));
	}

	/** records the action as an approval, approved by the agent at once */
	private static void check(StubServer s, JsonObject sales, JsonObject deal, String type, long now) {
		String checksId = s.newId();
		deal.addProperty("checks_id", checksId);
		deal.addProperty("type", "1");
		deal.addProperty("sp_state", "1");
		deal.addProperty("sp_human", str(sales, "name"));
		deal.addProperty("sp_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now * 1000)));
		deal.addProperty("sp_opinion", "同意");
		JsonObject record = deal.deepCopy();
		record.addProperty("check_type", type);
		array(s, "deal_checks").add(record);
	}

	private static void setBuyer(JsonObject deal, String name) {
		deal.addProperty("name", name);
		deal.addProperty("user_name", name);
	}

	private static void occupy(JsonObject deal, JsonObject house) {
		deal.addProperty("house_id", str(house, "id"));
		deal.addProperty("house_fullname", str(house, "house_fulname"));
		house.addProperty("house_state", SIGNED.equals(str(deal, "tran_type")) ? "3" : "2");
		house.addProperty("trans_cnt", (house.has("trans_cnt") ? house.get("trans_cnt").getAsInt() : 0) + 1);
	}

	private static void release(StubServer s, JsonObject deal) {
		JsonObject house = house(s, str(deal, "house_id"));
		if (house != null) {
			house.addProperty("house_state", "1");
		}
	}

	private static JsonObject deal(StubServer s, String transId) {
		for (JsonElement e : array(s, "deals")) {
			if (str(e.getAsJsonObject(), "trans_id").equals(transId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** the deals, last changed first */
	private static List<JsonObject> sorted(StubServer s) {
		List<JsonObject> deals = new ArrayList<JsonObject>();
		for (JsonElement e : array(s, "deals")) {
			deals.add(e.getAsJsonObject());
		}
		deals.sort((a, b) -> Long.compare(b.get("uptime").getAsLong(), a.get("uptime").getAsLong()));
		return deals;
	}

	/** seconds at the start of this week (Monday) for time_type "2", of this year for "4" */
	/** the start of a day given as yyyyMMdd, in seconds; 0 when none is given */
	private static long dayStart(String day) throws java.text.ParseException {
		return empty(day) ? 0 : new SimpleDateFormat("yyyyMMdd").parse(day).getTime() / 1000;
	}

	private static long periodStart(String timeType) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		if ("2".equals(timeType)) {
			c.setFirstDayOfWeek(Calendar.MONDAY);
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} else if ("4".equals(timeType)) {
			c.set(Calendar.DAY_OF_YEAR, 1);
		} else {
			return 0;
		}
		return c.getTimeInMillis() / 1000;
	}

	static JsonArray array(StubServer s, String key) {
		if (!s.db.has(key)) {
			s.db.add(key, new JsonArray());
		}
		return s.db.getAsJsonArray(key);
	}

	private static void copy(StubServer.Request req, JsonObject to, String... keys) {
		for (String key : keys) {
			if (req.str(key) != null) {
				to.addProperty(key, req.str(key));
			}
		}
	}

	/** a list sent as a JSON string ("" or "null" for none) */
	private static JsonArray list(String json) {
		if (empty(json)) {
			return new JsonArray();
		}
		JsonElement e = JsonParser.parseString(json);
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static double number(String s) {
		try {
			return empty(s) ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
