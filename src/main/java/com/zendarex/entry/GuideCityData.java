package com.zendarex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "data" of /v2/gov/recommendcity: the located city and the recommended ones.
 * theSame is set when the located city is one of the recommended.
 */
public class GuideCityData implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocationCityBean location;
	private ArrayList<RecommendCityBean> recommends;
	private boolean theSame;

	public LocationCityBean getLocation() {
		return location;
	}

	public ArrayList<RecommendCityBean> getRecommends() {
		return recommends;
	}

	public boolean isTheSame() {
		return theSame;
	}

	public void setTheSame(boolean theSame) {
		this.theSame = theSame;
	}
}
