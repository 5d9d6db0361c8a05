/*
 * Side menu whose content layout comes from the resource in the MenuView styleable attribute. It
 * finds a fixed set of rows by id and routes their clicks, plus the push-switch image and the
 * token commit button, to one external listener. The push icon follows SettingManager's push
 * setting, and the night row's label and icon follow SettingManager's night mode when the menu is
 * built. setChangeMode later restyles the search, night and setting items from StyleManager. Hosts
 * reach the baoliao and token rows through getters, for example to show or hide them.
 */
package com.zendarex.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.StyleManager;

import java.util.List;
import java.util.Map;

/**
 * The view is its own click listener for every bound target and only forwards clicks, so the host
 * holds all menu behaviour.
 */
public class MenuView extends FrameLayout implements View.OnClickListener {

	/** 上下文 **/
	private Context context;
	/** 布局 **/
	private int layoutId;
	/** 填充器 **/
	private LayoutInflater inflater;
	/** 布局器 **/
	private RelativeLayout mainLayout;

	public List<Map<String, Object>> getDatas() {
		return datas;
	}

	public void setDatas(List<Map<String, Object>> datas) {
		this.datas = datas;
	}

	/**
	 * Only stored and returned; nothing in this class reads it.
	 */
	private List<Map<String, Object>> datas;

	// 收藏布局
	private RelativeLayout menu_favorites_layout;
	private TextView menu_favorites;
	private View menu_favorites_line;
	// 最热评论布局
	private RelativeLayout menu_comment_layout;
	private TextView menu_comment;
	private View menu_comment_line;
	// 政务微博布局
	private RelativeLayout menu_gov_layout;
	private TextView menu_gov;
	private View menu_gov_line;
	// 添加频道布局
	private RelativeLayout menu_custom_channel_layout;
	private TextView menu_custom_channel;
	private View menu_custom_channel_line;
	// 夜间模式布局
	private RelativeLayout menu_night_layout;
	private ImageView menu_night_icon;
	private TextView menu_night;
	// 设置布局
	private RelativeLayout menu_setting_layout;
	private ImageView menu_setting_icon;
	private TextView menu_setting;
	// 搜索布局
	private RelativeLayout menu_search_layout;
	private TextView menu_search;
	private ImageView menu_search_icon;
	/**
	 * While this is null, menu clicks are ignored.
	 */
	private View.OnClickListener myOnClickListener;
	// 新增爆料布局
	private RelativeLayout menu_baoliao_layout;
	private TextView menu_baoliao;
	private View menu_baoliao_line;
	// 新增推送布局
	private RelativeLayout menu_push_layout;
	private TextView menu_push;
	private View menu_push_line;
	// 推送开启关闭（图片）
	private ImageView menu_pushImg;

	// 自定义token
	private EditText menu_token;
	private TextView menu_token_commit;
	private RelativeLayout menu_token_layout;
	
	/**
	 * 绑定views
	 */
	private void bindViews() {
		// 收藏
		menu_favorites_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_favorites_layout);
		menu_favorites = (TextView) mainLayout
				.findViewById(R.id.menu_favorites);
		menu_favorites_line = mainLayout
				.findViewById(R.id.menu_favorites_line);

