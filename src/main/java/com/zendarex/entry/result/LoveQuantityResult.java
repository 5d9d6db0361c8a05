package com.zendarex.entry.result;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.LoveQuantity;

/**
 * The answer of the user's help list (userinfo/api/v2/help).
 */
public class LoveQuantityResult extends BaseResult<LoveQuantity> {
}
