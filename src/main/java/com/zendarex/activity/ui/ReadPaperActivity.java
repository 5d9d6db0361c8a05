/*
 * Hosts two newspaper page tabs: a radio group and a two-page ViewPager kept in step through
 * setTab. The chosen paper is stored in App's paper type, both when a radio button is checked and
 * when a page is swiped. That stored value restores the tab on the next launch. Style changes
 * re-apply the tab and refresh the current fragment and its neighbors.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.ReadPaperAdadpter;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.base.App;
import com.zendarex.manager.UIManager;

import java.util.ArrayList;

/**
 * 用来承载“天津日报”和“人民日报”版面的容器Activity
 */

public class ReadPaperActivity extends BaseTabActivity implements
        ViewPager.OnPageChangeListener, UIManager.OnUIChangeListener {
    
    private RadioGroup paperRgMain;

    private ViewPager viewPager;

    private ReadPaperAdadpter readPaperAdadpter;

    /**
     * Holds the two radio button ids, which serve as the adapter's data, one per page.
     */
    private ArrayList list;
    
    private int currentPosition = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before init because it creates the adapter that init fills and
        // attaches.
        initView();
        setIconBarVisiable(false);
        init();
        initListener();
    }

    @Override
    protected View getCenterView() {
        return getLayoutInflater().inflate(R.layout.activity_read_paper, null);
    }

    /**
     * @Description:设置上部的RadioGroup绑定事件监听
     */
    private void initListener() {
        paperRgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tianjin:

                        // Checking a radio button moves the pager, which fires onPageSelected and
                        // setTab again. RadioGroup.check on the already-checked id does not notify
                        // again, so the round trip ends there.
                        ReadPaperActivity.this.onClickTabPaper(0);
                        App.getInstance().setPaperType("tianjian_daily");
                        
                        break;
                    case R.id.rb_people:

                        ReadPaperActivity.this.onClickTabPaper(1);
                        App.getInstance().setPaperType("people_daily");
                        break;
                    
                    
                }
            }
        });
    }

    /**
     * @Description:创建两个版面Fragment加入ViewPager
     */
    private void init() {
        list = new ArrayList();
        list.add(R.id.rb_tianjin);
        list.add(R.id.rb_people);
        readPaperAdadpter.addDatas(list);
        viewPager.setAdapter(readPaperAdadpter);

        // A missing or unknown stored type falls back to tab 0 and stores the tab-0 type.
        String paperType = App.getInstance().getPaperType();
        if ("tianjian_daily".equals(paperType)) {
            setTab(0);
        } else if ("people_daily".equals(paperType)) {
            setTab(1);
        } else {
            setTab(0);
            App.getInstance().setPaperType("tianjian_daily");
        }
        
        

        // Both listeners are attached only after the initial setTab, so restoring the saved tab
        // does not trigger them.
        viewPager.setOnPageChangeListener(this);
    }

    private void initView() {
        paperRgMain = (RadioGroup) findViewById(R.id.paper_rg_main);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        readPaperAdadpter = new ReadPaperAdadpter(getSupportFragmentManager());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 leave the stored paper type unchanged.
        switch(position) {
            case 0:
                App.getInstance().setPaperType("tianjian_daily");
                break;
            case 1:
                App.getInstance().setPaperType("people_daily");
                break;
        }
        
        currentPosition = position ;
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * @Description:设置现在激活的Tab
     */
    public void onClickTabPaper(int position) {
        setTab(position);
    }

    
    private void setTab(int position) {
        switch (position) {
            case 0:
                
                viewPager.setCurrentItem(0);
                paperRgMain.check(R.id.rb_tianjin);
                break;

            case 1:
                
                viewPager.setCurrentItem(1);
                paperRgMain.check(R.id.rb_people);
                break;
        }
    }

    @Override
    protected int getTabIndex() {
        return 3;
    }

    @Override
    public void onUIChange() {
        styleChange();
    }
    
    public void styleChange() {
        // Re-applies the current tab so the radio group and pager stay in step after a style
        // change.
        setTab(currentPosition);
        refreshFragment();
    }

    public void refreshFragment(int curPosition) {
        if (viewPager != null) {
            // instantiateItem returns the fragment already attached for the position, or creates
            // it through the adapter, so the refresh always reaches a fragment.
            BaseFragment currentFragment = (BaseFragment) viewPager.getAdapter()
                    .instantiateItem(viewPager, curPosition);
            if (currentFragment != null
                    && currentFragment instanceof BaseFragment)
                currentFragment.OnStyleChange();
        }
    }

    /**
     * 子Fragment的样式刷新
     */
    public void refreshFragment() {
        if (readPaperAdadpter != null) {
            // 当前显示Fragment index
            int cur = viewPager.getCurrentItem();
            // Fragment总数
            int total = readPaperAdadpter.getCount();
            // The neighbors are refreshed too, because the pager keeps adjacent pages alive. With
            // cur 0 and total 2, page 1 is refreshed, post -1 is skipped, then page 0.
            int pre = cur + 1;
            int post = cur - 1;

            if (pre < total)
                refreshFragment(pre);

            if (post >= 0)
                refreshFragment(post);

            refreshFragment(cur);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
    
}
