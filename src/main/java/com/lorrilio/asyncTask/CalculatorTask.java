package com.lorrilio.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lorrilio.bean.CalculatorInfo;
import com.lorrilio.imp.CalculatorCallBack;
import com.lorrilio.view.utils.OtherUtils;

/**
 * 计算等额本息、等额本金的还款额。本金单位元，期数为月数，利率为月利率(年利率%/1200)。
 * 组合贷分别计算商业贷和公积金贷后相加
 */
public class CalculatorTask extends AsyncTask<Void, Void, CalculatorInfo> {

	private final Context mContext;
	private final String dialogMsg;
	private final CalculatorCallBack callBack;
	private final double[] principals;
	private final double[] months;
	private final double[] rates;
	private ProgressDialog dialog;

	/**
	 * 商业贷款
	 */
	public CalculatorTask(Context context, String dialogMsg, CalculatorCallBack callBack, double principal,
			double months, double rate, boolean isBank) {
		this(context, dialogMsg, callBack, new double[] { principal }, new double[] { months },
				new double[] { rate });
	}

	/**
	 * 公积金贷款
	 */
	public CalculatorTask(Context context, String dialogMsg, CalculatorCallBack callBack, double principal,
			double months, double rate) {
		this(context, dialogMsg, callBack, new double[] { principal }, new double[] { months },
				new double[] { rate });
	}

	/**
	 * 组合贷款
	 */
	public CalculatorTask(Context context, String dialogMsg, CalculatorCallBack callBack, double bankPrincipal,
			double gjjPrincipal, double bankMonths, double gjjMonths, double bankRate, double gjjRate) {
		this(context, dialogMsg, callBack, new double[] { bankPrincipal, gjjPrincipal },
				new double[] { bankMonths, gjjMonths }, new double[] { bankRate, gjjRate });
	}

	private CalculatorTask(Context context, String dialogMsg, CalculatorCallBack callBack, double[] principals,
			double[] months, double[] rates) {
		this.mContext = context;
		this.dialogMsg = dialogMsg;
		this.callBack = callBack;
		this.principals = principals;
		this.months = months;
		this.rates = rates;
	}

	@Override
	protected void onPreExecute() {
		dialog = NetDataTask.showDialog(mContext, dialogMsg);
	}

	@Override
	protected CalculatorInfo doInBackground(Void... params) {
		double debxYue = 0, debxHeji = 0, debjYue = 0, debjDijian = 0, debjLixi = 0, principal = 0;
		for (int i = 0; i < principals.length; i++) {
			double p = principals[i];
			double n = months[i];
			double r = rates[i];
			if (p <= 0 || n <= 0) {
				continue;
			}
			double m;
			if (r == 0) {
				m = p / n;
			} else {
				double pow = Math.pow(1 + r, n);
				m = p * r * pow / (pow - 1);
			}
			debxYue += m;
			debxHeji += m * n;
			debjYue += p / n + p * r;
			debjDijian += p / n * r;
			debjLixi += p * r * (n + 1) / 2;
			principal += p;
		}
		CalculatorInfo info = new CalculatorInfo();
		info.debx_yuehuang = OtherUtils.doubleTwDecimal(debxYue);
		info.debx_heji = OtherUtils.doubleTwDecimal(debxHeji);
		info.debx_lixi = OtherUtils.doubleTwDecimal(debxHeji - principal);
		info.debj_yuehuang = OtherUtils.doubleTwDecimal(debjYue);
		info.debj_yue_dijian = OtherUtils.doubleTwDecimal(debjDijian);
		info.debj_lixi = OtherUtils.doubleTwDecimal(debjLixi);
		info.debj_heji = OtherUtils.doubleTwDecimal(principal + debjLixi);
		return info;
	}

	@Override
	protected void onPostExecute(CalculatorInfo info) {
		NetDataTask.dismiss(dialog);
		if (callBack != null) {
			callBack.callback(info);
		}
	}
}
