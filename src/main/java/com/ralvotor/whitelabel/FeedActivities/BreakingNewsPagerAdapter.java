/*
 * Turns each breaking-news PushNotification into a pager page showing its message, styled from the
 * app config's pin style when it is available. A tap on the text opens the post, a web link or a
 * message dialog, depending on which fields the item has.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.PushNotification;
import com.ralvotor.whitelabel.config.ItemStyle;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class BreakingNewsPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Taken once from items, so later changes to the list do not change this adapter's page count.
     */
    private int count;


    final ArrayList<PushNotification> items;

    public BreakingNewsPagerAdapter(Context context, ArrayList<PushNotification> items) {
        this.context = context;
        this.items = items;
        this.count = items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match test.
        return view == object;
    }


    /**
     * Starts WebViewActivity from the given context, with the link as its "url" extra.
     */
    private void launchUrl(Context context, String url) {
        Intent pushNotification = new Intent(context, WebViewActivity.class);
        pushNotification.putExtra("url", url);
        context.startActivity(pushNotification);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the view that instantiateItem added, since the key object is that view.
        collection.removeView((View) view);

    }


    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.breaking_news_pager_item, collection, false);
        // The position indexes items directly, which holds because the page count equals the
        // list's size at construction.
        final PushNotification item = items.get(position);

        final TextView titleName = v
                .findViewById(R.id.titleName);


        // Makes the page fill the pager; these params replace the inflated ones when the view is
        // added below.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        titleName.setText(item.getMessage());

        collection.addView(v, params);
        titleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post id of "0" counts as absent. The story path casts the context to Activity,
                // so the adapter needs an Activity context.
                String postId = item.getPostId();
                String message = item.getMessage();
                String weblink = item.getWeblink();
                // opens the story if there is a post id, else the link, else shows the message
                if (postId != null && !TextUtils.isEmpty(postId) && !postId.equalsIgnoreCase("0"))
                    Helper.fetchStoryAndOpen((Activity) context, postId, true, "");
                else if (Helper.isNonEmpty(weblink))
                    launchUrl(context, weblink);
                else if (message != null && !TextUtils.isEmpty(message)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // The dialog is titled with the app name and closes on Ok without further
                    // action.
                    String postTitle = context.getResources().getString(R.string.app_name);
                    builder.setTitle("" + postTitle);
                    builder.setMessage(message);

                    builder.setPositiveButton("Ok", null);
                    builder.show();

                }


            }
        });


        ItemStyle itemStyle;
        try {
            // If the config lookup throws, the page keeps the layout's default colours and text
            // size.
            itemStyle = AppConfig.getInstance(context).feedConfig.pin;
        } catch (Exception e) {
            e.printStackTrace();
            itemStyle = null;
        }
        if (itemStyle != null) {
            titleName.setTextColor(Color.parseColor(itemStyle.menuFontColor));
            titleName.setTextSize(itemStyle.menuFontSize);
            v.setBackgroundColor(Color.parseColor(itemStyle.menuBackgroundColor));
        }

        return v;
    }


}
