package com.zendarex.activity.ui.ask;

import com.zendarex.entry.AskAreaOrLeader;

import java.util.ArrayList;

/**
 * Receives the areas FetchAreaOrLeaderPresenter loads; onFetchAllCitys may receive null.
 */
public interface FetchAreaImpl {
	public void onFetchAllProvinces(ArrayList<AskAreaOrLeader> provinces);

	public void onFetchAllCitys(ArrayList<AskAreaOrLeader> citys);
}
