/*
 * Serializable pair of a string key and value; only the value can be read back, while the key is
 * set through setKey.
 */
package com.android.viewerlib.core;

import java.io.Serializable;

public class KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;
	KeyValue self = this;

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
