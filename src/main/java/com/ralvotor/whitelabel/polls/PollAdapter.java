/*
 * Shows one poll's options as RecyclerView rows, each with text, an optional image and, when
 * result data is supplied, a progress bar and percentage taken from results at resultIndex for the
 * same row position. Taps toggle selection up to maxChoices, and each change reports the
 * comma-terminated string of selected ids to the SelectionListener. Rows matching earlier votes
 * get a colored left bar, and rows are disabled when a vote matches votedOptionId or the end date
 * has passed. Gradient colors come from the poll config in AppConfig and need at least two
 * entries.
 */
package com.ralvotor.whitelabel.polls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.PollsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PollAdapter extends RecyclerView.Adapter {

    private ArrayList<PollOption> options;
    private Context context;
    private boolean showImages;
    /**
     * Count of rows currently selected by taps; changed only by the click handler and
     * deselectOption, and checked against maxChoices before a new selection is allowed.
     */
    private int selectedCount = 0;
    private int maxChoices;
    private ArrayList<PollAnswer> userVotes;
    private String votedOptionId;
    /**
     * Result rows are looked up as results.get(resultIndex).options.get(position), so that list
     * must follow the same order as options and be at least as long.
     */
    private ArrayList<PollData> results;
    private int resultIndex;
    private String endDate;
    private String displayType;
    /**
     * Selected option ids, each followed by a comma: selecting "a" then "b" gives "a,b,", and
     * deselecting "a" leaves "b,".
     */
    private String selectedIds = "";
    private SelectionListener listener;
    /**
     * Cleared by the first row bound with results, so only that row animates its bar; later rows
     * set progress directly.
     */
    boolean animatePending = true;

    public PollAdapter() {
    }

    public PollAdapter(Context context, ArrayList<PollOption> options, boolean showImages, int maxChoices, SelectionListener listener, ArrayList<PollAnswer> userVotes, String votedOptionId, ArrayList<PollData> results, int resultIndex, String endDate, String displayType) {

        this.context = context;
        this.options = options;
        this.showImages = showImages;

        this.maxChoices = maxChoices;
        this.userVotes = userVotes;
        this.votedOptionId = votedOptionId;
        this.results = results;
        this.resultIndex = resultIndex;
        this.endDate = endDate;
        this.displayType = displayType;
        this.listener = listener;


    }

    /**
     * The ProgressBar sets the drawable's level, which the LayerDrawable passes to the
     * ClipDrawable, so only the left share of the rounded gradient matching the progress is drawn;
     * the transparent layer on top adds nothing visible.
     */
    private static Drawable buildProgressDrawable(Context context, int start, int end) {
        ShapeDrawable remainder = new ShapeDrawable();
        remainder.getPaint().setStyle(Paint.Style.FILL);
        int transparent = context.getResources().getColor(android.R.color.transparent);
        remainder.getPaint().setColor(transparent);

        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
        progress.setShape(GradientDrawable.RECTANGLE);
        progress.setCornerRadius(Helper.dpToPixels(context, 8.0f));

        ClipDrawable clip = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);


        return new LayerDrawable(new Drawable[]{clip, remainder});
    }

    /**
     * Does nothing unless the config has at least two colors; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void applyGradientBackground(final View v, PollsConfig pollsConfig) {
        List<String> gradientColors = pollsConfig.grad;
        if (gradientColors != null && gradientColors.size() > 1) {
            final int start = Color.parseColor(gradientColors.get(0));
            final int end = Color.parseColor(gradientColors.get(1));
            final ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // Ignores the sizes passed in and spans the view's current width, with stops
                    // at 0 and 0.5, so the blend ends halfway across and the right half shows the
                    // end color.
                    return new LinearGradient(0, 0, v.getWidth(), 0, new int[]{start, end}, new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(sf);
            v.setBackground(p);
        }
    }

    private void updateProgress(ProgressBar progressBar, int position) {
        progressBar.setProgress(0);
        List<String> gradientColors = AppConfig.getInstance(context).feedConfig.cmsFeatures.pollConfig.grad;
        progressBar.setProgressDrawable(buildProgressDrawable(context, Color.parseColor(gradientColors.get(0)), Color.parseColor(gradientColors.get(1))));
        // Uses the integer part of the percentage: "45.67" splits on the escaped dot into "45",
        // giving progress 45; with no result data the bar goes to 0. A non-numeric value throws
        // NumberFormatException, which is not caught here.
        progressBar.setProgress(Integer.parseInt((results != null && results.size() > 0 && results.get(resultIndex).options != null && results.get(resultIndex).options.size() > 0) ? results.get(resultIndex).options.get(position).getVotePercentage().split("\\.")[0] : ("0")));
    }

    private void bindClickListener(final RelativeLayout optionLayout, final TextView optionText, final TextView percentageText, final ProgressBar progressBar, final int position) {
        // Below maxChoices a tap toggles the row; at the limit only a selected row reacts, by
        // deselecting, so with maxChoices 2 and two rows chosen a tap on a third row does nothing.
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCount < maxChoices) {
                    if (!optionLayout.isSelected()) {
                        selectedIds = selectedIds + options.get(position).getId() + ",";
                        listener.onSelectionChanged(selectedIds);
                        applyGradientBackground(optionLayout, AppConfig.getInstance(context).feedConfig.cmsFeatures.pollConfig);
                        optionLayout.setSelected(true);
                        optionText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        percentageText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bar_selected));
                        selectedCount++;
                    } else {
                        deselectOption(optionLayout, optionText, percentageText, progressBar, position);
                    }
                } else if (optionLayout.isSelected()) {
                    deselectOption(optionLayout, optionText, percentageText, progressBar, position);
                }
            }
        });

    }

    /**
     * Undoes a selection: removes the id with its comma, reports the new string, restores the
     * white background, black text and the result-based progress bar, and lowers selectedCount.
     */
    private void deselectOption(RelativeLayout optionLayout, TextView button, TextView percentageText, ProgressBar progressBar, int position) {
        selectedIds = selectedIds.replace(options.get(position).getId() + ",", "");
        listener.onSelectionChanged(selectedIds);
        optionLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        optionLayout.setSelected(false);
        button.setTextColor(ContextCompat.getColor(context, R.color.black));
        percentageText.setTextColor(ContextCompat.getColor(context, R.color.black));
        updateProgress(progressBar, position);
        selectedCount--;
    }


    public class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView optionText;
        TextView percentageText;
        ImageView optionImage;
        RelativeLayout optionLayout;
        ProgressBar progressBar;
        View leftBar;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionText = itemView.findViewById(R.id.optionTV);
            percentageText = itemView.findViewById(R.id.percentageTV);
            optionImage = itemView.findViewById(R.id.optionIV);
            optionLayout = itemView.findViewById(R.id.optionLL);
            progressBar = itemView.findViewById(R.id.progressBar);
            leftBar = itemView.findViewById(R.id.leftBar);
        }
    }

    public OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.options_layout, parent, false);
        return new OptionViewHolder(view);
    }

    /**
     * Binds in order: text and results, image, marks from earlier votes, the end-date check, and
     * last the click listener, which replaces any earlier listener on the row.
     */
    public void bindOption(final OptionViewHolder holder, final int position) {

        try {
            holder.optionText.setText(options.get(position).getText());
            // Results show only when the list is non-empty and the entry at resultIndex has
            // options; otherwise the bar and percentage are hidden.
            if (results != null && results.size() > 0 && results.get(resultIndex).options != null && results.get(resultIndex).options.size() > 0) {
                holder.percentageText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                List<String> gradientColors = AppConfig.getInstance(context).feedConfig.cmsFeatures.pollConfig.grad;
                holder.progressBar.setProgress(0);
                holder.progressBar.setProgressDrawable(buildProgressDrawable(context, Color.parseColor(gradientColors.get(0)), Color.parseColor(gradientColors.get(1))));
                String strProgress = results.get(resultIndex).options.get(position).getVotePercentage().split("\\.")[0];
                String percentage = results.get(resultIndex).options.get(position).getVotePercentage();

                if (animatePending) {
                    animatePending = false;
                    ObjectAnimator anim = ObjectAnimator.ofInt(holder.progressBar, "progress", Integer.parseInt(strProgress));
                    anim.start();
                } else {
                    holder.progressBar.setProgress(Integer.parseInt(strProgress));
                }
                holder.percentageText.setText(percentage + " %");
            } else {
                holder.percentageText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Failures such as an unparsable percentage or a result list shorter than options are
            // printed, and the rest of the bind still runs.
            ex.printStackTrace();
        }

        if (showImages) {
            holder.optionImage.setVisibility(View.VISIBLE);
            // The image is fetched only for a non-empty value; Glide decodes it as a bitmap into a
            // SimpleTarget whose callback sets it on this holder's ImageView once ready.
            if (Helper.isNonEmpty(options.get(position).getImage()))
                Glide.with(context)
                        .load(options.get(position).getImage())
                        .asBitmap()
                        .placeholder(R.drawable.placeholder_default_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                        holder.optionImage.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                    }
                });
        } else holder.optionImage.setVisibility(View.GONE);

        // Marking selected options
        if (userVotes != null && userVotes.size() > 0)
            for (int i = 0; i < userVotes.size(); i++) {

                // An option counts as voted when its id appears in a vote's option ids; it then
                // gets a left bar in the first gradient color.
                if (userVotes.get(i).getOptionIds().contains(options.get(position).getId())) {

                    holder.leftBar.setVisibility(View.VISIBLE);
                    List<String> gradientColors = AppConfig.getInstance(context).feedConfig.cmsFeatures.pollConfig.grad;
                    holder.leftBar.setBackgroundColor(Color.parseColor(gradientColors.get(0)));
                    holder.optionLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    holder.optionText.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.percentageText.setTextColor(ContextCompat.getColor(context, R.color.black));
                    // animatePending is already cleared when results were bound, so this runs only
                    // while no row with results has been bound yet.
                    if(animatePending)
                        updateProgress(holder.progressBar, position);

                }

                // Compares the vote's poll id, ignoring case, with votedOptionId; a match disables
                // the row, so taps no longer reach the click listener.
                if (userVotes.get(i).getPollId().equalsIgnoreCase(votedOptionId)) {
                    holder.optionLayout.setEnabled(false);
                }
            }
        // Poll end date consideration
        try {
            // An end date Helper cannot parse raises ParseException, which is printed and leaves
            // the row enabled.
            if(Helper.isNonEmpty(endDate) && Helper.isExpired(endDate)){
                holder.optionLayout.setEnabled(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        bindClickListener(holder.optionLayout, holder.optionText, holder.percentageText, holder.progressBar, position);
    }

    /**
     * Replaces the vote list without notifying the adapter, so rows already on screen keep their
     * old marks until bound again.
     */
    void setUserVotes(ArrayList<PollAnswer> userVotes) {
        this.userVotes = userVotes;
    }

    @Override

    public int getItemCount() {
        // The "share_card" display caps the list at four rows; other types show every option.
        // displayType must be non-null here.
        if ((displayType.equalsIgnoreCase("share_card")) && options.size() > 4) {
            return 4;
        }
        return options.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each row its own type, so RecyclerView
        // never reuses a holder from one position at another.
        return position;
    }

    public interface SelectionListener {
        void onSelectionChanged(String s);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((OptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent, viewType);
    }


}
