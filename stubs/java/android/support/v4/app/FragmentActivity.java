// Stand-in for the support library's FragmentActivity (com.android.support:support-fragment), which
// Glide 3 names in Glide.with(..) and its instanceof checks. The served support library's resources
// clash with AndroidX's in aapt; the app's activities are AndroidX ones, never this type, so Glide
// takes its android.app path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
