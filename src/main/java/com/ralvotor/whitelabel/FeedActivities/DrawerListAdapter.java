/*
 * Builds the rows of an expandable navigation drawer from a list of Category groups and their
 * child categories, coloured from the cards section of the app's design config. The list calls
 * getGroupView for each group and getChildView for each child. getGroupView inflates a row and
 * hands it to bindGroupView, or to bindProfileGroup for a profile header at position 0 when
 * isEpaper is set. The selectedPosition array is shared with the caller and decides which group
 * and child are highlighted. Tapping the profile header reaches the ProfileActionListener through
 * notifyProfileClick.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.joanzapata.android.iconify.Iconify;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.config.GradientConfig;
import com.ralvotor.whitelabel.config.HomeConfig2;
import com.ralvotor.whitelabel.config.MenuConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseExpandableListAdapter {
    /**
     * Highlighted entry as {group, child}. The constructor stores the caller's array reference, so
     * values written into that same array by its holder are read on the next bind.
     */
    public int[] selectedPosition;
    Context context;
    /**
     * Gradient settings taken from the theme; when present and valid, unselected rows get a
     * transparent background so the gradient behind the list shows through.
     */
    GradientConfig settings = null;
    private ArrayList<Category> feeds;
    private boolean isEpaper;
    private ProfileActionListener listener;
    private MenuConfig theme;
    /**
     * Views of the profile header, filled by bindProfileGroup and read by updateProfileView, so
     * they are null until a profile group has been bound.
     */
    private RelativeLayout profileLayout;
    private TextView nameView;
    private ImageView profileImage;
    private TextView loginButton;
    private com.joanzapata.android.iconify.IconDrawable defaultProfileIcon;

    public DrawerListAdapter(Context context, ArrayList<Category> feeds,
                             int[] selectedPosition, ProfileActionListener profileActionListener) {
        // ArrayList.clone is a shallow copy: adding or removing items in the caller's list does
        // not change the rows, but the Category objects themselves are shared.
        this.feeds = (ArrayList<Category>) feeds.clone();

        this.isEpaper = false;
        this.listener = profileActionListener;
        this.selectedPosition = selectedPosition;
        this.context = context;
        // If the config lookup throws, theme stays null and the later binds that read theme
        // colours outside a try block will fail.
        try {
            if(settings == null || theme == null){
                theme = AppConfig.getInstance(context).designConfig.cardsConfig;
                settings = theme.gradient;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Reads from the same cloned list as getChildView, so the two stay in step.
        return this.feeds.get(groupPosition).children.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is zero, which fits hasStableIds returning false; the list does not rely on ids
        // to track rows.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Both the group and the child must exist at these positions; an out-of-range index throws
        // from ArrayList.get.
        final Category feed = this.feeds.get(groupPosition).children.get(childPosition);

        // Child rows reuse convertView because all of them share one layout, unlike group rows.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item_child,
                    parent, false);
        }

        TextView menuTextView = convertView.findViewById(R.id.menuTextView);
        ImageView imgCategoryIcon = convertView.findViewById(R.id.categoryIcon);

        // Three leading spaces indent child labels relative to their group, so a category "Sports"
        // is shown as "   Sports".
        String text = "   " + feed.name;
        menuTextView.setText(text);
        // A missing submenu config or size is caught here and leaves the layout's default text
        // size.
        try {

            menuTextView.setTextSize(this.theme.submenu.titleSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Color.parseColor throws on malformed strings, so fontColor, headerFontColor,
        // selectedMenuColor and menuColor must be valid colour strings such as "#FFFFFF".
        menuTextView.setTextColor(Color.parseColor(this.theme.fontColor));

        // A child is highlighted only when both indices match, e.g. selectedPosition {2, 1}
        // highlights the second child of the third group.
        if (groupPosition == this.selectedPosition[0] && childPosition == this.selectedPosition[1]) {
            menuTextView.setTextColor(Color.parseColor(this.theme.headerFontColor));
            convertView.setBackgroundColor(Color.parseColor(this.theme.selectedMenuColor));
        } else {
            menuTextView.setTextColor(Color.parseColor(this.theme.fontColor));
            if (settings != null  && settings.valid)
                convertView.setBackgroundColor(Color.TRANSPARENT);
            else
                convertView.setBackgroundColor(Color.parseColor(this.theme.menuColor));
        }

        // feed.icon must be non-null; an empty string hides the icon view entirely instead of
        // showing the placeholder.
        if (!feed.icon.equalsIgnoreCase("")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            // Picasso loads asynchronously, showing the placeholder while loading and the same
            // image on error.
            Picasso.with(context).load(feed.icon)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(imgCategoryIcon);

        } else {
            imgCategoryIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The config is looked up on every call, so a change to submenuEnabled shows on the next
        // layout pass; when the flag is set every group reports zero children.
        AppConfig appConfig = AppConfig.getInstance(this.context);
        if(appConfig.designConfig.cardsConfig.submenuEnabled)
            return 0;
        else
            return this.feeds.get(groupPosition).children.size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        Category home = this.feeds.get(groupPosition);
        return home;
    }

    @Override
    public int getGroupCount() {
        return this.feeds.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Same zero-id scheme as getChildId.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {

        final Category feed = this.feeds.get(groupPosition);
        // Unlike child rows, convertView is not reused: each call inflates a new row from the
        // layout chosen just below.
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layoutRes = R.layout.drawer_list_item;

        // Position 0 switches to the profile layout only when isEpaper is set; the constructor
        // sets it to false.
        if (isEpaper && groupPosition == 0) {
            layoutRes = R.layout.nav_sigin_layout_epaper;
        }

        // Passing null as the parent means layout parameters from the row's root element are not
        // applied against the list.
        convertView = inflater.inflate(layoutRes, null);

        if (isEpaper && groupPosition == 0) {
            // The cast requires this adapter to be attached to an ExpandableListView; any other
            // parent throws ClassCastException.
            bindProfileGroup(groupPosition, isExpanded, convertView, (ExpandableListView) parent, feed);
        } else {
            bindGroupView(groupPosition, isExpanded, convertView, (ExpandableListView) parent, feed);
        }

        return convertView;
    }

    /**
     * Must run after bindProfileGroup has looked up nameView, loginButton, profileImage and
     * defaultProfileIcon, otherwise those fields are null.
     */
    private void updateProfileView() {
        this.nameView.setVisibility(View.VISIBLE);
        // The signed-in state is read fresh from FirebaseAuth on each bind, so the header follows
        // login and logout whenever the row is rebuilt.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {

            Helper.getStringPreference(context, "USER_DATA", "USER_DISPLAY_NAME");
            String userImageUrl = null;
            // Users without a profile photo fall back to defaultProfileIcon further down.
            if (user.getPhotoUrl() != null) {
                userImageUrl = user.getPhotoUrl().toString();
            }
            this.nameView.setText("Welcome " + user.getDisplayName());
            this.nameView.setTextSize(15);
            if (Helper.isNonEmpty(userImageUrl)) {
                // Glide loads the photo asynchronously into the header image view.
                com.bumptech.glide.Glide.with(context).load(userImageUrl).into(profileImage);
            } else {
                profileImage.setImageDrawable(defaultProfileIcon);
            }

            this.loginButton.setText("Logout");
        } else {
            this.nameView.setText("Welcome Guest, login to sync your shelf across devices.");
            this.nameView.setTextSize(15);
            this.loginButton.setText("Login");
            profileImage.setImageDrawable(defaultProfileIcon);

        }
    }

    /**
     * Fills a standard group row: label, expand control, highlight and icon, in that order,
     * because the type checks at the end overwrite the icon set from feed.icon.
     */
    private void bindGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                               final ExpandableListView parent, final Category feed) {

        TextView menuTextView = convertView.findViewById(R.id.menuTextView);
        ImageView imgCategoryIcon = convertView.findViewById(R.id.categoryIcon);
        ImageView iconExpandCollapse = convertView.findViewById(R.id.iconExpandCollapse);
        LinearLayout molExpandIconLayout =
                convertView.findViewById(R.id.iconExpandLL);

        if (Helper.isNonEmpty(feed.name))
            menuTextView.setText(feed.name);

        try {
            menuTextView.setTextSize(this.theme.fontSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Goes through getChildrenCount so the expand control follows the same submenuEnabled rule
        // as the list itself.
        int children = getChildrenCount(groupPosition);
        if (children != 0) {
            //Home
            HomeConfig2 homeSetting = null;
            // If the config lookup fails, homeSetting stays null and renderAsSubcat becomes false.
            try {
                AppConfig appConfig = AppConfig.getInstance(this.context);

                homeSetting = appConfig.designConfig.homeConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The home group is the first ordinary row: index 1 when the profile header occupies
            // 0, index 0 otherwise. With isEpaper false, group 0 hides its expand control when
            // home is enabled and rendered as a subcategory.
            boolean renderAsSubcat = (groupPosition == (isEpaper ? 1 : 0))
                    && (homeSetting != null && homeSetting.enabled && homeSetting.renderAsSubcategory);
            if (renderAsSubcat)
                molExpandIconLayout.setVisibility(View.GONE);
            else {

                molExpandIconLayout.setVisibility(View.VISIBLE);
            }
            // isExpanded is captured from this bind, so each tap toggles relative to the state the
            // row was drawn with.
            molExpandIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isExpanded) {
                        parent.collapseGroup(groupPosition);
                    } else {
                        parent.expandGroup(groupPosition, true);
                    }

                }
            });
            com.joanzapata.android.iconify.IconDrawable tportIcon;

            // A down caret marks an expanded group and a right caret a collapsed one, tinted with
            // the font colour just below.
            if (isExpanded)
                tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_caret_down);
            else
                tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_caret_right);

            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            iconExpandCollapse.setImageDrawable(tportIcon.actionBarSize());
        } else {
            // INVISIBLE rather than GONE keeps the control's space, so labels stay aligned whether
            // or not a group has children.
            molExpandIconLayout.setVisibility(View.INVISIBLE);
        }


        menuTextView.setTextColor(Color.parseColor(this.theme.fontColor));

        // Groups compare only index 0 of selectedPosition, so the parent group of a selected child
        // is also highlighted.
        if (groupPosition == this.selectedPosition[0]) {
            menuTextView.setTextColor(Color.parseColor(this.theme.headerFontColor));
            convertView.setBackgroundColor(Color.parseColor(this.theme.selectedMenuColor));
        } else {
            menuTextView.setTextColor(Color.parseColor(this.theme.fontColor));
            if (settings != null  && settings.valid)
                convertView.setBackgroundColor(Color.TRANSPARENT);
            else
                convertView.setBackgroundColor(Color.parseColor(this.theme.menuColor));
        }

        // Same icon rule as child rows: a non-null icon URL is required, and empty hides the view.
        if (!feed.icon.equalsIgnoreCase("")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            Picasso.with(context).load(feed.icon)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(imgCategoryIcon);
        } else {
            imgCategoryIcon.setVisibility(View.GONE);
        }

        // feed.type must be non-null. Each check is case-insensitive and independent; a matching
        // type forces the icon visible and replaces it with a fixed glyph tinted with the font
        // colour.
        if (feed.type.equalsIgnoreCase("epaper")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_newspaper_o);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }
        if (feed.type.equalsIgnoreCase("Notifications")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_bell_o);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }

        if (feed.type.equalsIgnoreCase("Weather")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_cloud);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }

        if (feed.type.equalsIgnoreCase("Recent Stories")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_archive);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }
        if (feed.type.equalsIgnoreCase("favorite")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_bookmark_o);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }
        if (feed.type.equalsIgnoreCase("settings")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_cog);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }
        if (feed.type.equalsIgnoreCase("language")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons tportIcon = MaterialIcons.md_language;
            // The language icon is a bundled drawable; mutate gives it its own state so the
            // SRC_ATOP tint does not recolour other users of the same resource.
            Drawable d = this.context.getResources().getDrawable(R.drawable.ic_language_white_24px);
            int color = Color.parseColor(this.theme.fontColor);
            d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            imgCategoryIcon.setImageDrawable(d);
        }
        if (feed.type.equalsIgnoreCase("popularNews")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons tportIcon = MaterialIcons.md_trending_up;
            // popularNews and poll use the newer Material icon set, sized with actionBarSize like
            // the older glyphs.
            imgCategoryIcon.setImageDrawable(new IconDrawable(this.context, tportIcon)
                    .color(Color.parseColor(this.theme.fontColor)).actionBarSize());
        }
        if (feed.type.equalsIgnoreCase("userFeed")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_rss);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }
        if (feed.type.equalsIgnoreCase("login")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            com.joanzapata.android.iconify.IconDrawable tportIcon = new com.joanzapata.android.iconify.IconDrawable(this.context, Iconify.IconValue.fa_user);
            tportIcon = tportIcon.color(Color.parseColor(this.theme.fontColor));
            imgCategoryIcon.setImageDrawable(tportIcon.actionBarSize());
        }
        if (feed.type.equalsIgnoreCase("poll")) {
            imgCategoryIcon.setVisibility(View.VISIBLE);
            MaterialIcons tportIcon = MaterialIcons.md_poll;
            imgCategoryIcon.setImageDrawable(new IconDrawable(this.context, tportIcon)
                    .color(Color.parseColor(this.theme.fontColor)).actionBarSize());
        }
    }

    private void onProfileClick(View v) {
        notifyProfileClick();
    }

    /**
     * With no listener registered, profile taps are ignored.
     */
    private void notifyProfileClick() {
        if (listener != null)
            listener.onProfileAction();
    }

    /**
     * Stores the header's views in fields so updateProfileView can fill them, and builds the 75dp
     * default avatar in the font colour before that call reads it.
     */
    private void bindProfileGroup(final int groupPosition, final boolean isExpanded,
                                  final View convertView,
                                  final ExpandableListView parent, final Category feed) {
        profileLayout = convertView.findViewById(R.id.userProfileParentRL);
        // The header always uses the solid menu colour, without the gradient transparency used by
        // other rows.
        profileLayout.setBackgroundColor(Color.parseColor(this.theme.menuColor));

        nameView = convertView.findViewById(R.id.name);
        nameView.setTextColor(Color.parseColor(this.theme.fontColor));

        loginButton = convertView.findViewById(R.id.login_logoutBT);
        View view = convertView.findViewById(R.id.borderView);
        loginButton.setTextColor(Color.parseColor(this.theme.fontColor));

        profileImage = convertView.findViewById(R.id.img_profile);
        view.setBackgroundColor(Color.parseColor(this.theme.fontColor));

        defaultProfileIcon = new com.joanzapata.android.iconify.IconDrawable(context, Iconify.IconValue.fa_user)
                .color(Color.parseColor(this.theme.fontColor)).sizeDp(75);


        updateProfileView();

        // A tap anywhere on the header reaches the listener through onProfileClick and
        // notifyProfileClick.
        profileLayout.setOnClickListener(v -> onProfileClick(v));

    }

    @Override
    public boolean hasStableIds() {
        // False tells the list that row ids cannot identify rows across data changes, matching the
        // constant zero ids.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so the list delivers child clicks for all of them.
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Package-private callback fired when the profile header is tapped.
     */
    interface ProfileActionListener {
        void onProfileAction();
    }
}
