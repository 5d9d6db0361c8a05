/*
 * Shows a live or interview room: a header with title image, a live or replay video view, a guest
 * pager and an introduction, above a two-page ViewPager (live feed and chat) and a bottom bar with
 * comment, back, share and collect controls. getCenterView and getBottomView build the views, but
 * tabs and share stay disabled until doGetDetailResponse parses the article detail. That method
 * fills the header, picks the video view from each media's show_type, binds the guests and share
 * data, then attaches the pager adapter and starts the first page's polling through changeState.
 * Live status and participant count come from DataCountsUtils keyed by articleId, once in onCreate
 * and again on every onUIChange. liveState, set from that status, decides whether comment() opens
 * the editor. changeState stops the other fragments' timers before starting the selected one, and
 * back() stops all of them.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.nineoldandroids.animation.Animator;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.LiveGuestAdapter;
import com.zendarex.activity.fragment.ChatRoomFragment;
import com.zendarex.activity.fragment.LiveRoomFragment;
import com.zendarex.activity.fragment.RankRoomFragment;
import com.zendarex.activity.listener.OnPreClickListener;
import com.zendarex.activity.widget.CollectView;
import com.zendarex.activity.widget.ListVideoView2;
import com.zendarex.activity.widget.LiveMediaView;
import com.zendarex.activity.widget.ProPullScrollView;
import com.zendarex.activity.widget.RoundImageView;
import com.zendarex.activity.widget.ShareButton;
import com.zendarex.base.App;
import com.zendarex.entry.Guest;
import com.zendarex.entry.Media;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.MediaProgressManager;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.UIManager;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.manager.live.LiveDataUtils;
import com.zendarex.manager.praise.PraiseDataUtils;
import com.zendarex.utils.AnimUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 直播间
 */
