package com.zendarex.entry;

/**
 * The answer of a topic or audio list: result plus a TopicObject as data.
 */
public class TopicResult extends BaseResult<TopicObject> {
}
