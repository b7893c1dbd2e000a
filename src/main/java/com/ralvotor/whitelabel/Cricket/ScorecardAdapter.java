/*
 * Lays out one innings of a CricketMatch as a flat scorecard in a RecyclerView. Every row is built
 * from the same scoreboard_layout, and its kind is chosen from its position. onBindViewHolder
 * picks the innings from inningsKey and hands it to bindRow. bindRow first restores the stat
 * columns a recycled row may have hidden, then fills the row as a heading, batsman, extras, total,
 * remaining-batsmen or bowler row. Every row kind after the first heading is placed by
 * battedCount, which is shared adapter state set only when row 0 is bound and cleared when a last
 * bowler row is bound. The caller supplies the row count, and layoutType decides whether a
 * remaining-batsmen row comes before the bowler heading.
 */
package com.ralvotor.whitelabel.Cricket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;

public class ScorecardAdapter extends RecyclerView.Adapter<ScorecardAdapter.ScorecardHolder> {

    /**
     * The match whose four innings can be selected through inningsKey.
     */
    private CricketMatch match;
    private Context context;
    /**
     * Fixed at construction: getItemCount returns it and bindRow ignores positions at or beyond
     * it. For every bowler to appear it must equal battedCount+4+bowlers under layoutType 0, or
     * battedCount+5+bowlers otherwise. For example, 7 batsmen who batted and 5 bowlers in layout 0
     * give row 0 heading, 1 to 7 batsmen, 8 extras, 9 total, 10 bowler heading and 11 to 15
     * bowlers, so 16 rows.
     */
    private int rowCount;
    /**
     * Expected to be team1_1, team2_1, team1_2 or team2_2, compared case-insensitively; any other
     * key leaves rows unbound.
     */
    private String inningsKey;
    /**
     * Count of batsmen whose strike rate is a number rather than NaN, recomputed each time row 0
     * binds; the position of every later row kind is an offset from it.
     */
    int battedCount = 0;
    /**
     * 0 puts the bowler heading straight after the total; any other value inserts a
     * remaining-batsmen row there and moves the bowler rows down by one.
     */
    int layoutType = 0;
    /**
     * Bowler index for the row being bound under layoutType 0; it is held as a field but
     * recomputed from the position on each later bowler row.
     */
    int bowlerIndex = 0;
    /**
     * Set from the row position; starts at -1 before any bowler row is bound.
     */
    int secondBowlerIndex = -1;

    /**
     * References are stored as given, and the match's innings are read only at bind time.
     */
    public ScorecardAdapter(Context context, CricketMatch match, int rowCount, String innKey, int layoutType) {
        this.context = context;
        this.match = match;
        this.rowCount = rowCount;
        this.inningsKey = innKey;
        this.layoutType = layoutType;
    }

    /**
     * Caches one row's views and the strike-rate cell's original width and gravity.
     */
    public class ScorecardHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView outDescView;
        public TextView runsView;
        public TextView ballsView;
        public TextView foursView;
        public TextView sixesView;
        public TextView strikeRateView;
        public RelativeLayout rowLayout;
        int strikeRateWidth;
        int strikeRateGravity;

