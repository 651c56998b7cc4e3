/*
 * Logs in through the login screen against the test server and checks the app-wide state
 * afterwards. The seeded account reaches MainAct with its project code and name loaded; a wrong
 * password stays on LoginAct with the server's toast and no account; and empty fields are refused
 * with a toast before any screen starts.
 */
package com.lorrilio.view.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorrilio.AppTestBase;
import com.lorrilio.view.App;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActTest extends AppTestBase {

	@Test
	public void seededAgentLandsOnMainScreen() {
		Activity main = login();
		assertTrue(main instanceof MainAct);
		assertEquals("P001", App.getInstance().getProCode());
		assertEquals("张晓明", App.getInstance().getAccount().name);
		assertEquals("张晓明", App.getInstance().getTodoInfo().sales_info.name);
	}

	@Test
	public void wrongPasswordStaysWithServerMessage() {
		Activity act = login(PHONE, "bad");
		assertTrue(act instanceof LoginAct);
		assertEquals("密码错误", toast());
		// A refused login leaves no account on the App instance.
		assertNull(App.getInstance().account);
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		// Only the phone is typed, so the password check fires. Clearing the phone while the
		// password is still empty then yields the phone message, which shows that the phone is
		// checked first.
		type(act, com.norlanix.sale.R.id.mobile_et, PHONE);
		click(act, com.norlanix.sale.R.id.login_btn);
		assertEquals("密码不能为空", toast());
		type(act, com.norlanix.sale.R.id.mobile_et, "");
		click(act, com.norlanix.sale.R.id.login_btn);
		assertEquals("手机号不能为空", toast());
		// Neither refusal started another screen.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
