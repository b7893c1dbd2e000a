/*
 * One holder type serves many feed row layouts, with the layout identified by an integer viewType.
 * The constructor looks up only the child views that belong to that layout and leaves every other
 * field null. Code that binds a holder must therefore use only the fields filled for its viewType.
 * A viewType that matches no branch leaves every field null. For the card layouts (3, 4, 5, 6, 7
 * and 11), the constructor also inflates the share/save menu into the toolbar once. For 5, 6 and
 * 11, it right-aligns the title-and-date row when the stored language preference holds one
 * particular value.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.shadow.ShadowView;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionCarouselPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionZoomInCarousalPostLayout;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * featuredImage is filled for types 22, 3, 4, 5, 6, 7 and 11. featuredCentreImage is filled
     * for the same types except 22. movieImage is filled only for type 36.
     */
    public ImageView featuredImage, featuredCentreImage, movieImage;
    public ImageView shareImage;
    /**
     * cardLayout is filled for types 22, 3, 4, 5, 6, 7 and 11. liveCardLayout is filled for the
     * same types except 22.
     */
    public CardView cardLayout, liveCardLayout;
    /**
     * pinPostTV and featuredTitle belong to the card types. nameTV, genreTV, directorTV, castTV,
     * ratingTV and dateTV are filled only for type 36.
     */
    public TextView featuredTitle, pinPostTV, nameTV, genreTV, directorTV, castTV, ratingTV, dateTV;
    public TextView featuredDate;
    public TextView categoryLabel;
    public RelativeLayout separator;
    /**
     * Each carousel-style field has its own viewType: carousel for 1, horizontalScrollPosts for 2
     * and zoomInCarousel for 35.
     */
    public SectionCarouselPostsLayout carousel;
    public HorizontalScrollPostsLayout horizontalScrollPosts;
    public SectionZoomInCarousalPostLayout zoomInCarousel;
    /**
     * adPlaceholder is set only for type 20. frameImage is set only for types 6 and 7.
     */
    public FrameLayout adPlaceholder, frameImage;
    public Toolbar toolbar;
    /**
     * The share/save row and its save and share views and icons are looked up only for type 3. For
     * the other card types they stay null even though the menu is inflated.
     */
    public LinearLayout shareAndSaveLayout;
    /**
     * innerLinearLayout (type 31) and linearLayout (type 28) come from the same view id but are
     * kept in separate fields.
     */
    public LinearLayout saveLayout, shareLayout, movieCardLayout, movieDetailLayout, innerLinearLayout, linearLayout;
    public ImageView saveImage;
    /**
     * The section header fields from here to progressBar are filled only for type 0.
     */
    public TextView sectionNameTV;
    public Button viewAllButton;
    public TextView viewAllTV;
    public TextView noDataTV;
    public RelativeLayout sectionHeader;
    public RelativeLayout noInternetLayout;
    public ProgressBar progressBar;
    /**
     * Filled only for type 6.
     */
    public TextView listStyleTV;
    public ImageView customDoubleImage1, customDoubleImage2;
    /**
     * Filled only for types 5, 6 and 11, the layouts whose alignment depends on the language
     * preference.
     */
    public LinearLayout titleAndDateLayout;
    public PulsatorLayout livePulsator;
    public TextView description;
    public ImageView playImage;
    public ShadowView movieImageShadow, movieDetailShadow;

    /**
     * The context is used only to read the language preference. The viewType must match the layout
     * that v was inflated from, or the lookups return null.
     */
    public FeedItemViewHolder(Activity context, View v, int viewType) {
        super(v);
        if (viewType == 0) {
            sectionNameTV = v.findViewById(R.id.sectionName);
            viewAllButton = v.findViewById(R.id.viewAllButton);
            viewAllTV = v.findViewById(R.id.viewAll_tv);
            noDataTV = v.findViewById(R.id.noData_tv);
            sectionHeader = v.findViewById(R.id.sectionHeader);
            noInternetLayout = v.findViewById(R.id.no_internet_goto_saved_article);
            progressBar = v.findViewById(R.id.progressBar);
        } else if (viewType == 1) {
            carousel = v.findViewById(R.id.carousel);
        } else if (viewType == 2) {
            horizontalScrollPosts = v.findViewById(R.id.horizontalScrollPostsLayout);
        } else if (viewType == 35) {
            zoomInCarousel = v.findViewById(R.id.zoomInCarousal);
        } else if (viewType == 20) {
            adPlaceholder = v.findViewById(R.id.fl_adplaceholder);
        } else if (viewType == 22) {
            cardLayout = v.findViewById(R.id.cardLayout);
            featuredImage = v.findViewById(R.id.featuredCellImageView);
        } else if (viewType == 3) {
            cardLayout = v.findViewById(R.id.cardLayout);
            // The casts check that the layout declares these subclasses and throw
            // ClassCastException if it does not. The fields themselves keep the plain base types.
            featuredTitle = (TitleTextView) v.findViewById(R.id.featuredCellTitle);
            categoryLabel = (TitleTextView) v.findViewById(R.id.categoryLabelTV);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            description = v.findViewById(R.id.description);
            featuredDate = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            separator = v.findViewById(R.id.separator_rl);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            toolbar = v.findViewById(R.id.toolbar_menu);
            shareAndSaveLayout = v.findViewById(R.id.shareNsaveLL);
            saveLayout = v.findViewById(R.id.saveLL);
            shareLayout = v.findViewById(R.id.shareLL);
            saveImage = v.findViewById(R.id.saveIV);
            shareImage = v.findViewById(R.id.shareIV);
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = v.findViewById(R.id.liveCardLayout);
            // Layouts without toolbar_menu yield null here. The menu is inflated once per holder
            // rather than per bind, because each inflateMenu call adds the menu's items again.
            if (toolbar != null)
                toolbar.inflateMenu(R.menu.share_save_menu);
        } else if (viewType == 4) {
            cardLayout = v.findViewById(R.id.cardLayout);
            featuredTitle = (TitleTextView) v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            description = v.findViewById(R.id.description);
            featuredDate = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            separator = v.findViewById(R.id.separator_rl);
            toolbar = v.findViewById(R.id.toolbar_menu);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            categoryLabel = (TitleTextView) v.findViewById(R.id.categoryLabelTV);
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = v.findViewById(R.id.liveCardLayout);
            if (toolbar != null)
                toolbar.inflateMenu(R.menu.share_save_menu);
        } else if (viewType == 11 || viewType == 5) {
            cardLayout = v.findViewById(R.id.cardLayout);
            featuredTitle = (TitleTextView) v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            featuredDate = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            description = v.findViewById(R.id.description);
            separator = v.findViewById(R.id.separator_rl);
            toolbar = v.findViewById(R.id.toolbar_menu);
            categoryLabel = (TitleTextView) v.findViewById(R.id.categoryLabelTV);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            titleAndDateLayout = v.findViewById(R.id.titleAndDate_ll);

            // Reads the preference stored under ChooseLanguage's class name. Only an exact
            // case-insensitive match with this fixed value switches the row to Gravity.END. Any
            // other value keeps the layout's own gravity.
            if (Helper.getStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")) {
                titleAndDateLayout.setGravity(Gravity.END);
            }

            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = v.findViewById(R.id.liveCardLayout);
            if (toolbar != null)
                toolbar.inflateMenu(R.menu.share_save_menu);
        } else if (viewType == 6) {
            // Mirrors types 5/11 but also looks up listStyleTV and frameImage. It skips
            // categoryLabel and does no cast on the title or date views.
            listStyleTV = v.findViewById(R.id.listStyleTV);
            cardLayout = v.findViewById(R.id.cardLayout);
            featuredTitle = v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            description = v.findViewById(R.id.description);
            separator = v.findViewById(R.id.separator_rl);
            featuredDate = v.findViewById(R.id.featuredCellDate);
            toolbar = v.findViewById(R.id.toolbar_menu);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            titleAndDateLayout = v.findViewById(R.id.titleAndDate_ll);

            // Here the menu is inflated before the alignment check; the two steps do not depend on
            // each other.
            if (toolbar != null)
                toolbar.inflateMenu(R.menu.share_save_menu);

            if (Helper.getStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")) {
                titleAndDateLayout.setGravity(Gravity.END);
            }

            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = v.findViewById(R.id.liveCardLayout);
            frameImage = v.findViewById(R.id.frameImage);
        } else if (viewType == 7) {
            // Like type 6 but without listStyleTV, titleAndDateLayout or any alignment check.
            cardLayout = v.findViewById(R.id.cardLayout);
            featuredTitle = v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView) v.findViewById(R.id.featuredCellImageView);
            featuredCentreImage = v.findViewById(R.id.featuredCellCentreImageView);
            playImage = v.findViewById(R.id.playImage);
            description = v.findViewById(R.id.description);
            separator = v.findViewById(R.id.separator_rl);
            featuredDate = v.findViewById(R.id.featuredCellDate);
            pinPostTV = v.findViewById(R.id.pinPostTV);
            toolbar = v.findViewById(R.id.toolbar_menu);
            frameImage = v.findViewById(R.id.frameImage);
            if (toolbar != null)
                toolbar.inflateMenu(R.menu.share_save_menu);
            livePulsator = v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = v.findViewById(R.id.liveCardLayout);
        } else if (viewType == 23) {
            // Type 23 holds only the two side-by-side images.
            customDoubleImage1 = v.findViewById(R.id.customDoubleIV1);
            customDoubleImage2 = v.findViewById(R.id.customDoubleIV2);
        } else if (viewType == 28) {
            linearLayout = v.findViewById(R.id.linearLayout);
        } else if (viewType == 31) {
            innerLinearLayout = v.findViewById(R.id.linearLayout);
        } else if (viewType == 36) {
            // Type 36 fills the movie card's detail text views, poster image, layouts and their
            // two shadow wrappers.
            nameTV = v.findViewById(R.id.nameTV);
            genreTV = v.findViewById(R.id.genreTV);
            directorTV = v.findViewById(R.id.directorTV);
            castTV = v.findViewById(R.id.castTV);
            ratingTV = v.findViewById(R.id.ratingTV);
            dateTV = v.findViewById(R.id.dateTV);
            movieImage = v.findViewById(R.id.movieIV);
            movieCardLayout = v.findViewById(R.id.movieCardLL);
            movieDetailLayout = v.findViewById(R.id.movieDetailLL);
            movieImageShadow = v.findViewById(R.id.movieImageSV);
            movieDetailShadow = v.findViewById(R.id.movieDetailSV);
        }
    }
}
