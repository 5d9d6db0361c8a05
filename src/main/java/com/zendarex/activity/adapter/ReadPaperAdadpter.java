package com.zendarex.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.fragment.PeoplePaperFragment;
import com.zendarex.activity.fragment.TianjinPaperFragment;

import java.util.ArrayList;

/**
 * The pages of the newspaper reader: one PaperFragment for each radio button id given to
 * addDatas, in that order (R.id.rb_tianjin: "tianjian_daily", R.id.rb_people: "people_daily").
 */
public class ReadPaperAdadpter extends FragmentPagerAdapter {

	/** Cache key, cache folder and channel of the paper pages (the paper channel, 17). */
	private static final String KEY = "tagId17";
	private static final String P_DIR = "pDir17";
	private static final String CATEGORY_ID = "17";

	private ArrayList<Object> datas = new ArrayList<Object>();

	public ReadPaperAdadpter(FragmentManager fm) {
		super(fm);
	}

	@SuppressWarnings("unchecked")
	public void addDatas(ArrayList list) {
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		PaperFragment fragment;
		if (Integer.valueOf(R.id.rb_people).equals(datas.get(position))) {
			fragment = new PeoplePaperFragment();
		} else {
			fragment = new TianjinPaperFragment();
		}
		Bundle args = new Bundle();
		args.putString("type", fragment.getPaperType());
		args.putString("key", KEY);
		args.putString("pDir", P_DIR);
		args.putString("categoryid", CATEGORY_ID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return datas.size();
	}
}
