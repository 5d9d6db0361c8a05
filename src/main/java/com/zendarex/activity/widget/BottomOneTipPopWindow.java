/*
 * Shows a small popup with one image button 56 dp above the bottom centre of a parent view.
 * Tapping it opens LocalDetailActivity with an institution id, name and URL as extras. The values
 * come from the constructor or setters, unless the fragment last passed to showPopupWindow returns
 * a non-null Org, whose name, id and wap URL then replace them. The fragment is read at tap time,
 * so showPopupWindow must run before taps can use it.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.base.App;
import com.zendarex.entry.Org;
import com.zendarex.utils.DeviceParameter;

/**
 * 本地频道底部弹出框
 */
public class BottomOneTipPopWindow extends PopupWindow {

	private Context context;

	private View conentView;

	private ImageView tvMsg;

	public static final int TYPE_RIGHT = 0;
	public static final int TYPE_MIDDLE = 1;

	private String id;

	private String name;

	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private BaseFragment fragment;

	/**
	 * init() runs before the fields are set. That is harmless because the click handler reads id,
	 * name and url only when tapped.
	 */
	public BottomOneTipPopWindow(Context context, String id, String name,
			String url) {
		super(context);
		this.context = context;
		init(context);
		this.id = id;
		this.name = name;
		this.url = url;

	}

	public BottomOneTipPopWindow(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	/**
	 * The inflated layout is wrapped in a FrameLayout before it becomes the content view. The
	 * background is a ColorDrawable whose alpha is zero, so it is fully transparent.
	 */
	private void init(Context context) {
		// 获取LayoutInflater实例
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.local_one_tip_dialog, null);
		tvMsg = (ImageView) conentView
				.findViewById(R.id.bottom_one_btn_dialog_msg);

		FrameLayout container = new FrameLayout(context);
		container.addView(conentView);
		// 设置弹出窗体的View
		setContentView(container);
		// 设置弹出窗体的宽

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击

		setTouchable(true);
		update();

		// 实例化一个ColorDrawable颜色为透明

		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景

		this.setBackgroundDrawable(dw);

		tvMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An Org from the fragment overwrites the stored fields permanently, so later taps
				// reuse them even if the fragment changes.
				if (fragment != null) {
					Org orgs = fragment.getOrgs();
					if (orgs != null) {
						name = orgs.getName();
						id = orgs.getId();
						url = orgs.getWap_url();
					}
				}
				Intent intent = new Intent(context, LocalDetailActivity.class);
				intent.putExtra("institution_id", id);
				intent.putExtra("institution_name", name);
				intent.putExtra("institution_url", url);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 显示弹出框
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent, BaseFragment curFragment) {
		// The fragment is stored even when parent or context is null and nothing is shown.
		this.fragment = curFragment;
		if (!this.isShowing()) {// 根据情况改变
			this.update();
		}

		int xoff = 0;
		// The 56 dp offset is converted to pixels for the current screen density and lifts the
		// popup off the bottom edge.
		int yoffset = DeviceParameter.dip2px(App.getInstance(), 56);

		if (parent != null && context != null) {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xoff, yoffset);
		}
	}

	/**
	 * 隐藏弹出框
	 */
	public void disMissView() {
		if (this.isShowing()) { // 隐藏窗口，如果设置了点击窗口外消失即不需要此方式隐藏
			dismiss();
		}
	}

}
