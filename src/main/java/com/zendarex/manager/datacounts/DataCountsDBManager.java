package com.zendarex.manager.datacounts;

import android.content.ContentValues;

import com.zendarex.entry.DataCount;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The DataCount table (LitePal): one row per article id and count type.
 */
public class DataCountsDBManager {

	private static final String WHERE_ID_TYPE = "articleid = ? and type = ?";

	private static DataCountsDBManager manager;

	public synchronized static DataCountsDBManager getInstance() {
		if (manager == null) {
			manager = new DataCountsDBManager();
		}
		return manager;
	}

	/**
	 * Stores each count, replacing the row of the same article id and type.
	 */
	public void saveDataCountsToDB(ArrayList<DataCount> dataCounts) {
		if (dataCounts == null) {
			return;
		}
		for (DataCount dataCount : dataCounts) {
			saveDataCount(dataCount);
		}
	}

	/**
	 * Stores one count, replacing the row of the same article id and type.
	 */
	public synchronized void saveDataCount(DataCount dataCount) {
		if (dataCount == null || dataCount.getArticleid() == null || dataCount.getType() == null) {
			return;
		}
		if (getDataCount(dataCount.getArticleid(), dataCount.getType()) == null) {
			dataCount.save();
		} else {
			ContentValues values = new ContentValues();
			values.put("num", dataCount.getNum());
			DataSupport.updateAll(DataCount.class, values, WHERE_ID_TYPE,
					dataCount.getArticleid(), dataCount.getType());
		}
	}

	/**
	 * The stored count of an article and type, or null.
	 */
	public synchronized DataCount getDataCount(String articleId, String type) {
		if (articleId == null || type == null) {
			return null;
		}
		List<DataCount> list = DataSupport.where(WHERE_ID_TYPE, articleId, type).find(
				DataCount.class);
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
