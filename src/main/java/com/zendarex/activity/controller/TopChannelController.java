package com.zendarex.activity.controller;

import com.zendarex.activity.act.HomeAct;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.utils.CheckUtils;

import java.util.List;

/**
 * Loads the home screen's channels (memory, then the database, then the shipped list; the
 * server's list is stored for the next load) and shows them: one pager page and one strip tab
 * per shown channel, with the first channel as the current one. ChannelDataUtils answers at once
 * on the calling thread, so the channels are in place when getData returns.
 */
public class TopChannelController {

	private HomeAct act;

	public TopChannelController(HomeAct act) {
		this.act = act;
	}

	public void getData() {
		ChannelDataUtils.getInstance().getTopChannels(act.getContext(), new NetCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				showChannels((List<TopChannel>) data);
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
			}

			@Override
			public void onNetworkUnavailable(int tag) {
			}
		});
	}

	private void showChannels(List<TopChannel> channels) {
		if (CheckUtils.isEmptyList(channels)) {
			return;
		}
		act.getHomePagerAdapter().setChannels(channels);
		act.getNavigationView().setDatas(channels, 0);
		ChannelDataUtils.getInstance().setCurrentTopChannel(0);
		ChannelDataUtils.getInstance().setCurrentTagId(channels.get(0).getCategory_id());
	}
}
