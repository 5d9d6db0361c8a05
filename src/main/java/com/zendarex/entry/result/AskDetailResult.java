package com.zendarex.entry.result;

import com.zendarex.entry.AskDetailData;
import com.zendarex.entry.BaseResult;

/**
 * The answer of ask/detail: one question with its replies.
 */
public class AskDetailResult extends BaseResult<AskDetailData> {
}
