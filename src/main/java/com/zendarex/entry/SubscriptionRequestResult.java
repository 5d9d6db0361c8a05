package com.zendarex.entry;

import java.util.ArrayList;

/**
 * The answer of sub/sync: the user's whole subscription list, which replaces the local one.
 */
public class SubscriptionRequestResult extends BaseResult<ArrayList<Subscription>> {
}
