package com.zendarex.entry;

import java.io.Serializable;

/**
 * A field of a collection form (POST /v2/menu/examen). style is "textarea",
 * "textinput" or "picture"; value holds the user's input: the text, or a List of Photo.
 */
public class FlexibleFormItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String style;
	private String name;
	private Object value;

	public String getStyle() {
		return style;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * The value as text, "" when there is none.
	 */
	public String getStringValue() {
		return value == null ? "" : String.valueOf(value);
	}
}
