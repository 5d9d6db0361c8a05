/*
 * Lists social accounts and lets the user authorize or revoke Sina Weibo and Tencent Weibo through
 * ShareSDK. getView builds each row from a map with name, imgId and valid entries. It remembers
 * the button of each platform's row in sinaIv or qqIv. A tap on a button either revokes the
 * account at once or starts authorization. The ShareSDK callbacks post a Message to mHandler, and
 * handleMessage then saves the sinaOauth or qqOauth preference and refreshes both buttons. The
 * button's id carries the row position, so rows 0 and 1 must be Sina and Tencent in that order.
 */
package com.zendarex.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zendarex.activity.R;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountAdapter extends BaseAdapter implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Row height in dp, turned into pixels by dip2px; 44 at density 2.0 gives 88 px.
	 */
	private static final int LIST_HEIGHT = 44;

	private Context mContext;
	private List items;
	private LayoutInflater mLayoutInflater;

	/**
	 * Bound to the looper of the thread that builds the adapter, with this adapter as its
	 * callback, so handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler(this);

	/**
	 * Read from preferences at construction, then re-read in handleMessage for the other platform
	 * after one authorizes.
	 */
	private boolean isSinaOauth;
	private boolean isQqOauth;

	/**
	 * Last authorize buttons bound to the Sina and Tencent rows; null until those rows are drawn.
	 */
	private ImageView sinaIv;
	private ImageView qqIv;

	public AccountAdapter(Context mContext, List items) {
		this.mContext = mContext;
		this.items = items;
		this.mLayoutInflater = LayoutInflater.from(mContext);

		isSinaOauth = PreferenceUtils.getBoolPreference("sinaOauth", mContext);
		isQqOauth = PreferenceUtils.getBoolPreference("qqOauth", mContext);

	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The theme is chosen only when a row is first inflated, so recycled rows keep the
			// layout they were created with.
			if (StyleManager.getInstance().isNightMode()) {
				convertView = mLayoutInflater
						.inflate(R.layout.account_item_night, null);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.account_item,
						null);
			}
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.authIv = (ImageView) convertView.findViewById(R.id.auth);
			// The adapter itself handles button taps; the listener is attached once per inflated
			// row and reused on recycling.
			viewHolder.authIv.setOnClickListener(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, dip2px(mContext, LIST_HEIGHT));
			convertView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each item must be a Map of strings; imgId must parse as an int resource id or
		// Integer.valueOf throws.
		Map<String, String> item = (Map<String, String>) items.get(position);
		viewHolder.nameTv.setText(item.get("name"));
		viewHolder.iv.setImageResource(Integer.valueOf(item.get("imgId")));
		// Boolean.valueOf gives true only for "true" in any case; a missing entry gives false.
		boolean valid = Boolean.valueOf(item.get("valid"));

		// name must not be null, since equals is called on it.
		String name = item.get("name");
		if (name.equals("新浪微博")) {
			sinaIv = viewHolder.authIv;
			// An already valid account shows the unauth image, so the button offers revoking;
			// otherwise it shows auth.
			if (valid) {
				viewHolder.authIv.setImageResource(R.drawable.unauth);
			} else {
				viewHolder.authIv.setImageResource(R.drawable.auth);
			}
		}
		if (name.equals("腾讯微博")) {
			qqIv = viewHolder.authIv;
			if (valid) {
				viewHolder.authIv.setImageResource(R.drawable.unauth);
			} else {
				viewHolder.authIv.setImageResource(R.drawable.auth);
			}
		}
		// the button id is the row position, used by onClick to pick the platform
		viewHolder.authIv.setId(position);

		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		ImageView iv;
		ImageView authIv;
	}

	/**
	 * The argument is treated as dp despite its name: value times density, plus 0.5 so the cast
	 * rounds; 10 at density 1.5 gives 15.5, which becomes 15.
	 */
	public static int dip2px(Context mContext, float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// The button id is the row position set in getView, so 0 means Sina, 1 means Tencent, and
		// any other row does nothing.
		switch (v.getId()) {
		case 0: {
			Platform sina = new SinaWeibo(mContext);
			// If already authorized, revoke at once, reset the icon and the preference, and return
			// without any ShareSDK callback.
			if (sina.isValid()) {
				sina.removeAccount();
				ImageView iv = (ImageView) v;
				iv.setImageResource(R.drawable.auth);
				PreferenceUtils.saveBoolPreference("sinaOauth", false, mContext);
				Toast.makeText(mContext, "取消授权成功", Toast.LENGTH_LONG).show();
				return;
			}
			// Not yet authorized: request the user's info with a listener, and the result comes
			// back through MyActionListener to handleMessage.
			sina.setPlatformActionListener(new MyActionListener());
			sina.SSOSetting(true);
			sina.showUser(null);

			break;
		}
		case 1: {
			Platform qq = new TencentWeibo(mContext);
			if (qq.isValid()) {
				qq.removeAccount();
				ImageView iv = (ImageView) v;
				iv.setImageResource(R.drawable.auth);
				PreferenceUtils.saveBoolPreference("qqOauth", false, mContext);
				Toast.makeText(mContext, "取消授权成功", Toast.LENGTH_LONG).show();
				return;
			}
			qq.setPlatformActionListener(new MyActionListener());
			qq.SSOSetting(true);
			qq.showUser(null);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj is the Platform, arg1 is 1 for complete, 2 for error or 3 for cancel, and arg2
		// is the ShareSDK action code turned into text.
		Platform plat = (Platform) msg.obj;
		String text = UserCenterManager.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			String text2 = plat.getName() + " completed at " + text;

			PlatformDb social = plat.getDb();
			String token = social.getToken();
			String name = social.getUserName();
			String icon = social.getUserIcon();

			// On success, save this platform's flag and redraw both buttons, re-reading the other
			// platform's flag so its icon matches the stored state.
			if (plat instanceof SinaWeibo) {
				PreferenceUtils.saveBoolPreference("sinaOauth", true, mContext);
				isQqOauth = PreferenceUtils.getBoolPreference("qqOauth",
						mContext);
				if (sinaIv != null)
					sinaIv.setImageResource(R.drawable.unauth);
				if (qqIv != null) {
					if (isQqOauth) {
						qqIv.setImageResource(R.drawable.unauth);
					} else {
						qqIv.setImageResource(R.drawable.auth);
					}
				}
			} else {
				PreferenceUtils.saveBoolPreference("qqOauth", true, mContext);
				isSinaOauth = PreferenceUtils.getBoolPreference("sinaOauth",
						mContext);
				if (qqIv != null)
					qqIv.setImageResource(R.drawable.unauth);
				if (sinaIv != null) {
					if (isSinaOauth) {
						sinaIv.setImageResource(R.drawable.unauth);
					} else {
						sinaIv.setImageResource(R.drawable.auth);
					}
				}
			}

			Toast.makeText(mContext, "授权成功", Toast.LENGTH_LONG).show();
		}
			break;
		case 2: {
			String text2 = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: {
			String text2 = plat.getName() + " canceled at " + text;
		}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * Turns each ShareSDK callback into a Message so that the icon and preference updates happen
	 * on mHandler's thread.
	 */
	class MyActionListener implements PlatformActionListener {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// The error is printed, then forwarded like the other outcomes with arg1 set to 2.
			arg2.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = arg1;
			msg.obj = arg0;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = arg1;
			msg.obj = arg0;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = arg1;
			msg.obj = arg0;
			mHandler.sendMessage(msg);
		}

	}

}
