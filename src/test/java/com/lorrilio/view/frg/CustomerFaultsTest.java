/*
 * Checks how adding and searching customers handle bad or awkward input: an invalid phone, phones
 * the server already has, results reaching the add screen after it was recreated or destroyed, and
 * a search with no match. The add cases share addCustomer, which launches the add screen through
 * CustomerJobsTest, types a phone and taps OK. The lifecycle cases hold an ActivityController
 * instead, so they can recreate or destroy the screen between a request and its answer.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilio.AppTestBase;
import com.lorrilio.bean.ContactsInfo;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.act.AddNewPersonalProfileAct;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The rules the customer jobs rest on: the phone check of 添加客户, a phone the server knows, a
 * picked contact or a phone check outliving its screen, a search that finds nothing.
 */
public class CustomerFaultsTest extends AppTestBase {

	private static Activity addCustomer(String phone) {
		Activity act = CustomerJobsTest.launch(login(), AddCustomerFrg.class, null);
		((EditText) act.findViewById(R.id.phone_et)).setText(phone);
		act.findViewById(R.id.ok_btn).performClick();
		return act;
	}

	@Test
	public void aBadPhoneIsRefused() {
		// Seven digits fail the phone check.
		Activity act = addCustomer("1390000");
		assertEquals("请输入合法的手机号", toast());
		// A second tap still starts nothing, so the refusal leaves no pending screen.
		act.findViewById(R.id.ok_btn).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void aPhoneOfAnotherAgentShowsWhoHasIt() {
		Activity act = addCustomer("13911110001");
		// This phone belongs to another agent's customer; the answer arrives later, so wait for
		// the dialog.
		waitUntil(() -> CustomerJobsTest.hostedDialog(act) != null);
		View dialog = CustomerJobsTest.hostedDialog(act).getView();
		assertEquals("该客户已被李华录入", ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
		assertEquals("钱多多", ((TextView) dialog.findViewById(R.id.name_tv)).getText().toString());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void aPhoneInThePoolContinuesWithTheServersDetail() {
		Activity act = addCustomer("13911110002");
		// This phone is in the pool, so OK goes on to the profile screen, whose first row holds
		// the name the server returned.
		Activity profile = CustomerJobsTest.launchedBy(act);
		assertTrue(profile instanceof AddNewPersonalProfileAct);
		LinearLayout rows = (LinearLayout) profile.findViewById(R.id.profile_layout);
		assertEquals("孔明", ((EditText) rows.getChildAt(0).findViewById(R.id.value_et)).getText().toString());
	}

	@Test
	public void aContactPickedAfterTheScreenWasRecreatedFillsThePhone() {
		ActivityController<FragmentSingleAct> add = controller(login(), AddCustomerFrg.class, null);
		add.get().findViewById(R.id.phone_iv).performClick();
		// The request code is read before recreate, because the result must reach the new instance
		// under the code the old one used.
		int code = shadowOf(add.get()).getNextStartedActivityForResult().requestCode;
		add.recreate();
		shadowOf(add.get()).callOnActivityResult(code, Activity.RESULT_OK,
				new Intent().putExtra("contact", new ContactsInfo("联系人", "139 5555 0301", "", false)));
		// The spaces in the contact's number are dropped when it fills the phone field.
		assertEquals("13955550301", text(add.get(), R.id.phone_et));
	}

	@Test
	public void aPhoneCheckAnsweredAfterTheScreenWentOpensNothing() {
		ActivityController<FragmentSingleAct> add = controller(login(), AddCustomerFrg.class, null);
		type(add.get(), R.id.phone_et, "13955550302");
		add.get().findViewById(R.id.ok_btn).performClick();
		// The screen is destroyed before pending requests are answered, so the reply to the phone
		// check finds no live screen.
		add.pause().stop().destroy();
		finishRequests();
		assertNull(shadowOf(add.get()).getNextStartedActivity());
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() {
		Activity act = CustomerJobsTest.launch(login(), SearchCustomerFrg.class, null);
		((EditText) act.findViewById(R.id.search_key_et)).setText("查无此人");
		act.findViewById(R.id.finish_tv).performClick();
		waitUntil(() -> act.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		assertEquals("未搜索到客户", ((TextView) act.findViewById(R.id.no_content_tv)).getText().toString());
		// The list is empty, not only hidden behind the message.
		assertEquals(0, ((android.widget.ListView) act.findViewById(R.id.content_lv)).getAdapter().getCount());
	}
}
