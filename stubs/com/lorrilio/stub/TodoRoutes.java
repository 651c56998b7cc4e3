package com.lorrilio.stub;

import static com.lorrilio.stub.CustomerRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server routes: 待办和消息.
 *
 * The to-do data and the lists behind it are worked out from what the server holds, by one set of
 * rules, so a count and its list always agree:
 * - reminders (CUS_LIST ops): 预约待访 = an appointment (yuyue_date) from today on inside the window (tag
 *   "2" this week, else this year): op 1 新增 added inside the window and not yet visited, op 2 新访 added
 *   before it and not yet visited, op 3 再访 visited before; 待跟进 = no record yet, op 14 assigned by the
 *   manager (alloc_flag 1), op 15 grabbed from the pool (alloc_flag 2); 逾期 = last record (or the entry
 *   date) more than 7 days ago, op 13 still 未到访/意向/认筹, op 19 认购 and not signed.
 * - achievements per period: 录入 = customers entered (created), 新客户 = first visit in the period, 老客户 =
 *   a visit in the period after an earlier first one; deals by their last change (uptime, as TRANS_LIST
 *   lists them), 认购 (tran_type 3) and 签约 (4).
 */
class TodoRoutes {

	static final List<String> REMIND_OPS = Arrays.asList("1", "2", "3", "14", "15", "13", "19");
	static final int OVERDUE_DAYS = 7;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	static void register(final StubServer s) {
		s.route("/sales/getYejiUserList", req -> {
			String phone = req.phone();
			LocalDate from = periodStart(req.str("time_type"));
			String addsource = req.str("addsource");
			JsonArray list = new JsonArray();
			for (JsonObject c : customers(s, phone, req.str("pro_code"))) {
				boolean in;
				if ("reg".equals(req.str("seach_type"))) {
					in = !created(c).isBefore(from) && (addsource == null || addsource.equals(str(c, "addsource")));
				} else {
					in = "new".equals(req.str("seach_type")) ? isNew(c, from) : isOld(c, from);
				}
				if (in) {
					list.add(row(s, c, phone, 0));
				}
			}
			return StubServer.ok(page(list, req));
		});
		s.route("/sys/synNotifyNew", req -> {
			String key = req.str("key");
			JsonArray list = new JsonArray();
			for (JsonElement e : array(s, "notifications")) {
				JsonObject n = e.getAsJsonObject();
				if (key == null || key.equals(str(n, "key"))) {
					JsonObject m = n.deepCopy();
					if (str(m, "voice").startsWith("/")) {
						m.addProperty("voice", s.base + str(m, "voice"));
					}
					if (str(m, "pic").startsWith("/")) {
						m.addProperty("pic", s.base + str(m, "pic").replace(",/", "," + s.base + "/"));
					}
					list.add(m);
				}
			}
			List<JsonElement> sorted = new ArrayList<JsonElement>();
			list.forEach(sorted::add);
			sorted.sort((a, b) -> Long.compare(num(b.getAsJsonObject(), "id"), num(a.getAsJsonObject(), "id")));
			JsonArray newest = new JsonArray();
			sorted.forEach(newest::add);
			return StubServer.ok(page(newest, req));
		});
		// the voice clips of the seeded notifications
		for (JsonElement e : array(s, "notifications")) {
			final String voice = str(e.getAsJsonObject(), "voice");
			if (voice.startsWith("/")) {
				s.route(voice, req -> "#!AMR\n");
			}
		}
		// CUS_LIST answers the reminder ops by the rules the counts use; other ops go to the route
		// registered before this one (customers).
		final StubServer.Route before = s.route("/user/getCuslist");
		s.route("/user/getCuslist", req -> {
			String op = req.str("op");
			if (!REMIND_OPS.contains(op)) {
				return before.handle(req);
			}
			JsonArray list = new JsonArray();
			for (JsonObject c : customers(s, req.phone(), req.str("pro_code"))) {
				if (op.equals(remindOp(c, req.str("tag")))) {
					list.add(row(s, c, req.phone(), overdue(c)));
				}
			}
			return StubServer.ok(page(list, req));
		});
	}

