/*
 * Builds a Google native express ad for a feed slot and puts it into the given container only
 * after it loads. The slot config comes from the current app config: the brief slot when
 * isBriefTemplate is set, otherwise the listing slot. Brief ads prefer the container's measured
 * size, scaled by density. Success and failure are each reported to analytics as a "native"
 * monetization event with value 1 or 0, labelled with the slot and the calling activity's class
 * name. All the work happens in the constructor, so creating the object starts the load.
 */
package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ralvotor.whitelabel.model.AdConfig;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

public class NativeAdLoader {

    /**
     * s is the ad unit id. Both analytics calls cast context to Activity, so it needs to be one.
     */
    public NativeAdLoader(FrameLayout adContainer,Context context,int duplicateCounter,String s,boolean isBriefTemplate) {
        NativeExpressAdView adFrameLayout = new NativeExpressAdView(context);
        AdConfig adConfig = null;
        // A missing link in the config chain throws. The exception is logged and adConfig stays
        // null.
        try{
            if(isBriefTemplate){
                adConfig = AppConfig.getCurrent().feedConfig.feed.briefAdSlot;
            }else{
                adConfig = AppConfig.getCurrent().feedConfig.feed.listingAdSlot;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // With no slot config, no ad is created or loaded.
        if(adConfig!=null){
            AdSize adSize = null;
            if(isBriefTemplate){
                try{
                    // Brief ads try to match the container. Before layout, width and height are 0,
                    // so the configured size is used instead, as it is when an exception is thrown.
                    final int height = adContainer.getHeight();
                    final int width = adContainer.getWidth();
                    int scaledHeight = Helper.scaleByDensity(context,height);
                    int scaledWidth = Helper.scaleByDensity(context,width);
                    // Measured sizes are tested here, not the scaled ones, so an unmeasured
                    // container falls back to the config size.
                    if (width > 0 && height > 0) {
                        adSize = new AdSize(scaledWidth, scaledHeight);
                    } else {
                        // Width and height are config strings parsed as ints. For example, "320"
                        // and "250" give a 320x250 AdSize.
                        adSize = new AdSize(Integer.parseInt(adConfig.getWidth()), Integer.parseInt(adConfig.getHeight()));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    adSize = new AdSize(Integer.parseInt(adConfig.getWidth()), Integer.parseInt(adConfig.getHeight()));
                }


            }else {
                // Listing ads always use the configured size. A non-numeric value here throws
                // NumberFormatException to the caller.
                adSize = new AdSize(Integer.parseInt(adConfig.getWidth()), Integer.parseInt(adConfig.getHeight()));
            }
            adFrameLayout.setAdSize(adSize);
            adFrameLayout.setAdUnitId(s);
            adFrameLayout.loadAd(new AdRequest.Builder().build());
            final String analyticsString = isBriefTemplate?"Native - brief":"Native - listing";
            adFrameLayout.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failure is reported with 0, and the container keeps whatever it held.
                    AnalyticsTracker.getInstance(context).trackMonetization("native",((Activity)context).getLocalClassName(),analyticsString,0);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clears the container so it holds only this ad. Any exception while
                        // swapping views or tracking is discarded.
                        adContainer.removeAllViews();
                        adContainer.addView(adFrameLayout);

                        AnalyticsTracker.getInstance(context).trackMonetization("native",((Activity)context).getLocalClassName(),analyticsString,1);

                    }catch (Exception e){

                    }
                }
            });

        }

    }

}
