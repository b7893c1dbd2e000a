/*
 * Shows clips in a swipeable pager and keeps the toolbar title on the selected clip's name, with
 * the configured prefix and suffix removed. The clips come from the launching intent. When a
 * clip_id extra is present, the pager is built only after ClipListAsync returns a list through
 * onClipsRefreshed. The share menu item fills share texts and launches a share, with the adapter's
 * bitmap when one is loaded. The info menu item requests the current clip's volume details and
 * opens VolumeDescriptionActivity when the response status is true. A load task that is still
 * running is cancelled in onDestroy.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipListAsync;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipListCallback;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipPagerAdapter;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClipGalleryActivity extends EPaperBaseActivity implements ViewPager.OnPageChangeListener, ClipListCallback {
    private ClipPagerAdapter clipAdapter;
    private ViewPager clipPager;
    private ClipGalleryActivity activity;
    /**
     * Starting page read from the extras; negative values are clamped to 0 in onCreate.
     */
    private int position=0;
    private Context context;
    private int selectedPage = 0;
    private static String ACTIVITY_NAME = "com.ralvotor.app.v3.activity.ClipGalleryActivity";
    private ArrayList<Clip> clips;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private ClipListAsync loadTask;
    private String clipUrl;
    private String clipId;

    /**
     * onCreate overwrites this empty list with the intent's list, which may be null; setupPager
     * checks for that case.
     */
    public ClipGalleryActivity() {
        clips = new ArrayList<>();
    }

    private void setupPager(){

        // The return is needed because finish() does not stop this method, and the next call would
        // index into an empty or null list.
        if(clips==null || clips.size() == 0){
            Helper.showToastIfHidden(context,"Unable to load clips");
            finish();
            return;
        }
        // position must be less than clips.size(), because the log line and updateTitle both call
        // clips.get(position).
        logCurrentClip();
        clipPager=findViewById(R.id.clipPager);
        clipPager.setPageMargin(0);
        clipAdapter=new ClipPagerAdapter(activity,clips,"");
        clipPager.setAdapter(clipAdapter);
        clipPager.setOnPageChangeListener(this);
        // ViewPager does not report onPageSelected for the page that is already current, such as
        // page 0, so the title for the starting page is set directly.
        clipPager.setCurrentItem(position);
        updateTitle(position);

    }

    private void logCurrentClip(){

        String clipLog=new StringBuilder()
                .append("ClipList : ")
                .append(clips.get(position).getTitleId())
                .append(" : ")
                .append(clips.get(position).getTitleName())
                .toString();

    }
    private void openProductDetails(){

        try {
            // The clip is taken from the pager's current page rather than the stored position, so
            // it matches what the user is viewing.
            Clip activeClip = clips.get(clipPager.getCurrentItem());
            String productUrl = AppConfig.volumeDetailUrl + activeClip.getVolumeId();

            ApiClient.getInstance(context).sendJsonRequest(productUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    handleProductResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, true);

        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Opens the detail screen only when status is true. Any JSON error, such as a missing "data"
     * key, is caught here, so nothing opens.
     */
    private void handleProductResponse(JSONObject response){

        try {
            final Boolean status=response.getBoolean("status");
            if(status) {
                JSONObject productObj=response.getJSONObject("data");

                final Title product= new Title(productObj);

                final Intent volDetailIntent = new Intent(activity, VolumeDescriptionActivity.class);
                volDetailIntent.putExtra("productObj", product);
                volDetailIntent.putExtra("category", product.getCategory());
                volDetailIntent.putExtra("language", product.getLanguage());
                volDetailIntent.putExtra("type", product.getType());
                volDetailIntent.putExtra("title", product.getName());
                this.startActivity(volDetailIntent);

            }
        }catch (Exception e){}
    }


    private void updateTitle(int position){

        Clip activeClip=clips.get(position);
        // String.replace removes every occurrence of the prefix and suffix text, not just a
        // leading or trailing one.
        getSupportActionBar().setTitle(activeClip.getTitleName().replace(AppConfig.getInstance(this).prefixToRemove, "").replace(AppConfig.getInstance(this).suffixToRemove, ""));
    }

    private void shareClip(){
        try{

            Clip activeClip=clips.get(clipPager.getCurrentItem());

            String shareText=ShareHelper.getClipUrl(activeClip, context);
            // Fills share fields inherited from the base class. The full text is "Clip of <name>
            // <clip url>", then the download-app header and a Play Store link for this package,
            // each on its own line. The short and email texts stop after the URL.
            fullShareText="Clip of "+activeClip.getTitleName()+" "+shareText
                    +"\n"
                    +Helper.getDownloadAppHeader(context)
                    +"\n"+"https://play.google.com/store/apps/details?id="+this.getPackageName();

            shortShareText="Clip of "+activeClip.getTitleName()+" "+shareText;
            fbShareText=fullShareText;
            subjectText="Clip of "+activeClip.getTitleName();
            emailText="Clip of "+activeClip.getTitleName()+" "+shareText;
            smsText=fullShareText;

            // With a bitmap already loaded by the adapter, the share goes through onBitmapLoaded
            // so the image is stored before launching; otherwise only text is shared.
            if(clipAdapter.bitmap!=null){
                onBitmapLoaded(clipAdapter.bitmap);
            }else{
                launchShare();
            }

        }catch (Exception e){}
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This callback fires many times during one drag, so the network check and toast run
        // repeatedly while swiping offline.
        if(!Helper.isNetworkAvailable(activity)){
            Helper.showToast(context,"No network available");
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.selectedPage = position;
        updateTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap launches nothing, so callers that may have no image call launchShare
        // directly instead.
        if(bitmap!=null){
            this.bitmap=bitmap;
            launchShare();
        }
    }

    @Override
    public void onClipsLoaded(ArrayList<Clip> clips) {

    }

    @Override
    public void onClipsRefreshed(ArrayList<Clip> clips) {
        // Replaces the whole list and rebuilds the pager; an empty or null list makes setupPager
        // finish the activity.
        this.clips=clips;
        setupPager();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.clips_gallery);
        activity=this;

        context=this;


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Clips");
        // The span colours the "Clips" title with the configured menu text colour. updateTitle
        // later sets a plain string, which replaces this coloured title. Color.parseColor throws
        // IllegalArgumentException for an unparsable colour.
        Spannable span = new SpannableString(getSupportActionBar().getTitle());
        span.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor)), 0, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(span);

        // Extras must be present; getInt returns 0 when "position" is missing.
        Bundle extras=getIntent().getExtras();
        position=extras.getInt("position");
        clips=extras.getParcelableArrayList("cliplist");
        clipId = extras.getString("clip_id", null);

        if(position<0){
            position=0;
        }

        if(clipId!=null){
            // A non-numeric clip_id throws NumberFormatException here. For clip_id "41", loading
            // starts at "clip_id/42/record/1" appended to the configured clip URL.
            Integer nextId = Integer.parseInt(clipId);
            nextId++;
            clipUrl= AppConfig.getInstance(context).clipUrl+"clip_id/"+nextId+"/record/1";
            loadTask=new ClipListAsync(this,clipUrl,true,true);
            loadTask.startLoading();
        }
        else {
            setupPager();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_clip_gallery, menu);
        // Both menu icons use the configured menu icon colour at action bar size.
        IconDrawable infoBuilder = new IconDrawable(this, Iconify.IconValue.fa_info_circle).color(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.iconColor)).actionBarSize();

        IconDrawable shareBuilder = new IconDrawable(this, Iconify.IconValue.fa_share).color(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.iconColor)).actionBarSize();
        menu.findItem(R.id.action_info).setIcon(infoBuilder);
        menu.findItem(R.id.action_share).setIcon(shareBuilder);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task in the RUNNING state is cancelled; a pending or finished task is left as is.
        if (loadTask!=null && loadTask.getStatus()== AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();

        switch (id) {
            case R.id.action_share:
                shareClip();
                return true;
            case R.id.action_info:
                openProductDetails();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
