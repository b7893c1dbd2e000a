/*
 * Holds one clip category's numeric id and name, as filled by ClipCategoryLoader.parseCategories
 * from each data array entry.
 */
package com.android.viewerlib.clips;

import java.io.Serializable;

public class ClipCategory implements Serializable{


	private int id;
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	private String name;
	
	private static final long serialVersionUID = 1L;
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	
}
