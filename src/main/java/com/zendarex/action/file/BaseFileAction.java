/*
 * Runs the subclass onExecute for each call to executePrivate; an exception escaping onExecute is
 * caught and dropped, so the listener gets no callback for it.
 */
package com.zendarex.action.file;

import android.content.Context;

import com.zendarex.controller.BaseAction;
import com.zendarex.controller.IResultListener;

import java.util.Map;

public abstract class BaseFileAction extends BaseAction {

	@Override
	public void executePrivate(Context context,
			Map<String, Object> parameterMap, final IResultListener listener) {
		try {
			onExecute(context, parameterMap, listener);
		} catch (Exception e) {
		}
	}

}
