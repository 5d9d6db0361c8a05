/*
 * Builds signed Alipay gateway requests and sends them over HTTP. Each parameter builder (getPass,
 * getAuthParams, getCityMap) fills a HashMap, passes it to sign() and then stores the signature
 * under "sign". mapTopUrl turns that map into a GET URL. request() posts a map on a background
 * AsyncTask and reports back through GSCallBack: onSuccess from onPostExecute, onFail through the
 * Handler made in the callback constructor.
 */
package com.zendarex.manager.Alipay;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zendarex.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市民中心相关网络请求的封装
 */
public class GSHttpRequestUtils {
  private GSCallBack callBack;
  private Handler handler;

  public GSHttpRequestUtils(GSCallBack callBack) {
    this.callBack = callBack;
    // Handler() binds to the Looper of the constructing thread, so that constructor must run on a
    // thread that has one, normally the main thread.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only an Exception in msg.obj is treated as a failure; request() sends just that kind of
        // message.
        if(msg.obj instanceof Exception){
          if(GSHttpRequestUtils.this.callBack != null){
            callBack.onFail();
          }
        }
      }
    };
  }

  public GSHttpRequestUtils() {
  }

  /**
   * 普通请求的执行器入口
   *
   * @param url
   * @param paramMap
   */
  public void request(final String url, final HashMap<String, String> paramMap) {
    new AsyncTask<Void, Void, String>() {
      // Set in doInBackground and read in onPostExecute, so onSuccess is skipped after an
      // exception has already been routed to onFail.
      private boolean failed;

      @Override
      protected String doInBackground(Void... params) {
        String raw = null;
        try {
          GSHttpBot bot = new GSHttpBot();
          raw = bot.postFile(url, paramMap, null);
        } catch (Exception e) {
          failed = true;
          Message msg = new Message();
          msg.obj = e;
          handler.sendMessage(msg);
          e.printStackTrace();
        }
        return raw;
      }

      @Override
      protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (callBack != null && !failed) {
          callBack.onSuccess(s);
        }
      }
    }.execute();
  }

  public void requestAuthInfo(String authcode, RequestCallBack<String> requestCallBack) {
    HttpUtils utils = null;
    try {
      utils = new HttpUtils();
      // The signed map is sent as URL query parameters on a GET, not as a form body.
      String url = mapTopUrl("https://openapi.alipay.com/gateway.do", getAuthParams(authcode));
      MLog.s("mapTopUrl::" + url);
      utils.send(HttpRequest.HttpMethod.GET, url, null, requestCallBack);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public String getPassUrl(String auth_token,String from_uid){
    String temp="";
    try {
      // An encoding or JSON failure is only printed, and the empty string is returned instead of a
      // URL.
      temp = mapTopUrl("https://openapi.alipay.com/gateway.do",getPass(auth_token,from_uid));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return temp;
  }

  /**
   * 构造 alipay.samsung.puc.charge 接口的签名参数
   * @param auth_token
   * @param from_uid
   * @return
   * @throws org.json.JSONException
   */
  public HashMap<String, String> getPass(String auth_token,String from_uid) throws JSONException {
    HashMap<String, String> map = new HashMap<>();
    map.put("app_id", "YOUR_ALIPAY_APP_ID");
    map.put("auth_token", auth_token);
    map.put("charset", "utf-8");
    JSONObject json = new JSONObject();
    json.put("biz_type", "PUC");
    json.put("from_uid", from_uid);
    // The nested JSON text, such as {"biz_type":"PUC","from_uid":"..."}, is stored as one string
    // value, so it is signed exactly as serialized.
    String exparam = json.toString();
    map.put("exparam", exparam);
    map.put("format", "json");
    map.put("login_from", "SAMSUNG_MOBILE");
    map.put("method", "alipay.samsung.puc.charge");
    map.put("platform", "aop");
    map.put("sign_flag","true");
    map.put("sign_type", "RSA");
    String timestamp = getTime();
    map.put("timestamp", timestamp);
    map.put("version", "1.0");

    // "sign" is added only after signing, so the signature never covers itself.
    String sign = sign(map);
    map.put("sign", sign);

    return map;
  }

  //auth接口传参
  public HashMap<String, String> getAuthParams(String code) throws UnsupportedEncodingException {
    HashMap<String, String> map = new HashMap<>();
    String timestamp = getTime();
    map.put("app_id", "YOUR_ALIPAY_APP_ID");
    map.put("code", code);
    map.put("charset", "UTF-8");
    map.put("grant_type", "authorization_code");
    map.put("method", "alipay.system.oauth.token");
    map.put("sign_type", "RSA");
    map.put("timestamp", URLDecoder.decode(timestamp, "UTF-8"));
    map.put("version", "1.0");

    String sign = sign(map);
    map.put("sign", sign);

    return map;
  }


  public String getCityUrl(String cityCode) {
    String temp = "";
    try {
      temp = mapTopUrl("https://mapi.alipay.com/gateway.do", getCityMap(cityCode));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return temp;
  }

  /**
   * Here sign() runs before "sign_type" is put, so unlike the other builders the signed string
   * leaves out sign_type.
   */
  public HashMap<String, String> getCityMap(String cityCode) {
    HashMap<String, String> paramMap = new HashMap<>();
    String time = getTime();
    paramMap.put("timestamp", time);
    paramMap.put("zone_code", cityCode);
    paramMap.put("service", "alipay.commerce.cityfacilitator.access");
    paramMap.put("partner", "YOUR_ALIPAY_PARTNER_ID");
    paramMap.put("_input_charset", "utf-8");
    String sign = sign(paramMap);
    paramMap.put("sign_type", "RSA");
    paramMap.put("sign", sign);
    return paramMap;
  }

  public static interface GSCallBack {
    void onSuccess(String s);

    void onFail();

  }

  public String getTime() {
    // Formats the current time in the device's default time zone, with a space between date and
    // time.
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    long time = (new Date()).getTime();
    String timestamp = sf.format(time);
    return timestamp;
  }

  // 将参数按 key=URL编码后的value 拼接到地址后
  public String mapTopUrl(String url, HashMap<String, String> map) throws UnsupportedEncodingException {
    StringBuffer buffer = new StringBuffer();
    String key;
    String vlu;
    Set<String> set = map.keySet();
    for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
      key = it.next();
      vlu = map.get(key);
      buffer.append(key + "=" + URLEncoder.encode(vlu, "UTF-8"));

      buffer.append("&");
    }
    String s = buffer.toString().substring(0, buffer.toString().length() - 1);
    s = url + "?" + s;
    MLog.i("mapTopUrl=" + s);
    return s;
  }

  public Comparator<String> comparator = new Comparator<String>() {
    @Override
    public int compare(String s1, String s2) {
      // Plain String.compareTo on whole "key=value" strings; because '=' sorts before letters and
      // '_', "sign=..." would come before "sign_flag=...".
      return s1.compareTo(s2);
    }
  };

  /**
   * 签名字符串
   * 将参数按 key=value 字符序排序后用 & 拼接，再用 RSA 私钥签名
   * @param map
   *            需要签名的参数
   * @return 签名结果
   */
  public String sign(HashMap<String, String> map) {
    String key;
    String vlu;
    Set<String> set = map.keySet();
    ArrayList<String> pairs = new ArrayList<String>();
    String temp = null;
    for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
      key = it.next();
      vlu = map.get(key);
      temp = key + "=" + vlu;
      pairs.add(temp);
    }
    Collections.sort(pairs, comparator);
    Iterator<String> it = pairs.iterator();
    StringBuffer buffer = new StringBuffer();
    while (it.hasNext()) {
      String value = it.next();
      buffer.append(value);
      if (it.hasNext()) {
        buffer.append("&");
      }
    }

    String sign = buffer.toString();
    MLog.s("sign:buffer:"+sign);
    String privateKey = "YOUR_RSA_PRIVATE_KEY";
    return SignUtils.sign(sign, privateKey);
  }
}