	/** the to-do data that log in answers with */
	static void fillTodo(StubServer s, JsonObject sales, JsonObject info) {
		String phone = str(sales, "phone");
		JsonObject target = new JsonObject();
		JsonObject dingShi = sort("预约待访");
		JsonObject daiGenJin = sort("待跟进");
		JsonObject yuQi = sort("逾期");
		JsonObject keHuChi = sort("客户池");
		JsonObject yeji = new JsonObject();
		String[] periods = { "day", "week", "month", "quarter", "year" };
		String[] codes = { "d", "w", "m", "q", "y" };
		for (int i = 0; i < periods.length; i++) {
			JsonObject time = new JsonObject();
			time.add("rec_user", info("录入客户"));
			time.add("new_user", info("新客户"));
			time.add("old_user", info("老客户"));
			time.add("trans", info("交易"));
			yeji.add(periods[i], time);
		}
		for (String pro : s.db.getAsJsonObject("projects").keySet()) {
			String proName = str(s.db.getAsJsonObject("projects").getAsJsonObject(pro), "name");
			JsonObject t = new JsonObject();
			JsonObject set = sales.has("targets") ? sales.getAsJsonObject("targets").getAsJsonObject(pro) : null;
			t.addProperty("month_target_number", set != null ? set.get("month_number").getAsDouble() : sales.get("month_target_number").getAsDouble());
			t.addProperty("month_target_amount", set != null ? set.get("month_amount").getAsDouble() : sales.get("month_target_amount").getAsDouble());
			target.add(pro, t);
			List<JsonObject> mine = customers(s, phone, pro);
			for (JsonObject c : mine) {
				String op = remindOp(c, "2");
				if (op != null) {
					JsonObject sort = op.equals("1") || op.equals("2") || op.equals("3") ? dingShi : op.equals("14") || op.equals("15") ? daiGenJin : yuQi;
					add(sort, pro, proName, op, opName(op));
				}
			}
			for (JsonElement e : array(s, "customers")) {
				JsonObject c = e.getAsJsonObject();
				if (pro.equals(str(c, "pro_code")) && str(c, "sales_phone").isEmpty()) {
					add(keHuChi, pro, proName, null, null);
				}
			}
			for (int i = 0; i < periods.length; i++) {
				JsonObject time = yeji.getAsJsonObject(periods[i]);
				LocalDate from = periodStart(codes[i]);
				for (JsonObject c : mine) {
					if (!created(c).isBefore(from)) {
						String src = str(c, "addsource");
						add(time.getAsJsonObject("rec_user"), pro, proName, src, dictName(s, pro, "addsource", src));
					}
					if (isNew(c, from)) {
						add(time.getAsJsonObject("new_user"), pro, proName, null, null);
					}
					if (isOld(c, from)) {
						add(time.getAsJsonObject("old_user"), pro, proName, null, null);
					}
				}
				JsonObject trans = time.getAsJsonObject("trans");
				JsonObject tran = new JsonObject();
				tran.addProperty("name", proName);
				for (String k : new String[] { "renchou", "rengou", "qianyue", "huikuan" }) {
					tran.addProperty(k + "_number", 0);
					tran.addProperty(k + "_amount", 0);
				}
				for (JsonElement e : array(s, "deals")) {
					JsonObject d = e.getAsJsonObject();
					String stage = "3".equals(str(d, "tran_type")) ? "rengou" : "4".equals(str(d, "tran_type")) ? "qianyue" : null;
					if (stage != null && phone.equals(str(d, "sales_phone")) && pro.equals(str(d, "pro_code"))
							&& !day(num(d, "uptime")).isBefore(from)) {
						tran.addProperty(stage + "_number", tran.get(stage + "_number").getAsDouble() + 1);
						tran.addProperty(stage + "_amount", tran.get(stage + "_amount").getAsDouble() + d.get("ht_amount").getAsDouble());
						trans.addProperty("cnt", trans.get("cnt").getAsInt() + 1);
					}
				}
				trans.getAsJsonObject("data").add(pro, tran);
			}
		}
		info.add("target", target);
		JsonObject tixing = new JsonObject();
		tixing.add("ding_shi", dingShi);
		tixing.add("dai_gen_jin", daiGenJin);
		tixing.add("yu_qi", yuQi);
		tixing.add("ke_hu_chi", keHuChi);
		info.add("tixing", tixing);
		info.add("yeji", yeji);
	}

