/*
 * Checks the tag story list screen against the server rule's search data. `open` builds the launch
 * intent the way a tag or entity row would and runs the activity through setup. `shownStories`
 * waits until the RecyclerView holds rows before reading their texts. The first test compares a
 * "tags" list with an "entities" list for the same term, checking titles and contents, and the
 * second checks that a tag no post carries ends in the error view with an empty list.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class StoryListFromTagsActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/search");

    /** The list screen as a story's tag or entity row opens it. */
    private StoryListFromTagsActivity open(String tag, String from, String originalName) throws Exception {
        // The feed config is installed before the activity is built so the screen starts with it;
        // each call to open installs it again.
        FeedScreens.useConfig(FeedScreens.config());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryListFromTagsActivity.class)
                .putExtra("tag", tag).putExtra("from", from);
        // originalName is put only when given, so tag lists launch without that extra, while the
        // entity case passes the name its action bar title then shows.
        if (originalName != null) {
            intent.putExtra("originalName", originalName);
        }
        return Robolectric.buildActivity(StoryListFromTagsActivity.class, intent).setup().get();
    }

    private List<String> shownStories(StoryListFromTagsActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.storyFromTagRV);
        // Rows appear only after the search results load, so the helper polls until the list has
        // children; reading at once would return an empty list.
        server.await(() -> list.getChildCount() > 0);
        return AppRunner.texts(list);
    }

    @Test
    public void aTagListsTheSitesPostsOfThatTagAndAnEntityThoseNamingIt() throws Exception {
        StoryListFromTagsActivity tag = open("election", "tags", null);
        List<String> tagged = shownStories(tag);
        // A tag's title is the tag with a leading # and a capital first letter: "election" shows
        // as "#Election".
        assertEquals("#Election", tag.getSupportActionBar().getTitle().toString());
        assertTrue(tagged.toString(), tagged.contains("Election dates announced") && tagged.contains("Parties file their candidate lists"));
        // Titles that must be absent are checked as well, so a screen that listed every search
        // result for the term would fail.
        assertTrue(tagged.toString(), !tagged.contains("Commission reviews the voter rolls") && !tagged.contains("Election abroad"));

        // The same term sent as "entities" gives a different list: "Election dates announced" is
        // in both lists, while the other checked stories each show in only one.
        StoryListFromTagsActivity entity = open("election commission", "entities", "Election Commission");
        List<String> named = shownStories(entity);
        assertEquals("Election Commission", ((AppCompatActivity) entity).getSupportActionBar().getTitle().toString());
        assertTrue(named.toString(), named.contains("Election dates announced") && named.contains("Commission reviews the voter rolls"));
        assertTrue(named.toString(), !named.contains("Parties file their candidate lists"));
    }

    @Test
    public void aTagNoPostCarriesShowsTheErrorState() throws Exception {
        StoryListFromTagsActivity activity = open("volcano", "tags", null);
        View error = activity.findViewById(R.id.no_internet_goto_saved_article);
        // The error view is awaited rather than the list, because a tag without posts leaves the
        // RecyclerView with no children and a wait on rows would never end.
        server.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Some thing went wrong", ((TextView) activity.findViewById(R.id.errorTV)).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.storyFromTagRV)).getChildCount());
    }
}
