/*
 * Loads reader comments for an ask detail screen and posts new comments, drawing rows into two
 * layouts taken from AskDetailsAct at construction. getCommentData sends the article id through
 * ActionController.postWeb. CommentListResultListener then reads the "news_list_by_web" entry as
 * CommentData and hands it to showNewCommentView, which rebuilds the rows. postComment sends a new
 * comment the same way, and ConnectListResultListener stores the returned Result in resultObj
 * before showView turns it into a toast. The listeners run after their request finishes, so each
 * rendering method acts on a field set just before it is called.
 */
package com.zendarex.activity.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendarex.action.web.GetAskCommentByWeb;
import com.zendarex.action.web.PostAskCommentByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.act.AskDetailsAct;
import com.zendarex.activity.ui.AskDetailsActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskComment;
import com.zendarex.entry.AskCommentGroup;
import com.zendarex.entry.AskCommentItem;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.entry.Result;
import com.zendarex.utils.CheckUtils;
import com.zendarex.constants.ActionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 咨询意见 逻辑
 */
public class AskCommentController {

    /**
     * Screen that supplies the toast context and builds each comment row through getAnsOrFeedView.
     */
    private AskDetailsActivity context;
    /**
     * Outer comment section: VISIBLE when there are comments, GONE otherwise.
     */
    private RelativeLayout feedBackLayout;
    /**
     * Container that receives one child view per comment; it is cleared before each rebuild.
     */
    private LinearLayout feedBack_layout;

    private Result resultObj;//提交留言结果


    private AskCommentGroup commentGroup;//留言列表对象

    /**
     * All three references are read once here, so the activity's views must already exist when the
     * controller is created.
     */
    public AskCommentController(AskDetailsAct act) {
        this.context = act.getContext();
        this.feedBackLayout = act.getFeedBackLayout();
        this.feedBack_layout = act.getFeedBack_layout();
    }


    /**
     * 提交留言，结果以弹窗提示
     *
     * @param id             文章Id
     * @param content
     * @param commentid
     * @param parentCommentd 上级留言的Id
     */
    @Deprecated
    public void postComment(String id, String content,
                            String commentid, String parentCommentd) {
        //发送建议
        Map<String, Object> parmas = new HashMap<String, Object>();
        // The four values are sent exactly as given, and HashMap keeps null values as ordinary
        // entries.
        parmas.put("articleid", id);
        parmas.put("content", content);
        parmas.put("commentid", commentid);
        parmas.put("parentCommentid", parentCommentd);

        IResultListener listener = new ConnectListResultListener();
        ActionController.postWeb(context,
                PostAskCommentByWeb.class, parmas, listener);
    }

    private void showView() {
        if (resultObj != null) {
            //发送结果弹窗
            int toast = R.string.submit_fail;
            // Any error code of zero or above counts as success. For example, 0 shows the success
            // string and -1 keeps submit_fail.
            if (resultObj.getErrorCode() >= 0) {
                toast = R.string.feedback_submit_success;
            }
            Toast.makeText(context,
                    toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取留言数据
     *
     * @param pDir
     * @param articleid
     */
    public void getCommentData(String pDir, String articleid) {
        // Only the article id goes into the request; the rows appear later, when
        // CommentListResultListener.onFinish runs.
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("articleid", articleid);
        IResultListener listener = new CommentListResultListener();
        ActionController.postWeb(context,
                GetAskCommentByWeb.class, parmas, listener);
    }

    private void showCommentView() {
        //网民留言列表
        List<AskComment> comments = commentGroup.getNewcomments();
        // An empty list hides the whole section instead of showing an empty container.
        if (CheckUtils.isNoEmptyList(comments)) {
            feedBackLayout.setVisibility(View.VISIBLE);
            // Old rows are removed first, so a second load replaces the rows rather than
            // duplicating them.
            feedBack_layout.removeAllViews();

            int size = comments.size();
            for (int i = 0; i < size; i++) {
                // Only the first entry of each AskComment's item list becomes a row; later entries
                // are not shown.
                AskCommentItem commentItem = comments.get(i).getComments_items().get(0);
                String from = commentItem.getUser().getName();
                String time = commentItem.getTime();
                String content = commentItem.getContent();
                boolean isShowLine = false;

                // Every row except the last gets a divider line. With three comments, rows 0 and 1
                // show it and row 2 does not.
                if (i != size - 1) {
                    isShowLine = true;
                }
                View child_feedView = context.getAnsOrFeedView(from, time,
                        content, isShowLine);
                feedBack_layout.addView(child_feedView);
            }
        } else {
            feedBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the rows from CommentData: each CommentBlock passes its user name, time and content
     * to getAnsOrFeedView, and an empty list hides the section.
     */
    private void showNewCommentView(CommentData mCommentData) {
        ArrayList<CommentBlock> comments = mCommentData.getComments();
        if (CheckUtils.isNoEmptyList(comments)) {
            feedBackLayout.setVisibility(View.VISIBLE);
            feedBack_layout.removeAllViews();

            int size = comments.size();
            for (int i = 0; i < size; i++) {
                CommentBlock commentItem = comments.get(i);
                String from = commentItem.getUser().getName();
                String time = commentItem.getTime();
                String content = commentItem.getContent();
                boolean isShowLine = false;

                // Same divider rule: with two blocks, only the first row draws a line.
                if (i != size - 1) {
                    isShowLine = true;
                }
                View child_feedView = context.getAnsOrFeedView(from, time,
                        content, isShowLine);
                feedBack_layout.addView(child_feedView);
            }
        } else {
            feedBackLayout.setVisibility(View.GONE);
        }
    }

    class ConnectListResultListener implements IResultListener {

        public void onStart() {
        }

        public void onFinish(Map<String, Object> result) {
            // The entry is cast without a check; if it is absent, showView skips its body and no
            // toast appears.
            resultObj = (Result) result.get("detail_by_web");
            showView();
        }

        public void onFail(int error_code) {

            // Network errors get their own message; every other failure code shows the no-data
            // string.
            if (ActionConstants.SHOW_NETWORK_ERROR == error_code) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

        public void isHasMoreData(boolean hasMoreData) {
        }
    }

    class CommentListResultListener implements IResultListener {

        public void onStart() {
        }

        public void onFinish(Map<String, Object> result) {
            CommentData mCommentData = (CommentData) result.get("news_list_by_web");
            // A missing CommentData leaves the current rows and the section's visibility
            // untouched.
            if (mCommentData != null) {
                showNewCommentView(mCommentData);
            }
        }

        public void onFail(int error_code) {
            if (ActionConstants.SHOW_NETWORK_ERROR == error_code) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

        public void isHasMoreData(boolean hasMoreData) {
        }
    }

}
