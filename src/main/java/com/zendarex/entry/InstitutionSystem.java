/*
 * Holds the id and name of one institution system; InstitutionParent returns a list of these for a
 * gov type.
 */
package com.zendarex.entry;

import java.io.Serializable;

/**
 * A system (parent) of institutions.
 */
public class InstitutionSystem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
