package com.zendarex.entry.result;

import com.zendarex.entry.AskAllField;
import com.zendarex.entry.BaseResult;

/**
 * The answer of ask/getasktypeanddomain: the question domains and types.
 */
public class AskFieldResult extends BaseResult<AskAllField> {
}
