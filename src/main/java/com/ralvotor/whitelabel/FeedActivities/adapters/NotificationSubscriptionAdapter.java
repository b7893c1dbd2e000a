/*
 * Shows the push categories as a scrolling list of labelled switches. Each switch reflects the
 * category's saved state, and each flip saves the new state and then asks the push client to
 * follow or drop the category's topic. The subscription ARNs live in the push client's own
 * preferences file, kept apart from the switch states, and the unsubscribe path reads them back
 * from there.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.awsPush.PushCategory;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.awsPush.manager.TopicSubscription;
import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.eesanje.R;

import java.util.ArrayList;

/**
 * One switch per push category. Its state is kept in the notification preferences under the
 * category's name; a category never switched is on. Switching subscribes the device to the
 * category's topic or ends that subscription, keyed as the category auto-subscription keys it.
 */
public class NotificationSubscriptionAdapter extends RecyclerView.Adapter<NotificationSubscriptionAdapter.CategoryViewHolder> {

    private int layoutRes;
    private ArrayList<PushCategory> categories;
    private SharedPreferences prefs;
    private NotificationControlActivity activity;

    public NotificationSubscriptionAdapter(NotificationControlActivity activity, int layoutRes, ArrayList<PushCategory> categories, SharedPreferences prefs) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.categories = categories;
        this.prefs = prefs;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain a TextView with id item, a Switch with id item_iconIV and a view
        // with id categoryIconIV, or the holder's lookups fail.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        // The category name is both the row label and the preference key, so two categories with
        // the same name share one switch state.
        final String name = categories.get(position).getName();
        final String topicArn = categories.get(position).getTopicArn();
        holder.labelView.setText(name);
        // The old listener is dropped first, so setting the stored state does not write it back.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(prefs.getBoolean(name, true));
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The state is committed before the push client is looked up, so the switch
                // position is kept even when push was never set up.
                prefs.edit().putBoolean(name, isChecked).commit();
                PushManager pushManager = PushManager.getInstance(activity);
                // Without a push client, flipping the switch changes only the stored preference.
                if (pushManager == null)
                    return;
                if (isChecked) {
                    // The empty subscription ARN is only a starting value: subscribe reuses the
                    // ARN already stored for this topic or makes a new one. An empty topic ARN
                    // makes it fail, and with no listener that failure shows nothing.
                    pushManager.subscribe(new TopicSubscription(topicArn, ""), name + topicArn, null);
                } else {
                    // This is the preferences file of the push client's store, where each
                    // subscription ARN is stored under its topic ARN.
                    String subscriptionArn = activity.getSharedPreferences(PushManager.class.getName(), Context.MODE_PRIVATE).getString(topicArn, "");
                    // Every entry holding this ARN is removed, including the name+topicArn key and
                    // the topic key. If nothing was stored, the ARN is empty and the call fails
                    // without a sign.
                    pushManager.unsubscribe(subscriptionArn, name + topicArn, null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        Switch toggle;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.item);
            toggle = itemView.findViewById(R.id.item_iconIV);
            // INVISIBLE keeps the icon's space in the row, so labels stay aligned.
            itemView.findViewById(R.id.categoryIconIV).setVisibility(View.INVISIBLE);
        }
    }
}
