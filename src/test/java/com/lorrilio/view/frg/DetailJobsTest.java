/*
 * Exercises the customer detail screen by driving its screens the way a user would. Each test
 * opens a customer's detail with openDetail, then taps rows and list items and types text. It
 * starts each screen the detail opened with open and hands that screen's result back with back. It
 * then checks both what the detail shows and what the server now holds, read through customer,
 * records or the result the detail returns. Because open always takes the screen the caller
 * started last, every back must pair the caller with the screen open returned for it. Loads and
 * saves finish asynchronously, so checks after them go through waitUntil.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrilio.backgroudTask.DownFile;
import com.lorrilio.bean.Comm;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.TranInfo;
import com.lorrilio.view.widget.tag.CustomerTag;
import com.lorrilio.view.widget.tag.TagCloudView;
import com.norlanix.sale.R;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

/**
 * One test per job of the customer detail, against the stand-in server.
 */
public class DetailJobsTest extends DetailTestBase {

	@Test
	public void detailShowsServerCustomerAndSavesAnEdit() {
		Activity detail = openDetail("D002");
		assertEquals("13977770002", text(detail, R.id.telphone_value_tv));
		// The phone is asserted at once, but this label is polled, so a value that arrives after
		// the name has loaded still passes.
		waitUntil(() -> text(detail, R.id.m_13_tv).equals("重点"));
		assertEquals("女", text(detail, R.id.sex_age_tv));
		assertTrue(text(detail, R.id.ding_shi_tv).contains("12月24日 带家人来看房"));
		// The note row exists only once the customer's records have loaded; until then
		// findViewById returns null and text() would fail.
		waitUntil(() -> detail.findViewById(R.id.item_cus_note_msg) != null);
		assertEquals("到访看了样板间", text(detail, R.id.item_cus_note_msg));

		click(detail, R.id.m_13_layout);
		Activity choose = open(detail);
		ListView lv = (ListView) choose.findViewById(R.id.conditions_lv);
		// Position 0 of the chooser is the choice expected to show as 普通 and to be stored as m_13
		// "0".
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		back(detail, choose);
		waitUntil(() -> text(detail, R.id.m_13_tv).equals("普通"));
		// The edit is checked in two places: the server's copy of the customer and the
		// CustomerInfo the detail hands back to its caller.
		assertEquals("0", customer("D002").get("m_13").getAsString());
		assertEquals("0", returned(detail).m_13);
	}

	@Test
	public void recordsListShowsAnAddedVisit() {
		Activity detail = openDetail("D001");
		click(detail, R.id.visit_tv);
		Activity visits = open(detail);
		ListView lv = (ListView) visits.findViewById(R.id.list_lv);
		// Waiting for the one existing record before adding means that the later count of 2 can
		// only come from the new record.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		click(visits, R.id.right_image);
		Activity add = open(visits);
		click(add, R.id.type_layout);
		Activity choose = open(add);
		ListView types = (ListView) choose.findViewById(R.id.conditions_lv);
		// Position 1 of the type chooser is expected to show as 到访 here and to reach the detail's
		// result as addVisitRecType "2".
		types.performItemClick(types.getChildAt(1), 1, 1);
		back(add, choose);
		assertEquals("到访", text(add, R.id.type_tv));
		type(add, R.id.msg_et, "客户到售楼处看房");
		click(add, R.id.right_tv);
		// Saving is asynchronous, and the add screen finishes only after the save, so the visit
		// list is handed back its result only then.
		waitUntil(add::isFinishing);
		back(visits, add);

		waitUntil(() -> lv.getAdapter().getCount() == 2);
		// The list is newest first, so the record just added is at position 0.
		assertEquals("客户到售楼处看房", ((Comm) lv.getAdapter().getItem(0)).context);
		// A row built through the adapter's getView shows the type label as the list would draw
		// it.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("到访", ((TextView) row.findViewById(R.id.item_note_type)).getText().toString());
		back(detail, visits);
		// The detail sets its result only after the visits screen returns, so the first polls may
		// see null.
		waitUntil(() -> returned(detail) != null && "2".equals(returned(detail).addVisitRecType));
		assertEquals("5", customer("D001").get("op").getAsString());
	}

