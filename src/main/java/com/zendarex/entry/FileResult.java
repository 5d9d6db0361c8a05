package com.zendarex.entry;

import java.io.Serializable;

/**
 * The "result" of the image upload (uploadimg.php): data.file_url.
 */
public class FileResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * The uploaded file.
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private String file_url;

		public String getFile_url() {
			return file_url;
		}
	}
}
