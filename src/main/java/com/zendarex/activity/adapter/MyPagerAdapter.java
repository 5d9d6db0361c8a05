/*
 * Backs a ViewPager with a replaceable list of BaseFragment pages and builds those pages from
 * TopChannel entries. Callers create pages with getFragment, then pass the whole list to notify.
 * notify removes the previous fragments from the FragmentManager in one transaction, runs it at
 * once, swaps in the new list and refreshes the pager. Because getItemPosition always reports
 * POSITION_NONE, each refresh makes the pager drop and re-add every page instead of keeping cached
 * ones.
 */
package com.zendarex.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.zendarex.activity.fragment.AudioFragment;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.fragment.NewsFragment;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.fragment.TianjinPaperFragment;
import com.zendarex.entry.TopChannel;
import com.zendarex.utils.MLog;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The list behind getCount and getItem; notify replaces it as a whole and never edits it in
	 * place.
	 */
	private ArrayList<BaseFragment> fragments;
	private FragmentManager fm;

	public MyPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
		fragments = new ArrayList<BaseFragment>();
	}

	@Override
	public int getCount() {

		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager destroy every current page on notifyDataSetChanged, so the
		// pages swapped in by notify are actually shown.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {

		return fragments.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		MLog.i("destroyItem position=" + position);
		super.destroyItem(container, position, object);
	}

	public void notify(ArrayList<BaseFragment> fragments) {

		if (this.fragments != null) {

			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// FragmentPagerAdapter finds existing fragments by a tag built from the container id
			// and position. Removing the old ones synchronously, before notifyDataSetChanged,
			// keeps instantiateItem from reusing them in place of the new list.
			fm.executePendingTransactions();
		}

		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		return obj;
	}

	public BaseFragment getFragment(TopChannel item, int position) {
		BaseFragment fragment;
		// Category id "17" yields a TianjinPaperFragment, "5" an AudioFragment, and any other id,
		// null included, a NewsFragment; each gets the same kind of argument bundle.
		if ("17".equals(item.getCategory_id())) {
			PaperFragment f = new TianjinPaperFragment();
			fragment = f;
			Bundle bundle = addParams(item, position);
			f.setArguments(bundle);
		} else if ("5".equals(item.getCategory_id())) {
			AudioFragment f = new AudioFragment();
			Bundle bundle = addParams(item, position);
			f.setArguments(bundle);
			fragment = f;
		} else {
			NewsFragment f = new NewsFragment();
			Bundle bundle = addParams(item, position);
			f.setArguments(bundle);
			fragment = f;
		}
		return fragment;
	}
	
	private Bundle addParams(TopChannel item, int position) {

		Bundle bundle = new Bundle();
		// Example: category id "9" gives pDir "pDir9" and key "tagId9", while sinceid always
		// starts empty.
		bundle.putString("pDir", "pDir" + item.getCategory_id());
		bundle.putString("key", "tagId" + item.getCategory_id());
		bundle.putString("eName", item.getEnglish_name());
		bundle.putString("name", item.getName());
		bundle.putString("categoryid", item.getCategory_id());
		bundle.putString("categorytype", item.getCategory_type());
		bundle.putString("systype", item.getSys_type());
		bundle.putString("sinceid", "");
		return bundle;
	}

	public ArrayList<BaseFragment> getFragments() {

		return fragments;
	}


}
