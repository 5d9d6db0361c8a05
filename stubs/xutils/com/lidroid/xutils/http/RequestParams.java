/*
 * Stand-in for the xUtils HTTP library: the parameters of a request. The app sends none (its
 * only call passes null), so it carries nothing.
 */
package com.lidroid.xutils.http;

public class RequestParams {
}
