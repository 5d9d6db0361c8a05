/*
 * Each guest becomes one page, and the indicator dots are kept in step with the guest list.
 * setDatas rebuilds the dots and then notifies the pager. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt from the current list on each notify. getIndicators exposes
 * the dot views in page order.
 */
package com.zendarex.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.entry.Guest;
import com.zendarex.manager.SettingManager;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The guests of a live room, one page each, with one indicator dot per page in the given
 * layout (the first selected). A tap on a page hands the guest's picture, name and
 * description to the callback.
 */
public class LiveGuestAdapter extends PagerAdapter {

	/**
	 * src receives the guest's avatar string, the same value used to load the page picture.
	 */
	public interface GuestClickCallBack {
		void guestItemClick(String src, String name, String desc);
	}

	private final LiveRoomActivity activity;
	private final LayoutInflater inflater;
	private final LinearLayout indicatorLayout;
	private final List<View> indicators = new ArrayList<View>();
	/**
	 * Never null once constructed or set, so getCount can read its size directly.
	 */
	private List<Guest> datas = new ArrayList<Guest>();
	private GuestClickCallBack callBack;

	public LiveGuestAdapter(LiveRoomActivity activity, LayoutInflater inflater,
			LinearLayout indicatorLayout) {
		this.activity = activity;
		this.inflater = inflater;
		this.indicatorLayout = indicatorLayout;
	}

	public void setCallBack(GuestClickCallBack callBack) {
		this.callBack = callBack;
	}

	/** Shows the guests and builds their indicator dots. */
	public void setDatas(List<Guest> guests) {
		// The given list is kept by reference, not copied; null becomes an empty list, giving zero
		// pages and zero dots.
		datas = guests != null ? guests : new ArrayList<Guest>();
		indicators.clear();
		indicatorLayout.removeAllViews();
		// Each dot is 6dp square with 3dp of margin on both sides, so neighbouring dots sit 6dp
		// apart.
		int size = DeviceParameter.dip2px(activity, 6);
		int margin = DeviceParameter.dip2px(activity, 3);
		for (int i = 0; i < datas.size(); i++) {
			ImageView dot = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(params);
			// Only index 0 starts selected; an empty list adds no dot.
			dot.setBackgroundResource(i == 0 ? R.drawable.point_select : R.drawable.point_unselect);
			indicatorLayout.addView(dot);
			indicators.add(dot);
		}
		// Notifying after the dots are built keeps the page count and the dot count equal.
		notifyDataSetChanged();
	}

	public List<Guest> getDatas() {
		return datas;
	}

	public int getIndicatorSize() {
		return indicators.size();
	}

	public List<View> getIndicators() {
		return indicators;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as gone, so a new guest list never leaves stale pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Guest guest = datas.get(position);
		View page = inflater.inflate(R.layout.live_guest_item, container, false);
		ImageView pic = (ImageView) page.findViewById(R.id.live_guest_item_pic);
		((TextView) page.findViewById(R.id.live_guest_item_name)).setText(guest.getName());
		((TextView) page.findViewById(R.id.live_guest_item_desc)).setText(guest.getDescription());
		// Passes the Wi-Fi-only image setting and a fallback avatar drawable to the loader.
		ImageUtils.loadBitmapOnlyWifi(guest.getAvatar(), pic,
				SettingManager.getWifiDownloadImage(activity), R.drawable.sliding_account_avatar);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback field is read at tap time, so a callback set after the pages exist
				// still applies.
				if (callBack != null) {
					callBack.guestItemClick(guest.getAvatar(), guest.getName(),
							guest.getDescription());
				}
			}
		});
		// The page itself is the key object; isViewFromObject compares by identity, and
		// destroyItem removes this same view.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
