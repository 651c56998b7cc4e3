package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.lorrilio.bean.CustomerInfo;
import com.norlanix.sale.R;

import org.junit.Test;

/**
 * One test per job of the customer detail (issue 9), against the stand-in server.
 */
public class DetailJobsTest extends DetailTestBase {

	@Test
	public void detailShowsServerCustomerAndSavesAnEdit() {
		Activity detail = openDetail("D002");
		assertEquals("13977770002", text(detail, R.id.telphone_value_tv));
		waitUntil(() -> text(detail, R.id.m_13_tv).equals("重点"));
		assertEquals("女", text(detail, R.id.sex_age_tv));
		assertTrue(text(detail, R.id.ding_shi_tv).contains("12月24日 带家人来看房"));
		waitUntil(() -> detail.findViewById(R.id.item_cus_note_msg) != null);
		assertEquals("到访看了样板间", text(detail, R.id.item_cus_note_msg));

		click(detail, R.id.m_13_layout);
		Activity choose = next(detail);
		ListView lv = (ListView) choose.findViewById(R.id.conditions_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		back(detail, choose);
		waitUntil(() -> text(detail, R.id.m_13_tv).equals("普通"));
		assertEquals("0", customer("D002").get("m_13").getAsString());
		CustomerInfo returned = (CustomerInfo) shadowOf(detail).getResultIntent().getSerializableExtra("customer");
		assertEquals("0", returned.m_13);
	}
}
