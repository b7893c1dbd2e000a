/*
 * Covers the home page's weather, cricket and horoscope cards and the screens they start. The home
 * helper rewrites the config's home sections to exactly those three, in that order, opens the main
 * screen with it and keeps the activity in a field. The tests use that field to catch started
 * Intents and to hand back results. Robolectric only records a started activity, so each test
 * builds the next screen itself from the caught Intent. Where a screen returns a result, the test
 * feeds it back with receiveResult.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.feedList;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.page;
import static com.ralvotor.whitelabel.FeedActivities.FeedScreens.rowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.libraries.places.widget.Autocomplete;
import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.Cricket.CricketActivity;
import com.ralvotor.whitelabel.Cricket.CricketItem;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeParticularSign;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherCard;
import com.ralvotor.whitelabel.weather.WeatherDescription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

/**
 * The home's weather, cricket and horoscope cards and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    /**
     * Row indexes of the three cards in the home list, matching the order of the sections home()
     * writes.
     */
    private static final int WEATHER = 0, CRICKET = 1, HOROSCOPE = 2;

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/homecards");

    /** The main screen with a home of a weather, a cricket and a horoscope card; its home's list. */
    private MainActivityNewDesign activity;

    /**
     * Each call starts a new main screen and replaces activity, so a test calls it once, after any
     * preference or store change that must be in place before the cards load.
     */
    private RecyclerView home() throws Exception {
        JSONObject config = FeedScreens.config();
        config.getJSONObject("settings").put("gp_key", "places-key");
        config.getJSONObject("design").getJSONObject("home").getJSONObject("design").put("sections", new JSONArray()
                .put(new JSONObject().put("section_type", "weather").put("design", new JSONObject()))
                .put(new JSONObject().put("section_type", "cricket").put("design", new JSONObject()))
                .put(new JSONObject().put("section_type", "horoscope").put("design", new JSONObject().put("fcd_s", 1).put("fcd", "plain"))));
        activity = FeedScreens.startMainScreen(server, config);
        return feedList(server, page(activity, 0));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Hands back {@code city} as the place the autocomplete screen started by {@code from} chose. */
    private static void choosePlace(Activity from, String city) {
        // The autocomplete screen is matched by its class name as a string, and the result sent
        // back carries only Autocomplete.PLACE_NAME, so the receiver must take the city from that
        // extra alone.
        Intent search = shadowOf(from).getNextStartedActivity();
        assertEquals("com.google.android.libraries.places.widget.AutocompleteActivity", search.getComponent().getClassName());
        // The result goes to from, the activity that started the search, so the card's and the
        // forecast screen's choosers are each answered through their own activity.
        shadowOf(from).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.PLACE_NAME, city));
    }

    @Test
    public void weatherCardShowsDelhiAndOpensTheForecastAndAChosenCityReloadsCardAndScreen() throws Exception {
        // Mumbai has five hours of forecast, not eight
        JSONArray hourly = server.store().find("weather", "city", "Mumbai").getJSONArray("hourly");
        while (hourly.length() > 5) hourly.remove(5);
        // The store's Mumbai data is trimmed before home() opens anything, so every later fetch
        // for Mumbai gets five hourly entries.
        RecyclerView home = home();
        // No CITY preference is set in this test, and the card is expected to settle on Delhi once
        // its first load arrives.
        server.await(() -> text(rowAt(home, WEATHER), R.id.city).equals("Delhi"));
        View card = rowAt(home, WEATHER);
        assertEquals("AQI- 212", text(card, R.id.aqiTV));
        assertEquals("Air Quality: Poor", text(card, R.id.aqiQualityTV));

        card.findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherDescription.class.getName(), intent.getComponent().getClassName());
        WeatherDescription detail = Robolectric.buildActivity(WeatherDescription.class, intent).setup().get();
        assertEquals("Delhi", text(detail.getWindow().getDecorView(), R.id.cityTV));
        // the 5 days of the forecast from tomorrow on
        RecyclerView days = detail.findViewById(R.id.my_recycler_view);
        server.await(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 4);

        // another city chosen on the screen
        detail.findViewById(R.id.cityTV).performClick();
        choosePlace(detail, "Mumbai");
        // The temperature changing to 29 marks the Mumbai weather arriving; only then are the city
        // and the hourly rows read.
        server.await(() -> text(detail.getWindow().getDecorView(), R.id.temp).equals("29"));
        assertEquals("Mumbai", text(detail.getWindow().getDecorView(), R.id.cityTV));
        RecyclerView hours = detail.findViewById(R.id.hourBaseRV);
        // Five hourly rows can only come from the trimmed Mumbai data, which shows the screen
        // fetched the chosen city anew.
        assertEquals(5, hours.getAdapter().getItemCount());

        // and on the card
        rowAt(home, WEATHER).findViewById(R.id.changeCityRL).performClick();
        // The card's chooser was started by the main activity, so its result goes to activity, not
        // to detail.
        choosePlace(activity, "Mumbai");
        server.await(() -> text(rowAt(home, WEATHER), R.id.city).equals("Mumbai"));
        // The chosen city is kept in WeatherCard's preferences under CITY, the same key the next
        // test writes to steer the card.
        assertEquals("Mumbai", Helper.getStringPreference(activity, WeatherCard.class.getName(), "CITY"));
    }

    @Test
    public void anUnknownCityShowsTheLastWeatherOrTheTryAgainLayout() throws Exception {
        // Atlantis is stored before home(), so the card's first load is for a city with no
        // weather, and the card shows its no-network layout.
        Helper.putStringPreference(RuntimeEnvironment.getApplication(), WeatherCard.class.getName(), "CITY", "Atlantis");
        RecyclerView home = home();
        server.await(() -> rowAt(home, WEATHER).findViewById(R.id.noNetworkLayout).getVisibility() == View.VISIBLE);

        // with a weather kept from before, that shows
        Helper.putStringPreference(activity, WeatherCard.class.getName(), "CITY", "Delhi");
        // Switching to Delhi and tapping try again loads a Delhi weather that the card keeps,
        // which the next failing retry falls back on.
        rowAt(home, WEATHER).findViewById(R.id.tryAgainBT).performClick();
        server.await(() -> text(rowAt(home, WEATHER), R.id.city).equals("Delhi"));
        Helper.putStringPreference(activity, WeatherCard.class.getName(), "CITY", "Atlantis");
        rowAt(home, WEATHER).findViewById(R.id.tryAgainBT).performClick();
        // The progress bar being gone marks the failed Atlantis load as finished. The card then
        // still names Delhi and no longer shows the no-network layout.
        server.await(() -> rowAt(home, WEATHER).findViewById(R.id.weatherPB).getVisibility() == View.GONE);
        assertEquals("Delhi", text(rowAt(home, WEATHER), R.id.city));
        assertEquals(View.GONE, rowAt(home, WEATHER).findViewById(R.id.noNetworkLayout).getVisibility());
    }

    @Test
    public void cricketCardOpensTheScorecardOfBothInnings() throws Exception {
        RecyclerView home = home();
        ViewPager matches = rowAt(home, CRICKET).findViewById(R.id.recentMatchesVP);
        // The recent matches pager has no adapter or pages until the cricket data loads, and its
        // first child is the first match.
        server.await(() -> matches.getAdapter() != null && matches.getChildCount() > 0);
        View match = matches.getChildAt(0);
        assertEquals("176-5 (20.0)", text(match, R.id.team1Score));
        assertEquals("Completed", text(match, R.id.statusTV));

        // The match page starts CricketActivity from the main activity; the next test builds the
        // same kind of Intent by hand with cricketAL and index extras.
        match.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CricketActivity.class.getName(), intent.getComponent().getClassName());
        CricketActivity scorecard = Robolectric.buildActivity(CricketActivity.class, intent).setup().get();
        View screen = scorecard.getWindow().getDecorView();
        // team2's score being filled marks the scorecard load. team1's score must then match what
        // the card showed.
        server.await(() -> text(screen, R.id.team2ScoreTV).equals("158-9 (20.0)"));
        assertEquals("176-5 (20.0)", text(screen, R.id.team1ScoreTV));
        assertEquals("India won by 18 runs", text(screen, R.id.statusTV));
        // the innings batted second is open: its batsmen, then its bowlers
        RecyclerView second = scorecard.findViewById(R.id.team2RV);
        assertEquals(View.VISIBLE, second.getVisibility());
        List<String> rows = AppRunner.texts(second);
        assertTrue(rows.toString(), rows.contains("D. Smith") && rows.contains("P. Sharma"));
        assertEquals(View.GONE, scorecard.findViewById(R.id.team1RV).getVisibility());
    }

    @Test
    public void anUnknownMatchShowsTheScreensMessage() throws Exception {
        // A hand-made match with id 999 that the scorecard load cannot find; the Intent carries a
        // list of matches and the index of the one to show, as the card's does.
        ArrayList<CricketItem> matches = new ArrayList<>();
        matches.add(new CricketItem(new JSONObject().put("match_id", "999").put("team1_short_name", "IND").put("team2_short_name", "AUS")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CricketActivity.class)
                .putParcelableArrayListExtra("cricketAL", matches).putExtra("index", 0);
        CricketActivity scorecard = Robolectric.buildActivity(CricketActivity.class, intent).setup().get();
        server.await(() -> scorecard.findViewById(R.id.no_internet_goto_saved_article).getVisibility() == View.VISIBLE);
        assertEquals("Some thing went wrong", text(scorecard.getWindow().getDecorView(), R.id.errorTV));
    }

    @Test
    public void aSignChosenFromTheHoroscopeCardOpensItsPredictionAndShowsOnTheCard() throws Exception {
        RecyclerView home = home();
        // the card's and the chooser's signs spin without end: frames come as the clock moves on
        ShadowChoreographer.setPaused(true);
        View card = rowAt(home, HOROSCOPE);
        // The initial layout is what the card shows while no sign has been chosen.
        assertEquals(View.VISIBLE, card.findViewById(R.id.intialLayoutLL).getVisibility());

        card.findViewById(R.id.changeHoroscopeRL).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HoroscopeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        HoroscopeDetailsActivity signs = Robolectric.buildActivity(HoroscopeDetailsActivity.class, intent).setup().get();
        RecyclerView list = signs.findViewById(R.id.horoscopeRV);
        // the header, then the signs
        server.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Index 0 is the header, so index 2 is the second sign, Taurus in the store's data.
        assertEquals("Taurus", text(rowAt(list, 2), R.id.featuredCellTitle));
        // The click both starts the prediction screen and sets the signs screen's result, which is
        // handed to the main activity further down.
        rowAt(list, 2).performClick();

        Intent prediction = shadowOf(signs).getNextStartedActivity();
        assertEquals(HoroscopeParticularSign.class.getName(), prediction.getComponent().getClassName());
        HoroscopeParticularSign sign = Robolectric.buildActivity(HoroscopeParticularSign.class, prediction).setup().get();
        // laid out by hand, its frames being paused
        View screen = sign.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // Row 5 of the prediction list is the luck section, its heading followed by its text;
        // rowAt scrolls it into view first.
        assertEquals(List.of("Luck", "Taurus: lucky colour is blue."), AppRunner.texts(rowAt(sign.findViewById(R.id.horoscopeRV), 5)));

        // The signs screen's result code and Intent are delivered to the main activity as the
        // answer to the Intent that started that screen, as the system would do when the screen
        // returns.
        shadowOf(activity).receiveResult(intent, shadowOf(signs).getResultCode(), shadowOf(signs).getResultIntent());
        server.await(() -> text(rowAt(home, HOROSCOPE), R.id.horoNameTV).equals("Taurus"));
        assertEquals(View.GONE, rowAt(home, HOROSCOPE).findViewById(R.id.intialLayoutLL).getVisibility());
    }

    @Test
    public void noHoroscopeTodayIsToldOnTheSignsScreen() throws Exception {
        // Emptying the store's horoscope list leaves nothing for today; the loop keeps removing
        // the first entry until none remain.
        JSONArray horoscope = server.store().list("horoscope");
        while (horoscope.length() > 0) {
            horoscope.remove(0);
        }
        // No main screen is opened here, so the config is put in use by hand, and the signs screen
        // is built without an Intent.
        FeedScreens.useConfig(FeedScreens.config());
        HoroscopeDetailsActivity signs = Robolectric.buildActivity(HoroscopeDetailsActivity.class).setup().get();
        server.await(() -> "Horoscope could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the list with no adapter at all, not an empty one.
        assertEquals(null, ((RecyclerView) signs.findViewById(R.id.horoscopeRV)).getAdapter());
    }
}
