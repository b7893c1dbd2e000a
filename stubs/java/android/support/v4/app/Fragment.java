// Stand-in for the support library's Fragment (com.android.support:support-fragment), which Glide 3
// names in Glide.with(..). The served support library's resources clash with AndroidX's in aapt;
// the app's fragments are AndroidX ones, never this type.
package android.support.v4.app;

public class Fragment {
}
