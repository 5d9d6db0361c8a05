package com.zendarex.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.zendarex.activity.fragment.AskListFragment;
import com.zendarex.activity.fragment.AudioFragment;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.fragment.NewsFragment;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.fragment.TianjinPaperFragment;
import com.zendarex.entry.TopChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pager's pages: one fragment per shown channel, in channel order. Category "17" is the
 * paper's page, "5" the audio list, a channel of category_type "ask" the ask list, and any other
 * channel a news list.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	/** category_type of the ask channel. */
	private static final String CATEGORY_TYPE_ASK = "ask";

	private final FragmentManager fm;
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	/**
	 * Replaces the pages with one new fragment per channel. The old fragments leave the
	 * FragmentManager first, because FragmentPagerAdapter would otherwise find them again by
	 * their position tags.
	 */
	public void setChannels(List<TopChannel> channels) {
		if (!fragments.isEmpty()) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();
		if (channels != null) {
			for (TopChannel channel : channels) {
				pages.add(getFragment(channel));
			}
		}
		fragments = pages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/** Every page counts as changed, so a new channel list rebuilds all pages. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** The pages in channel order. */
	public ArrayList<BaseFragment> getFragments() {
		return fragments;
	}

	private BaseFragment getFragment(TopChannel channel) {
		BaseFragment fragment;
		Bundle bundle = new Bundle();
		if ("17".equals(channel.getCategory_id())) {
			PaperFragment paper = new TianjinPaperFragment();
			bundle.putString("type", paper.getPaperType());
			fragment = paper;
		} else if ("5".equals(channel.getCategory_id())) {
			fragment = new AudioFragment();
		} else if (CATEGORY_TYPE_ASK.equals(channel.getCategory_type())) {
			fragment = new AskListFragment();
		} else {
			fragment = new NewsFragment();
		}
		bundle.putString("pDir", "pDir" + channel.getCategory_id());
		bundle.putString("key", "tagId" + channel.getCategory_id());
		bundle.putString("eName", channel.getEnglish_name());
		bundle.putString("name", channel.getName());
		bundle.putString("categoryid", channel.getCategory_id());
		bundle.putString("categorytype", channel.getCategory_type());
		bundle.putString("systype", channel.getSys_type());
		bundle.putString("sinceid", "");
		fragment.setArguments(bundle);
		return fragment;
	}
}