	@Test
	public void recordRemarkAndVoiceAreSaved() {
		Activity detail = openDetail("D003");
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.visit_layout);
		waitUntil(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		Activity edit = open(detail);
		assertEquals("客户想要三居", text(edit, R.id.msg_et));
		type(edit, R.id.msg_et, "客户想要三居，预算三百万");
		View record = edit.findViewById(R.id.record_btn);
		// Event times of t and t + 2000 make a press held for two seconds on the record button,
		// long enough to keep a clip.
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		// The delete icon becomes visible only once a clip is held, which shows the recording was
		// kept.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_iv).getVisibility());
		click(edit, R.id.right_tv);
		waitUntil(edit::isFinishing);

		// records is newest first, so index 0 is the record that was just edited.
		JsonObject comm = records("D003").get(0).getAsJsonObject();
		assertEquals("客户想要三居，预算三百万", comm.get("context").getAsString());
		// The clip was uploaded, so its url now points under the test host's /files/ path.
		assertTrue(comm.get("url").getAsString().startsWith(System.getProperty("sale.host") + "/files/"));
		back(detail, edit);
		waitUntil(() -> text(detail, R.id.item_cus_note_msg).equals("客户想要三居，预算三百万"));

		// Reopening the same row starts a fresh edit screen, which loads the saved clip's url.
		rows.getChildAt(0).performClick();
		Activity again = open(detail);
		click(again, R.id.voice_v);
		String url = comm.get("url").getAsString();
		// DownFile maps each downloaded url to a local path; the entry appears only once the
		// download ends.
		waitUntil(() -> DownFile.getInstance().voicePathCache.containsKey(url));
		assertTrue(new File(DownFile.getInstance().voicePathCache.get(url)).exists());
	}

	@Test
	public void visitReminderIsSet() {
		Activity detail = openDetail("D004");
		assertTrue(text(detail, R.id.ding_shi_tv).contains("未设置"));
		click(detail, R.id.ding_shi_tv);
		Activity remind = open(detail);
		// Save starts disabled and is expected to enable only after a date is chosen.
		assertFalse(remind.findViewById(R.id.right_tv).isEnabled());
		click(remind, R.id.level_layout);
		Activity date = open(remind);
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2027, 0, 15);
		click(date, R.id.right_tv);
		back(remind, date);
		// The chosen date comes back as month and day, each two digits, followed by 月 and 日.
		assertEquals("01月15日", text(remind, R.id.level_tv));
		type(remind, R.id.msg_et, "约周六看房");
		click(remind, R.id.right_tv);
		waitUntil(remind::isFinishing);

