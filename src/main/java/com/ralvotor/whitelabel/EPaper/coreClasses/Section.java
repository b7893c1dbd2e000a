/*
 * Groups titles under a collection or sub-section name, with an optional list of child sections;
 * SectionsLoader fills it.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Label starts as an empty string, while name, collection and subSections start null.
	 */
	private String label = "";
	private String name;
	private String collection;
	private ArrayList<Title> titles = new ArrayList<Title>();
	private ArrayList<Section> subSections;
	/**
	 * root points at this instance, so setters that write through root change this object's own
	 * fields.
	 */
	private Section root = this;

	public Section() {
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTitles(ArrayList<Title> titles) {
		this.root.titles = titles;
	}

	public String getCollection() {
		return root.collection;
	}

	public void setCollection(String collection) {
		this.root.collection = collection;
	}

	public void setSubSections(ArrayList<Section> subSections) {
		this.root.subSections = subSections;
	}

	public ArrayList<Title> getTitles() {
		return titles;
	}

	public void setName(String name) {
		this.root.name = name;
	}

	public String getName() {
		return root.name;
	}

	public ArrayList<Section> getSubSections() {
		return subSections;
	}
}
