/*
 * Hosts one Fragment chosen by class name. The static launchers pack the class name and an
 * optional argument Bundle into the Intent. initView instantiates and adds the fragment on first
 * creation, or finds the one the fragment manager restored after recreation. Activity results are
 * forwarded to the hosted fragment.
 */
package com.lorrilio.view.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorrilio.view.base.BaseFragAct;
import com.norlanix.sale.R;

/**
 * 承载一个Fragment的Activity，Fragment的类名和参数放在Intent里
 */
public class FragmentSingleAct extends BaseFragAct {

	private static final String FRAGMENT = "fragment";
	private static final String BUNDLE = "bundle";

	private Fragment fragment;

	public static void LaunchAct(Context context, Class<? extends Fragment> clazz) {
		LaunchAct(context, clazz, null);
	}

	public static void LaunchAct(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
		Intent intent = buildIntent(context, clazz, bundle);
		// A non-Activity context, such as an Application, needs FLAG_ACTIVITY_NEW_TASK to start an
		// activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void LaunchActFroResult(Fragment fragment, int requestCode, Class<? extends Fragment> clazz) {
		LaunchActFroResult(fragment, requestCode, clazz, null);
	}

	public static void LaunchActFroResult(Fragment fragment, int requestCode, Class<? extends Fragment> clazz,
			Bundle bundle) {
		fragment.startActivityForResult(buildIntent(fragment.getActivity(), clazz, bundle), requestCode);
	}

	public static void LaunchActFroResult(Activity activity, int requestCode, Class<? extends Fragment> clazz) {
		activity.startActivityForResult(buildIntent(activity, clazz, null), requestCode);
	}

	private static Intent buildIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
		Intent intent = new Intent(context, FragmentSingleAct.class);
		intent.putExtra(FRAGMENT, clazz.getName());
		intent.putExtra(BUNDLE, bundle);
		return intent;
	}

	@Override
	protected boolean titleBarVisible() {
		return false;
	}

	@Override
	protected int contentView() {
		return R.layout.act_fragment;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// After recreation the fragment manager has already restored the fragment, so adding it
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT),
					getIntent().getBundleExtra(BUNDLE));
			getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
		} else {
			fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
		}
	}

	/**
	 * 由Activity发起的请求（请求码高16位为0）的结果交给承载的Fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The support library puts a fragment index in the upper 16 bits of requests a fragment
		// starts, and super routes those itself. Codes started from the activity, e.g. 5 (5 >> 16
		// == 0), go straight to the hosted fragment; 0x10005 shifts to 1 and goes to super.
		if ((requestCode >> 16) == 0 && fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
