/*
 * Covers two paths of VolumePageMetaLoader. parsePageMetaList turns a JSON object of pages, keyed
 * by page number, into ExtraInfo entries. handleResponse is given a reply whose status is false.
 */
package com.android.viewerlib.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.viewerlib.core.ExtraInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumePageMetaLoaderTest {

    /**
     * Builds a minimal page: the number goes in as a string under pagenum, and levels and clips
     * are left empty.
     */
    static JSONObject page(String key, int number) throws Exception {
        return new JSONObject().put("key", key).put("pagenum", String.valueOf(number))
                .put("levels", new JSONObject()).put("clips", new JSONArray());
    }

    @Test
    public void pagesAreTakenInNumberOrderUpToTheFirstMissingNumber() throws Exception {
        // Pages 2, 1 and 4 are put in out of order. Counting up from 1 finds 1 and 2, then stops
        // at the missing 3, so page 4 is dropped and the keys come out as a, b.
        JSONObject pages = new JSONObject().put("2", page("b", 2)).put("1", page("a", 1)).put("4", page("d", 4));

        List<String> keys = new ArrayList<>();
        for (ExtraInfo meta : VolumePageMetaLoader.parsePageMetaList(pages)) {
            // Here getLabel returns the page's key.
            keys.add(meta.getLabel());
        }
        assertEquals(List.of("a", "b"), keys);
    }

    @Test
    public void replyWithFalseStatusGivesNoPages() {
        // no reply and no stored meta: the loader keeps no list
        VolumePageMetaLoader loader = new VolumePageMetaLoader(RuntimeEnvironment.getApplication(), null);

        // The reply has status false and an error object. The loader was built with a null second
        // argument, and no page list comes out of this reply.
        loader.handleResponse("{\"status\":false,\"error\":{\"code\":1601,\"message\":\"Volume not found\"}}");
        assertTrue(loader.getPageMetas().isEmpty());
    }
}
