/*
 * Implemented by the activity that ClipListAsync casts to when delivering clips.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.util.ArrayList;

public interface ClipListCallback {

	public void onClipsRefreshed(ArrayList<Clip> clips);
	public void onClipsLoaded(ArrayList<Clip> clips);

}
