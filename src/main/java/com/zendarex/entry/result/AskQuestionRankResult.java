package com.zendarex.entry.result;

import com.zendarex.entry.BaseResult;

/**
 * The answer of ask/governmentsort?gid=: one department's questions and rank. Nothing in the
 * code reads its data.
 */
public class AskQuestionRankResult extends BaseResult<Object> {
}
