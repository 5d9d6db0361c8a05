package com.zendarex.entry;

import java.io.Serializable;

/**
 * The extra data (addData) handed to the article page next to the detail data. JSManager
 * parses it into this class and writes it back with the flag set, so every field the managers'
 * getJSData puts in must be declared here: praise (the comma list of comment ids liked on this
 * device) and isPraise (the article itself is liked).
 */
public class JSData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String praise;
	private boolean isPraise;
	private boolean isFromInstitutionDetail;

	public void setFromInstitutionDetail(boolean isFromInstitutionDetail) {
		this.isFromInstitutionDetail = isFromInstitutionDetail;
	}
}
