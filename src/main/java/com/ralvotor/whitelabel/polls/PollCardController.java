/*
 * Shows polls as a paging carousel inside a card, with the current question as a title whose first
 * word is red and which fades in. setup binds views from the root, keeps the style only when it is
 * a NamedCardConfig, stores the polls, then builds the pager or hides the card, and finally sizes
 * the card. bindViews has to run first because every later step uses the view fields it fills.
 * PollPagerAdapter builds the pages and is wrapped in CarouselPagerAdapter. A page change maps the
 * carousel position back to a poll index, shows that title and gives the inner adapter the next
 * position, which its animation callback uses to move the pager on.
 */
package com.ralvotor.whitelabel.polls;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.config.NamedCardConfig;
import com.ralvotor.whitelabel.config.PollsConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.Textviews.PollExtraBoldTextView;
import com.ralvotor.whitelabel.other.Textviews.VoteSemiBoldTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CarouselPagerAdapter;
import com.ralvotor.whitelabel.other.utilities.CarouselViewPager;
import com.ralvotor.whitelabel.other.utilities.ZoomAnimationViewPager;

import java.util.ArrayList;
import java.util.List;

public class PollCardController {
    private ArrayList<Poll> polls=new ArrayList<>();
    private ZoomAnimationViewPager viewPager;
    private NamedCardConfig cardStyle;
    private PollPagerAdapter pagerAdapter;
    /**
     * Chooses smooth scrolling in setupPager and the zoom-in page animation in PollPagerAdapter.
     * Any other value gives instant page jumps and a fade-in instead.
     */
    private String animationType="zoomAnimation";
    private boolean animationEnabled=false;
    private CardView cardView;
    private Activity activity;
    private PollExtraBoldTextView titleText;
    private ProgressBar progressBar;
    private ArrayList<PollAnswer> answers=new ArrayList<>();

    public PollCardController() {
    }

    /**
     * The context is cast to Activity, so passing anything else throws ClassCastException.
     * activity is later used for the config lookup, the dp conversion and the pager adapter.
     */
    public PollCardController(Context context) {

        activity=(Activity)context;
    }

    /**
     * Reads padding as left, top, right, bottom, the argument order of setMargins. The casts
     * truncate, so 7.9 becomes 7. The card's parent must be a RelativeLayout or the layout-params
     * cast fails.
     */
    private void applyCardStyle(){
        if (cardStyle != null) {
            RelativeLayout.LayoutParams layoutParams
                    = (RelativeLayout.LayoutParams) cardView.getLayoutParams();

            layoutParams.setMargins(
                    (int)cardStyle.padding[0], (int)cardStyle.padding[1],
                    (int)cardStyle.padding[2], (int)cardStyle.padding[3]);

            layoutParams.height = cardStyle.height;
            cardView.setRadius(cardStyle.cornerRadius);

        }else{
            RelativeLayout.LayoutParams layoutParams
                    = (RelativeLayout.LayoutParams) cardView.getLayoutParams();

            // Without a NamedCardConfig the card gets 5px margins, a height of 200dp converted to
            // pixels and a corner radius of 15.
            layoutParams.setMargins(5, 5, 5, 5);

            layoutParams.height = (int) Helper.dpToPixels(activity, 200f);
            cardView.setRadius(15);
        }

        // The layout params were changed in place, not set again, so a new layout pass has to be
        // requested for the sizes to apply.
        cardView.requestLayout();

    }

