package com.zendarex.entry;

import java.util.ArrayList;

/**
 * POST /v2/government/recommendnews: groups of recommended items.
 */
public class GovRecommendRequestResult extends BaseResult<ArrayList<ArrayList<HotNews>>> {
}
