/*
 * Stand-in for the LitePal ORM library: the table of one model class, read from its fields
 * by reflection. Columns come from the non-static, non-transient fields of simple types
 * (String, int, long, boolean, float, double and their boxed forms), declared in the class and
 * its superclasses below DataSupport. An integral field named "id" is the id column itself;
 * otherwise the id is kept in DataSupport.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelTable {

	static final String ID_COLUMN = "id";

	private static final Map<Class<?>, ModelTable> sTables = new ConcurrentHashMap<Class<?>, ModelTable>();

	private final Class<?> modelClass;
	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();
	/** The model's own id field, or null when the id lives in DataSupport. */
	private Field idField;

	public static ModelTable of(Class<?> modelClass) {
		ModelTable table = sTables.get(modelClass);
		if (table == null) {
			table = new ModelTable(modelClass);
			sTables.put(modelClass, table);
		}
		return table;
	}

	private ModelTable(Class<?> modelClass) {
		this.modelClass = modelClass;
		this.tableName = modelClass.getSimpleName().toLowerCase();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
				c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| field.isSynthetic() || sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				if (ID_COLUMN.equalsIgnoreCase(field.getName())) {
					if (!isIntegral(field.getType())) {
						throw new IllegalStateException("LitePal: " + modelClass.getName()
								+ "." + field.getName() + " clashes with the id column");
					}
					if (idField == null) {
						idField = field;
					}
					continue;
				}
				if (!hasColumn(field.getName())) {
					columns.add(field);
				}
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	public String getCreateSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns) {
			sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
		}
		return sql.append(')').toString();
	}

	ContentValues toValues(Object model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns) {
				Object value = field.get(model);
				String name = field.getName();
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Float) {
					values.put(name, (Float) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	long getId(DataSupport model) {
		if (idField == null) {
			return model.baseObjId;
		}
		try {
			return ((Number) idField.get(model)).longValue();
		} catch (Exception e) {
			return 0;
		}
	}

	void setId(DataSupport model, long id) {
		model.baseObjId = id;
		if (idField != null) {
			try {
				Class<?> type = idField.getType();
				if (type == int.class || type == Integer.class) {
					idField.set(model, (int) id);
				} else {
					idField.set(model, id);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Builds a model from the cursor's current row. Columns the cursor lacks or holds as NULL
	 * leave the field at its default.
	 */
	@SuppressWarnings("unchecked")
	<T> T fromCursor(Cursor cursor) {
		try {
			Constructor<?> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = (T) constructor.newInstance();
			for (Field field : columns) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(model, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				} else if (type == float.class || type == Float.class) {
					field.set(model, cursor.getFloat(index));
				} else if (type == double.class || type == Double.class) {
					field.set(model, cursor.getDouble(index));
				}
			}
			if (model instanceof DataSupport) {
				setId((DataSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
			}
			return model;
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("LitePal: " + modelClass.getName()
					+ " needs a constructor without arguments", e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean hasColumn(String name) {
		for (Field field : columns) {
			if (field.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isIntegral(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/**
	 * Only String, int, long, boolean, float and double fields (and their boxed forms) get a
	 * column here, and a field of any other type is skipped. LitePal itself also stores
	 * java.util.Date fields.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (isIntegral(type) || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}
}
