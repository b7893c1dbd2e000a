/*
 * Feeds a RecyclerView with menu rows built from a list of HomeActivity.HomeItem, where each
 * item's type picks the layout. Type 2 is an account header with a name, a picture and a
 * login/logout button. Any other type is a titled row with an optional icon, and type 1 is styled
 * as a bold heading on a grey background. onCreateViewHolder inflates rows through
 * inflateViewHolder and onBindViewHolder fills them through bindItem, both keyed on the type from
 * getItemViewType. Taps go out through two listeners set by the owner, and each is given the view,
 * the position and the whole item list.
 */
package com.ralvotor.whitelabel.EPaper.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.rwconnectlib.LogoutManager;
import com.bumptech.glide.Glide;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class EPaperAdapter extends RecyclerView.Adapter {

    /**
     * Receives taps on a whole row; the adapter passes its own list so the receiver can look up
     * the tapped item by position.
     */
    public interface ItemClickListener{
        void onItemClick(View v, int position, ArrayList<HomeActivity.HomeItem> items);
    }

    /**
     * Receives taps on the account header's button; which method runs is chosen from the button's
     * current label.
     */
    public interface AuthActionListener{
        void onLogin(View v, int position, ArrayList<HomeActivity.HomeItem> items);
        void onLogout(View v, int position, ArrayList<HomeActivity.HomeItem> items);
    }

    /**
     * Held by reference as passed to the constructor; count, type and bind all read it directly,
     * so changes to the list show once the RecyclerView is told to refresh.
     */
    private ArrayList<HomeActivity.HomeItem> items ;
    private Activity activity;
    private ItemClickListener itemListener;
    private AuthActionListener authListener;


    public EPaperAdapter(HomeActivity activity, ArrayList<HomeActivity.HomeItem> items){
        this.items = items;
        this.activity = activity;

    }

    /**
     * One holder class serves both layouts, but only the views of its own type are looked up, so
     * the other type's fields stay null and must not be touched for that holder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private Activity activity;

        public TextView titleView;
        private TextView nameView, websiteView,loginButton;
        private ImageView iconView, profileImage;
        private LinearLayout parentLayout;
        public ItemViewHolder(View itemView,Activity activity,int type) {

            super(itemView);
            // The whole row is clickable, including the account header, so a tap on the header
            // outside its button also reaches ItemClickListener.
            itemView.setOnClickListener(this);
            this.activity = activity;
            if (type == 2){
                /*=====Auth UI ===*/
                nameView = itemView.findViewById(R.id.name);
                websiteView = itemView.findViewById(R.id.website);
                loginButton = itemView.findViewById(R.id.login_logoutBT);
                profileImage = itemView.findViewById(R.id.img_profile);

            }else {
                titleView = itemView.findViewById(R.id.titleTV);
                iconView = itemView.findViewById(R.id.item_iconIV);
                parentLayout = itemView.findViewById(R.id.parentLL);
            }
        }

        @Override
        public void onClick(View v) {

            // itemListener is called without a check, so it must be set before any row is tapped;
            // getAdapterPosition gives the row's current position, which can differ from the one
            // it was bound at.
            itemListener.onItemClick(v,getAdapterPosition(),items);

        }
    }

    /**
     * The same view type that picks the layout is passed to the holder so it looks up the matching
     * views.
     */
    public ItemViewHolder inflateViewHolder(ViewGroup parent,int viewType){

        View view;
        if (viewType == 2){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_sigin_layout_epaper, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_epaper_slider, parent, false);
        }

        return new ItemViewHolder(view,activity,viewType);

    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemListener = listener;
    }
    public void setAuthListener(AuthActionListener listener){
        this.authListener = listener;
    }



    public void bindItem(final ItemViewHolder holder, final int position){

        int v_type = getItemViewType(position);

        if (v_type == 2){
            // A non-null, non-empty session key counts as signed in; null or "" falls to the guest
            // branch.
            String sessionKey = LogoutManager.getInstance().getSessionKey(activity);
            // Built on every type 2 bind but used only in the guest branch, as a 75dp black user
            // icon in place of a profile picture.
            IconDrawable builder= new IconDrawable(activity,Iconify.IconValue.fa_user)
                                .color(Color.parseColor("#000000")).sizeDp(75);
            // Reset on every bind because holders are reused.
            holder.nameView.setVisibility(View.VISIBLE);
            if (sessionKey !=null && !sessionKey.equalsIgnoreCase("")){
                String name = Helper.getStringPreference(activity,"USER_DATA","USER_DISPLAY_NAME");
                String profilePic = Helper.getStringPreference(activity,"USER_DATA","USER_DISPLAY_PIC");
                holder.nameView.setText(name);
                holder.nameView.setTextSize(17);
                Glide.with(activity).load(profilePic).into(holder.profileImage);
                holder.loginButton.setText("Logout");
            }else {
                holder.nameView.setText("Welcome Guest, login to sync your shelf across devices.");
                holder.nameView.setTextSize(15);
                holder.loginButton.setText("Login");
                holder.profileImage.setImageDrawable(builder);
            }

            // The label set just above decides the action: "Login" matches case-insensitively and
            // calls onLogin, and anything else, here "Logout", calls onLogout. position is the one
            // captured at bind time, and authListener must be set before the button is tapped.
            holder.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.loginButton.getText().toString().equalsIgnoreCase("login")){
                        authListener.onLogin(v,position,items);
                    }else {
                        authListener.onLogout(v,position,items);
                    }

                }
            });

        }else {
            holder.titleView.setText(items.get(position).getTitle());
            Iconify.IconValue icon = items.get(position).getIcon();
            // Visibility is set in both branches so a reused row does not keep the icon of the
            // item it showed before.
            if (icon != null){
                holder.iconView.setVisibility(View.VISIBLE);
                IconDrawable builder= new IconDrawable(activity,icon)
                                     .color(Color.parseColor("#000000")).actionBarSize();

                holder.iconView.setImageDrawable(builder);
            }else {
                holder.iconView.setVisibility(View.GONE);
            }
            // RecyclerView reuses holders only within the same view type, so the bold black style
            // set for type 1 never carries over to type 0 rows.
            if (v_type == 1){
                holder.titleView.setTypeface( null,Typeface.BOLD);
                holder.titleView.setTextColor(Color.BLACK);
                holder.titleView.setTextSize(17);
                holder.parentLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }else {
                holder.titleView.setTextSize(17);
                holder.parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }


    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A null or empty list yields type 0, the plain row layout.
        if (this.items != null && items.size()>0){
            return items.get(position).getType();
        }
        return 0;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, which only returns ItemViewHolder, so this
        // cast holds.
        ItemViewHolder vHolder = (ItemViewHolder)holder;
        bindItem(vHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }
}
