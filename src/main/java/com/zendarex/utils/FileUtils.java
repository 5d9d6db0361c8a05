package com.zendarex.utils;

import com.zendarex.base.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's cache files: one serialized object per file, under the app's own files directory
 * ("data/<dir>/<key>").
 */
public class FileUtils {

	private static final String ROOT = "data";

	/** The directory for dir, created when missing. */
	public static String getDirUrl(String dir) {
		File file = new File(new File(App.getInstance().getFilesDir(), ROOT), dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/** The file for key inside the directory for dir. */
	public static String getFileUrl(String dir, String key) {
		return new File(getDirUrl(dir), key).getAbsolutePath();
	}

	/** The file for key among the channel lists. */
	public static String getChannelFileUrl(String key) {
		return getFileUrl("channel", key);
	}

	public static String getSubscribeFilePath() {
		return getFileUrl("subscribe", "subscribe_list");
	}

	public static String getInputHistoryFilePath() {
		return getFileUrl("input_history", "input_history");
	}

	public static String getLifeServiceFilePath() {
		return getFileUrl("life_service", "life_service");
	}

	public static String getJinZhengTabFilePath() {
		return getFileUrl("jinzheng_tab", "jinzheng_tab");
	}

	public static String getAskFieldFilePath() {
		return getFileUrl("ask_field", "ask_field");
	}

	public static String getCountryFilePath() {
		return getFileUrl("ask_country", "ask_country");
	}

	public static String getAskDetailFilePath(String askId) {
		return getFileUrl("ask_detail", askId);
	}

	public static String getAskCommentFilePath(String askId) {
		return getFileUrl("ask_comment", askId);
	}

	public static String getAskRelatedFilePath(String askId) {
		return getFileUrl("ask_related", askId);
	}

	public static String getInstitutionAboutFilePath(String id) {
		return getFileUrl("institution_about", id);
	}

	/** One file per institution type (13 or 14). */
	public static String getInstitutionParentFilePath(int type) {
		return getFileUrl("institution_parent", String.valueOf(type));
	}

	/** One file per institution type and parent id. */
	public static String getInstitutionChildFilePath(int type, String id) {
		return getFileUrl("institution_child_" + type, id);
	}

	/** Writes obj (which may be null) to path, replacing the file. */
	public static synchronized void serializeObject(String path, Object obj) {
		ObjectOutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.flush();
		} catch (Exception e) {
			MLog.printStackTrace(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The object stored at path, or null when there is no file or it cannot be read. */
	public static synchronized Object unserializeObject(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			return in.readObject();
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static synchronized void delFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** Deletes a file, or everything inside a directory (the directory itself stays). */
	public static synchronized void delAllFiles(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteTree(child);
				}
			}
		} else if (file.isFile()) {
			file.delete();
		}
	}

	private static void deleteTree(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteTree(child);
				}
			}
		}
		file.delete();
	}
}
