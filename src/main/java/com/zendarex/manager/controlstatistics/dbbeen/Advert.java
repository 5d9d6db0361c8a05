package com.zendarex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * One advert statistics record (LitePal table "advert"): a view or a click of an advert, as
 * StatisticUtils.setAdvertDb(type, ad_id, ad_name, time, action, count) records it.
 */
public class Advert extends DataSupport {

	/** The row id, set by LitePal. */
	private long id;
	/** The kind of record, e.g. "AD". */
	private String type;
	private String ad_id;
	private String ad_name;
	/** Milliseconds since 1970, as text. */
	private String time;
	/** "VIEW" or "CLICK". */
	private String action;
	private String count;
	/** The channel the advert was shown in, when it was shown in a channel. */
	private String category_id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public long getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Advert{" + type + ", ad_id=" + ad_id + ", ad_name=" + ad_name + ", time=" + time
				+ ", action=" + action + ", count=" + count + ", category_id=" + category_id + "}";
	}
}
