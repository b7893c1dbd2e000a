package com.ralvotor.whitelabel.EPaper.shelf.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A title on the user's shelf with its subscription period and the first of its issues. A missing
 * date stays null, so callers can tell a title bought issue by issue from a subscription.
 */
public class Subscription {

	private String id;
	private String name;
	private String type;
	private String startDate;
	private String endDate;
	private int totalIssues;
	private ArrayList<Issue> issues = new ArrayList<Issue>();

	public Subscription(JSONObject obj) {
		id = obj.optString("title_id");
		name = obj.optString("name");
		type = obj.optString("type");
		startDate = obj.optString("start_date", null);
		endDate = obj.optString("end_date", null);
		totalIssues = obj.optInt("total_issues");
		JSONArray issueArray = obj.optJSONArray("issues");
		if (issueArray != null) {
			for (int i = 0; i < issueArray.length(); i++) {
				JSONObject issue = issueArray.optJSONObject(i);
				if (issue != null)
					issues.add(new Issue(issue));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getTotalIssues() {
		return totalIssues;
	}

	public ArrayList<Issue> getIssues() {
		return issues;
	}
}
