/*
 * Backs a list of asks with three row kinds: one banner for the list head, wide banners for
 * subjects, and rows for individual questions. setData rebuilds the flat item list from the first
 * head entry plus the question list, and appendData adds later pages of questions; both refresh
 * the list. getItemViewType classifies each item, and getView sends it to a create method that
 * inflates the row and caches a view holder on first use, then to a bind method that fills it. The
 * bind methods attach click handlers that open details through DetailsDispatcher or the discussion
 * screen. Their like buttons call AskManager and update both the model and the row when the
 * request succeeds.
 */
package com.zendarex.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.AskDiscussActivity;
import com.zendarex.activity.widget.MyImageView;
import com.zendarex.base.App;
import com.zendarex.entry.AskListButton;
import com.zendarex.entry.AskListData;
import com.zendarex.entry.AskListHead;
import com.zendarex.entry.AskListQuestion;
import com.zendarex.entry.DataCount;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.AskManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AskListAdapter extends BaseAdapter {

	/**
	 * The three type values must stay within 0..2 because getViewTypeCount returns 3, and the list
	 * only hands a recycled view back to a row that reports the same type.
	 */
	private static final int VIEW_TYPE_HEADER = 0;

	private static final int VIEW_TYPE_SUBJECT = 1;

	private static final int VIEW_TYPE_QUESTION = 2;

	/**
	 * Set only by setData, so after appendData this still holds the first page; header binding
	 * reads its button list and getAllData returns it.
	 */
	private AskListData data = null;

	/**
	 * Items of mixed type: when a head exists it is a single AskListHead at index 0, followed by
	 * AskListQuestion entries. getDatas hands out this same list, so outside edits need
	 * notifyDataSetChanged.
	 */
	private List<Object> datas = new ArrayList<Object>();

	private Activity act = null;

	public AskListAdapter(Activity act) {
		this.act = act;
	}

	/**
	 * Null input is ignored and the old rows stay. Only the first head entry becomes a row: a head
	 * list of 2 and 10 questions gives 11 rows, with the head at position 0.
	 */
	public void setData(AskListData data) {
		if (data != null) {
			this.data = data;
			datas.clear();
			if (CheckUtils.isNoEmptyList(data.getHead())) {
				datas.add(data.getHead().get(0));
			}
			if (CheckUtils.isNoEmptyList(data.getList())) {
				datas.addAll(data.getList());
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds no head row. Non-null data with an empty list still triggers a refresh; null does
	 * nothing.
	 */
	public void appendData(AskListData data) {
		if (data != null) {
			if (CheckUtils.isNoEmptyList(data.getList())) {
				datas.addAll(data.getList());
			}
			notifyDataSetChanged();
		}
	}

	public AskListData getAllData() {
		return data;
	}

	public List<Object> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return, so the getTag casts
		// in the create methods always receive their own holder type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Every item must be an AskListHead or an AskListQuestion. A question whose view_type is
		// neither "ask" nor "asktopic" is bound as a subject. Anything else gets BaseAdapter's
		// default type 0, which is VIEW_TYPE_HEADER, and is then bound as a header.
		int type = 0;
		Object obj = datas.get(position);
		if (obj instanceof AskListHead) {
			type = VIEW_TYPE_HEADER;
		} else if (obj instanceof AskListQuestion) {
			AskListQuestion data = (AskListQuestion) obj;
			if ("ask".equals(data.getView_type())) {
				type = VIEW_TYPE_QUESTION;
			} else if ("asktopic".equals(data.getView_type())) {
				type = VIEW_TYPE_SUBJECT;
			} else {
				type = VIEW_TYPE_SUBJECT;
			}
		} else {
			type = super.getItemViewType(position);
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// getItemViewType only yields 0, 1 or 2, so exactly one case below assigns the view.
		View view = null;
		int type = getItemViewType(position);

		switch (type) {
		case VIEW_TYPE_HEADER:
			view = createHeaderView(convertView, parent, getItem(position));
			break;
		case VIEW_TYPE_SUBJECT:
			view = createSubjectView(convertView, parent, getItem(position));
			break;
		case VIEW_TYPE_QUESTION:
			view = createQuestionView(convertView, parent, getItem(position));
			break;
		}

		return view;
	}

	/**
	 * Builds or reuses a head row. setViewSize runs only at inflation with factors 1.0 and 9/16,
	 * so recycled views keep that sizing, and the holder saved in the tag spares later
	 * findViewById calls.
	 */
	private View createHeaderView(View convertView, ViewGroup parent,
			Object itemData) {

		ViewHolderHeader viewHolderHeader = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(
					R.layout.ask_list_header_item, null);
			viewHolderHeader = new ViewHolderHeader();
			viewHolderHeader.headerContainer = convertView
					.findViewById(R.id.header_container);
			ImageUtils.setViewSize(viewHolderHeader.headerContainer, 1.0f,
					9f / 16);
			viewHolderHeader.headerImg = (MyImageView) convertView
					.findViewById(R.id.header_img);
			viewHolderHeader.headerTitle = (TextView) convertView
					.findViewById(R.id.header_title);
			viewHolderHeader.headerSupport = (TextView) convertView
					.findViewById(R.id.header_support);
			convertView.setTag(viewHolderHeader);
		} else {
			viewHolderHeader = (ViewHolderHeader) convertView.getTag();
		}

		// Reads data.getButton(), which relies on setData having stored data; a head row only
		// exists after setData has run.
		bindHeaderViewData(viewHolderHeader, (AskListHead) itemData,
				data.getButton());

		return convertView;
	}

	/**
	 * Subject rows reuse the head layout but pass factors 1.0 and 13/32, giving a flatter banner.
	 * They hide the support button once at inflation because subject binding never touches it.
	 */
	private View createSubjectView(View convertView, ViewGroup parent,
			Object itemData) {
		ViewHolderSubject viewHolderSubject = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(
					R.layout.ask_list_header_item, parent, false);
			viewHolderSubject = new ViewHolderSubject();
			viewHolderSubject.headerContainer = convertView
					.findViewById(R.id.header_container);
			ImageUtils.setViewSize(viewHolderSubject.headerContainer, 1.0f,
					13f / 32f);
			viewHolderSubject.headerImg = (MyImageView) convertView
					.findViewById(R.id.header_img);
			viewHolderSubject.headerTitle = (TextView) convertView
					.findViewById(R.id.header_title);
			viewHolderSubject.headerSupport = (TextView) convertView
					.findViewById(R.id.header_support);
			viewHolderSubject.headerSupport.setVisibility(View.GONE);
			convertView.setTag(viewHolderSubject);
		} else {
			viewHolderSubject = (ViewHolderSubject) convertView.getTag();
		}

		bindSubjectViewData(viewHolderSubject, (AskListQuestion) itemData);

		return convertView;
	}

	/**
	 * Builds or reuses a question row, saving every child view in the holder so binding can run on
	 * recycled rows.
	 */
	private View createQuestionView(View convertView, ViewGroup parent,
			Object itemData) {

		ViewHolderQuestion viewHolderQuestion = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(
					R.layout.ask_list_question_item, parent, false);
			viewHolderQuestion = new ViewHolderQuestion();
			viewHolderQuestion.container = convertView
					.findViewById(R.id.container);
			viewHolderQuestion.img = (MyImageView) convertView
					.findViewById(R.id.img);
			viewHolderQuestion.title = (TextView) convertView
					.findViewById(R.id.title);
			viewHolderQuestion.say = (TextView) convertView
					.findViewById(R.id.say_sth);
			viewHolderQuestion.follow = (TextView) convertView
					.findViewById(R.id.follow);
			viewHolderQuestion.support = (TextView) convertView
					.findViewById(R.id.support);
			viewHolderQuestion.commentCount = (TextView) convertView
					.findViewById(R.id.comment_count);
			viewHolderQuestion.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolderQuestion);
		} else {
			viewHolderQuestion = (ViewHolderQuestion) convertView.getTag();
		}

		bindQuestionViewData(viewHolderQuestion, (AskListQuestion) itemData);

		return convertView;
	}

	/**
	 * Follows a question when AskManager reports it is not yet followed. On success the clicked
	 * view is repainted as followed; this casts its background to GradientDrawable, so the view
	 * needs a shape background.
	 */
	class ClickFollowListener implements View.OnClickListener {

		private AskListQuestion question = null;

		public ClickFollowListener(AskListQuestion question) {
			this.question = question;
		}

		@Override
		public void onClick(final View v) {
			if (!AskManager.getInstance()
					.isAskFollow(question.getQuestion_id())) {
				AskManager.getInstance().followAsk(question.getQuestion_id(),
						act, new NetCallBack() {

							@Override
							public void onSuccess(int tag, Object object,
									Result r, Object loader) {
								// The view may have been recycled to another question before the
								// reply arrives. Comparing its tag with this question's id keeps
								// another row from being painted.
								String qId = (String) v.getTag();
								if (qId.equals(question.getQuestion_id())) {
									TextView tv = (TextView) v;
									tv.setText("已关注");
									tv.setTextColor(Color.parseColor("#4882ae"));
									GradientDrawable bg = (GradientDrawable) tv
											.getBackground();
									bg.setStroke(
											DeviceParameter.dip2px(act,
													1.0f), Color.parseColor("#4882ae"));
								}
							}

							@Override
							public void onNetworkUnavailable(int tag) {
							}

							@Override
							public void onFailure(int tag, Throwable throwable,
									Result r) {
							}
						});
			}
		}

	}

	/**
	 * Fills the head banner: the image loads under the detail Wi-Fi setting, and the support
	 * button shows a supported background and is disabled once AskManager records a support for
	 * this id.
	 */
	private void bindHeaderViewData(final ViewHolderHeader viewHolderHeader,
			final AskListHead headData, List<AskListButton> buttonsData) {
		ImageUtils.loadBitmapOnlyWifi(headData.getImage(),
				viewHolderHeader.headerImg, App.isOnlyWifiForDetail,
				R.drawable.pic_default_new);
		if (AskManager.getInstance().isAskSubjectSupport(
				headData.getQuestion_id())) {
			viewHolderHeader.headerSupport
					.setBackgroundResource(R.drawable.bg_ask_list_header_supported);
			viewHolderHeader.headerSupport.setEnabled(false);
		} else {
			viewHolderHeader.headerSupport
					.setBackgroundResource(R.drawable.bg_ask_list_header_support);
			viewHolderHeader.headerSupport.setEnabled(true);
		}
		viewHolderHeader.headerSupport.setText(CommonUtils
				.getNumberFormat(headData.getLike_num()));
		viewHolderHeader.headerSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Disabled at once so repeated taps cannot send the request twice. On failure or
				// no network the button stays disabled until the row is bound again.
				v.setEnabled(false);
				AskManager.getInstance().supportAskTopic(
						headData.getQuestion_id(), act, new NetCallBack() {
							@Override
							public void onSuccess(int tag, Object object,
									Result r, Object loader) {
								// Records the like with DataCountsUtils, passing the count from
								// before the local increment along with a delta of 1.
								DataCountsUtils.getInstance().addCount(
										headData.getQuestion_id(),
										headData.getLike_num(),
										DataCount.TYPE_LIKE, 1);
								// An empty count becomes "1"; otherwise the string is parsed and
								// incremented, so "41" becomes "42", then shown through
								// getNumberFormat.
								if (CheckUtils.isEmptyStr(headData
										.getLike_num())) {
									headData.setLike_num("1");
								} else {
									headData.setLike_num(String.valueOf(Integer
											.valueOf(headData.getLike_num()) + 1));
								}
								// v is the support button captured at click time; unlike question
								// rows, no id tag is checked here.
								TextView tv = (TextView) v;
								tv.setBackgroundResource(R.drawable.bg_ask_list_header_supported);
								tv.setText(CommonUtils
										.getNumberFormat(headData.getLike_num()));
							}

							@Override
							public void onNetworkUnavailable(int tag) {
							}

							@Override
							public void onFailure(int tag,
									Throwable throwable, Result r) {
							}
						});
			}
		});

		// An empty title is made INVISIBLE rather than GONE, so the banner layout keeps its space.
		if (!CheckUtils.isEmptyStr(headData.getTitle())) {
			viewHolderHeader.headerTitle.setText(headData.getTitle());
			viewHolderHeader.headerTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolderHeader.headerTitle.setVisibility(View.INVISIBLE);
		}
		viewHolderHeader.headerContainer
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the banner opens the head's link through DetailsDispatcher,
						// using its view type and title, an empty string as the first value and
						// null as the last.
						DetailsDispatcher.doJump(act, "",
								headData.getNews_link(),
								headData.getView_type(), headData.getTitle(),
								null);
					}
				});

	}

	/**
	 * Fills a subject banner. The title shows only when canShowTitle allows it and the title is
	 * non-empty; otherwise it is GONE. Tapping opens the subject's link.
	 */
	private void bindSubjectViewData(ViewHolderSubject viewHolderSubject,
			final AskListQuestion subjectData) {
		ImageUtils.loadBitmapOnlyWifi(subjectData.getImage(),
				viewHolderSubject.headerImg, App.isOnlyWifiForDetail,
				R.drawable.pic_default_new);
		if (subjectData.canShowTitle()) {
			if (CheckUtils.isEmptyStr(subjectData.getTitle())) {
				viewHolderSubject.headerTitle.setVisibility(View.GONE);
			} else {
				viewHolderSubject.headerTitle.setText(subjectData.getTitle());
				viewHolderSubject.headerTitle.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolderSubject.headerTitle.setVisibility(View.GONE);
		}

		viewHolderSubject.headerContainer
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DetailsDispatcher.doJump(act, "",
								subjectData.getNews_link(),
								subjectData.getView_type(),
								subjectData.getTitle(), null);
					}
				});
	}

	/**
	 * Fills a question row. The image view is hidden for an empty URL; otherwise it loads under
	 * the list Wi-Fi setting with placeholder 0.
	 */
	private void bindQuestionViewData(ViewHolderQuestion viewHolderQuestion,
			final AskListQuestion question) {
		if (CheckUtils.isEmptyStr(question.getImage())) {
			viewHolderQuestion.img.setVisibility(View.GONE);
		} else {
			viewHolderQuestion.img.setVisibility(View.VISIBLE);
			ImageUtils.loadBitmapOnlyWifi(question.getImage(),
					viewHolderQuestion.img, App.isOnlyWifiForList, 0);
		}
		viewHolderQuestion.title.setText(question.getTitle());

		// The status string is parsed as an integer. Status 3 shows the replier's name with a
		// night- or day-tinted icon; any other status hides that line.
		if (Integer.valueOf(question.getStatus()) == 3) {
			viewHolderQuestion.say.setText(question.getRep_user_name());
			// night change
			int sayDrawableResId = 0;
			if (StyleManager.getInstance().isNightMode()) {
				viewHolderQuestion.say.setTextColor(Color.parseColor("#87a7b7"));
				sayDrawableResId = R.drawable.icon_communicate_night;
			} else {
				viewHolderQuestion.say.setTextColor(Color.parseColor("#666666"));
				sayDrawableResId = R.drawable.icon_communicate;
			}
			viewHolderQuestion.say.setVisibility(View.VISIBLE);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first or the icon would not appear.
			Drawable sayDrawable = act.getResources().getDrawable(
					sayDrawableResId);
			sayDrawable.setBounds(0, 0, sayDrawable.getMinimumWidth(),
					sayDrawable.getMinimumHeight());
			viewHolderQuestion.say.setCompoundDrawables(sayDrawable, null,
					null, null);
		} else {
			viewHolderQuestion.say.setVisibility(View.GONE);
		}

		// An empty listener makes the reply line clickable, so taps on it are taken by this view
		// instead of reaching the row's container.
		viewHolderQuestion.say.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setLikeNum(viewHolderQuestion.support, question.getLike_num());
		// The question id goes into the tag so the async like callback can tell whether this view
		// still shows the same question.
		viewHolderQuestion.support.setTag(question.getQuestion_id());
		int supportDrawableLeftRes = 0;
		if (AskManager.getInstance()
				.isAskSupport(question.getQuestion_id())) {
			if (StyleManager.getInstance().isNightMode()) {
				viewHolderQuestion.support.setTextColor(Color.parseColor("#ea6969"));
				supportDrawableLeftRes = R.drawable.ic_liked_small_night;
			} else {
				viewHolderQuestion.support.setTextColor(Color.parseColor("#cc3333"));
				supportDrawableLeftRes = R.drawable.ic_liked_small;
			}
			// Already-supported questions get no listener, so tapping the count sends no request.
			viewHolderQuestion.support.setOnClickListener(null);
		} else {
			if (StyleManager.getInstance().isNightMode()) {
				viewHolderQuestion.support.setTextColor(Color.parseColor("#87a7b7"));
				supportDrawableLeftRes = R.drawable.ic_like_small_night;
			} else {
				viewHolderQuestion.support.setTextColor(Color.parseColor("#666666"));
				supportDrawableLeftRes = R.drawable.ic_like_small;
			}
			// The listener removes itself before calling supportAsk so a second tap cannot send a
			// second request. On success the model count rises even if the view has moved on.
			viewHolderQuestion.support.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.setOnClickListener(null);
					AskManager.getInstance().supportAsk(
							question.getQuestion_id(), act,
							new NetCallBack() {
								@Override
								public void onSuccess(int tag,
										Object object, Result r, Object loader) {
									DataCountsUtils.getInstance().addCount(
											question.getQuestion_id(),
											question.getLike_num(), DataCount.TYPE_LIKE, 1);
									if (CheckUtils.isEmptyStr(question
											.getLike_num())) {
										question.setLike_num("1");
									} else {
										question.setLike_num(String
												.valueOf(Integer
														.valueOf(question
																.getLike_num()) + 1));
									}
									// Example: the row scrolls away and the view is rebound to
									// question B while A's request is pending. The tag reads B, so
									// only A's model changes, and the new count appears when A is
									// bound again.
									String qId = (String) v.getTag();
									if (qId.equals(question.getQuestion_id())) {
										TextView tv = (TextView) v;
										setLikeNum(tv, question.getLike_num());
										int res = 0;
										if (StyleManager.getInstance().isNightMode()) {
											tv.setTextColor(Color.parseColor("#ea6969"));
											res = R.drawable.ic_liked_small_night;
										} else {
											tv.setTextColor(Color.parseColor("#cc3333"));
											res = R.drawable.ic_liked_small;
										}
										Drawable drawable = act.getResources()
												.getDrawable(res);
										drawable.setBounds(
												0,
												0,
												drawable.getMinimumWidth(),
												drawable.getMinimumHeight());
										tv.setCompoundDrawables(drawable, null,
												null, null);
										tv.setOnClickListener(null);
									}
								}

								@Override
								public void onNetworkUnavailable(int tag) {
								}

								@Override
								public void onFailure(int tag,
										Throwable throwable, Result r) {
								}
							});
				}
			});
		}

		// The icon was chosen above by support state and night mode; its bounds are set so
		// setCompoundDrawables can draw it.
		Drawable supportDrawable = act.getResources().getDrawable(
				supportDrawableLeftRes);
		supportDrawable.setBounds(0, 0, supportDrawable.getMinimumWidth(),
				supportDrawable.getMinimumHeight());
		viewHolderQuestion.support.setCompoundDrawables(supportDrawable, null,
				null, null);
		// The formatted comment count gets the suffix "评". Tapping it opens AskDiscussActivity
		// with the question id as "ask_id" and its title as "title".
		viewHolderQuestion.commentCount.setText(CommonUtils
				.getNumberFormat(question.getComment_num()) + "评");
		viewHolderQuestion.commentCount
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(act,
								AskDiscussActivity.class);
						intent.putExtra("ask_id",
								question.getQuestion_id());
						intent.putExtra("title",
								question.getTitle());
						act.startActivity(intent);
					}
				});

		// night mode change
		if (StyleManager.getInstance().isNightMode()) {
			// Colors are set on every bind rather than at inflation, so recycled rows take on the
			// current mode when rebound.
			viewHolderQuestion.title.setTextColor(Color.parseColor("#8ed7f8"));
			viewHolderQuestion.divider.setBackgroundColor(Color.parseColor("#303d4c"));
			viewHolderQuestion.commentCount.setTextColor(Color.parseColor("#87a7b7"));
		} else {
			viewHolderQuestion.title.setTextColor(Color.parseColor("#333333"));
			viewHolderQuestion.divider.setBackgroundColor(Color.parseColor("#d9d9d9"));
			viewHolderQuestion.commentCount.setTextColor(Color.parseColor("#666666"));
		}
		// Tapping anywhere else on the row opens the question's link through DetailsDispatcher.
		viewHolderQuestion.container
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DetailsDispatcher.doJump(act, "",
								question.getNews_link(),
								question.getView_type(), question.getTitle(),
								null);
					}
				});

	}

	/**
	 * Used by both binding and the like callback, so initial and updated counts are formatted the
	 * same way.
	 */
	private void setLikeNum(TextView tv, String like) {
		tv.setText(CommonUtils.getNumberFormat(like));
	}

	/**
	 * Child views of the head layout, cached in the row's tag. ViewHolderSubject holds the same
	 * fields for the same layout, but as a separate type.
	 */
	static class ViewHolderHeader {
		View headerContainer;
		MyImageView headerImg;
		TextView headerTitle;
		TextView headerSupport;
	}

	static class ViewHolderSubject {
		View headerContainer;
		MyImageView headerImg;
		TextView headerTitle;
		TextView headerSupport;
	}

	/**
	 * Child views of ask_list_question_item, found once at inflation so rebinding a recycled row
	 * skips the lookups.
	 */
	static class ViewHolderQuestion {
		View container;
		MyImageView img;
		TextView title;
		TextView say;
		TextView follow;
		TextView support;
		TextView commentCount;
		View divider;
	}

}
