package com.zendarex.entry;

import java.util.ArrayList;

/**
 * POST /v2/views/recommendhelp: recommended help items.
 */
public class LoveRecommendResult extends BaseResult<ArrayList<GroupData>> {
}
