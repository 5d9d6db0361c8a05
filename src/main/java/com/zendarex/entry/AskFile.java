package com.zendarex.entry;

import java.io.Serializable;

/**
 * The answer of the old ask attachment upload (appcms ask/questions/addFile).
 */
public class AskFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attachment;
	private String fileName;
	private String fileType;

	public String getAttachment() {
		return attachment;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}
}
