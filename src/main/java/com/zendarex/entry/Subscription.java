package com.zendarex.entry;

import java.io.Serializable;

/**
 * One institution subscription, as kept in the local list and synced with sub/sync. is_del is
 * "0" for subscribed and "1" for removed; time is the change time in ms; offLine marks a change
 * made without network that still has to be sent.
 */
public class Subscription implements Serializable {

	private String org_id;
	private String org_name;
	private String org_logo;
	private String org_wap_url;
	private String org_likes;
	private String is_del;
	private String time;
	private boolean offLine;

	/**
	 * A new subscription of the given institution, stamped now, with is_del "0" (subscribe).
	 */
	public Subscription(String org_id, String org_name, String org_logo, String org_wap_url,
			String org_likes) {
		this.org_id = org_id;
		this.org_name = org_name;
		this.org_logo = org_logo;
		this.org_wap_url = org_wap_url;
		this.org_likes = org_likes;
		this.is_del = "0";
		this.time = String.valueOf(System.currentTimeMillis());
	}

	public Subscription(Institution2 institution) {
		this(institution.getId(), institution.getName(), institution.getLogo(),
				institution.getWap_url(), institution.getLikes());
	}

	public String getOrg_id() {
		return org_id;
	}

	public String getOrg_name() {
		return org_name;
	}

	public String getOrg_logo() {
		return org_logo;
	}

	public String getOrg_wap_url() {
		return org_wap_url;
	}

	public String getOrg_likes() {
		return org_likes;
	}

	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public String getTime() {
		return time;
	}

	public boolean isOffLine() {
		return offLine;
	}

	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}
}
