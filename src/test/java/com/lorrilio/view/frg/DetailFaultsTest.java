package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlanix.sale.R;

import org.junit.Test;

/**
 * The rules the detail's jobs rest on: empty records refused, a cancelled reminder sent as "0",
 * completion following the received documents.
 */
public class DetailFaultsTest extends DetailTestBase {

	@Test
	public void emptyRecordIsRefused() {
		Activity detail = openDetail("D007");
		click(detail, R.id.visit_tv);
		Activity visits = open(detail);
		click(visits, R.id.right_image);
		Activity add = open(visits);
		click(add, R.id.right_tv);
		assertEquals("请设置备注信息", toast());
		assertFalse(add.isFinishing());

		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.visit_layout);
		waitUntil(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		Activity edit = open(detail);
		type(edit, R.id.msg_et, "");
		click(edit, R.id.right_tv);
		assertEquals("请设置备注信息", toast());
		assertFalse(edit.isFinishing());
		assertEquals(1, records("D007").size());
		assertEquals("旧记录", records("D007").get(0).getAsJsonObject().get("context").getAsString());
	}

	@Test
	public void cancelledReminderIsSentAsZero() {
		Activity detail = openDetail("D007");
		assertTrue(text(detail, R.id.ding_shi_tv).contains("12月30日 电话确认"));
		click(detail, R.id.ding_shi_tv);
		Activity remind = open(detail);
		assertEquals("12月30日", text(remind, R.id.level_tv));
		click(remind, R.id.cancel_tv);
		waitUntil(remind::isFinishing);
		assertEquals("0", customer("D007").get("yuyue_date").getAsString());
		assertEquals("", customer("D007").get("yuyue_text").getAsString());
		back(detail, remind);
		assertTrue(text(detail, R.id.ding_shi_tv).contains("未设置"));
	}

	@Test
	public void unmarkedDocumentLowersCompletion() {
		Activity detail = openDetail("D001");
		click(detail, R.id.file_list_tv);
		Activity files = open(detail);
		ListView lv = (ListView) files.findViewById(R.id.list_lv);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		click(files, R.id.right_tv);
		waitUntil(files::isFinishing);
		assertEquals("0", customer("D001").get("zl_per").getAsString());
		assertEquals("2项(已收0项)", customer("D001").get("zl_view").getAsString());
		back(detail, files);
		assertEquals("0", returned(detail).zl_per);
	}
}
