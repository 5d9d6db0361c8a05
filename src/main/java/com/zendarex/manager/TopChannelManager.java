package com.zendarex.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendarex.base.App;
import com.zendarex.entry.TopChannel;
import com.zendarex.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The default channel list that ships with the app (assets/topchannel.json, a JSON array of
 * TopChannel), used until the channels have been stored or fetched from the server.
 */
public class TopChannelManager {

	public static final String TOP_CHANNEL_ASSET = "topchannel.json";

	private static TopChannelManager instance;

	public static synchronized TopChannelManager getInstance() {
		if (instance == null) {
			instance = new TopChannelManager();
		}
		return instance;
	}

	/** A new list of the shipped channels in file order; empty when the file can't be read. */
	public List<TopChannel> getTopChannelByAssest() {
		InputStream in = null;
		try {
			in = App.getInstance().getAssets().open(TOP_CHANNEL_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			List<TopChannel> channels = new Gson().fromJson(out.toString("UTF-8"),
					new TypeToken<List<TopChannel>>() {
					}.getType());
			if (channels != null) {
				return channels;
			}
		} catch (Exception e) {
			MLog.e("TopChannelManager: " + TOP_CHANNEL_ASSET + " unreadable: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return new ArrayList<TopChannel>();
	}
}
