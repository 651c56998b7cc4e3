package com.lorrilio.stub;

import static com.lorrilio.stub.CustomerRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in server routes: 楼盘.
 */
class HouseRoutes {

	private static final int MAX_INTENT = 3;
	private static final String[] RANKS = {"第一意向", "第二意向", "第三意向"};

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
		s.route("/house/getWillHouseListNew", req -> StubServer.ok(willHouses(s, req.str("pro_code"))));
		// the customers of one house, one group per intent rank that has any
		s.route("/house/getIntentHouseDetail", req -> {
			JsonArray info = new JsonArray();
			for (int rank = 0; rank < MAX_INTENT; rank++) {
				JsonArray lists = new JsonArray();
				for (JsonObject c : intentsOf(s, req.str("house_id"), rank)) {
					JsonObject o = c.deepCopy();
					o.remove("houses");
					lists.add(o);
				}
				if (lists.size() > 0) {
					JsonObject group = new JsonObject();
					group.addProperty("num", RANKS[rank]);
					group.add("lists", lists);
					info.add(group);
				}
			}
			return StubServer.ok(info);
		});
		// one customer's intent houses, in rank order
		s.route("/house/getUserIntentHouse", req -> {
			JsonArray info = new JsonArray();
			for (JsonElement e : s.db.getAsJsonArray("intents")) {
				if (str(e.getAsJsonObject(), "user_id").equals(req.str("user_id"))) {
					for (JsonElement id : e.getAsJsonObject().getAsJsonArray("houses")) {
						JsonObject h = house(s, id.getAsString());
						JsonObject o = new JsonObject();
						o.addProperty("house_id", id.getAsString());
						o.addProperty("house_name", h == null ? "" : str(h, "house_fulname"));
						info.add(o);
					}
				}
			}
			return StubServer.ok(info);
		});
	}

	/** the intent grid: per unit, floors from the top, each room in the column of its number */
	private static JsonArray willHouses(StubServer s, String pro_code) {
		TreeMap<String, List<JsonObject>> units = new TreeMap<String, List<JsonObject>>();
		for (JsonObject h : houses(s, pro_code)) {
			units.computeIfAbsent(str(h, "group_code") + str(h, "building_code") + str(h, "unit_code"),
					k -> new ArrayList<JsonObject>()).add(h);
		}
		JsonArray info = new JsonArray();
		for (String name : units.keySet()) {
			TreeSet<String> columns = new TreeSet<String>();
			TreeMap<Integer, JsonArray> floors = new TreeMap<Integer, JsonArray>(Comparator.reverseOrder());
			for (JsonObject h : units.get(name)) {
				columns.add(column(h));
			}
			List<String> cols = new ArrayList<String>(columns);
			for (JsonObject h : units.get(name)) {
				JsonObject room = new JsonObject();
				room.addProperty("x", cols.indexOf(column(h)));
				room.addProperty("roomCode", str(h, "room_code"));
				room.addProperty("roomIndex", cols.indexOf(column(h)) + 1);
				room.addProperty("houseId", str(h, "id"));
				JsonArray total = new JsonArray();
				for (int rank = 0; rank < MAX_INTENT; rank++) {
					total.add(intentsOf(s, str(h, "id"), rank).size());
				}
				room.add("intentTotal", total);
				floors.computeIfAbsent(h.get("floor_code").getAsInt(), k -> new JsonArray()).add(room);
			}
			JsonObject unit = new JsonObject();
			unit.addProperty("unitName", name);
			unit.addProperty("roomCount", cols.size());
			JsonArray floorArr = new JsonArray();
			for (Integer f : floors.keySet()) {
				JsonObject floor = new JsonObject();
				floor.addProperty("floorIndex", f);
				floor.add("roomInfos", floors.get(f));
				floorArr.add(floor);
			}
			unit.add("floors", floorArr);
			info.add(unit);
		}
		return info;
	}

	/** a room's column: its number without the floor, "1203" -> "03" */
	private static String column(JsonObject h) {
		String room = str(h, "room_code");
		return room.length() > 2 ? room.substring(room.length() - 2) : room;
	}

	/** the customers whose intent of the given rank (0 = first) is this house */
	private static List<JsonObject> intentsOf(StubServer s, String houseId, int rank) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.db.getAsJsonArray("intents")) {
			JsonArray ranked = e.getAsJsonObject().getAsJsonArray("houses");
			if (rank < ranked.size() && ranked.get(rank).getAsString().equals(houseId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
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
}
