/*
 * Tests the screen that saves a crop of the current page as a clip. A @Before step fills
 * CurrentVolume with issue 42 and page 1's id, and startCreateClip passes a crop, a user token and
 * the viewer type. One test saves with a session and then lists the issue's clips, one saves
 * without a token, and one shows the caption limit is checked before any request.
 */
package com.android.viewerlib.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.widget.EditText;
import android.widget.GridView;

import com.android.viewerlib.R;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.core.CurrentVolume;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class CreateClipActivityTest {
    /**
     * Used both for the viewer login and as the userToken extra, so the token on the intent
     * matches the logged-in session.
     */
    static final String SESSION_KEY = "5e55104c0ffee5e55104c0ffee000001";

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewerclips");

    /** The viewer as the app leaves it after a login: the account's session key handed to the viewer. */
    static void logIn() {
        Application app = RuntimeEnvironment.getApplication();
        ViewerSettings.initialize(app);
        // Tests that skip this call run signed out.
        ViewerSettings.getInstance().login(app, SESSION_KEY);
    }

    @Before
    public void openPageOne() throws Exception {
        // the volume as the page downloader leaves it: page 1 of issue 42 on screen
        ViewerSettings.initialize(RuntimeEnvironment.getApplication());
        CurrentVolume.openVolume(RuntimeEnvironment.getApplication(), "42", "Daily Times", "12 March", "Publisher");
        // addPage gives page 1 the id that the saved clip is expected to carry as page_id, and
        // setProgress(1) makes that page the current one.
        CurrentVolume.setPageCount(2);
        CurrentVolume.addPage(1, "dt-42-p1");
        CurrentVolume.setProgress(1);
    }

    /** The screen as the PDF viewer starts it for the crop drawn on the page. */
    static CreateClipActivity startCreateClip(String userToken) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateClipActivity.class)
                .putExtra("userToken", userToken).putExtra("cord", new RectF(0.1f, 0.2f, 0.5f, 0.6f))
                .putExtra("viewer_type", "pdf");
        return Robolectric.buildActivity(CreateClipActivity.class, intent).setup().get();
    }

    @Test
    public void savesTheClipWithCaptionAndCategoryAndTheIssueListsIt() throws Exception {
        logIn();
        CreateClipActivity activity = startCreateClip(SESSION_KEY);
        server.await(() -> activity.categoryGroup != null);

        // RadioGroup.check takes a view id, so this selects the button whose id is 0; the stored
        // clip is then expected to have category_id 1.
        activity.categoryGroup.check(0);
        ((EditText) activity.findViewById(R.id.et_caption)).setText("Budget speech");
        activity.findViewById(R.id.ll_save).performClick();
        server.await(activity::isFinishing);

        JSONArray clips = server.store().list("clips");
        // The newly saved clip is taken to be the last entry in the store's clips list.
        JSONObject clip = clips.getJSONObject(clips.length() - 1);
        assertEquals("Budget speech", clip.getString("caption"));
        assertEquals("1", clip.getString("category_id"));
        assertEquals("dt-42-p1", clip.getString("page_id"));
        assertEquals("0.1", clip.getString("x0"));
        assertEquals("reader@mail.example", clip.getString("email"));

        // the issue's clips, as the PDF viewer's "view clips" opens them: newest first
        ClipsActivity list = Robolectric.buildActivity(ClipsActivity.class,
                new Intent(activity, ClipsActivity.class).putExtra("v_id", "42")).setup().get();
        GridView grid = list.findViewById(R.id.gvIssues);
        server.await(() -> grid.getAdapter() != null);
        ClipGridAdapter adapter = (ClipGridAdapter) grid.getAdapter();
        // The store holds three clips before a save, as the refused save below shows, so four here
        // means the new clip was added, and it is listed first.
        assertEquals(4, adapter.getCount());
        assertEquals(clip.getString("id"), adapter.clips.get(0).getClipId());
        assertEquals("Budget speech", adapter.clips.get(0).getCaption());
    }

    @Test
    public void withoutASessionTheApiRefusesTheClipAndTheScreenStays() throws Exception {
        CreateClipActivity activity = startCreateClip(null);
        server.await(() -> activity.categoryGroup != null);

        activity.findViewById(R.id.ll_save).performClick();
        server.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Failed to create clip.Please try later.", ShadowToast.getTextOfLatestToast());
        // Refused and still open, with the store's clip count unchanged at three, so nothing was
        // saved.
        assertFalse(activity.isFinishing());
        assertEquals(3, server.store().list("clips").length());
    }

    @Test
    public void captionOverA140CharactersIsRefusedBeforeAnythingIsSent() throws Exception {
        logIn();
        CreateClipActivity activity = startCreateClip(SESSION_KEY);

        ((EditText) activity.findViewById(R.id.et_caption)).setText("x".repeat(141));
        activity.findViewById(R.id.ll_save).performClick();

        assertEquals("Only 140 characters allowed in caption", ShadowToast.getTextOfLatestToast());
        // No progress dialog was created, so the check ran before any save started.
        assertNull(activity.progressDialog);
    }
}
