/*
 * Listener that receives the questions related to a question title.
 */
package com.zendarex.activity.ui.ask;

import com.zendarex.entry.AskListQuestion;

import java.util.ArrayList;

public interface FetchRelativeQuestionImpl {
  public void onFetchRelativeQuestion(ArrayList<AskListQuestion> questions);
}
