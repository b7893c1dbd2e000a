package com.ralvotor.whitelabel.EPaper.shelf.parser;

import android.content.Context;

import com.ralvotor.whitelabel.EPaper.shelf.model.Subscription;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the shelf titles of one page from the "data" array of the response; entries that are not
 * objects are skipped, and a missing array leaves the list empty.
 */
public class SubscriptionParser {

	private Context context;
	private ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();

	public SubscriptionParser(Context context) {
		this.context = context;
	}

	public void loadSubscriptions(JSONObject response) {
		JSONArray data = response.optJSONArray("data");
		if (data == null)
			return;
		for (int i = 0; i < data.length(); i++) {
			JSONObject title = data.optJSONObject(i);
			if (title != null)
				subscriptions.add(new Subscription(title));
		}
	}

	public ArrayList<Subscription> getSubscriptions() {
		return subscriptions;
	}
}
