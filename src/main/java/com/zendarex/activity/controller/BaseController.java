package com.zendarex.activity.controller;

import java.util.Map;

/**
 * Base of the paper screen's controllers: each one loads its part (from file, from the server,
 * a download) and shows it. getData() starts a load with the controller's own state;
 * getData(Map) starts one with the caller's parameters.
 */
public abstract class BaseController {

	public abstract void getData();

	public abstract void getData(Map<String, Object> params);
}
