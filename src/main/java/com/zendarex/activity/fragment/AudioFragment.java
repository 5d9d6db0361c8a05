/*
 * Hosts the audio list with audio-group controllers for local file, refresh and load-more, and
 * wires an AccelerateSensor and an optional AudioPlayerView into the lifecycle. The sensor is
 * created in onCreateView and handed to the NewsSingleItemAdapter, registered in onResume and
 * unregistered in onPause, so onCreateView must run before onResume. On each resume the player
 * view, if one was set, is rebuilt or refreshed.
 */
package com.zendarex.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.controller.AudioGroupResultFileController;
import com.zendarex.activity.controller.AudioGroupResultMoreController;
import com.zendarex.activity.controller.AudioGroupResultWebController;
import com.zendarex.activity.controller.BaseListController;
import com.zendarex.activity.sensor.AccelerateSensor;
import com.zendarex.activity.widget.AudioPlayerView;

public class AudioFragment extends BaseListFragment {
	private AudioPlayerView playerView;
	/**
	 * Must be created by onCreateView before onResume or onPause use it, since both dereference it
	 * directly.
	 */
	AccelerateSensor sersor;

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		sersor = new AccelerateSensor(getActivity());
		((NewsSingleItemAdapter) getAdapter()).setAccelerateSenor(sersor);
		return view;
	}

	@Override
	public BaseAdapter configAdapter() {
		return null;
	}

	@Override
	public BaseListController configFileController() {
		return new AudioGroupResultFileController(this);
	}

	@Override
	public BaseListController configRefreshController() {
		return new AudioGroupResultWebController(this);
	}

	@Override
	public BaseListController configMoreController() {
		return new AudioGroupResultMoreController(this);
	}

	@Override
	public void getFileData() {
	}

	@Override
	public void getRefreshData() {
	}

	@Override
	public void getMoreData() {
	}

	@Override
	public void getData() {
	}

	@Override
	public void OnStyleChange() {
		// A null adapter only skips the row redraw; the list and local style are still updated.
		NewsSingleItemAdapter adapter = (NewsSingleItemAdapter) getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setListview();

		changeLocalStyle();
	}

	/**
	 * Null is allowed and makes refreshPlayerView do nothing.
	 */
	public void setPlayerView(AudioPlayerView playerView) {
		this.playerView = playerView;
	}

	public void refreshPlayerView() {
		if (playerView != null) {
			// A player that reports getIgnoreMessage is fully re-initialized with initMp3View,
			// otherwise it is only refreshed.
			if (playerView.getIgnoreMessage()) {
				playerView.initMp3View();
			} else {
				playerView.refreshMp3View();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sersor.register();
		refreshPlayerView();
	}

	@Override
	public void onPause() {
		super.onPause();
		sersor.unregister();
	}

}
