/*
 * Tests the refusals and edge cases of the customer detail's jobs: empty visit records, cancelling
 * a reminder, marking documents received when their names load and when they do not, a voice
 * recording kept through a refused save, and saves answered after their screen is destroyed. Tests
 * use customers D001, D006 and D007. They open screens with openDetail and open, make a single
 * server path fail for the length of a block with refusing, and read the outcome back with records
 * and customer.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lorrilio.bean.Comm;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.view.act.FragmentSingleAct;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The rules the detail's jobs rest on: empty records refused, a cancelled reminder sent as "0",
 * completion following the received documents, also when their names do not load; a voice kept
 * through a refused save; saves answered after their screen went.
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
		// The empty note is refused locally, and the add screen stays open.
		assertEquals("请设置备注信息", toast());
		assertFalse(add.isFinishing());

		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.visit_layout);
		// D007 is expected to have exactly one record, the 旧记录 checked at the end.
		waitUntil(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		Activity edit = open(detail);
		// Clearing the text of an existing record is refused just as an empty new one is.
		type(edit, R.id.msg_et, "");
		click(edit, R.id.right_tv);
		assertEquals("请设置备注信息", toast());
		assertFalse(edit.isFinishing());
		// Still one record with its old text, so neither refusal reached the server.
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
		// Cancelling sends yuyue_date as "0" and the reminder text as empty.
		assertEquals("0", customer("D007").get("yuyue_date").getAsString());
		assertEquals("", customer("D007").get("yuyue_text").getAsString());
		back(detail, remind);
		// Once the result is back, the detail shows 未设置 in place of the old reminder.
		assertTrue(text(detail, R.id.ding_shi_tv).contains("未设置"));
	}

	@Test
	public void unmarkedDocumentLowersCompletion() {
		Activity detail = openDetail("D001");
		click(detail, R.id.file_list_tv);
		Activity files = open(detail);
		ListView lv = (ListView) files.findViewById(R.id.list_lv);
		// D001 is expected to list two documents.
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		// Toggling the first document leaves 0 of 2 received, so the completion is 0.
		lv.performItemClick(null, 0, 0);
		click(files, R.id.right_tv);
		waitUntil(files::isFinishing);
		assertEquals("0", customer("D001").get("zl_per").getAsString());
		assertEquals("2项(已收0项)", customer("D001").get("zl_view").getAsString());
		back(detail, files);
		// The detail's returned copy carries the same completion as the server.
		assertEquals("0", returned(detail).zl_per);
	}

	@Test
	public void documentsAreKeptWhenTheirNamesDoNotLoad() {
		// Two documents are stored first, one received and one not, so the count is known before
		// the names fail to load.
		post("/user/setUserZl", CustomerJobsTest.body("user_id", "D006", "json", "[{\"key\":\"1\",\"value\":\"yes\"},{\"key\":\"2\",\"value\":\"no\"}]"));
		Activity detail = openDetail("D006");
		// While getUserZl is refused, the names never load; the save still keeps 1 of 2 received,
		// giving 50.
		refusing("/user/getUserZl", () -> {
			click(detail, R.id.file_list_tv);
			Activity files = open(detail);
			waitUntil(() -> "请求失败".equals(toast()));
			click(files, R.id.right_tv);
			waitUntil(files::isFinishing);
		});
		assertEquals("2项(已收1项)", customer("D006").get("zl_view").getAsString());
		assertEquals("50", customer("D006").get("zl_per").getAsString());
	}

	@Test
	public void voiceUploadedBeforeARefusedSaveIsSentAgain() {
		Activity detail = openDetail("D001");
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.visit_layout);
		waitUntil(() -> rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		Activity edit = open(detail);
		View record = edit.findViewById(R.id.record_btn);
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding the record button for 2000 ms, from down to up, produces a recording to upload.
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		// The save fails while the recording is already uploaded, so the retry below must still
		// send its url.
		refusing("/comm/editCommRemark", () -> {
			click(edit, R.id.right_tv);
			waitUntil(() -> "请求失败".equals(toast()));
		});
		click(edit, R.id.right_tv);
		waitUntil(edit::isFinishing);
		Comm saved = (Comm) shadowOf(edit).getResultIntent().getSerializableExtra("comm");
		// The url points into the server's /files/ area under the host from the sale.host
		// property.
		assertTrue(saved.url.startsWith(System.getProperty("sale.host") + "/files/"));
		// The server's record with the saved id must hold the same url.
		for (JsonElement e : records("D001")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(saved.id)) {
				assertEquals(saved.url, e.getAsJsonObject().get("url").getAsString());
			}
		}
	}

	/** each save the server takes after its screen is gone: no crash, the change kept */
	@Test
	public void savesAnsweredAfterTheScreenWentAreKept() {
		Activity main = login();
		ActivityController<FragmentSingleAct> add = controller(main, AddVisitRecFrg.class, AddVisitRecFrg.buildBundle("D006"));
		type(add.get(), R.id.msg_et, "离开后保存");
		click(add.get(), R.id.right_tv);
		// The screen is destroyed before the server answers, to check the answer is handled with
		// no screen left.
		add.pause().stop().destroy();
		UserDetail d006 = DealJobsTest.user("D006", "详情己");
		// The reminder date put into info is the one the server should keep.
		d006.info.put("yuyue_date", "20270201");
		ActivityController<FragmentSingleAct> remind = controller(main, AddVisitRemindFrg.class, AddVisitRemindFrg.buildBundle(d006));
		click(remind.get(), R.id.right_tv);
		remind.pause().stop().destroy();
		// finishRequests lets the requests still pending complete before the server is read.
		finishRequests();
		// no type chosen: the 跟进 that the screen shows
		assertEquals("1", records("D006").get(0).getAsJsonObject().get("comm_class").getAsString());
		assertEquals("20270201", customer("D006").get("yuyue_date").getAsString());

		ActivityController<FragmentSingleAct> edit = controller(main, EditVisitRecFrg.class,
				EditVisitRecFrg.buildBundle(new Gson().fromJson(records("D006").get(0), Comm.class)));
		type(edit.get(), R.id.msg_et, "离开后修改");
		click(edit.get(), R.id.right_tv);
		edit.pause().stop().destroy();
		ActivityController<FragmentSingleAct> files = controller(main, CustomerFileFrg.class, CustomerFileFrg.buildBundle(null, d006));
		click(files.get(), R.id.right_tv);
		files.pause().stop().destroy();
		finishRequests();
		assertEquals("离开后修改", records("D006").get(0).getAsJsonObject().get("context").getAsString());
		// The document screen is saved with no documents received, so the counts read 0 of 0.
		assertEquals("0项(已收0项)", customer("D006").get("zl_view").getAsString());
	}
}
