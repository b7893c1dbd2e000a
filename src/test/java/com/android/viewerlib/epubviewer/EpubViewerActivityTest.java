/*
 * Opens epub volumes the way the app does: ViewerSettings.openVolume is called from a plain caller
 * activity, and the intent it starts is built into EpubViewerActivity. The first test reads the
 * HTML file the WebView loads, jumps to chapters through the chapter list, bookmarks one and
 * returns to it through the bookmark list. Each list is its own activity, and its result is handed
 * back to the reader by pick. The second test checks that an id the server does not know closes
 * the reader with a toast.
 */
package com.android.viewerlib.epubviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.viewerlib.R;
import com.android.viewerlib.ViewerSettings;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class EpubViewerActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/epub");

    private Activity caller;

    @Before
    public void setUp() {
        ViewerSettings.initialize(RuntimeEnvironment.getApplication());
        // openVolume starts the reader from an activity, so a caller is needed, and the started
        // intent is read from the caller's shadow.
        caller = Robolectric.setupActivity(Activity.class);
    }

    /** The reader as the e-paper screens open a volume of type "epub". */
    private EpubViewerActivity openBook(String volumeId) {
        ViewerSettings.getInstance().openVolume(caller, "epub", volumeId, false);
        return Robolectric.buildActivity(EpubViewerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static WebView webView(Activity reader) {
        // The WebView has no id to look it up by. It is taken as the first child of the first
        // child of the content view, so a change to the reader's layout breaks this lookup.
        return (WebView) ((ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** Picks a row of the list the reader's menu item opens, and hands the list's result back to the reader. */
    private static void pick(EpubViewerActivity reader, Menu menu, int item, Class<? extends Activity> list, int row) {
        reader.onOptionsItemSelected(menu.getItem(item));
        Intent request = shadowOf(reader).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(list, request).setup().get();
        ListView rows = screen.findViewById(R.id.toc);
        shadowOf(rows).performItemClick(row);
        // Robolectric does not pass results between activities by itself. The list's result code
        // and intent are handed to the reader through receiveResult, as onActivityResult would get
        // them.
        shadowOf(reader).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void showsTheBookJumpsToAChapterAndBackToItsBookmark() throws Exception {
        EpubViewerActivity reader = openBook("501");
        WebView web = webView(reader);
        // The book loads after setup returns, so the test waits for a URL. That URL is a file URI,
        // and the HTML is read from disk through it.
        server.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String book = shadowOf(web).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(Paths.get(new URI(book))), "UTF-8");
        // Each chapter sits in a div whose id is ch<n>html__. This is the second chapter's div,
        // with its title and text.
        assertTrue(html, html.contains("<div id='ch2html__'><h1>Night Ferry</h1><p>The last boat left at ten.</p></div>"));
        // chapters is a static field of the reader, filled from the loaded book.
        assertEquals(3, EpubViewerActivity.chapters.size());

        Menu menu = new RoboMenu(reader);
        reader.onCreateOptionsMenu(menu);
        pick(reader, menu, 0, EpubChapterListActivity.class, 1);
        // Picking row 1 reloads the same file with the second chapter's fragment, so the rows
        // count from zero.
        assertEquals(book + "#ch2html__", shadowOf(web).getLastLoadedUrl());

        // Menu item 2 bookmarks the chapter on screen, which is chapter 2 at this point, before
        // the reader moves on to chapter 3.
        reader.onOptionsItemSelected(menu.getItem(2));
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        pick(reader, menu, 0, EpubChapterListActivity.class, 2);
        assertEquals(book + "#ch3html__", shadowOf(web).getLastLoadedUrl());

        reader.onOptionsItemSelected(menu.getItem(1));
        Intent request = shadowOf(reader).getNextStartedActivity();
        Activity bookmarks = Robolectric.buildActivity(EpubBookMarkDisplayActivity.class, request).setup().get();
        ListView rows = bookmarks.findViewById(R.id.toc);
        // The bookmark row is titled with the chapter's heading. Clicking it returns the reader to
        // #ch2html__, away from chapter 3.
        assertEquals("Night Ferry", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_epubbookmarkname)).getText().toString());
        shadowOf(rows).performItemClick(0);
        shadowOf(reader).receiveResult(request, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        assertEquals(book + "#ch2html__", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anUnknownBookIdIsRefusedByTheApiAndTheReaderCloses() throws Exception {
        EpubViewerActivity reader = openBook("999");
        // The server refuses id 999, and the test waits until the reader has finished.
        server.await(reader::isFinishing);

        assertEquals("Unable to Download!", ShadowToast.getTextOfLatestToast());
    }
}
