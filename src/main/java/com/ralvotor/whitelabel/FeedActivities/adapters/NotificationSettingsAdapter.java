/*
 * Shows notification settings as a list of labelled switches and saves each switch change to
 * SharedPreferences under a key picked from the row's label text. Binding sets the label, attaches
 * a listener that recolours the switch and saves the new state, then checks the switch from the
 * stored preferences, with absent keys treated as on. Switch colours come from the app's design
 * config through loadThemeColors, which fills two fields that applyColors then reads. Only the
 * labels "Sound", "Vibration" and the night label map to stored keys; any other label is shown but
 * never saved.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.HomeConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class NotificationSettingsAdapter extends RecyclerView.Adapter{

    private ArrayList<String> settingNames;
    private Activity activity;
    private int layoutRes;
    /**
     * Read when rows are bound and written by saveSetting; a missing key reads as true.
     */
    private SharedPreferences prefs;

    public NotificationSettingsAdapter(NotificationControlActivity notificationControlActivity,int layoutResource, ArrayList<String> settingNames , SharedPreferences prefs) {

        this.activity = notificationControlActivity;
        this.settingNames = settingNames;
        this.layoutRes = layoutResource;
        this.prefs = prefs;
    }

    /**
     * Labels are matched case-insensitively, and commit() writes synchronously before returning.
     */
    private void saveSetting(int position, boolean isON){
        if (settingNames.get( position ).equalsIgnoreCase( "Sound" )) {
            prefs.edit()
                    .putBoolean("IsPushNotoficationSoundEnabled", isON)
                    .commit();
        } else if (settingNames.get( position ).equalsIgnoreCase( "Vibration" )) {
            prefs.edit()
                    .putBoolean("IsPushNotoficationVibrationEnabled", isON)
                    .commit();
        } else if ((settingNames.get( position ).equalsIgnoreCase( "Notifications at night(10 pm to 7 am)" ))) {
            prefs.edit()
                    .putBoolean("ISPUSHNOTIFICATIONNotificationsAtNight", isON)
                    .commit();
        }
    }

    /**
     * Colours are reloaded on each call, so a change in the design config shows up on the next
     * toggle. MULTIPLY tints the switch's existing thumb and track drawables instead of replacing
     * them.
     */
    private void applyColors(boolean isChecked, Switch toggle){
        loadThemeColors();
        int defaultColor = accentColor;
        int defaultTrackColor = trackColor;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (isChecked) {
                toggle.getThumbDrawable().setColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
                toggle.getTrackDrawable().setColorFilter(defaultTrackColor, PorterDuff.Mode.MULTIPLY);
            } else {
                toggle.getThumbDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                toggle.getTrackDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            }

        }
    }

    /**
     * Both fields stay 0 until loadThemeColors succeeds once, and they keep their last values when
     * a later load fails.
     */
    private int accentColor;
    private int trackColor;
    public void loadThemeColors(){
        HomeConfig designConfig = null;
        try {

            designConfig = AppConfig.getInstance(activity).designConfig;
            // A white menu background gets fixed black and gray, since a tint taken from white
            // would not stand out. Any other background uses a darkened theme colour for the thumb
            // and the background colour for the track.
            if(designConfig!=null) {
                //just for WHITE THEME
                if(designConfig.menuConfig.backgroundColor.equalsIgnoreCase("#FFFFFF")) {
                    accentColor = Color.BLACK;
                    trackColor = Color.GRAY;
                }else {
                    accentColor = Helper.getThemeDarkenedColor(activity,designConfig);
                    trackColor = Color.parseColor(designConfig.menuConfig.backgroundColor);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null menuConfig or an unparseable colour, is printed and
            // leaves the colour fields unchanged.
            try {
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((SwitchViewHolder) holder, position);
    }

    public SwitchViewHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from( parent.getContext() ).inflate( layoutRes, parent, false );
        return new SwitchViewHolder( view, activity );
    }

    public void bindHolder(final SwitchViewHolder holder, final int position){

        if (settingNames.get( position ).equalsIgnoreCase( "Notifications at night(10 pm to 7 am)" )) {
            // The span covers indices 32 to 47, which is the "(10 pm to 7 am)" part after the
            // newline and space, drawn at 12dp because the second argument is true.
            Spannable wordtoSpan = new SpannableString( "Enable notifications at night \n (10 pm to 7 am)" );

            wordtoSpan.setSpan( new AbsoluteSizeSpan( 12, true ), 32, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            holder.labelView.setText( wordtoSpan, TextView.BufferType.SPANNABLE );

        } else {
            holder.labelView.setText( "" + settingNames.get( position ) );
        }
        // The listener is attached before the setChecked calls below, so those calls also recolour
        // the switch and save the same value back.
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                applyColors(b, holder.toggle);
                saveSetting(position, holder.toggle.isChecked() ? true : false );
            }
        });
        // Absent keys default to true, so on a first run all three switches start checked.
        if (prefs.getBoolean("IsPushNotoficationVibrationEnabled",true)) {
            if (settingNames.get( position ).equalsIgnoreCase( "Vibration" )) {
                holder.toggle.setChecked( true );
            }
        }

        if (prefs.getBoolean("IsPushNotoficationSoundEnabled",true)) {
            if (settingNames.get( position ).equalsIgnoreCase( "Sound" )) {
                holder.toggle.setChecked( true );
            }
        }


        if (prefs.getBoolean("ISPUSHNOTIFICATIONNotificationsAtNight",true)
                && settingNames.get( position ).equalsIgnoreCase( "Notifications at night(10 pm to 7 am)" )) {
            holder.toggle.setChecked( true );
        } else {
            // Unless row 0 is the night row with its preference on, it ends unchecked here, even
            // after an earlier setChecked(true), and the listener then saves false for its label.
            if (position == 0) {
                holder.toggle.setChecked( false );
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, the same result as returning the size directly.
        if (settingNames.size() > 0) {
            return settingNames.size();

        }
        return 0;
    }

    /**
     * Non-static, so the constructor can call the adapter's loadThemeColors and applyColors.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        private TextView labelView;
        Switch toggle;

        public SwitchViewHolder(View itemView, Activity activity) {
            super( itemView );
            this.activity = activity;

            labelView = itemView.findViewById( R.id.item );
            toggle = itemView.findViewById( R.id.item_iconIV );
            // Colours are applied once at creation from the switch's current state, before any
            // binding sets it.
            loadThemeColors();
            // Set color of the Switch to AccentColor
            applyColors(toggle.isChecked(), toggle);
            // Hide the Category Icon
            itemView.findViewById( R.id.categoryIconIV ).setVisibility( View.INVISIBLE );
        }
    }
}
