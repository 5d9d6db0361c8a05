/*
 * Keeps the live room's shared state in static fields: current status, live type, article id and
 * paging cursors. It also starts network fetches for live content through NetTask and fills image
 * and time views for live items. It ties a live room screen to a background polling service.
 * register creates a StatusReceiver for the activity, registers it and starts the polling service
 * in one step, and stopStatusService undoes both. Each broadcast carries a DataCount list that is
 * saved to the database, and every live-type entry becomes a status string pushed to the activity.
 */
package com.zendarex.manager.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.entry.DataCount;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTask;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.datacounts.DataCountsDBManager;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.service.LiveStatusPollingService;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PollingUtils;
import com.zendarex.utils.TimeUtils;

import java.util.ArrayList;

public class LiveDataUtils {

	public static final String GUEST = "GUEST";
	public static final String ADMIN = "ADMIN";
	public static final String HOST = "HOST";

	/**
	 * Extras key under which StatusReceiver reads the serialized DataCount list from each
	 * broadcast.
	 */
	public static final String STATUSDATA = "statusData";
	private StatusReceiver statusReceiver;
	/**
	 * All state below is static, so every instance and caller sees the same values; the status
	 * starts at 0 until set.
	 */
	private static int curLiveStatus = 0;

	private static LiveDataUtils utils;
	private static String maxId;
	private static String sinceId;

	private static String rankSinceId;
	private static String rankMaxId;

	private static String chatSinceId;
	private static String chatMaxId;

	private static String curLiveType;
	private static String curArticleId;

	public static LiveDataUtils getInstance() {
		if (utils == null)
			utils = new LiveDataUtils();
		return utils;
	}

	public static int getCurLiveStatus() {
		return curLiveStatus;
	}

	public static void setCurLiveStatus(int curlivestatus) {
		curLiveStatus = curlivestatus;
	}

	public static String getMaxId() {
		return maxId;
	}

	public static void setMaxId(String id) {
		maxId = id;
	}

	public static String getSinceId() {
		// Returns an empty string when no cursor has been set, whereas getMaxId can return null.
		return sinceId == null ? "" : sinceId;
	}

	public static void setSinceId(String since_id) {
		sinceId = since_id;
	}

	public void getLiveData(int accessCode, String articleId, String liveType,
			String since_id, String max_id, NetCallBack callBack,
			Context context) {
		getLiveWeb(accessCode, articleId, liveType, since_id, max_id, callBack,
				context);
	}

	private void getLiveWeb(int accessCode, String articleId, String liveType,
			String since_id, String max_id, NetCallBack callBack,
			Context context) {
		NetTask netTask = new NetTask(accessCode, context, callBack);
		// NetTask receives the four strings by position, so their order must stay articleId,
		// liveType, since_id, max_id.
		netTask.execute(articleId, liveType, since_id, max_id);
	}

	public static String getCurLiveType() {
		return curLiveType;
	}

	public static void setCurLiveType(String curlivetype) {
		curLiveType = curlivetype;
	}

	public static String getCurArticleId() {
		return curArticleId;
	}

	public static void setCurArticleId(String artId) {
		curArticleId = artId;
	}

	/**
	 * Resets only the main cursors to empty strings; the rank and chat cursors, live type, article
	 * id and status keep their values.
	 */
	public static void clear() {
		setMaxId("");
		setSinceId("");
	}

