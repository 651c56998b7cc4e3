package com.lorrilio.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes: log in, uploads, the agent's own settings.
 */
class AccountRoutes {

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
					info.add("sales_info", salesInfo);
					info.add("pro_list", s.db.getAsJsonObject("projects"));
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
	}
}
