/*
 * Loads a locally saved ask detail by its key and directory, then fills the question and reply
 * views of the detail screen from it. getData passes key and path_dir to GetAskDetailByFile. The
 * listener reads "detail_by_file" into detail, and showView renders it, stores it on the activity
 * with setAsk, and asks the activity to load comments. When no detail comes back, or the load
 * fails, the string preference under the same key is reset to "0". AskDetailWebController sends
 * that preference as time_request, so the reset changes its next request.
 */
package com.zendarex.activity.controller;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.action.file.GetAskDetailByFile;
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
 * 咨询投诉详情文件获取逻辑控制器
 */
public class AskDetailFileController {

    /**
     * Supplies the key and directory, keeps the shown Ask, and provides the views captured in the
     * constructor.
     */
    private AskDetailsAct act;
    private AskDetailsActivity context;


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
     * Set only by the listener, and read by showView right after.
     */
    private Ask detail;

    private View mEditLayout;//进入评论栏按钮

    public AskDetailFileController(AskDetailsAct act) {

        this.act = act;

        this.context = act.getContext();

        this.ask_title = act.getAsk_title();

        this.ask_content = act.getAsk_content();

        this.ask_time = act.getAsk_time();

        this.ask_type = act.getAsk_type();

        this.ask_name = act.getAsk_name();

        this.answerLayout = act.getAnswerLayout();
        this.askLayout = act.getAskLayout();

        this.gov_content = act.getGov_content();
        this.gov_time = act.getGov_time();
        this.gov_title = act.getGov_title();

        this.mEditLayout = act.getmEditLayout();
    }


    /**
     * 获取文件数据
     */
    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("key", act.getKey());
        params.put("path_dir", act.getpDir());
        IResultListener listener = new ConnectListResultListener();
        ActionController.postWeb(context,
                GetAskDetailByFile.class, params, listener);
    }

    private void showView() {
        if (detail != null) {
            // The comment entry button is enabled only once a detail has loaded.
            mEditLayout.setEnabled(true);
            askLayout.setVisibility(View.VISIBLE);
            //保存文章的详情数据
            act.setAsk(detail);

            ask_type.setText(detail.getTypeName());
            //标题设置
            ask_title.setText(detail.getTitle());

            String aTime = detail.getQuestionTime();
            try {
                // The stored time is parsed as a long and divided by 1000 before formatting. For
                // example, "1500000000000" becomes 1500000000, and an empty string gives only the
                // label. If parsing throws, the exception is ignored and the view keeps its
                // earlier text.
                ask_time.setText("\u63d0\u95ee\u65f6\u95f4: " + (CheckUtils.isEmptyStr(aTime) ? "" :
                        TimeUtils.getFormatNumTime(Long.parseLong(aTime) / 1000)));
            } catch (Exception e) {

            }

            String name = detail.getUserName();
            String askName = "\u7f51\u53cb";
            // A user name that is empty or the literal text "null" falls back to the default
            // label. Otherwise the name itself starts the line, and the government name follows in
            // both cases.
            if ("null".equals(name) || "".equals(name)) {
                askName += " \u5411 " + detail.getGovernmentName() + " \u63d0\u95ee";
            } else {
                askName = name + " \u5411 " + detail.getGovernmentName() + " \u63d0\u95ee";
            }
            ask_name.setText(askName);
            ask_content.setText(detail.getQuestionContent());
            // Both text bodies take the activity's current text size in pixels.
            ask_content.setTextSize(context.getmTextSizePx());

            // The reply block is shown only when there is reply content; otherwise it is removed
            // from layout with GONE.
            if (CheckUtils.isNoEmptyStr(detail.getReplyContent())) {
                answerLayout.setVisibility(View.VISIBLE);
                String from = detail.getOrganization();
                String tString = detail.getReplyTime();
                String time = "";
                try {
                    // Same conversion as the question time; on a parse failure time stays "" and
                    // only the label prefix is shown.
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

            // Comments are requested only after a detail has been shown, never on the failure
            // branch.
            context.getCommentData();
        } else {
            //获取数据失败
            PreferenceUtils.saveStringPreference(act.getKey(), "0", context);
        }
    }

    class ConnectListResultListener implements IResultListener {

        public void onStart() {
        }

        public void onFinish(Map<String, Object> result) {
            // The cast is unchecked; a missing entry yields null, and showView then takes its
            // preference-reset branch.
            detail = (Ask) result.get("detail_by_file");
            showView();
        }

        public void onFail(int error_code) {
            //获取数据失败
            PreferenceUtils.saveStringPreference(act.getKey(), "0", context);
        }

        public void isHasMoreData(boolean hasMoreData) {
        }
    }

}
