/*
 * Starts inline video for a list item when its play button is tapped. The shared VideoViewManager
 * is cleared and recreated inside layout and given the button and cover image, and both views are
 * hidden. A video already downloaded through MediaDownLoadManager starts at once with the flag
 * true. Otherwise VideoNetState shows its prompt, and the player is created with false only when
 * videoStart fires.
 */
package com.zendarex.activity.listener;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.manager.MediaDownLoadManager;
import com.zendarex.manager.MediaProgressManager;
import com.zendarex.manager.VideoViewManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;
import com.zendarex.utils.VideoNetState;

public class ListVideoPlayListener implements View.OnClickListener {
	private Context context;
	private OnPreClickListener onPreClickListener;
	private LayoutInflater inflater;
	private LinearLayout layout;
	private ImageView btnPlay;
	private ImageView pic;
	private GroupData data;
	private int position;

	public ListVideoPlayListener(Context context, LinearLayout parentLayout,
			ImageView btnPlay, ImageView pic, GroupData data, int position,
			OnPreClickListener onPreClickListener) {
		this.context = context;
		inflater = LayoutInflater.from(App.getInstance());
		this.layout = parentLayout;
		this.btnPlay = btnPlay;
		this.pic = pic;
		this.position = position;
		this.data = data;
		this.onPreClickListener = onPreClickListener;
	}

	@Override
	public void onClick(View v) {
		MLog.s("onClick");
		// Taps act only while layout is empty; once a player has been created in it, further taps
		// are ignored.
		if (layout.getChildCount() == 0) {
			if (onPreClickListener != null) {
				onPreClickListener.onPreClick(v);
			}

			// Playing audio is stopped before any video starts.
			if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
				MediaProgressManager.getInstance().stopAudio();
			}

			// An empty video link shows a toast and leaves the button and image as they are.
			if (CheckUtils.isEmptyStr(data.getVideo_link_1())) {
				ToastUtils.show("地址无效");
				return;
			}

			boolean isDown = MediaDownLoadManager.getInStance(
					20).isDownLoad(
					data.getVideo_link_1(), "video");

			if (isDown) {
				VideoViewManager.getInstance().clear();
				// Same setup in both branches; here create receives true, for a downloaded file.
				VideoViewManager.getInstance().create(context, layout, data,
						true, position);
				VideoViewManager.getInstance().setContainer(layout);
				VideoViewManager.getInstance().setBtnPlay(btnPlay);
				VideoViewManager.getInstance().setPic(pic);
				btnPlay.setVisibility(View.GONE);
				pic.setVisibility(View.GONE);
			} else {
				VideoNetState.OnVideoClick clickListener = new VideoNetState.OnVideoClick() {

					// Only videoStart acts; the stop and pause callbacks do nothing.
					@Override
					public void videoStop() {

					}

					@Override
					public void videoStart() {
						VideoViewManager.getInstance().clear();
						VideoViewManager.getInstance().create(context, layout,
								data, false, position);
						VideoViewManager.getInstance().setContainer(layout);
						VideoViewManager.getInstance().setBtnPlay(btnPlay);
						VideoViewManager.getInstance().setPic(pic);
						btnPlay.setVisibility(View.GONE);
						pic.setVisibility(View.GONE);
					}

					@Override
					public void videoPause() {

					}
				};
				// The context must be an Activity, because it is cast for VideoNetState.
				VideoNetState videoNetState = new VideoNetState(
						(Activity) context, clickListener);
				videoNetState.showPlayNetState2();
			}

		}
	}
}