	/**
	 * A non-empty url shows the view, sets its top and bottom margins and loads the image with a
	 * placeholder, honouring the Wi-Fi-only setting; an empty url hides the view with GONE.
	 */
	public static void setImage(Context context, final ImageView img, String url,
			float ratio, boolean isReference) {// 填图片
		if (CheckUtils.isNoEmptyStr(url)) {
			boolean isOnlyWifi = SettingManager.getWifiDownloadImage(context);
			img.setVisibility(View.VISIBLE);
			if (isReference) {
				MLog.i("setImage url=" + url);
				MLog.i("setImage ratio=" + ratio);
				int imgWidth = ImageUtils.getLivingReferenceImageWidth(context);
				ImageUtils.getLivingImageHeight(imgWidth);
				// The cast requires the ImageView's parent to be a LinearLayout; for a reference
				// image the margins are 8 dp above and 4 dp below, otherwise 12 dp and 6 dp.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
				params.setMargins(0, DeviceParameter.dip2px(context, 8), 0,
						DeviceParameter.dip2px(context, 4));
				img.setLayoutParams(params);
			} else {
				int imgWidth = ImageUtils.getLivingImageWidth(context);
				ImageUtils.getLivingImageHeight(imgWidth);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
				params.setMargins(0, DeviceParameter.dip2px(context, 12), 0,
						DeviceParameter.dip2px(context, 6));
				img.setLayoutParams(params);
			}
			ImageUtils.loadBitmapOnlyWifi(url, img, isOnlyWifi,
					R.drawable.pic_default_new, ratio);
		} else
			img.setVisibility(View.GONE);
	}

	public static void setFormatTime(TextView tvTime, long createdTime) {
		// If formatting throws, the text is cleared but the view's visibility is left as it was.
		try {
			String timeStr = TimeUtils.getTimeDisplayForLive(createdTime);
			tvTime.setText(timeStr);
			tvTime.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			tvTime.setText("");
		}
	}

	public void startStatusService(LiveRoomActivity context) {
		// Does nothing until register has created the receiver.
		if (statusReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(StatusReceiver.ACTION);
			try {
				// Android 13 (TIRAMISU) and later require an export flag; RECEIVER_NOT_EXPORTED
				// limits delivery to broadcasts from this app.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					context.registerReceiver(statusReceiver, intentFilter,
							Context.RECEIVER_NOT_EXPORTED);
				} else {
					context.registerReceiver(statusReceiver, intentFilter);
				}
			} catch (Exception ignored) {

			}
			// 启动Service
			PollingUtils.startPollingService(context, 0,
					LiveStatusPollingService.class,
					"com.zendarex.service.LiveStatusPollingService");
		}

	}

	/**
	 * Call only after startStatusService has registered the receiver, since unregisterReceiver
	 * throws IllegalArgumentException for a receiver that is not registered.
	 */
	public void stopStatusService(LiveRoomActivity context) {
		// 取消Service
		if (statusReceiver != null) {
			context.unregisterReceiver(statusReceiver);
			PollingUtils.stopPollingService(context,
					LiveStatusPollingService.class,
					"com.zendarex.service.LiveStatusPollingService");
		}
	}

	@SuppressWarnings("unchecked")
	public class StatusReceiver extends BroadcastReceiver {

		private LiveRoomActivity activity;
		public static final String ACTION = "com.zendarex.STATUSRECEIVER";

		public StatusReceiver(LiveRoomActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the intent to carry the DataCount list under STATUSDATA; the whole list is
			// stored before any entry is examined.
			Bundle extras = intent.getExtras();
			ArrayList<DataCount> datacounts = (ArrayList<DataCount>) extras
					.getSerializable(STATUSDATA);
			DataCountsDBManager.getInstance().saveDataCountsToDB(datacounts);
			for (DataCount dataCount : datacounts) {
				// Every live-type entry updates the activity, so with several such entries the
				// last one decides the shown state.
				if (dataCount.getType().equals(DataCount.TYPE_LIVE)) {
					int num = dataCount.getNum();
					String liveStringStatus = DataCountsUtils.getInstance()
							.getLiveStringStatus(num);
					activity.setLiveState(liveStringStatus);
				}
			}
		}
	}

	/**
	 * Returns the same receiver it registers, so the caller can keep it while stopStatusService
	 * uses the stored field.
	 */
	public BroadcastReceiver register(LiveRoomActivity activity) {

		statusReceiver = new StatusReceiver(activity);
		startStatusService(activity);
		return statusReceiver;
	}
}
