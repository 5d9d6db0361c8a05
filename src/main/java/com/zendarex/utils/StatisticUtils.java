package com.zendarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendarex.base.App;
import com.zendarex.manager.controlstatistics.dbbeen.Advert;
import com.zendarex.manager.controlstatistics.dbbeen.Share;

import java.util.Map;

/**
 * Records usage statistics on the device. Advert views and clicks and shares become LitePal rows
 * (Advert, Share) that Statistics hands on. Launches, quits, channel views, news opens and clicks
 * are counted in the preference file "statistics": one counter per event key ("click|NAME",
 * "launch|SOURCE", "quit|SOURCE", "channel|ID", "news|TYPE|ID"), plus the time of the last
 * launch and quit.
 */
public class StatisticUtils {

	private static final String PREFS = "statistics";

	private static synchronized void count(String key) {
		SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	private static void saveTime(String key) {
		App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(key, System.currentTimeMillis()).commit();
	}

	/** An app start, by entry ("DEFAULT" from the launcher). */
	public static void setLaunchDb(String source) {
		count("launch|" + source);
		saveTime("launch_time");
	}

	/** An app exit ("QUIT"), or the share platform when a share sheet opens. */
	public static void setQuitDb(String source) {
		count("quit|" + source);
		saveTime("quit_time");
	}

	public static void setClickDb(String name) {
		count("click|" + name);
	}

	/** A channel page shown. */
	public static void setChannelDb(String categoryId, String channelName) {
		count("channel|" + categoryId);
	}

	/** An article, subject or other item opened from a list. */
	public static void setNewsDb(String type, String categoryId, String channelName, String newsId,
			String title, String source) {
		count("news|" + type + "|" + newsId);
	}

	/** One advert event: action "VIEW", "CLICK" or a state, time in epoch milliseconds. */
	public static void setAdvertDb(String type, String adId, String adName, String time, String action,
			String count) {
		Advert advert = new Advert();
		advert.setType(type);
		advert.setAd_id(adId);
		advert.setAd_name(adName);
		advert.setTime(time);
		advert.setAction(action);
		advert.setCount(count);
		advert.save();
	}

	/** A VIEW for every advert the app holds for the channel. */
	public static void setAdvertViewCount(String categoryId) {
		Map<String, Advert> adverts = App.getInstance().getAdverts(categoryId);
		if (adverts == null)
			return;
		String now = String.valueOf(System.currentTimeMillis());
		for (Advert shown : adverts.values()) {
			Advert advert = new Advert();
			advert.setType("AD");
			advert.setAd_id(shown.getAd_id());
			advert.setAd_name(shown.getAd_name());
			advert.setTime(now);
			advert.setAction("VIEW");
			advert.setCount("1");
			advert.setCategory_id(categoryId);
			advert.save();
		}
	}

	/** A share started on a platform; ShareManager later sets its state by endtime. */
	public static void setShareDb(String shareId, String title, String identifier, String state,
			String endtime) {
		Share share = new Share();
		share.setShare_id(shareId);
		share.setTitle(title);
		share.setIdentifier(identifier);
		share.setState(state);
		share.setEndtime(endtime);
		share.save();
	}
}
