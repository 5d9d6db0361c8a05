/*
 * Validates a tip submission and posts it, with its image files, to the web, reporting the outcome
 * through toasts. getData checks the title and content in a fixed order and shows the toast for
 * the first rule that fails, sending nothing. Otherwise it builds the parameters and posts them.
 * ConnectListResultListener shows a toast when the request starts and passes the result to
 * showView. showView reads the response code and calls submitFinish on the activity only for "0".
 */
package com.zendarex.activity.controller;

import android.text.TextUtils;
import android.widget.Toast;

import com.zendarex.action.web.PostXWBLByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.NewsBrokeActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.constants.ActionConstants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XWBLForumSubmitController {
	private NewsBrokeActivity context;

	public XWBLForumSubmitController(NewsBrokeActivity context) {
		this.context = context;
	}

	public void getData(List<File> imgs, String name, String phone, String title, String content) {

		// Read before validation, so it is fetched even when nothing is sent.
		String userId = UserCenterManager.getUserId(context);
		// Only the first failing check shows a toast. For example, a 25-character title with
		// 10-character content reports only the title length.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(context, "请填写投稿主题!", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(content)){
			Toast.makeText(context, "请填写投稿内容!", Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.isEmpty(title)&&title.length()>22){
			Toast.makeText(context, "投稿主题不得超过22字!", Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.isEmpty(content)&&content.length()<20){
			Toast.makeText(context, "投稿内容不得少于20字!", Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.isEmpty(content)&&content.length()>2000){
			Toast.makeText(context, "投稿内容不得多于1000字!", Toast.LENGTH_SHORT).show();
		}else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("name", name);
			params.put("phone", phone);
			params.put("title", title);
			params.put("content", content);
			params.put("attachment", imgs);
			params.put("userId", userId);
			// Name and phone are each sent under two keys.
			params.put("userName", name);
			params.put("userPhone", phone);
			params.put("userIP", "");
			params.put("udid", DeviceParameter.getUUID());
			ConnectListResultListener resultListener = new ConnectListResultListener();
			ActionController.postWeb(context, PostXWBLByWeb.class, params, resultListener);
		}
	}

	private void showView(Map<String, Object> result) {
		// A null result shows no toast at all.
		if (result != null) {
			Map<String, String> res = (Map<String, String>) result.get("detail_by_web");
			if (res != null) {
				String code = res.get("code");
				// Any code other than "0" shows the failure toast and leaves the activity open.
				if ("0".equals(code)) {
					Toast.makeText(context, "添加投稿成功", Toast.LENGTH_SHORT).show();
					context.submitFinish();
				} else {
					Toast.makeText(context, "添加投稿失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Without a detail map the success toast is shown, but submitFinish is not called,
				// so the form stays open.
				Toast.makeText(context, "添加投稿成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class ConnectListResultListener implements IResultListener {
		@Override
		public void onStart() {
			Toast.makeText(context, R.string.ask_submit, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			showView(result);
		}

		@Override
		public void onFail(int statusCode) {
			// A network error shows the shared network message, and every other status shows a
			// generic submit-failed toast.
			if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
				Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	}
}
