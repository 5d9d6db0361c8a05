/*
 * Provides the shared frame for the five bottom-tab screens. It sets a fixed layout, binds the
 * title bar, center container and tab buttons, and asks the subclass for its center content
 * through getCenterView during onCreate. A tap on a tab goes from tabClick2 to onClickTab and
 * setTab, which launches the matching screen with a fade transition. onResume marks the tab that
 * matches the running subclass as selected. Two back presses within two seconds stop the app's
 * background work, record quit statistics and end the process.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.sensor.NetStateReceiver;
import com.zendarex.activity.widget.SeekView;
import com.zendarex.base.App;
import com.zendarex.manager.ADManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.service.StatisticsService;
import com.zendarex.utils.Locate;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PollingUtils;
import com.zendarex.utils.StatisticUtils;

public abstract class BaseTabActivity extends BaseActivity
{
    /**
     * Set in initBaseMainView before getCenterView is called, so subclasses can inflate their
     * center layout with it.
     */
    protected LayoutInflater inflater;

    /**
     * Full-size parameters used to place the center view; protected so subclasses can reuse them.
     */
    protected RelativeLayout.LayoutParams layoutParams;

    private LinearLayout mBottom_lay;

    private RelativeLayout mCenter_lay;

    private RelativeLayout mTab0, mTab1, mTab2, mTab3, mTab4;

    private TextView mBtn0, mBtn1, mBtn2, mBtn3, mBtn4;

    private View centerView;

    public static final int DELAY_LOAD_TIME = 100;

    public SeekView seekView;

    private ImageView searchIv;

    private RelativeLayout titleIconBarRl;

    /**
     * Time of the last back press that showed the exit toast; starting at zero means the first
     * press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private final long APP_EXIT_TIMER = 2000;
    
    public NetStateReceiver netStateReceiver;

    /**
     * Looks up every view in the base_bottom layout; must run after setContentView, since each
     * lookup otherwise returns null and the later listener setup fails.
     */
    private void bindBaseViews()
    {
        titleIconBarRl = (RelativeLayout) findViewById(R.id.top_icon_rl);
        searchIv = (ImageView) findViewById(R.id.search_iv);

        mCenter_lay = (RelativeLayout) findViewById(R.id.center_lay);
        mBottom_lay = (LinearLayout) findViewById(R.id.bottom_lay);

        mTab0 = (RelativeLayout) findViewById(R.id.tab0);
        mBtn0 = (TextView) findViewById(R.id.btn0);

        mTab1 = (RelativeLayout) findViewById(R.id.tab1);
        mBtn1 = (TextView) findViewById(R.id.btn1);

        mTab2 = (RelativeLayout) findViewById(R.id.tab2);
        mBtn2 = (TextView) findViewById(R.id.btn2);

        mTab3 = (RelativeLayout) findViewById(R.id.tab3);
        mBtn3 = (TextView) findViewById(R.id.btn3);

        mTab4 = (RelativeLayout) findViewById(R.id.tab4);
        mBtn4 = (TextView) findViewById(R.id.btn4);

        seekView = (SeekView) findViewById(R.id.seekView);

    }

    protected abstract int getTabIndex();

    /**
     * Called from initBaseMainView while super.onCreate is still running, so fields that the
     * subclass assigns after its own super.onCreate call are not yet set; returning null leaves
     * the center area empty.
     */
    protected abstract View getCenterView();

    /**
     * Order matters: views are bound before the center view is added and before listeners are
     * attached, because both steps use the bound fields.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_bottom);
        bindBaseViews();
        initBaseMainView();
        setBaseListener();

        MLog.s("BaseTab::onCreate="+this.getClass().getName()+System.currentTimeMillis());
    }

    public void initBaseMainView()
    {
        inflater = LayoutInflater.from(this);
        centerView = getCenterView();
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (centerView != null)
        {
            mCenter_lay.addView(centerView, layoutParams);
        }
    }

    /**
     * All five tabs share one listener that dispatches on view id; the search icon opens
     * SearchActivity with a boolean "type" extra set to true.
     */
    protected void setBaseListener()
    {
        mTab0.setOnClickListener(tabClick2);
        mTab1.setOnClickListener(tabClick2);
        mTab2.setOnClickListener(tabClick2);
        mTab3.setOnClickListener(tabClick2);
        mTab4.setOnClickListener(tabClick2);

        searchIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent toSearch = new Intent(BaseTabActivity.this, SearchActivity.class);
                toSearch.putExtra("type", true);
                startActivity(toSearch);
            }
        });
    }

    /**
     * Maps each tab's view id to an index from 0 to 4; clicks from views with any other id are
     * ignored.
     */
    View.OnClickListener tabClick2 = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tab0:
                    onClickTab(0);
                    break;
                case R.id.tab1:
                    onClickTab(1);
                    break;
                case R.id.tab2:
                    onClickTab(2);
                    break;
                case R.id.tab3:
                    onClickTab(3);
                    break;
                case R.id.tab4:
                    onClickTab(4);
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        MLog.s("BaseTab::onNewIntent="+this.getClass().getName());
    }

    /**
     * Public so subclasses can override what a tab tap does; by default it only switches screens.
     */
    public void onClickTab(int id)
    {
        setTab(id);
    }

    /**
     * Starts the target screen as a new activity, with fade for the entering screen and hold for
     * the leaving one.
     */
    public void changeTab(Class<?> cls)
    {
        startActivity(new Intent(BaseTabActivity.this, cls));
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * Index to screen: 0 HomeActivity, 1 GovCenterMainActivity, 2 JinZhengActivity, 3
     * ReadPaperActivity, 4 MyActivity; any other index does nothing, and tapping the current tab
     * still calls changeTab for it.
     */
    private void setTab(int id)
    {
        if (id == 0)
        {
            changeTab(HomeActivity.class);
        } else if (id == 1)
        {
            changeTab(GovCenterMainActivity.class);
        } else if (id == 2)
        {
            changeTab(JinZhengActivity.class);
        } else if (id == 3)
        {
            changeTab(ReadPaperActivity.class);
        } else if (id == 4)
        {
            changeTab(MyActivity.class);
        }
    }

    public void hideProgress()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The selected tab is chosen from the runtime subclass, not from getTabIndex; a subclass
        // that is none of the five leaves every tab unselected.
        if (this instanceof HomeActivity)
        {
            mTab0.setSelected(true);
        } else if (this instanceof GovCenterMainActivity)
        {
            mTab1.setSelected(true);
        } else if (this instanceof JinZhengActivity)
        {
            mTab2.setSelected(true);
        } else if (this instanceof ReadPaperActivity)
        {
            mTab3.setSelected(true);
        } else if (this instanceof MyActivity)
        {
            mTab4.setSelected(true);
        }
        MLog.s("BaseTab::onResume="+this.getClass().getName()+System.currentTimeMillis());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MLog.s("BaseTab::onDestroy="+this.getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key events are always reported as handled, so the default back action never runs
        // here; other keys go to the superclass.
        boolean isCatch = true;
        MLog.s("App exit==11111");
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            MLog.s("App exit==2222");
            // Example: with exitTime 10000, a press at 11500 is 1500 ms later, inside the 2000 ms
            // window, so the app exits; a press at 12500 is 2500 ms later, so it only shows the
            // toast and restarts the window at 12500.
            if ((System.currentTimeMillis() - exitTime) > APP_EXIT_TIMER)
            {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.app_exit_notify_text),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else
            {
                MLog.s("App exit==3333");
                // When the flag is already set, an advert view count of "3" is recorded; otherwise
                // the flag is only set and nothing is recorded.
                if(ADManager.IsStatisticFirstChannel)
                {
                    StatisticUtils.setAdvertViewCount("3");
                }
                else
                {
                    ADManager.IsStatisticFirstChannel=true;
                }
                // Shutdown order: clear cached adverts, record the quit, stop the statistics
                // polling service and the location listener, mark the app as not running, then
                // finish and exit the application object before stopping audio.
                App.getInstance().setAdvertsMapEmpty();
                StatisticUtils.setQuitDb("QUIT");
                PollingUtils.stopPollingService(this, StatisticsService.class,
                        "com.zendarex.service.StatisticsService");
                Locate.stopListener();
                SystemManager.getInstance().setAppRunning(false);
                finish();
                App.getInstance().exit();
                DDAudioManager.getInstance(App.getInstance()).pause();
                DDAudioManager.getInstance(App.getInstance()).cleanList();
                MLog.s("App exit==4444");
                // Ends the process, so nothing after it runs and onKeyDown never returns on this
                // path.
                System.exit(0);
            }
        } else
        {
            isCatch = super.onKeyDown(keyCode, event);
        }

        return isCatch;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden bar gives up its space in the layout.
     */
    public void setIconBarVisiable(boolean isVisiable)
    {
        if (isVisiable)
        {
            titleIconBarRl.setVisibility(View.VISIBLE);
        } else
        {
            titleIconBarRl.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides the search icon, which is the only route to SearchActivity set up in this class.
     */
    public void hideTitleLeftImg()
    {
        searchIv.setVisibility(View.GONE);
    }
}
