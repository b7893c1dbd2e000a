/*
 * Renders the multi-day forecast as vertical forecast_item_vertical rows, one per DailyForecast.
 * WeatherDescription passes in its forecastList after dropping today's entry. bindViewHolder
 * therefore labels row 0 "Tomorrow" and names later rows by the weekday of their Unix timestamp.
 * Temperatures get a Celsius suffix, and every text view uses a font loaded from the app's assets.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VerticalForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object that WeatherDescription clears and refills; it must be non-null,
     * because getItemCount reads its size directly.
     */
    public ArrayList<DailyForecast> forecasts;
    Context context;

    public VerticalForecastAdapter(ArrayList<DailyForecast> forecasts, Context context) {
        this.forecasts = forecasts;
        this.context = context;
    }

    public static class VerticalViewHolder extends RecyclerView.ViewHolder {

        public int position;
        public TextView dayText;
        public ImageView iconView;
        public TextView descText;
        public TextView maxTempText;
        public TextView minTempText;

        public VerticalViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.date1);
            iconView = itemView.findViewById(R.id.icon);
            maxTempText = itemView.findViewById(R.id.tempmax);
            minTempText = itemView.findViewById(R.id.tempmin);
            descText = itemView.findViewById(R.id.desc);
        }
    }

    public VerticalViewHolder createVerticalViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forecast_item_vertical, parent, false);
        return new VerticalViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVerticalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VerticalViewHolder) holder, position);
    }

    /**
     * The icon key is appended to the image base path with a .png suffix; the font is loaded from
     * assets again on every bind.
     */
    public void bindViewHolder(VerticalViewHolder holder, int position) {
        holder.position = position;
        String iconKey = forecasts.get(position).getIcon();
        String iconUrl = "http://openweathermap.org/img/w/" + iconKey + ".png";

        Typeface iconFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/weatherfont.ttf");

        // Timestamps are in seconds, so they are scaled to milliseconds: 86400 becomes 86,400,000
        // ms, one day after the epoch. The weekday name uses the default locale.
        Date date = new Date(forecasts.get(position).getTimestamp() * 1000L);
        DateFormat formatter = new SimpleDateFormat("EEEE");
        String day = formatter.format(date);

        String maxTemp = Integer.toString(forecasts.get(position).getMaxTemp());
        String minTemp = Integer.toString(forecasts.get(position).getMinTemp());


        Picasso.with(context).load(iconUrl).resize(80, 80).
                into(holder.iconView);


        // Row 0 is tomorrow because the caller removes today's entry before building this adapter.
        if (position == 0) {
            holder.dayText.setText("Tomorrow");
        } else
            holder.dayText.setText(day);
        holder.dayText.setTypeface(iconFont);

        // No conversion happens here; the Celsius suffix matches the metric units the forecast URL
        // asks for.
        holder.maxTempText.setText(maxTemp + "\u00b0C");
        holder.maxTempText.setTypeface(iconFont);

        holder.minTempText.setText(minTemp + "\u00b0C");
        holder.minTempText.setTypeface(iconFont);

        holder.descText.setText(forecasts.get(position).getCondition());
        holder.descText.setTypeface(iconFont);

    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }
}
