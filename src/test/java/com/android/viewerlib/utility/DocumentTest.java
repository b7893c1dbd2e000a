/*
 * Checks the recent reads kept by ViewerSettings. Progress is saved on two issues and then again
 * on the first. The list must hold one entry per issue, ordered by most recent save, each with the
 * last page saved.
 */
package com.android.viewerlib.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.viewerlib.ViewerSettings;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    @Test
    public void lastReadKeepsOneEntryAnIssueWithItsPageMostRecentFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ViewerSettings.initialize(app);
        Document monday = Document.create("301", "9 March", "", "", "Newspaper", "7", "Daily Times", "0.00");
        Document tuesday = Document.create("302", "10 March", "", "", "Newspaper", "7", "Daily Times", "0.00");

        monday.saveProgress(3);
        // The pauses give each save a later clock time. Without them, saves made in the same
        // millisecond could leave the order uncertain.
        Thread.sleep(5);
        tuesday.saveProgress(1);
        Thread.sleep(5);
        monday.saveProgress(5);

        List<Document> reads = ViewerSettings.getInstance().getRecentReads(app).stream()
                .filter(document -> document.getVid().startsWith("30")).collect(Collectors.toList());
        assertEquals(List.of("301", "302"), reads.stream().map(Document::getVid).collect(Collectors.toList()));
        // Issue 301 keeps one entry, now first, with page 5 from its second save rather than page
        // 3.
        assertEquals(5, reads.get(0).getLastReadPage());
        // The type was given as "Newspaper" and comes back in lower case.
        assertEquals("newspaper", reads.get(0).getType());
    }
}
