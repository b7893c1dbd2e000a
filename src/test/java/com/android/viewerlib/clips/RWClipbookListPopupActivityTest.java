/*
 * Drives the clipbook popup under Robolectric against the rule's server. The clipbooks helper
 * builds the popup for an intent and waits for its rows, and row renders one row as "name: button
 * text"; the tests compare those strings with what the server's store holds. The first test takes
 * clip 11 out of clipbook 3 and puts it back, then creates a clipbook and reopens the list. The
 * second checks that an empty name is refused on the device. Both tests call
 * CreateClipActivityTest.logIn before any screen is built.
 */
package com.android.viewerlib.clips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.viewerlib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class RWClipbookListPopupActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/viewerclips");

    /** The rows of the clipbook list, once loaded. */
    LinearLayout clipbooks(Intent intent) throws InterruptedException {
        Activity popup = Robolectric.buildActivity(RWClipbookListPopupActivity.class, intent).setup().get();
        LinearLayout rows = popup.findViewById(R.id.ll_clipbooks);
        // The rows are filled from the server's reply after setup returns, so reading them right
        // away could find none; a child count above zero means the list has loaded.
        server.await(() -> rows.getChildCount() > 0);
        return rows;
    }

    static String row(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_clipbook_name)).getText() + ": "
                + ((Button) rows.getChildAt(index).findViewById(R.id.btn_addToClipbook)).getText();
    }

    @Test
    public void removesAndAddsTheClipAndCreatesAClipbook() throws Exception {
        CreateClipActivityTest.logIn();
        // as the clip gallery's "add to clipbook" opens it
        LinearLayout rows = clipbooks(new Intent(RuntimeEnvironment.getApplication(), RWClipbookListPopupActivity.class)
                .putExtra("clip_id", "11"));
        assertEquals(1, rows.getChildCount());
        // The button reads "Remove" because clip 11 is already in clipbook 3. The store shows this
        // below: [12] once it is taken out, and [12,11] once it is back in.
        assertEquals("Sport: Remove", row(rows, 0));

        Button button = rows.getChildAt(0).findViewById(R.id.btn_addToClipbook);
        button.performClick();
        server.await(() -> button.getText().equals("Add"));
        // Clipbook 3 is looked up in the store by its clipbook_id. Once clip 11 is removed, only
        // clip 12 is left in it.
        assertEquals("[12]", server.store().find("clipbooks", "clipbook_id", "3").getJSONArray("clips").toString());
        button.performClick();
        server.await(() -> button.getText().equals("Remove"));
        // Adding the clip again appends it at the end, so the order becomes 12 then 11, not the
        // order the list had before.
        assertEquals("[12,11]", server.store().find("clipbooks", "clipbook_id", "3").getJSONArray("clips").toString());

        ((Activity) rows.getContext()).findViewById(R.id.btn_create_clipbbok).performClick();
        // The popup only asks for the create screen. Its intent is taken from the application's
        // started-activity queue and built by hand, since Robolectric does not launch it.
        RWCreateClipbookActivity create = Robolectric.buildActivity(RWCreateClipbookActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_clipbook_name)).setText("Budget 2024");
        create.findViewById(R.id.btn_create_clipbook).performClick();
        server.await(create::isFinishing);

        assertEquals("Clipbook created", ShadowToast.getTextOfLatestToast());
        // After a create, the app starts the popup again. That intent comes from the same queue,
        // and its list now has the new clipbook as the second row. The row reads "Add" because
        // clip 11 is not in it.
        rows = clipbooks(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2, rows.getChildCount());
        assertEquals("Budget 2024: Add", row(rows, 1));
    }

    @Test
    public void anEmptyClipbookNameIsRefusedBeforeAnythingIsSent() throws Exception {
        CreateClipActivityTest.logIn();
        RWCreateClipbookActivity create = Robolectric.buildActivity(RWCreateClipbookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RWCreateClipbookActivity.class).putExtra("clip_id", "11"))
                .setup().get();

        create.findViewById(R.id.btn_create_clipbook).performClick();

        assertEquals("Please enter clipbook name", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // The store still holds just two clipbooks, so the refused click created none.
        assertEquals(2, server.store().list("clipbooks").length());
    }
}
