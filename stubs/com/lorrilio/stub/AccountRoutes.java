package com.lorrilio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes: log in, uploads, the agent's own settings.
 */
class AccountRoutes {

	private static final String[] PERIODS = { "day", "week", "month", "quarter", "year" };

	static void register(final StubServer s) {
		StubServer.Route login = req -> {
			String phone = req.str("phone");
			for (JsonElement e : s.db.getAsJsonArray("sales")) {
				JsonObject sales = e.getAsJsonObject();
				if (sales.get("phone").getAsString().equals(phone)) {
					if (!sales.get("pwd").getAsString().equals(req.str("pwd"))) {
						return StubServer.fail(StubServer.FAILED, "密码错误");
					}
					JsonObject info = new JsonObject();
					JsonObject salesInfo = sales.deepCopy();
					salesInfo.remove("pwd");
					salesInfo.remove("targets");
					info.add("sales_info", salesInfo);
					info.add("pro_list", s.db.getAsJsonObject("projects"));
					info.add("pro_arr", HouseRoutes.proArr(s));
					TodoRoutes.fillTodo(s, sales, info);
					return StubServer.ok(info);
				}
			}
			return StubServer.fail(StubServer.FAILED, "账号不存在");
		};
		s.route("/sales/salesLogin", login);
		s.route("/sys/uploadFile", req -> StubServer.ok(req.files));
		// the dictionaries of every project, keyed by pro_code
		s.route("/sys/getSysDictNew", req -> StubServer.ok(s.db.getAsJsonObject("dict")));

		// the agent's profile: any of sex, headpic, name; a name may not be empty
		s.route("/sales/editsalesInfo", req -> {
			JsonObject sales = s.sales(req);
			if (sales == null) {
				return StubServer.fail(StubServer.FAILED, "请重新登录");
			}
			String name = req.str("name");
			if (name != null && name.trim().isEmpty()) {
				return StubServer.fail(StubServer.FAILED, "姓名不能为空");
			}
			for (String key : new String[] { "sex", "headpic", "name" }) {
				if (req.str(key) != null) {
					sales.addProperty(key, key.equals("name") ? name.trim() : req.str(key));
				}
			}
			return StubServer.ok(null);
		});
		s.route("/sales/modfiPwd", req -> {
			JsonObject sales = s.sales(req);
			String pwd = req.str("newpwd");
			if (sales == null) {
				return StubServer.fail(StubServer.FAILED, "请重新登录");
			}
			if (pwd == null || pwd.isEmpty()) {
				return StubServer.fail(StubServer.FAILED, "新密码不能为空");
			}
			if (!sales.get("pwd").getAsString().equals(req.str("oldpwd"))) {
				return StubServer.fail(StubServer.FAILED, "原始密码不正确");
			}
			sales.addProperty("pwd", pwd);
			return StubServer.ok(null);
		});

		// goals per project: {day,week,month,quarter,year}_{amount,number}; the month ones are also
		// the month_target_* that log in reports
		s.route("/sys/getSalesTarget", req -> {
			JsonObject sales = s.sales(req);
			if (sales == null) {
				return StubServer.fail(StubServer.FAILED, "请重新登录");
			}
			return StubServer.ok(target(sales, req.str("pro_code")));
		});
		s.route("/sys/setSalesTarget", req -> {
			JsonObject sales = s.sales(req);
			if (sales == null) {
				return StubServer.fail(StubServer.FAILED, "请重新登录");
			}
			JsonObject target = new JsonObject();
			String str = req.str("str");
			for (String item : str == null ? new String[0] : str.split(",")) {
				String[] parts = item.split(":");
				if (parts.length != 3 || !java.util.Arrays.asList(PERIODS).contains(parts[0])) {
					return StubServer.fail(StubServer.FAILED, "目标格式错误");
				}
				try {
					target.addProperty(parts[0] + "_amount", Double.parseDouble(parts[1]));
					target.addProperty(parts[0] + "_number", Double.parseDouble(parts[2]));
				} catch (NumberFormatException e) {
					return StubServer.fail(StubServer.FAILED, "目标格式错误");
				}
			}
			if (target.size() != PERIODS.length * 2) {
				return StubServer.fail(StubServer.FAILED, "目标不完整");
			}
			if (!sales.has("targets")) {
				sales.add("targets", new JsonObject());
			}
			sales.getAsJsonObject("targets").add(req.str("pro_code"), target);
			sales.add("month_target_amount", target.get("month_amount"));
			sales.add("month_target_number", target.get("month_number"));
			return StubServer.ok(null);
		});

		// the newest version the server offers; the app compares it with its own
		s.route("/sys/checkVersion", req -> {
			JsonObject version = s.db.getAsJsonObject("app_version").deepCopy();
			version.addProperty("up_url", s.base + version.get("up_url").getAsString());
			return StubServer.ok(version);
		});
		s.route("/sys/ask", req -> s.db.get("sale_qa").getAsString());

		// 通讯录: the agent's customers of the project, to save into the phone
		s.route("/user/getUserTxlList", req -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : customers(s)) {
				if (c.get("sales_phone").getAsString().equals(req.phone())
						&& c.get("pro_code").getAsString().equals(req.str("pro_code"))) {
					JsonObject item = new JsonObject();
					for (String key : new String[] { "name", "phone", "headpic" }) {
						item.add(key, c.get(key));
					}
					out.add(item);
				}
			}
			return StubServer.ok(out);
		});
		// phone contacts imported as the agent's customers; a phone already a customer of the
		// project is skipped
		s.route("/user/addMatchUser", req -> {
			JsonObject sales = s.sales(req);
			if (sales == null) {
				return StubServer.fail(StubServer.FAILED, "请重新登录");
			}
			String proCode = req.str("pro_code");
			JsonArray contacts = new Gson().fromJson(req.str("json"), JsonArray.class);
			int added = 0;
			for (JsonElement e : contacts == null ? new JsonArray() : contacts) {
				String phone = e.getAsJsonObject().get("phone").getAsString().replaceAll("[^0-9]", "");
				if (!phone.isEmpty() && CustomerRoutes.byPhone(s, proCode, phone) == null) {
					s.db.getAsJsonArray("customers").add(customer(s, sales, proCode,
							e.getAsJsonObject().get("name").getAsString(), phone));
					added++;
				}
			}
			JsonObject res = StubServer.ok(null);
			res.addProperty("msg", "成功导入" + added + "位客户");
			return res;
		});
	}

	private static JsonObject target(JsonObject sales, String proCode) {
		JsonObject targets = sales.getAsJsonObject("targets");
		if (targets != null && targets.has(proCode)) {
			return targets.getAsJsonObject(proCode);
		}
		JsonObject target = new JsonObject();
		for (String p : PERIODS) {
			target.addProperty(p + "_amount", 0);
			target.addProperty(p + "_number", 0);
		}
		target.add("month_amount", sales.get("month_target_amount"));
		target.add("month_number", sales.get("month_target_number"));
		return target;
	}

	private static java.util.List<JsonObject> customers(StubServer s) {
		java.util.List<JsonObject> list = new java.util.ArrayList<JsonObject>();
		if (!s.db.has("customers")) {
			s.db.add("customers", new JsonArray());
		}
		for (JsonElement e : s.db.getAsJsonArray("customers")) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** a new customer of the agent, with the fields the customer screens read */
	private static JsonObject customer(StubServer s, JsonObject sales, String proCode, String name, String phone) {
		JsonObject c = new JsonObject();
		c.addProperty("id", "C" + s.newId());
		c.addProperty("pro_code", proCode);
		JsonObject project = s.db.getAsJsonObject("projects").getAsJsonObject(proCode);
		c.addProperty("pro_name", project == null ? "" : project.get("name").getAsString());
		c.addProperty("name", name);
		c.addProperty("phone", phone);
		for (String key : new String[] { "sex", "age", "headpic", "m_9", "m_11", "house_class", "days", "zl_info",
				"agent_code", "agent_code_name", "yuyue_text" }) {
			c.addProperty(key, "");
		}
		c.addProperty("sales_phone", sales.get("phone").getAsString());
		c.addProperty("sales_name", sales.get("name").getAsString());
		c.addProperty("op", "4");
		c.addProperty("user_state", "未到访");
		c.addProperty("m_13", "0");
		c.addProperty("addsource", "1");
		c.addProperty("alloc_flag", "1");
		c.addProperty("see_flag", "0");
		c.addProperty("yuyue_date", "0");
		c.addProperty("yuqi_days", 0);
		c.addProperty("created", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
		c.addProperty("zl_per", "0");
		c.addProperty("zl_view", "0项(已收0项)");
		c.add("love", new JsonArray());
		c.add("comms", new JsonArray());
		return c;
	}
}
