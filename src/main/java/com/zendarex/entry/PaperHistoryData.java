package com.zendarex.entry;

import java.util.ArrayList;

/**
 * The answer of paper/prepaper: result plus the list of past issues, newest first.
 */
public class PaperHistoryData extends BaseResult<ArrayList<PaperHistory>> {
}