        public ScorecardHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameTV);
            outDescView = itemView.findViewById(R.id.outDescTV);
            runsView = itemView.findViewById(R.id.runsTV);
            ballsView = itemView.findViewById(R.id.ballsTV);
            foursView = itemView.findViewById(R.id.foursTV);
            sixesView = itemView.findViewById(R.id.sixesTV);
            strikeRateView = itemView.findViewById(R.id.strikeRateTV);
            rowLayout = itemView.findViewById(R.id.scoreRL);
            // Captured from the freshly inflated layout, before any bind widens or realigns the
            // cell, so restoreStatColumns can put it back.
            strikeRateWidth = strikeRateView.getLayoutParams().width;
            strikeRateGravity = strikeRateView.getGravity();
        }
    }

    /**
     * Undoes what the extras, total and remaining-batsmen rows change: hidden stat columns and a
     * widened, right-aligned strike-rate cell. Background, text colour, size and typeface keep
     * whatever the previous bind set.
     */
    private void restoreStatColumns(ScorecardHolder holder)
    {
        holder.runsView.setVisibility(View.VISIBLE);
        holder.ballsView.setVisibility(View.VISIBLE);
        holder.foursView.setVisibility(View.VISIBLE);
        holder.sixesView.setVisibility(View.VISIBLE);
        holder.strikeRateView.setVisibility(View.VISIBLE);
        holder.strikeRateView.getLayoutParams().width = holder.strikeRateWidth;
        holder.strikeRateView.setGravity(holder.strikeRateGravity);
        // Needed because the width was changed on the layout params directly, which does not by
        // itself trigger a new layout pass.
        holder.strikeRateView.requestLayout();
    }

    // Rows: batting header, batsmen who batted, extras, total, then bowler header and bowlers
    // (or, for layoutType != 0, the remaining batsmen before the bowlers).
    private void bindRow(final CricketMatch.Innings inning, ScorecardHolder holder, final int position)
    {
        // Any exception, such as an out-of-range batsman or bowler index or a null out
        // description, is printed, and the row keeps whatever was set before it.
        try
        {
            // Runs before every branch so each row kind starts with all columns visible at their
            // inflated width.
            restoreStatColumns(holder);
            if(position < rowCount)
            {
                // Heading row, which also counts who batted: eleven batsmen of whom seven have
                // numeric strike rates give battedCount 7. Rows 1 to battedCount then show the
                // first battedCount entries of the list, so the list must hold those who batted
                // ahead of the rest.
                if(position == 0)
                {
                    battedCount = 0;
                    for (int i = 0; i < inning.batsmen.size(); i++) {
                        if(!Double.isNaN(inning.batsmen.get(i).getStrikeRate()))
                            battedCount++;
                    }

                    // Heading styling: a tinted band, black size-14 text and a bold font on the
                    // stat columns.
                    holder.rowLayout.setBackgroundColor(Color.parseColor("#B1C6FC"));
                    holder.runsView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                    holder.ballsView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                    holder.foursView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                    holder.sixesView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                    holder.strikeRateView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                    holder.nameView.setTextSize(14);
                    holder.runsView.setTextSize(14);
                    holder.ballsView.setTextSize(14);
                    holder.foursView.setTextSize(14);
                    holder.sixesView.setTextSize(14);
                    holder.strikeRateView.setTextSize(14);
                    holder.runsView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                    holder.ballsView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                    holder.foursView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                    holder.sixesView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                    holder.strikeRateView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                    holder.outDescView.setVisibility(View.GONE);
                    holder.nameView.setText("Batsman");
                    holder.runsView.setText("R");
                    holder.ballsView.setText("B");
                    holder.foursView.setText("4s");
                    holder.sixesView.setText("6s");
                    holder.strikeRateView.setText("SR");
                }
                else if(position > 0 && position <= battedCount)
                {
                    // Batsman rows map position 1 to list index 0; the out-description line is
                    // shown again because heading rows hide it.
                    holder.outDescView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(inning.batsmen.get(position-1).getPlayerName());
                    holder.runsView.setText(""+inning.batsmen.get(position-1).getRuns());
                    holder.ballsView.setText(""+inning.batsmen.get(position-1).getBalls());
                    holder.foursView.setText(""+inning.batsmen.get(position-1).getFours());
                    holder.sixesView.setText(""+inning.batsmen.get(position-1).getSixes());
                    // A NaN strike rate is printed as 0.0 instead of NaN.
                    if(Double.isNaN(inning.batsmen.get(position-1).getStrikeRate()))
                        holder.strikeRateView.setText("0.0");
                    else holder.strikeRateView.setText(""+inning.batsmen.get(position-1).getStrikeRate());
                    // An empty out description shows the batsman as not out.
                    if(inning.batsmen.get(position-1).getOutDesc().equalsIgnoreCase(""))
                        holder.outDescView.setText("not out");
                    else holder.outDescView.setText(inning.batsmen.get(position-1).getOutDesc());

                    // Shading alternates by list index: the first batsman is white, the second
                    // littleDarkWhite, and so on.
                    if((position-1) % 2==0)
                        holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    else holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.littleDarkWhite));
                }
                else if(position == battedCount+1)
                {
                    // Extras row: only the name and strike-rate cells stay, the latter widened to
                    // 500 pixels and right-aligned to hold the breakdown, for example "12, b 1, lb
                    // 4, w 6, nb 1". The next bind restores the cell.
                    holder.outDescView.setVisibility(View.GONE);
                    holder.runsView.setVisibility(View.GONE);
                    holder.ballsView.setVisibility(View.GONE);
                    holder.foursView.setVisibility(View.GONE);
                    holder.sixesView.setVisibility(View.GONE);
                    holder.nameView.setText("Extras");
                    holder.strikeRateView.getLayoutParams().width = 500;
                    holder.strikeRateView.setGravity(Gravity.RIGHT);
                    holder.strikeRateView.setText(inning.getExtras() + ", b " + inning.getBye() + ", lb " + inning.getLegBye() + ", w " + inning.getWide() + ", nb " + inning.getNoBall());
                }
                else if(position == battedCount+2)
                {
                    // Total row, using a 400-pixel cell: 245 runs, 7 wickets and 50 overs give
                    // "245-7 (50)".
                    holder.outDescView.setVisibility(View.GONE);
                    holder.runsView.setVisibility(View.GONE);
                    holder.ballsView.setVisibility(View.GONE);
                    holder.foursView.setVisibility(View.GONE);
                    holder.sixesView.setVisibility(View.GONE);
                    holder.nameView.setText("Total");
                    holder.strikeRateView.getLayoutParams().width = 400;
                    holder.strikeRateView.setGravity(Gravity.RIGHT);
                    holder.strikeRateView.setText(inning.getRuns() + "-" + inning.getWickets() + " (" + inning.getOvers() + ")");
                }
                else if(position == battedCount+3)
                {
                    // Under layoutType 0 this row is the bowler heading, filled only when the
                    // innings has bowlers.
                    if(layoutType == 0)
                    {
                        if(inning.bowlers.size() > 0)
                        {
                            holder.rowLayout.setBackgroundColor(Color.parseColor("#B1C6FC"));
                            holder.runsView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.ballsView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.foursView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.sixesView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.strikeRateView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.nameView.setTextSize(14);
                            holder.runsView.setTextSize(14);
                            holder.ballsView.setTextSize(14);
                            holder.foursView.setTextSize(14);
                            holder.sixesView.setTextSize(14);
                            holder.strikeRateView.setTextSize(14);
                            holder.runsView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.ballsView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.foursView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.sixesView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.strikeRateView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));

                            holder.outDescView.setVisibility(View.GONE);
                            holder.nameView.setText("Bowler");
                            holder.runsView.setText("O");
                            holder.ballsView.setText("M");
                            holder.foursView.setText("R");
                            holder.sixesView.setText("W");
                            holder.strikeRateView.setText("ER");
                        }
                    }
                    else
                    {
                        // Under the other layout this row lists, in the description line, everyone
                        // with a NaN strike rate and no balls faced, with all stat columns hidden.
                        holder.outDescView.setVisibility(View.VISIBLE);
                        holder.runsView.setVisibility(View.GONE);
                        holder.ballsView.setVisibility(View.GONE);
                        holder.foursView.setVisibility(View.GONE);
                        holder.sixesView.setVisibility(View.GONE);
                        holder.strikeRateView.setVisibility(View.GONE);
                        holder.nameView.setText("Remaining Batsman");

                        String output = "";
                        for(int i=0; i<inning.batsmen.size(); i++)
                        {
                            int x = inning.batsmen.size();
                            // With batsmen A to K where only H, I, J and K have a NaN strike rate
                            // and zero balls, the text reads "H, I, J, K".
                            if(Double.isNaN(inning.batsmen.get(i).getStrikeRate()) && inning.batsmen.get(i).getBalls() == 0)
                            {
                                if(i == x-1) output = output+inning.batsmen.get(i).getPlayerName();
                                else output = output+inning.batsmen.get(i).getPlayerName()+", ";
                            }
                        }
                        holder.outDescView.setText(output);
                    }
                }
                else if(position == battedCount+4)
                {
                    // Under layoutType 0 this is the first bowler row; with no bowlers the method
                    // returns and the row keeps its restored, unfilled content.
                    if(layoutType == 0)
                    {
                        if(inning.bowlers.size() > 0)
                        {
                            holder.outDescView.setVisibility(View.GONE);
                            // The first bowler is always index 0. The later rows take
                            // bowlerIndex from the position, so the second bowler row reads index 1.
                            holder.nameView.setText(inning.bowlers.get(0).getPlayerName());
                            holder.runsView.setText(inning.bowlers.get(0).getOvers());
                            holder.ballsView.setText(""+inning.bowlers.get(0).getMaiden());
                            holder.foursView.setText(""+inning.bowlers.get(0).getRuns());
                            holder.sixesView.setText(""+inning.bowlers.get(0).getWickets());
                            holder.strikeRateView.setText(""+inning.bowlers.get(0).getEconomy());
                        }
                        else
                            return;
                    }
                    else
                    {
                        // Under the other layout the bowler heading sits here, one row after the
                        // remaining batsmen.
                        if(inning.bowlers.size() > 0)
                        {
                            holder.rowLayout.setBackgroundColor(Color.parseColor("#B1C6FC"));
                            holder.runsView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.ballsView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.foursView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.sixesView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.strikeRateView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));
                            holder.nameView.setTextSize(14);
                            holder.runsView.setTextSize(14);
                            holder.ballsView.setTextSize(14);
                            holder.foursView.setTextSize(14);
                            holder.sixesView.setTextSize(14);
                            holder.strikeRateView.setTextSize(14);
                            holder.runsView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.ballsView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.foursView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.sixesView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));
                            holder.strikeRateView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf"));

                            holder.outDescView.setVisibility(View.GONE);
                            holder.nameView.setText("Bowler");
                            holder.runsView.setText("O");
                            holder.ballsView.setText("M");
                            holder.foursView.setText("R");
                            holder.sixesView.setText("W");
                            holder.strikeRateView.setText("ER");
                        }
                        else
                            return;
                    }
                }
                else if(position > battedCount+4 && position < rowCount)
                {
                    if(layoutType == 0)
                    {
                        // With battedCount 7, row 12 reads bowler 1 and row 15 reads bowler 4.
                        if(inning.bowlers.size() > 0)
                        {
                            // Worked out from the position, so rebinding a row reads the
                            // same bowler.
                            bowlerIndex = position - battedCount - 4;

                            holder.outDescView.setVisibility(View.GONE);
                            holder.nameView.setText(inning.bowlers.get(bowlerIndex).getPlayerName());
                            holder.runsView.setText(inning.bowlers.get(bowlerIndex).getOvers());
                            holder.ballsView.setText(""+inning.bowlers.get(bowlerIndex).getMaiden());
                            holder.foursView.setText(""+inning.bowlers.get(bowlerIndex).getRuns());
                            holder.sixesView.setText(""+inning.bowlers.get(bowlerIndex).getWickets());
                            holder.strikeRateView.setText(""+inning.bowlers.get(bowlerIndex).getEconomy());

                            // Shaded by bowler index, with the same alternation as the batsman
                            // rows.
                            if(bowlerIndex % 2 == 0)
                                holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                            else holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.littleDarkWhite));
                        }
                    }
                    else
                    {
                        // Under the alternate layout the bowlers start one row later, and the
                        // first of them reads index 0.
                        secondBowlerIndex = position - battedCount - 5;
                        // With battedCount 7, row 12 reads bowler 0 and row 16 reads bowler 4.
                        holder.outDescView.setVisibility(View.GONE);
                        holder.nameView.setText(inning.bowlers.get(secondBowlerIndex).getPlayerName());
                        holder.runsView.setText(inning.bowlers.get(secondBowlerIndex).getOvers());
                        holder.ballsView.setText(""+inning.bowlers.get(secondBowlerIndex).getMaiden());
                        holder.foursView.setText(""+inning.bowlers.get(secondBowlerIndex).getRuns());
                        holder.sixesView.setText(""+inning.bowlers.get(secondBowlerIndex).getWickets());
                        holder.strikeRateView.setText(""+inning.bowlers.get(secondBowlerIndex).getEconomy());

                        // Same alternation, by bowler index.
                        if(secondBowlerIndex % 2 == 0)
                            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                        else holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.littleDarkWhite));
                    }

                    // Last row bound: reset the counters for the next pass
                    if(position == rowCount-1)
                    {
                        // The reset only runs when the last row is a bowler row. After it, every
                        // row except row 0 uses battedCount 0 until row 0 binds again.
                        bowlerIndex = 0;
                        secondBowlerIndex = -1;
                        battedCount = 0;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Errors are printed and otherwise ignored, so one bad row does not stop the list from
            // binding.
            ex.printStackTrace();
        }

    }

    @Override
    public ScorecardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type: every row kind shares this layout and is told apart only in
        // bindRow.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scoreboard_layout, parent, false);
        return new ScorecardHolder(v);
    }

    @Override
    public void onBindViewHolder( ScorecardHolder holder, int position) {
        // Selects the innings by key; an unknown key returns without touching the holder, so a
        // recycled row keeps its previous content.
        if(inningsKey.equalsIgnoreCase("team1_1"))
            bindRow(match.team1FirstInnings, holder, position);
        else if(inningsKey.equalsIgnoreCase("team2_1"))
            bindRow(match.team2FirstInnings, holder, position);
        else if(inningsKey.equalsIgnoreCase("team1_2"))
            bindRow(match.team1SecondInnings, holder, position);
        else if(inningsKey.equalsIgnoreCase("team2_2"))
            bindRow(match.team2SecondInnings, holder, position);
        else return;
    }

    @Override
    public int getItemCount() {
        // The caller's count, not derived from the innings data.
        return rowCount;
    }
}
