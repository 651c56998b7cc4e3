/*
 * Tests the jobs of the 设置 tab: profile view and edits of sex, head picture and name, logout,
 * password change, goals, the about screen's version check, the Q&A page and contacts import and
 * export. main logs in and waits for the dictionary. open taps a tab row, whose view id is the
 * row's string id plus 0x4D, and returns the screen it started. child starts the screen an
 * activity opened for a result and keeps the request intent, and back delivers that screen's
 * result through receiveResult with that intent. salesField logs in again and reads one field of
 * sales_info, so checks see the server's copy. PhoneContacts is registered under the contacts
 * authority, so the contacts job reads two fixed rows and its inserts are recorded.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.AppTestBase;
import com.lorrilio.backgroudTask.CheckVersionUp;
import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.httpapi.NetConst;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.App;
import com.lorrilio.view.act.LoginAct;
import com.lorrilio.view.act.MainAct;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The 设置 jobs, each opened from its row of the 设置 tab, against the stand-in server. Each job
 * uses its own seeded agent (stubs/seed/settings.json), so the jobs do not see each other's changes.
 */
public class SettingsTest extends AppTestBase {

	/**
	 * Agent phones used by the jobs: sex, head picture and name edits use EDITED, and only the
	 * password job uses PASSWORD, so its new password affects no other test's login.
	 */
	static final String PROFILE = "13800000031", EDITED = "13800000032", CONTACTS = "13800000033",
			PASSWORD = "13800000034";

	/** logs in as the agent and waits for the dictionary that the main screen loads */
	static Activity main(String phone) {
		Activity main = login(phone, PWD);
		assertTrue(main instanceof MainAct);
		waitUntil(() -> UpdateSysDict.getInstance().getSysDict(main) != null);
		return main;
	}

