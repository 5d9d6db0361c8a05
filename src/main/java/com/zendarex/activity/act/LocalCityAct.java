/*
 * Binds the city picker's list, current-location row and two labels from the activity, and
 * attaches a new city adapter to the list straight away so it is live before any caller runs. The
 * getters hand those objects out for the activity to fill and listen to.
 */
package com.zendarex.activity.act;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.LocalCityAdapter;
import com.zendarex.activity.ui.SelectLocalCityActivity;
import com.zendarex.activity.widget.AlphabetListView;

public class LocalCityAct
{

    private SelectLocalCityActivity context;

    private AlphabetListView listView;

    private LinearLayout location;

    private LocalCityAdapter adapter;

    private TextView tvCity;

    private TextView select_city;

    public LocalCityAct(SelectLocalCityActivity context)
    {
        this.context = context;
        listView = (AlphabetListView)context.findViewById(R.id.tsc_aListView);

        location = (LinearLayout)context.findViewById(R.id.linear_select_city);

        tvCity = (TextView)context.findViewById(R.id.tv_select_city_name);

        select_city = (TextView)context.findViewById(R.id.select_city);

        // The adapter is built from the activity and set on the list before the constructor
        // returns, so getAdapter and the list share one instance.
        adapter = new LocalCityAdapter(context);
        listView.setAdapter(adapter);
    }

    public TextView getSelect_city()
    {
        return select_city;
    }

    public SelectLocalCityActivity getContext()
    {
        return context;
    }

    public AlphabetListView getListView()
    {
        return listView;
    }

    public LinearLayout getLocation()
    {
        return location;
    }

    public TextView getTvCity()
    {
        return tvCity;
    }

    public LocalCityAdapter getAdapter()
    {
        return adapter;
    }

}
