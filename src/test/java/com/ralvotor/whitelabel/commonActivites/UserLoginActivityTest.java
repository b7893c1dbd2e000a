/*
 * Opens the main screen through FeedScreens with the server rule's feed data and reaches the login
 * and profile screens by their drawer rows. Each screen is built from the intent its row recorded.
 * Sign-in state lives in FirebaseAuth's shared instance, so the profile test sets its user before
 * the main screen is built, and the After hook signs out between tests. The profile's logout
 * result is passed back to the main screen by hand, and the test then checks that the drawer shows
 * Login again.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

/** The drawer's login row, the sign-ins the stand-ins end cancelled, a signed-in user's profile and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/feed");

    @After
    public void signOut() {
        // Signing out after each test keeps a user set by one test out of the next test's drawer.
        FirebaseAuth.getInstance().signOut();
    }

    /** Taps the main screen's drawer row named {@code name}; returns the intent it started. */
    private static Intent tapDrawerRow(MainActivityNewDesign main, String name) {
        // Drawer rows are the groups of an ExpandableListView, each a Category matched on its name
        // field.
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        ExpandableListAdapter rows = drawer.getExpandableListAdapter();
        for (int i = 0; i < rows.getGroupCount(); i++) {
            if (name.equals(((Category) rows.getGroup(i)).name)) {
                // The group index is passed as the list position, and 0 as the id.
                drawer.performItemClick(null, i, 0);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Fails with the row name rather than returning a null intent.
        throw new AssertionError("no drawer row " + name);
    }

    @Test
    public void cancelledFacebookAndGoogleSignInsLeaveTheLoginScreen() throws Exception {
        Intent intent = tapDrawerRow(FeedScreens.startMainScreen(server, FeedScreens.config()), "Login");
        assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();

        // The Facebook row starts nothing here, and the login screen stays open.
        login.findViewById(R.id.fbLoginLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.googleLoginLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent google = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.getComponent().getClassName());
        // A RESULT_CANCELED with no data is fed back to the login screen. The screen then shows a
        // failure toast and stays open, and no user is signed in.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** A user signed in with Facebook, as the Firebase Auth stand-in takes one from a test. */
    private static FirebaseUser facebookUser(String photoUrl) {
        // Overrides only the id, name, photo, email, phone and provider members that this test
        // uses.
        return new FirebaseUser() {
            public String getUid() {
                return "u1";
            }

            public String getDisplayName() {
                return "Asha Rao";
            }

            public Uri getPhotoUrl() {
                return Uri.parse(photoUrl);
            }

            public String getEmail() {
                return "asha@mail.example";
            }

            public String getPhoneNumber() {
                return null;
            }

            public List<? extends UserInfo> getProviderData() {
                // The user is its own single provider entry, so a lookup of the sign-in provider
                // finds the Facebook PROVIDER_ID.
                return List.of(this);
            }

            public String getProviderId() {
                return FacebookAuthProvider.PROVIDER_ID;
            }
        };
    }

    @Test
    public void aSignedInUsersProfileShowsThemAndLogoutReturnsToTheLoginRow() throws Exception {
        // An 8x8 PNG in the files dir gives the profile a picture to load from a file URI.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The user is set before the main screen is built, and its drawer then offers Profile.
        FirebaseAuth.getInstance().updateCurrentUser(facebookUser(Uri.fromFile(photo).toString()));
        MainActivityNewDesign main = FeedScreens.startMainScreen(server, FeedScreens.config());
        Intent intent = tapDrawerRow(main, "Profile");
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        assertEquals("Asha Rao", ((TextView) profile.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) profile.findViewById(R.id.emailTV)).getText().toString());
        ImageView picture = profile.findViewById(R.id.displayePicIV);
        // The picture loads after setup, so the test polls until the ImageView has a drawable.
        server.await(() -> picture.getDrawable() != null);

        profile.findViewById(R.id.logoutTV).performClick();
        AlertDialog dialog = (AlertDialog) AppRunner.dialogs().get(0);
        assertEquals("Are you sure you want to logout?", shadowOf(dialog).getMessage().toString());
        // Confirming signs the user out, shows a toast and finishes the profile with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Logout successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        // Activities built separately are not linked, so the profile's result is handed back to
        // the main screen here, and its drawer then offers Login again.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        assertEquals(UserLoginActivity.class.getName(), tapDrawerRow(main, "Login").getComponent().getClassName());
    }
}
