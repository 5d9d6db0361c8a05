/*
 * Stores Java-serialized objects in files named dir/name.dat. A file holds one object
 * (MODE_OBJECT), objects appended one at a time (MODE_OBJECT_APPEND), or a list's elements
 * appended (MODE_OBJECT_LIST_APPEND). Paths come from getFilePath, which rejects blank or "null"
 * names via isEmptyStr. Appending keeps the file a single serialization stream. readObject in
 * MODE_OBJECT_APPEND collects every object into an ArrayList, while the other two modes return
 * only the first object. Failures are printed and surface as false or null.
 */
package com.zendarex.utils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述：持久化工具类<br>
 * 功能详细描述：1，支持文件全部路径，文件读写，文件删除 .<br>
 * 把持久化过程分2步：1，得到File文件，2，通过流读写文件.<br>
 */
public class SerializableUtils {

	/**
	 * 文件的后缀名.dat
	 */
	private static final String FILE_SUFFIX = ".dat";
	/**
	 * Mode values for writeObject and readObject. Any other value makes writeObject write no
	 * object yet return true, and makes readObject return null.
	 */
	public static final int MODE_OBJECT = 1;
	public static final int MODE_OBJECT_APPEND = 2;
	public static final int MODE_OBJECT_LIST_APPEND = 3;

	/**
	 * 添加记录 <br>
	 * 功能:序列化对象进行追加记录 1,判断文件是否存在 2,创建文件 3,序列化对象<br>
	 * 
	 * @param dirPath
	 *            存放位置
	 * @param fileName
	 *            文件名
	 * @param mObject
	 *            序列化对象
	 * @return boolean
	 */
	public static boolean writeObjectAppend(String dirPath, String fileName,
			Object mObject) {
		return writeObject(dirPath, fileName, mObject, null, MODE_OBJECT_APPEND);
	}

	/**
	 * 读取追加序列化对象<br>
	 * 类似读全部集合
	 * 
	 * @param dirPath
	 *            存放位置
	 * @param fileName
	 *            文件名
	 * @return Object
	 */
	@SuppressWarnings("rawtypes")
	public static Object readObjectAppend(String dirPath, String fileName) {
		return readObject(dirPath, fileName, MODE_OBJECT_APPEND);
	}

