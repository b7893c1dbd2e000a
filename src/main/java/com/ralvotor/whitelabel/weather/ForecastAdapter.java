/*
 * Shows hourly forecast entries in a RecyclerView, one inflated forecast_item row per
 * HourlyWeather. onCreateViewHolder and onBindViewHolder hand off to createForecastViewHolder and
 * bindViewHolder. Binding turns the entry's time into an hour label, capitalises the condition and
 * loads the icon with Picasso. The source string given by the caller turns the row text white when
 * it is "WeatherDescription", which is how WeatherDescription gets a light-on-dark hourly strip.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.weather.model.HourlyWeather;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HourlyWeather> forecasts;
    private Context context;
    /**
     * Caller tag, compared case-insensitively with "WeatherDescription" in bindViewHolder; any
     * other value, null included, keeps the layout's own text colours.
     */
    private String source;

    public ForecastAdapter(List<HourlyWeather> forecasts, Context context, String source) {
        this.forecasts = forecasts;
        this.context = context;
        this.source = source;
    }

    private void attachClickListener(final View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public ForecastViewHolder createForecastViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forecast_item, parent, false);
        return new ForecastViewHolder(view, context);
    }

    /**
     * Rows are bound only when the list is non-empty; the position comes from RecyclerView and
     * stays below getItemCount, which is the list size.
     */
    public void bindViewHolder(final ForecastViewHolder holder, int position) {

        HourlyWeather forecast = null;

        if (this.forecasts != null && this.forecasts.size() > 0) {
            forecast = forecasts.get(position);
        }

        if (forecast != null) {

            holder.tempText.setText(forecast.getTemperature());
            String time = forecast.getTime();

            // The time string is read as day-month-year with 24-hour time and rewritten as a
            // 12-hour label, so 14:00:00 becomes "02 PM"; if parsing fails, the raw string is kept
            // and shown.
            SimpleDateFormat format = new SimpleDateFormat("hh aa");

            SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            try {
                time = format.format(fmt.parse(time));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (time != null && !TextUtils.isEmpty(time)) {

                // The first row stands for the current hour and is labelled "Now" instead of its
                // time.
                if (position == 0)
                    holder.dateText.setText("Now");
                else holder.dateText.setText(time);
            }

            String iconUrl = forecast.iconUrl;

            String condition = forecast.condition;
            // Upper-cases the first letter and lower-cases the rest, so "light RAIN" becomes
            // "Light rain"; the condition must be non-null and at least one character long, or
            // substring throws.
            String capitalizedCondition = condition.substring(0, 1).toUpperCase();
            condition = capitalizedCondition + condition.substring(1, condition.length()).toLowerCase();

           try {

               if (this.source!=null&&!TextUtils.isEmpty(this.source)&&this.source.equalsIgnoreCase("WeatherDescription")) {

                   holder.dateText.setTextColor(Color.parseColor("#ffffff"));
                   holder.tempText.setTextColor(Color.parseColor("#ffffff"));
                   holder.descText.setTextColor(Color.parseColor("#ffffff"));
               }
           }
           catch (Exception e){
               e.printStackTrace();
           }


            holder.descText.setText(condition);

            // Icons load only for a non-empty URL, scaled to 80 by 80 pixels, with an animated
            // placeholder shown while loading.
            if (iconUrl != null && !TextUtils.isEmpty(iconUrl)) {


                Picasso.with(context).load(iconUrl).resize(80, 80).
                        placeholder(R.drawable.progress_animation).into(holder.iconView);
            }

            attachClickListener(holder.itemView, position);

        }

    }

    @Override
    public int getItemCount() {
        // One slot per forecast entry.
        return forecasts == null ? 0 : forecasts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ForecastViewHolder.
        bindViewHolder((ForecastViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createForecastViewHolder(parent, viewType);
    }

    /**
     * The layout's tempmin view is hidden, and tempmax carries the single hourly temperature.
     */
    public class ForecastViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public ImageView iconView;
        private TextView tempText, descText;
        private Context context;

        public ForecastViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            dateText = view.findViewById(R.id.date1);
            iconView = view.findViewById(R.id.icon);
            tempText = view.findViewById(R.id.tempmax);
            TextView tempmin = view.findViewById(R.id.tempmin);
            tempmin.setVisibility(View.GONE);
            descText = view.findViewById(R.id.desc);

        }


    }
}
