package com.lorrilio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in server routes: 楼盘.
 */
class HouseRoutes {

	static void register(StubServer s) {
		// the structure of a project: groups, "<group>" -> buildings, "<group>_<building>" -> units
		s.route("/house/getHouseFindStruNew", req -> {
			Set<String> seen = new LinkedHashSet<String>();
			JsonArray info = new JsonArray();
			for (JsonObject h : houses(s, req.str("pro_code"))) {
				String g = str(h, "group_code"), b = str(h, "building_code");
				stru(info, seen, "group", "", g);
				stru(info, seen, "building", g, b);
				stru(info, seen, "unit", g + "_" + b, str(h, "unit_code"));
			}
			return StubServer.ok(info);
		});
		// the houses matching the chosen rows ("" = any), one section per unit, by floor then room
		s.route("/house/getHouseGroupList", req -> {
			TreeMap<String, List<JsonObject>> sections = new TreeMap<String, List<JsonObject>>();
			for (JsonObject h : houses(s, req.str("pro_code"))) {
				if (match(req.str("group_code"), h, "group_code") && match(req.str("building_code"), h, "building_code")
						&& match(req.str("unit_code"), h, "unit_code")) {
					String key = str(h, "group_code") + str(h, "building_code") + str(h, "unit_code");
					sections.computeIfAbsent(key, k -> new ArrayList<JsonObject>()).add(h);
				}
			}
			JsonObject info = new JsonObject();
			for (String key : sections.keySet()) {
				List<JsonObject> list = sections.get(key);
				list.sort((a, b) -> a.get("floor_code").getAsInt() != b.get("floor_code").getAsInt()
						? a.get("floor_code").getAsInt() - b.get("floor_code").getAsInt()
						: str(a, "room_code").compareTo(str(b, "room_code")));
				JsonArray arr = new JsonArray();
				for (JsonObject h : list) {
					arr.add(detail(s, h));
				}
				info.add(key, arr);
			}
			return StubServer.ok(info);
		});
		s.route("/house/getHouseDetail", req -> {
			JsonObject h = house(s, req.str("house_id"));
			return h == null ? StubServer.fail(StubServer.FAILED, "房源不存在") : StubServer.ok(detail(s, h));
		});
	}

	/** the projects as login answers them in pro_arr: [{pro_code, pro_name}] */
	static JsonArray proArr(StubServer s) {
		JsonArray arr = new JsonArray();
		for (String code : s.db.getAsJsonObject("projects").keySet()) {
			JsonObject p = new JsonObject();
			p.addProperty("pro_code", code);
			p.addProperty("pro_name", str(s.db.getAsJsonObject("projects").getAsJsonObject(code), "name"));
			arr.add(p);
		}
		return arr;
	}

	/** the houses of a project */
	static List<JsonObject> houses(StubServer s, String pro_code) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.db.getAsJsonArray("houses")) {
			if (str(e.getAsJsonObject(), "pro_code").equals(pro_code)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static JsonObject house(StubServer s, String id) {
		for (JsonElement e : s.db.getAsJsonArray("houses")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** a house as the app reads it: picture names made into addresses on this server */
	private static JsonObject detail(StubServer s, JsonObject h) {
		JsonObject d = h.deepCopy();
		StringBuilder pics = new StringBuilder();
		for (String pic : str(h, "house_pic").split(",")) {
			if (!pic.isEmpty()) {
				pics.append(pics.length() == 0 ? "" : ",").append(s.base).append("/files/").append(pic);
			}
		}
		d.addProperty("house_pic", pics.toString());
		return d;
	}

	private static void stru(JsonArray info, Set<String> seen, String type, String parent, String code) {
		if (seen.add(type + "|" + parent + "|" + code)) {
			JsonObject o = new JsonObject();
			o.addProperty("type", type);
			o.addProperty("parent_code", parent);
			o.addProperty("current_code", code);
			info.add(o);
		}
	}

	private static boolean match(String want, JsonObject h, String key) {
		return want == null || want.isEmpty() || want.equals(str(h, key));
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
