package com.zendarex.activity.fragment;

import android.support.v4.app.Fragment;

import com.zendarex.entry.Org;

/**
 * Base of the pages of a channel pager. It holds the page's channel (its arguments, which the
 * subclasses read into these fields), the refresh flag that keeps a second refresh from starting
 * while one runs, and the institution (Org) of a local channel's list.
 */
public abstract class BaseFragment extends Fragment {

	/** The cache directory and key of the page's data. */
	protected String pDir;
	protected String key;
	protected String itemId;
	protected String eName;
	protected String name;
	protected String categoryid;
	protected String categorytype;
	protected String systype;
	protected String sinceid;
	/** The paper type of a paper page. */
	protected String type;
	/** True while no refresh is running. */
	protected boolean refreshFlag = true;
	protected int pageNo;
	protected Org orgs;

	/** Loads the page's data. */
	public abstract void getData();

	/** Repaints the page in the current day or night mode. */
	public abstract void OnStyleChange();

	/** Called when the pager leaves this page; pages override it to pause what they play. */
	public void onFragmentChange() {
	}

	/** Whether the list may load more at its end; a list that can't only refreshes from the top. */
	public boolean isCanRefresh() {
		return true;
	}

	/** The number of plain news items in the page; lists that count them override it. */
	public int getNormalDataCount() {
		return 0;
	}

	public String getpDir() {
		return pDir;
	}

	public String getKey() {
		return key;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategorytype() {
		return categorytype;
	}

	public String getSystype() {
		return systype;
	}

	public String getSinceid() {
		return sinceid;
	}

	public String getType() {
		return type;
	}

	public boolean isRefreshFlag() {
		return refreshFlag;
	}

	public void setRefreshFlag(boolean refreshFlag) {
		this.refreshFlag = refreshFlag;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/** The institution of a local channel's list, or null. */
	public Org getOrgs() {
		return orgs;
	}

	public void setOrgs(Org orgs) {
		this.orgs = orgs;
	}
}
