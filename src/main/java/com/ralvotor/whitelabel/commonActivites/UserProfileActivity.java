/*
 * Shows the signed-in Firebase user's name, email and profile photo, and offers a confirmed
 * logout. setUpScreen reads the current user once and chooses a size suffix for the photo URL from
 * the sign-in provider. It also wires the back and logout controls. Logout signs out through
 * AuthUI and then leaves through onBackPressed, the same way back and home leave. That method
 * always sets RESULT_OK with an intent naming MainActivityNewDesign.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bumptech.glide.Glide;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

public class UserProfileActivity extends ThemedActivity implements GoogleApiClient.OnConnectionFailedListener {

    private FirebaseAuth firebaseAuth;
    private TextView nameTextView;
    private TextView emailTextView;
    private ImageView profileImageView;

    private Uri photoUri;

    private String email;
    private String displayName;

    private Context context;

    private void onBackClicked(View view){
        onBackPressed();
    }

    private static void onLogoutCancelled(DialogInterface dialogInterface, int i) {
    }

    /**
     * After a failed sign-out the user stays on this screen. After a successful one, leaving
     * through onBackPressed keeps the result it sets.
     */
    private void onSignOutComplete(Task<Void> task){
        if (!task.isSuccessful()) {
            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(context, "Logout successfully.", Toast.LENGTH_LONG).show();
        onBackPressed();
    }
    /**
     * Uses the user captured in setUpScreen, not one read fresh, and shows no dialog when that
     * user was null. The title is the app name from AppConfig, and "No" does nothing.
     */
    private void showLogoutDialog(FirebaseUser authUser, View view){
        if( authUser != null){
            new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Base))
                    .setTitle(AppConfig.getInstance(context).appName)
                    .setMessage("Are you sure you want to logout?")
                    .setPositiveButton("Yes", (dialog, which) -> onLogoutConfirmed(dialog, which))
                    .setNegativeButton("No", (dialog, which) -> onLogoutCancelled(dialog, which))
                    .show();
        }
    }

    /**
     * Sets up the screen; it must run before anything reads context,
     * because context is assigned here.
     */
    private void setUpScreen() {
        firebaseAuth = FirebaseAuth.getInstance();
        context = this;

        nameTextView = findViewById(R.id.nameTV);
        emailTextView = findViewById(R.id.emailTV);
        profileImageView = findViewById(R.id.displayePicIV);


        FirebaseUser authUser = firebaseAuth.getCurrentUser();
        if  ( authUser != null){
            email = authUser.getEmail();
            displayName = authUser.getDisplayName();
            photoUri = authUser.getPhotoUrl();
            // With no photo the URL is an empty string. It still gets a suffix below, but the
            // check before the Glide call skips loading it.
            String photoUrl = photoUri != null ? photoUri.toString() : "";

            boolean isProviderFacebook = false;
            // The loop stops at the first provider entry whose id is Facebook's. Users with any
            // other providers take the "sz" branch.
            loop:
            for ( UserInfo userProviderData: FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
                if( userProviderData.getProviderId().equals(FacebookAuthProvider.PROVIDER_ID)){
                    isProviderFacebook = true;
                    break loop;
                }
            }

            if( isProviderFacebook){
                // Worked example: a Facebook photo URL ".../picture" becomes
                // ".../picture?height=500", while any other URL ".../photo.jpg" becomes
                // ".../photo.jpg?sz=500".
                photoUrl += "?height=500";
            }else{
                photoUrl += "?sz=500";
            }

            nameTextView.setText(displayName);
            emailTextView.setText(email);
            if(photoUri != null && Helper.isNonEmpty(photoUri.toString())) {
                Glide.with(context).load(photoUrl).into(profileImageView);
            }
        }

        ImageView backButton = findViewById(R.id.backIV);
        backButton.setOnClickListener((view) -> onBackClicked(view));

        View logoutTextView = findViewById(R.id.logoutTV);
        // The lambda keeps the user captured at setup, so the dialog decision does not change if
        // the sign-in state changes later.
        logoutTextView.setOnClickListener((view) ->  showLogoutDialog(authUser, view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        setUpScreen();
        try{
            AnalyticsTracker.getInstance(context).trackScreen("UserProfileActivity",context);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
         // Signs out through FirebaseUI's AuthUI; onSignOutComplete handles the outcome.
         AuthUI.getInstance().signOut(context).addOnCompleteListener(task -> onSignOutComplete(task));
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    @Override
    public void applyThemeColors() {
        // This screen tints the back arrow white instead of using the inherited color.
        super.tintBackArrowColor(Color.WHITE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
           // The up arrow goes through onBackPressed rather than finish, so the result below is
           // still set.
           onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Each way out of this screen sets RESULT_OK, with an intent naming MainActivityNewDesign
        // as the result data, before the activity finishes.
        setResult(RESULT_OK, new Intent(context, MainActivityNewDesign.class));
        super.onBackPressed();
    }
}
