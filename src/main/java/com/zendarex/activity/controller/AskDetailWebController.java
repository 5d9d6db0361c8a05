/*
 * Fetches an ask detail from the web, saves the raw result to a file, and fills the same question
 * and reply views as AskDetailFileController. getData sends tag_id, key, the time_request stored
 * under the key, and -1 for page_num and type to GetAskListByWeb. While the request runs,
 * ConnectResultListener shows progress. onFinish treats a null detail or empty question content as
 * SHOW_DATA_EMPTY. Otherwise it saves the result map under the key and path_dir that the file
 * controller reads, then calls showView, which stores the Ask on the activity and triggers the
 * comment load.
 */
package com.zendarex.activity.controller;

import com.zendarex.constants.ActionConstants;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.action.file.SaveAskDetailByFile;
import com.zendarex.action.web.GetAskListByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.act.AskDetailsAct;
import com.zendarex.activity.ui.AskDetailsActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Ask;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.PreferenceUtils;
import com.zendarex.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 政民互动详情页 网络逻辑控制器
 */
public class AskDetailWebController {

    private AskDetailsAct act;
    private AskDetailsActivity context;

    /**
     * Tag id read once from the activity at construction and sent as tag_id.
     */
    private String id;

    private TextView ask_title;//问题的标题
    private TextView ask_content;//问题的类容

    private TextView ask_time;//提问时间
    private TextView ask_type;//提问的类别
    private TextView ask_name;//提问者以及接收者名字


    private RelativeLayout askLayout;

    private TextView gov_title;//回复单位
    private TextView gov_content;//回复的内容
    private TextView gov_time;//回复日期

    private RelativeLayout answerLayout;

    /**
     * Written by onFinish before either saveData or showView runs.
     */
    private Ask detail;

    private View mEditLayout;//进入评论栏按钮

    public AskDetailWebController(AskDetailsAct act) {
        this.act = act;
        this.context = act.getContext();
        this.id = act.getId();

        this.ask_title = act.getAsk_title();

        this.ask_name = act.getAsk_name();

        this.ask_content = act.getAsk_content();

        this.ask_time = act.getAsk_time();

        this.ask_type = act.getAsk_type();

        this.answerLayout = act.getAnswerLayout();
        this.askLayout = act.getAskLayout();

        this.gov_content = act.getGov_content();
        this.gov_time = act.getGov_time();
        this.gov_title = act.getGov_title();

        this.mEditLayout = act.getmEditLayout();
    }

    /**
     * 获取网络数据
     */
    public void getData() {
        // A ClassCastException thrown while building or posting the request is caught and ignored,
        // so no request is sent and nothing is shown.
        try {
            Map<String, Object> params = new HashMap<String, Object>();

            params.put("tag_id", id);
            params.put("key", act.getKey());
            // The value is the string kept under the activity key, or "0" when none is stored;
            // AskDetailFileController writes "0" there when its local load fails.
            params.put("time_request",
                    PreferenceUtils.getStringPreference(act.getKey(), "0", context));
            params.put("page_num", -1);

            params.put("type", -1);


            IResultListener listener = new ConnectResultListener();
            ActionController.postWeb(context,
                    GetAskListByWeb.class, params, listener);
        } catch (ClassCastException ce) {

        }
    }

    /**
     * 保存内容
     *
     * @param map
     */
    private void saveData(Map<String, Object> map) {
        //保存文章的原始数据
        map.put("key", act.getKey());
        // The result map itself is changed: key and path_dir are added, and the same map goes to
        // SaveAskDetailByFile with no listener for the outcome.
        map.put("path_dir", act.getpDir());
        ActionController.postFile(context, SaveAskDetailByFile.class, map, null);
    }

