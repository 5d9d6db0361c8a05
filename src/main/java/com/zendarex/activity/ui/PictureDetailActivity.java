/*
 * Shows a news item's images as a swipeable gallery with a caption, comment count and share, save
 * and collect actions. onHandleIntent reads the 1-based start image, and getCenterView inflates
 * the day or night layout and wires the views. doGetDetailResponse parses the detail, fills the
 * collect view and builds the pager adapter. As each page becomes primary, the adapter's
 * setPrimaryItem updates currentPosition and the caption. The save button and the first-page fling
 * both read currentPosition. Network responses also request the comment count, which
 * getDetailCommentsFinish shows.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.PictureDetailFragment;
import com.zendarex.activity.widget.CollectView;
import com.zendarex.activity.widget.PictureGestureRelativeLayout;
import com.zendarex.activity.widget.PictureGestureScrollView;
import com.zendarex.activity.widget.WebImageView;
import com.zendarex.common.ZoomOutPageTransformer;
import com.zendarex.entry.Media;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.Result;
import com.zendarex.gesture.ScrollGestureHelper;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.imageloader.ImageSaveTask;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.CompatUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;

public class PictureDetailActivity extends DetailActivity implements DetailActivity.onCollectFinishListener, WebImageView.WebImageViewTouchListener,View.OnClickListener{
	/** 起始图片位置的参数名 */
	public static final String START_POSITION ="start_position";
	ScrollGestureHelper scrollGestureHelper;
	/**按钮 返回、下载*/
	private ImageView btnBack,btnDown;	
	/** 分享*/
	private ImageView mShareView;
	/** 收藏按钮*/
	private CollectView btnCollect;
	private TextView mCommentView;
	private View commentNumLayout ;
	private ViewPager imageListViewPager;
	private GestureDetector gestureDetector;
	private WebImageViewAdapter webImageViewAdapter;

	private RelativeLayout mButtomLayout ;
	private int currentPosition =0;
	private int startPosition =0;
	private int OFF_SCREEN_PAGE_LIMIT =1;
	private int previousPosition = -1;
	
	private TextView mTitleView ,mContentView;
	private PictureGestureRelativeLayout mContentLayout;
	private PictureGestureScrollView mScrollView;
	private RelativeLayout mCommentEditLayout;
	
	private int mCurrentPos;
	 private ForegroundColorSpan spanCurrentCount,spantotalCount ,spanTitle;
	@Override
	public void onHandleIntent(Intent intent){
		try {
		    
				// The extra is treated as 1-based, since initWebImageView subtracts one; "3" opens
				// index 2. A missing or non-numeric extra makes Integer.valueOf throw, and the
				// catch falls back to 0, which opens the first image.
				startPosition = Integer.valueOf(intent.getStringExtra(START_POSITION));
		} catch (Exception e) {
			startPosition = 0 ;
		}
	}
	
	@Override
	public void onShow(Bundle savedInstanceState){
		hideTitleView();
		initGesture();
	}

	@Override
    protected void back() {
        // The back button, the back click and the first-page fling all end up here, so they all
        // leave through forward() of the base class.
        forward();
    }

    @Override
    protected void next() {

    }
	@Override
	protected View getCenterView(){
		View centerView ;
		/**判断是否是夜间模式，并选择加载相应的布局文件，如果是夜间模式，选择加载黑色模式的布局文件，
		 * 如果不是，则加载普通的布局文件*/
		if(StyleManager.getInstance().isNightMode()){
			centerView =inflater.inflate(R.layout.layout_picture_detail_night, null);
		}else{
					centerView =inflater.inflate(R.layout.layout_picture_detail, null);
		}
		initView(centerView);
		return centerView ;
	}
	
	@Override
	protected View getBottomView(){
		return null ;
	}
	
	private void initView(View parent){
		btnBack = (ImageView) parent.findViewById(R.id.layout_picture_detail_back);
		mShareView = (ImageView) parent.findViewById(R.id.text_comment_share);
		btnCollect  = (CollectView ) parent.findViewById(R.id.text_comment_collect);
		btnDown  = (ImageView ) parent.findViewById(R.id.text_comment_down);
		mTitleView  = (TextView ) parent.findViewById(R.id.title);
		
		mContentView  = (TextView ) parent.findViewById(R.id.content);
		
		mScrollView  = (PictureGestureScrollView ) parent.findViewById(R.id.scrollView);
		mCommentView  = (TextView) parent.findViewById(R.id.tv_comment);
		commentNumLayout = parent.findViewById(R.id.layout_picture_detail_comment_layout) ;
		imageListViewPager= (ViewPager) parent.findViewById(R.id.image_list);
		// A 10 px margin separates pages, and the offscreen limit keeps one page on each side of
		// the current one alive for the zoom-out transformer.
		imageListViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		imageListViewPager.setPageMargin(10);
   	   	imageListViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
		mButtomLayout = (RelativeLayout)parent.findViewById(R.id.buttom_layout);
		
		mContentLayout = (PictureGestureRelativeLayout)parent.findViewById(R.id.content_layout);
		
		mCommentEditLayout = (RelativeLayout)parent.findViewById(R.id.comment_edit_layout);
		btnBack.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		btnDown.setOnClickListener(this);
		mCommentView.setOnClickListener(this);
		mCommentEditLayout.setOnClickListener(this);
		mCommentView.setOnClickListener(this);
		this.setOnCollectFinishListener(this);
		// The three span colors follow the day or night mode at inflation time; setTitle reuses
		// these same span objects on every caption it builds.
		if(StyleManager.getInstance().isNightMode()){
			
			 spanCurrentCount = new ForegroundColorSpan(Color.parseColor("#ea6969"));
			 spantotalCount = new ForegroundColorSpan(Color.parseColor("#8ed7f8"));
			 spanTitle = new ForegroundColorSpan(Color.parseColor("#8ed7f8"));
		}else{
			
			 spanCurrentCount = new ForegroundColorSpan(Color.parseColor("#008ad0"));
			 spantotalCount = new ForegroundColorSpan(Color.parseColor("#fcfcfc"));
			 spanTitle = new ForegroundColorSpan(Color.parseColor("#fcfcfc"));
		
		}
		
	}
	@Override
	public void onCollectFinish(boolean isFavorite){
	}
	
	/*** 下载图片*/
	private void downloadImage(ImageSaveTask.OnFinishListener listener){
		try {
			// A null detail, a null media list or an out-of-range currentPosition throws here, and
			// the empty catch swallows it, so the tap silently does nothing. The progress dialog
			// shown before the task is closed by the listener's onFinish.
			if(detail.getMedias().get(currentPosition)!=null){
				String imageUrl=detail.getMedias().get(currentPosition).getImg_url();
				if(!TextUtils.isEmpty(imageUrl)){
					if(CommonUtils.isNetworkConnected()){
						showProgress("下载中");
						CompatUtils.executeAsyncTask(new ImageSaveTask(imageUrl, PictureDetailActivity.this, true, true, listener), new String[]{imageUrl}); 
					}else{
						Toast.makeText(this, "网络连接失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		
		} catch (Exception e) {
		}
	
		
	}
	private void initWebImageView(){
		// With no parsed detail the pager gets no adapter and stays empty.
		if(detail ==null){
			return ;
		}
		FragmentManager fm = getSupportFragmentManager();
		webImageViewAdapter = new WebImageViewAdapter(fm,detail);
		try {
			imageListViewPager.setAdapter(webImageViewAdapter);
		} catch (Exception e) {
		}
		MLog.i("initWebImageView startPosition="+startPosition);
		// Start positions 0 and 1 both open the first image; any larger value n opens index n-1.
		if(startPosition>=1)
		    imageListViewPager.setCurrentItem(startPosition-1, false);
		else
		    imageListViewPager.setCurrentItem(0, false);
		// The gesture helper is built only once, so calling initWebImageView again does not add a
		// second helper.
		if(scrollGestureHelper ==null) {
				scrollGestureHelper = new ScrollGestureHelper(mContext,mTitleView,mContentLayout,mScrollView);
				scrollGestureHelper.addHelper();
		}
	}
	
	/**
	 * Each panel is toggled by its own current visibility, so both normally flip together.
	 * INVISIBLE rather than GONE keeps the layout from shifting while the exit animation plays.
	 */
	public void singleClick() {
		if(mButtomLayout.getVisibility()==View.VISIBLE){
			mButtomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.panel_buttom_exit));
			mButtomLayout.setVisibility(View.INVISIBLE);
		}else {
			mButtomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.panel_buttom_enter));
			mButtomLayout.setVisibility(View.VISIBLE);
		}
		if(mContentLayout.getVisibility()==View.VISIBLE){
			mContentLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.panel_buttom_exit));
			mContentLayout.setVisibility(View.INVISIBLE);
		}else {
			mContentLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.panel_buttom_enter));
			mContentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setTitle(TextView tv , String title , String currentCount, String totalCount){
		
		
        // For currentCount "2", totalCount "5" and title "T", the text is "2/5  T". The spans
        // cover [0,1) for the index, [1,3) for "/5" and [3,6) for the two spaces plus the title.
        SpannableString ss = new SpannableString( currentCount+"/"+totalCount+"  "+title);
        // 当前序号、总数和标题分别着色
        int start = 0 , end = 0;
        start =end ;end+= currentCount.length();
        ss.setSpan(spanCurrentCount, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end ; end+= "/".length()+totalCount.length();
        ss.setSpan(spantotalCount, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end ; end+= "  ".length() + title.length() ;
        ss.setSpan(spanTitle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);

    }
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.comment_edit_layout:
				if(detail !=null){
					// The layout is disabled to block repeated taps while the editor is open;
					// onActivityResult enables it again.
					mCommentEditLayout.setEnabled(false);
					startActivityToEditComment(articleId, "", "",  "", "", categoryId, articleType, "");
				}
				break;
			case R.id.layout_picture_detail_back:
				back();
				break;
			case R.id.tv_comment:
				jumpToCommentsActivity();
				break;
			case R.id.text_comment_share:
				share();
				break;
			case R.id.text_comment_down:
				StatisticUtils.setClickDb("PHOTO_SAVE_ALBUM_BTN");
				downloadImage(new ImageSaveTask.OnFinishListener() {
					@Override
					public void onFinish(String fileName, String errMsg) {
				       	hideProgress();
					}
				});
				break;
			default:
				break;
			}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mCommentEditLayout!=null){
			mCommentEditLayout.setEnabled(true);
		}
	}
	
	@Override
	public void doGetDetailResponse(String result, String addData,
			boolean isNet) {
		// An error code of 0 means the detail can be parsed. Codes 0 and 2 on a network response
		// both trigger the comment-count request.
		int errorCode = NewsDetailManager.getInstance().errorCode(result, articleId);
		if(result!=null){
			if(errorCode==0){
				try {
					// If parsing throws, the error is only logged, and the collect view and pager
					// are still set from whatever detail then holds.
					detail = NewsDetailManager.getInstance().getNewsDetailObj(result);
					MLog.i("P doGetDetailResponse="+detail.toString());
				} catch (Exception e) {
					e.printStackTrace();
		        }
				btnCollect.setData(detail);
				initWebImageView();
			}
			// The comment count is fetched only for network responses, so a cached response alone
			// leaves the count unchanged.
			if((errorCode==0||errorCode==2)&&isNet){
				// 获取详情评论总条数
				CommentDataUtils.getInstance(this).getCommentData(3, articleId, "", 20, true, false, getCommentCallback);
			}
			
		}
	}
	

	@Override
	public void onSingleTap(View v, float x, float y){
		singleClick();
	}

	@Override
	public void doSubscribeResponse(String result, Result uiResult) {
		
	}
	/**
	 * This always reports true to the base class.
	 */
	@Override
	public boolean isLoadingCacheNow() {
		return true;
	}

	@Override
	public void getDetailCommentsFinish(String jsonString,String addData){
		if(!TextUtils.isEmpty(jsonString)){
			// The parsed count is stored in the inherited count field before being displayed.
			count=HttpParseUtils.parseCommentsCount(jsonString,this);
			showCommentNum(count);
		}
	}
	private void showCommentNum(String count){
    	// The shown number is the larger of the locally recorded count and the server count:
    	// server "12" with local 14 shows "14". A non-numeric server value counts as 0, and when
    	// both are 0 the view is emptied and made invisible.
    	int dataCount=DataCountsUtils.getInstance().getCommentCount(articleId);
    	int intCount=0;
    	try{
    		intCount=Integer.valueOf(count);
    	}catch(Exception e){
    		
    	}
    	if(intCount!=0||dataCount!=0){
			mCommentView.setText(""+(Math.max(dataCount, intCount)));
			mCommentView.setVisibility(View.VISIBLE);
		}else{
			mCommentView.setText("");
			mCommentView.setVisibility(View.INVISIBLE);
		}
    }
	
	
	/**
	 * Relies on initView having already set imageListViewPager.
	 */
	private void initGesture(){
		
		gestureDetector =new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			private final int X_MOVE_INSTANCE = 0;
			
			/** 最少以这么大的速度滑动才给拦截 */
			private final int X_MOVE_SPEED =100;
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Only a rightward fling faster than 100 px/s while on the first image leaves the
				// screen. On other pages the fling returns false and the pager handles the swipe
				// itself.
				if(currentPosition ==0&&velocityX > X_MOVE_SPEED){
					back();
					return true;
				}
				return false;
			}
		});
		
		imageListViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// When the detector reports an event as handled, returning true keeps that event
				// from the pager's own touch handling.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}
	
	/**
	 * Supplies one PictureDetailFragment per media entry of the detail and keeps the activity's
	 * caption, current index and gesture helper in step with the page on screen.
	 */
	class WebImageViewAdapter extends FragmentPagerAdapter {
		private NewsDetail newsDetail ;
		public  WebImageViewAdapter(FragmentManager fm){
			super(fm);
		}
		public WebImageViewAdapter(FragmentManager fm,
				NewsDetail newsDetail) {
			super(fm);
			this.newsDetail = newsDetail;
		}
		public void setNewsDetail(NewsDetail newsDetail){
			this.newsDetail = newsDetail ;
			notifyDataSetChanged();
		}
		@Override
		public Fragment getItem(int position) {
			MLog.i("PictureDetailActivity getItem position="+position);
			PictureDetailFragment fragment = new PictureDetailFragment();
			Bundle bundle =new Bundle() ;
			bundle.putString("image_url", newsDetail.getMedias().get(position).getImg_url());
			MLog.i("getItem url="+newsDetail.getMedias().get(position).getImg_url());
			bundle.putInt("pos", position);
			fragment.setArguments(bundle);
			return fragment ;
		}

		/**
		 * 当有新的图片滑入时调用
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);

			// setPrimaryItem runs repeatedly during layout, so previousPosition limits onAppear to
			// once per page change. It is updated only once the fragment reports isCreated, so a
			// page whose fragment is not yet created is retried on a later call.
			if (previousPosition != position) {
				PictureDetailFragment fragment = (PictureDetailFragment) object;
				if (fragment != null && fragment.isCreated()) {
					previousPosition = position;
					fragment.onAppear();
					if (scrollGestureHelper != null ) {
						// A raised text panel is collapsed and re-measured so the next page's
						// caption starts in the lowered state.
						if(scrollGestureHelper.isRaised()){ 
							scrollGestureHelper.collapse();
							scrollGestureHelper.measure();
						}	
						
					}

				}
			}
			MLog.i("PictureDetailActivity setPrimaryItem position="+position);
			if (object instanceof PictureDetailFragment&&newsDetail!=null&&newsDetail.getMedias()!=null) {
				// currentPosition drives both the save action and the first-page fling check. For
				// position 1 of 5 images the caption reads "2/5  " followed by the title.
				currentPosition = position ;
				String title = newsDetail.getTitle();
				
				setTitle(mTitleView, title,""+(currentPosition+1),""+newsDetail.getMedias().size());
				// An empty summary hides the content view instead of leaving a blank area.
				if(TextUtils.isEmpty(newsDetail.getMedias().get(position).getSummary()))
					mContentView.setVisibility(View.GONE);
				else
					mContentView.setVisibility(View.VISIBLE);
				mContentView.setText(""+newsDetail.getMedias().get(position).getSummary());
				mCurrentPos = position;
			}
		}
				
		@Override
		public int getCount() {
			// Zero pages are reported until a detail with a media list is present.
			if(newsDetail ==null||newsDetail.getMedias ()==null)
				return 0 ;
			else 
				return newsDetail.getMedias().size() ;
		}
	}
	
}
