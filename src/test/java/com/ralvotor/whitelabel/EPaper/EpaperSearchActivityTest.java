/*
 * Drives the e-paper search screen with the config stored under meta key 7200001. It types a
 * query, waits for the result list to fill, binds and clicks the matching title's row, and checks
 * the started title page and the Title it carries. It then types a query with no match. The
 * expected row count depends on whether the loaded AppConfig has the feed enabled, so the test
 * holds for either setting.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.FeedActivities.FeedScreens;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

/** The e-paper search finds the collections' titles by name; a found title opens its page. */
@RunWith(RobolectricTestRunner.class)
public class EpaperSearchActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/epaper");

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppRunner app = new AppRunner();

    @Test
    public void aMatchingTitleOpensItsPageAndNoMatchListsNoTitle() throws Exception {
        FeedScreens.useConfig(server.store().find("configs", "meta_key", "7200001").getJSONObject("data"));
        EpaperSearchActivity search = (EpaperSearchActivity) app.start(new Intent(application, EpaperSearchActivity.class));
        RecyclerView results = search.findViewById(R.id.searchRV);
        EditText query = search.findViewById(R.id.searchET);
        query.setText("times");
        // the header and the match, then, in an app with news, the news header and the query's feed
        int withMatch = AppConfig.getInstance(application).feedEnabled ? 4 : 2;
        // The adapter may still be unset after the text change, so both the null check and the
        // count are polled.
        server.await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == withMatch);

        RecyclerView.Adapter adapter = results.getAdapter();
        // Position 1 is the match, right after the header at 0. The row is created and bound by
        // hand so that its click listener is set without a layout pass.
        RecyclerView.ViewHolder row = adapter.createViewHolder(results, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        // The Intent returned is the one the click started; the title page is checked by class
        // name and by the Title passed under title_object.
        Intent title = app.run(1000);
        assertEquals(TitleDescriptionActivity.class.getName(), title.getComponent().getClassName());
        assertEquals("Daily Times", ((Title) title.getSerializableExtra("title_object")).getName());

        query.setText("zzz");
        // The count is read at once, with no wait. Only the match row drops and the headers stay:
        // 4 becomes 3 with news, and 2 becomes 1 without.
        assertEquals(withMatch - 1, results.getAdapter().getItemCount());
    }
}
