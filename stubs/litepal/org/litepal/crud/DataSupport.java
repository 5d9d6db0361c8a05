/*
 * Stand-in for the LitePal ORM library: the base class of the stored models, with the saving,
 * finding, updating and deleting calls the app makes. Conditions come as LitePal writes them:
 * the first string is the WHERE clause with "?" places, the others are its values, which are
 * bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

	/** Row id once saved or loaded; 0 before that. */
	long baseObjId;

	/**
	 * Stores this model: an update of its row when it has one, otherwise a new row whose id it
	 * takes.
	 */
	public boolean save() {
		ModelTable table = ModelTable.of(getClass());
		SQLiteDatabase db = database(table);
		ContentValues values = table.toValues(this);
		long id = table.getId(this);
		if (id > 0 && db.update(table.getTableName(), values, ModelTable.ID_COLUMN + " = ?",
				new String[] { String.valueOf(id) }) > 0) {
			return true;
		}
		// No row yet, or its row was deleted since it was loaded: a new row.
		long newId = db.insert(table.getTableName(), null, values);
		if (newId == -1) {
			return false;
		}
		table.setId(this, newId);
		return true;
	}

	/**
	 * Saves every model of the collection in one transaction.
	 */
	public static <T extends DataSupport> void saveAll(Collection<T> collection) {
		if (collection == null || collection.isEmpty()) {
			return;
		}
		SQLiteDatabase db = database(ModelTable.of(collection.iterator().next().getClass()));
		db.beginTransaction();
		try {
			for (T model : collection) {
				model.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * All rows in id order, or only those with the given ids.
	 */
	public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
		if (ids == null || ids.length == 0) {
			return query(modelClass, null, null);
		}
		StringBuilder where = new StringBuilder(ModelTable.ID_COLUMN).append(" in (");
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? "?" : ", ?");
			args[i] = String.valueOf(ids[i]);
		}
		where.append(')');
		return query(modelClass, where.toString(), args);
	}

	/**
	 * The row with the lowest id, or null when the table is empty. The models here have no
	 * associations, so isEager changes nothing.
	 */
	public static <T> T findFirst(Class<T> modelClass, boolean isEager) {
		ModelTable table = ModelTable.of(modelClass);
		Cursor cursor = database(table).query(table.getTableName(), null, null, null, null, null,
				ModelTable.ID_COLUMN, "1");
		try {
			return cursor.moveToFirst() ? table.<T> fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Deletes the rows that meet the conditions, or all rows when none are given.
	 */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		ModelTable table = ModelTable.of(modelClass);
		return database(table).delete(table.getTableName(), whereClause(conditions),
				whereArgs(conditions));
	}

	/**
	 * Sets the given columns on the rows that meet the conditions, or on all rows when none are
	 * given.
	 */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		ModelTable table = ModelTable.of(modelClass);
		return database(table).update(table.getTableName(), values, whereClause(conditions),
				whereArgs(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
		ModelTable table = ModelTable.of(modelClass);
		Cursor cursor = database(table).query(table.getTableName(), null, where, args, null, null,
				ModelTable.ID_COLUMN);
		List<T> models = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				models.add(table.<T> fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return models;
	}

	static String whereClause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	static String[] whereArgs(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null
				: Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static SQLiteDatabase database(ModelTable table) {
		SQLiteDatabase db = Connector.getDatabase();
		Connector.ensureTable(db, table);
		return db;
	}
}
