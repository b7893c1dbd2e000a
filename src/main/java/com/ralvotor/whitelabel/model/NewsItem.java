/*
 * Models a news story that fromJson fills from a server JSON object. It resets its fields first,
 * then reads text, image, category, related story, entity, author and attachment data, and last
 * derives fallback images. Related stories are parsed recursively as NewsItems. The same state
 * passes between components through writeToParcel and the Parcel constructor, which must keep one
 * field order. save stores the item as a bookmark, and equals and hashCode depend only on guid.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.polls.Poll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Parcelable {


	public String title, caption, content,
			intro, imageLarge, badge, url, date, pollId, expireTime, id,
			categoryName, secondCategoryName, tags, videoUrl, extra,
			categoryId, bestRating, ratingValue, movieName, genre, director,
			actor, rawJson, displayType, link, guid;
	public boolean saved, video, premium, gallery, webpage;
	public String thumbnail, imageMedium;

	/**
	 * The field initializers make these lists non-null before any constructor body runs, and the
	 * Parcel constructor relies on that when it reads typed lists into them.
	 */
	public List<KeyValuePair> galleryImages = new ArrayList<>();
	public List<Category2> categories = new ArrayList<>();
	public ArrayList<NewsItem> relatedNews = new ArrayList<>();
	public String type;

	public List<Entity> entities = new ArrayList<>();
	private List<Author> authors = new ArrayList<>();
	private ArrayList<Poll> polls = new ArrayList<>();
	private String videoType;
	private boolean liveStream;
	/**
	 * Set only through setPosition and not written to the parcel, so the value is lost across
	 * parceling.
	 */
	private int position;

	public NewsItem() {
	}

	/**
	 * Starts every string here as "" and every list empty. pollId, expireTime, categoryName,
	 * categoryId and secondCategoryName stay null, and the booleans other than liveStream keep
	 * their default false.
	 */
	public NewsItem(Context context) {
		title = "";
		caption = "";
		content = "";
		rawJson = "";
		imageLarge = "";
		badge = "";
		url = "";
		date = "";
		id = "";
		videoUrl = "";
		intro = "";
		tags = "";
		extra = "";
		bestRating = "";
		ratingValue = "";
		movieName = "";
		genre = "";
		director = "";
		actor = "";
		displayType = "";
		type = "";
		thumbnail = "";
		imageMedium = "";
		link = "";
		guid = "";
		videoType = "";
		liveStream = false;
		categories = new ArrayList<Category2>();
		galleryImages = new ArrayList<KeyValuePair>();
		relatedNews = new ArrayList<NewsItem>();
		entities = new ArrayList<>();
		authors = new ArrayList<>();
		polls = new ArrayList<>();
	}

	public NewsItem(JSONObject object) {
		fromJson(object);
	}

	/**
	 * Keys missing from the object read as "" or 0 through optString and optInt. An exception that
	 * escapes the inner handlers is caught at the end, and the fields parsed so far stay in place.
	 */
	public void fromJson(JSONObject object) {
		try {

			// Resetting first lets fromJson run again on the same item without keeping values from
			// an earlier object. imageMedium, categoryName, categoryId, secondCategoryName, pollId
			// and expireTime are not in this list.
			title = "";
			caption = "";
			content = "";
			rawJson = object.toString();
			imageLarge = "";
			badge = "";
			url = "";
			date = "";
			id = "";
			videoUrl = "";
			intro = "";
			tags = "";
			extra = "";
			bestRating = "";
			ratingValue = "";
			movieName = "";
			genre = "";
			director = "";
			actor = "";
			displayType = "";
			type = "";
			thumbnail = "";
			videoType = "";
			link = "";
			guid = "";
			categories = new ArrayList<Category2>();
			galleryImages = new ArrayList<>();
			relatedNews = new ArrayList<>();
			entities = new ArrayList<>();
			authors = new ArrayList<>();
			polls = new ArrayList<>();

			id = object.optString("id");
			title = object.optString("t");
			caption = object.optString("fullimage_caption");
			video = object.optInt("is_video") == 1;
			gallery = object.optInt("is_gallery") == 1;
			premium = object.optInt("p") == 1;
			setWebpage(object.optInt("iswebpage") == 1);
			type = object.optString("type");
			// A missing or empty type becomes "news".
			if (type == null || type.equalsIgnoreCase("")) {
				type = "news";
			}
			String contentString = object.optString("content");
			tags = object.optString("tags");
			content = contentString;
			url = object.optString("url");
			// displayType copies type before a video attachment below can change type to "videos",
			// so it keeps the server's value or "news".
			displayType = type;
			date = object.optString("dt");


			// With no "image" object this is null, and the image fields keep their reset values.
			JSONObject imageJson = object.optJSONObject("image");
			if (imageJson != null) {
				thumbnail = imageJson.optString("th");
				imageMedium = imageJson.optString("m");
				imageLarge = imageJson.optString("l");
			}

			// When no large image was read, imageLarge takes thumbnail only if imageMedium is
			// null, which happens when no image object has set it, because fromJson does not reset
			// imageMedium. Otherwise it takes imageMedium, even when that is empty.
			if (imageLarge == null || TextUtils.isEmpty(imageLarge))
				imageLarge = (imageMedium == null && TextUtils.isEmpty(imageMedium)) ? thumbnail : imageMedium;


			guid = object.optString("guid");
			liveStream = object.optInt("ls") == 1;
			badge = object.optString("bl");
			intro = object.optString("intro");



			JSONObject poll_dataJson = object.optJSONObject("poll_data");
			if (poll_dataJson != null) {
				pollId = poll_dataJson.optString("poll_id");
				expireTime = poll_dataJson.optString("expire_time");
			}

			// getJSONArray throws when "category" is missing or is not an array, and the catch
			// then sets the three category strings to "". An empty array leaves them unchanged.
			// Categories parsed before a failing element stay in the list.
			try {
				JSONArray categoryJson = object.getJSONArray("category");
				if (categoryJson.length() > 0) {
					for (int i = 0; i < categoryJson.length(); i++) {
						Category2 category = new Category2(categoryJson.getJSONObject(i));
						categories.add(category);

					}
					// The first category gives both name and id, and the second gives only a name.
					// getString throws when "n" or "cid" is missing, which also lands in the
					// catch.
					categoryName = categoryJson.getJSONObject(0).getString("n");
					categoryId = categoryJson.getJSONObject(0).getString("cid");
				}
				if (categoryJson.length() > 1) {
					secondCategoryName = categoryJson.getJSONObject(1).getString("n");
				}
			} catch (Exception e) {
				categoryName = "";
				categoryId = "";
				secondCategoryName = "";
			}

			// Each parse helper skips the null that optJSONArray returns for a missing key.
			parseRelatedNews(object.optJSONArray("related_news"));
			parseEntities(object.optJSONArray("entities"));
			parseAuthors(object.optJSONArray("post_author"));

			try {
				JSONObject attachmentsJson = object.optJSONObject("attachments");
				if (attachmentsJson != null) {
					// This inner try keeps a bad gallery from stopping the link and video parsing
					// below.
					try {
						if (attachmentsJson.has("gallery")) {
							JSONArray galleryjsonArray = attachmentsJson.optJSONArray("gallery");
							if (galleryjsonArray != null && galleryjsonArray.length() > 0) {
								// The first gallery image stands in for both images only when the
								// image object set neither of them.
								if (TextUtils.isEmpty(imageLarge) && TextUtils.isEmpty(thumbnail)) {
									imageLarge = galleryjsonArray.getJSONObject(0).optString("image_url");
									thumbnail = imageLarge;
								}
								for (int i = 0; i < galleryjsonArray.length(); i++)
									galleryImages.add(new KeyValuePair(galleryjsonArray.getJSONObject(i).optString("image_url"), galleryjsonArray.getJSONObject(i).optString("caption")));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (attachmentsJson.has("link")) {
						// getJSONArray throws when "link" is not an array, and the outer catch
						// then skips the video step as well.
						JSONArray array = attachmentsJson.getJSONArray("link");
						if (array.length() > 0) {

							link = array.getJSONObject(0).optString("url");

						}
					}

					if (attachmentsJson.has("video")) {
						JSONArray videoArray = attachmentsJson.optJSONArray("video");
						if (videoArray != null) {
							// optJSONObject(0) returns null for an empty array or for a first
							// element that is not an object. The exception that follows ends
							// attachment parsing in the outer catch, before type is changed.
							videoUrl = videoArray.optJSONObject(0).optString("url");
							videoType = videoArray.optJSONObject(0).optString("type");
							// Any item with a video array gets the type "videos", whatever type
							// the server sent.
							type = "videos";
							// When "url" is empty, the same first element is read again under
							// "video_url".
							if (!Helper.isNonEmpty(videoUrl)) {
								videoUrl = videoArray.optJSONObject(0).optString("video_url");
							}
						}
					}


				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			JSONObject reviewJSON = object.optJSONObject("review");
			if (reviewJSON != null) {
				bestRating = reviewJSON.optString("best_rating");
				ratingValue = reviewJSON.optString("rating_value");
			}
			JSONObject movieJSON = object.optJSONObject("movie");
			if (movieJSON != null) {
				movieName = movieJSON.optString("movie_name");
				genre = movieJSON.optString("genre");
				director = movieJSON.optString("director");
				actor = movieJSON.optString("actor");
			}

			// These two fallbacks make each image field copy the other when it is empty, so both
			// end up equal when only one was found.
			if (TextUtils.isEmpty(thumbnail))
				thumbnail = imageLarge;

			if (TextUtils.isEmpty(imageLarge))
				imageLarge = thumbnail;

			// No image at all: fall back to the YouTube thumbnails of the video id
			if (TextUtils.isEmpty(thumbnail) && TextUtils.isEmpty(imageLarge)
					&& !videoUrl.equalsIgnoreCase("")) {

				// Example: a videoUrl ending in "?v=abc123" gives "abc123", and any text after the
				// id, such as "&t=5", is kept. A URL without "?v=" makes indexOf return -1, so the
				// substring starts at index 2.
				String youtubeIdSmallThumbnail = videoUrl.substring(videoUrl.indexOf("?v=") + 3, videoUrl.length());
				thumbnail = "http://img.youtube.com/vi/" + youtubeIdSmallThumbnail + "/default.jpg";

				// The same id is computed again; the two image URLs differ only in their file
				// name.
				String youtubeIdLargeThumbnail = videoUrl.substring(videoUrl.indexOf("?v=") + 3, videoUrl.length());
				imageLarge = "http://img.youtube.com/vi/" + youtubeIdLargeThumbnail + "/mq.jpg";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Each element goes through optJSONObject, so an element that is not an object passes null to
	 * Entity.
	 */
	private void parseEntities(JSONArray entityJsonArray) {
		if (entityJsonArray != null && entityJsonArray.length() > 0) {
			int len = entityJsonArray.length();
			for (int i = 0; len > i; i++) {
				Entity entity = new Entity(entityJsonArray.optJSONObject(i));
				entities.add(entity);
			}
		}
	}

	/**
	 * A related item whose parse throws JSONException is skipped, and the rest still load. Each
	 * item is added only when Helper.containsStory does not report it as already in the list.
	 */
	private void parseRelatedNews(JSONArray relatedNewsJsonArray) {
		if (relatedNewsJsonArray != null && relatedNewsJsonArray.length() > 0) {

			int len = relatedNewsJsonArray.length();
			for (int i = 0; len > i; i++) {

				try {
					NewsItem newsItem = new NewsItem(relatedNewsJsonArray.getJSONObject(i));
					if(!Helper.containsStory(relatedNews,newsItem))
					relatedNews.add(newsItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding, dropping or moving
	 * a read on one side but not the other shifts every later value. Booleans come back as bytes,
	 * where any non-zero byte means true.
	 */
	public NewsItem(Parcel parcel) {
		title = parcel.readString();
		caption = parcel.readString();
		content = parcel.readString();
		imageLarge = parcel.readString();
		thumbnail = parcel.readString();
		badge = parcel.readString();
		url = parcel.readString();
		date = parcel.readString();
		pollId = parcel.readString();
		expireTime = parcel.readString();
		id = parcel.readString();
		videoUrl = parcel.readString();
		intro = parcel.readString();
		tags = parcel.readString();
		bestRating = parcel.readString();
		ratingValue = parcel.readString();
		movieName = parcel.readString();
		genre = parcel.readString();
		director = parcel.readString();
		actor = parcel.readString();
		categoryId = parcel.readString();

		categoryName = parcel.readString();
		secondCategoryName = parcel.readString();

		saved = parcel.readByte() != 0;
		gallery = parcel.readByte() != 0;
		video = parcel.readByte() != 0;

		premium = parcel.readByte() != 0;

		extra = parcel.readString();
		displayType = parcel.readString();

		link = parcel.readString();
		guid = parcel.readString();
		rawJson = parcel.readString();
		liveStream = parcel.readByte() != 0;

		// readTypedList fills the lists that the field initializers created.
		parcel.readTypedList(categories, Category2.CREATOR);
		parcel.readTypedList(galleryImages, KeyValuePair.CREATOR);
		parcel.readTypedList(relatedNews, NewsItem.CREATOR);
		parcel.readTypedList(entities, Entity.CREATOR);
		parcel.readTypedList(authors, Author.CREATOR);
		parcel.readTypedList(polls, Poll.CREATOR);

		// type, videoType, imageMedium and webpage come after the lists in both methods, so a new
		// field must go at the same position on both sides.
		type = parcel.readString();

		videoType = parcel.readString();

		imageMedium = parcel.readString();
		webpage = parcel.readByte() != 0;
	}

	/**
	 * saved becomes true only after insertBookmark returns, so an exception from the insert leaves
	 * the flag false.
	 */
	public void save(Context context) {
		FeedDatabaseHelper.getInstance(context).insertBookmark(this);
		this.saved = true;
	}

	/**
	 * Mirrors the Parcel constructor field for field. position is not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {


		dest.writeString(title);
		dest.writeString(caption);
		dest.writeString(content);
		dest.writeString(imageLarge);
		dest.writeString(thumbnail);
		dest.writeString(badge);
		dest.writeString(url);
		dest.writeString(date);
		dest.writeString(pollId);
		dest.writeString(expireTime);
		dest.writeString(id);
		dest.writeString(videoUrl);
		dest.writeString(intro);
		dest.writeString(tags);
		dest.writeString(bestRating);
		dest.writeString(ratingValue);
		dest.writeString(movieName);
		dest.writeString(genre);
		dest.writeString(director);
		dest.writeString(actor);
		dest.writeString(categoryId);
		dest.writeString(categoryName);
		dest.writeString(secondCategoryName);

		dest.writeByte((byte) (saved ? 1 : 0));
		dest.writeByte((byte) (gallery ? 1 : 0));
		dest.writeByte((byte) (video ? 1 : 0));

		dest.writeByte((byte) (premium ? 1 : 0));

		dest.writeString(extra);
		dest.writeString(displayType);


		dest.writeString(link);
		dest.writeString(guid);
		dest.writeString(rawJson);
		dest.writeByte((byte) (liveStream ? 1 : 0));

		dest.writeTypedList(categories);
		dest.writeTypedList(galleryImages);
		dest.writeTypedList(relatedNews);
		dest.writeTypedList(entities);
		dest.writeTypedList(authors);
		dest.writeTypedList(polls);
		dest.writeString(type);

		dest.writeString(videoType);

		dest.writeString(imageMedium);
		dest.writeByte((byte) (webpage ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * A raw Creator that passes its calls on to the typed helpers, as Author's does.
	 */
	public static final Creator<NewsItem> CREATOR = new Creator() {
		public NewsItem parseParcel(Parcel in) {
			return new NewsItem(in);
		}

		public NewsItem[] createArray(int len) {
			return new NewsItem[len];
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return parseParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}
	};


	/*All Getters and Setters*/

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public void setPolls(ArrayList<Poll> polls) {
		this.polls = polls;
	}

	public void setGallery(boolean gallery) {
		this.gallery = gallery;
	}

	public void setAuthors(List<Author> authors) {
		this.authors = authors;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public String getImageLarge() {
		return imageLarge;
	}

	public void setEntities(List<Entity> entities) {
		this.entities = entities;
	}

	public int getPosition() {
		return position;
	}

	public void setImageLarge(String imageLarge) {
		this.imageLarge = imageLarge;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns the medium image. getSmallThumbnail returns the thumbnail field.
	 */
	public String getThumbnail() {
		return imageMedium;
	}

	public String getSmallThumbnail() {
		return thumbnail;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getImageMedium() {
		return imageMedium;
	}

	public void setSecondCategoryName(String secondCategoryName) {
		this.secondCategoryName = secondCategoryName;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPollId() {
		return pollId;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setRelatedNews(ArrayList<NewsItem> relatedNews) {
		this.relatedNews = relatedNews;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public boolean isLiveStream() {
		return liveStream;
	}

	public void setLiveStream(boolean liveStream) {
		this.liveStream = liveStream;
	}

	public void setGalleryImages(List<KeyValuePair> galleryImages) {
		this.galleryImages = galleryImages;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setPollId(String pollId) {
		this.pollId = pollId;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isWebpage() {
		return webpage;
	}

	public void setWebpage(boolean webpage) {
		this.webpage = webpage;
	}

	public List<Author> getAuthors() {
		return authors;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}

	public String getRawJson() {
		return rawJson;
	}

	public String getVideoType() {
		return videoType;
	}

	public ArrayList<Poll> getPolls() {
		return polls;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * Two items are equal when their guid strings match, whatever their other fields hold. Both
	 * guids must be non-null; fromJson and the Context constructor set one, but the no-argument
	 * constructor does not.
	 */
	@Override
	public boolean equals(Object that) {
		if (that == null) {
			return false;
		}

		if (!(that instanceof NewsItem)) {
			return false;
		}

		if (that == this) {
			return true;
		}

		return ((NewsItem) that).guid.equals(guid);
	}

	@Override
	public int hashCode() {
		// Matches equals, so hash-based collections treat all items with the same guid as one. A
		// null guid throws here.
		return guid.hashCode();
	}

	/**
	 * An element that is not an object passes null to the Author constructor, which then gives an
	 * author with an empty name, type and image.
	 */
	private void parseAuthors(JSONArray authorsJsonArray) {
		if (authorsJsonArray != null && authorsJsonArray.length() > 0) {
			int len = authorsJsonArray.length();
			for (int i = 0; len > i; i++) {
				Author author = new Author(authorsJsonArray.optJSONObject(i));
				authors.add(author);
			}
		}

	}



}