    private void showView() {
        if (detail != null) {
            // showView has no else branch here, because onFinish calls it only with a non-null
            // detail that has question content.
            mEditLayout.setEnabled(true);
            askLayout.setVisibility(View.VISIBLE);
            //保存文章的详情数据
            act.setAsk(detail);

            ask_type.setText(detail.getTypeName());
            //标题设置
            ask_title.setText(detail.getTitle());
            String aTime = detail.getQuestionTime();
            try {
                // Milliseconds are divided by 1000 before formatting, e.g. "1500000000000" becomes
                // 1500000000; a parse failure is ignored and the view keeps its earlier text.
                ask_time.setText("\u63d0\u95ee\u65f6\u95f4: " + (CheckUtils.isEmptyStr(aTime) ? "" :
                        TimeUtils.getFormatNumTime(Long.parseLong(aTime) / 1000)));
            } catch (Exception e) {

            }

            String name = detail.getUserName();
            String askName = "\u7f51\u53cb";
            // An empty name or the literal text "null" uses the default label; any other name
            // leads the line, followed by the government name.
            if ("null".equals(name) || "".equals(name)) {
                askName += " \u5411 " + detail.getGovernmentName() + " \u63d0\u95ee";
            } else {
                askName = name + " \u5411 " + detail.getGovernmentName() + " \u63d0\u95ee";
            }
            ask_name.setText(askName);
            ask_content.setText(detail.getQuestionContent());
            ask_content.setTextSize(context.getmTextSizePx());

            // The reply block is shown only when reply content exists, and is hidden with GONE
            // otherwise.
            if (CheckUtils.isNoEmptyStr(detail.getReplyContent())) {
                answerLayout.setVisibility(View.VISIBLE);

                String from = detail.getOrganization();
                String tString = detail.getReplyTime();
                String time = "";
                try {
                    time = CheckUtils.isEmptyStr(tString) ? "" :
                            TimeUtils.getFormatNumTime(Long.parseLong(tString) / 1000);
                } catch (Exception e) {

                }
                String content = detail.getReplyContent();
                gov_content.setText(content);
                gov_content.setTextSize(context.getmTextSizePx());

                gov_time.setText("\u56de\u590d\u65e5\u671f: " + time);
                gov_title.setText(from);

            } else {
                answerLayout.setVisibility(View.GONE);
            }

            // The comment load starts only after the detail has been drawn.
            context.getCommentData();
        }
    }

    class ConnectResultListener implements IResultListener {

        public void onStart() {
            // Progress is shown at request start and hidden in both onFinish and onFail, so each
            // outcome clears it.
            context.showProgress();
        }

        public void onFinish(Map<String, Object> result) {
            context.hideProgress();
            detail = (Ask) result.get("detail_by_web");
            // Empty question content counts as no data. For example, a detail whose content is ""
            // goes to onFail(SHOW_DATA_EMPTY) and is neither saved nor shown.
            if (detail == null || CheckUtils.isEmptyStr(detail.getQuestionContent())) {
                onFail(ActionConstants.SHOW_DATA_EMPTY);
            } else {
                //保存数据
                saveData(result);

                // The result is written to file before the views are filled.
                showView();
            }
        }

        public void onFail(int error_code) {

            context.hideProgress();
            if (ActionConstants.SHOW_NETWORK_ERROR == error_code) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else if (ActionConstants.SHOW_DATA_EMPTY == error_code) {
                // The no-data toast appears only when the activity has no Ask yet, so a detail
                // already shown from the local file stays on screen without a message.
                if (act.getAsk() == null) {
                    Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
                }
            } else if (ActionConstants.OFFLINE_RESULT_CODE == error_code) {
                Toast.makeText(context, R.string.offline_news, Toast.LENGTH_SHORT).show();

                // INVISIBLE hides both blocks but keeps their space in the layout. Any error code
                // other than the three handled here only hides progress.
                askLayout.setVisibility(View.INVISIBLE);
                answerLayout.setVisibility(View.INVISIBLE);
            }
        }

        public void isHasMoreData(boolean hasMoreData) {
        }
    }
}