	/** the 设置 tab of the main screen */
	static View tab(Activity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.setting_tab));
		// The tab's rows are built after the tab switch, so the wait is for the profile row, found
		// by the same id offset that open uses.
		waitUntil(() -> main.findViewById(R.string.self_info + 0x4D) != null);
		return main.findViewById(R.id.realtabcontent);
	}

	/** taps the row of the 设置 tab and returns the screen it opened */
	static Activity open(Activity main, int row) {
		tab(main).findViewById(row + 0x4D).performClick();
		return next(main);
	}

	/** starts what act opened for a result, and returns it with the request intent */
	static Activity child(Activity act, Intent[] request) {
		// Unlike the detail tests' helper, this takes the next start for a result in order and
		// keeps its intent, which back needs.
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		request[0] = started.intent;
		return Robolectric.buildActivity(activityClass(started.intent), started.intent).setup().get();
	}

	/** hands child's result back to act */
	static void back(Activity act, Intent request, Activity child) {
		ShadowActivity s = shadowOf(child);
		// receiveResult finds the request by its intent, so the intent must be the one child
		// stored.
		shadowOf(act).receiveResult(request, s.getResultCode(), s.getResultIntent());
	}

	static String salesField(String phone, String key) {
		com.google.gson.JsonObject body = new com.google.gson.JsonObject();
		body.addProperty("phone", phone);
		body.addProperty("pwd", PWD);
		// A fresh login returns the agent's current record, so this reads the server's copy and
		// not the app's cache.
		com.google.gson.JsonObject info = post("/sales/salesLogin", body).getAsJsonObject("info");
		return info.getAsJsonObject("sales_info").get(key).getAsString();
	}

	// 1. 个人信息
	@Test
	public void profileShowsTheLoggedInAgent() {
		Activity act = open(main(PROFILE), R.string.self_info);
		assertEquals("个人信息", text(act, R.id.tv_title));
		assertEquals("周敏", text(act, R.id.name_tv));
		assertEquals(PROFILE, text(act, R.id.phone_tv));
		assertEquals("女", text(act, R.id.sex_tv));
		assertNotNull(((android.widget.ImageView) act.findViewById(R.id.head_iv)).getDrawable());
	}

	// 2. 性别
	@Test
	public void changeSexThroughTheChooser() {
		Activity act = open(main(EDITED), R.string.self_info);
		assertEquals("男", text(act, R.id.sex_tv));
		act.findViewById(R.id.sex_layout).performClick();
		Intent[] request = new Intent[1];
		Activity choose = child(act, request);
		// The chooser opens at position 0, the current sex, and position 1 is 女, which is stored
		// as "2" on the server and in the cached account.
		assertEquals(0, request[0].getIntExtra("curPosition", -1));
		ListView list = (ListView) choose.findViewById(R.id.conditions_lv);
		shadowOf(list).populateItems();
		assertEquals("女", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		back(act, request[0], choose);
		waitUntil(() -> "女".equals(text(act, R.id.sex_tv)));
		assertEquals("2", salesField(EDITED, "sex"));
		assertEquals("2", Preferences.getObjectCache(act, "account", com.lorrilio.bean.AccountInfo.class).sex);
	}

	// 3. 头像
	@Test
	public void changeHeadPictureFromTheCamera() throws Exception {
		Activity act = open(main(EDITED), R.string.self_info);
		// the manifest's target, which Robolectric's application info lacks (a lower one has the
		// framework turn the camera's file into a media-store entry)
		act.getApplicationInfo().targetSdkVersion = 34;
		act.findViewById(R.id.head_iv).performClick();
		Intent[] request = new Intent[1];
		Activity choose = child(act, request);
		choose.findViewById(R.id.cramera_tv).performClick();
		// The chooser's camera row finishes it with result code 187, which the profile screen
		// receives through back.
		assertEquals(187, shadowOf(choose).getResultCode());
		back(act, request[0], choose);
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 40 by 40 JPEG is written to the file the capture intent named, as the camera would,
		// before RESULT_OK is delivered with no data.
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The upload is asynchronous; headpic stays empty on the server until it ends.
		waitUntil(() -> !salesField(EDITED, "headpic").isEmpty());
		String url = salesField(EDITED, "headpic");
		assertTrue(url.startsWith(System.getProperty("sale.host") + "/files/"));
		waitUntil(() -> url.equals(App.getInstance().getAccount().headpic));
		// Reading the uploaded url shows the server serves the picture's bytes.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	// 4. 姓名
	@Test
	public void changeNameFromTheNameRow() {
		Activity act = open(main(EDITED), R.string.self_info);
		act.findViewById(R.id.name_tv).performClick();
		Intent[] request = new Intent[1];
		Activity edit = child(act, request);
		((EditText) edit.findViewById(R.id.phone_et)).setText("吴刚强");
		edit.findViewById(R.id.right_tv).performClick();
		// Saving is asynchronous and the edit screen finishes only after it, so its result is
		// handed back only then.
		waitUntil(edit::isFinishing);
		back(act, request[0], edit);
		assertEquals("吴刚强", text(act, R.id.name_tv));
		assertEquals("吴刚强", salesField(EDITED, "name"));
		assertEquals("吴刚强", App.getInstance().getAccount().name);
	}

	// 5. 退出登录
	@Test
	public void logOutClosesTheScreensAndOpensLogin() {
		Activity main = main(PROFILE);
		Activity act = open(main, R.string.self_info);
		act.findViewById(R.id.exit_btn).performClick();
		// Logging out finishes both screens, clears the account from memory and preferences, and
		// starts the login screen.
		waitUntil(() -> main.isFinishing() && act.isFinishing());
		assertNull(App.getInstance().account);
		assertNull(Preferences.getString(act, "account"));
		assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	// 6. 修改密码
	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		Activity act = open(main(PASSWORD), R.string.reset_password);
		type(act, R.id.old_pwd_et, PWD);
		type(act, R.id.new_pwd_et, "888888");
		type(act, R.id.repeat_pwd_et, "888888");
		act.findViewById(R.id.save_btn).performClick();
		// On success the screen starts the login screen with the agent's phone, so the wait is for
		// that start.
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent loginIntent = shadowOf(act).getNextStartedActivity();
		assertEquals(PASSWORD, loginIntent.getStringExtra("sales_phone"));
		assertNull(App.getInstance().account);
		// login() waits for a toast too, so earlier ones go first
		ShadowToast.reset();
		// The old password is now refused and the new one opens the main screen, which shows the
		// change was made on the server.
		assertTrue(login(PASSWORD, PWD) instanceof LoginAct);
		assertEquals("密码错误", toast());
		ShadowToast.reset();
		assertTrue(login(PASSWORD, "888888") instanceof MainAct);
	}

	// 7. 设置目标
	@Test
	public void setGoalsAndSeeThemOnReopening() {
		Activity main = main(PROFILE);
		Activity act = open(main, R.string.set_goal);
		ViewGroup rows = (ViewGroup) act.findViewById(R.id.content_layout);
		// There are five goal rows; row 2 is the month row, seeded with 300 and 8.
		waitUntil(() -> rows.getChildCount() == 5);
		assertEquals("月", ((TextView) rows.getChildAt(2).findViewById(R.id.date_tv)).getText().toString());
		assertEquals("300", ((TextView) rows.getChildAt(2).findViewById(R.id.target_money_et)).getText().toString());
		assertEquals("8", ((TextView) rows.getChildAt(2).findViewById(R.id.target_num_et)).getText().toString());
		// Row i gets money 10 × (i + 1) followed by ".5" and count i + 1, so after reopening row 4
		// shows 50.5 and row 2 shows 3.
		for (int i = 0; i < 5; i++) {
			((EditText) rows.getChildAt(i).findViewById(R.id.target_money_et)).setText(10 * (i + 1) + ".5");
			((EditText) rows.getChildAt(i).findViewById(R.id.target_num_et)).setText(String.valueOf(i + 1));
		}
		act.findViewById(R.id.right_tv).performClick();
		// The screen finishes only after the goals are saved, so reopening reads what the server
		// now holds.
		waitUntil(act::isFinishing);
		Activity again = open(main, R.string.set_goal);
		ViewGroup rows2 = (ViewGroup) again.findViewById(R.id.content_layout);
		waitUntil(() -> rows2.getChildCount() == 5);
		assertEquals("50.5", ((TextView) rows2.getChildAt(4).findViewById(R.id.target_money_et)).getText().toString());
		assertEquals("3", ((TextView) rows2.getChildAt(2).findViewById(R.id.target_num_et)).getText().toString());
	}

	// 8. 关于我们: the stand-in holds 1.1, the app is 1.0
	@Test
	public void aboutOffersTheNewerVersion() throws Exception {
		Activity main = main(PROFILE);
		// The version check runs after login; once it finds a newer version, the about row shows
		// its new_iv marker.
		waitUntil(() -> CheckVersionUp.getInstance().hasNewVersion);
		View about = tab(main).findViewById(R.string.about_us + 0x4D);
		assertEquals(View.VISIBLE, about.findViewById(R.id.new_iv).getVisibility());
		Activity act = open(main, R.string.about_us);
		assertEquals("版本 dcy-1.0", text(act, R.id.version_tv));
		waitUntil(() -> act.findViewById(R.id.version_iv).getVisibility() == View.VISIBLE);
		act.findViewById(R.id.up_version_layout).performClick();
		waitUntil(() -> fragment(act).getFragmentManager().findFragmentByTag("up_dialog") != null);
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) fragment(act)
				.getFragmentManager().findFragmentByTag("up_dialog");
		assertTrue(((TextView) dialog.getView().findViewById(R.id.app_update_desc)).getText().toString()
				.contains("1.1"));
		dialog.getView().findViewById(R.id.download_new_version).performClick();
		// The download button starts an intent whose data is the package url, and a 200 from that
		// url shows the file is served.
		Uri download = shadowOf(act).getNextStartedActivity().getData();
		assertEquals(200, ((java.net.HttpURLConnection) new URL(download.toString()).openConnection()).getResponseCode());
	}

	// 9. 销售问答
	@Test
	public void qaPageLoadsFromTheServer() throws Exception {
		Activity main = main(PROFILE);
		// The url is computed before the screen opens so it can be compared with the WebView's
		// last loaded url.
		String url = NetConst.getUrl(NetConst.URL_TARGET.SALE_QA);
		Activity act = open(main, R.string.sale_q);
		assertEquals("销售问答", text(act, R.id.tv_title));
		assertEquals(url, shadowOf((WebView) act.findViewById(R.id.show_wv)).getLastLoadedUrl());
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>销售问答</h3>"));
		}
	}

	/** the phone's contacts: two to read, and what is saved into it */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Static, so it outlives a single test and keeps every inserted row, in order.
		 */
		static final List<ContentValues> saved = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row fills the first two requested columns with a name and a phone, so the
			// caller must ask for exactly those two.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "李雷", "139 3300 0001" });
			c.addRow(new Object[] { "韩梅梅", "13933000002" });
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			saved.add(values);
			// The returned uri ends in the count of rows saved so far, starting at 1.
			return Uri.withAppendedPath(uri, String.valueOf(saved.size()));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	// 10. 通讯录: import a phone contact as a customer, then export the customers into the phone
	@Test
	public void contactsImportAndExport() {
		// The provider is registered before the contacts screen opens, so the screen queries it.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		Activity main = main(CONTACTS);
		shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
				android.Manifest.permission.WRITE_CONTACTS);
		Activity act = open(main, R.string.contacts);
		ListView list = (ListView) act.findViewById(R.id.list_lv);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// The list's first item is the provider's second row.
		assertEquals("韩梅梅", ((com.lorrilio.bean.ContactsInfo) list.getItemAtPosition(0)).name);
		// Item 1, the provider's first row with a spaced number, is imported; its number is later
		// listed without spaces.
		shadowOf(list).performItemClick(1);
		act.findViewById(R.id.ok_btn).performClick();
		waitUntil(() -> "成功导入1位客户".equals(toast()));

		act.findViewById(R.id.daochu).performClick();
		ListView customers = (ListView) act.findViewById(R.id.list_lv);
		// The export view lists the agent's customers, two here, including the one just imported.
		waitUntil(() -> customers.getCount() == 2);
		assertEquals("白云", ((com.lorrilio.bean.ContactsInfo) customers.getItemAtPosition(0)).name);
		assertEquals("13933000001", ((com.lorrilio.bean.ContactsInfo) customers.getItemAtPosition(1)).phone);
		shadowOf(customers).populateItems();
		shadowOf(customers).performItemClick(0);
		act.findViewById(R.id.ok_btn).performClick();
		// The export shows its toast at once, with no wait.
		assertEquals("已导出1位客户到手机通讯录", toast());
		assertTrue(PhoneContacts.saved.toString().contains("白云"));
	}

	// faults the jobs rest on
	@Test
	public void refusedInputs() {
		Activity main = main(EDITED);
		Activity pwd = open(main, R.string.reset_password);
		type(pwd, R.id.old_pwd_et, "000000");
		type(pwd, R.id.new_pwd_et, "111111");
		type(pwd, R.id.repeat_pwd_et, "111111");
		pwd.findViewById(R.id.save_btn).performClick();
		assertEquals("原始密码不正确", toast());
		type(pwd, R.id.old_pwd_et, PWD);
		type(pwd, R.id.repeat_pwd_et, "222222");
		pwd.findViewById(R.id.save_btn).performClick();
		assertEquals("两次输入密码不一致", toast());
		// the server checks the old password, not the copy the app keeps
		App.getInstance().getAccount().pwd = "000000";
		type(pwd, R.id.old_pwd_et, "000000");
		type(pwd, R.id.repeat_pwd_et, "111111");
		pwd.findViewById(R.id.save_btn).performClick();
		waitUntil(() -> "原始密码不正确".equals(toast()));
		assertNull(shadowOf(pwd).getNextStartedActivity());

		Activity personal = open(main, R.string.self_info);
		personal.findViewById(R.id.name_tv).performClick();
		Activity edit = child(personal, new Intent[1]);
		((EditText) edit.findViewById(R.id.phone_et)).setText("");
		edit.findViewById(R.id.right_tv).performClick();
		waitUntil(() -> "姓名不能为空".equals(toast()));
		assertTrue(!edit.isFinishing());
		assertTrue(!salesField(EDITED, "name").isEmpty());
	}

	@Test
	public void noNewerVersionOffersNone() {
		Activity main = main(PROFILE);
		// With the installed version raised to 1.1 and hasNewVersion forced to true, the check on
		// opening the about screen has to reset the flag, which the wait then sees.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
		CheckVersionUp.getInstance().hasNewVersion = true;
		Activity act = open(main, R.string.about_us);
		waitUntil(() -> !CheckVersionUp.getInstance().hasNewVersion);
		assertEquals(View.GONE, act.findViewById(R.id.version_iv).getVisibility());
		act.findViewById(R.id.up_version_layout).performClick();
		// With no newer version, tapping the row shows a toast and opens no update dialog.
		assertEquals("已是最新版本", toast());
		assertNull(fragment(act).getFragmentManager().findFragmentByTag("up_dialog"));
	}
}
