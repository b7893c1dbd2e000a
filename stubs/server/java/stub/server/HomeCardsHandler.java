// The APIs of the home's weather, cricket and horoscope cards: the current weather of a city
// (default.apimobi.publisher.example/v3/weather/getcurrentweather/city/<city>) and its daily forecast
// in OpenWeatherMap's form (api.openweathermap.org/data/2.5/forecast/daily?q=<city>&cnt=<n>, 404
// for an unknown city), the recent matches (/v3/cricket/getrecentmatches) and a match's scorecard
// (/v3/cricket/getfullmatchdetails/match/<id>), and the daily horoscope (/v3/astrology/getdailyhoroscope).
// Store: "weather" [{city, temp, ..., hourly[{temp, condition, icon}], aqi[...], daily[{min, max,
// main, icon}]}] (hour and day times are counted from now), "matches" [{match_id, format, ...,
// inningsorder[], team1_1, team2_1, team1_2, team2_2 {runs, wickets, overs, batsman[], bowlers[]}}],
// "horoscope" [{name, title, period, imageUrl, summary1..6}].
package stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HomeCardsHandler extends ApiHandler {
    private static final String[] INNINGS = {"team1_1", "team2_1", "team1_2", "team2_2"};

    HomeCardsHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        long now = System.currentTimeMillis();
        if (path.startsWith("/v3/weather/getcurrentweather/city/")) {
            JSONObject city = city(path.substring(path.lastIndexOf('/') + 1));
            if (city == null) {
                return error(404, "No weather for this city");
            }
            JSONObject data = new JSONObject(city.toString());
            data.remove("daily");
            JSONArray hourly = data.optJSONArray("hourly");
            SimpleDateFormat hour = new SimpleDateFormat("dd-MM-yyyy HH:00:00", Locale.ROOT);
            for (int i = 0; hourly != null && i < hourly.length(); i++) {
                hourly.getJSONObject(i).put("time", hour.format(new Date(now + i * 3_600_000L)));
            }
            return ok(data);
        } else if (path.equals("/data/2.5/forecast/daily")) {
            JSONObject city = city(params.getOrDefault("q", ""));
            if (city == null) {
                return null;
            }
            JSONArray days = city.optJSONArray("daily");
            JSONArray list = new JSONArray();
            for (int i = 0; days != null && i < days.length() && i < Integer.parseInt(params.getOrDefault("cnt", "7")); i++) {
                JSONObject day = days.getJSONObject(i);
                // Each day here has only dt, a temp of min and max, and one weather entry of main
                // and icon, and the answer has no city; OpenWeatherMap's daily forecast also gives
                // the city and each day's day, night, eve and morn temperatures and weather id and
                // description.
                list.put(new JSONObject().put("dt", now / 1000 + i * 86_400L)
                        .put("temp", new JSONObject().put("min", day.opt("min")).put("max", day.opt("max")))
                        .put("weather", new JSONArray().put(new JSONObject().put("main", day.opt("main")).put("icon", day.opt("icon")))));
            }
            return new JSONObject().put("cod", "200").put("cnt", list.length()).put("list", list);
        } else if (path.equals("/v3/cricket/getrecentmatches")) {
            // each match with the first and second innings of both teams of every listed match,
            // the card reading those of the match at its page's position
            JSONArray matches = store.list("matches");
            JSONArray recent = new JSONArray();
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = new JSONObject(matches.getJSONObject(i).toString());
                for (String innings : INNINGS) {
                    JSONArray scores = new JSONArray();
                    for (int j = 0; j < matches.length(); j++) {
                        JSONObject score = matches.getJSONObject(j).optJSONObject(innings);
                        scores.put(score == null ? new JSONObject() : new JSONObject().put("runs", score.optInt("runs"))
                                .put("wickets", score.optInt("wickets")).put("overs", score.optString("overs")));
                    }
                    match.put(innings, scores);
                }
                recent.put(match);
            }
            return ok(recent);
        } else if (path.startsWith("/v3/cricket/getfullmatchdetails/match/")) {
            JSONObject match = store.find("matches", "match_id", path.substring(path.lastIndexOf('/') + 1));
            return match == null ? error(404, "No match with this id") : ok(match);
        } else if (path.equals("/v3/astrology/getdailyhoroscope")) {
            JSONArray signs = store.list("horoscope");
            return signs.length() > 0 ? ok(signs) : error(404, "No horoscope for today");
        }
        return null;
    }

    /** The weather of the city named {@code name}, in any case, or null. */
    private JSONObject city(String name) {
        JSONArray cities = store.list("weather");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.optJSONObject(i).optString("city").equalsIgnoreCase(name.trim())) {
                return cities.optJSONObject(i);
            }
        }
        return null;
    }
}
