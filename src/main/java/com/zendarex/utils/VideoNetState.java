package com.zendarex.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.LocalDialog;

/**
 * Asks before a video uses the mobile network. Once the user has agreed, no video asks again while
 * the app runs; on wifi nothing is asked. The answer goes to the OnVideoClick of the player.
 */
public class VideoNetState {

	/** The player side: start, pause or stop the video. */
	public interface OnVideoClick {
		void videoStop();

		void videoStart();

		void videoPause();
	}

	/** The user agreed to play over the mobile network (shared by every player). */
	private static boolean mobileAllowed = false;

	private Activity activity;
	private OnVideoClick onVideoClick;
	private LocalDialog dialog;

	public VideoNetState(Activity activity, OnVideoClick onVideoClick) {
		this.activity = activity;
		this.onVideoClick = onVideoClick;
	}

	/**
	 * While a video plays (called often): on the mobile network, until the user agreed, the video is
	 * paused and the user asked whether to go on (continue starts it again, cancel stops it).
	 */
	public void showPlayNetState() {
		if (mobileAllowed || !CommonUtils.isMobileNetworkConnected() || isDialogShowing()) {
			return;
		}
		onVideoClick.videoPause();
		showDialog();
	}

	/**
	 * Before a video starts: without a network a toast and nothing starts; on wifi, or once the user
	 * agreed, it starts at once; on the mobile network the user is asked first.
	 */
	public void showPlayNetState2() {
		if (!CommonUtils.isNetworkConnected()) {
			ToastUtils.showNoWeb();
			return;
		}
		if (mobileAllowed || !CommonUtils.isMobileNetworkConnected()) {
			onVideoClick.videoStart();
			return;
		}
		if (!isDialogShowing()) {
			showDialog();
		}
	}

	private boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}

	private void showDialog() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog = new LocalDialog(activity, R.style.dm_alert_dialog);
		Button left = dialog.getLeft_btn();
		Button right = dialog.getRight_btn();
		dialog.getTitle().setText("当前非WIFI网络，播放视频将消耗流量，是否继续");
		left.setText("继续");
		right.setText("取消");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileAllowed = true;
				dialog.dismiss();
				onVideoClick.videoStart();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onVideoClick.videoStop();
			}
		});
		dialog.show();
	}
}
