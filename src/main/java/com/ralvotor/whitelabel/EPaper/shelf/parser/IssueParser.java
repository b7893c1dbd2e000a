package com.ralvotor.whitelabel.EPaper.shelf.parser;

import android.content.Context;

import com.ralvotor.whitelabel.EPaper.shelf.model.Issue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the issues of one shelf page from the "data" array of the response; entries that are not
 * objects are skipped, and a missing array leaves the list empty.
 */
public class IssueParser {

	private Context context;
	private ArrayList<Issue> issues = new ArrayList<Issue>();

	public IssueParser(Context context) {
		this.context = context;
	}

	public void loadIssues(JSONObject response) {
		JSONArray data = response.optJSONArray("data");
		if (data == null)
			return;
		for (int i = 0; i < data.length(); i++) {
			JSONObject issue = data.optJSONObject(i);
			if (issue != null)
				issues.add(new Issue(issue));
		}
	}

	public ArrayList<Issue> getIssues() {
		return issues;
	}
}
