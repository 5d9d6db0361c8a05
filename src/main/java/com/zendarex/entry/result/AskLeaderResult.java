package com.zendarex.entry.result;

import com.zendarex.entry.AskAreaOrLeader;
import com.zendarex.entry.BaseResult;

/**
 * The answer of ask/getleaderbylocation: the leader of the user's area.
 */
public class AskLeaderResult extends BaseResult<AskAreaOrLeader> {
}
