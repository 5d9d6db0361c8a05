package com.zendarex.entry.result;

import com.zendarex.entry.AskAreaOrLeader;
import com.zendarex.entry.BaseResult;

import java.util.ArrayList;

/**
 * The answer of ask/areasearch and ask/getleaderbygid: areas (has_child "1") and leaders.
 */
public class AskAreaOrLeaderResult extends BaseResult<ArrayList<AskAreaOrLeader>> {
}
