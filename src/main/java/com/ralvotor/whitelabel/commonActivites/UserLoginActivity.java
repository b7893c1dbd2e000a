/*
 * Presents a sign-in screen where the user logs in with Facebook or Google, and both paths end in
 * a Firebase sign-in with a provider credential. onCreate runs setUpScreen and then
 * buildGoogleApiClient, so googleApiClient stays null until the second call finishes. A Google tap
 * launches the sign-in intent with request code 9001, and onActivityResult turns the returned
 * account's ID token into a credential. A Facebook tap starts the login through LoginManager, and
 * onActivityResult passes every other request code to callbackManager. On success,
 * signInWithCredential saves the display name, opens UserProfileActivity and closes this screen.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class UserLoginActivity extends ThemedActivity implements GoogleApiClient.OnConnectionFailedListener {
    private TextView skipTextView;

    private View gradientView;

    private ImageView backgroundImageView;
    private ImageView logoImageView;

    private LinearLayout fbLoginLayout;
    private LinearLayout googleLoginLayout;

    private TextView fbLoginButton;
    private TextView googleLoginButton;

    private Context context;

    private CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;
    private FirebaseAuth firebaseAuth;

    /**
     * Gives the view a vertical gradient, from a fully transparent color at the top to an opaque
     * dark color at the bottom. The shader comes from a ShaderFactory, so the PaintDrawable builds
     * it whenever it is resized.
     */
    private void setGradientBackground(final View view) {
        final int startColor = Color.parseColor("#00000000");
        final int endColor = Color.parseColor("#00172c");
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient spans the view's current height rather than the height argument
                // passed to resize. Stops 0 and 1 put startColor at the top edge and endColor at
                // the bottom; REPEAT tiling only affects pixels past that span.
                int measuredHeight = view.getHeight();

                LinearGradient lg = new LinearGradient(0, 0, 0, measuredHeight,
                        new int[]{
                                startColor,
                                endColor,
                        },
                        new float[]{0, 1},
                        Shader.TileMode.REPEAT);
                return lg;
            }
        };

        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        drawable.setShaderFactory(sf);
        view.setBackground(drawable);
    }

    /**
     * Shared final step for both providers. The listener is registered with this activity, so the
     * Tasks API ties it to the activity's lifecycle.
     */
    private void signInWithCredential(AuthCredential authCredential){
        firebaseAuth.signInWithCredential(authCredential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete( Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            // Stores the name in preference file "USER_DATA" under key
                            // "USER_DISPLAY_NAME".
                            Helper.putStringPreference(context, "USER_DATA", "USER_DISPLAY_NAME", user.getDisplayName());

                            Toast.makeText(context, "Sign-in successfully.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, UserProfileActivity.class);
                            startActivity(intent);

                            // Closing the login screen means that leaving the profile screen does
                            // not land back here.
                            finish();
                            Log.d("Login-work", "signInWithCredential:successname- "+user.getDisplayName()+" email- "+user.getEmail()+" ph no- "+user.getPhoneNumber());
                        } else {
                            // A failed Firebase sign-in is only logged; the user gets no message
                            // and stays on this screen.
                            Log.w("Login-work", "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    private void onFacebookAccessToken(String token){
    }

    /**
     * Wires up the screen: toolbar, views, click handlers,
     * background, and the FirebaseAuth instance.
     */
    private void setUpScreen() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        gradientView = findViewById(R.id.gradientView);

        backgroundImageView = findViewById(R.id.backgroundImageView);

        logoImageView = findViewById(R.id.logoImageView);
        fbLoginLayout = findViewById(R.id.fbLoginLL);
        googleLoginLayout = findViewById(R.id.googleLoginLL);

        // The logo is replaced only when AppConfig supplies a non-empty URL, and the placeholder
        // shows while Picasso loads it. Otherwise the layout's own image stays.
        String bannerNameLogo  = AppConfig.getInstance(this).bannerLogo;
        if(bannerNameLogo != null && !TextUtils.isEmpty(bannerNameLogo)){
            Picasso.with(this).load(bannerNameLogo)
                    .placeholder(R.drawable.splash_text)
                    .into(logoImageView);
        }

        fbLoginButton = findViewById(R.id.fbLoginButton);
        skipTextView = findViewById(R.id.skipTV);
        fbLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });
        googleLoginButton = findViewById(R.id.googleLoginBT);
        googleLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard skips the tap if buildGoogleApiClient has not yet assigned the
                // client.
                if( googleApiClient != null){
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    // 9001 is the request code that onActivityResult checks to tell the Google
                    // result apart from Facebook results.
                    startActivityForResult(signInIntent, 9001);
                }
            }
        });

        setGradientBackground(gradientView);
        // The decode runs on a worker thread; the blur and image assignment happen afterwards on
        // the main thread.
        new BlurBackgroundTask().execute();

        firebaseAuth = FirebaseAuth.getInstance();
    }
    /**
     * Asks for the user's email and an ID token issued for the web client id; onActivityResult
     * needs that token to build the Firebase credential. enableAutoManage ties the client's
     * connection to this activity and reports failures to onConnectionFailed.
     */
    private void buildGoogleApiClient(){
        String server_client_id = getResources().getString(R.string.default_web_client_id);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(server_client_id)
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Requests the email and public_profile read permissions. Each call creates a new
     * CallbackManager and registers the callback on it, replacing the previous manager. The login
     * result reaches it through onActivityResult.
     */
    private void loginWithFacebook(){
        List<String> permissions =
                Arrays.asList("email", "public_profile");
        // The cast holds because onCreate sets context to this activity.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, permissions);

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String token = loginResult.getAccessToken().getToken();
                onFacebookAccessToken(token);

                // Fetches the user's Graph "me" object asynchronously; handleGraphResponse
                // receives the result.
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> handleGraphResponse(object, response));
                GraphRequest.executeBatchAsync(request);
            }

            // Reads the current access token again and does nothing if it is null. When the Graph
            // object has an id, for example "123", photoUrl becomes the picture URL for "123" with
            // height=500. The token then becomes a FacebookAuthProvider credential for
            // signInWithCredential.
            private void handleGraphResponse(JSONObject object, GraphResponse response){
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if( accessToken != null) {
                    String fbUserId = object.optString("id");
                    if( Helper.isNonEmpty(fbUserId)){
                        photoUrl = "https://graph.facebook.com/"+fbUserId+"/picture?height=500";
                    }
                    String token = accessToken.getToken();

                    AuthCredential credential = FacebookAuthProvider.getCredential(token);
                    signInWithCredential(credential);
                }
            }

            @Override
            public void onCancel() {
               // A cancelled or failed Facebook login is only logged and leaves the screen
               // unchanged.
               Log.d("LoginCancel", "LoginCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("exception", exception+">");
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Set by whichever provider flow last succeeded. It is null when the Google account has no
     * photo.
     */
    private String photoUrl;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A successful task can still throw from getResult, so that call sits in the try
            // block.
            if (task.isSuccessful()) {
                try {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;

                    // The Firebase Google credential is built from the ID token alone, so the
                    // access-token argument is null.
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    signInWithCredential(credential);


                } catch (ApiException e) {
                    // Google Sign In failed
                    Log.w("Login-work", "Google sign in failed", e);
                }
            } else {
                // A failed sign-in shows a toast; a sign-in the user cancelled stays silent.
                if(!task.isCanceled()) {
                    Toast.makeText(context, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            }
        }else if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context must be set before setUpScreen, because the click handlers and the blur
        // task read it.
        context = this;

        setContentView(R.layout.activity_user_login);
        setUpScreen();
        buildGoogleApiClient();
        try{
            // Analytics errors are caught and printed so they cannot stop the screen from opening.
            AnalyticsTracker.getInstance(context).trackScreen("UserLoginActivity",context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow just closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Decodes the splash background on a worker thread, then blurs it into backgroundImageView on
     * the main thread.
     */
    private class BlurBackgroundTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBackgroundBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyBlurredBackground(bitmap);
        }

        protected Bitmap loadBackgroundBitmap() {
            return BitmapFactory.decodeResource(getResources(), R.drawable.splash_background_image);
        }

        protected void applyBlurredBackground(Bitmap blurredImageBitmap) {
            jp.wasabeef.blurry.Blurry.with(context)
                    .radius(5)
                    .from(blurredImageBitmap)
                    .into(backgroundImageView);

            // Recycling frees the decoded bitmap's pixel memory, so nothing may use this bitmap
            // after this call.
            blurredImageBitmap.recycle();
        }
    }
}
