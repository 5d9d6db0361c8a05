/*
 * Gates each web action on connectivity. With a network, it calls onStart and then the subclass's
 * onExecute; otherwise it reports SHOW_NETWORK_ERROR through onFail and does not run the action.
 */
package com.zendarex.action.web;

import android.content.Context;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.BaseAction;
import com.zendarex.controller.IResultListener;
import com.zendarex.utils.CommonUtils;

import java.util.Map;

public abstract class BaseWebAction extends BaseAction {

	@Override
	public void executePrivate(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		try {
			if (CommonUtils.isNetworkConnected()) {
				resultListener.onStart();
				onExecute(context, params, resultListener);
			} else {
				resultListener.onFail(ActionConstants.SHOW_NETWORK_ERROR);
			}
		} catch (Exception e) {
		}
	}

}
