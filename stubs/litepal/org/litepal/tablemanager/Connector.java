/*
 * Stand-in for the LitePal ORM library: opens the app's SQLite database, named and listed in
 * assets/litepal.xml, and makes a table for each mapped model class.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.crud.ModelTable;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Connector {

	private static final String CONFIG_FILE = "litepal.xml";

	private static Context sHelperContext;
	private static SQLiteOpenHelper sHelper;
	/** Tables already made in the current database. */
	private static final Set<String> sTables = new HashSet<String>();

	/**
	 * The writable database. It is created, or upgraded when litepal.xml's version rises, with a
	 * table for every class in the file's list.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (context == null) {
			throw new IllegalStateException("LitePal: no application context yet");
		}
		if (sHelper == null || sHelperContext != context) {
			// A new application (a new process or test) opens its own database.
			sHelperContext = context;
			sTables.clear();
			sHelper = new Helper(context, readConfig(context));
		}
		return sHelper.getWritableDatabase();
	}

	/**
	 * Makes the table of a model class that the list does not name, on its first use.
	 */
	public static void ensureTable(SQLiteDatabase db, ModelTable table) {
		synchronized (Connector.class) {
			if (sTables.contains(table.getTableName())) {
				return;
			}
		}
		// Run outside the lock: the statement may wait for another thread's transaction.
		db.execSQL(table.getCreateSql());
		synchronized (Connector.class) {
			sTables.add(table.getTableName());
		}
	}

	private static Config readConfig(Context context) {
		Config config = new Config();
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
					event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("dbname".equals(tag)) {
					config.dbName = parser.getAttributeValue(null, "value");
				} else if ("version".equals(tag)) {
					config.version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
				} else if ("mapping".equals(tag)) {
					config.classNames.add(parser.getAttributeValue(null, "class").trim());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("LitePal: cannot read assets/" + CONFIG_FILE, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
		return config;
	}

	private static class Config {
		String dbName = "litepal";
		int version = 1;
		List<String> classNames = new ArrayList<String>();
	}

	private static class Helper extends SQLiteOpenHelper {
		private final Config config;

		Helper(Context context, Config config) {
			super(context, config.dbName.endsWith(".db") ? config.dbName : config.dbName + ".db",
					null, config.version);
			this.config = config;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tables of newly listed classes are added; existing tables keep their rows.
			createTables(db);
		}

		private void createTables(SQLiteDatabase db) {
			for (String className : config.classNames) {
				Class<?> modelClass;
				try {
					modelClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException("LitePal: " + CONFIG_FILE + " lists "
							+ className + ", which is not on the class path", e);
				}
				ModelTable table = ModelTable.of(modelClass);
				db.execSQL(table.getCreateSql());
				sTables.add(table.getTableName());
			}
		}
	}
}
