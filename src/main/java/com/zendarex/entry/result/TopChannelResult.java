package com.zendarex.entry.result;

import com.zendarex.entry.BaseResult;
import com.zendarex.entry.TopChannel;

import java.util.List;

/**
 * The invitation code answer: the channels it unlocks; result.msg is shown to the user.
 */
public class TopChannelResult extends BaseResult<List<TopChannel>> {
}
