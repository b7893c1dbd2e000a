/*
 * Parses a JSON response with a boolean status and a data field into Section objects, each with
 * its titles and optional sub-sections. loadSections first treats data as an array of sections
 * and, when that fails, as one section object. The static helpers share static working lists and
 * replace them on each call. Callers keep the returned references.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionsLoader {
	private ArrayList<Section> parsedSections = new ArrayList<Section>();
	private boolean status;

	/**
	 * Shared by all loaders; each parse call reassigns its list, and the returned reference is the
	 * one the caller keeps.
	 */
	private static ArrayList<Section> sections;
	private static ArrayList<Section> subSectionList;
	private static ArrayList<Title> titles;

	public SectionsLoader(String jsonText) {
		loadSections(jsonText);

		Logger.debug("SectionsLoader : constructor ends");
	}

	public static ArrayList<Section> parseSections(JSONArray jsonArr)
			throws Exception {
		sections = new ArrayList<Section>();
		try {

			Logger.debug("sections :parseStoryJson starts");
			// An exception on one entry stops the loop, and the catch returns the sections
			// gathered before it, dropping that entry and the rest.
			for (int i = 0; i < jsonArr.length(); i++) {
				Section section = new Section();
				JSONObject volume = jsonArr.getJSONObject(i);
				section.setCollection(volume.getString("collection"));

				if (!volume.isNull("sub_collection")) {
					JSONArray subCollection = volume
							.getJSONArray("sub_collection");
					section.setSubSections(parseSubSections(subCollection));
				}

				if (!volume.isNull("titles")) {
					JSONArray titlesObject = volume.getJSONArray("titles");
					titles = parseTitles(titlesObject, section.getCollection());
					section.setTitles(titles);

				}
				sections.add(section);
			}

		} catch (Exception e) {
			Logger.debug("sub_sectionArr : parseCategoryJson :: Exception=="
					+ e.toString());
		}

		return sections;
	}

	private static ArrayList<Title> parseTitles(JSONArray jsonArr,
			String secName) throws Exception {
		titles = new ArrayList<Title>();
		try {
			for (int j = 0; j < jsonArr.length(); j++) {
				JSONObject jsontitle = jsonArr.getJSONObject(j);
				Title title = new Title(jsontitle);
				// Each title's marketPrice is set to the enclosing collection or sub-section name
				// passed in as secName.
				title.setMarketPrice(secName);
				titles.add(title);
			}

		} catch (Exception e) {
			Logger.debug("Category : parseCategoryJson :: Exception=="
					+ e.toString());
		}

		return titles;
	}

	public static ArrayList<Section> parseSubSections(JSONArray jsonArr)
			throws Exception {
		subSectionList = new ArrayList<Section>();
		try {
			for (int j = 0; j < jsonArr.length(); j++) {
				Section subSection = new Section();
				JSONObject jsonsubcat = jsonArr.getJSONObject(j);
				subSection.setName(jsonsubcat.getString("name"));
				// A sub-section without a titles array throws here and ends the loop, keeping only
				// the earlier sub-sections.
				JSONArray jsonNews = jsonsubcat.getJSONArray("titles");
				titles = parseTitles(jsonNews, subSection.getName());
				subSection.setTitles(titles);
				subSectionList.add(subSection);
			}

		} catch (Exception e) {
			Logger.debug("Category : parseCategoryJson :: Exception=="
					+ e.toString());
		}

		return subSectionList;
	}

	public ArrayList<Section> getSections() {
		return parsedSections;
	}

	public void loadSections(String jsonText) {
		try {
			JSONObject json = new JSONObject(jsonText);
			status = json.getBoolean("status");
			if (status) {
				try {
					// When data is an object, getJSONArray throws before parseSections runs and
					// control goes to the fallback. parseSections catches its own errors
					// internally, so it does not throw into this catch.
					parsedSections = parseSections(json.getJSONArray("data"));
				} catch (Exception e) {

					// "data" may be a single section object instead of an array
					JSONObject volume = json.getJSONObject("data");
					Section section = new Section();
					// The fallback reads only collection and titles. A failure here goes to the
					// outer catch and leaves parsedSections empty.
					section.setCollection(volume.getString("collection"));

					if (!volume.isNull("titles")) {
						JSONArray titlesObject = volume.getJSONArray("titles");
						titles = parseTitles(titlesObject,
								section.getCollection());
						section.setTitles(titles);

					}
					parsedSections.add(section);

				}
			}
		} catch (Exception e) {

		}

	}

}
