/*
 * Drives the loan calculator through its screens: it opens the calculator from the settings tab
 * and fills its three pages by picking a house, choosing list rows and typing on the keypad
 * screen. It then presses compute and reads the figures on the result screen. Each helper clicks a
 * view, takes the activity the click asked to start from Robolectric's shadow, runs or answers it,
 * and hands the result back to the calculator. Helpers must therefore be called in the order a
 * user would act. The tests use child page 0 as the commercial loan, 1 as the provident fund loan
 * and 2 as the combination loan.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrilio.AppTestBase;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.bean.HouseDetailResult;
import com.lorrilio.view.act.CalculatorAct;
import com.lorrilio.view.act.ChooseConditionsAct;
import com.lorrilio.view.act.FragmentSingleAct;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 贷款计算器: the three pages of CalculatorFrg, opened as the 设置 tab's row opens it.
 */
public class CalculatorTest extends AppTestBase {

	/** 设置 tab → 贷款计算器 (SettingFrg's rows have the id of their text + 0x4D), with its rates loaded */
	static Activity calculator(Activity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.setting_tab));
		// Wait for the row to exist before clicking, since the tab's page may not have built it
		// yet.
		waitUntil(() -> main.findViewById(R.string.loan_calculator + 0x4D) != null);
		main.findViewById(R.string.loan_calculator + 0x4D).performClick();
		Activity calc = next(main);
		assertTrue(fragment(calc) instanceof CalculatorFrg);
		// Rates come from the server after the page is shown; waiting for the 4.90% base rate
		// makes every test start with rates loaded, and the expected figures depend on that rate.
		waitUntil(() -> text(page(calc, 0), R.id.bank_rates_tv).equals("(基本利率)4.90%"));
		return calc;
	}

	static View page(Activity calc, int i) {
		// The index picks from the calculator's child fragments; the tests treat 0 as commercial,
		// 1 as provident fund and 2 as combination.
		Fragment frg = ((CalculatorFrg) fragment(calc)).getChildFragmentManager().getFragments().get(i);
		return frg.getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly instead of going through the keypad screen or a picker.
	 */
	static void type(View page, int id, String value) {
		((EditText) page.findViewById(id)).setText(value);
	}

	static Activity start(ShadowActivity.IntentForResult request) {
		// Builds the activity the request names with the request's own intent, so its extras
		// arrive as the app sent them; setup drives it through create, start and resume.
		return Robolectric.buildActivity(activityClass(request.intent), request.intent).setup().get();
	}

	/** the house picker (FindHouseGroupFrg type 1) returns the house the server details */
	static void pickHouse(Activity calc, View page, String houseId) {
		page.findViewById(R.id.house_type_layout).performClick();
		// getNextStartedActivityForResult consumes the queued request, so each helper must run
		// right after the click that made it.
		ShadowActivity.IntentForResult request = shadowOf(calc).getNextStartedActivityForResult();
		assertEquals(FindHouseGroupFrg.class.getName(), request.intent.getStringExtra("fragment"));
		JsonObject body = new JsonObject();
		body.addProperty("house_id", houseId);
		body.addProperty("pro_code", "P001");
		// The house detail is fetched from the server directly; the picker screen is never built,
		// and only its OK result carrying that house is handed back.
		HouseDetail.Detail house = new Gson().fromJson(post("/house/getHouseDetail", body), HouseDetailResult.class).info;
		CalcQuotesTest.deliver(calc, request, Activity.RESULT_OK, new Intent().putExtra("house", house));
	}

	/** picks a row of ChooseConditionsAct */
	static void choose(Activity calc, View page, int clickId, int row) {
		page.findViewById(clickId).performClick();
		ShadowActivity.IntentForResult request = shadowOf(calc).getNextStartedActivityForResult();
		Activity conditions = start(request);
		assertTrue(conditions instanceof ChooseConditionsAct);
		((ListView) conditions.findViewById(R.id.conditions_lv)).performItemClick(null, row, 0);
		CalcQuotesTest.deliver(calc, request, Activity.RESULT_OK, shadowOf(conditions).getResultIntent());
	}

	/** types on the keypad CalculatorAct and confirms */
	static void keypad(Activity calc, View page, int clickId, int... keys) {
		page.findViewById(clickId).performClick();
		ShadowActivity.IntentForResult request = shadowOf(calc).getNextStartedActivityForResult();
		Activity pad = start(request);
		assertTrue(pad instanceof CalculatorAct);
		// Clear first so the typed keys replace whatever value the pad opened with.
		pad.findViewById(R.id.clear).performClick();
		for (int key : keys) {
			pad.findViewById(key).performClick();
		}
		pad.findViewById(R.id.confirm).performClick();
		CalcQuotesTest.deliver(calc, request, Activity.RESULT_OK, shadowOf(pad).getResultIntent());
	}

	static Activity compute(Activity calc, View page) {
		page.findViewById(R.id.calculator_btn).performClick();
		// The result screen may not start within the click, so poll until the queued intent names
		// CalculatorResultFrg.
		waitUntil(() -> resultStarted(calc));
		Activity result = next(calc);
		assertTrue(fragment(result) instanceof CalculatorResultFrg);
		return result;
	}

	/** the last screen started is the result */
	static boolean resultStarted(Activity calc) {
		Intent last = shadowOf(calc).peekNextStartedActivity();
		// peek leaves the intent queued so next can still take it; a null intent or any other
		// fragment extra counts as not started.
		return last != null && CalculatorResultFrg.class.getName().equals(last.getStringExtra("fragment"));
	}

	static String shown(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** commercial loan, price on the keypad, 3成 down payment → the worked check */
	@Test
	public void commercialLoanWithKeypadPriceAndRatio() {
		Activity calc = calculator(login());
		View bank = page(calc, 0);
		// H001's detail carries a price of 1299000, which the page copies into the price field.
		pickHouse(calc, bank, "H001");
		assertEquals("A区-1幢-1单元-101", text(bank, R.id.sale_house_tv));
		assertEquals("1299000", text(bank, R.id.real_price_et));

		// Key 1 followed by six 0 keys gives 1000000, replacing the house price.
		keypad(calc, bank, R.id.real_price_iv, R.id.num_1, R.id.num_0, R.id.num_0, R.id.num_0, R.id.num_0,
				R.id.num_0, R.id.num_0);
		assertEquals("1000000", text(bank, R.id.real_price_et));
		// Row 6 gives a 7成 down payment, 700000 down and 300000 loaned on 1000000; row 2 then
		// gives 3成, so 300000 down and 700000 loaned.
		choose(calc, bank, R.id.first_pay_tv, 6);
		assertEquals("700000(7成)", text(bank, R.id.frist_pay_et));
		assertEquals("300000(3成)", text(bank, R.id.loan_pay_et));
		choose(calc, bank, R.id.first_pay_tv, 2);
		assertEquals("300000(3成)", text(bank, R.id.frist_pay_et));
		assertEquals("700000(7成)", text(bank, R.id.loan_pay_et));
		// The term stays at its default of 20 years, 240 periods.
		assertEquals("20年(240期)", text(bank, R.id.pay_year_tv));

		Activity result = compute(calc, bank);
		assertEquals("商业贷款70万", shown(result, R.id.house_loan_tv));
		assertEquals("贷款20年（240期） 首付30万", shown(result, R.id.house_instalments_tv));
		// Equal instalments on 700000 at 4.90%/12 a month over 240 months give 4581.11; 4581.11 ×
		// 240 ≈ 1099466 in all, of which 399466 is interest.
		assertEquals("4581.11", shown(result, R.id.pay_principalAndInterest_monthly_tv));
		assertEquals("1099466", shown(result, R.id.pay_principalAndInterest_tv));
		assertEquals("399466", shown(result, R.id.pay_principalAndInterest_interest_tv));
		// Equal principal: 700000/240 = 2916.67 plus first-month interest 700000 × 4.90%/12 =
		// 2858.33 gives 5775; the drop is 2916.67 × 4.90%/12 = 11.91 a month, and interest is
		// 2858.33 × 241/2 = 344429.17, so 1044429.17 in all.
		assertEquals("5775", shown(result, R.id.pay_equalprincipal_monthly_tv));
		assertEquals("每月递减11.91元", shown(result, R.id.pay_equalprincipal_decreasingmone_tv));
		assertEquals("344429.17", shown(result, R.id.pay_equalprincipal_interest_tv));
		assertEquals("1044429.17", shown(result, R.id.pay_equalprincipal_tv));
		assertTrue(shown(result, R.id.house_total_price_tv).contains("1000000"));
		// The house picture loads asynchronously, so only its arrival is awaited.
		waitUntil(() -> ((ImageView) result.findViewById(R.id.house_pic_iv)).getDrawable() != null);
	}

	/** combination loan on the 组合贷 tab, each loan at its own base rate, figures summed */
	@Test
	public void combinationLoanSumsBothLoans() {
		Activity calc = calculator(login());
		View blend = page(calc, 2);
		// The house is picked on the commercial page, yet the combination page asserts the same
		// price below, so the choice reaches the other pages.
		pickHouse(calc, page(calc, 0), "H006");
		ViewGroup tabs = (ViewGroup) calc.findViewById(R.id.bar_layout);
		// Switch to the third tab so the combination page is in view.
		tabs.getChildAt(2).performClick();
		assertEquals("(基本利率)3.25%", text(blend, R.id.gjj_rates_tv));
		assertEquals("(基本利率)4.90%", text(blend, R.id.bank_rates_tv));
		assertEquals("1299000", text(blend, R.id.real_price_et));
		type(blend, R.id.bank_pay_et, "600000");
		type(blend, R.id.gjj_pay_et, "400000");

		// Only the two loan amounts are typed; the default 20-year term applies.
		Activity result = compute(calc, blend);
		assertEquals("商业贷款60万 公积金贷款40万", shown(result, R.id.house_loan_tv));
		assertEquals("贷款20年（240期）", shown(result, R.id.house_instalments_tv));
		assertEquals("6195.45", shown(result, R.id.pay_principalAndInterest_monthly_tv));
		assertEquals("486907.36", shown(result, R.id.pay_principalAndInterest_interest_tv));
		// 7700 is 1000000/240 = 4166.67 principal plus 600000 × 4.90%/12 = 2450 and 400000 ×
		// 3.25%/12 = 1083.33 interest; the drop is 2500 × 4.90%/12 + 1666.67 × 3.25%/12 = 10.21 +
		// 4.51 = 14.72.
		assertEquals("7700", shown(result, R.id.pay_equalprincipal_monthly_tv));
		assertEquals("每月递减14.72元", shown(result, R.id.pay_equalprincipal_decreasingmone_tv));
	}

	/** the picture mark of a house on a calculator page opens its pictures full screen, and one is saved */
	@Test
	public void housePicturesOpenFromCalculatorPage() {
		Activity calc = calculator(login());
		View bank = page(calc, 0);
		pickHouse(calc, bank, "H001");
		// H001 has pictures, so the more mark is shown and tapping the area row opens the picture
		// browser.
		assertEquals(View.VISIBLE, bank.findViewById(R.id.house_detail_more).getVisibility());
		bank.findViewById(R.id.house_area_layout).performClick();
		Activity photos = next(calc);
		assertTrue(fragment(photos) instanceof PhotoBrowserFrg);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.vp_photo_browser);
		assertEquals(2, pager.getAdapter().getCount());
		// Opened from here, the browser keeps its delete button hidden.
		assertEquals(View.INVISIBLE, photos.findViewById(R.id.delete_pic_iv).getVisibility());
		ImageView shown = (ImageView) pager.getChildAt(0).findViewById(R.id.zoom_img);
		// Saving needs the shown picture loaded first.
		waitUntil(() -> shown.getDrawable() != null);
		photos.findViewById(R.id.save_pic_iv).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存"));
	}

	/** a missing input shows its message and computes nothing */
	@Test
	public void missingInputsAreRefused() {
		Activity calc = calculator(login());
		View bank = page(calc, 0);
		// The checks run in a fixed order, one message per click: house, price, down payment, then
		// loan amount; each step fills only the field the previous message named.
		bank.findViewById(R.id.calculator_btn).performClick();
		assertEquals("请选择房型", toast());
		pickHouse(calc, bank, "H004");
		// Clearing the price that H004 filled in makes the price the first missing input.
		type(bank, R.id.real_price_et, "");
		bank.findViewById(R.id.calculator_btn).performClick();
		assertEquals("请输入成交总价", toast());
		type(bank, R.id.real_price_et, "1299000");
		bank.findViewById(R.id.calculator_btn).performClick();
		assertEquals("请输入首付", toast());
		type(bank, R.id.frist_pay_et, "299000");
		bank.findViewById(R.id.calculator_btn).performClick();
		assertEquals("请输入贷款额度", toast());

		// On the combination page the provident fund amount is checked after the commercial one.
		View blend = page(calc, 2);
		type(blend, R.id.bank_pay_et, "600000");
		blend.findViewById(R.id.calculator_btn).performClick();
		assertEquals("请输入公积金贷款额度", toast());
		waitUntil(() -> true);
		// None of the clicks above may have started the result screen.
		assertTrue(!resultStarted(calc));
	}

	/** a 公积金 loan at a custom rate of 0 repays the principal in equal parts, with no interest */
	@Test
	public void zeroRateRepaysPrincipalOnly() {
		Activity calc = calculator(login());
		View gjj = page(calc, 1);
		pickHouse(calc, gjj, "H007");
		ViewGroup tabs = (ViewGroup) calc.findViewById(R.id.bar_layout);
		tabs.getChildAt(1).performClick();
		// Page 1 titles its rate 公积金利率 and starts at the 3.25% base rate.
		assertEquals("公积金利率", text(gjj, R.id.bank_rates_title));
		// 799000 down plus 500000 loaned equals the 1299000 price.
		type(gjj, R.id.frist_pay_et, "799000");
		type(gjj, R.id.loan_pay_et, "500000");
		choose(calc, gjj, R.id.pay_year_layout, 10);
		assertEquals("(基本利率)3.25%", text(gjj, R.id.bank_rates_tv));
		// A single 0 key sets a custom rate of zero, shown as 0.0%.
		keypad(calc, gjj, R.id.bank_rates_layout, R.id.num_0);
		assertEquals("0.0%", text(gjj, R.id.bank_rates_tv));

		Activity result = compute(calc, gjj);
		assertEquals("公积金贷款50万", shown(result, R.id.house_loan_tv));
		// With no interest, both methods pay 500000/120 = 4166.67 a month over 120 periods,
		// nothing decreases, and the total equals the principal.
		assertEquals("4166.67", shown(result, R.id.pay_principalAndInterest_monthly_tv));
		assertEquals("0", shown(result, R.id.pay_principalAndInterest_interest_tv));
		assertEquals("500000", shown(result, R.id.pay_equalprincipal_tv));
		assertEquals("每月递减0元", shown(result, R.id.pay_equalprincipal_decreasingmone_tv));
	}

	/** a saved picture lands in the pictures folder and that file, not the storage root, is media-scanned */
	@Test
	public void savedPictureIsScannedIntoTheGallery() throws Exception {
		Activity main = login();
		ArrayList<String> pics = new ArrayList<String>();
		// The uploaded picture's URL is the only entry, at position 0.
		pics.add(uploadPicture());
		Bundle bundle = new Bundle();
		bundle.putInt("position", 0);
		bundle.putStringArrayList("picList", pics);
		FragmentSingleAct.LaunchAct(main, PhotoBrowserFrg.class, bundle);
		Activity photos = next(main);
		// the page shows the picture first, which puts it in the disc cache
		Thread.sleep(1000);
		photos.findViewById(R.id.save_pic_iv).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
		// The saved path follows the toast prefix; it must be a non-empty file and the exact path
		// handed to the media scanner.
		String path = ShadowToast.getTextOfLatestToast().toString().substring("图片已保存至".length());
		assertTrue(new File(path).length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
	}

	/** a small PNG uploaded to the stand-in server, which serves it back */
	static String uploadPicture() throws Exception {
		// A blank 20×20 bitmap, compressed as PNG, where the quality argument has no effect.
		Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("sale.host") + "/sys/uploadFile").openConnection();
		conn.setDoOutput(true);
		// The multipart body is written by hand: one part named upfile[] holding the PNG, framed
		// by boundary XX and closed by --XX--.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		try (OutputStream out = conn.getOutputStream()) {
			out.write("--XX\r\nContent-Disposition: form-data; name=\"upfile[]\"; filename=\"house.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			out.write(png.toByteArray());
			out.write("\r\n--XX--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			// Reads the whole reply as JSON and returns the url of the first entry in info; a
			// reply without that shape throws.
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonArray("info").get(0).getAsJsonObject().get("url").getAsString();
		}
	}
}
