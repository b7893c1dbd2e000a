package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.polls.PollAnswer;
import com.ralvotor.whitelabel.polls.PollsActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class PollsActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/polls");

    /**
     * Read when the test instance is built; JUnit makes a new instance for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        useConfigWithPollColours();
    }

    /** The feed tests' config with the poll colours, and the device's id, which a vote sends. */
    static void useConfigWithPollColours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject config = FeedScreens.config();
        // Sets the poll block's "grad" to two hex colours separated by a comma.
        config.getJSONObject("settings").getJSONObject("cms_features").getJSONObject("poll").put("grad", "#FF2600,#1565C0");
        FeedScreens.useConfig(config);
        // Written to the secure settings, so the vote request can carry "device-1".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @Test
    public void theMenuListIsPagedAndAMultipleChoicePollTakesNoMoreChoicesThanAllowed() throws Exception {
        PollsActivity polls = openMenu();
        ViewPager pager = polls.findViewById(R.id.pollVP);
        // The first page of the menu list holds 10 polls.
        assertEquals(10, pager.getAdapter().getCount());

        // the second-to-last poll asks for the next page
        turnTo(pager, 8);
        // Turning to position 8 loads one more poll, bringing the count to 11.
        server.await(() -> pager.getAdapter().getCount() == 11);

        turnTo(pager, 3);
        assertEquals("Select upto 2 options", ((TextView) page(polls).findViewById(R.id.selectOptionTV)).getText().toString());
        // Taps three rows in turn. The limit is two, so the third tap is refused: rows 0 and 1
        // stay selected and row 2 does not.
        for (int i = 0; i < 3; i++) {
            row(polls, i).performClick();
        }
        assertTrue(row(polls, 1).isSelected());
        assertFalse(row(polls, 2).isSelected());
        button(polls).performClick();
        // contentEquals compares the label's CharSequence directly; "Share" marks that the vote
        // was accepted.
        server.await(() -> "Share".contentEquals(button(polls).getText()));
        JSONArray options = server.store().find("polls", "id", "505").getJSONArray("options");
        // The server's stored counts show the two chosen options at 2 and the unchosen third at 1.
        assertEquals(List.of(2, 2, 1), List.of(options.getJSONObject(0).getInt("vote_count"),
                options.getJSONObject(1).getInt("vote_count"), options.getJSONObject(2).getInt("vote_count")));
        // The local record joins the chosen option ids, each followed by a comma, so ids 1 and 2
        // give "1,2,".
        assertEquals("1,2,", votes().get(0).getOptionId());
    }

    @Test
    public void resultsAfterVotingStayHiddenUntilTheVote() throws Exception {
        PollsActivity polls = openMenu();
        turnTo(polls.findViewById(R.id.pollVP), 1);
        assertEquals(List.of("Yes", "No"), rows(polls));

        row(polls, 0).performClick();
        button(polls).performClick();
        // Percentages appear only after the vote. Two of three votes is 66.67 %, and one of three
        // is 33.33 %.
        server.await(() -> rows(polls).equals(List.of("Yes 66.67 %", "No 33.33 %")));
        // The ShareCardTest helpers read the logged analytics events. "pollOptions" holds the
        // chosen option id, and the tracking event holds poll id "503".
        assertEquals("Results after voting?", ShareCardTest.firebaseEvent("poll_submit").getString("pollTitle"));
        assertEquals("1", ShareCardTest.firebaseEvent("poll_submit").getString("pollOptions"));
        assertEquals("503", ShareCardTest.trackingEvent("poll_submit").get("pollID"));
    }

    @Test
    public void resultsAfterTheEndComeWithTheAlarmSetFiveMinutesPastIt() throws Exception {
        PollsActivity polls = openMenu();
        turnTo(polls.findViewById(R.id.pollVP), 2);
        row(polls, 1).performClick();
        button(polls).performClick();
        TextView thanks = polls.findViewById(R.id.afterExpiryPollTV);
        // The poll at position 2 keeps its results back until it ends, so voting shows a thank-you
        // text and the rows keep no percentages.
        server.await(() -> thanks.getVisibility() == View.VISIBLE);
        assertTrue(thanks.getText().toString().startsWith("Thank you for submitting. Result will be declared on "));
        assertEquals(List.of("Yes", "No"), rows(polls));

        // set at the end plus five minutes, to the minute
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Both sides are whole minutes: the end in seconds plus 300, divided by 60, against the
        // trigger in milliseconds divided by 60 000. Any leftover seconds within a minute do not
        // matter.
        assertEquals((4102444800L + 5 * 60) / 60, alarm.getTriggerAtMs() / 60_000);

        // the alarm goes off: its notification opens the poll with its results
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("504", open.getStringExtra("pollId"));
        PollsActivity results = Robolectric.buildActivity(PollsActivity.class, open).setup().get();
        // Once the poll has ended, the results show 1 of 3 and 2 of 3 votes.
        server.await(() -> rows(results).equals(List.of("Yes 33.33 %", "No 66.67 %")));
    }

    @Test
    public void anEndedPollCanOnlyBeSharedAsACard() throws Exception {
        // Granting the permission allows the card's image to be written to the picture store.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the picture store takes the card's image as its first picture
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Anything written to that URI lands in the image buffer, whose size is checked at the
        // end.
        shadowOf(app.getContentResolver()).registerOutputStream(picture, image);
        PollsActivity polls = openMenu();
        // The first poll of the menu has already ended: its button reads Share and its rows are
        // disabled.
        assertEquals("Share", button(polls).getText().toString());
        assertFalse(row(polls, 0).isEnabled());

        button(polls).performClick();
        // Idling for a second lets delayed work run before the chooser intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = shadowOf(polls).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("An ended poll?", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(picture, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);
        // Sharing an ended poll records no vote locally.
        assertTrue(votes().isEmpty());
    }

    /** The poll screen as the main screen's poll action opens it, once it shows the first page. */
    private PollsActivity openMenu() throws Exception {
        PollsActivity polls = Robolectric.buildActivity(PollsActivity.class,
                new Intent(app, PollsActivity.class).putExtra("screen", "menu")).setup().get();
        ViewPager pager = polls.findViewById(R.id.pollVP);
        // The adapter is null until the first response arrives. Rows also need the shown page's
        // options list to have children.
        server.await(() -> pager.getAdapter() != null && rows(polls).size() > 0);
        return polls;
    }

    static void turnTo(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        // Idling lets the new page's views be created and bound before callers read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the poll shown, or null before the polls have come. */
    static View page(PollsActivity polls) {
        ViewPager pager = polls.findViewById(R.id.pollVP);
        return pager.getAdapter() == null ? null : FeedScreens.currentPage(pager);
    }

    /** The option rows of the poll shown: the option, then its share of the votes where shown. */
    static List<String> rows(PollsActivity polls) {
        List<String> rows = new ArrayList<>();
        View page = page(polls);
        RecyclerView options = page == null ? null : page.findViewById(R.id.optionsRV);
        // The loop stops at once when options is null, so a page that has not loaded gives an
        // empty list that await conditions can compare.
        for (int i = 0; options != null && i < options.getChildCount(); i++) {
            // A row's texts are joined with spaces, so "Yes" and "66.67 %" give "Yes 66.67 %".
            rows.add(String.join(" ", AppRunner.texts(options.getChildAt(i))));
        }
        return rows;
    }

    static View row(PollsActivity polls, int position) {
        // Needs a shown page. getChildAt takes the index among laid-out children, not the adapter
        // position.
        return ((RecyclerView) page(polls).findViewById(R.id.optionsRV)).getChildAt(position).findViewById(R.id.optionLL);
    }

    static TextView button(PollsActivity polls) {
        return polls.findViewById(R.id.submitVoteTV);
    }

    private List<PollAnswer> votes() {
        // The read sits between beginTransaction and commitAndClose on the same helper;
        // "VotedPolls" names the table it reads.
        FeedDatabaseHelper db = FeedDatabaseHelper.getInstance(app).beginTransaction();
        List<PollAnswer> votes = db.getVotedPolls("VotedPolls");
        db.commitAndClose();
        return votes;
    }
}
