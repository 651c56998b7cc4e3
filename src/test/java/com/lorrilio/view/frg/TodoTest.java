package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.bean.CustomerInfo;
import com.lorrilio.view.act.MultiCustomerAct;
import com.norlanix.sale.R;

import org.junit.Test;

/** 待办 tab: reminders, achievements, their lists */
public class TodoTest extends AppTestBase {

	static TodoFrg todo(Activity main) {
		waitUntil(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("待办") != null);
		TodoFrg f = (TodoFrg) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("待办");
		waitUntil(() -> f.getView() != null);
		return f;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String uniquePhone() {
		return "136" + String.valueOf(System.nanoTime()).substring(0, 8);
	}

	static Fragment shownTab(Activity act) {
		String tag = ((FragmentTabHost) act.findViewById(android.R.id.tabhost)).getCurrentTabTag();
		waitUntil(() -> ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag) != null
				&& ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** every row of the shown tab, pulling up for the next page while pages come full */
	static ListView loadAll(Activity act) {
		MultiCustomerFrg tab = (MultiCustomerFrg) shownTab(act);
		ListView list = (ListView) tab.getView().findViewById(R.id.list_lv);
		waitUntil(() -> list.getAdapter().getCount() > 0 || tab.getView().findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		while (list.getAdapter().getCount() > 0 && list.getAdapter().getCount() % 20 == 0) {
			final int before = list.getAdapter().getCount();
			tab.onFooterRefresh(null);
			try {
				waitUntil(() -> list.getAdapter().getCount() > before);
			} catch (AssertionError e) {
				break;
			}
		}
		return list;
	}

	/** job 1: 待跟进 opens MultiCustomerAct; its two tabs together list as many customers as the count says */
	@Test
	public void reminderCountOpensItsCustomers() {
		JsonObject c = new JsonObject();
		c.addProperty("name", "池中客户");
		c.addProperty("phone", uniquePhone());
		c.addProperty("pro_code", "P001");
		c.addProperty("alloc_flag", "2");
		assertEquals(100000, post("/user/addOneUser", c).get("code").getAsInt());
		Activity main = login();
		TodoFrg todo = todo(main);
		waitUntil(() -> !text(todo.getView(), R.id.dai_gen_jin_tv).isEmpty());
		int count = Integer.parseInt(text(todo.getView(), R.id.dai_gen_jin_tv));
		todo.getView().findViewById(R.id.dai_gen_jin_layout).performClick();
		assertEquals(MultiCustomerAct.DGJ_CUS, shadowOf(main).peekNextStartedActivity().getIntExtra("type", 0));
		Activity act = next(main);
		int assigned = loadAll(act).getAdapter().getCount();
		((View) act.findViewById(R.id.bar_layout)).findViewWithTag(1).performClick();
		ListView pool = loadAll(act);
		int n = pool.getAdapter().getCount();
		assertEquals("池中客户", ((CustomerInfo) pool.getAdapter().getItem(n - 1)).name);
		assertEquals(count, assigned + n);
	}
}
