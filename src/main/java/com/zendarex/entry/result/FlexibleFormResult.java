package com.zendarex.entry.result;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.FlexibleFormItem;

import java.util.ArrayList;

/**
 * The answer of menu/examen: the items of a survey form.
 */
public class FlexibleFormResult extends BaseResult<ArrayList<FlexibleFormItem>> {
}
