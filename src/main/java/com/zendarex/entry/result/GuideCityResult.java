package com.zendarex.entry.result;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.GuideCityData;

/**
 * The answer of gov/recommendcity (and assets/recommend_city.json): the located city and the
 * recommended ones.
 */
public class GuideCityResult extends BaseResult<GuideCityData> {
}
