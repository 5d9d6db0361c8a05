package com.zendarex.manager.usercenter.web;

import android.content.Context;

import com.zendarex.manager.usercenter.controller.UserCenterResultListener;

import java.util.Map;

/**
 * One user-centre request run off the main thread; it reports to the listener as the
 * UserCenterWebController requests do.
 */
public abstract class UserCenterBaseWebAction {

	public abstract void onExecute(Context context, Map<String, Object> params,
			UserCenterResultListener resultListener);
}
