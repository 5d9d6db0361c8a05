/*
 * Turns a raw Alipay pay URL into a signed order string and hands it to the Alipay SDK. doPay
 * parses the query into a map and rebuilds it with every value wrapped in double quotes. It adds
 * the partner and channel fields and signs a quoted copy through GSHttpRequestUtils.sign.
 * PayTask.pay then runs on a new thread, and its result is only logged.
 */
package com.zendarex.manager.Alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zendarex.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 处理充值缴费的管理类
 */
public class PayManager {
  public static void doPay(String raw, final Activity activity) {

    // With no "?" the index is -1, and the whole string is treated as the query.
    int index = raw.indexOf("?");
    String start = raw.substring(index + 1);
    String[] li = start.split("&");

    HashMap<String, String> map = new HashMap<>();
    for (int i = 0; i < li.length; i++) {
      String temp = li[i];
      String[] s = temp.split("=");
      // Pairs that do not split into exactly two parts are dropped, such as "k=" with an empty
      // value or a value that itself contains "=".
      if (s.length != 2) {
        continue;
      }

      try {
        String decode = URLDecoder.decode(s[1], "UTF-8");
        // Every leading and trailing double quote is stripped, so "\"abc\"" and "abc" both end up
        // as abc before being re-quoted below.
        while (decode.startsWith("\"")) {
          decode = decode.substring(1);
        }

        while (decode.endsWith("\"")) {
          decode = decode.substring(0, decode.length() - 1);
        }

        map.put(s[0], decode);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

    }

    String signstr = "";

    Set<String> set = map.keySet();
    Iterator<String> iterator = set.iterator();

    HashMap<String, String> signMap = new HashMap<>();

    while (iterator.hasNext()) {
      String key = iterator.next();
      String value;
      // The incoming app_name is replaced with the fixed value "mc".
      if (key.equals("app_name")) {
        value = "\"mc\"";
      } else {
        value = "\"" + map.get(key) + "\"";
      }
      MLog.s("signMapvalue:" + value);

      String temp = key + "=" + value;
      signMap.put(key, value);

      // Separators are added between pairs in HashMap order. The partner and channel fields are
      // appended after the loop, outside the map iteration.
      if (iterator.hasNext()) {
        temp = temp + "&";
      }
      signstr = signstr + temp;
    }
    signstr = signstr + "&partner=\"YOUR_ALIPAY_PARTNER_ID\"&";
    signstr = signstr + "extern_channel=\"peopledaily\"";
    MLog.s("sign::待签::" + signstr);
    signMap.put("partner", "\"YOUR_ALIPAY_PARTNER_ID\"");
    signMap.put("extern_channel", "\"peopledaily\"");


    GSHttpRequestUtils utils = new GSHttpRequestUtils();
    // sign() sorts the quoted pairs itself, so the signature covers them in key order, quotes
    // included, and not in the order of signstr.
    String hashSign = utils.sign(signMap);
    //sign加密后需要再编码
    try {
      // The signature is URL-encoded before it is placed inside quotes in the order string.
      hashSign = URLEncoder.encode(hashSign, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    signstr = signstr + "&sign_type=\"RSA\"&sign=\"" + hashSign + "\"";
    MLog.s("ALI.PAYp:" + signstr);

    final String newpayInfo = signstr;
    // PayTask.pay blocks until the Alipay flow ends, so it is kept off the calling thread.
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        PayTask alipay = new PayTask(activity);
        String result = alipay.pay(newpayInfo);
        MLog.s("pay::resutlt" + result);
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }
}
