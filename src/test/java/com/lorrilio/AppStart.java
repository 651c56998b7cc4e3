package com.lorrilio;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here (README): the stand-in server comes up (AppTestBase), then Robolectric, as
 * the host, opens the launcher activity of the manifest and prints what it shows.
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(launch);
		Activity act = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		StringBuilder screen = new StringBuilder(act.getClass().getSimpleName() + ":");
		print(act.getWindow().getDecorView(), screen);
		System.out.println(screen + "\nstand-in server at " + System.getProperty("sale.host"));
	}

	private static void print(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown()) {
			TextView tv = (TextView) v;
			out.append(" [").append(tv.getText().length() > 0 ? tv.getText() : tv.getHint()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
