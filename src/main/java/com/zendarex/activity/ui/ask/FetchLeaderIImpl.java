/*
 * Listener for leader results: a filtered list, or one located entry with its place names.
 */
package com.zendarex.activity.ui.ask;

import com.zendarex.entry.AskAreaOrLeader;

import java.util.ArrayList;

public interface FetchLeaderIImpl {
  public void onFetchLeaders(ArrayList<AskAreaOrLeader> leaders);
  public void onFetchLeadersByLocation(String province, String city, AskAreaOrLeader leaders);
}
