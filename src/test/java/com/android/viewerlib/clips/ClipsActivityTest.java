/*
 * Tests deleting a clip from a clipbook's grid. After a login, the grid is opened for clipbook 3,
 * the first item's delete control is clicked and the confirmation dialog is accepted. The grid and
 * the server rule's store are then both checked. showClips is static and also serves the clip
 * gallery test, which reaches the same grid through an issue id instead of a clipbook id.
 */
package com.android.viewerlib.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.viewerlib.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class ClipsActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewerclips");

    static GridView showClips(Intent intent, StandInServerRule server) throws InterruptedException {
        ClipsActivity activity = Robolectric.buildActivity(ClipsActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gvIssues);
        // A non-null adapter is taken as the end of loading. The short idle afterwards lets the
        // main looper lay out the grid's children, which callers read with getChildAt.
        server.await(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid;
    }

    @Test
    public void deletesAClipOfAClipbook() throws Exception {
        // Reuses the other clip test's login, so the viewer holds that session key when the grid
        // loads and offers the delete control.
        CreateClipActivityTest.logIn();
        GridView grid = showClips(new Intent(RuntimeEnvironment.getApplication(), ClipsActivity.class)
                .putExtra("clipbook_id", "3").putExtra("clipbook_name", "Sport"), server);
        assertEquals(2, grid.getAdapter().getCount());

        View delete = grid.getChildAt(0).findViewById(R.id.ivDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count dropping from 2 to 1 marks the deletion as done. The store must then lack clip
        // 12, and clipbook 3 must list only clip 11, so the first grid item was clip 12.
        server.await(() -> grid.getAdapter().getCount() == 1);

        assertEquals("Clip deleted", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("clips", "id", "12"));
        assertEquals("[11]", server.store().find("clipbooks", "clipbook_id", "3").getJSONArray("clips").toString());
    }
}
