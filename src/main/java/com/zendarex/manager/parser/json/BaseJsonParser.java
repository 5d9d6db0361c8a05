package com.zendarex.manager.parser.json;

/**
 * Turns a server answer into the entity a manager asks for (BaseManager.getWebObj). A parser
 * gives null when the answer cannot be read.
 */
public abstract class BaseJsonParser {

	public abstract Object getObject(String response);
}
