/*
 * Reads the app's feature switches and per-feature sub-configurations from one config JSON, all
 * within the constructor. Each key is read in its own try, so a missing or malformed key resets
 * only its own field: booleans take their catch value and sub-config objects stay null. Two
 * package-name checks against the running app's package then force clientSpecific on and rwEnabled
 * off for particular builds.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class FeatureConfig {

	
	public ProjectsConfig multiSiteConfig;

	public AdConfig taboolaConfig;
	public boolean  weatherEnabled = false;
	/**
	 * Starts true, unlike the other flags, and the catch below keeps it true when rw_enabled
	 * cannot be read.
	 */
	public boolean rwEnabled = true;
	public String weatherUrl;
	public boolean notificationHubEnabled = false;
	public boolean recentlyReadEnabled = false;
	public boolean readEnabled = false;
	public ToggleLabel ttsConfig;
	public boolean breakingNewsEnabled = false;
	/**
	 * Set true only by the package-name check in the constructor; no JSON key feeds it.
	 */
	public boolean clientSpecific = false;
	public boolean reservedFlag = false;
	public boolean widgetEnabled = false;
	public String widgetCategoryId;
	public boolean searchEnabled = false;
	public boolean authorListingEnabled = false;
	public boolean voiceSearchEnabled = false;
	public boolean multiGalleryEnabled = false;
	public boolean pinPostUiEnabled = false;
	public boolean chromecastEnabled = false;
	public boolean horoscopeEnabled;
	public boolean contextMenuEnabled;
	public boolean vidgyorEnabled;
	public boolean imageNotificationsEnabled;
	public boolean forceUpdate;
	public boolean groupNotificationsEnabled;
	public TypedFlag commentsConfig;
	public AccountConfig userLoginConfig;
	public PopularPostsConfig pushNewsConfig;
	public BaseConfig autoNotificationConfig;
	public PollsConfig pollConfig;
	public StoriesConfig personalisationConfig;
	public boolean searchCollapsed;
	public String storyTypeLabel;

	/**
	 * c is read only for its package name; the final optString read sits outside any try, so a
	 * null config throws out of the constructor there.
	 */
	public FeatureConfig(Context c, JSONObject config){

		try{
			this.searchEnabled = Helper.optBooleanFlag(config, "search");
		}
		catch(Exception e){
			this.searchEnabled = false;
		}

		try{
			this.authorListingEnabled = Helper.optBooleanFlag(config, "author_listing");
		}
		catch(Exception e){
			this.authorListingEnabled = false;
		}

		try{
			this.breakingNewsEnabled = Helper.optBooleanFlag(config, "breaking_news");
		}
		catch(Exception e){
			this.breakingNewsEnabled = false;
		}
		try{
			this.readEnabled = Helper.optBooleanFlag(config, "is_read");
		}
		catch(Exception e){
			this.readEnabled = false;
		}


		try{
			this.voiceSearchEnabled = Helper.optBooleanFlag(config, "voice_search");
		}
		catch(Exception e){
			this.voiceSearchEnabled = false;
		}

		try{
			this.multiGalleryEnabled = Helper.optBooleanFlag(config, "multi_gallery");
		}
		catch(Exception e){
			this.multiGalleryEnabled = false;
		}
		try{
			this.pinPostUiEnabled = Helper.optBooleanFlag(config, "pin_post_ui");
		}
		catch(Exception e){
			this.pinPostUiEnabled = false;
		}
		try{
			this.chromecastEnabled = Helper.optBooleanFlag(config, "isChromecast");
		}catch (Exception e){
			this.chromecastEnabled = false;
		}
		try{
			this.recentlyReadEnabled = Helper.optBooleanFlag(config, "recently_read");
		}
		catch(Exception e){
			this.recentlyReadEnabled = false;
		}
		try{
			this.notificationHubEnabled = Helper.optBooleanFlag(config, "noti_hub");
		}
		catch(Exception e){
			this.notificationHubEnabled = false;
		}
        try {
            this.groupNotificationsEnabled = Helper.optBooleanFlag(config,"group_noti");
        }
        catch (Exception e){
            this.groupNotificationsEnabled = false;
        }
        try {
        	this.imageNotificationsEnabled = Helper.optBooleanFlag(config, "image_noti");
        }
        catch (Exception e){
        	this.imageNotificationsEnabled = false;
        }


		try{
			this.horoscopeEnabled = Helper.optBooleanFlag(config, "horoscope");
		}
		catch(Exception e){
			this.horoscopeEnabled = false;
		}

		try{
			this.forceUpdate = Helper.optBooleanFlag(config, "force_update");
		}
		catch(Exception e){
			this.forceUpdate = false;
		}

		try {
			// getJSONObject throws when "comments" is absent, leaving the field null; the
			// optJSONObject reads further down instead pass null into their constructors, so their
			// result on an absent key rests on how each constructor takes null.
			this.commentsConfig = new TypedFlag(config.getJSONObject("comments"));
		} catch (Exception e) {
			
		}


		try{
			this.multiSiteConfig = new ProjectsConfig(config.optJSONObject("multiplesites"));
		}
		catch (Exception e){

		}

		try {
			this.taboolaConfig = new AdConfig(config.getJSONObject("taboola"));
		} catch (Exception e) {

		}
		try{
			// Both weather reads share one try: if weatherUrl is missing, weatherEnabled keeps the
			// value already read and weatherUrl stays null.
			this.weatherEnabled = Helper.optBooleanFlag(config.getJSONObject("weather"), "s");
			this.weatherUrl = config.getJSONObject("weather").getString("weatherUrl");
		}
		catch(Exception e){

		}
		try{
			// Unlike weather, a missing categoryId resets widgetEnabled to false, so it is true
			// only when a category id was also read.
			this.widgetEnabled = Helper.optBooleanFlag(config.getJSONObject("widget"), "s");
			this.widgetCategoryId = config.getJSONObject("widget").getString("categoryId");
		}
		catch(Exception e){
			this.widgetEnabled = false;
		}

		if(c.getPackageName().equalsIgnoreCase("com.example.paperone")) {
			this.clientSpecific = true;
		}

		try{
			this.rwEnabled = Helper.optBooleanFlag(config, "rw_enabled");
		}
		catch(Exception e){
			this.rwEnabled = true;
		}

		try{
			this.vidgyorEnabled = Helper.optBooleanFlag(config,"is_vidgyor");
		}
		catch (Exception e){
			this.vidgyorEnabled = false;
		}

		// This override runs after rw_enabled is read, so for this package it wins over the JSON
		// value; moving it above the read would let the JSON set the flag again.
		if(c.getPackageName().equalsIgnoreCase("com.example.papertwo")){
			this.rwEnabled = false;
		}

		try {
			// optBoolean gives false when the key is absent, and this flag does not pass through
			// Helper.optBooleanFlag like the others.
			this.contextMenuEnabled = config.optBoolean("is_context_menu");
		}
		catch (Exception e){
			e.printStackTrace();
		}

        try {
            this.userLoginConfig = new AccountConfig(config.optJSONObject("userlogin"));
        }
        catch (Exception e){

        }
		try {
			this.ttsConfig = new ToggleLabel(config.optJSONObject("tts"));
		}
		catch (Exception e){

		}
		try {
			this.pushNewsConfig = new PopularPostsConfig(config.optJSONObject("pnews"));
		}
		catch (Exception e){

		}
		try {
			this.autoNotificationConfig= new BaseConfig(config.optJSONObject("auto_notification"));
		}
		catch (Exception e){

		}
		try {
			this.pollConfig = new PollsConfig(config.optJSONObject("poll"));
		}
		catch (Exception e){

		}
		try {
			this.personalisationConfig = new StoriesConfig(config.optJSONObject("personalisation"));
		}
		catch (Exception e){

		}

		// The search box starts collapsed to its icon when "search_collapsed" is 1.
		this.searchCollapsed = Helper.optBooleanFlag(config, "search_collapsed");
		// Label of the stories listed in the notification hub.
		this.storyTypeLabel = config.optString("story_type_label", "Breaking News");

	}

	
}
