package com.zendarex.entry;

/**
 * The answer of content/getpushdetail. Nothing in the code reads its data.
 */
public class PushDetailResult extends BaseResult<Object> {
}
