package com.lorrilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrilio.stub.StubServer;
import com.lorrilio.view.App;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.act.LoginAct;
import com.norlanix.sale.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server, started once per JVM on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String PHONE = "13800000000";
	public static final String PWD = "123456";

	/** the stand-in server this JVM started */
	private static StubServer stub;

	static {
		if (System.getProperty("sale.host") == null) {
			try {
				stub = StubServer.start(0);
				System.setProperty("sale.host", stub.base);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** lets the requests a test started finish inside it, so that none answers into the next test */
	@After
	public void finishRequests() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 3; i++) {
			waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		}
	}

	/** idles the main looper until the condition holds, for 10 s at the most */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** logs in through LoginAct, as a user does, and returns the screen it opened */
	public static Activity login(String phone, String pwd) {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(act, R.id.mobile_et, phone);
		type(act, R.id.pwd_et, pwd);
		act.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> App.getInstance().account != null || act.isFinishing() || ShadowToast.getLatestToast() != null);
		Intent next = shadowOf(act).getNextStartedActivity();
		return next == null ? act : Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	public static Activity login() {
		return login(PHONE, PWD);
	}

	/** starts the screen that the given one opened last */
	public static Activity next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	public static void click(Activity act, int id) {
		View v = act.findViewById(id);
		v.performClick();
	}

	/** opens a fragment in FragmentSingleAct as its caller does, and returns that screen */
	public static Activity open(Activity from, Class<? extends Fragment> frg, Bundle bundle) {
		FragmentSingleAct.LaunchAct(from, frg, bundle);
		return next(from);
	}

	/** opens a fragment as open() does, and returns its screen's controller, to recreate or destroy it */
	public static ActivityController<FragmentSingleAct> controller(Activity from, Class<? extends Fragment> frg, Bundle bundle) {
		FragmentSingleAct.LaunchAct(from, frg, bundle);
		return Robolectric.buildActivity(FragmentSingleAct.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** runs the steps while the stand-in server refuses path, as a server failing that request does */
	public static void refusing(String path, Runnable steps) {
		StubServer.Route route = stub.route(path);
		stub.route(path, req -> StubServer.fail(StubServer.FAILED, "请求失败"));
		try {
			steps.run();
		} finally {
			stub.route(path, route);
		}
	}

	/** the screen that host opened for result last, started */
	public static Activity child(Activity host) {
		ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
		return Robolectric.buildActivity(activityClass(started.intent), started.intent).setup().get();
	}

	/** hands the finished child's result back to host, under the request code host used */
	public static void back(Activity host, Activity child) {
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).callOnActivityResult(started.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** the house as the stand-in server holds it */
	public static JsonObject house(String id) {
		JsonObject body = new JsonObject();
		body.addProperty("house_id", id);
		return post("/house/getHouseDetail", body).getAsJsonObject("info");
	}

	/** the fragment that FragmentSingleAct hosts */
	public static Fragment fragment(Activity act) {
		return ((FragmentActivity) act).getSupportFragmentManager().findFragmentById(R.id.frame_layout);
	}

	/** asks the stand-in server directly, as the seeded agent, and returns its answer */
	public static JsonObject post(String path, JsonObject body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("sale.host") + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			JsonObject req = new JsonObject();
			JsonObject header = new JsonObject();
			header.addProperty("login_phone", PHONE);
			req.add("header", header);
			req.add("body", body);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(req.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the text of the last toast, or null */
	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
	}
}
