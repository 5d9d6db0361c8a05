package com.zendarex.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Asks the institution screens to open the institution list. A screen registers with its
 * OpenCallBack; sendBroadReceiver(context, ScreenClass) calls open() on the registered screens of
 * that class. The flags tell whether the institution tab has been created and whether it should
 * show the list when it starts.
 */
public class OpenInsitutionManager {

	public static final String ACTION_OPEN_INSTITUTION = "com.zendarex.OPEN_INSTITUTION";
	private static final String EXTRA_TARGET = "target";

	private static OpenInsitutionManager instance;

	private boolean isCreate;
	private boolean isOpen;

	public interface OpenCallBack {
		void open();
	}

	public static synchronized OpenInsitutionManager getInstance() {
		if (instance == null) {
			instance = new OpenInsitutionManager();
		}
		return instance;
	}

	public BroadcastReceiver register(Context context, final OpenCallBack callBack) {
		final String screenName = context.getClass().getName();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				if (screenName.equals(intent.getStringExtra(EXTRA_TARGET)) && callBack != null) {
					callBack.open();
				}
			}
		};
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				new IntentFilter(ACTION_OPEN_INSTITUTION));
		return receiver;
	}

	public void unregister(Context context, BroadcastReceiver receiver) {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
	}

	public void sendBroadReceiver(Context context, Class<?> target) {
		Intent intent = new Intent(ACTION_OPEN_INSTITUTION);
		intent.putExtra(EXTRA_TARGET, target.getName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public boolean isCreate() {
		return isCreate;
	}

	public void setCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
