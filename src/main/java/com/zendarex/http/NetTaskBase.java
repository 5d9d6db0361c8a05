package com.zendarex.http;

import android.content.Context;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.NewsGroupResult;
import com.zendarex.entry.Result;
import com.zendarex.http.asynctask.AsyncTask;
import com.zendarex.utils.CommonUtils;

/**
 * A request task whose doInBackground returns the parsed answer, a BaseResult. Its answer goes to
 * the NetCallBack on the main thread: onSuccess with the data, the Result and, for a news list,
 * its Org when the error code is 0; onFailure with the Result for another error code, and with
 * no Result when there was no answer; onNetworkUnavailable, without a request, when the device
 * is offline.
 */
public abstract class NetTaskBase extends AsyncTask<Object, Integer, Object> {

	protected int mTag;
	protected Context mContext;
	protected NetCallBack mNetCallBack;
	/** Set by a subclass that caught the error which left it without an answer. */
	protected Throwable mError;

	public NetTaskBase(int tag, Context context, NetCallBack netCallBack) {
		this.mTag = tag;
		this.mContext = context;
		this.mNetCallBack = netCallBack;
	}

	@Override
	protected void onPreExecute() {
		if (!CommonUtils.isNetworkConnected()) {
			cancel(true);
		}
	}

	@Override
	protected void onCancelled() {
		if (mNetCallBack != null) {
			mNetCallBack.onNetworkUnavailable(mTag);
		}
	}

	@Override
	protected void onPostExecute(Object object) {
		if (mNetCallBack == null) {
			return;
		}
		Result result = null;
		if (object instanceof BaseResult) {
			result = ((BaseResult) object).getResult();
		}
		if (result == null) {
			mNetCallBack.onFailure(mTag, mError, null);
		} else if (result.getErrorCode() != 0) {
			mNetCallBack.onFailure(mTag, mError, result);
		} else {
			Object addData = null;
			if (object instanceof NewsGroupResult) {
				addData = ((NewsGroupResult) object).getOrg();
			}
			mNetCallBack.onSuccess(mTag, ((BaseResult) object).getData(), result, addData);
		}
	}
}
