/*
 * Listener for the domain list and the type list, one callback for each.
 */
package com.zendarex.activity.ui.ask;

import com.zendarex.entry.AskField;

import java.util.ArrayList;

public interface FetchFieldAndTypeImpl {
  public void onFetchField(ArrayList<AskField> fields);
  public void onFetchType(ArrayList<AskField> types);
}
