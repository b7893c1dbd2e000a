/*
 * Builds the home screen's layout from the "home" object of the app config: whether it is on, its
 * name, colours, design type, card style and its ordered sections. For each entry of
 * home.design.sections the constructor makes a CategoryConfig and, chosen by section_type, a
 * Category subclass. It records a view-type number per section_type in sectionTypes and hands one
 * sectionIndex map to every CategoryConfig. Callers read the resulting items, sections, horizontal
 * section names and maps after construction; when home is off, all of them stay null.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NativeAdCategory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeConfig2 {

	
	public ArrayList<CategoryConfig> sections;
	public ArrayList<Category> items;
    public String name;
	public boolean visible = true;
	public boolean enabled;
	public String backgroundColor;
    public String icon;
	public String designType;
	private ArrayList<String> horizontalSections;
	public boolean renderAsSubcategory;
	public CardConfig cardConfig;
	/**
	 * Maps each section_type seen to the view type that renders it; a repeated type rewrites the
	 * same number. Null until a non-empty sections array is found.
	 */
	HashMap<String,Integer> sectionTypes;
	/**
	 * Created empty before the loop; the same instance goes to each CategoryConfig built in it.
	 */
	HashMap<String,Integer> sectionIndex;
	public HomeConfig2(Context c, JSONObject config){
		JSONObject home;
		try{
			home = config.getJSONObject("home");
		}
		catch(Exception e){
			// An empty object lets the reads below take their defaults instead of failing on null.
			home = new JSONObject();
		}
		
		try{
			this.enabled = Helper.optBooleanFlag(home, "s");
		}
		catch(Exception e){
			this.enabled = false;
		}
		
		try {
			// The card of the home rows, such as the native ads among them: "ocd" names one of
			// resources.cards, as in a list design.
			this.cardConfig = new CardConfig(c, config.getJSONObject("resources").getJSONObject("cards").getJSONObject(home.getJSONObject("design").getString("ocd")));
		}
		catch(Exception e){
			// Any missing link in resources.cards[design.ocd] leaves cardConfig null; it is read
			// even when home is disabled.
			this.cardConfig = null;
		}

		if(this.enabled){
			try {
                this.name = home.getString("name");
            } catch (Exception e) {
                this.name = "Home";
            }
			try {
				this.renderAsSubcategory = home.optBoolean("renderassubcategory");
			}
			catch (Exception e){
				e.printStackTrace();
			}

			try {
                this.backgroundColor = home.getString("bg");
            } catch (Exception e) {
                this.backgroundColor = "#FFFFFF";
            }
			try {
                this.icon = home.getString("icon");
            } catch (Exception e) {
                this.icon = "";
            }

			try {
				this.designType = home.getJSONObject("design").getString("designType");
			} catch (Exception e) {
				this.designType = "verticallisting";
			}
			
			try{
				JSONArray sectionArray = null;
				JSONObject design = home.optJSONObject("design");
				if(design!=null){
					sectionArray = design.optJSONArray("sections");
					// Created only when design exists, so callers get null without a design and an
					// empty list when horizontal_sections is absent.
					horizontalSections = new ArrayList<>();
					JSONArray horizontalItems = design.optJSONArray("horizontal_sections");
					if(horizontalItems!=null){
						for (int i = 0; i < horizontalItems.length(); i++) {
							horizontalSections.add(horizontalItems.getString(i));
						}
					}
				}


				sections = new ArrayList<CategoryConfig>();
				items = new ArrayList<Category>();
				sections.clear();
				if(sectionArray!=null&&sectionArray.length()>0){
					sectionTypes=new HashMap<>();
					sectionIndex=new HashMap<>();
					for(int i = 0; i < sectionArray.length(); i++){
						JSONObject object = sectionArray.getJSONObject(i);
						CategoryConfig sectionConfig = new CategoryConfig(c, object, config,sectionIndex);
						Category sectionItem = null;
						// getString throws when section_type is missing, as does any failure in
						// CategoryConfig or in reading a category_detail's value; that jumps to
						// the outer catch, which replaces both lists with empty ones and drops
						// every section built so far.
						String section_type=object.getString("section_type");
						// each section type is mapped to the view type used to render it
						if(section_type.equalsIgnoreCase("category_detail")){
							sectionItem=new Category(object.getJSONObject("value"));
							sectionTypes.put(section_type,37);
						}else if(section_type.equalsIgnoreCase("weather")){
							sectionItem=new WeatherCardConfig(c,object,section_type);
							sectionTypes.put(section_type,25);
						}else if(section_type.equalsIgnoreCase("bannerAd")){
							sectionItem=new StaticSection(c,object,section_type);
							sectionTypes.put(section_type,31);
						}else if(section_type.equalsIgnoreCase("horoscope")){
							sectionItem=new HoroscopeConfig(c,object,section_type);
							sectionTypes.put(section_type,26);
						}else if(section_type.equalsIgnoreCase("nativead")){
							sectionItem = new NativeAdCategory(c);
							sectionTypes.put(section_type,20);
						}else if(section_type.equalsIgnoreCase("customdouble")){
							sectionItem = new SubsectionList(c, object,section_type);
							sectionTypes.put(section_type,23);
						}else if(section_type.equalsIgnoreCase("custom_misc")) {
							// Without a resources object this section gets no item and is skipped,
							// though its view type is still recorded.
							JSONObject resources = config.optJSONObject("resources");
							if(resources!=null) {
								sectionItem = new SectionList(c, object, resources);
							}
							else{
								sectionItem=null;
							}
							sectionTypes.put(section_type,30);
						}else if(section_type.equalsIgnoreCase("web_link")){
							sectionItem = new WebLinkConfig(c,object,section_type);
							sectionTypes.put(section_type,24);
						}else if(section_type.equalsIgnoreCase("cricket")){
							sectionItem = new ListSection(c,object,section_type);
							sectionTypes.put(section_type,29);
						}else if(section_type.equalsIgnoreCase("polls")){
							sectionItem = new NamedCardConfig(c,object,section_type);
							sectionTypes.put(section_type,34);
						}else if(section_type.equalsIgnoreCase("EpaperCategories_Collection")){
							sectionItem = new EpaperSectionConfig(c,object);
							sectionTypes.put(section_type,32);
						}else if(section_type.equalsIgnoreCase("custom_cat")){
							sectionItem = new CustomCategory(c,object);
							sectionTypes.put(section_type,22);
						}else if(section_type.equalsIgnoreCase("popularPost")){
                            // Built only when pushNewsConfig is enabled and the stored alarm time
                            // is at most 240 minutes old: an alarm 180 minutes ago keeps the
                            // section, while one 300 minutes ago leaves sectionItem null and the
                            // section is skipped.
                            if(AppConfig.getInstance(c).feedConfig.cmsFeatures.pushNewsConfig.isEnabled()) {
                                long prevTime = Helper.getLongPreference(c, PopularNewsActivity.class.getName(),"popular_alram_recieve_time");
                                long now = System.currentTimeMillis();
                                long minutes = TimeUnit.MILLISECONDS.toMinutes(now-prevTime);
                                if(minutes<=240) {
									sectionItem = new CollectionRef(c, object);
								}
                            }
							sectionTypes.put(section_type,22);
						}else{
							sectionItem = new CollectionRef(c, object);
							sectionTypes.put(section_type,22);
						}

						// A null item skips the whole section, its CategoryConfig included.
						if(sectionItem!=null){
							sectionItem.label=section_type;
							boolean addSectionInListing = true;

							// A section counts as listable only when its id is set and not "-1";
							// this gates the sort-order copying below and the final add of
							// non-CustomCategory items.
							if(sectionItem.id!=null&&!sectionItem.id.equalsIgnoreCase("-1")){
								addSectionInListing=true;
							}
							else{
								addSectionInListing=false;
							}

							// Errors in this placement step are only printed, so one bad section
							// does not reset the lists built so far.
							try{
								try {
									// For a section whose CategoryConfig is not enabled, sortOrder
									// takes the postCount of the first earlier section with the
									// same category id, ignoring case; with no match it is left
									// unchanged.
									if (!sectionConfig.enabled){

										if(addSectionInListing) {
											for (int j = 0; j < sections.size(); j++) {
												Category section = sections.get(j).category;
												String sectionId = section.id;
												String categoryId = sectionConfig.category.id;
												if (categoryId != null && sectionId != null) {
													if (sectionId.equalsIgnoreCase(categoryId)) {
														sectionConfig.category.sortOrder = section.postCount;
														break;
													}
												}
											}
										}
									}
								}catch (Exception e){
									e.printStackTrace();
								}


								if(!sectionConfig.enabled){

									sections.add(sectionConfig);
								}

								if(sectionItem instanceof CollectionRef) {
									items.add(sectionItem);
								}

								if(sectionItem instanceof WeatherCardConfig) {
									items.add(sectionItem);
								}

								if(sectionItem instanceof StaticSection) {
									items.add(sectionItem);
								}

								if(sectionItem instanceof HoroscopeConfig) {
									items.add(sectionItem);
								}

								if(sectionItem instanceof NativeAdCategory) {
									items.add(sectionItem);
								}

								if(sectionItem instanceof SubsectionList) {
									items.add(sectionItem);
								}
								if(sectionItem instanceof SectionList) {
									items.add(sectionItem);
								}

								if(sectionItem instanceof WebLinkConfig) {
									items.add(sectionItem);
								}
								if(sectionItem instanceof ListSection) {
									items.add(sectionItem);
								}
								if(sectionItem instanceof NamedCardConfig) {
									items.add(sectionItem);
								}
								if(sectionItem instanceof EmptyConfig){
									items.add(sectionItem);
								}
								if(sectionItem instanceof EpaperSectionConfig) {
									items.add(sectionItem);


								}

								if(sectionItem instanceof CustomCategory) {
									items.add(sectionItem);
								}
								else{
									// Apart from CustomCategory, an item with a listable id is
									// appended here after its sortOrder is copied from the
									// postCount of the first earlier item with the same id,
									// ignoring case.
									if(addSectionInListing) {
										for (int j = 0; j < items.size(); j++) {
											Category category = items.get(j);
											String sectionId = sectionItem.id;
											if (sectionId != null && category.id != null) {
												if (category.id.equalsIgnoreCase(sectionId)) {
													sectionItem.sortOrder = category.postCount;
													break;
												}
											}
										}
										items.add(sectionItem);
									}
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}

							
						}
					}
				}
				
			}
			catch(Exception e){
				// The maps and horizontalSections are not reset here, so they may keep entries for
				// sections no longer in the lists.
				sections = new ArrayList<CategoryConfig>();
				items = new ArrayList<Category>();
			}
		}
		
	}

	public ArrayList<String> getHorizontalSections() {
		return horizontalSections;
	}

	/**
	 * Null unless home is enabled with a non-empty sections array; the same holds for
	 * getSectionIndex.
	 */
	public HashMap<String, Integer> getSectionTypes() {
		return sectionTypes;
	}

	public HashMap<String, Integer> getSectionIndex() {
		return sectionIndex;
	}
}
