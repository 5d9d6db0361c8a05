package com.zendarex.entry.result;

import com.zendarex.entry.BaseResult;

/**
 * The answer of ask/governmentsort: the departments ranked by reply speed and question count.
 * Nothing in the code reads its data.
 */
public class AskRankResult extends BaseResult<Object> {
}
