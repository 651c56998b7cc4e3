package com.lorrilio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

/**
 * Stand-in server routes: 客户详情. Works on the customers of db.customers (stubs/seed/customers.json):
 * their fields, their records ("comms"), reminder (yuyue_date/yuyue_text) and documents (zl_info,
 * zl_per, zl_view); each project's document names are in db.zl_dict (stubs/seed/detail.json).
 */
class DetailRoutes {

	static void register(final StubServer s) {
		s.route("/user/getUserAllInfo", req -> {
			JsonObject c = customer(s, req.str("user_id"));
			if (c == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			JsonObject info = new JsonObject();
			for (Entry<String, JsonElement> e : c.entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					info.addProperty(e.getKey(), e.getValue().getAsString());
				}
			}
			info.addProperty("wsd", CustomerRoutes.wsd(s, c));
			info.addProperty("is_love", c.has("love") && c.getAsJsonArray("love").contains(new JsonPrimitive(String.valueOf(req.phone()))) ? "1" : "0");
			return StubServer.ok(info);
		});
		s.route("/user/editUserInfo", req -> {
			JsonObject c = customer(s, req.str("user_id"));
			if (c == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			for (Entry<String, JsonElement> e : req.body.entrySet()) {
				String k = e.getKey();
				if (e.getValue().isJsonPrimitive() && !k.equals("user_id") && !k.equals("id") && !k.equals("pro_code")) {
					c.addProperty(k, e.getValue().getAsString());
				}
			}
			return StubServer.ok(null);
		});
		s.route("/user/setUserYuyueDate", req -> {
			JsonObject c = customer(s, req.str("user_id"));
			String date = req.str("yuyue_date");
			if (c == null || date == null || !(date.equals("0") || date.matches("\\d{8}"))) {
				return StubServer.fail(StubServer.FAILED, c == null ? "客户不存在" : "日期有误");
			}
			c.addProperty("yuyue_date", date);
			c.addProperty("yuyue_text", date.equals("0") || req.str("yuyue_text") == null ? "" : req.str("yuyue_text"));
			return StubServer.ok(null);
		});
		s.route("/comm/getUserFollowList", req -> {
			JsonObject c = customer(s, req.str("user_id"));
			if (c == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			List<JsonElement> list = new ArrayList<JsonElement>();
			for (JsonElement e : comms(c)) {
				list.add(e);
			}
			list.sort((a, b) -> Long.compare(time(b), time(a)));
			JsonArray info = new JsonArray();
			list.forEach(info::add);
			return StubServer.ok(info);
		});
		s.route("/comm/addUserHuiFangRec", req -> addComm(s, req, "1"));
		s.route("/comm/addUserDaoFangRec", req -> addComm(s, req, "2"));
		s.route("/comm/editCommRemark", req -> {
			for (JsonElement e : s.db.getAsJsonArray("customers")) {
				for (JsonElement m : comms(e.getAsJsonObject())) {
					JsonObject comm = m.getAsJsonObject();
					if (comm.get("id").getAsString().equals(req.str("comm_id"))) {
						comm.addProperty("context", req.str("remark") == null ? "" : req.str("remark"));
						comm.addProperty("url", req.str("url") == null ? "" : req.str("url"));
						return StubServer.ok(null);
					}
				}
			}
			return StubServer.fail(StubServer.FAILED, "记录不存在");
		});
		s.route("/user/getUserZl", req -> {
			JsonObject dict = s.db.getAsJsonObject("zl_dict");
			String proCode = req.str("pro_code");
			if (dict == null || proCode == null || !dict.has(proCode)) {
				return StubServer.fail(StubServer.FAILED, "没有资料项");
			}
			return StubServer.ok(dict.get(proCode));
		});
		s.route("/user/setUserZl", req -> {
			JsonObject c = customer(s, req.str("user_id"));
			if (c == null || req.str("json") == null) {
				return StubServer.fail(StubServer.FAILED, "客户不存在");
			}
			JsonArray files = JsonParser.parseString(req.str("json")).getAsJsonArray();
			int yes = 0;
			for (JsonElement e : files) {
				if ("yes".equals(e.getAsJsonObject().get("value").getAsString())) {
					yes++;
				}
			}
			c.addProperty("zl_info", req.str("json"));
			c.addProperty("zl_per", String.valueOf(files.size() == 0 ? 0 : Math.round(100.0 * yes / files.size())));
			c.addProperty("zl_view", files.size() + "项(已收" + yes + "项)");
			return StubServer.ok(null);
		});
	}

	private static JsonObject addComm(StubServer s, StubServer.Request req, String commClass) {
		JsonObject c = customer(s, req.str("user_id"));
		String context = req.str("context");
		if (c == null || context == null || context.trim().isEmpty()) {
			return StubServer.fail(StubServer.FAILED, c == null ? "客户不存在" : "请填写记录内容");
		}
		JsonObject comm = new JsonObject();
		comm.addProperty("id", s.newId());
		comm.addProperty("comm_class", commClass);
		comm.addProperty("context", context);
		comm.addProperty("url", req.str("url") == null ? "" : req.str("url"));
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		comm.addProperty("start_time", now);
		comm.addProperty("end_time", now);
		if (!c.has("comms")) {
			c.add("comms", new JsonArray());
		}
		c.getAsJsonArray("comms").add(comm);
		// 到访过的客户离开未到访组
		if (commClass.equals("2") && c.has("op") && c.get("op").getAsString().equals("4")) {
			c.addProperty("op", "5");
			c.addProperty("user_state", "意向");
		}
		return StubServer.ok(null);
	}

	private static JsonObject customer(StubServer s, String id) {
		return CustomerRoutes.customer(s, id);
	}

	private static JsonArray comms(JsonObject c) {
		return c.has("comms") ? c.getAsJsonArray("comms") : new JsonArray();
	}

	private static long time(JsonElement comm) {
		try {
			return Long.parseLong(comm.getAsJsonObject().get("start_time").getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
