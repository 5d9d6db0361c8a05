package com.zendarex.manager.comment;

import com.zendarex.entry.MyComment;
import com.zendarex.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own comments (comment/list, first page), kept in memory and serialized to a file,
 * like SubscribeManager keeps the subscriptions.
 */
public class MyCommentManager {

	private static final String DIR = "my_comment";
	private static final String KEY = "my_comment_list";

	private static MyCommentManager manager;

	private ArrayList<MyComment> myComments;

	@SuppressWarnings("unchecked")
	private MyCommentManager() {
		myComments = (ArrayList<MyComment>) FileUtils.unserializeObject(getPath());
		if (myComments == null) {
			myComments = new ArrayList<MyComment>();
		}
	}

	public synchronized static MyCommentManager getInstance() {
		if (manager == null) {
			manager = new MyCommentManager();
		}
		return manager;
	}

	/**
	 * Replaces the kept comments and writes them to the file. null empties the list.
	 */
	public synchronized void init(List<MyComment> comments) {
		myComments = comments == null ? new ArrayList<MyComment>()
				: new ArrayList<MyComment>(comments);
		FileUtils.serializeObject(getPath(), myComments);
	}

	private static String getPath() {
		return FileUtils.getFileUrl(DIR, KEY);
	}
}
