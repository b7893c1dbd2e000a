/*
 * Builds one swipeable page per CricketItem for a ViewPager, showing the match format and date,
 * the series, both teams' short names and flags, a status label and the score. The pager calls
 * instantiateItem, which builds a fresh page through createPage and adds it to the container.
 * destroyItem removes that same view, and isViewFromObject matches pages by identity because the
 * view itself is the key. Tapping a page starts CricketActivity with the full match list and that
 * page's index. Flags load asynchronously through Glide and are set on the image views when each
 * bitmap arrives.
 */
package com.ralvotor.whitelabel.Cricket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvotor.whitelabel.eesanje.R;

import java.util.ArrayList;

public class RecentMatchesPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate pages, start the activity, load flags through Glide and supply resources for
     * the flag drawables.
     */
    Context context;
    /**
     * The caller's list itself is kept, so getCount and every new page read its current contents.
     */
    private ArrayList<CricketItem> matches;
    /**
     * Passed as the inflate parent with attachToRoot false, so it only supplies layout parameters;
     * pages are attached to the pager's container instead.
     */
    RelativeLayout parentLayout;

    public RecentMatchesPagerAdapter(Context context, ArrayList<CricketItem> homeList, RelativeLayout parentLayout)
    {
        this.context = context;
        this.matches = homeList;
        this.parentLayout = parentLayout;
    }

    /**
     * View references for one page, looked up once when the page is built and stored as the page's
     * tag.
     */
    class RecentMatchHolder
    {
        private TextView statusText;
        private TextView formatText;
        private TextView seriesText;
        private TextView team1NameText;
        private TextView team2NameText;
        private TextView displayStatusText;
        private TextView team1ScoreText;
        private TextView team2ScoreText;
        private ImageView team1Image;
        private ImageView team2Image;
    }

    /**
     * Inflates a page, wires its click, fills it from the match at position and returns it
     * unattached; instantiateItem adds it to the container.
     */
    private View createPage(final int position)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final RecentMatchHolder holder = new RecentMatchHolder();
        View rowView = inflater.inflate(R.layout.recent_matches, parentLayout, false);
        holder.statusText = rowView.findViewById(R.id.statusTV);
        holder.formatText = rowView.findViewById(R.id.formatTV);
        holder.seriesText = rowView.findViewById(R.id.seriesTV);
        holder.team1NameText = rowView.findViewById(R.id.team1NickNameTV);
        holder.team2NameText = rowView.findViewById(R.id.team2NickNameTV);
        holder.displayStatusText = rowView.findViewById(R.id.displayStatusTV);
        holder.team1ScoreText = rowView.findViewById(R.id.team1Score);
        holder.team2ScoreText = rowView.findViewById(R.id.team2Score);
        holder.team1Image = rowView.findViewById(R.id.team1IV);
        holder.team2Image = rowView.findViewById(R.id.team2IV);
        rowView.setTag(holder);
        // A tapped match opens the scorecard screen over the whole list.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is built, so each page's listener keeps its
                // own index even though the list is shared.
                context.startActivity(new Intent(context, CricketActivity.class)
                        .putParcelableArrayListExtra("cricketAL", matches).putExtra("index", position));
            }
        });

        // Any exception while filling, such as a null format, status or short name, is printed,
        // and the page is still returned with the fields set before the failure.
        try
        {
            CricketItem item = matches.get(position);
            // A format of t20 is shown as T20 followed by " - " and the date.
            holder.formatText.setText(item.getFormat().toUpperCase()+" - "+item.getDate());
            holder.seriesText.setText(item.getSeries());
            holder.team1NameText.setText(item.getTeam1ShortName());
            holder.team2NameText.setText(item.getTeam2ShortName());
            // A null display status shows as empty text.
            if(item.getDisplayStatus() != null)
                holder.displayStatusText.setText(item.getDisplayStatus());
            else holder.displayStatusText.setText("");
            // Compared case-insensitively: "started" gives Live, "notstarted" gives Upcoming, and
            // every other value gives Completed.
            if(item.getStatus().equalsIgnoreCase("started"))
                holder.statusText.setText("Live");
            else if(item.getStatus().equalsIgnoreCase("notstarted"))
                holder.statusText.setText("Upcoming");
            else holder.statusText.setText("Completed");

            // The flag path ends with the lowercased short name plus .png, so a short name of IND
            // requests ind.png.
            loadFlag("https://cdn.newsapp.example/flags/"+item.getTeam1ShortName().toLowerCase()+".png", holder.team1Image);
            loadFlag("https://cdn.newsapp.example/flags/"+item.getTeam2ShortName().toLowerCase()+".png", holder.team2Image);

            // One innings per team: a nonzero score shows as runs-wickets (overs), so 180 runs, 5
            // wickets and 20 overs give "180-5 (20)"; zero runs shows as empty text.
            if(item.getInningsPerTeam().equals("1"))
            {
                if(item.getTeam1FirstInnings().get(position).getRuns() != 0)
                    holder.team1ScoreText.setText(item.getTeam1FirstInnings().get(position).getRuns() + "-" +
                            item.getTeam1FirstInnings().get(position).getWickets() + " (" +
                            item.getTeam1FirstInnings().get(position).getOvers() + ")");
                else holder.team1ScoreText.setText("");
                if(item.getTeam2FirstInnings().get(position).getRuns() != 0)
                    holder.team2ScoreText.setText(item.getTeam2FirstInnings().get(position).getRuns() + "-" +
                            item.getTeam2FirstInnings().get(position).getWickets() + " (" +
                            item.getTeam2FirstInnings().get(position).getOvers() + ")");
                else holder.team2ScoreText.setText("");
            }
            else if(item.getInningsPerTeam().equals("2"))
            {
                // Two innings per team: when both innings have runs they show as "250 & 180"; when
                // only the first has runs it shows alone as "250".
                if(item.getTeam1FirstInnings().get(position).getRuns() != 0 && item.getTeam1SecondInnings().get(position).getRuns() != 0)
                    holder.team1ScoreText.setText(item.getTeam1FirstInnings().get(position).getRuns() + " & " +
                            item.getTeam1SecondInnings().get(position).getRuns());
                else if(item.getTeam1SecondInnings().get(position).getRuns() == 0 && item.getTeam1FirstInnings().get(position).getRuns() != 0)
                    holder.team1ScoreText.setText(""+item.getTeam1FirstInnings().get(position).getRuns());
                // Same rules for the second team; in any other case its text is cleared.
                if(item.getTeam2SecondInnings().get(position).getRuns() != 0 && item.getTeam2FirstInnings().get(position).getRuns() != 0)
                    holder.team2ScoreText.setText(item.getTeam2FirstInnings().get(position).getRuns() + " & " +
                            item.getTeam2SecondInnings().get(position).getRuns());
                else if(item.getTeam2SecondInnings().get(position).getRuns() == 0 && item.getTeam2FirstInnings().get(position).getRuns() != 0)
                    holder.team2ScoreText.setText(""+item.getTeam2FirstInnings().get(position).getRuns());
                else holder.team2ScoreText.setText("");
            }
            else
            {
                // Any other innings count leaves both scores empty.
                holder.team1ScoreText.setText("");
                holder.team2ScoreText.setText("");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return rowView;
    }

    /**
     * Skips a null or empty path; otherwise requests the image as a bitmap, shows the default
     * placeholder while loading and on error, and caches it on disk in all forms.
     */
    private void loadFlag(String path, final ImageView imageView) {
        try {
            if (path != null && !TextUtils.isEmpty(path)) {
                com.bumptech.glide.Glide.with(context).load(path).asBitmap().placeholder(R.drawable.placeholder_default_image)
                        .error(R.drawable.placeholder_default_image).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                                // The bitmap is wrapped in a drawable built with the context's
                                // resources, so it is scaled for the screen density.
                                imageView.setImageDrawable(new BitmapDrawable(context.getResources(), resource));
                            }


                        });
            }
        } catch (Exception ex) {
            // Errors raised while starting the request are printed, and the image view is left as
            // it was.
            ex.printStackTrace();
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh page is built on every call; no page is reused.
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public int getCount() {
        // Reads the shared list's size at call time.
        return matches.size();
    }
}
