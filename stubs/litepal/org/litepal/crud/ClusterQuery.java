/*
 * Stand-in for the LitePal ORM library: a query built by DataSupport.where(...), run by find.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	/**
	 * The rows of the model's table that meet the conditions, in id order.
	 */
	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, DataSupport.whereClause(conditions),
				DataSupport.whereArgs(conditions));
	}
}