		// The server stores the reminder date as one string of year, month and day digits.
		assertEquals("20270115", customer("D004").get("yuyue_date").getAsString());
		assertEquals("约周六看房", customer("D004").get("yuyue_text").getAsString());
		back(detail, remind);
		assertTrue(text(detail, R.id.ding_shi_tv).contains("01月15日 约周六看房"));
	}

	@Test
	public void tagIsCreatedAndChosen() {
		Activity detail = openDetail("D002");
		click(detail, R.id.customer_tag_tv);
		Activity tags = open(detail);
		click(tags, R.id.add_tag_tv);
		Activity add = open(tags);
		type(add, R.id.tag_et, "学区房");
		click(add, R.id.right_tv);
		back(tags, add);
		TagCloudView all = (TagCloudView) tags.findViewById(R.id.all_tag);
		TagCloudView chosen = (TagCloudView) tags.findViewById(R.id.select_tag);
		// The customer starts with no tags, so the new tag is the only one in the all-tags cloud.
		assertEquals(1, all.getChildCount());
		assertEquals("学区房", ((TextView) all.getChildAt(0).findViewById(R.id.tag_tv)).getText().toString());
		// Tapping a tag in the all-tags cloud adds it to the chosen cloud.
		all.getChildAt(0).performClick();
		assertEquals(1, chosen.getChildCount());
		click(tags, R.id.right_tv);
		// This finish is synchronous, so it is asserted without waitUntil.
		assertTrue(tags.isFinishing());
		// The chosen tags come back as a serializable list under "tags".
		ArrayList<?> returned = (ArrayList<?>) shadowOf(tags).getResultIntent().getSerializableExtra("tags");
		assertEquals("学区房", ((CustomerTag) returned.get(0)).text);
		back(detail, tags);
	}

	@Test
	public void receivedDocumentsChangeCompletion() {
		Activity detail = openDetail("D005");
		// The label shows the total number of documents and, in brackets, how many have been
		// received.
		assertTrue(text(detail, R.id.file_list_tv).contains("2项(已收1项)"));
		click(detail, R.id.file_list_tv);
		Activity files = open(detail);
		ListView lv = (ListView) files.findViewById(R.id.list_lv);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		click(files, R.id.add_layout);
		Activity add = open(files);
		ListView all = (ListView) add.findViewById(R.id.list_lv);
		// Four document kinds are offered; position 2 is added, which takes the list from 2 to 3
		// items.
		assertEquals(4, all.getAdapter().getCount());
		all.performItemClick(null, 2, 2);
		click(add, R.id.right_tv);
		back(files, add);
		assertEquals(3, lv.getAdapter().getCount());
		// Marking items 1 and 2 as received, together with the one already received, gives 3 of 3,
		// which the server records as zl_per "100".
		lv.performItemClick(null, 1, 1);
		lv.performItemClick(null, 2, 2);
		click(files, R.id.right_tv);
		waitUntil(files::isFinishing);

		assertEquals("100", customer("D005").get("zl_per").getAsString());
		back(detail, files);
		assertTrue(text(detail, R.id.file_list_tv).contains("3项(已收3项)"));
		assertEquals("100", returned(detail).zl_per);
	}

	@Test
	public void customersDealsSubscriptionAndQuotes() {
		Activity detail = openDetail("D006");
		click(detail, R.id.tran_btn);
		Activity add = open(detail);
		assertEquals("发起认购", text(add, R.id.tv_title));
		assertEquals("详情己", text(add, R.id.name_et_tv));
		click(add, R.id.house_et_layout);
		// The house picker is not driven; its request code is kept so that a house fetched from
		// the server can be delivered as its result.
		int pick = started(add).requestCode;
		JsonObject body = new JsonObject();
		body.addProperty("house_id", DealsTestBase.freeHouse());
		HouseDetail.Detail house = new Gson().fromJson(post("/house/getHouseDetail", body).get("info"),
				HouseDetail.Detail.class);
		// The delivered extra "house" has the same shape as the picker's result in HousesTest.
		shadowOf(add).callOnActivityResult(pick, Activity.RESULT_OK, new Intent().putExtra("house", house));
		// Each chooser row is set through DealJobsTest.choose with the position given as its last
		// argument.
		DealJobsTest.choose(add, R.id.m_16_et_layout, 0);
		DealJobsTest.choose(add, R.id.m_19_et_layout, 1);
		DealJobsTest.choose(add, R.id.pay_type_et_layout, 1);
		type(add, R.id.amount_et_tv, "20000");
		type(add, R.id.ht_amount_et_tv, "1500000");
		type(add, R.id.remark_et_tv, "详情认购");
		click(add, R.id.add_btn);
		waitUntil(add::isFinishing);
		back(detail, add);

		click(detail, R.id.tran_tv);
		Activity deals = open(detail);
		ListView lv = (ListView) deals.findViewById(R.id.list_lv);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		// The deal list entry must name the house delivered as the picker's result and carry the
		// typed remark.
		assertEquals(house.house_fulname, ((TranInfo) lv.getItemAtPosition(0)).house_fullname);
		assertEquals("详情认购", ((TranInfo) lv.getItemAtPosition(0)).remark);

		JsonObject quote = new JsonObject();
		quote.addProperty("pro_code", "P001");
		quote.addProperty("house_id", body.get("house_id").getAsString());
		quote.addProperty("user_id", "D006");
		quote.addProperty("pay_type", "3");
		quote.addProperty("months", "240");
		// The quote is created on the server directly, so the records screen can only show it
		// after loading it.
		post("/cal/addCalPriceRec", quote);
		click(detail, R.id.calculator_records_tv);
		Activity quotes = open(detail);
		GridView gv = (GridView) quotes.findViewById(R.id.calculator_gv);
		waitUntil(() -> gv.getAdapter().getCount() == 1);
	}
}
