/*
 * Runs the history request in an AsyncTask. doInBackground fetches and checks the answer off the
 * main thread, and onPostExecute hands a map or a failure to the listener on the main thread. The
 * listener is kept in a field between these two steps.
 */
package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.base.App;
import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.PaperHistoryData;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the issue dates of the paper the app shows now (App.getPaperType()), newest first.
 * They go back in a new map under "paper_history_web"; an empty or failed answer reports code
 * 3000.
 */
public class GetPaperHistoryByWeb extends BaseWebAction {

	private IResultListener resultListener;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		try {
			// The paper type is read when the task starts, not when it runs; any exception while
			// starting reports onFail at once.
			new GetPaperHistoryAsyncTask().execute(App.getInstance().getPaperType());
		} catch (Exception e) {
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}

	class GetPaperHistoryAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... paperType) {
			Map<String, Object> map = null;
			try {
				PaperHistoryData data = new HttpRequestUtils().getPaperHistory(paperType[0]);
				// A missing result counts as failure here, as do a nonzero error code and an empty
				// list. Any exception is swallowed and leaves map null.
				if (data != null && data.getResult() != null
						&& data.getResult().getErrorCode() == 0
						&& CheckUtils.isNoEmptyList(data.getData())) {
					map = new HashMap<String, Object>();
					map.put("paper_history_web", data.getData());
				}
			} catch (Exception e) {
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
			}
		}
	}
}
