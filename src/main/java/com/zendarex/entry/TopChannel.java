package com.zendarex.entry;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A news channel of the home strip (menu/gettaglist, the channel asset), stored with LitePal.
 * visible is the DB column "visible" (1 shown on the strip, 0 in the "more" lists); ordercol is
 * its place, which is also the natural order.
 */
public class TopChannel extends DataSupport implements Serializable, Comparable<TopChannel>,
		Cloneable {

	private String category_id;
	private String name;
	private String alias_name;
	private String english_name;
	private String category_type;
	private String sys_type;
	private String avatar;
	private boolean visible;
	private int ordercol;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias_name() {
		return alias_name;
	}

	public String getEnglish_name() {
		return english_name;
	}

	public String getCategory_type() {
		return category_type;
	}

	public void setCategory_type(String category_type) {
		this.category_type = category_type;
	}

	public String getSys_type() {
		return sys_type;
	}

	public void setSys_type(String sys_type) {
		this.sys_type = sys_type;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getOrdercol() {
		return ordercol;
	}

	public void setOrdercol(int ordercol) {
		this.ordercol = ordercol;
	}

	@Override
	public int compareTo(TopChannel another) {
		return ordercol < another.ordercol ? -1 : (ordercol == another.ordercol ? 0 : 1);
	}

	/**
	 * A field-by-field copy of this channel.
	 */
	@Override
	public TopChannel clone() {
		try {
			return (TopChannel) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
