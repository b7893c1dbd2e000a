/*
 * Lists notification hub entries in a RecyclerView, mixing plain notifications, labelled link or
 * breaking-news notifications and inline banner ads. getItemViewType picks 1, 3 or 4 from each
 * item's message type and web link; type 4 gets the banner layout, and types 1 and 3 share the
 * notification layout. Binding fills the row and wires the toolbar's share menu. The holder
 * handles row taps itself, opening a story, a web view or a dialog depending on the post id and
 * link it was given during binding. Sharing goes either through StoryShareCard, after a storage
 * permission check, or through a plain-text share chooser.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AdBannerConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.PushNotification2;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.StoryShareCard;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationHubAdapter extends RecyclerView.Adapter{

    private ArrayList<PushNotification2> items;
    private Activity activity;
    /**
     * Passed through to StoryShareCard when a card is shared.
     */
    private LinearLayout container;
    /**
     * Must be set through setAdConfig before any banner row (type 4) is bound, because bindHolder
     * reads its width, height and ad unit.
     */
    public AdBannerConfig adConfig;

    public NotificationHubAdapter(ArrayList<PushNotification2> items, Activity activity, LinearLayout container) {
        this.items = items;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public int getItemViewType(int position) {
        // An item is checked only when its message type is non-empty. Type 3 covers
        // "breaking_news" or any item with a web link, and type 4 covers "banner_ad_type". For
        // example, a type of "general" with a non-empty web link gives 3, and the same item with
        // no type gives 1.
        if(items!=null && items.size()>0) {
            String type = items.get( position ).getMessageType();
            if (type != null && !TextUtils.isEmpty( type )) {
                if (type.equalsIgnoreCase( "breaking_news" ) ||
                        (Helper.isNonEmpty( items.get( position ).getWeblink() )) ) {
                   return 3;
                }else if(type.equalsIgnoreCase( "banner_ad_type" )){
                    return 4;
                }
            }
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((HubViewHolder) holder ,position);
    }

    public void setAdConfig(AdBannerConfig config){this.adConfig = config;}

    public HubViewHolder inflateHolder(ViewGroup parent, int viewType){
        int layoutId;
        // Banner rows get their own layout, and all other types use the notification item layout.
        if(viewType == 4){
            layoutId = R.layout.listing_banner_layout;
        }else{
        layoutId = R.layout.item_notification_hub_list;
        }
        View view = LayoutInflater.from( parent.getContext() ).inflate(layoutId, parent, false );
        return new HubViewHolder( view, activity,viewType );
    }

    public void bindHolder(final HubViewHolder holder, int position){
        final PushNotification2 item = items.get( position );
        int viewType = getItemViewType( position );
        // The container is emptied before a new AdController is built, so a recycled banner row
        // does not pile up old views. The width and height strings must parse as integers, or
        // Integer.parseInt throws.
        if(viewType == 4){
            holder.bannerContainer.removeAllViews();
            AdController adController = new AdController(holder.bannerContainer, activity, Integer.parseInt(adConfig.getWidth()),
                    Integer.parseInt(adConfig.getHeight()), "listing-notifications", adConfig.getAdUnit());
        }
        else {

            holder.itemView.setBackgroundColor( Color.parseColor( "#ffffff" ) );
            item.getMessageType();
            holder.linkUrl = item.getWeblink();
            // The label defaults to "Breaking News" and takes the configured story type label when
            // the config chain can be read. Any exception along that chain keeps the default.
            String stotyTypeStr = "Breaking News";
            try {
                stotyTypeStr = AppConfig.getInstance(activity).feedConfig.cmsFeatures.storyTypeLabel;
            }catch (Exception e){e.printStackTrace();}
            // With no usable post id (empty or "0") but a web link, the label becomes "Web Link";
            // for example, post id "0" with a link gives "Web Link".
            if ((!Helper.isNonEmpty(item.getPostId()) || item.getPostId().equalsIgnoreCase("0"))
                    && Helper.isNonEmpty(holder.linkUrl) ) {
                stotyTypeStr = "Web Link";
            }
            // The large image is preferred, then the medium one; with neither, the image view is
            // hidden below.
            String largeImage = null;
            if (item.getImageLarge() != null && !TextUtils.isEmpty(item.getImageLarge())) {
                largeImage = item.getImageLarge();

            } else if (item.getImageMedium() != null && !TextUtils.isEmpty(item.getImageMedium())) {
                largeImage = item.getImageMedium();
            }

            // linkValue, titleText and linkUrl are stored on the holder so that its onClick can
            // decide what a tap does.
            holder.linkValue = item.getPostId();
            holder.titleText = item.getExcerpt();
            holder.timeView.setText(item.getSentOn());
            holder.titleView.setText(item.getExcerpt());

            // Show the link icon only when a post id is available.
            if (holder.linkValue != null && !holder.linkValue.equalsIgnoreCase( "0" )) {
                // Four spaces are appended, and the image span covers the last two. For example,
                // the excerpt "Hi" gives a length-6 text with the span over indices 4 to 6.
                SpannableStringBuilder builder = new SpannableStringBuilder(item.getExcerpt() + "    ");
                builder.setSpan(new ImageSpan(activity, R.drawable.open_link), item.getExcerpt().length() + 2, item.getExcerpt().length() + 4, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                holder.titleView.setText(builder, TextView.BufferType.SPANNABLE);

            }

            if (largeImage != null && !TextUtils.isEmpty(largeImage)) {
                holder.imageView.setVisibility(View.VISIBLE);
                Picasso.with(activity)
                        .load(largeImage)
                        .placeholder(R.drawable.placeholder_default_image_square)
                        .into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            // Only type 3 rows show the label view; type 1 rows hide it.
            if (viewType == 3) {
                holder.expiredView.setVisibility( View.VISIBLE );
                holder.expiredView.setText( stotyTypeStr );

            } else {
                holder.expiredView.setVisibility( View.GONE );
            }

            // Get the "original Overflow" Icon.
            // If Icon color is to be changed. Apply it here.
            Drawable overflowIcon = holder.toolbar.getOverflowIcon();

            if (overflowIcon != null) {
                // Wrap the drawable and change its color
                overflowIcon = DrawableCompat.wrap(overflowIcon);
                // mutate() gives the wrapped drawable its own state, so the black tint is not
                // shared with other drawables loaded from the same resource.
                DrawableCompat.setTint(overflowIcon.mutate(), Color.parseColor("#000000"));
                holder.toolbar.setOverflowIcon(overflowIcon);
            }

            // A final copy is needed because the menu listener captures it.
            final String imageLink = largeImage;
            holder.toolbar.setOnMenuItemClickListener( new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item1) {
                    switch (item1.getItemId()) {
                        case R.id.share: {

                            // When card sharing is allowed, the card is built only if storage
                            // permission is already granted. Otherwise the permission request is
                            // raised and nothing is shared on this tap.
                            if (!AppConfig.getCurrent().feedConfig.disableCardShare) {
                                if (requestStoragePermission(activity)) {
                                    new StoryShareCard(activity,
                                            imageLink, item.getExcerpt(), item.getMessage(), item.getShareUrl(), item.getMessageType(),container);
                                }
                            } else {
                                String shareText = "";
                                if (!AppConfig.getInstance(activity).feedConfig.hideTitleInShare) {
                                    shareText = item.getExcerpt() + "\n";
                                }

                                // The text is built as an optional excerpt line, then the share
                                // URL, the download header and the Play Store URL, each on its own
                                // line.
                                shareText += "" + item.getShareUrl() + "\n" + Helper.getDownloadAppHeader(activity) + "\n" + AppConfig.getInstance(activity).playStoreUrl;
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.getExcerpt());
                                shareIntent.setType("text/plain");

                                activity.startActivity(Intent.createChooser(shareIntent, "Share image via..."));
                            }
                            break;
                        }
                    }
                    // Returns true for every menu item, so the click is always reported as
                    // handled.
                    return true;
                }
            } );
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so the holder keeps its own Activity reference for taps instead of reaching the
     * adapter.
     */
    public static class HubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Activity activity;

        private PercentageCropImageView imageView;
        TextView timeView;
        TextView titleView;
        TextView expiredView;
        String linkValue;
        String titleText;
        String linkUrl;
        public Toolbar toolbar;
        private LinearLayout bannerContainer;

        /**
         * Every holder, banner rows included, registers itself as the row's click listener. Banner
         * rows never get linkValue, linkUrl or titleText, so a tap on them does nothing.
         */
        public HubViewHolder(View itemView, Activity activity, int viewType) {
            super( itemView );
            itemView.setOnClickListener( this );
            this.activity = activity;
            if(viewType == 4){
                bannerContainer = itemView.findViewById(R.id.linearLayout);
            }else {

                imageView = itemView.findViewById( R.id.featuredCellImageView );
                timeView = itemView.findViewById( R.id.tv_hub_time );
                titleView = itemView.findViewById( R.id.tv_hub_title );
                expiredView = itemView.findViewById( R.id.expiredTV );

                // The share menu is inflated once per holder, only when the layout has the
                // toolbar.
                toolbar = itemView.findViewById(R.id.toolbar_menu);
                if (toolbar != null)
                    toolbar.inflateMenu( R.menu.share_menu );
            }
        }

        private void openWebView(Context context, String url) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra( "url",url );
            context.startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            // A post id that is empty or "0" means no story to open. The web link is then used if
            // present, otherwise a dialog shows the excerpt, and if that is null too nothing
            // happens. Any other post id goes to Helper.fetchStoryAndOpen.
            if (!(Helper.isNonEmpty( linkValue ) && !linkValue.equalsIgnoreCase( "0" ))) {
                if (Helper.isNonEmpty( linkUrl )) {
                    openWebView(activity, linkUrl);
                } else {
                    if(titleText!=null) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setTitle("" + activity.getResources().getString(R.string.app_name));
                        alertDialogBuilder.setMessage(titleText);
                        alertDialogBuilder.setPositiveButton("Ok", null);
                        alertDialogBuilder.show();

                    }
                }
            }else{
                Helper.fetchStoryAndOpen(activity,linkValue,true,"");
            }
        }
    }

    /**
     * Returns whether write permission is granted right now. On API 23 and up, a missing grant
     * also starts an asynchronous request, but the method still returns false for this call.
     */
    private static boolean requestStoragePermission(Activity activity) {
        int writeExternalPermission = ContextCompat.checkSelfPermission( activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE );
        boolean isWriteExternalGranted = (writeExternalPermission == PackageManager.PERMISSION_GRANTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isWriteExternalGranted) {
                /*
                 * 112 identifies this request in the permission callback
                 * */
                ActivityCompat.requestPermissions( activity, new String[]{android.Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, 112 );
            }
        }
        return isWriteExternalGranted;
    }
}
