/*
 * Shows a list of DetailImage entries full screen in a ViewPager, one PictureDetailFragment per
 * page, starting at a 1-based position passed in the intent. The adapter's setPrimaryItem tracks
 * the visible page in currentPosition, updates the "n/total" counter and tells a newly shown
 * fragment that it has appeared. downloadImage reads currentPosition to pick the image to save.
 * Single taps toggle the bottom panel with enter and exit animations, and a rightward fling on the
 * first page closes the screen. initData must load the list before initWebImageView builds the
 * adapter.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.zendarex.activity.widget.WebImageView;
import com.zendarex.base.FileCache;
import com.zendarex.common.ZoomOutPageTransformer;
import com.zendarex.entry.DetailImage;
import com.zendarex.http.IBindData3;
import com.zendarex.imageloader.ImageSaveTask;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.CompatUtils;
import com.zendarex.utils.MLog;

import java.util.ArrayList;

public class BigImageActivity extends MActivity implements WebImageView.WebImageViewTouchListener,
        View.OnClickListener, IBindData3
{
    public static final String URLS = "urls";

    public static final String START_POSITION = "start_position";

    public static final String DETAIL_IMAGE = "detailImage";

    public static boolean isActiving = false;

    private ViewPager imageListViewPager;

    private TextView mCountSmallView;

    private TextView mCountBigView;

    /**
     * Read from the intent as a serializable extra; if it is null, the adapter reports zero pages.
     */
    private ArrayList<DetailImage> detailImage;

    /**
     * Zero-based index of the visible page; written only by the adapter's setPrimaryItem and read
     * by the fling check and by downloadImage.
     */
    private int currentPosition = 0;

    private RelativeLayout mButtomLayout;

    private ImageView btnDownload, btnBack;

    private WebImageViewAdapter webImageViewAdapter;

    /**
     * 1-based position from START_POSITION, or 0 when the extra is absent.
     */
    private int startPosition = 0;

    private GestureDetector gestureDetector;

    GestureDetector detector;

    /**
     * Keeps one page alive on each side of the current one, so neighbouring pages are ready before
     * a swipe.
     */
    private int OFF_SCREEN_PAGE_LIMIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        hideTitleView();
        // initWebImageView and initGesture use the pager set in initView, so getCenterView must
        // already have run; initData must come first because the adapter takes detailImage.
        initData();

        initWebImageView();

        initGesture();
    }

    private void initData()
    {
        detailImage = (ArrayList<DetailImage>) getIntent().getSerializableExtra(DETAIL_IMAGE);
        startPosition = getIntent().getIntExtra(START_POSITION, 0);
        MLog.list("initData",detailImage);
    }

    @Override
    protected void next()
    {
    }

    @Override
    protected View getCenterView()
    {
        View layout = inflater.inflate(R.layout.layout_big_image, null);
        initView(layout);
        return layout;
    }

    @Override
    protected View getBottomView()
    {
        return null;
    }

    private void initView(View layout)
    {
        mCountSmallView = (TextView) layout.findViewById(R.id.count_small);
        mCountBigView = (TextView) layout.findViewById(R.id.count_big);
        btnDownload = (ImageView) layout.findViewById(R.id.down);
        btnBack = (ImageView) layout.findViewById(R.id.back);
        imageListViewPager = (ViewPager) layout.findViewById(R.id.image_list);
        // The transformer animates page changes, and the 10 px margin separates neighbouring
        // images while swiping.
        imageListViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        imageListViewPager.setPageMargin(10);
        imageListViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
        mButtomLayout = (RelativeLayout) layout.findViewById(R.id.buttom_layout);
        btnBack.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
    }

    private void initWebImageView()
    {
        FragmentManager fm = getSupportFragmentManager();
        webImageViewAdapter = new WebImageViewAdapter(fm, detailImage);

        try
        {
            imageListViewPager.setAdapter(webImageViewAdapter);
        } catch (Exception e)
        {
        }
        MLog.i("initWebImageView startPosition="+startPosition);
        // Converts the 1-based start position to a page index: 3 opens page 2, while 1, 0 and
        // negative values all open page 0.
        if (startPosition >= 1)
        {
            imageListViewPager.setCurrentItem(startPosition - 1, false);
        } else
        {
            imageListViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * If the bottom panel is visible it becomes INVISIBLE with the exit animation, otherwise
     * VISIBLE with the enter animation; INVISIBLE keeps the panel's space reserved.
     */
    public void singleClick()
    {
        if (mButtomLayout.getVisibility() == View.VISIBLE)
        {
            mButtomLayout.setAnimation(AnimationUtils.loadAnimation(BigImageActivity.this,
                    R.anim.panel_buttom_exit));
            mButtomLayout.setVisibility(View.INVISIBLE);
        } else
        {
            mButtomLayout.setAnimation(AnimationUtils.loadAnimation(BigImageActivity.this,
                    R.anim.panel_buttom_enter));
            mButtomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            back();
            break;
        case R.id.down:
            // The finish callback only hides the progress shown when a download starts; the saved
            // file name and any error message are not used here.
            downloadImage(new ImageSaveTask.OnFinishListener()
            {
                @Override
                public void onFinish(String fileName, String errMsg)
                {
                    hideProgress();
                }
            });
            break;
        default:
            break;
        }
    }

    private void downloadImage(ImageSaveTask.OnFinishListener onFinishListener)
    {
        // Uses the page last reported by setPrimaryItem; an empty or null URL does nothing.
        String imageUrl = detailImage.get(currentPosition).getImg_url();
        if (!TextUtils.isEmpty(imageUrl))
        {
            // A URL inside the app's image cache directory already points to a local copy, so
            // success is shown without downloading again.
            if (imageUrl.contains(FileCache.getAppImageCacheDirectory()))
            {
                Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
            } else if (CommonUtils.isNetworkConnected())
            {
                showProgress("下载中");
                // The save runs as an async task that receives the URL as its only argument.
                CompatUtils.executeAsyncTask(new ImageSaveTask(imageUrl, mContext, true,
                        true, onFinishListener), new String[] {
                    imageUrl
                });
            } else
            {
                Toast.makeText(mContext, "网络连接失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSingleTap(View v, float x, float y)
    {
        singleClick();
    }

    @Override
    public void bindData(int what, Object obj)
    {

    }

    @Override
    protected void onDestroy()
    {
        isActiving = false;
        super.onDestroy();
    }

    private void initGesture()
    {
        gestureDetector = new GestureDetector(BigImageActivity.this,
                new GestureDetector.SimpleOnGestureListener()
                {
                    private final int X_MOVE_INSTANCE = 0;

                    private final int X_MOVE_SPEED = 100;

                    // A positive velocityX means the finger moved right; with X_MOVE_SPEED at 100,
                    // a fling at 250 px/s on page 0 calls back(), while 80 px/s, or any fling on a
                    // later page, returns false so the pager swipes normally.
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY)
                    {
                        MLog.i("initGesture velocityX="+velocityX);
                        
                        // a rightward fling on the first image closes the viewer
                        if(BigImageActivity.this.currentPosition==0 && velocityX>X_MOVE_SPEED)
                        {
                            back();
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                });

        // The detector sees every touch first; when it returns true the pager skips its own
        // handling of that event, otherwise the pager still scrolls.
        imageListViewPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Last page for which onAppear was sent; starts at -1 so the first page shown always
     * qualifies.
     */
    private int previousPosition = -1;

    /**
     * FragmentPagerAdapter asks getItem only for a page whose fragment the manager does not
     * already hold.
     */
    class WebImageViewAdapter extends FragmentPagerAdapter
    {
        private ArrayList<DetailImage> alDetailImage;

        public WebImageViewAdapter(FragmentManager fm, ArrayList<DetailImage> alDetailImage)
        {
            super(fm);
            this.alDetailImage = alDetailImage;
        }

        /**
         * Leaves the list null, so an adapter built this way reports zero pages.
         */
        public WebImageViewAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Each fragment receives its image URL under "image_url" and its index under "pos" as
         * arguments, read from the activity's list.
         */
        @Override
        public Fragment getItem(int position)
        {
            MLog.i("BigImageActivity getItem position="+position);
            Fragment fragment = new PictureDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image_url", detailImage.get(position).getImg_url());
            bundle.putInt("pos", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
            // onAppear fires once per page change and only after the fragment reports it is
            // created; if the fragment is not created yet, previousPosition stays unchanged so a
            // later call for the same page retries.
            if (previousPosition != position)
            {
                PictureDetailFragment fragment = (PictureDetailFragment) object;
                if (fragment.isCreated())
                {
                    previousPosition = position;
                    fragment.onAppear();
                }
            }
            
            MLog.i("BigImageActivity setPrimaryItem position="+position);
            if (object instanceof PictureDetailFragment)
            {
                if (alDetailImage != null && alDetailImage.get(position) != null)
                {
                    currentPosition = position;
                    // The counter is written only when there are at least two images, e.g. page
                    // index 2 of 5 shows "3/5"; with a single image it is not set here.
                    if (alDetailImage.size() > 1)
                    {
                        mCountSmallView.setText((BigImageActivity.this.currentPosition + 1) + "/"
                                + alDetailImage.size());
                    }
                }
            }
        }

        @Override
        public int getCount()
        {
            return alDetailImage == null ? 0 : alDetailImage.size();
        }

    }
}
