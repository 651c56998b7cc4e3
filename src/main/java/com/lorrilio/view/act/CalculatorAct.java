/*
 * Shows a keypad where digit, dot and operator keys append their own label text to the display,
 * while clear, delete, equals and confirm act on it. Equals and confirm pass the text to Caculator
 * and reformat its answer through OtherUtils. Confirm returns the formatted number as "display"
 * with RESULT_OK, or stays open with a toast when no answer comes back. Callers start it with
 * LuanchAct, passing a title and a starting value.
 */
package com.lorrilio.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilio.calc.Caculator;
import com.lorrilio.httpexception.ExceptionHandler;
import com.lorrilio.view.base.BaseFragAct;
import com.lorrilio.view.utils.OtherUtils;
import com.norlanix.sale.R;

/**
 * 计算器键盘：输入或算出一个数，确定后以"display"返回
 */
public class CalculatorAct extends BaseFragAct {

	/**
	 * Operator labels as shown on the keys and in the display; also used to detect a trailing
	 * operator.
	 */
	private static final String OPERATORS = "+-×÷";
	/**
	 * Every key listed here gets this activity as its click listener; keys not handled by id are
	 * appended by their label.
	 */
	private static final int[] KEYS = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
			R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.plus, R.id.minus, R.id.multiply, R.id.divice,
			R.id.dot_tv, R.id.delete_iv, R.id.clear, R.id.confirm, R.id.equal };

	private TextView display;
	private final Caculator caculator = new Caculator();

	public static void LuanchAct(Activity activity, String title, String value, int requestCode) {
		Intent intent = new Intent(activity, CalculatorAct.class);
		intent.putExtra("title", title);
		intent.putExtra("value", value);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the layout inflates with it.
		setTheme(R.style.calc_act);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected int contentView() {
		return R.layout.act_calculator;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.display_tv)).setText(getIntent().getStringExtra("title"));
		display = (TextView) findViewById(R.id.display);
		String value = getIntent().getStringExtra("value");
		if (!TextUtils.isEmpty(value)) {
			// The starting value is parsed and reformatted, so it shows in the same number format
			// as computed results.
			display.setText(OtherUtils.doubleToStr(OtherUtils.strTodouble(value)));
		}
		for (int id : KEYS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		String text = display.getText().toString();
		int id = v.getId();
		if (id == R.id.clear) {
			display.setText("");
		} else if (id == R.id.delete_iv) {
			if (text.length() > 0) {
				display.setText(text.substring(0, text.length() - 1));
			}
		} else if (id == R.id.equal) {
			display.setText(caculate(text));
		} else if (id == R.id.confirm) {
			String result = caculate(text);
			if (TextUtils.isEmpty(result)) {
				ExceptionHandler.toastException(this, "请输入正确的数值");
				return;
			}
			Intent data = new Intent();
			data.putExtra("display", result);
			setResult(RESULT_OK, data);
			finish();
		} else {
			String key = ((TextView) v).getText().toString();
			boolean isOperator = OPERATORS.contains(key);
			// A new operator replaces a trailing one: "12+" followed by × becomes "12×", never
			// "12+×".
			if (isOperator && text.length() > 0 && OPERATORS.indexOf(text.charAt(text.length() - 1)) >= 0) {
				text = text.substring(0, text.length() - 1);
			}
			display.setText(text + key);
		}
	}

	private String caculate(String text) {
		String result = caculator.caculateFromString(text);
		// An empty calculator answer stays empty, which is how confirm detects invalid input.
		return TextUtils.isEmpty(result) ? "" : OtherUtils.doubleToStr(OtherUtils.strTodouble(result));
	}
}
