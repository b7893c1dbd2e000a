/*
 * Reads one listing-screen configuration: its on flag, box texts and style, and the native-ad,
 * in-content and listing-slot settings nested under it. Every read is guarded, so even a null
 * listing leaves each field at its fallback: strings empty, flags false, nativeAdCount 5 and the
 * sub-configs null.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.AdBannerConfig;
import com.ralvotor.whitelabel.model.AdConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingConfig {

	public boolean enabled;
	public String label;
	public String message;
	public String imageUrl;
	public String boxStyle;

	public PairAdsConfig nativeAdConfig;

	public AdConfig briefAdSlot;
	public AdConfig listingAdSlot;
	public AdBannerConfig listingSettings;
	public int nativeAdCount = 5;
	public boolean nativeAdsEnabled;
	public InContentConfig inContentConfig;
	public boolean listingEnabled;

	public ListingConfig(Context c, JSONObject listing){
		
		try{
			this.enabled = Helper.optBooleanFlag(listing, "s");
		}
		catch(Exception e){
			this.enabled = false;
		}
		try {
			this.label = listing.getString("b");
		} 
		catch (Exception e) {
			this.label = "";
		}
		try {
			this.message = listing.getString("m");
		} 
		catch (Exception e) {
			this.message = "";
		}
		try {
			this.boxStyle = listing.getString("box");
		} 
		catch (Exception e) {
			this.boxStyle = "";
		}
		try {
			this.imageUrl = listing.getString("i");
		} 
		catch (Exception e) {
			this.imageUrl = "";
		}
		if(this.enabled) {
			try {
				// Built from the whole listing object, and only when the listing is enabled;
				// otherwise it stays null.
				this.nativeAdConfig = new PairAdsConfig(listing);
			} catch (Exception e) {
				this.nativeAdConfig = null;
			}
		}

		try{
			this.nativeAdsEnabled  = Helper.optBooleanFlag(listing.optJSONObject("nativeAdsConfig"), "s");
		}
		catch(Exception e){
			this.nativeAdsEnabled= false;
		}

		try {
			// getJSONObject throws when nativeAdsConfig is absent, skipping this block, so
			// nativeAdCount keeps its initial 5 and both ad slots stay null.
			JSONObject adsJson = listing.getJSONObject("nativeAdsConfig");

			if(adsJson!=null) {
				try{
					this.nativeAdCount = adsJson.getInt("count");
				}

                    catch (JSONException e) {
                    nativeAdCount=5;
                    e.printStackTrace();
                }
				try{
					this.listingAdSlot = new AdConfig(adsJson.getJSONObject("listing"));
				}catch (Exception e){

				}
				JSONObject briefAdSlotJson = adsJson.optJSONObject("brief");
				// optJSONObject gives null when brief is absent, and that null goes straight to
				// AdConfig outside the inner tries; if it throws, the outer catch leaves
				// briefAdSlot null.
				this.briefAdSlot = new AdConfig(briefAdSlotJson);
			}
		}catch (Exception e){

		}

		try{
			JSONObject incontentJson = listing.getJSONObject("incontent");
			if(incontentJson!=null){
				inContentConfig = new InContentConfig(incontentJson);
			}
		}catch (Exception e){

		}

		try{
			// The nested "listing" object feeds both listingEnabled and listingSettings.
			this.listingEnabled = Helper.optBooleanFlag(listing.optJSONObject("listing"), "s");
		}
		catch(Exception e){
			this.listingEnabled = false;
		}

		try{
			listingSettings = new AdBannerConfig(listing.optJSONObject("listing"));
		}
		catch (Exception e){

		}
	}
	
}
