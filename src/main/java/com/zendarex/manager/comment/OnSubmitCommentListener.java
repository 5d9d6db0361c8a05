package com.zendarex.manager.comment;

import com.zendarex.entry.Result;

/**
 * Told when a comment or a reply has been posted, with what was posted.
 */
public interface OnSubmitCommentListener {

	void onSubmitCommentSuccess(Result result, String articleid, String commentid,
			String repcommentid, String content, String replyuserid, String replyuserName,
			String categoryid, String articleType, String floor);
}
