// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (a jar on no Maven
// repository): the activity that hosts YouTube player views.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
