package com.lorrilio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server routes: 客户. Customers live in db.customers (stubs/seed/customers.json), each
 * with its state group "op" (4..10), "love" (phones of the agents who follow it), "created"
 * (yyyyMMdd) and "comms" (its records); SMS templates in db.msg_tpl.
 */
class CustomerRoutes {

	/** the state groups of CUS_CLASS, op then name; 17 and 18 are the followed and 资料收集 lists */
	private static final String[][] GROUPS = { { "4", "未到访客户" }, { "5", "意向客户" }, { "6", "认筹客户" },
			{ "7", "认购客户" }, { "8", "签约客户" }, { "9", "回款客户" }, { "10", "无效客户" }, { "17", "关注客户" },
			{ "18", "资料收集" } };

	static void register(final StubServer s) {
		s.route("/user/getSalesCusClass", req -> {
			JsonArray info = new JsonArray();
			for (String[] g : GROUPS) {
				List<JsonObject> list = list(s, req, g[0]);
				boolean seen = true;
				for (JsonObject c : list) {
					seen &= !"0".equals(str(c, "see_flag"));
				}
				JsonObject group = new JsonObject();
				group.addProperty("name", g[1]);
				group.addProperty("cnt", String.valueOf(list.size()));
				group.addProperty("see_flag", seen ? "1" : "0");
				group.addProperty("type", g[0]);
				info.add(group);
			}
			return StubServer.ok(info);
		});
		s.route("/user/getCuslist", req -> StubServer.ok(page(s, req, list(s, req, req.str("op")), req.phone())));
		s.route("/user/getAttentionUserList", req -> {
			List<JsonObject> list = list(s, req, "17");
			JsonObject info = new JsonObject();
			info.addProperty("sales_love_cnt", String.valueOf(list.size()));
			info.add("list", page(s, req, list, req.phone()));
			return StubServer.ok(info);
		});
		s.route("/user/setUserFocus", req -> {
			JsonObject c = customer(s, req.str("user_id"));
			if (c == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			JsonArray love = c.getAsJsonArray("love");
			love.remove(new JsonPrimitive(req.phone()));
			if ("1".equals(req.str("type"))) {
				love.add(req.phone());
			}
			return StubServer.ok(null);
		});
		s.route("/user/findUserListByCond", req -> {
			String key = req.str("name");
			JsonArray info = new JsonArray();
			for (JsonObject c : list(s, req, null)) {
				if (key != null ? str(c, "name").contains(key) || str(c, "phone").contains(key) : matches(s, req, c)) {
					info.add(info(s, c, req.phone()));
				}
			}
			return StubServer.ok(info);
		});
		s.route("/user/hasUser", req -> {
			JsonObject c = byPhone(s, req.str("pro_code"), req.str("phone"));
			if (c == null) {
				return StubServer.ok(null);
			}
			JsonObject res;
			if (str(c, "sales_phone").isEmpty()) {
				res = StubServer.fail(200002, "该客户在客户池中，可以继续录入");
			} else {
				res = StubServer.fail(200001, "该客户已被" + str(c, "sales_name") + "录入");
			}
			res.add("info", info(s, c, req.phone()));
			return res;
		});
		s.route("/user/addOneUser", req -> {
			String phone = req.str("phone");
			if (phone == null || phone.isEmpty() || req.str("name") == null || req.str("name").isEmpty()) {
				return StubServer.fail(StubServer.FAILED, "请填写客户姓名和手机号");
			}
			JsonObject c = byPhone(s, req.str("pro_code"), phone);
			if (c != null && !str(c, "sales_phone").isEmpty()) {
				return StubServer.fail(200001, "该客户已被" + str(c, "sales_name") + "录入");
			}
			if (c == null) {
				c = new JsonObject();
				c.addProperty("id", s.newId());
				c.addProperty("op", "4");
				c.addProperty("user_state", "未到访");
				c.addProperty("see_flag", "0");
				c.addProperty("yuyue_date", "0");
				c.addProperty("zl_per", "0");
				c.addProperty("zl_view", "0项(已收0项)");
				c.addProperty("created", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
				c.add("love", new JsonArray());
				c.add("comms", new JsonArray());
				s.db.getAsJsonArray("customers").add(c);
			}
			for (String k : req.body.keySet()) {
				if (!req.body.get(k).isJsonNull() && !k.equals("id") && !k.equals("love") && !k.equals("comms")) {
					c.addProperty(k, req.body.get(k).getAsString());
				}
			}
			JsonObject sales = s.sales(req);
			c.addProperty("sales_phone", req.phone());
			c.addProperty("sales_name", sales == null ? "" : str(sales, "name"));
			return StubServer.ok(str(c, "id"));
		});
		s.route("/comm/addCommRec", req -> {
			JsonObject c = customer(s, req.str("user_id"));
			if (c == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			JsonObject comm = new JsonObject();
			comm.addProperty("id", s.newId());
			comm.addProperty("comm_class", "3");
			comm.addProperty("context", req.str("context"));
			comm.addProperty("url", "");
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			comm.addProperty("start_time", now);
			comm.addProperty("end_time", now);
			c.getAsJsonArray("comms").add(comm);
			return StubServer.ok(null);
		});
		s.route("/sys/getMsgTplList", req -> {
			JsonArray info = new JsonArray();
			for (JsonElement e : s.db.getAsJsonArray("msg_tpl")) {
				if (str(e.getAsJsonObject(), "sales_phone").equals(req.phone())) {
					info.add(e);
				}
			}
			return StubServer.ok(info);
		});
		s.route("/sys/addMsgTpl", req -> {
			if (req.str("context") == null || req.str("context").isEmpty()) {
				return StubServer.fail(StubServer.FAILED, "模板内容不能为空");
			}
			JsonObject tpl = new JsonObject();
			tpl.addProperty("id", s.newId());
			tpl.addProperty("sales_phone", req.phone());
			tpl.addProperty("context", req.str("context"));
			tpl.addProperty("up_time", String.valueOf(System.currentTimeMillis() / 1000));
			s.db.getAsJsonArray("msg_tpl").add(tpl);
			return StubServer.ok(null);
		});
		s.route("/sys/editMsgTpl", req -> {
			JsonObject tpl = template(s, req);
			if (tpl == null) {
				return StubServer.fail(StubServer.FAILED, "模板不存在");
			}
			tpl.addProperty("context", req.str("context"));
			tpl.addProperty("up_time", String.valueOf(System.currentTimeMillis() / 1000));
			return StubServer.ok(null);
		});
		s.route("/sys/delMsgTpl", req -> {
			JsonObject tpl = template(s, req);
			if (tpl == null) {
				return StubServer.fail(StubServer.FAILED, "模板不存在");
			}
			s.db.getAsJsonArray("msg_tpl").remove(tpl);
			return StubServer.ok(null);
		});
	}

	/** the customer with this id, or null */
	static JsonObject customer(StubServer s, String id) {
		for (JsonElement e : s.db.getAsJsonArray("customers")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** the customer as the app reads it (CustomerInfo / UserDetail): no stand-in fields, wsd, is_love for this agent */
	static JsonObject info(StubServer s, JsonObject c, String salesPhone) {
		JsonObject info = c.deepCopy();
		info.remove("love");
		info.remove("comms");
		info.remove("created");
		info.addProperty("wsd", wsd(s, c));
		info.addProperty("is_love", c.getAsJsonArray("love").contains(new JsonPrimitive(
				String.valueOf(salesPhone))) ? "1" : "0");
		return info;
	}

	/** 完善度: the rounded share of the project's customer fields (its pro_dict_new) that the customer has filled */
	static String wsd(StubServer s, JsonObject c) {
		int all = 0;
		int filled = 0;
		JsonObject dict = s.db.getAsJsonObject("dict").getAsJsonObject(str(c, "pro_code"));
		for (JsonElement group : dict == null ? new JsonArray() : dict.getAsJsonArray("pro_dict_new")) {
			for (java.util.Map.Entry<String, JsonElement> fields : group.getAsJsonObject().entrySet()) {
				for (JsonElement field : fields.getValue().getAsJsonArray()) {
					for (String code : field.getAsJsonObject().keySet()) {
						all++;
						filled += str(c, code).isEmpty() ? 0 : 1;
					}
				}
			}
		}
		return String.valueOf(all == 0 ? 0 : Math.round(100.0 * filled / all));
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject byPhone(StubServer s, String proCode, String phone) {
		for (JsonElement e : s.db.getAsJsonArray("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "phone").equals(phone) && (proCode == null || str(c, "pro_code").equals(proCode))) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject template(StubServer s, StubServer.Request req) {
		for (JsonElement e : s.db.getAsJsonArray("msg_tpl")) {
			JsonObject tpl = e.getAsJsonObject();
			if (str(tpl, "id").equals(req.str("id")) && str(tpl, "sales_phone").equals(req.phone())) {
				return tpl;
			}
		}
		return null;
	}

	/**
	 * The agent's customers of the project (sales_phone, or the caller when empty), in one list: op
	 * 4..10 a state group, 17 the followed ones, 18 资料收集 (all but 无效), any other op the customers
	 * whose "todo_ops" holds it, null all; then the start_date..end_date window on "created".
	 */
	private static List<JsonObject> list(StubServer s, StubServer.Request req, String op) {
		String sales = req.str("sales_phone");
		if (sales == null || sales.isEmpty()) {
			sales = req.phone();
		}
		String proCode = req.str("pro_code");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.db.getAsJsonArray("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (!str(c, "sales_phone").equals(sales) || (proCode != null && !str(c, "pro_code").equals(proCode))) {
				continue;
			}
			boolean in;
			if (op == null) {
				in = true;
			} else if (op.equals("17")) {
				in = c.getAsJsonArray("love").contains(new JsonPrimitive(req.phone()));
			} else if (op.equals("18")) {
				in = !str(c, "op").equals("10");
			} else if (Integer.parseInt(op) >= 4 && Integer.parseInt(op) <= 10) {
				in = str(c, "op").equals(op);
			} else {
				in = c.has("todo_ops") && c.getAsJsonArray("todo_ops").contains(new JsonPrimitive(op));
			}
			if (in && (op == null || inWindow(req, c))) {
				list.add(c);
			}
		}
		return list;
	}

	private static boolean inWindow(StubServer.Request req, JsonObject c) {
		String created = str(c, "created");
		String from = req.str("start_date");
		String to = req.str("end_date");
		return (from == null || from.isEmpty() || created.compareTo(from) >= 0)
				&& (to == null || to.isEmpty() || created.compareTo(to) <= 0);
	}

	/** FIND_USER_COND's conditions: each non-empty one must hold; wsd inclusive, dates on "created" */
	private static boolean matches(StubServer s, StubServer.Request req, JsonObject c) {
		for (String k : new String[] { "m_13", "addsource", "m_9" }) {
			String v = req.str(k);
			if (v != null && !v.isEmpty() && !v.equals(str(c, k))) {
				return false;
			}
		}
		int wsd = Integer.parseInt(wsd(s, c));
		return wsd >= req.num("m_wsd", 0) && wsd <= req.num("s_wsd", 100) && inWindow(req, c);
	}

	/** rows start .. start+count (count 0: to the end) */
	private static JsonArray page(StubServer s, StubServer.Request req, List<JsonObject> list, String salesPhone) {
		int start = req.num("start", 0);
		int count = req.num("count", 0);
		JsonArray out = new JsonArray();
		for (int i = start; i < list.size() && (count <= 0 || i < start + count); i++) {
			out.add(info(s, list.get(i), salesPhone));
		}
		return out;
	}
}
