/*
 * Binds the home screen's title bar, navigation strip, sort button and pager from the activity,
 * sets the pager's offscreen limit, builds a pager adapter on the support fragment manager and
 * applies the current theme. changeStyle reads the title layout, the home view and the sort
 * button, so it runs last in the constructor and can be called again after a theme switch.
 */
package com.zendarex.activity.act;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.HomePagerAdapter;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.widget.SlideNavigationView;
import com.zendarex.manager.StyleManager;

public class HomeAct
{
    private HomeActivity context;

    private RelativeLayout hometitle_layout;

    private SlideNavigationView navigationView;

    private ImageView btnSort;

    private ViewPager pager;

    private HomePagerAdapter homePagerAdapter;

    private View home;

    public HomeAct(HomeActivity context)
    {
        this.context = context;
        hometitle_layout = (RelativeLayout)context.findViewById(R.id.hometitle_layout);
        navigationView = (SlideNavigationView)context.findViewById(R.id.news_list_navigation);
        home = context.findViewById(R.id.home);
        btnSort = (ImageView)context.findViewById(R.id.btn_sort);
        pager = (ViewPager)context.findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive; pages farther away are torn down.
        pager.setOffscreenPageLimit(1);
        // Built but not set on the pager in this class; callers get it through
        // getHomePagerAdapter.
        homePagerAdapter = new HomePagerAdapter(context.getSupportFragmentManager());
        changeStyle();
    }

    public void changeStyle()
    {
        StyleManager.getInstance().setHomeTitleBackground(hometitle_layout);
        StyleManager.getInstance().setTitleBackground(home);
        // Night mode swaps the sort button icon; the title backgrounds are left to StyleManager in
        // both modes.
        if (StyleManager.getInstance().isNightMode())
        {
            btnSort.setImageResource(R.drawable.icon_add_night);
        } else
        {
            btnSort.setImageResource(R.drawable.icon_sort);
        }
    }

    public HomeActivity getContext()
    {
        return context;
    }

    public SlideNavigationView getNavigationView()
    {
        return navigationView;
    }

    public ImageView getBtnSort()
    {
        return btnSort;
    }

    public ViewPager getPager()
    {
        return pager;
    }

    public HomePagerAdapter getHomePagerAdapter()
    {
        return homePagerAdapter;
    }

    public View getHome()
    {
        return home;
    }

    /**
     * Replaces the view that the next changeStyle call gives the title background to.
     */
    public void setHome(View home)
    {
        this.home = home;
    }
    
    
}
