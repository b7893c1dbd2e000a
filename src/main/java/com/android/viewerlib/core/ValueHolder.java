/*
 * Serializable wrapper around a single string value with a getter and a setter.
 */
package com.android.viewerlib.core;

import java.io.Serializable;

public class ValueHolder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String value;
	ValueHolder self = this;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
