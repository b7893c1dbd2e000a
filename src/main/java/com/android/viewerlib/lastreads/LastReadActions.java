package com.android.viewerlib.lastreads;

import android.content.Context;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.Document;

import java.util.ArrayList;

/**
 * The reader's recently read volumes.
 */
public class LastReadActions {

	private Context context;

	public LastReadActions(Context context) {
		this.context = context;
	}

	/**
	 * Most recently read first.
	 */
	public ArrayList<Document> getVolumes() {
		// Order is as Document.getAllDocuments gives it.
		return Document.getAllDocuments();
	}

	public void logDeleteEvent(ArrayList<String> volumeIds) {
		for (String volumeId : volumeIds) {
			// One event per volume id; an empty list logs nothing.
			ViewerUtils.trackEvent(context, "LastRead delete : " + volumeId, "deleted", "LastRead", 0);
		}
	}
}
