/*
 * Validates and submits a new question from the ask form. getData reads the selected leader,
 * domain and type ids from AskQustionsAct and cleans the four text fields with
 * StringUtils.replaceAskContent. It then runs the checks in a fixed order; the first one that
 * fails shows a toast, logs an INQUIRY_SEND_ERROR click event, and the question is not sent. If
 * every check passes, it builds the request map for PostAskByWeb. The listener reports the
 * server's answer and closes the activity after both success and failure.
 */
package com.zendarex.activity.controller;

import android.text.TextUtils;
import android.widget.Toast;

import com.zendarex.action.web.PostAskByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.act.AskQustionsAct;
import com.zendarex.activity.ui.AskQuestionsActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.StringUtils;
import com.zendarex.constants.ActionConstants;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ForumSubmitController {

    private AskQustionsAct act;

    private AskQuestionsActivity context;

    private String fid;

    private String typeId;

    private String domainId;

    public ForumSubmitController(AskQustionsAct act) {
        this.act = act;
        context = act.getContext();
    }

    public void getData() {
        // The ids are read again on every submit, so changes made on the form after the controller
        // is built are picked up.
        fid = act.getFid();
        typeId = act.getTypeId();
        domainId = act.getDomainId();
        // Guests send an empty userId instead of omitting the key.
        String userId = "";
        if (UserCenterManager.isPeopleLogin(context)) {
            userId = UserCenterManager.getPeopleId(context);
        }
        String subject = StringUtils.replaceAskContent(act.getTitle_et().getText().toString());
        String content = StringUtils.replaceAskContent(act.getContent_et().getText().toString());
        String name =  StringUtils.replaceAskContent(act.getName_et().getText().toString());
        String phone = StringUtils.replaceAskContent(act.getPhone_et().getText().toString());

        // The checks run in this order: title, content, leader, domain, type, content length,
        // picture size.
        if (TextUtils.isEmpty(subject)) {
            Toast.makeText(context, "请填写提问标题!", Toast.LENGTH_SHORT).show();
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
        } else if (TextUtils.isEmpty(content)) {
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
            Toast.makeText(context, "请填写提问内容!", Toast.LENGTH_SHORT).show();
        } else if (CheckUtils.isEmptyStr(fid)) {
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
            Toast.makeText(context, "请选择领导!", Toast.LENGTH_SHORT).show();
        } else if (CheckUtils.isEmptyStr(domainId)) {
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
            Toast.makeText(context, "请选择主题领域!", Toast.LENGTH_SHORT).show();
        } else if (CheckUtils.isEmptyStr(typeId)) {
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
            Toast.makeText(context, "请选择主题类别!", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(content) && content.length() < 20) {
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
            Toast.makeText(context, "提问内容不得少于20字!", Toast.LENGTH_SHORT).show();
        } else if (act.getPic() != null && !isRightSize(act.getPic())) {
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
            Toast.makeText(context, "图片大小不得大于500k!", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("governmentId", fid);
            params.put("domainId", domainId);
            params.put("typeId", typeId);
            params.put("title", subject);
            params.put("questionContent", content);
            params.put("userId",userId);
            params.put("userName", name);
            params.put("userPhone", phone);
            // The local IP address is looked up once for the request and again for the log line.
            params.put("userIP", CommonUtils.getLocalIpAddress());
            MLog.i("ip=" + CommonUtils.getLocalIpAddress());
            params.put("udid", DeviceParameter.getUUID());
                // The attachment key is present only when a picture was selected.
                if (act.getPic() == null) {
                    MLog.i("wwww0001");
                } else {
                    MLog.i("wwww0002");
                    params.put("attachment", act.getPic());
                }
            ConnectListResultListener resultListener = new ConnectListResultListener();
            ActionController.postWeb(context, PostAskByWeb.class, params, resultListener);
        }
    }

    private void showView(Map<String, Object> result) {
        // A null result shows nothing; a code of "1" counts as success, and any other code shows
        // the server's err text.
        if (null != result) {
            @SuppressWarnings("unchecked")
            Map<String, String> res = (Map<String, String>) result.get("detail_by_web");
            if (res != null) {
                String code = res.get("code");
                if ("1".equals(code)) {
                    StatisticUtils.setClickDb("INQUIRY_SEND_SUCCESS");
                    Toast.makeText(context, "您的留言添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
                    Toast.makeText(context, res.get("err"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // No detail map in the response is reported as a generic failure.
                StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
                Toast.makeText(context, "添加留言失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isRightSize(File f) {
        // isRight starts false, so an exception while reading the size rejects the picture.
        boolean isRight = false;
        try {
            if (getFileSize(f) <= 500) {
                isRight = true;
            } else {
                isRight = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isRight;
    }

    // size in KB, rounded to two decimals
    private double getFileSize(File f) throws Exception {
        // A file that does not exist reports 0 KB and therefore passes the 500 KB check.
        double fileSize = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // available() on a freshly opened stream is taken as the file's length in bytes.
                long size = fis.available();

                // Locale.US forces '.' as the decimal separator so parseDouble can read the string
                // back; for example, 513024 bytes gives "501.00", which is 501.0 and fails the
                // limit, while 512000 bytes gives 500.0 and passes.
                DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                String strFileSize = df.format((double) size / 1024);
                fileSize = Double.parseDouble(strFileSize);
            } finally {
                // The stream is closed in finally so it is released even when formatting or
                // parsing throws.
                fis.close();
            }

        }
        return fileSize;
    }

    class ConnectListResultListener implements IResultListener {

        @Override
        public void onStart() {
            // The submitting message is shown as soon as the post begins.
            Toast.makeText(context, R.string.ask_submit, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(Map<String, Object> result) {

            // The result is shown before the activity closes, so the toast stays visible after the
            // form is gone.
            showView(result);
            context.finish();
        }

        @Override
        public void onFail(int statusCode) {
            // Any failure is logged as a send error before the message is chosen.
            StatisticUtils.setClickDb("INQUIRY_SEND_ERROR");
            if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "添加留言失败", Toast.LENGTH_SHORT).show();
            }
            // The form closes on failure as well, so the typed question is not kept on screen.
            context.finish();
        }

        @Override
        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
