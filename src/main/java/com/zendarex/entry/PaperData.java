package com.zendarex.entry;

import java.util.ArrayList;

/**
 * The answer of paper/getlist: the pages of one issue.
 */
public class PaperData extends BaseResult<ArrayList<Paper>> {
}
