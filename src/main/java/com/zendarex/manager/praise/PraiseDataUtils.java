package com.zendarex.manager.praise;

import com.zendarex.utils.FileUtils;

import java.util.HashMap;

/**
 * Comments liked on this device, with the like count shown after the like, serialized to a file.
 */
public class PraiseDataUtils {

	private static final String DIR = "praise_comment";
	private static final String KEY = "praised_comments";

	private static HashMap<String, String> praised;

	/**
	 * With flag true the comment is recorded as liked with likeNum as its count; with false its
	 * record is removed.
	 */
	public static synchronized void savePraiseCommentId(String commentId, boolean flag,
			String likeNum) {
		if (commentId == null || commentId.length() == 0) {
			return;
		}
		HashMap<String, String> map = getPraised();
		if (flag) {
			map.put(commentId, likeNum);
		} else {
			map.remove(commentId);
		}
		FileUtils.serializeObject(getPath(), map);
	}

	/**
	 * The like count recorded with a comment this device liked, or null when it has not liked it.
	 */
	public static synchronized String getPraiseCommentNum(String commentId) {
		if (commentId == null || commentId.length() == 0) {
			return null;
		}
		return getPraised().get(commentId);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> getPraised() {
		if (praised == null) {
			Object stored = FileUtils.unserializeObject(getPath());
			praised = stored instanceof HashMap ? (HashMap<String, String>) stored
					: new HashMap<String, String>();
		}
		return praised;
	}

	private static String getPath() {
		return FileUtils.getFileUrl(DIR, KEY);
	}
}
