/*
 * Collects a question from the user and posts it. onCreate starts the three presenters, and their
 * callbacks fill the fields, types, provinces and leaders lists this screen keeps. The pickers
 * open dialogs over those lists and store the chosen field, type, province and leader. Picking a
 * province requests its cities, whose arrival opens a second picker, and picking a city requests
 * its leaders, which the leader picker then lists. The next button runs submit, which checks the
 * form and posts it one request at a time, and SubmitListener closes the screen when the answer
 * reports success.
 */
package com.zendarex.activity.ui.ask;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.action.web.PostAskByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.MActivity;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.AskAreaOrLeader;
import com.zendarex.entry.AskEditForm;
import com.zendarex.entry.AskField;
import com.zendarex.entry.AskListQuestion;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asking a question (new flow): title and content, the field and type (FetchFieldAndTypePresenter),
 * the area and its leader (FetchAreaOrLeaderPresenter, with the located leader preset), and the
 * questions already asked with a like title (FetchRelativeQuestionPresenter). The question goes
 * to the leader through questions/add; the answer code "1" means it was added.
 */
public class AskEditStep1Activity extends MActivity implements View.OnClickListener,
		FetchFieldAndTypeImpl, FetchAreaImpl, FetchLeaderIImpl, FetchRelativeQuestionImpl {

	/**
	 * The title is capped while typing by a LengthFilter of this size, so submit never sees a
	 * longer title.
	 */
	private static final int TITLE_MAX = 22;
	private static final int CONTENT_MAX = 1000;
	/**
	 * Checked in submit against the content after StringUtils.replaceAskContent, not against the
	 * raw typed text.
	 */
	private static final int CONTENT_MIN = 20;

	private EditText titleEt;
	private EditText contentEt;
	private TextView fieldTv;
	private TextView typeTv;
	private TextView areaTv;
	private TextView leaderTv;
	private LinearLayout relatedLayout;

	private FetchFieldAndTypePresenter fieldPresenter;
	private FetchAreaOrLeaderPresenter areaPresenter;
	private FetchRelativeQuestionPresenter relatedPresenter;

	private ArrayList<AskField> fields;
	private ArrayList<AskField> types;
	private ArrayList<AskAreaOrLeader> provinces;
	private ArrayList<AskAreaOrLeader> leaders;
	/**
	 * The user's choices; each stays null until picked, and submit refuses to send while leader,
	 * field or type is null.
	 */
	private AskField field;
	private AskField type;
	private AskAreaOrLeader province;
	private AskAreaOrLeader leader;
	/** Set while a picker waits for its list, so the list opens when it comes. */
	private boolean provincePending;
	/**
	 * True from the start of a post until SubmitListener reports finish or failure, so further
	 * taps on next send nothing.
	 */
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.ask_questions);
		changeNextImage(isNightMode ? R.drawable.reply_submit_bt_night : R.drawable.reply_submit_bt);
		titleEt = (EditText) findViewById(R.id.ask_edit_title);
		contentEt = (EditText) findViewById(R.id.ask_edit_content);
		fieldTv = (TextView) findViewById(R.id.ask_edit_field);
		typeTv = (TextView) findViewById(R.id.ask_edit_type);
		areaTv = (TextView) findViewById(R.id.ask_edit_area);
		leaderTv = (TextView) findViewById(R.id.ask_edit_leader);
		relatedLayout = (LinearLayout) findViewById(R.id.ask_edit_related);
		titleEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TITLE_MAX) });
		contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CONTENT_MAX) });
		fieldTv.setOnClickListener(this);
		typeTv.setOnClickListener(this);
		areaTv.setOnClickListener(this);
		leaderTv.setOnClickListener(this);
		// The related questions follow the title once it is left.
		titleEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					fetchRelated();
				}
			}
		});

		fieldPresenter = new FetchFieldAndTypePresenter(this);
		areaPresenter = new FetchAreaOrLeaderPresenter(this, this);
		relatedPresenter = new FetchRelativeQuestionPresenter(this);
		// Fields and types, provinces and the located leader load up front; their callbacks only
		// store results, except the provinces one, which also opens the picker if a tap was
		// waiting.
		fieldPresenter.fetchFieldAndType();
		areaPresenter.fetchAllProvinces();
		areaPresenter.fetchLeaderByLocate();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_ask_edit_step1, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
		submit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ask_edit_field) {
			pickField(fields, R.string.ask_select_domain, true);
		} else if (id == R.id.ask_edit_type) {
			pickField(types, R.string.ask_select_type, false);
		} else if (id == R.id.ask_edit_area) {
			// A tap before the provinces arrive requests them again and sets provincePending, so
			// onFetchAllProvinces opens the picker once they come.
			if (provinces == null) {
				provincePending = true;
				areaPresenter.fetchAllProvinces();
			} else {
				pickArea(provinces, true);
			}
		} else if (id == R.id.ask_edit_leader) {
			pickLeader();
		}
	}

	private void fetchRelated() {
		String title = titleEt.getText().toString().trim();
		if (!TextUtils.isEmpty(title)) {
			AskEditForm form = new AskEditForm();
			form.setTitle(title);
			relatedPresenter.fetchRelativeQuestion(form);
		}
	}

	private void pickField(final ArrayList<AskField> list, int titleId, final boolean isField) {
		// An empty or missing list shows a no-data toast and asks the presenter for fields and
		// types again; the user must tap once more after they arrive.
		if (CheckUtils.isEmptyList(list)) {
			toast(R.string.no_data_notify_text);
			fieldPresenter.fetchFieldAndType();
			return;
		}
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(titleId)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// isField picks which choice the tap fills, so one dialog routine serves
						// both fields and types.
						if (isField) {
							field = list.get(which);
							fieldTv.setText(field.getName());
						} else {
							type = list.get(which);
							typeTv.setText(type.getName());
						}
					}
				}).show();
	}

	/** Picks a province (isProvince) or one of its cities. */
	private void pickArea(final ArrayList<AskAreaOrLeader> list, final boolean isProvince) {
		if (CheckUtils.isEmptyList(list)) {
			toast(R.string.no_data_notify_text);
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.ask_select_area)
				.setItems(names(list), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AskAreaOrLeader area = list.get(which);
						// A new area drops the earlier leader and leader list, since they belong
						// to the old area; the leader stays unset until one is picked from the new
						// list.
						leader = null;
						leaders = null;
						leaderTv.setText("");
						if (isProvince) {
							province = area;
							areaTv.setText(area.getName());
							areaPresenter.fetchAllCitys(area);
						} else {
							// The city picker is opened from onFetchAllCitys, which follows a
							// province pick here, so province is set; for example, province X and
							// city Y show as "X Y".
							areaTv.setText(province.getName() + " " + area.getName());
							areaPresenter.fetchAllLeaders(area);
						}
					}
				}).show();
	}

	private void pickLeader() {
		// An empty or null leaders list means no area has yielded leaders yet, so the user is told
		// to pick an area first.
		if (CheckUtils.isEmptyList(leaders)) {
			toast(R.string.ask_select_area_first);
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.ask_select_leader)
				.setItems(names(leaders), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						leader = leaders.get(which);
						leaderTv.setText(leader.getName());
					}
				}).show();
	}

	/**
	 * Shared by the area and leader pickers to turn entries into dialog labels.
	 */
	private static String[] names(ArrayList<AskAreaOrLeader> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		return names;
	}

	/** The checks of the older form, in its order; the first failing one is shown. */
	private void submit() {
		// Both texts go through replaceAskContent before any check, so the emptiness and length
		// tests apply to the replaced text.
		String title = StringUtils.replaceAskContent(titleEt.getText().toString());
		String content = StringUtils.replaceAskContent(contentEt.getText().toString());
		if (TextUtils.isEmpty(title)) {
			toast("请填写提问标题!");
		} else if (TextUtils.isEmpty(content)) {
			toast("请填写提问内容!");
		} else if (leader == null) {
			toast("请选择领导!");
		} else if (field == null) {
			toast("请选择主题领域!");
		} else if (type == null) {
			toast("请选择主题类别!");
		} else if (content.length() < CONTENT_MIN) {
			toast("提问内容不得少于20字!");
		} else if (!sending) {
			sending = true;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("governmentId", leader.getId());
			params.put("domainId", field.getId());
			params.put("typeId", type.getId());
			params.put("title", title);
			params.put("questionContent", content);
			// Without a people login, the user id and name go as empty strings.
			params.put("userId", UserCenterManager.isPeopleLogin(this)
					? UserCenterManager.getPeopleId(this) : "");
			params.put("userName", UserCenterManager.isPeopleLogin(this)
					? UserCenterManager.getUserName(this) : "");
			params.put("userIP", CommonUtils.getLocalIpAddress());
			params.put("udid", DeviceParameter.getUUID());
			ActionController.postWeb(this, PostAskByWeb.class, params, new SubmitListener());
		}
	}

	class SubmitListener implements IResultListener {

		@Override
		public void onStart() {
			showProgress();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			hideProgress();
			sending = false;
			// The web action's answer is read under detail_by_web; only code "1" counts as
			// success, so a missing map or any other code takes the error branch.
			Map<String, String> answer = (Map<String, String>) result.get("detail_by_web");
			if (answer != null && "1".equals(answer.get("code"))) {
				Toast.makeText(AskEditStep1Activity.this, "您的留言添加成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// The server's err text is shown when present, otherwise a fixed failure text.
				String err = answer == null ? null : answer.get("err");
				toast(CheckUtils.isEmptyStr(err) ? "添加留言失败" : err);
			}
		}

		@Override
		public void onFail(int statusCode) {
			hideProgress();
			sending = false;
			// Status 2000 shows the app's web error string; any other status shows the fixed
			// failure text.
			toast(statusCode == 2000 ? getString(R.string.error_web_notify_text) : "添加留言失败");
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
		}
	}

	@Override
	public void onFetchField(ArrayList<AskField> fields) {
		this.fields = fields;
	}

	@Override
	public void onFetchType(ArrayList<AskField> types) {
		this.types = types;
	}

	@Override
	public void onFetchAllProvinces(ArrayList<AskAreaOrLeader> provinces) {
		this.provinces = provinces;
		// The flag is cleared before opening, so only the tap that came before the list opens a
		// picker and later loads do not.
		if (provincePending) {
			provincePending = false;
			pickArea(provinces, true);
		}
	}

	@Override
	public void onFetchAllCitys(ArrayList<AskAreaOrLeader> citys) {
		// A null or empty city list opens no second picker, leaving the province as the shown area
		// and no leader chosen.
		if (CheckUtils.isNoEmptyList(citys)) {
			pickArea(citys, false);
		}
	}

	@Override
	public void onFetchLeaders(ArrayList<AskAreaOrLeader> leaders) {
		// A province's own leaders come with its cities, a city's after it is picked.
		this.leaders = leaders;
	}

	@Override
	public void onFetchLeadersByLocation(String province, String city, AskAreaOrLeader leader) {
		// The located leader is preset only while no leader or area is picked.
		if (this.leader == null && this.province == null && leader != null) {
			this.leader = leader;
			leaderTv.setText(leader.getName());
			// With no city the area shows only the province, otherwise province and city separated
			// by a space.
			areaTv.setText(CheckUtils.isEmptyStr(city) ? province : province + " " + city);
		}
	}

	@Override
	public void onFetchRelativeQuestion(ArrayList<AskListQuestion> questions) {
		// Old rows are cleared on each result, since every time the title loses focus a new fetch
		// runs.
		relatedLayout.removeAllViews();
		for (final AskListQuestion question : questions) {
			TextView row = (TextView) inflater.inflate(R.layout.ask_edit_related_item,
					relatedLayout, false);
			row.setText(question.getTitle());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DetailsDispatcher.doJump(AskEditStep1Activity.this, "",
							question.getNews_link(), question.getView_type(),
							question.getTitle(), null);
				}
			});
			relatedLayout.addView(row);
		}
		// The block is hidden when no question matches, and shown otherwise.
		relatedLayout.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
