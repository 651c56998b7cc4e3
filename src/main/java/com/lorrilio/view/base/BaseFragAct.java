/*
 * Base for the app's activities that adds one behaviour to BaseActivity: each instance listens for
 * ALL_FINISH_BROADCAST and finishes when it arrives, so one broadcast closes every open screen
 * built on it. The receiver is registered in onCreate and unregistered in onDestroy, pairing the
 * two across the lifecycle.
 */
package com.lorrilio.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.aldemex.framework.app.BaseActivity;

/**
 * 应用内Activity基类，收到退出广播时关闭
 */
public abstract class BaseFragAct extends BaseActivity {

	public static final String ALL_FINISH_BROADCAST = "com.norlanix.sale.ALL_FINISH_BROADCAST";

	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(ALL_FINISH_BROADCAST);
		// From API level 33 the flagged form is available; RECEIVER_NOT_EXPORTED lets only
		// broadcasts from this app reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering in onDestroy pairs with the registration in onCreate, so a finished
		// activity no longer receives the broadcast.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
