package com.zendarex.entry.result;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.CommentData;

/**
 * A comment list answer (comments/hotcomments, comments/lastestcomments).
 */
public class CommentResult extends BaseResult<CommentData> {
}
