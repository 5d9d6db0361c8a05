package com.zendarex.manager.controlstatistics.utils;

import android.content.Context;

import com.zendarex.manager.controlstatistics.dbbeen.Advert;
import com.zendarex.manager.controlstatistics.dbbeen.Share;
import com.zendarex.utils.MLog;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The statistics collector of this device. StatisticUtils stores the records (LitePal tables
 * advert and share); StatisticsService calls flush now and then. The code names no statistics
 * server, so flush writes the collected records to the log under the device uuid and removes
 * them, as a sent batch would be removed.
 */
public class Statistics {

	private static Statistics instance;

	private final String uuid;

	private Statistics(String uuid) {
		this.uuid = uuid;
	}

	/** Called once by the application with the device uuid; context is the application. */
	public static synchronized void init(Context context, String uuid) {
		instance = new Statistics(uuid);
	}

	/** The collector, or null before init. */
	public static synchronized Statistics getInstance() {
		return instance;
	}

	/** Writes out and removes the records collected so far; returns how many there were. */
	public synchronized int flush() {
		List<Advert> adverts = DataSupport.findAll(Advert.class);
		long lastAdvertId = 0;
		for (Advert advert : adverts) {
			MLog.i("statistics " + uuid + ": " + advert);
			lastAdvertId = Math.max(lastAdvertId, advert.getId());
		}
		List<Share> shares = DataSupport.findAll(Share.class);
		long lastShareId = 0;
		for (Share share : shares) {
			MLog.i("statistics " + uuid + ": " + share);
			lastShareId = Math.max(lastShareId, share.getId());
		}
		// Only the rows read above go; rows added meanwhile wait for the next flush.
		if (lastAdvertId > 0) {
			DataSupport.deleteAll(Advert.class, "id <= ?", String.valueOf(lastAdvertId));
		}
		if (lastShareId > 0) {
			DataSupport.deleteAll(Share.class, "id <= ?", String.valueOf(lastShareId));
		}
		return adverts.size() + shares.size();
	}
}
