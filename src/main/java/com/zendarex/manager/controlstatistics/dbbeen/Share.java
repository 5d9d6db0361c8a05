package com.zendarex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * One share statistics record (LitePal table "share"), as StatisticUtils.setShareDb(share_id,
 * title, identifier, state, endtime) records it. ShareManager later sets state to the share's
 * result on the row whose endtime is the share's start time.
 */
public class Share extends DataSupport {

	/** The row id, set by LitePal. */
	private long id;
	/** The id of the shared item. */
	private String share_id;
	private String title;
	/** The platform, e.g. "TENCENT.WX". */
	private String identifier;
	private String state;
	/** Milliseconds since 1970, as text; the key ShareManager updates the row by. */
	private String endtime;

	public String getShare_id() {
		return share_id;
	}

	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public long getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Share{share_id=" + share_id + ", title=" + title + ", identifier=" + identifier
				+ ", state=" + state + ", endtime=" + endtime + "}";
	}
}