public class LiveRoomActivity extends DetailActivity implements View.OnClickListener, 
UIManager.OnUIChangeListener, LiveGuestAdapter.GuestClickCallBack {
	
	public static final int COMMENT_EDIT_REQUEST_CODE = 10001;
	public static final int COMMENT_EDIT_RESPONSE_CODE = 1001;

	private ProPullScrollView proScrollView;
	/**
	 * Page index last applied by moveTab; onClick compares against it so tapping the tab already
	 * shown does not re-select the page.
	 */
	private int mCurrentTab = 0; // 当前的状态 0、直播间 1、聊天室

	private RelativeLayout proTopLayout;
	private ViewPager pager;
	private ViewPager guestPager; // 嘉宾
	private FrameLayout guestLayout; // 嘉宾栏
	private LiveGuestAdapter guestAdapter;

	private ImageView btnExpend, guestDel;
	private RoundImageView guestHeader;
	private TextView guestName, guestDesc;
	private RelativeLayout guestDescLayout; // 嘉宾详情
	/**
	 * Kept in step with the pull panel by the state listener in getCenterView; the expand button
	 * reads it to choose between hide() and showHalf().
	 */
	private boolean isExpended = false;
	private TextView tvLiveRoom, tvChat;
	private LinearLayout arrowLiveLayout, arrowChatLayout;

	private LinearLayout indicatorLayout; // 头部索引点
	private LiveRoomFragment liveFragment; // 直播间中楼列表
	private ChatRoomFragment chatFragment; // 直播间中热聊 和聊天室
	private RankRoomFragment rankFragment; // 直播间排行
	private ImageView titleImg;
	private TextView tvTitle;
	private ImageView liveIcon;
	private LiveRoomPagerAdapter pagerAdapter;

	/** 底部综合评论view */
	private ImageView btnBack;
	private ShareButton btnShare;
	private CollectView btnCollect;
	private RelativeLayout headerLayout;

	/** 直播媒体区域 */
	private LiveMediaView mediaView;
	/** 回看媒体区域 */
	private ListVideoView2 mediaView2;
	private TextView tvCount, tvDesc;
	/**
	 * Set only together with isFromFullScreen in onActivityResult, so onResume unboxes it only
	 * after a RESULT_OK result has filled it.
	 */
	private Long playPos;
	private boolean isFromFullScreen;
	private TextView tvLiveStatus;

	/**
	 * Highest participant count seen so far; setParticipation never lowers it, so a smaller later
	 * count leaves the label unchanged.
	 */
	private int particNum;

	private RelativeLayout commentLayout;

	/**
	 * True from onResume until onStop or back(); doGetDetailResponse attaches the pager adapter
	 * and enables the tabs only while it holds.
	 */
	private boolean isAlive = false;
	
	/**
	 * Starts at 1, so comment() refuses to open the editor until setLiveState has seen an
	 * in-progress status and set 2.
	 */
	private int liveState = 1; // 直播状态 1预告 2直播中 3已结束

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.i("LIVE  onCreate()");

		//如果在播放
		if(DDAudioManager.getInstance(App.getInstance()).isPlaying()){
			MediaProgressManager.getInstance().stopAudio();
		}
			
		// Registering with UIManager, with this as the listener, is what routes later onUIChange
		// calls here to refresh count and status.
		LiveDataUtils.getInstance().register(this);
		UIManager.getInstance().registerUI(this, this);
		// Initial status and count are read from DataCountsUtils by articleId; any exception is
		// swallowed so onCreate still reaches the statistics call.
		try {
			getIntent().getStringExtra("status");
			getIntent().getStringExtra("partin");
			setLiveState(DataCountsUtils.getInstance().getLiveStringStatus(
					articleId));
			setParticipation(DataCountsUtils.getInstance().getJoinCount(
					articleId));
		} catch (Exception e) {

		}
		StatisticUtils.setClickDb("INTERVIEW_LIVE_TAB");
	}

	@Override
	public void onClick(View v) {
		// Tab taps only change the pager item; the resulting onPageSelected does the restyling and
		// the switch of which fragment is polling.
		switch (v.getId()) {
		case R.id.text_detail_back:
			back();
			break;
		case R.id.live_room_hot_sort:
			if (mCurrentTab != 1) {
				pager.setCurrentItem(1);
			}
			break;
		case R.id.live_room_new_sort:
			if (mCurrentTab != 0) {
				pager.setCurrentItem(0);
			}
			break;
		case R.id.live_room_rank_sort:
			if (mCurrentTab != 2) {
				pager.setCurrentItem(2);
			}
			break;
		case R.id.comment_edit_layout:
			// Taps before a detail is parsed are ignored; afterwards comment() runs with empty ids
			// for the comment and reply targets, and liveState decides what happens.
			if(detail == null) {
				return;
			}
			comment("", "", "", "");
			break;
		case R.id.live_room_expand:
			// Toggles the pull panel between hidden and half-shown; isExpended is updated by the
			// panel's state listener, not here.
			if (isExpended) {
				proScrollView.hide();
			} else {
				proScrollView.showHalf();
			}
			break;
		case R.id.guest_del:
			// Closes the guest detail panel that guestItemClick opened.
			guestDescLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		// 此处表示直播间退出
		isAlive = false;
		try {
			// 停止相关模块的定时器
			if(liveFragment != null && liveFragment.isRunning()) {
				liveFragment.stopLive(false);
			}
			if(chatFragment != null && chatFragment.isRunning()) {
				chatFragment.stopLive(false);
			}
			if(rankFragment != null && rankFragment.isRunning()) {
				rankFragment.stopLive(false);
			}
			LiveDataUtils.getInstance().stopStatusService(this);
		} catch (Exception e) {
			
		}
		forward();
	}

	@Override
	protected void next() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		isAlive = true;
		// Only the visible video view is resumed; after a RESULT_OK return, the replay view first
		// seeks to the saved position and the flag is cleared so later resumes do not seek again.
		if (mediaView.getVisibility() == View.VISIBLE) {
			mediaView.start();
		}
		if (mediaView2.getVisibility() == View.VISIBLE) {
			if (isFromFullScreen) {
				mediaView2.seekTo(playPos);
				mediaView2.start();
				isFromFullScreen = false;
			} else {
				mediaView2.start();
			}
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing isAlive here means a detail response arriving while the activity is stopped
		// will not attach the pager adapter.
		isAlive = false;
		if (mediaView.getVisibility() == View.VISIBLE) {
			mediaView.pause();
		}
		if (mediaView2.getVisibility() == View.VISIBLE) {
			mediaView2.pause();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		
		if (mediaView.getVisibility() == View.VISIBLE) {
			mediaView.pause();
		}
		if (mediaView2.getVisibility() == View.VISIBLE) {
			mediaView2.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the visible player and resets the shared current live status to 0 before the base
		// class is destroyed.
		if (mediaView.getVisibility() == View.VISIBLE) {
			mediaView.stop();
		}
		if (mediaView2.getVisibility() == View.VISIBLE) {
			mediaView2.stopPlayback();
		}
		LiveDataUtils.setCurLiveStatus(0);
		
		super.onDestroy();
	}

	public boolean isActivityAlive() {
		return isAlive;
	}
	
	@Override
	protected View getCenterView() {
		// Builds the header, the guest pager, the tab bar and the fragment pager; both tab labels
		// start disabled and are enabled only once a detail is held.
		View view = inflater.inflate(R.layout.live_room_layout, null);
		// 上部区域
		headerLayout = (RelativeLayout) view
				.findViewById(R.id.live_room_title_layout);
		titleImg = (ImageView) view.findViewById(R.id.live_room_iv);
		tvTitle = (TextView) view.findViewById(R.id.live_room_titleTv);
		tvCount = (TextView) view.findViewById(R.id.live_room_participation);
		tvDesc = (TextView) view.findViewById(R.id.live_room_desc);
		tvLiveStatus = (TextView) view.findViewById(R.id.live_room_status);

		mediaView = (LiveMediaView) view
				.findViewById(R.id.live_room_video_layout);
		mediaView2 = (ListVideoView2) view
				.findViewById(R.id.live_room_video_replay_layout);

		liveIcon = (ImageView) view.findViewById(R.id.live_icon);
		
		guestLayout = (FrameLayout) view.findViewById(R.id.live_guest_layout);

		indicatorLayout = (LinearLayout) view.findViewById(R.id.viewgroup);
		guestDescLayout = ((RelativeLayout) view
				.findViewById(R.id.live_guest_desc_layout));
		guestHeader = (RoundImageView) view.findViewById(R.id.guest_pic);
		guestName = (TextView) view.findViewById(R.id.guest_name);
		guestDesc = (TextView) view.findViewById(R.id.guest_desc);
		guestDel = (ImageView) view.findViewById(R.id.guest_del);
		guestDel.setOnClickListener(this);

		guestPager = (ViewPager) view.findViewById(R.id.live_room_top_guest);
		// The guest adapter receives the indicator layout and calls back into guestItemClick when
		// a guest is tapped.
		guestAdapter = new LiveGuestAdapter(this, inflater,
				indicatorLayout);
		guestAdapter.setCallBack(this);
		guestPager.setAdapter(guestAdapter);
		tvLiveRoom = (TextView) view.findViewById(R.id.live_room_new_sort);
		tvLiveRoom.setEnabled(false);
		tvLiveRoom.setOnClickListener(this);
		tvChat = (TextView) view.findViewById(R.id.live_room_hot_sort);
		tvChat.setEnabled(false);
		tvChat.setOnClickListener(this);
		// The second tab is labelled as a chat for "live" articles and as a hot list for every
		// other article type.
		if ("live".equals(articleType)) {
			tvChat.setText(R.string.live_chat);
		} else {
			tvChat.setText(R.string.interview_hot);
		}
		
		
		proTopLayout = (RelativeLayout) view
				.findViewById(R.id.live_room_title);
		arrowLiveLayout = (LinearLayout) view
				.findViewById(R.id.live_room_comment_arrow_1);
		arrowChatLayout = (LinearLayout) view
				.findViewById(R.id.live_room_comment_arrow_2);
		btnExpend = (ImageView) view
				.findViewById(R.id.live_room_expand);
		btnExpend.setOnClickListener(this);
		proScrollView = (ProPullScrollView) view
				.findViewById(R.id.live_room_pro_pull_scroll_view);
		// The sort/tab bar is handed to the pull scroll view as its bar view.
		proScrollView.setView_bar(view
				.findViewById(R.id.live_room_sort_layout));

		pager = (ViewPager) view.findViewById(R.id.live_room_pager);
		// Created here but attached to the pager only in doGetDetailResponse, so no fragment is
		// built before a detail exists.
		pagerAdapter = new LiveRoomPagerAdapter(getSupportFragmentManager());

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Page 0 re-enables the inherited gesture through openGesture and refreshes the live
			// fragment; page 1 nulls gestureDetector, so that gesture is off while chat is shown,
			// and refreshes the chat fragment.
			@Override
			public void onPageSelected(int arg0) {
				moveTab(arg0);
				changeState(arg0);
				if (arg0 == 0) {
					openGesture();
					StatisticUtils.setClickDb("INTERVIEW_LIVE_TAB");
					liveFragment.refreshData();
				} else if(arg0 == 1) {
					gestureDetector = null;
					if("live".equals(articleType)) {
						StatisticUtils.setClickDb("LIVE_ALLTALK_TAB");
					} else {
						StatisticUtils.setClickDb("INTERVIEW_HOT_TAB");
					}
					chatFragment.refreshData();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Reports a conflict with the upper view in every case.
		proScrollView.setDownViewConflictCallBack(new ProPullScrollView.ResolveConflictCallBack() {

			@Override
			public boolean isUpViewHasConflict() {
				return true;
			}
		});

		// Placeholder baselines of 0; doGetDetailResponse replaces this controller with one that
		// returns proTopLayout's height.
		proScrollView.setPositionController(new ProPullScrollView.PositionController() {

			@Override
			public int getUpBaseline() {
				return 0;
			}

			@Override
			public int getBaseline() {
				return 0;
			}
		});

		// The expand button is hidden whenever the panel is shown (half or full) and reappears as
		// a down arrow once the panel is hidden, with isExpended tracking the same state.
		proScrollView.setOnStateChangeListener(new ProPullScrollView.OnStateChangeListener() {

			@Override
			public void onShowHalf() {
				btnExpend.setVisibility(View.GONE);
				isExpended = true;
			}

			@Override
			public void onShowAll() {	
				btnExpend.setVisibility(View.GONE);
				isExpended = true;
			}

			@Override
			public void onHide() {
				btnExpend.setImageResource(R.drawable.arrow_down);
				btnExpend.setVisibility(View.VISIBLE);
				isExpended = false;
				StatisticUtils.setClickDb("LIVE_EXPAND_BTN");
			}
		});
		hideTitleView();
		return view;
	}

	@Override
	protected View getBottomView() {
		// Share starts disabled and is enabled in doGetDetailResponse once a detail is held and
		// the activity is alive.
		View view = inflater.inflate(R.layout.news_detail_normal_bottom, null);
		commentLayout = (RelativeLayout) view.findViewById(R.id.comment_edit_layout);
		commentLayout.setOnClickListener(this);
		btnBack = (ImageView) view.findViewById(R.id.text_detail_back);
		btnBack.setOnClickListener(this);
		btnShare = (ShareButton) view.findViewById(R.id.text_comment_share);
		btnShare.setEnabled(false);
		btnCollect = (CollectView) view.findViewById(R.id.iv_collect);
		return view;
	}


	public int getCurrentTab() {
		return mCurrentTab;
	}

	/**
	 * Example: with particNum 120, a call with 80 keeps 120 and shows "120人参与"; while the count is
	 * still 0 the label is hidden.
	 */
	public void setParticipation(int count) {
		if (particNum < count) {
			particNum = count;
		}
		if (particNum == 0) {
			tvCount.setVisibility(View.GONE);
		} else {
			tvCount.setText(particNum + "人参与");
			tvCount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Index 0 stops chat and rank and starts the live fragment; index 1 stops live and rank and
	 * starts chat; starting happens only with a detail held and the fragment not already running,
	 * and any other index does nothing.
	 */
	private void changeState(int index) {
		try {
			if (index == 0) {
				// 直播室
				if(chatFragment != null && chatFragment.isRunning()) {
					chatFragment.stopLive(false);
				}
				if(rankFragment != null && rankFragment.isRunning()) {
					rankFragment.stopLive(false);
				}
				// 详情不为空时
				if (!isDetailNull()) {
					// Fragment存在且没开始时启动
					if (liveFragment != null && !liveFragment.isRunning()) {
						liveFragment.startLive();
					}
				}
			} else if (index == 1) {
				// 聊天室/热聊
				if(liveFragment != null && liveFragment.isRunning()) {
					liveFragment.stopLive(false);
				}
				if(rankFragment != null && rankFragment.isRunning()) {
					rankFragment.stopLive(false);
				}
				// 详情不为空时
				if (!isDetailNull()) {
					// Fragment存在且没开始时启动
					if (chatFragment != null && !chatFragment.isRunning()) {
						chatFragment.startLive();
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Highlights the label and arrow for page 0 or 1; any other index shows both labels in the
	 * normal color and hides both arrows.
	 */
	private void moveTab(int position) {
		mCurrentTab = position;
		if (position == 1) {
			tvLiveRoom.setTextColor(getResources().getColor(
					R.color.tab_item_text_normal));
			tvChat.setTextColor(getResources().getColor(R.color.tab_text_press));
			arrowLiveLayout.setVisibility(View.INVISIBLE);
			arrowChatLayout.setVisibility(View.VISIBLE);
		} else if (position == 0) {
			tvLiveRoom.setTextColor(getResources()
					.getColor(R.color.tab_text_press));
			tvChat.setTextColor(getResources().getColor(
					R.color.tab_item_text_normal));
			arrowLiveLayout.setVisibility(View.VISIBLE);
			arrowChatLayout.setVisibility(View.INVISIBLE);
		} else {
			tvLiveRoom.setTextColor(getResources().getColor(
					R.color.tab_item_text_normal));
			tvChat.setTextColor(getResources().getColor(
					R.color.tab_item_text_normal));
			arrowLiveLayout.setVisibility(View.INVISIBLE);
			arrowChatLayout.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onShow(Bundle bundle) {
		hideNextBtn();
		hideBackBtn_gone();

	}

	@Override
	public void doGetDetailResponse(String response, String addData,
			boolean isNet) {
		// errorCode is read before the null check. Only 0 parses a new detail; 2 skips parsing but
		// still selects tab 0 below when isNet holds and a detail is already held.
		int errorCode = NewsDetailManager.getInstance().errorCode(response, articleId);
		// 一:处理内容详情
		if (response != null) {
			if (errorCode == 0) {
				try {
					detail = NewsDetailManager.getInstance()
							.getNewsDetailObj(response);
					if (detail != null) {
						// The title is shown only when showtitle is "1" and the title is
						// non-empty; otherwise the title view is hidden.
						if ("1".equals(detail.getShowtitle())
								&& !CheckUtils.isEmptyStr(detail.getTitle())) {
							tvTitle.setText(detail.getTitle());
						} else {
							tvTitle.setVisibility(View.GONE);
						}
						List<Media> medias = detail.getMedias();
						if (CheckUtils.isNoEmptyList(medias)) {
							// Each media entry rewrites titleImg's visibility, so the last entry
							// decides it; for video, show_type "1" uses the live view, "2" the
							// replay view, and an empty URL hides both and shows the image and
							// status label.
							for (int i = 0, size = medias.size(); i < size; i++) {
								Media media = medias.get(i);
								String imgUrl = media.getImg_url();
								if (CheckUtils.isNoEmptyStr(imgUrl)) {
									titleImg.setVisibility(View.VISIBLE);
									ImageUtils.setViewSize(headerLayout, 1f,
											0.25f);
									ImageUtils.loadBitmapOnlyWifi(imgUrl, titleImg,
											isOnlyWifi,
											R.drawable.pic_default_new);
								} else {
									titleImg.setVisibility(View.GONE);
								}
								if ("img".equals(media.getType())) {
								} else if ("video".equals(media.getType())) {
									String url = media.getSource_url();
									if (CheckUtils.isNoEmptyStr(url)) {
										if (("1").equals(media.getShow_type())) {
											mediaView.setVisibility(View.VISIBLE);
											mediaView2.setVisibility(View.GONE);
											mediaView.setUrlPath(url, title, media.getShow_type());
										} else if (("2"
												.equals(media.getShow_type()))) {
											mediaView2.setVisibility(View.VISIBLE);
											mediaView.setVisibility(View.GONE);
											mediaView2.setVideoPath(url);
										}
									} else {
										mediaView.setVisibility(View.GONE);
										mediaView2.setVisibility(View.GONE);
										titleImg.setVisibility(View.VISIBLE);
										tvLiveStatus.setVisibility(View.VISIBLE);
										
									}
								}
							}
						}
						List<Guest> guests = detail.getGuestlist();
						if (CheckUtils.isNoEmptyList(guests)) {
							// The guest pager listener marks the indicator at the selected index
							// and unmarks the rest; the inherited gesture is on only while the
							// first guest page is shown.
							guestAdapter.setDatas(guests);
							guestPager
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

										@Override
										public void onPageSelected(int arg0) {
											int size = guestAdapter.getIndicatorSize();

											for (int i = 0; i < size; i++) {
												if (arg0 == i) {
													guestAdapter.getIndicators().get(i)
															.setBackgroundResource(
																	R.drawable.point_select);
												} else {
													guestAdapter.getIndicators().get(i)
															.setBackgroundResource(
																	R.drawable.point_unselect);
												}

											}
											if(arg0 == 0) {
												openGesture();
											} else {
												gestureDetector = null;
											}
										}

										@Override
										public void onPageScrolled(int arg0,
												float arg1, int arg2) {

										}

										@Override
										public void onPageScrollStateChanged(
												int arg0) {

										}
									});
							guestPager.setCurrentItem(0);
						} else {
							guestLayout.setVisibility(View.GONE);
						}
						// Shared live data is cleared before the current type and article id are
						// stored, so nothing from a previous room survives.
						LiveDataUtils.clear();
						LiveDataUtils.setCurLiveType(articleType);
						LiveDataUtils.setCurArticleId(articleId);
						String desc = detail.getIntroduction();
						if (!TextUtils.isEmpty(desc)) {
							tvDesc.setMovementMethod(ScrollingMovementMethod
									.getInstance());
							// Paragraph tags are removed before display; for example "<p>Hi</p>"
							// becomes the prefix followed by "Hi", and the view scrolls when the
							// text is long.
							tvDesc.setText("导读：" + desc.replace("<p>", "").replace("</p>", ""));
							tvDesc.setVisibility(View.VISIBLE);
						} else {
							tvDesc.setVisibility(View.GONE);
						}
						// The pull panel can scroll only when there is an introduction or at least
						// one guest.
						if (TextUtils.isEmpty(desc)
								&& (guests == null || guests.size() == 0)) {
							proScrollView.setCanScroll(false);
						} else {
							proScrollView.setCanScroll(true);
						}

						// Baselines are read from proTopLayout's height at call time, so they
						// follow the header after layout.
						proScrollView
								.setPositionController(new ProPullScrollView.PositionController() {

									@Override
									public int getUpBaseline() {
										return proTopLayout.getHeight();
									}

									@Override
									public int getBaseline() {
										return proTopLayout.getHeight();
									}
								});
						// Half-opens the pull panel 600 ms after the detail is bound.
						App.getInstance().myMainHandler.postDelayed(
								new Runnable() {
									public void run() {
										proScrollView.showHalf();
									}
								}, 600);
						// Share parameters and the collect button both come from the parsed
						// detail, so they are set only after it is non-null.
						bindShareData();
						btnCollect.setData(detail);
					}
				} catch (Exception e) {

				}

			}
			// 若详情不为空执行此步骤
			if (!isDetailNull()) {
				// Runs for any held detail, including one parsed by an earlier response; an
				// offscreen limit of 0 is raised to ViewPager's minimum of 1.
				if (isActivityAlive()) {
					pager.setAdapter(pagerAdapter);
					pager.setOffscreenPageLimit(0);
					tvLiveRoom.setEnabled(true);
					tvChat.setEnabled(true);
					btnShare.setEnabled(true);

					if ((errorCode == 0 ||errorCode == 2)&& isNet) {
						// changeState(0) is also called directly because selecting the page that
						// is already current does not fire onPageSelected.
						pager.setCurrentItem(0);
						changeState(0);
					}
				}
			}
			
			// When the live view is shown, 5000 ms later the header is collapsed with AnimUtils
			// and set to GONE when the animation ends, and the pull panel is hidden.
			if (mediaView.getVisibility() == View.VISIBLE) {
				App.getInstance().myMainHandler.postDelayed(new Runnable() {
					public void run() {
						AnimUtils
								.collapse(
										headerLayout,
										800,
										DeviceParameter
												.dip2px(LiveRoomActivity.this,
														110), null,
										new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(
													Animator arg0) {

											}

											@Override
											public void onAnimationRepeat(
													Animator arg0) {

											}

											@Override
											public void onAnimationEnd(
													Animator arg0) {
												headerLayout
														.setVisibility(View.GONE);
											}

											@Override
											public void onAnimationCancel(
													Animator arg0) {

											}
										});
						proScrollView.hide();
					}
				}, 5000);
			}
			// Same delayed header collapse and panel hide as above, for when the replay view is
			// the visible player.
			if (mediaView2.getVisibility() == View.VISIBLE) {
				App.getInstance().myMainHandler.postDelayed(new Runnable() {
					public void run() {
						AnimUtils
								.collapse(
										headerLayout,
										800,
										DeviceParameter
												.dip2px(LiveRoomActivity.this,
														110), null,
										new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(
													Animator arg0) {

											}

											@Override
											public void onAnimationRepeat(
													Animator arg0) {

											}

											@Override
											public void onAnimationEnd(
													Animator arg0) {
												headerLayout
														.setVisibility(View.GONE);
											}

											@Override
											public void onAnimationCancel(
													Animator arg0) {

											}
										});
						proScrollView.hide();
					}
				}, 5000);
			}
		}

	}

	@Override
	public void doSubscribeResponse(String response, Result result) {

	}

	@Override
	public boolean isLoadingCacheNow() {
		return true;
	}

	

	@Override
	public void getDetailCommentsFinish(String response, String addData) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 设置直播状态
	 */
	public void setLiveState(String live_status) {
		if (CheckUtils.isNoEmptyStr(live_status)) {
			tvLiveStatus.setVisibility(View.VISIBLE);
			if (live_status.contains("预")) {
				// 预告
				liveState = 1;
				// Example: a status containing "中", such as "直播中", sets liveState 2 and displays
				// "直播中...".
				tvLiveStatus.setText(live_status);
				tvLiveStatus.setVisibility(View.VISIBLE);
				tvLiveStatus.setBackgroundResource(R.drawable.live_status_pre_bg);
			} else if (live_status.contains("中")) {
				// 直播中
				liveState = 2;
				commentLayout.setEnabled(true);
				tvLiveStatus.setText(live_status+"...");
				tvLiveStatus.setVisibility(View.VISIBLE);
				tvLiveStatus.setBackgroundResource(R.drawable.live_status_live_bg);
			} else if (live_status.contains("束")) {
				// 直播结束
				liveState = 3;
				tvLiveStatus.setText(live_status);
				tvLiveStatus.setVisibility(View.VISIBLE);
				tvLiveStatus.setBackgroundResource(R.drawable.live_status_end_bg);
			}
		} else {
			// An empty status hides the label only if it has no text yet, so a status shown
			// earlier stays visible.
			if(tvLiveStatus.getText() == null ||"".equals(tvLiveStatus.getText())) {
				tvLiveStatus.setVisibility(View.GONE);
			}
		}
	}

	public void comment(String comentId, String reply_comment_id,
			String reply_user_id, String reply_user_name) {
		// States 1 and 3 show a toast and do not open the editor; any other state disables
		// commentLayout, which stays disabled until onActivityResult re-enables it.
		if(liveState == 1) {
			// 直播还未开始，请稍候再试
			ToastUtils.show("直播未开始，请稍后再试");
		}
		else if(liveState == 3) {
			// 直播已结束
			ToastUtils.show("直播已结束，感谢您的参与");
		} else {
			commentLayout.setEnabled(false);
			if("interview".equals(articleType)) {
				StatisticUtils.setClickDb("INTERVIEW_COMMENT_SHOW_BTN");
			}
			startActivityToEditComment(articleId, comentId,
					reply_comment_id, reply_user_id, reply_user_name, categoryId,
					articleType, "");
		}
	}
	
	/**
	 * 评论点赞 执行一个评论点赞动作
	 * 
	 * @param commentId
	 *            评论id
	 */
	public void praise(final String commentId, final String like_num, final boolean flag,
			final NetCallBack callBack) {
		// Nothing happens when flag is false; only a result with error code 0 reaches
		// callBack.onSuccess, while a null result or a non-zero code is dropped without notifying
		// callBack.
		if (flag) {
		CommentDataUtils.getInstance(this).supportComment(
						5, new NetCallBack() {

							@Override
							public void onSuccess(int tag, Object data,
									Result result, Object category) {
								if (result != null) {
									if (result.getErrorCode() == 0) {
										
										callBack.onSuccess(tag, data, result, category);
										// The stored like count is like_num plus one, for example
										// "12" becomes "13", or "1" when like_num is empty; a
										// non-numeric value throws after the callback has already
										// run and is swallowed.
										try {
											if(TextUtils.isEmpty(like_num)) {
												PraiseDataUtils.savePraiseCommentId(commentId, flag, "1");	
											} else {
												int _num = Integer.parseInt(like_num) + 1;
												PraiseDataUtils.savePraiseCommentId(commentId, flag, _num + "");
											}	
										} catch (Exception e) {

										}
									} 
								}
							}

							@Override
							public void onNetworkUnavailable(int tag) {
								// Network and failure outcomes are passed straight to the caller's
								// callback.
								callBack.onNetworkUnavailable(tag);
							}

							@Override
							public void onFailure(int tag, Throwable error,
									Result result) {
								callBack.onFailure(tag, error, result);
							}
						}, articleId, commentId);
	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			playPos = data.getLongExtra("play_pos", 0);
			isFromFullScreen = data.getBooleanExtra("isFromFullScreen", false);
		}
		commentLayout.setEnabled(true);
	}

	public boolean isDetailNull() {
		return detail == null;
	}

	/**
	 * 数据设置分享
	 */
	private void bindShareData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// 放入图回调ID
		params.put("id", articleId);
		// 放入分享内容
		params.put("share_title", detail.getTitle());
		// 放入分享描述
		params.put("SHARE_DESC", detail.getShare_slogan());
		// 放入分享封面
		params.put("share_img_url", detail.getCover());
		// 放入shareUrl
		params.put("shareUrl", detail.getShare_url());
		params.put("share_logo", detail.getShare_logo());

		btnShare.setData(params);
		// The pre-click listener records a share statistic before the share button acts.
		btnShare.setOnPreClickListener(new OnPreClickListener() {

			@Override
			public void onPreClick(View v) {
				StatisticUtils.setClickDb("INTERVIEW_SHARE_BTN");
			}
		});
	}

	@Override
	public void onHandleIntent(Intent intent) {

	}

	@Override
	public void onUIChange() {
		// setParticipation ignores counts lower than the highest one already shown.
		setParticipation(DataCountsUtils
				.getInstance().getJoinCount(articleId));
		// A null status is passed as is and handled like an empty one.
		setLiveState(DataCountsUtils.getInstance().getLiveStringStatus(
				articleId));
	}
	
	/**
	 * Two fragment pages; getItem builds each fragment once and passes it its type parameters.
	 */
	public class LiveRoomPagerAdapter extends FragmentPagerAdapter {

		public LiveRoomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			if (arg0 == 0) {
				if (liveFragment == null) {
					liveFragment = new LiveRoomFragment();
					liveFragment.setArguments(addParams(arg0));
				}
				fragment = liveFragment;
			} else if (arg0 == 1){
				if (chatFragment == null) {
					chatFragment = new ChatRoomFragment();
					chatFragment.setArguments(addParams(arg0));
				}
				fragment = chatFragment;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter can hand back a fragment already held by the FragmentManager
			// instead of calling getItem, so the fields are reassigned here to point at the
			// fragment that is actually shown.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				liveFragment = (LiveRoomFragment) item;
			} else if (position == 1) {
				chatFragment = (ChatRoomFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Maps page index to the "articletype" argument, with one code set for "live" and another
		 * for all other types; index 2 has codes but getCount limits the pager to indexes 0 and 1.
		 */
		public Bundle addParams(int index) {
			Bundle bundle = new Bundle();
			if("live".equals(LiveRoomActivity.this.articleType)){
				switch (index) {
				case 0:
					bundle.putString("articletype", "1");
					break;
				case 1:
					bundle.putString("articletype", "4");
					break;
				case 2:
					bundle.putString("articletype", "6");
					break;

				default:
					break;
				}
			} else {
				switch (index) {
				case 0:
					bundle.putString("articletype", "2");
					break;
				case 1:
					bundle.putString("articletype", "7");
					break;
				case 2:
					bundle.putString("articletype", "5");
					break;

				default:
					break;
				}
			}
		
			return bundle;
		}

	}

	@Override
	public void guestItemClick(String src, String name, String desc) {
		ImageUtils.loadBitmapOnlyWifi(src, guestHeader,isOnlyWifi,
				R.drawable.sliding_account_avatar);
		guestName.setText(name);
		guestDesc.setText(desc);
		guestDescLayout.setVisibility(View.VISIBLE);
		if(guestAdapter.getDatas().size() == 1) {
			guestDel.setVisibility(View.GONE);
		}
	}

}
