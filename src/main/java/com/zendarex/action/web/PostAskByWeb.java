/*
 * Submits a question form. onExecute copies the form fields from params into instance fields. A
 * background task then builds the POST parameters from those fields. If a picture File is present,
 * it is uploaded first with getPicReturn, and the attachment name and type it returns are added to
 * the submission. The server's reply reaches the listener under "detail_by_web", or SHOW_POST_FAIL
 * is sent when any step yields null.
 */
package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.base.App;
import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskFile;
import com.zendarex.manager.AskManager;
import com.zendarex.manager.parser.json.AskFileJsonParser;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostAskByWeb extends BaseWebAction {
	private IResultListener resultListener;
	private AskManager manager;
	private String govId;
	private String domainId;
	private String typeId;
	private String title;
	private String content;
	private String userId;
	private String userName;
	private String userPhone;
	private String userIp;
	private String udid;
	private File picture;
	/**
	 * Set by getPicReturn after a successful upload; attachment, fileName and fileType below are
	 * derived from it.
	 */
	private AskFile files;
	private String attachment;
	private String fileName;
	private String fileType;

	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		if (params != null) {
			govId = (String) params.get("governmentId");
			domainId = (String) params.get("domainId");
			typeId = (String) params.get("typeId");
			title = (String) params.get("title");
			content = (String) params.get("questionContent");
			userId = (String) params.get("userId");
			userName = (String) params.get("userName");
			userPhone = (String) params.get("userPhone");
			userIp = (String) params.get("userIP");
			udid = (String) params.get("udid");
			// This cast runs outside the try, so a non-File value throws to the caller instead of
			// reaching the listener.
			picture = (File) params.get("attachment");
		}
		try {
			manager = AskManager.getInstance();
			// The task reads the fields assigned above, so they must be set before execute is
			// called.
			new PostAskMsgAsyncTask().execute();
		} catch (Exception e) {
			resultListener.onFail(ActionConstants.SHOW_POST_FAIL);
		}
	}

	class PostAskMsgAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			try {
				String url = "http://appapi.paperhost.example:80/appcms/api/ask/questions/add";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("governmentId", govId);
				param.put("domainId", domainId);
				param.put("typeId", typeId);
				param.put("title", title);
				param.put("questionContent", content);
				// userId2 comes from the user center and is put unconditionally. The caller's user
				// fields that follow are sent only when non-empty.
				param.put("userId2", UserCenterManager.getUserId(App.getInstance()));
				if (CheckUtils.isNoEmptyStr(userId))
					param.put("userId", userId);
				if (CheckUtils.isNoEmptyStr(userName))
					param.put("userName", userName);
				if (CheckUtils.isNoEmptyStr(userPhone))
					param.put("userPhone", userPhone);
				if (CheckUtils.isNoEmptyStr(userIp))
					param.put("userIP", userIp);
				// The picture upload has to succeed before the question is sent. If it fails, the
				// submission is dropped and the listener gets SHOW_POST_FAIL.
				if (picture != null) {
					boolean isPostFile = getPicReturn();
					MLog.i("wwwwww1111 isPostFile=" + isPostFile);
					if (isPostFile) {
						param.put("attachment", attachment);
						param.put("fileName", fileName);
						param.put("fileType", fileType);
					} else {
						return null;
					}
				}else {
					MLog.i("wwwwww2222");
				}
				// The manager's reply map becomes the task result; a null reply is reported as a
				// post failure.
				return manager.submitAskMsg(url, param, "POST");

			} catch (Exception e) {
			}
			// An exception in any step above ends up here as null, which onPostExecute turns into
			// SHOW_POST_FAIL.
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (result != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The reply map is wrapped under "detail_by_web" in a fresh map; the caller's
				// params are not reused.
				map.put("detail_by_web", result);
				resultListener.onFinish(map);
			} else {
				resultListener.onFail(ActionConstants.SHOW_POST_FAIL);
			}
		}

	}

	/**
	 * Uploads the picture as multipart part "file" with 10-second connect and read timeouts. It
	 * returns true only for status 200 with a non-empty body that parses into an AskFile. A
	 * non-200 status, an empty body or any exception returns false and leaves the attachment
	 * fields unchanged.
	 */
	private boolean getPicReturn() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);

		String urlPath = "http://appapi.paperhost.example:80/appcms/api/ask/questions/addFile";
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpPost httpPost = new HttpPost(urlPath);
		try {
			MultipartEntity entity = new MultipartEntity();
			MLog.i("file name="+picture.getName());
			entity.addPart("file", new FileBody(picture));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// 判断是否请求成功 200请求成功
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				String result = EntityUtils.toString(response.getEntity());
				if (CheckUtils.isEmptyStr(result)) {
					return false;
				}
				files = (AskFile) new AskFileJsonParser().getObject(result);
				String attach = files.getAttachment();
				String name = files.getFileName();
				String type = files.getFileType();
				// Commas are stripped from each value, so a returned name "a,b.jpg" is sent as
				// "ab.jpg".
				attachment = attach.replace(",", "");
				fileName = name.replace(",", "");
				fileType = type.replace(",", "");
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			// A new client is built on every call, so its connection manager is shut down on every
			// path, including the early returns.
			httpClient.getConnectionManager().shutdown();
		}
		return true;
	}

}
