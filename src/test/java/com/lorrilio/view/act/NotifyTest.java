/*
 * Tests the message tab on the main screen and NotifyAct against the seeded notifications on the
 * test server. Helpers find the shown tab's fragment by its tab tag and wait until its ListView
 * has rows, join the loaded titles, and start NotifyAct with a notify_type extra. Opening a
 * notification list changes what the message sessions count as new, and the session list shows
 * this only after its fragment reloads.
 */
package com.lorrilio.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilio.AppTestBase;
import com.lorrilio.backgroudTask.DownFile;
import com.lorrilio.bean.SysMessage;
import com.lorrilio.prefs.Preferences;
import com.lorrilio.view.frg.PhotoBrowserFrg;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 消息 tab and NotifyAct */
public class NotifyTest extends AppTestBase {

	/** the shown tab's notification list, once loaded */
	static ListView notifications(Activity act) {
		// FragmentTabHost adds each tab's fragment under the tab's tag, so the tag is read once
		// and used to look the fragment up.
		String tag = ((FragmentTabHost) act.findViewById(android.R.id.tabhost)).getCurrentTabTag();
		waitUntil(() -> {
			Fragment f = ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag);
			// Waits for all three steps: the fragment is added, its view is inflated, and its list
			// has at least one row.
			return f != null && f.getView() != null && ((ListView) f.getView().findViewById(R.id.list_lv)).getAdapter().getCount() > 0;
		});
		return (ListView) ((FragmentActivity) act).getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_lv);
	}

	static String titles(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(((SysMessage) list.getAdapter().getItem(i)).title).append(' ');
		}
		// Drops the trailing space, so titles are separated by single spaces, as in "客户分配 客户到访".
		return b.toString().trim();
	}

	static Activity notifyAct(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyAct.class);
		// The extra chooses the tab NotifyAct opens on.
		intent.putExtra("notify_type", type);
		return Robolectric.buildActivity(NotifyAct.class, intent).setup().get();
	}

	/** the 消息 sessions show the newest of each kind and its new count; a session opens its notifications */
	@Test
	public void sessionOpensItsNotifications() {
		Activity main = login();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag("消息");
		waitUntil(() -> ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("消息") != null
				&& ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("消息").getView() != null);
		View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("消息").getView();
		ListView sessions = (ListView) page.findViewById(R.id.list_lv);
		// Both session rows must carry titles, which arrive from the server, before a row is built
		// or checked.
		waitUntil(() -> ((SysMessage) sessions.getAdapter().getItem(1)).title != null && ((SysMessage) sessions.getAdapter().getItem(0)).title != null);
		// Builds row 1 straight from the adapter with no convertView, to read what it would show.
		View row = sessions.getAdapter().getView(1, null, sessions);
		assertEquals("客户通知", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("客户分配", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.new_count_tv)).getText().toString());
		assertEquals("价格调整", ((SysMessage) sessions.getAdapter().getItem(0)).title);

		// Clicking the second session, the customer notices, starts NotifyAct with notify_type 2.
		sessions.performItemClick(row, 1, 1);
		assertEquals(2, shadowOf(main).peekNextStartedActivity().getIntExtra("notify_type", 0));
		Activity act = next(main);
		ListView list = notifications(act);
		assertEquals("客户分配 客户到访", titles(list));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("[客户通知]客户分配", ((TextView) first.findViewById(R.id.message_title_tv)).getText().toString());
		// Opening the customer list stores a value under this Preferences key. The assertion pins
		// both the key and the value.
		assertEquals("4", Preferences.getString(act, "im_P0012"));

		// after 客户通知 and then 项目通知 are read, neither session counts new ones
		notifications(notifyAct(1));
		((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("消息").onResume();
		waitUntil(() -> ((SysMessage) sessions.getAdapter().getItem(0)).new_count == 0
				&& ((SysMessage) sessions.getAdapter().getItem(1)).new_count == 0);
	}

	/** each notify_type opens its own tab: 1 项目通知, 2 客户通知; 0 keeps the first */
	@Test
	public void eachNotifyTypeOpensItsOwnTab() {
		login();
		Activity project = notifyAct(1);
		// Type 1 opens the tab tagged "1" and type 2 the tab tagged "2". Type 0 falls back to "1".
		assertEquals("1", ((FragmentTabHost) project.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEquals("价格调整 开盘通知", titles(notifications(project)));
		Activity customer = notifyAct(2);
		assertEquals("2", ((FragmentTabHost) customer.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertEquals("客户分配 客户到访", titles(notifications(customer)));
		assertEquals("1", ((FragmentTabHost) notifyAct(0).findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	/** a notification's voice is fetched and played; its picture opens the photo browser on its pictures */
	@Test
	public void voicePlaysAndPictureOpensTheBrowser() {
		login();
		Activity act = notifyAct(1);
		ListView list = notifications(act);
		SysMessage voiced = (SysMessage) list.getAdapter().getItem(0);
		// The clip path is the cache's voice folder plus the voice value's hashCode with ".amr".
		// Registering media info for that source, 1000 ms long, lets ShadowMediaPlayer accept it
		// when the clip plays.
		java.io.File clip = new java.io.File(new java.io.File(act.getCacheDir(), "voice"), voiced.voice.hashCode() + ".amr");
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(clip.getAbsolutePath()),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.voice_v).performClick();
		// The download has finished once DownFile caches a path for the voice. The file it names
		// must not be empty.
		waitUntil(() -> DownFile.getInstance().voicePathCache.containsKey(voiced.voice));
		assertTrue(new java.io.File(DownFile.getInstance().voicePathCache.get(voiced.voice)).length() > 0);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.pic_iv).performClick();
		Intent browser = shadowOf(act).getNextStartedActivity();
		// FragmentSingleAct carries the fragment class among its extras and the pictures under
		// "picList" in its bundle. A missing bundle yields -1, so the failure is told apart from
		// an empty list.
		assertTrue(browser.getExtras().toString().contains(PhotoBrowserFrg.class.getName()));
		assertEquals(2, browser.getBundleExtra("bundle") == null ? -1 : browser.getBundleExtra("bundle").getStringArrayList("picList").size());
	}
}
