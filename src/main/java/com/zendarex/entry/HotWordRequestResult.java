package com.zendarex.entry;

import java.util.ArrayList;

/**
 * POST /v2/search/hotword: the hot search words.
 */
public class HotWordRequestResult extends BaseResult<ArrayList<String>> {
}
