package com.zendarex.entry;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A count of an article from POST /v2/views/counts: its type and number. Kept in LitePal per
 * article and type. For TYPE_LIVE the number is the live status (1 preview, 2 live, 3 ended).
 */
public class DataCount extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TYPE_LIKE = "like";
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_JOIN = "join";
	public static final String TYPE_LIVE = "live";
	public static final String TYPE_GOV = "gov";

	private String articleid;
	private String type;
	private int num;

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
