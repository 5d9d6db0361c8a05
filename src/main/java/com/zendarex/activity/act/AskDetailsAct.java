/*
 * Holds the widgets of the ask details screen and the values that describe which ask it shows. The
 * constructor looks up every widget once from the given AskDetailsActivity, and the activity then
 * reads them through the getters. The ask, id, key, pDir and evaluation flag are plain fields that
 * callers set and read back. No logic runs here beyond the lookups.
 */
package com.zendarex.activity.act;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AskDetailsActivity;
import com.zendarex.entry.Ask;

/**
 * Must be built after the activity has set its content view, because findViewById on an Activity
 * searches only the current layout and returns null before one is set.
 */
public class AskDetailsAct{
	private AskDetailsActivity context;
	private TextView gov_title;
	private TextView gov_time;
	private TextView gov_content;
	private RelativeLayout askLayout;
	private LinearLayout feedBack_layout;
	private RelativeLayout mEditLayout;
	private RelativeLayout answerLayout;
	private RelativeLayout feedBackLayout;
	/**
	 * 类型
	 */
	private TextView ask_type;
	private TextView ask_name;
	private TextView ask_time;
	private TextView ask_content;
	private TextView ask_title;
	private ImageView btnBack;
	private ImageView btnSetting;
	
	/**
	 * The ask being shown; null until setAsk is called.
	 */
	private Ask ask;

	/**
	 * id, pDir and key are stored exactly as callers pass them and stay null until set.
	 */
	private String id;
	/**
	 * Defaults to false until setShowEvalutation is called.
	 */
	private boolean isShowEvalutation;
	private String pDir;
	private String key;
	public AskDetailsAct(AskDetailsActivity context) {
		this.context = context;
		// The title field is bound to the view with id gov_name, not gov_title, so renaming layout
		// ids must keep this pairing.
		this.gov_title = (TextView) context.findViewById(R.id.gov_name);
		this.gov_time = (TextView) context.findViewById(R.id.gov_time);
		this.gov_content = (TextView) context.findViewById(R.id.gov_content);
		this.askLayout = (RelativeLayout) context.findViewById(R.id.ask_detail_asking_layout);
		this.feedBack_layout = (LinearLayout) context.findViewById(R.id.ask_details_layout_feedback);
		// answerLayout comes from sort_layout and feedBackLayout from feed_layout, so the field
		// names and the layout ids do not match.
		this.answerLayout = (RelativeLayout) context.findViewById(R.id.sort_layout);
		this.feedBackLayout = (RelativeLayout) context.findViewById(R.id.feed_layout);
		this.ask_title = (TextView) context.findViewById(R.id.ask_title);
		this.ask_name = (TextView) context.findViewById(R.id.ask_name);
		this.ask_time = (TextView) context.findViewById(R.id.ask_time);
		this.ask_content = (TextView) context.findViewById(R.id.ask_content);
		this.ask_type = (TextView) context.findViewById(R.id.ask_detail_type);
		// The comment input area is looked up here so that the activity can show or hide it
		// through getmEditLayout.
		this.mEditLayout = (RelativeLayout) context.findViewById(R.id.comment_edit_layout);
		// Both bottom bar buttons are only exposed through getters; their click handling is set by
		// whoever reads them.
		this.btnBack = (ImageView) context.findViewById(R.id.reply_bottom_bar_back);
		this.btnSetting = (ImageView) context.findViewById(R.id.reply_bottom_bar_setting);
	}



	/**
	 * 获取返回按钮
	 * @return
	 */
	public ImageView getBtnBack() {
		return btnBack;
	}
	
	/**
	 * 获取设置按钮
	 * @return
	 */
	public ImageView getBtnSetting() {
		return btnSetting;
	}

	/**
	 * 获取上下文对象
	 * @return
	 */
	public AskDetailsActivity getContext() {
		return context;
	}
	
	/**
	 * 获取提问标题组件
	 * @return
	 */
	public TextView getAsk_title() {
		return ask_title;
	}
	
	/**
	 * 获取提问时间组件
	 * @return
	 */
	public TextView getAsk_time() {
		return ask_time;
	}
	
	/**
	 * 获取提问内容组件
	 * @return
	 */
	public TextView getAsk_content() {
		return ask_content;
	}
	
	/**
	 * 获取提问者组件
	 * @return
	 */
	public TextView getAsk_name() {
		return ask_name;
	}
	
	/**
	 * 获取诉求内容组件
	 * @return
	 */
	public TextView getGov_content() {
		return gov_content;
	}
	
	/**
	 * 获取诉求时间组件
	 * @return
	 */
	public TextView getGov_time() {
		return gov_time;
	}
	
	/**
	 * 获取诉求标题组件
	 * @return
	 */
	public TextView getGov_title() {
		return gov_title;
	}
	
	/**
	 * 获取类型组件
	 * @return
	 */
	public TextView getAsk_type() {
		return ask_type;
	}
	
	/**
	 * 获取提问发布状态的布局
	 * @return
	 */
	public RelativeLayout getAskLayout() {
		return askLayout;
	}
	
	/**
	 * 获取反馈结果的布局
	 * @return
	 */
	public LinearLayout getFeedBack_layout() {
		return feedBack_layout;
	}
	
	/**
	 * 获取评论布局
	 * @return
	 */
	public RelativeLayout getmEditLayout() {
		return mEditLayout;
	}
	
	/**
	 * 获取回复结果布局
	 * @return
	 */
	public RelativeLayout getAnswerLayout() {
		return answerLayout;
	}
	
	/**
	 * 获取反馈布局
	 * @return
	 */
	public RelativeLayout getFeedBackLayout() {
		return feedBackLayout;
	}
	
	public String getId() {
		return id;

	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isShowEvalutation() {
		return isShowEvalutation;
	}

	public void setShowEvalutation(boolean isShowEvalutation) {
		this.isShowEvalutation = isShowEvalutation;
	}

	public String getpDir() {
		return pDir;
	}
	
	public void setpDir(String pDir) {
		this.pDir = pDir;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Ask getAsk() {
		return ask;
	}

	public void setAsk(Ask ask) {
		this.ask = ask;
	}

	
}