	/** the reminder op a customer falls under, or null */
	static String remindOp(JsonObject c, String tag) {
		LocalDate today = LocalDate.now();
		LocalDate from = "2".equals(tag) ? today.with(DayOfWeek.MONDAY) : today.withDayOfYear(1);
		LocalDate to = "2".equals(tag) ? today.with(DayOfWeek.SUNDAY) : today.withDayOfYear(today.lengthOfYear());
		JsonArray comms = c.has("comms") ? c.getAsJsonArray("comms") : new JsonArray();
		boolean visited = firstVisit(c) != null;
		String yuyue = str(c, "yuyue_date");
		if (yuyue.length() == 8) {
			LocalDate date = LocalDate.parse(yuyue, DAY);
			if (!date.isBefore(today) && !date.isAfter(to)) {
				return visited ? "3" : created(c).isBefore(from) ? "2" : "1";
			}
		}
		if (comms.size() == 0 && ("1".equals(str(c, "alloc_flag")) || "2".equals(str(c, "alloc_flag")))) {
			return "1".equals(str(c, "alloc_flag")) ? "14" : "15";
		}
		if (overdue(c) > 0) {
			String op = str(c, "op");
			return op.equals("4") || op.equals("5") || op.equals("6") ? "13" : op.equals("7") ? "19" : null;
		}
		return null;
	}

	/** days past the 7 allowed since the last record (or the entry date) */
	static int overdue(JsonObject c) {
		LocalDate last = created(c);
		if (c.has("comms")) {
			for (JsonElement e : c.getAsJsonArray("comms")) {
				LocalDate d = day(num(e.getAsJsonObject(), "start_time"));
				last = d.isAfter(last) ? d : last;
			}
		}
		long days = LocalDate.now().toEpochDay() - last.toEpochDay() - OVERDUE_DAYS;
		return days > 0 ? (int) days : 0;
	}

	static boolean isNew(JsonObject c, LocalDate from) {
		LocalDate first = firstVisit(c);
		return first != null && !first.isBefore(from);
	}

	static boolean isOld(JsonObject c, LocalDate from) {
		LocalDate first = firstVisit(c);
		if (first == null || !first.isBefore(from)) {
			return false;
		}
		for (JsonElement e : c.getAsJsonArray("comms")) {
			JsonObject m = e.getAsJsonObject();
			if ("2".equals(str(m, "comm_class")) && !day(num(m, "start_time")).isBefore(from)) {
				return true;
			}
		}
		return false;
	}

	static LocalDate firstVisit(JsonObject c) {
		LocalDate first = null;
		if (c.has("comms")) {
			for (JsonElement e : c.getAsJsonArray("comms")) {
				JsonObject m = e.getAsJsonObject();
				LocalDate d = day(num(m, "start_time"));
				if ("2".equals(str(m, "comm_class")) && (first == null || d.isBefore(first))) {
					first = d;
				}
			}
		}
		return first;
	}

	/** d today, w this week, m this month, q this quarter, anything else this year */
	static LocalDate periodStart(String type) {
		LocalDate today = LocalDate.now();
		if ("d".equals(type)) {
			return today;
		} else if ("w".equals(type)) {
			return today.with(DayOfWeek.MONDAY);
		} else if ("m".equals(type)) {
			return today.withDayOfMonth(1);
		} else if ("q".equals(type)) {
			return today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
		}
		return today.withDayOfYear(1);
	}