		// 最热评论
		menu_comment_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_comment_layout);
		menu_comment = (TextView) mainLayout.findViewById(R.id.menu_comment);
		menu_comment_line = mainLayout
				.findViewById(R.id.menu_comment_line);

		// 政务微博
		menu_gov_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_gov_layout);
		menu_gov = (TextView) mainLayout.findViewById(R.id.menu_gov);
		menu_gov_line = mainLayout.findViewById(R.id.menu_gov_line);

		// 添加频道
		menu_custom_channel_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_custom_channel_layout);
		menu_custom_channel = (TextView) mainLayout
				.findViewById(R.id.menu_custom_channel);

		// 夜间模式
		menu_night_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_night_layout);
		menu_night_icon = (ImageView) mainLayout
				.findViewById(R.id.menu_night_icon);
		menu_night = (TextView) mainLayout.findViewById(R.id.menu_night);

		// 设置
		menu_setting_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_setting_layout);
		menu_setting_icon = (ImageView) mainLayout
				.findViewById(R.id.menu_setting_icon);
		menu_setting = (TextView) mainLayout.findViewById(R.id.menu_setting);

		// 搜索
		menu_search_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_search_layout);
		menu_search = (TextView) mainLayout.findViewById(R.id.menu_search);
		menu_search_icon = (ImageView) mainLayout
				.findViewById(R.id.menu_search_icon);

		// 爆料
		menu_custom_channel_line = mainLayout
				.findViewById(R.id.menu_custom_channel_line);
		menu_baoliao_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_baoliao_layout);
		menu_baoliao = (TextView) mainLayout.findViewById(R.id.menu_baoliao);
		menu_baoliao_line = mainLayout
				.findViewById(R.id.menu_baoliao_line);

		// 推送
		menu_push_layout = (RelativeLayout) mainLayout
				.findViewById(R.id.menu_push_layout);
		menu_push = (TextView) mainLayout.findViewById(R.id.menu_push);
		menu_push_line = mainLayout.findViewById(R.id.menu_push_line);
		menu_pushImg = (ImageView) mainLayout.findViewById(R.id.menu_pushImg);
		
		//token
		menu_token_layout =(RelativeLayout) mainLayout.findViewById(R.id.menu_token_layout);
		menu_token = (EditText) mainLayout.findViewById(R.id.menu_token);
		menu_token_commit = (TextView) mainLayout.findViewById(R.id.menu_token_commit);

		// Exactly ten views get clicks. The push switch is its image, not its row. The dividers
		// and the token text field get no listener.
		menu_favorites_layout.setOnClickListener(this);
		menu_comment_layout.setOnClickListener(this);
		menu_gov_layout.setOnClickListener(this);
		menu_custom_channel_layout.setOnClickListener(this);
		menu_night_layout.setOnClickListener(this);
		menu_setting_layout.setOnClickListener(this);
		menu_search_layout.setOnClickListener(this);
		menu_pushImg.setOnClickListener(this);
		menu_baoliao_layout.setOnClickListener(this);
		menu_token_commit.setOnClickListener(this);

		// Runs after binding because it needs menu_pushImg.
		setOpenPushState();

	}

	public void setOpenPushState() {
		// Reads the stored flag on each call, so the host must call this again after changing the
		// push setting.
		boolean isOpenPush = SettingManager.getPushEnabled(context);
		if (isOpenPush) {
			menu_pushImg.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
		} else {
			menu_pushImg.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
		}
	}

	/**
	 * This is the only constructor and it needs attrs, so the menu has to be inflated from XML.
	 */
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 获取配置的layout样式
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MenuView);
		// Index 0 is the first attribute of the MenuView styleable. Without that attribute
		// layoutId is 0 and no valid layout can be inflated.
		layoutId = array.getResourceId(0, 0);
		array.recycle();
		initLayout();
	}

	/**
	 * 初始化Layout
	 */
	private void initLayout() {
		// 获取填充器
		inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the root's XML layout_ attributes are ignored when added
		// below.
		mainLayout = (RelativeLayout) inflater.inflate(layoutId, null);

		bindViews();
		// Must follow bindViews, since it writes to menu_night and menu_night_icon.
		setChangeNightUI();
		addView(mainLayout);

	}

	public String getSearchText() {
		// Returns the text of menu_search, which is bound as a TextView.
		return menu_search.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (myOnClickListener != null) {
			// The same View is passed on, so the host tells items apart by its id.
			myOnClickListener.onClick(v);
		}
	}

	public OnClickListener getMyOnClickListener() {
		return myOnClickListener;
	}

	public void setMyOnClickListener(OnClickListener mOnClickListener) {
		myOnClickListener = mOnClickListener;
	}

	/**
	 * 根据夜间模式设置菜单中日间/夜间的文字和图标
	 */
	public void setChangeNightUI() {

		// The label names the mode a tap switches to: in night mode it reads 日间 (day), otherwise
		// 夜间 (night).
		if (SettingManager.getNightMode(context)) {
			menu_night.setText("日间");
			menu_night_icon.setImageResource(R.drawable.icon_sun_night);
		} else {
			menu_night.setText("夜间");
			menu_night_icon.setImageResource(R.drawable.mynight_setting);
		}
	}

	public void setChangeMode() {

		// Uses StyleManager's state, not SettingManager's, and applies night or day drawables and
		// colors to the search, night and setting items.
		if (StyleManager.getInstance().isNightMode()) {
			menu_search_layout
					.setBackgroundResource(R.drawable.left_search_selector_night);
			menu_search_icon.setImageResource(R.drawable.left_icon_search_night);
			menu_night_icon.setImageResource(R.drawable.icon_sun_night);
			menu_setting_icon.setImageResource(R.drawable.icon_install_night);
			menu_search.setTextColor(App.getInstance().getResources().getColor(R.color.night_text_hint_color));
			menu_search.setHintTextColor(App.getInstance().getResources().getColor(R.color.night_text_hint_color));

			menu_night.setText("日间");

		} else {
			menu_search_layout.setBackgroundResource(R.drawable.left_search_selector);
			menu_search_icon.setImageResource(R.drawable.left_icon_search);
			menu_night_icon.setImageResource(R.drawable.mynight_setting);
			menu_setting_icon.setImageResource(R.drawable.icon_install);

			menu_search.setTextColor(App.getInstance().getResources().getColor(R.color.search_text_hint));
			menu_search.setHintTextColor(App.getInstance().getResources().getColor(R.color.search_text_hint));
			menu_night.setText("夜间");

		}
	}

	/**
	 * Exposed so the host can change this row's visibility or read it.
	 */
	public RelativeLayout getMenu_token_layout() {
		return menu_token_layout;
	}
	
	public RelativeLayout getMenu_baoliao_layout() {
		return menu_baoliao_layout;
	}
	
	public View getMenu_baoliao_line() {
		return menu_baoliao_line;
	}
	
	/**
	 * The token text is read by the host, presumably when menu_token_commit is clicked, since this
	 * class only forwards that click.
	 */
	public EditText getMenu_token() {
		return menu_token;
	}
}
