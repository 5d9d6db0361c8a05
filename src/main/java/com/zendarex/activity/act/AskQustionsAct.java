/*
 * Holds the widgets and chosen values of the ask questions form for AskQuestionsActivity. The
 * constructor finds each view once and caps the title and content inputs. The activity then reads
 * the views through the getters. It also stores the selected government, domain and type ids and
 * the picture file through setters until the form is sent.
 */
package com.zendarex.activity.act;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AskQuestionsActivity;

import java.io.File;

/**
 * Must be constructed after the activity's layout is set, since every findViewById here would
 * otherwise return null.
 */
public class AskQustionsAct {
	private AskQuestionsActivity context;
	private LinearLayout domain_layout;
	private LinearLayout types_layout;
	private LinearLayout to_layout;
	private LinearLayout rules_layout;
	private TextView domain_tv;
	private TextView types_tv;
	private TextView to_tv;
	private EditText title_et;
	private EditText content_et;
	private EditText name_et;
	private EditText phone_et;
	private ImageView upload_img;
	/**
	 * Public size limit shared with callers for the picture kept in pic; nothing in this class
	 * checks it, and its unit is not fixed here.
	 */
	public static final double MAX_FILE_SIZE = 500.0;
	private File pic;
	/**
	 * fid, domainId and typeId hold the ids picked for the target, domain and type; each stays
	 * null until its setter runs.
	 */
	private String fid;
	private String domainId;
	private String typeId;

	public AskQustionsAct(AskQuestionsActivity context) {
		this.context = context;

		this.domain_layout = (LinearLayout) context
				.findViewById(R.id.domain_layout);
		this.types_layout = (LinearLayout) context
				.findViewById(R.id.types_layout);
		this.to_layout = (LinearLayout) context.findViewById(R.id.to_layout);

		// The rules section is looked up by the id release_rules_for_questions, not rules_layout.
		this.rules_layout = (LinearLayout) context
				.findViewById(R.id.release_rules_for_questions);

		this.domain_tv = (TextView) context.findViewById(R.id.domain_tv);
		this.types_tv = (TextView) context.findViewById(R.id.types_tv);
		this.to_tv = (TextView) context.findViewById(R.id.to_tv);

		this.title_et = (EditText) context.findViewById(R.id.title_et);
		// setFilters replaces any filters declared in the layout, so the title is limited only by
		// this 22-character LengthFilter; pasting 30 characters keeps the first 22.
		title_et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(22)});
		this.content_et = (EditText) context.findViewById(R.id.content_et);
		// Content input is capped the same way at 1000 characters.
		content_et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1000)});
		this.name_et = (EditText) context.findViewById(R.id.name_et);
		this.phone_et = (EditText) context.findViewById(R.id.phone_et);
		this.upload_img = (ImageView) context.findViewById(R.id.upload_img);
	}

	/**
	 * 获取上下文
	 * @return
	 */
	public AskQuestionsActivity getContext() {
		return context;
	}
		
	/**
	 * 获取领域的布局
	 * @return
	 */
	public LinearLayout getDomain_layout() {
		return domain_layout;
	}
	
	/**
	 * 获取类型的布局
	 * @return
	 */
	public LinearLayout getTypes_layout() {
		return types_layout;
	}
	
	/**
	 * 获取政府的布局
	 * @return
	 */
	public LinearLayout getTo_layout() {
		return to_layout;
	}
	
	/**
	 * 获取规则的布局
	 * @return
	 */
	public LinearLayout getRules_layout() {
		return rules_layout;
	}
	
	/**
	 * 获取领域的文本框
	 * @return
	 */
	public TextView getDomain_tv() {
		return domain_tv;
	}
	
	/**
	 * 获取类型的文本框
	 * @return
	 */
	public TextView getTypes_tv() {
		return types_tv;
	}
	
	/**
	 * 获取政府的文本框
	 * @return
	 */
	public TextView getTo_tv() {
		return to_tv;
	}
	
	/**
	 * 获取标题输入框
	 * @return
	 */
	public EditText getTitle_et() {
		return title_et;
	}
	
	/**
	 * 获取内容输入框
	 * @return
	 */
	public EditText getContent_et() {
		return content_et;
	}
	
	/**
	 * 获取用户输入框
	 * @return
	 */
	public EditText getName_et() {
		return name_et;
	}
	
	/**
	 * 获取手机输入框
	 * @return
	 */
	public EditText getPhone_et() {
		return phone_et;
	}
	
	/**
	 * 获取上传图片框
	 * @return
	 */
	public ImageView getUpload_img() {
		return upload_img;
	}
	
	/**
	 * 设置政府编号
	 * @param fid
	 */
	public void setFid(String fid) {
		this.fid = fid;
	}

	/**
	 * 获取政府编号
	 * @return
	 */
	public String getFid() {
		return fid;
	}
	
	/**
	 * 设置领域编号
	 * @param domainId
	 */
	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	/**
	 * 获取领域编号
	 * @return
	 */
	public String getDomainId() {
		return domainId;
	}
	
	/**
	 * 设置类型编号
	 * @param typeId
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * 获取类型编号
	 * @return
	 */
	public String getTypeId() {
		return typeId;
	}
	
	/**
	 * 设置要上传图片
	 * @param pic
	 */
	public void setPic(File pic) {
		this.pic = pic;
	}

	/**
	 * 获取要上传图片
	 * @return
	 */
	public File getPic() {
		return pic;
	}

	
}
