package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.bean.UserTran;
import com.norlanix.sale.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One test per job of issue 7.
 */
public class DealJobsTest extends DealsTestBase {

	/** job 4: the signing form's documents, chosen from the dictionary and ticked */
	@Test
	public void requiredDocumentsAreChosenAndTicked() {
		Activity main = start();
		TranInfo tran = new Gson().fromJson(subscribe("C012", "孙悦", "H012"), TranInfo.class);
		Activity act = open(main, NeedFileFrg.class, NeedFileFrg.buildBundle(2, tran));
		click(act, R.id.file_list_tv);
		Activity picker = child(act);
		ListView options = (ListView) picker.findViewById(R.id.list_lv);
		shadowOf(options).performItemClick(0);
		shadowOf(options).performItemClick(2);
		click(picker, R.id.right_tv);
		back(act, picker);

		LinearLayout rows = (LinearLayout) act.findViewById(R.id.set_file_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("身份证", ((TextView) rows.getChildAt(0).findViewById(R.id.item_name_tv)).getText().toString());
		assertEquals("收入证明", ((TextView) rows.getChildAt(1).findViewById(R.id.item_name_tv)).getText().toString());
		((CheckBox) rows.getChildAt(0).findViewById(R.id.file_cb)).performClick();
		ArrayList<HashMap<String, String>> files = ((TranInfo) result(act).getSerializableExtra("tran")).file_list;
		assertTrue(files.toString(), files.contains(map("1", "1")) && files.contains(map("3", "0")));
	}

	/** job 5: 本周业绩, the agent's deals of this week, paged */
	@Test
	public void weeklyPerformanceListsThisWeeksDeals() {
		Activity main = start();
		JsonObject deal = subscribe("C013", "胡军", "H013");
		UserTran query = new UserTran();
		query.seach_type = UserTranListFrg.SEARCH_FROM_ALL;
		query.time_type = "2";
		Activity act = open(main, UserTranListFrg.class, UserTranListFrg.buildBundle(query));
		ListView list = (ListView) act.findViewById(R.id.list_lv);
		waitUntil(() -> list.getAdapter().getCount() > 1);

		assertEquals("本周业绩", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
		boolean shown = false;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			TranInfo row = (TranInfo) list.getItemAtPosition(i);
			shown |= row.trans_id.equals(deal.get("trans_id").getAsString()) && row.house_fullname.equals("A区-1幢-1单元-303");
			assertTrue(row.uptime * 1000 >= System.currentTimeMillis() - 7 * 86400000L);
		}
		assertTrue(shown);
	}

	static HashMap<String, String> map(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}
}
