package com.zendarex.entry.result;

import com.zendarex.entry.AskListQuestion;
import com.zendarex.entry.BaseResult;

import java.util.ArrayList;

/**
 * The answer of ask/related: questions related to a title.
 */
public class AskRelativeQuestionResult extends BaseResult<ArrayList<AskListQuestion>> {
}