	/** the agent's customers of a project */
	static List<JsonObject> customers(StubServer s, String phone, String pro) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array(s, "customers")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "sales_phone").equals(phone) && (pro == null || pro.equals(str(c, "pro_code")))) {
				list.add(c);
			}
		}
		return list;
	}

	static JsonObject row(StubServer s, JsonObject c, String phone, int overdue) {
		JsonObject r = CustomerRoutes.info(s, c, phone);
		r.addProperty("yuqi_days", overdue);
		return r;
	}

	static JsonArray page(JsonArray list, StubServer.Request req) {
		int start = req.num("start", 0);
		int count = req.num("count", 20);
		JsonArray page = new JsonArray();
		for (int i = start; i < list.size() && i < start + count; i++) {
			page.add(list.get(i));
		}
		return page;
	}

	static JsonObject sort(String name) {
		return info(name);
	}

	static JsonObject info(String name) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.addProperty("cnt", 0);
		o.add("data", new JsonObject());
		return o;
	}

	/** counts one into a total, its project and, when key is given, the key under the project */
	static void add(JsonObject total, String pro, String proName, String key, String keyName) {
		total.addProperty("cnt", total.get("cnt").getAsInt() + 1);
		JsonObject data = total.getAsJsonObject("data");
		if (!data.has(pro)) {
			JsonObject p = info(proName);
			data.add(pro, p);
		}
		JsonObject p = data.getAsJsonObject(pro);
		p.addProperty("cnt", p.get("cnt").getAsInt() + 1);
		if (key != null) {
			if (!p.getAsJsonObject("data").has(key)) {
				JsonObject k = info(keyName);
				k.remove("data");
				k.addProperty("type", key);
				p.getAsJsonObject("data").add(key, k);
			}
			JsonObject k = p.getAsJsonObject("data").getAsJsonObject(key);
			k.addProperty("cnt", k.get("cnt").getAsInt() + 1);
		}
	}

	static String opName(String op) {
		switch (op) {
		case "1":
			return "新增";
		case "2":
			return "新访";
		case "3":
			return "再访";
		case "14":
			return "经理分配";
		case "15":
			return "客户池抢入";
		case "13":
			return "跟进";
		default:
			return "签约";
		}
	}

	/** a label from the project's dictionary (dict, its pro_dict_new included), else the key */
	static String dictName(StubServer s, String pro, String dict, String key) {
		JsonElement d = s.db.has("dict") ? s.db.getAsJsonObject("dict").get(pro) : null;
		JsonElement v = d == null ? null : find(d, dict);
		JsonElement name = v == null ? null : v.getAsJsonObject().getAsJsonObject("value").get(key);
		return name == null ? key : name.isJsonObject() ? str(name.getAsJsonObject(), "name") : name.getAsString();
	}

	static JsonElement find(JsonElement e, String dict) {
		if (e.isJsonObject()) {
			JsonElement v = e.getAsJsonObject().get(dict);
			if (v != null && v.isJsonObject() && v.getAsJsonObject().has("value")) {
				return v;
			}
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				JsonElement found = find(m.getValue(), dict);
				if (found != null) {
					return found;
				}
			}
		} else if (e.isJsonArray()) {
			for (JsonElement m : e.getAsJsonArray()) {
				JsonElement found = find(m, dict);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static LocalDate created(JsonObject c) {
		String d = str(c, "created");
		return d.length() == 8 ? LocalDate.parse(d, DAY) : LocalDate.now();
	}

	static LocalDate day(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static JsonArray array(StubServer s, String key) {
		return s.db.has(key) ? s.db.getAsJsonArray(key) : new JsonArray();
	}

	static long num(JsonObject o, String key) {
		try {
			return (long) Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