	/**
	 * 写当个对象或者追加,追加写集合
	 * 
	 * @param dirPath
	 *            存放位置
	 * @param fileName
	 *            文件名
	 * @param mObject
	 *            序列化对象,写入时使用单个对象
	 * @param objectList
	 *            序列化追加的集合
	 * @param mode
	 *            模式:1:写单个对象 2:追加一个对象 3:写一个集合对象追加
	 * @return boolean
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean writeObject(String dirPath, String fileName,
			Object mObject, List objectList, int mode) {
		String filePath = null;
		boolean isExistsData = false;
		boolean isSucceed = false;
		FileOutputStream fo = null;
		if (!isEmptyStr(dirPath) && !isEmptyStr(fileName)) {
			filePath = getFilePath(dirPath, fileName, FILE_SUFFIX);
			if (!isEmptyStr(filePath)) {
				try {
					File dirFile = new File(dirPath);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					File mFile = new File(filePath);
					if (!mFile.exists()) {
						mFile.createNewFile();
					} else if (mFile.length() > 0) {
						isExistsData = true;
					}
					// MODE_OBJECT overwrites the file, while both append modes open it for
					// appending.
					fo = new FileOutputStream(filePath,
							mode==MODE_OBJECT?false:true);
					ObjectOutputStream os = new ObjectOutputStream(fo);
					// The new ObjectOutputStream has already written its 4-byte stream header. On
					// a non-empty file that header is cut off again, so the new objects continue
					// the existing stream and one ObjectInputStream can read the whole file.
					if (isExistsData && mode != MODE_OBJECT) {
						// 把流的位置移到倒数第4位的后面一位。
						long pos = fo.getChannel().position() - 4;
						fo.getChannel().truncate(pos);
					}

					if (mode == MODE_OBJECT || mode == MODE_OBJECT_APPEND) {
						os.writeObject(mObject);
					} else if (mode == MODE_OBJECT_LIST_APPEND && objectList != null) {
						// Each element is written as its own object rather than the list itself,
						// so MODE_OBJECT_APPEND reads them back as separate entries.
						for (Object object : objectList) {
							os.writeObject(object);
						}
					}
					// Closing flushes the objects before success is recorded. closeQuietly covers
					// the path where an exception skipped this close.
					os.close();

					if (MLog.DEBUG) {
						MLog.v("dirPath:: " + dirPath);
						MLog.v("fileName::" + fileName);
						MLog.v("filePath::" + filePath);
						MLog.v("mObject::" + mObject);
					}
					isSucceed = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(fo);
				}
			}
		}
		return isSucceed;
	}

	/**
	 * 读取序列化对象:读单个对象,或按追加方式读集合,或者集合序列化的读取 1:返回单个对象 2追加集合对象.3:返回集合对象
	 * 
	 * @param dirPath
	 *            存放位置
	 * @param fileName
	 *            文件名
	 * @param mode
	 *            模式:1:返回单个对象,或集合单个对象 2追加集合对象,3:集合序列化对象
	 * @return Object
	 */
	@SuppressWarnings("rawtypes")
	public static Object readObject(String dirPath, String fileName, int mode) {
		// A null or blank dirPath or fileName makes getFilePath return null, so this method
		// returns null.
		String filePath = getFilePath(dirPath, fileName, FILE_SUFFIX);
		if (filePath != null && !isEmptyStr(filePath)) {
			FileInputStream fin = null;
			try {
				MLog.i("读::" + filePath);
				File mFile = new File(filePath);
				if (mFile.exists()) {
					fin = new FileInputStream(mFile);
					ObjectInputStream in = new ObjectInputStream(fin);
					Object mObject;
					if (mode == MODE_OBJECT_APPEND) {
						// Reads objects until the file stream reports no bytes left, keeping them
						// in the order they were written.
						mObject = new ArrayList();
						// 判断流是否读取结束
						while (fin.available() > 0) {
							((ArrayList) mObject).add(in.readObject());
						}
						in.close();
						return mObject;
					} else if (mode == MODE_OBJECT || mode == MODE_OBJECT_LIST_APPEND) {
						// Returns only the first object in the file, which for a file built by
						// appends is the earliest one.
						mObject = in.readObject();
						in.close();
						return mObject;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fin);
			}
		}
		return null;
	}

	/**
	 * 得到持久化文件的全部路径.
	 * 
	 * @param dir
	 *            目录
	 * @param name
	 *            文件名
	 * @param suffix
	 *            后缀
	 * @return String 全部路径
	 */
	public static String getFilePath(String dir, String name, String suffix) {
		String filePath = null;
		if (!isEmptyStr(dir) && !isEmptyStr(name)) {
			// One trailing slash is dropped, so "dir/" and "dir" both give "dir/cache.dat" for the
			// name "cache".
			if (dir.endsWith("/")) {
				dir = dir.substring(0, dir.length() - 1);
			}
			if (suffix != null) {
				filePath = dir + "/" + name + suffix;
			} else {
				filePath = dir + "/" + name + FILE_SUFFIX;
			}
		}
		return filePath;
	}

	/**
	 * 判断TextUtils是否为空,是否为空格.
	 * 
	 * @param s
	 *            字符串
	 * @return 若是空返回true,反之false
	 */
	public static boolean isEmptyStr(String s) {
		// Null, empty, whitespace-only, "null" and "NULL" all count as empty. For example, "  null
		// " trims to "null" and returns true, while "Null" returns false.
		if (TextUtils.isEmpty(s)) {
			return true;
		}
		s = s.trim();
		if (" ".equals(s) || "".equals(s) || "NULL".equals(s)
				|| "null".equals(s)) {
			return true;
		}
		return false;
	}

	/**
	 * 删除文件.filepath--全部路径
	 * 
	 * @param dir
	 *            目录
	 * @param name
	 *            文件名
	 * @return boolean
	 */
	public static boolean deleteFile(String dir, String name) {
		String filePath = getFilePath(dir, name, FILE_SUFFIX);
		return deleteFile(filePath);
	}

	public static boolean deleteFile(String fullPath) {
		// Returns false only if an exception is thrown. A missing file, or a delete that leaves
		// the file in place, still returns true.
		boolean isOK = true;
		try {
			File dirFile = new File(fullPath);
			if (dirFile.exists()) {
				dirFile.delete();
			}
		} catch (Exception e) {
			isOK = false;
		}

		return isOK;
	}

	/**
	 * Closes a possibly null stream and prints any IOException rather than throwing it, for use in
	 * finally blocks.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
}
