/*
 * Shows a message taken from the "MSG" extra, an optional banner ad, and two buttons. The positive
 * button calls finishAffinity, closing this activity and the ones beneath it in the task that
 * share its affinity; the negative button closes only this screen. Ad settings are read from the
 * current AppConfig and cached in fields, so showBannerAd reads them once per instance.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.AdUnitConfig;
import com.ralvotor.whitelabel.config.AppSettings;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.helper.Helper;

public class CustomAlertDialogActivity extends Activity {
    private Activity activity;
    private LinearLayout layout;
    private AppSettings appConfig;
    private AdUnitConfig adConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_custom_alert);
        activity = this;
        Bundle bundle = this.getIntent().getExtras();
        String message = null;
        // A missing bundle or extra leaves message null, and setText(null) shows empty text.
        if (bundle != null) {
            message = bundle.getString("MSG");
        }
        setupViews(activity, message);
    }

    private void setupViews(Activity activity, String message) {
        layout = findViewById(R.id.linearLayout);
        showBannerAd();
        TextView text = findViewById(R.id.tv_dialog_message);
        TextView positiveButton = findViewById(R.id.tv_dialog_view);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finishAffinity();
            }
        });
        TextView negativeButton = findViewById(R.id.tv_dialog_cancel_two);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text.setText(message);
    }

    private void showBannerAd() {
        // The ad container starts hidden. It is shown only when alertAds is set and enabled and a
        // network is available.
        layout.setVisibility(View.GONE);
        if (layout != null) {
            if (appConfig == null)
                appConfig = AppConfig.getCurrent().feedConfig;
            if (adConfig == null) {
                try {
                    adConfig = appConfig.alertAds;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (adConfig != null && adConfig.isEnabled() && Helper.isNetworkAvailable(activity)) {
                layout.setVisibility(View.VISIBLE);
                // Width and height are stored as strings. Integer.parseInt throws
                // NumberFormatException for non-numeric values, and nothing here catches it.
                int width = Integer.parseInt(adConfig.getWidth());
                int height = Integer.parseInt(adConfig.getHeight());
                new AdController(layout, activity, width, height, "Banner-top", adConfig.getAdUnit());
            }
        }
    }
}
