/*
 * Lets the user pick a language from a list, saves that choice, and on "Go" downloads a fresh app
 * configuration before opening the main screen. onCreate builds the views, restores the saved
 * selected position and puts an empty FeedItem at index 0. That makes adapter position 0 a header
 * and positions 1 onward the real languages. Tapping a row stores that item's URL and label in
 * preferences and updates selectedPosition, which both the adapter and fetchConfig read.
 * fetchConfig shows a progress HUD, requests the config URL supplied by Helper, and on a response
 * applies the new config when the status is true. It then replaces the task with
 * MainActivityNewDesign, whether the status was false or parsing threw.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.awsPush.CognitoClientManager;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.BreakingNewsLoader;
import com.ralvotor.whitelabel.other.Textviews.FontManager;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseLanguage extends ThemedActivity {
    private Toolbar toolbar;
    private ChooseLanguage activity;
    private RecyclerView languageRecyclerView;
    private ImageView backgroundImageView;
    TextView goTextView;
    private ImageView logoImageView;
    private AppConfig appConfig;
    private View gradientView;
    private KProgressHUD progressHud;
    /**
     * View-type ids returned by getItemViewType; only adapter position 0 uses headerViewType.
     */
    private int normalViewType = 1;
    private int headerViewType = 0;
    int clickedPosition=1;
    /**
     * Defaults to 1, the first real language, because position 0 is the placeholder header;
     * onCreate replaces it with the saved position.
     */
    private int selectedPosition=1;
    Handler handler = new Handler();

    /**
     * After onCreate, index 0 holds a blank FeedItem used only as the header slot, so list indices
     * match adapter positions.
     */
    ArrayList<FeedItem> languages=new ArrayList<>();
    /**
     * Decodes the splash background in doInBackground, off the UI thread, then blurs it into
     * backgroundImageView in onPostExecute on the UI thread.
     */
    private class LoadBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(Void... params) {
            return BitmapFactory.decodeResource(ChooseLanguage.this.getResources(), R.drawable.splash_background_image);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBlurredBackground(result);
        }

        protected void showBlurredBackground(Bitmap result) {
            // Draws a radius-5 blur of the decoded bitmap into the background view, then frees the
            // bitmap's pixels with recycle.
            jp.wasabeef.blurry.Blurry.with(activity).radius(5).from(result).into(backgroundImageView);
            result.recycle();
        }
    }

    /**
     * Row 0 inflates the header layout and every other row inflates a language item; rows are
     * styled from the outer activity's selectedPosition.
     */
    public class LanguageAdapter extends RecyclerView.Adapter{
        private Activity activity;
        private ArrayList<FeedItem> languageList;
        public LanguageAdapter(ArrayList<FeedItem> languageList, ChooseLanguage activity){
            this.languageList=languageList;
            this.activity=activity;
        }

        public LanguageAdapter.LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType==headerViewType){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_grid_language, parent, false);
            }else{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_chooselanguage, parent, false);
            }
            LanguageAdapter.LanguageViewHolder languageHolder = new LanguageAdapter.LanguageViewHolder(view,activity,viewType);

            return languageHolder;
        }

        /**
         * The header row only gets a bold typeface. A language row gets its label, is styled by
         * whether it is the selected row, and gets a click listener that changes the selection.
         */
        public void bindHolder(final LanguageAdapter.LanguageViewHolder holder, final int position) {
            int viewType=getItemViewType(position);
            final FeedItem language=languageList.get(position);
            if (viewType==headerViewType){
                Typeface myFont = Typeface.createFromAsset(activity.getAssets(),"fonts/choose_language.ttf");
                holder.headerText.setTypeface(null,Typeface.BOLD);
            }else{

                holder.languageText.setText(language.getLabel());


                // Example: with selectedPosition 3, row 3 is bold in white (black for one specific
                // package name), and rows 1, 2, 4… are normal dark gray.
                if (position==selectedPosition){

                    holder.languageText.setTypeface(null,Typeface.BOLD);

                    if (activity.getPackageName()!=null && activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")){
                        holder.languageText.setTextColor(Color.BLACK);
                    }else{
                        holder.languageText.setTextColor(Color.WHITE);
                    }

                }else{
                    holder.languageText.setTypeface(null,Typeface.NORMAL);
                    holder.languageText.setTextColor(Color.DKGRAY);
                }

                holder.languageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the holder's current adapter position at click time, not the bound
                        // position, because the holder may have been rebound since. Since the
                        // header occupies index 0, this value indexes languageList directly.
                        clickedPosition=holder.getAdapterPosition();
                        // Both values go under the preference group named after this class: the
                        // item's URL as the language key and its label as the display value.
                        Helper.putStringPreference(activity,ChooseLanguage.class.getName(),"SELECTED_LANGUAGE_KEY",languageList.get(clickedPosition).getUrl());
                        Helper.putStringPreference(activity,ChooseLanguage.class.getName(),"selected_language_value",languageList.get(clickedPosition).getLabel());
                        selectedPosition=clickedPosition;
                        // Rebinds every row so the previously selected row loses its bold style
                        // and highlight color.
                        notifyDataSetChanged();

                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            return languageList.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Only the first position is the header; every other position is a language row.
            if (position == 0)
                return headerViewType;
            else
                return normalViewType;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindHolder((LanguageAdapter.LanguageViewHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }


        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            private TextView languageText;
            private TextView headerText;
            private Activity activity;
            public LanguageViewHolder(View itemView, Activity activity, int viewType) {
                super(itemView);
                this.activity=activity;
                if (viewType==headerViewType){
                    // header_grid_language must contain a view with that id or headerText stays
                    // null and binding the header fails.
                    headerText= itemView.findViewById(R.id.text);

                }else{
                    languageText=itemView.findViewById(R.id.languageRB);

                }
            }
        }
    }

    /**
     * Paints the view with a vertical gradient that is darker at the top and bottom and lighter in
     * the middle. The shader factory rebuilds the gradient on every resize. It uses the view's
     * current height rather than the height argument.
     */
    private void applyGradient(final View view) {


        final int startColor = Color.parseColor("#88000000");
        final int centerColor = Color.parseColor("#55000000");
        final int endColor = Color.parseColor("#88000000");

        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, view.getHeight(),
                        new int[]{
                                startColor,
                                centerColor,
                                endColor
                        },
                        new float[]{0, 0.5f, 1},
                        Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };

        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(sf);
        view.setBackground(paint);
    }

    /**
     * Hides the HUD if it is showing, then starts the main screen. finishAffinity closes this
     * activity and those below it in the task, so Back cannot return here.
     */
    private void openMainScreen() {
        if (progressHud != null) {
            if (progressHud.isShowing())
                progressHud.dismiss();
        }

        Intent intent=new Intent(activity, MainActivityNewDesign.class);
        activity.startActivity(intent);
        activity.finishAffinity();

    }

    /**
     * Called only from the Go button when a network is available; the HUD shown here is hidden in
     * openMainScreen or the error listener.
     */
    private void fetchConfig() {
        // progressHud is created in initViews, so this must run only after onCreate. It is hidden
        // again by openMainScreen or by the error listener.
        progressHud.show();
        appConfig = AppConfig.getInstance(this);
        String appConfigUrl = Helper.getAppConfigUrl(activity);
        ApiClient.getInstance(activity).sendJsonRequest(appConfigUrl,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {


                            // Cached breaking news is cleared and the chosen position is stored
                            // before the status check. The next visit therefore restores this
                            // position even if the config is not applied.
                            Helper.putStringPreference(activity, BreakingNewsLoader.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA", "");
                            Helper.putIntPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", selectedPosition);

                            Boolean status = response.getBoolean("status");
                            // When the status is false, the config step is skipped but the main
                            // screen still opens.
                            if (status) {
                                // Dropping these singletons makes them rebuild against the new
                                // config. Push is paused first on the current Cognito client, and
                                // after reloadApplication getInstance supplies the client that is
                                // re-enabled.
                                FontManager.instance = null;
                                //pause push notification incase of CategoryChange
                                setPushEnabled(false);
                                //reset push instance
                                CognitoClientManager.instance = null;

                                JSONObject data = response.getJSONObject("data");
                                // Parses the new config into the shared instance, stores the raw
                                // JSON under AppConfig/AppConfigData, then writes the config's
                                // files before services restart.
                                appConfig.parseConfig(data.toString());
                                Helper.putStringPreference(activity, "AppConfig",
                                        "AppConfigData", data.toString());
                                AppConfig.saveAllFiles();
                                reloadApplication();
                                //resume push notification
                                setPushEnabled(true);
                            }
                            openMainScreen();


                        } catch (Exception e) {
                            // Any failure, such as a missing "status" or "data" key, still moves
                            // on to the main screen with whatever config state was left.
                            openMainScreen();
                        }
                    }

                    // Best effort: if the client or manager cannot be obtained, or toggling
                    // throws, the exception is printed and the call does nothing else.
                    private void setPushEnabled(boolean enabled) {
                        PushManager awsCognitivePushManager = null;
                        try {
                            CognitoClientManager cognitoClientManager = CognitoClientManager.getInstance();
                            if(cognitoClientManager!=null){
                                awsCognitivePushManager = cognitoClientManager.getClient();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (awsCognitivePushManager!=null) {
                            try {
                                awsCognitivePushManager.setNotificationsEnabled(enabled);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request error the HUD is hidden and the user stays on this screen.
                        // The message depends on connectivity at the moment the error arrives.
                        if (progressHud != null) {
                            if (progressHud.isShowing())
                                progressHud.dismiss();
                        }

                        if (!Helper.isNetworkAvailable(activity)) {
                            try {
                                // The Snackbar needs the content view; if making or showing it
                                // throws, a Toast carries the same message.
                                Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }

                }, false);

    }

    private void reloadApplication() {
        // Restarts the application's services so they pick up the config that was just parsed and
        // saved.
        WhitelabelApplication whitelabelApplication = (WhitelabelApplication) getApplication();
        if (whitelabelApplication != null)
            whitelabelApplication.initServices();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow just closes this screen without saving anything beyond what row
        // taps already stored.
        if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews(){
        activity = this;
        gradientView = findViewById(R.id.gradientView);
        goTextView=findViewById(R.id.goTV);
        backgroundImageView = findViewById(R.id.backgroundImageView);
        logoImageView = findViewById(R.id.logoImageView);
        String bannerLogoUrl = AppConfig.getInstance(this).bannerLogo;
        // The banner logo is loaded only when the config gives a non-empty URL; otherwise the
        // layout's own image stays.
        if (bannerLogoUrl != null && !TextUtils.isEmpty(bannerLogoUrl))
            Picasso.with(this).load(bannerLogoUrl).placeholder(R.drawable.splash_text).into(logoImageView);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        languageRecyclerView=findViewById(R.id.chooseLanguageRV);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        applyGradient(gradientView);
        // One specific package name skips the blurred background and hides the gradient overlay;
        // all others load the background image asynchronously.
        if (activity.getPackageName()!=null && !activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")){
            new LoadBackgroundTask().execute();
        }else{
            gradientView.setVisibility(View.GONE);

        }

        // The user can cancel the HUD, which hides it while the config request may still be
        // running.
        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        initViews();
        // Sets the "multiplesites" flag in the splash screen's preference group each time this
        // screen is created.
        Helper.putBooleanPreference(activity, AppConfigSplashScreen.class.getName(),"multiplesites",true);

        // Falls back to 1 (the first language) when no position was saved yet.
        selectedPosition= Helper.getIntPreference(activity,ChooseLanguage.class.getName(),"SELECTED_LANGUAGE_POSITION",1);



        // Analytics errors are ignored so they cannot stop the screen from loading.
        try {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(activity);
            tracker.trackScreen("ChooseLanguage", activity);
        } catch (Exception e) {

        }

        languages.clear();
        // Example: if Helper returns [A, B], the list becomes [blank, A, B], so adapter position 1
        // shows A and position 2 shows B.
        languages=Helper.getLanguageList();
        languages.add(0, new FeedItem());

        LanguageAdapter myAdapter = new LanguageAdapter(languages, activity);
        languageRecyclerView.setAdapter(myAdapter);

        goTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before starting the request; offline taps only show a
                // message.
                if (Helper.isNetworkAvailable(activity))
                    fetchConfig();
                else {
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    @Override
    protected void onStop() {
        super.onStop();

    }

}
