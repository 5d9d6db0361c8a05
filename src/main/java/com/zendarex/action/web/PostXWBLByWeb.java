/*
 * Sends a form with name, contact, title and content. When the "attachment" list holds images,
 * they are all uploaded in one multipart request first, and the returned URL goes into the form as
 * "picurl". The task runs on AsyncTask's thread pool. The attachment field is shared between the
 * upload step and the form: getPicReturn sets it, and onPostExecute resets it after each run.
 */
package com.zendarex.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.zendarex.constants.ActionConstants;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.FileResult;
import com.zendarex.manager.XWBLManager;
import com.zendarex.manager.parser.json.FileResultJsonParser;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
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

public class PostXWBLByWeb extends BaseWebAction {
	
	private IResultListener resultListener;
	private XWBLManager manager;
    private String title;
    private String name;
    private String phone;
    private String content;
    private List<File> imgs;
    private FileResult files;
    private String userId;
    private String userName;
    private String userPhone;
    private String userIp;
    private String udid;
    /**
     * The empty string is the value when nothing has been uploaded; onPostExecute restores it
     * after every submission.
     */
    private String attachment = "";
    
	@Override
	public void onExecute(Context context, Map<String, Object> params,
			IResultListener resultListener) {
		/**
		 * 发表爆料至服务器
		 */
		this.resultListener = resultListener;
		if (params != null) {
			name =(String)params.get("name");
			phone =(String)params.get("phone");
			title =(String)params.get("title");
			content =(String)params.get("content");
			// Unchecked cast. Elements that are not Files fail only later, inside getPicReturn,
			// where the exception makes the upload return false and the post fail.
			imgs = (List<File>)params.get("attachment");
		}
		manager = XWBLManager.getInstance();
        // Running on THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new PostXWBLMsgAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	class PostXWBLMsgAsyncTask extends AsyncTask<Object, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(Object... params) {
			Map<String, String> result = null;
			 String url = "http://appapi.paperhost.example:80/views/reported";
				// The map is built outside the try so that the catch block can send the same
				// fields again.
				final HashMap<String, String> param = new HashMap<String, String>();
		     try {
				param.put("username", name);
				param.put("contact", phone);
				param.put("title", title);
				param.put("content", content);
				
				// A null or empty list skips the upload, and "picurl" is not sent.
				if(imgs!=null&&imgs.size() > 0){
					boolean isPostFile = getPicReturn();
					if(isPostFile){
						param.put("picurl", attachment);
					} else {
						return null;
					}
				}
					return manager.submitXWBLMsg(url, param, "POST");
			} catch (Exception e) {
				// retry once without further handling
				try {
					result = manager.submitXWBLMsg(url, param, "POST");
				} catch (Exception e1) {
				}
		        // The first exception's stack trace is logged. The result is the second attempt's
		        // reply, or null if that attempt also threw.
		        MLog.printStackTrace(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// Cleared before reporting so that a later submission on this instance does not reuse
			// the old URL.
			attachment = "";
			if (result != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("detail_by_web", result);
				resultListener.onFinish(map);
			} else {
				resultListener.onFail(ActionConstants.SHOW_POST_FAIL);
			}
		}

	}
	
	/**
	 * Adds every image under the repeated part name "uploadfile[]" and posts them in one request,
	 * with 10-second connect and read timeouts. A 200 status with a non-empty body is parsed as a
	 * FileResult, and its single file_url becomes attachment. Any other status, an empty body or
	 * an exception returns false.
	 */
	private boolean getPicReturn() {
		HttpParams params = new BasicHttpParams();  
		HttpConnectionParams.setConnectionTimeout(params, 10000);  
		HttpConnectionParams.setSoTimeout(params, 10000);  
		HttpConnectionParams.setSocketBufferSize(params, 8192);  
		HttpClientParams.setRedirecting(params, true);
		String urlPath = "http://appimg.paperhost.example/uploadimg.php";
		HttpClient httpClient = new DefaultHttpClient(params);  
		HttpPost httpPost = new HttpPost(urlPath);  
		try {  
			MultipartEntity entity = new MultipartEntity();
			for(int i=0;i<imgs.size();i++){
				entity.addPart("uploadfile[]",new FileBody(imgs.get(i)));
			}
			httpPost.setEntity(entity);  
			HttpResponse response = httpClient.execute(httpPost);  
			//判断是否请求成功  200请求成功  
			int statusCode = response.getStatusLine().getStatusCode() ;
			if(statusCode == 200){  
				String result = EntityUtils.toString(response.getEntity());
				if(CheckUtils.isEmptyStr(result)){
					return false;
				}
				files = (FileResult) new FileResultJsonParser().getObject(result);
				attachment = files.getData().getFile_url();
			}else {
				return false;
			}
		} catch (Exception e) {  
			MLog.printStackTrace(e);
			return false;
		} finally{  
			// The per-call client's connections are released on every path, including the early
			// returns.
			httpClient.getConnectionManager().shutdown();  
		}
		return true;
	}

}
