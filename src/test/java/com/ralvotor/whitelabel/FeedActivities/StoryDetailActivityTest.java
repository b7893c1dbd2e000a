/*
 * Tests the story screen reached by tapping a row on the main screen's pages, using storyConfig,
 * which turns on related stories, tags, entities, social share and the category header.
 * tapOnMainScreen finds the first row whose texts contain a title, taps it and returns the started
 * intent; openFromMainScreen builds the story screen from it. shownPage waits until the current
 * pager page's web view has been given HTML, and finishLoading reports the page as loaded to the
 * web view client, which some sections wait for. The tests cover body and read tracking,
 * refetching by id into Realm, opening by id, related content, font size, bookmarks and sharing,
 * the share card, video, photos, YouTube errors, live refresh, audio, comments and night mode.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.feedList;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.page;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.rowAt;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.mvp.StoryDetails;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PollStore;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/story");

    /** The feed config with the story screen's related stories, tags, entities and category label on. */
    private static JSONObject storyConfig() throws Exception {
        // FeedScreens.config returns a JSONObject that is changed in place; design.storydetail
        // must already exist there or getJSONObject throws.
        JSONObject config = FeedScreens.config();
        config.getJSONObject("design").getJSONObject("storydetail")
                .put("related", new JSONObject().put("s", 1).put("count", 6))
                .put("isTags", true).put("isEntity", true).put("isSocialShare", true)
                .put("categoryHeader", new JSONObject().put("s", 1));
        return config;
    }

    /** Taps the row of the main screen's World page that shows {@code title}; returns the intent it starts. */
    private Intent tapOnMainScreen(String title) throws Exception {
        // Uses the story config on page 1 with nothing to do before the tap.
        return tapOnMainScreen(storyConfig(), 1, title, () -> { });
    }

    /** The same on the main screen's page {@code pageIndex} (1 World, 2 Media, 3 Podcasts) with {@code config}. */
    private Intent tapOnMainScreen(JSONObject config, int pageIndex, String title, Runnable beforeTap) throws Exception {
        MainActivityNewDesign activity = startMainScreen(server, config);
        RecyclerView list = feedList(server, page(activity, pageIndex));
        // Runs after the page's list has loaded but before the tap, so a test can change server
        // data the list already holds.
        beforeTap.run();
        int row = 0;
        // The row search has no upper bound, so the title must be on that page.
        while (!AppRunner.texts(rowAt(list, row)).contains(title)) {
            row++;
        }
        rowAt(list, row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The story screen opened by tapping the story {@code title} on the main screen. */
    private StoryDetailActivity openFromMainScreen(String title) throws Exception {
        return openFromMainScreen(storyConfig(), 1, title);
    }

    private StoryDetailActivity openFromMainScreen(JSONObject config, int pageIndex, String title) throws Exception {
        Intent intent = tapOnMainScreen(config, pageIndex, title, () -> { });
        // Checks the tap opened the story screen before building it; setup takes it through
        // create, start and resume.
        assertEquals(StoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
    }

    /** The shown page, once its body is in its web view. */
    private View shownPage(StoryDetailActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        // body is null until loadDataWithBaseURL has been called on the current page's web view,
        // so this waits for the HTML to be handed over.
        server.await(() -> body(FeedScreens.currentPage(pager)) != null);
        return FeedScreens.currentPage(pager);
    }

    /** The web view's news that the page has loaded, which the story screen waits for. */
    private static void finishLoading(View page) {
        WebView web = page.findViewById(R.id.storyWebView);
        // Calls onPageFinished on the page's own web view client through the shadow, then advances
        // the looper 100 ms so work it posts runs.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.publisher.example/world");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String body(View page) {
        WebView web = page.findViewById(R.id.storyWebView);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.storyTitle)).getText().toString();
    }

    @Test
    public void aTappedStoryShowsItsBodyAndTheNextOneIsASwipeAwayEachStoredAsRead() throws Exception {
        StoryDetailActivity activity = openFromMainScreen("World story 1");
        View first = shownPage(activity);
        assertEquals("World story 1", title(first));
        assertTrue(body(first).contains("<p>First paragraph of world story 1</p><p>Second paragraph</p>"));
        // Ids 2100 and 2101 are World stories 1 and 2; each page shown adds its id to the read
        // ids.
        assertTrue(PollStore.getInstance(activity).getReadIds(activity).contains("2100"));
        // the view reaches both analytics stand-ins, with the story's entities
        assertEquals("World story 1", ShareCardTest.firebaseEvent("post_view", "2100").getString("postName"));
        assertEquals("Geneva", ShareCardTest.firebaseEvent("post_view", "2100").getString("entityName"));
        assertEquals("Election, Parliament", ShareCardTest.trackingEvent("post_view", "2100").get("tags"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        View second = shownPage(activity);
        assertEquals("World story 2", title(second));
        assertTrue(body(second).contains("<p>Text of world story 2</p>"));
        assertTrue(PollStore.getInstance(activity).getReadIds(activity).contains("2101"));
    }

    @Test
    public void theStoryFetchedByIdReplacesTheListsCopyAndIsKeptInRealm() throws Exception {
        // the post changes after the list has loaded: the story screen asks for it by id
        Intent intent = tapOnMainScreen(storyConfig(), 1, "World story 1", () -> {
            // The Runnable cannot throw a checked exception, so a JSON failure is rethrown
            // unchecked.
            try {
                server.store().find("posts", "id", "2100").put("t", "World story 1, updated").put("content", "<p>Updated text</p>");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        StoryDetailActivity activity = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // The list still held the old title, so the updated one can only come from the screen's
        // fetch by id.
        server.await(() -> "World story 1, updated".equals(title(FeedScreens.currentPage(activity.findViewById(R.id.pager)))));
        assertTrue(body(shownPage(activity)).contains("<p>Updated text</p>"));

        Realm realm = Realm.getDefaultInstance();
        // The fetched story is kept in Realm's default instance as a StoryDetails record keyed by
        // postId.
        StoryDetails saved = realm.where(StoryDetails.class).equalTo("postId", "2100").findFirst();
        assertEquals("<p>Updated text</p>", saved.getRealmContent());
    }

    @Test
    public void aPostOpenedByIdShowsItsStoryAndAnUnknownIdOpensTheBackupPage() throws Exception {
        // Installs the story config without starting the main screen; a bare Activity hosts the
        // fetch-by-id helper.
        FeedScreens.useConfig(storyConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Helper.fetchStoryAndOpen(activity, "2101", true, "https://www.publisher.example/backup");
        server.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        assertEquals("World story 2", title(shownPage(story)));

        // Id 9999 is not in the store, so the helper opens WebViewActivity with the backup URL
        // passed to it.
        Helper.fetchStoryAndOpen(activity, "9999", true, "https://www.publisher.example/backup");
        server.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.publisher.example/backup", intent.getStringExtra("url"));
    }

    @Test
    public void onceTheBodyHasLoadedTheStoryShowsItsCategoryRelatedStoriesTagsAndEntities() throws Exception {
        StoryDetailActivity activity = openFromMainScreen("World story 1");
        View page = shownPage(activity);
        finishLoading(page);
        // the reader scrolls to the end of the story
        NestedScrollView scroll = page.findViewById(R.id.storyScrollView);
        // Scrolls down by the full height of the scroll view's content, which reaches its end.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        RecyclerView related = page.findViewById(R.id.moreStoriesLayoutRV);
        server.await(() -> related.getAdapter() != null);
        // the posts that share the category, the story itself left out
        assertEquals(4, related.getAdapter().getItemCount());
        RecyclerView tags = page.findViewById(R.id.storyTagsRV);
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.entitiesRV)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.categoryRV)).getAdapter().getItemCount());

        // Measures the tags list at exactly 1000 wide and at most 500 high, then lays it out so
        // its rows exist before the tag text is looked up.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        tags.layout(0, 0, 1000, tags.getMeasuredHeight());
        ((View) AppRunner.withText(tags, "#Election").getParent()).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryListFromTagsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Election", intent.getStringExtra("tag"));
    }

    @Test
    public void theFontSizeSettingEnlargesTheBodyText() throws Exception {
        // Stores font size level 4 in the "storyPageFontSize" preferences before the screen opens
        // and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("storyPageFontSize", 0).edit().putInt("fontSize", 4).commit();
        // the config's body size is 16
        assertTrue(body(shownPage(openFromMainScreen("World story 2"))).contains("font-size: 20.0px;"));
    }

    @Test
    public void theToolbarSavesTheStoryOnceAndSharesItsTitleAndLink() throws Exception {
        StoryDetailActivity activity = openFromMainScreen("World story 1");
        View page = shownPage(activity);
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(FeedDatabaseHelper.getInstance(activity).isBookmarked("2100"));
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        // Saving a second time only shows the "already" toast, so a story is bookmarked once.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Already in bookmarks", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.share);
        // Sharing goes through a chooser; the real send intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("World story 1\nhttps://www.publisher.example/world/2100\n"));
    }

    @Test
    public void theShareCardIsSavedAsAnImageAndSentToTheAppChosenInTheSheet() throws Exception {
        ComponentName chat = ShareCardTest.installChatApp();
        // the media store's first image, and where its bytes go
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(image, saved);
        StoryDetailActivity activity = openFromMainScreen("World story 1");
        View page = shownPage(activity);
        finishLoading(page);
        page.findViewById(R.id.whatsappShareCV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShareCardTest.pickTheOnlyAppOfTheSheet();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(chat, started.getComponent());
        assertEquals("image/*", started.getType());
        assertEquals(image, started.getParcelableExtra(Intent.EXTRA_STREAM));
        // the card, drawn and saved as a JPEG
        Bitmap card = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // The captured bytes must decode to a bitmap of nonzero size, which shows a real image was
        // written.
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).startsWith("World story 1\nhttps://www.publisher.example/world/2100\n"));
    }

    @Test
    public void aVideoStoryHandsItsStreamToThePlayerWhichGetsReady() throws Exception {
        StoryDetailActivity activity = openFromMainScreen("World story 2");
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // Gets the object the adapter holds for the video page; its private "player" field is read
        // by reflection once the page has made it.
        Object fragment = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        server.await(() -> ReflectionHelpers.getField(fragment, "player") != null);
        SimpleExoPlayer player = ReflectionHelpers.getField(fragment, "player");
        // The player must reach STATE_READY, which means it was given a stream it could prepare.
        server.await(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals("World video", title(FeedScreens.currentPage(pager)));
    }

    @Test
    public void aPhotoStoryOpensTheGalleryOfItsPhotosWithTheirCaptions() throws Exception {
        StoryDetailActivity story = openFromMainScreen("World video");
        ViewPager pager = story.findViewById(R.id.pager);
        // Item 3 of this pager is the photo story, whose title is awaited before its thumbnail is
        // tapped.
        pager.setCurrentItem(3);
        server.await(() -> "World photos".equals(title(FeedScreens.currentPage(pager))));
        View photos = FeedScreens.currentPage(pager);
        photos.findViewById(R.id.storyThumbImage).performClick();
        Intent intent = shadowOf(story).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = FeedScreens.currentPage(gallery.findViewById(R.id.galleryViewPager));
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("The square at dawn", "The crowd at noon")));

        shadowOf(gallery).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The gallery's share also goes through a chooser, carrying the photo story's title and
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("World photos\nhttps://www.publisher.example/world/2103\n"));
    }

    @Test
    public void aPhotoRowOfTheFeedOpensTheGalleryOfTheFeedsPhotoStoriesAtItsOwn() throws Exception {
        // A photo row on the feed opens the gallery directly rather than the story screen.
        Intent intent = tapOnMainScreen("World photos 2");
        assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = gallery.findViewById(R.id.galleryViewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // The gallery holds the feed's two photo stories and starts at index 1, the tapped one.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(AppRunner.texts(FeedScreens.currentPage(pages)).contains("The harbour at dusk"));
    }

    @Test
    public void aYouTubeStoryEndsInTheRetryMessageWhenTheExtractorFindsNoStream() throws Exception {
        // Page 2 is the Media page, where the YouTube story sits.
        StoryDetailActivity activity = openFromMainScreen(storyConfig(), 2, "Media clip");
        TextView error = FeedScreens.currentPage(activity.findViewById(R.id.pager)).findViewById(R.id.videoErrorTV);
        server.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Some thing went wrong\nTap to retry", error.getText().toString());
    }

    @Test
    public void aLiveStoryIsFetchedAgainOnceItsRefreshTimeHasPassed() throws Exception {
        StoryDetailActivity activity = openFromMainScreen(storyConfig(), 2, "Media live");
        View page = shownPage(activity);
        assertEquals(View.VISIBLE, page.findViewById(R.id.liveCardLayout).getVisibility());
        assertTrue(body(page).contains("<p>10:00 The count begins</p>"));
        // Changes the live post's content on the server after it has been shown once.
        server.store().find("posts", "id", "2201").put("content", "<p>10:05 First results</p><p>10:00 The count begins</p>");
        // the config's refresh time is the default, 60 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        server.await(() -> body(page).contains("<p>10:05 First results</p>"));
    }

    @Test
    public void anAudioStorysListenButtonPlaysItsLinkOnTheAudioScreen() throws Exception {
        // out of lite mode the story is shown from the list, whose audio category it keeps
        JSONObject config = storyConfig();
        // Sets category_obj to "full".
        config.getJSONObject("settings").put("category_obj", "full");
        StoryDetailActivity activity = openFromMainScreen(config, 3, "Podcast episode");
        Button listen = shownPage(activity).findViewById(R.id.audioButton);
        assertEquals(View.VISIBLE, listen.getVisibility());
        listen.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());

        // Registers the episode's audio URL with a 60,000 ms duration and no preparation delay, so
        // the media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.publisher.example/podcasts/2300.mp3"), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Podcast episode", ((TextView) audio.findViewById(R.id.titleTV)).getText().toString());
        // A "Pause" label means playback has started.
        assertEquals("Pause", ((Button) audio.findViewById(R.id.playBT)).getText().toString());
    }

    @Test
    public void theCommentsButtonOpensTheStorysPage() throws Exception {
        JSONObject config = storyConfig();
        // Turns on comments in cms_features, which the comment button needs.
        config.getJSONObject("settings").getJSONObject("cms_features").put("comments", new JSONObject().put("s", 1));
        StoryDetailActivity activity = openFromMainScreen(config, 1, "World story 2");
        View page = shownPage(activity);
        finishLoading(page);
        page.findViewById(R.id.commentBT).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.publisher.example/world/2101", intent.getStringExtra("url"));
        assertEquals("comments", intent.getStringExtra("header"));
    }

    @Test
    public void inNightModeTheStoryIsShownLightOnBlack() throws Exception {
        // Stores "night mode" in the "storyPageMode" preferences before the screen opens and reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("storyPageMode", 0).edit().putString("mode", "night mode").commit();
        View page = shownPage(openFromMainScreen("World story 2"));
        assertEquals(Color.BLACK, ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) page.findViewById(R.id.storyTitle)).getCurrentTextColor());
    }
}