    /**
     * Splits at the first space only, so "Who will win?" becomes "<font color='#FF2600'>Who</font>
     * will win?". A one-word title gets an empty second part and a trailing space. When
     * Helper.isNonEmpty rejects the title, the previous text and alpha stay as they were.
     */
    private void showTitle(int index){

        String title = polls.get(index).getQuestion();
        if(Helper.isNonEmpty(title)){

            String[] words = title.split(" ",2);
            String highlightedWord = "<font color='#FF2600'>" + words[0] + "</font>";
            String secondWord = words.length > 1 ? words[1] : "";
            titleText.setText(Html.fromHtml(highlightedWord + " " + secondWord));

            // Runs again on every page change, so each new title fades from transparent to opaque
            // over 3000 ms.
            ObjectAnimator textAnimation = ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1f);
            textAnimation.setDuration(3000);
            textAnimation.start();


        }
    }

    private void bindViews(View root){

        progressBar=root.findViewById(R.id.pollsPB);
        cardView=root.findViewById(R.id.cardLayout);
        viewPager=root.findViewById(R.id.zoomVP);
        titleText=root.findViewById(R.id.pollTV);

        VoteSemiBoldTextView labelText = root.findViewById(R.id.pollLabelTV);
        // The label's gradient colours come from the app-wide poll config, not from the card
        // style.
        PollsConfig gradConfig = AppConfig.getInstance(activity).feedConfig.cmsFeatures.pollConfig;
        applyGradient(labelText,gradConfig);
    }

    /**
     * Needs at least two colour strings and uses only the first two. Color.parseColor throws
     * IllegalArgumentException on a malformed entry. The gradient spans the view's current width
     * with stops at 0 and 0.5, so the second colour is reached halfway and holds to the right
     * edge.
     */
    private void applyGradient(final  TextView view, final PollsConfig gradConfig){

        final List<String> colors = gradConfig.grad;
        if(colors!=null && colors.size()>1){
            final int colorFrom = Color.parseColor(colors.get(0));
            final int colorTo = Color.parseColor(colors.get(1));


            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    LinearGradient linearGradient = new LinearGradient(0, 0, view.getWidth(), 0,
                            new int[]{colorFrom, colorTo},
                            new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
                    return linearGradient;
                }};

            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            view.setBackground(paint);
        }
    }

    /**
     * The progress bar is hidden in both branches. Only a non-null, non-empty list builds the
     * pager.
     */
    private void updateVisibility(){

        if(polls!=null && polls.size()>0){
            progressBar.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            setupPager();

        }else{
            cardView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setupPager(){

        viewPager.setVisibility(View.VISIBLE);
        viewPager.setOffscreenPageLimit(0);

         // PollPagerAdapter calls this when a page's image animation ends, so it is what advances
         // the carousel. Only "zoomAnimation" scrolls smoothly.
         pagerAdapter=new PollPagerAdapter(
                animationType, activity, polls, new PollPagerAdapter.PageSelectListener() {
             @Override
             public void onPageSelected(int index) {

                 if(animationType.equalsIgnoreCase("zoomAnimation")){
                     viewPager.setCurrentItem(index,true);
                 }else {
                     viewPager.setCurrentItem(index,false);
                 }
             }
         });

        viewPager.setAdapter(pagerAdapter);

        // The carousel wrapper replaces the plain adapter on the pager. The pagerAdapter field
        // still points at the inner adapter, so setCurrentPage reaches it.
        CarouselPagerAdapter carouselAdapter = new CarouselPagerAdapter(this.pagerAdapter);
        viewPager.setAdapter(carouselAdapter);

        viewPager.setOnPageChangeListener(new CarouselViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Carousel positions can exceed the poll count. With 3 polls, position 7 gives 7 %
                // 3 = 1, the second poll.
                int index = position % polls.size();
                showTitle(index);

                // Stores the next position. When that page's animation ends, the adapter passes it
                // back through the listener above, so position 3 leads to setCurrentItem(4).
                PollCardController.this.pagerAdapter.setCurrentPage(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the first poll's title straight away. Later titles come from the page-change
        // listener.
        showTitle(0);

    }

    public void setup(View rootView, Category cardStyle, ArrayList<Poll> polls){

        bindViews(rootView);

        try {
            // A null Category, or one of another type, leaves cardStyle unchanged. On a fresh
            // controller that means the default sizing in applyCardStyle.
            if (cardStyle instanceof NamedCardConfig){
                this.cardStyle =(NamedCardConfig) cardStyle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null list is allowed. updateVisibility then hides the card.
        this.polls=polls;
        updateVisibility();
        applyCardStyle();
    }
}
