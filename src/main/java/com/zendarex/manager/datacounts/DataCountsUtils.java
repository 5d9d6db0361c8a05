package com.zendarex.manager.datacounts;

import com.zendarex.entry.DataCount;
import com.zendarex.utils.CheckUtils;

/**
 * Counts per article (likes, comments, subscribers, live status, participants), kept in the
 * DataCount table: the counts the server sends (views/counts) and the ones raised on this device.
 * The screens show the larger of such a count and the one in their own data.
 */
public class DataCountsUtils {

	/** Values of a TYPE_LIVE count: the live status codes of the lists (GroupData.status_live). */
	private static final int LIVE_PREVIEW = 1;
	private static final int LIVE_LIVING = 2;
	private static final int LIVE_END = 3;

	private static DataCountsUtils utils;

	public synchronized static DataCountsUtils getInstance() {
		if (utils == null) {
			utils = new DataCountsUtils();
		}
		return utils;
	}

	/**
	 * Raises a count by delta, starting from the larger of the stored count and baseNum (the
	 * count the screen shows; "" or a non-number counts as 0).
	 */
	public synchronized void addCount(String id, String baseNum, String type, int delta) {
		int base = 0;
		if (CheckUtils.isNoEmptyStr(baseNum)) {
			try {
				base = Integer.parseInt(baseNum.trim());
			} catch (NumberFormatException e) {
				base = 0;
			}
		}
		updateCount(id, type, Math.max(getCount(id, type), base) + delta);
	}

	/**
	 * Sets a count.
	 */
	public synchronized void updateCount(String id, String type, int count) {
		if (CheckUtils.isEmptyStr(id)) {
			return;
		}
		DataCount dataCount = new DataCount();
		dataCount.setArticleid(id);
		dataCount.setType(type);
		dataCount.setNum(count);
		DataCountsDBManager.getInstance().saveDataCount(dataCount);
	}

	public int getCommentCount(String id) {
		return getCount(id, DataCount.TYPE_COMMENT);
	}

	/** The institution's subscriber count. */
	public int getSubscribeCount(String id) {
		return getCount(id, DataCount.TYPE_GOV);
	}

	/** The live room's participant count. */
	public int getJoinCount(String id) {
		return getCount(id, DataCount.TYPE_JOIN);
	}

	/**
	 * The stored live status of a room as text, "" when none is stored.
	 */
	public String getLiveStringStatus(String articleId) {
		DataCount dataCount = DataCountsDBManager.getInstance().getDataCount(articleId,
				DataCount.TYPE_LIVE);
		return dataCount == null ? "" : getLiveStringStatus(dataCount.getNum());
	}

	/**
	 * The text of a live status code: 1 preview, 2 live, 3 ended; "" for any other code.
	 */
	public String getLiveStringStatus(int num) {
		switch (num) {
		case LIVE_PREVIEW:
			return "预告";
		case LIVE_LIVING:
			return "直播中";
		case LIVE_END:
			return "直播结束";
		default:
			return "";
		}
	}

	private int getCount(String id, String type) {
		DataCount dataCount = DataCountsDBManager.getInstance().getDataCount(id, type);
		return dataCount == null ? 0 : dataCount.getNum();
	}
}
