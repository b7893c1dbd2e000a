/*
 * Holds fixed int identifiers grouped into three nested classes: strings, layouts and view ids.
 * Each class keeps its values in its own numeric range: 2131361816–2131363279 for ids,
 * 2131558401–2131558754 for layouts and 2131886088–2131886487 for strings, so no number appears in
 * two classes. Within each class the values rise in the order the fields are declared. Most fields
 * are compile-time constants. A few are blank finals filled in by a static block, which runs once,
 * when its nested class is first initialized. There is no shared mutable state and no call order
 * to follow; reading a field is the whole interface.
 */
package com.android.rwconnectlib;

/**
 * The outer class declares no fields of its own and no constructor, so Java gives it an implicit
 * public no-argument constructor. An instance of it carries nothing, and callers reach the values
 * through the nested class names, for example Resources2.StringRes.app_name.
 */
public final class Resources2 {

    /**
     * String identifiers range from 2131886088 to 2131886487. Each field's value is larger than
     * the one declared before it, including the two blank finals. For example,
     * enter_register_code_text gets 2131886239, one above enter_password_code_text at 2131886238.
     */
    public static final class StringRes {

        /**
         * This is the lowest value in StringRes. Any field declared later holds a larger number,
         * so comparing two of these values also gives their declaration order within the class.
         */
        public static final int abc_action_bar_home_description = 2131886088;

        public static final int abc_action_bar_up_description = 2131886089;

        public static final int abc_action_menu_overflow_description = 2131886090;

        public static final int abc_action_mode_done = 2131886091;

        public static final int abc_activity_chooser_view_see_all = 2131886092;

        public static final int abc_activitychooserview_choose_application = 2131886093;

        public static final int abc_capital_off = 2131886094;

        public static final int abc_capital_on = 2131886095;

        /**
         * The font-family entries from here to abc_font_family_title_material take twelve
         * consecutive values, 2131886096 through 2131886107, with no gaps between them.
         */
        public static final int abc_font_family_body_1_material = 2131886096;

        public static final int abc_font_family_body_2_material = 2131886097;

        public static final int abc_font_family_button_material = 2131886098;

        public static final int abc_font_family_caption_material = 2131886099;

        public static final int abc_font_family_display_1_material = 2131886100;

        public static final int abc_font_family_display_2_material = 2131886101;

        public static final int abc_font_family_display_3_material = 2131886102;

        public static final int abc_font_family_display_4_material = 2131886103;

        public static final int abc_font_family_headline_material = 2131886104;

        public static final int abc_font_family_menu_material = 2131886105;

        public static final int abc_font_family_subhead_material = 2131886106;

        public static final int abc_font_family_title_material = 2131886107;

        /**
         * The nine shortcut-label fields from alt to sym run consecutively from 2131886108 to
         * 2131886116. abc_prepend_shortcut_label then continues the run at 2131886117.
         */
        public static final int abc_menu_alt_shortcut_label = 2131886108;

        public static final int abc_menu_ctrl_shortcut_label = 2131886109;

        public static final int abc_menu_delete_shortcut_label = 2131886110;

        public static final int abc_menu_enter_shortcut_label = 2131886111;

        public static final int abc_menu_function_shortcut_label = 2131886112;

        public static final int abc_menu_meta_shortcut_label = 2131886113;

        public static final int abc_menu_shift_shortcut_label = 2131886114;

        public static final int abc_menu_space_shortcut_label = 2131886115;

        public static final int abc_menu_sym_shortcut_label = 2131886116;

        public static final int abc_prepend_shortcut_label = 2131886117;

        public static final int abc_search_hint = 2131886118;

        public static final int abc_searchview_description_clear = 2131886119;

        public static final int abc_searchview_description_query = 2131886120;

        public static final int abc_searchview_description_search = 2131886121;

        public static final int abc_searchview_description_submit = 2131886122;

        public static final int abc_searchview_description_voice = 2131886123;

        public static final int abc_shareactionprovider_share_with = 2131886124;

        public static final int abc_shareactionprovider_share_with_application = 2131886125;

        public static final int abc_toolbar_collapse_description = 2131886126;

        /**
         * The sequence jumps here from 2131886126 to 2131886130, and no field holds 2131886127 to
         * 2131886129. Because of gaps like this, an identifier can't be worked out by adding an
         * offset to a neighbour; read the field by name.
         */
        public static final int app_name = 2131886130;

        public static final int appbar_scrolling_view_behavior = 2131886131;

        public static final int bottom_sheet_behavior = 2131886135;

        public static final int character_counter_content_description = 2131886181;

        public static final int character_counter_pattern = 2131886182;

        /**
         * The com_facebook_ entries run from 2131886187 to 2131886202 and then jump to 2131886208
         * for the tooltip. Like every other field, they are plain ints with no link to any text
         * beyond the number itself.
         */
        public static final int com_facebook_image_download_unknown_error = 2131886187;

        public static final int com_facebook_internet_permission_error_message = 2131886188;

        public static final int com_facebook_internet_permission_error_title = 2131886189;

        public static final int com_facebook_like_button_liked = 2131886190;

        public static final int com_facebook_like_button_not_liked = 2131886191;

        public static final int com_facebook_loading = 2131886192;

        public static final int com_facebook_loginview_cancel_action = 2131886193;

        public static final int com_facebook_loginview_log_in_button = 2131886194;

        /**
         * The previous field holds 2131886194 and this one 2131886196, so 2131886195 is skipped.
         * Consecutive names do not imply consecutive values.
         */
        public static final int com_facebook_loginview_log_in_button_long = 2131886196;

        public static final int com_facebook_loginview_log_out_action = 2131886197;

        public static final int com_facebook_loginview_log_out_button = 2131886198;

        public static final int com_facebook_loginview_logged_in_as = 2131886199;

        public static final int com_facebook_loginview_logged_in_using_facebook = 2131886200;

        public static final int com_facebook_send_button_text = 2131886201;

        public static final int com_facebook_share_button_text = 2131886202;

        public static final int com_facebook_tooltip_default = 2131886208;

        /**
         * The eighteen common_ fields from here through common_signin_button_text_long run without
         * a gap, from 2131886209 to 2131886226.
         */
        public static final int common_google_play_services_enable_button = 2131886209;

        public static final int common_google_play_services_enable_text = 2131886210;

        public static final int common_google_play_services_enable_title = 2131886211;

        public static final int common_google_play_services_install_button = 2131886212;

        public static final int common_google_play_services_install_text = 2131886213;

        public static final int common_google_play_services_install_title = 2131886214;

        public static final int common_google_play_services_notification_channel_name = 2131886215;

        public static final int common_google_play_services_notification_ticker = 2131886216;

        public static final int common_google_play_services_unknown_issue = 2131886217;

        public static final int common_google_play_services_unsupported_text = 2131886218;

        public static final int common_google_play_services_update_button = 2131886219;

        public static final int common_google_play_services_update_text = 2131886220;

        public static final int common_google_play_services_update_title = 2131886221;

        public static final int common_google_play_services_updating_text = 2131886222;

        public static final int common_google_play_services_wear_update_text = 2131886223;

        public static final int common_open_on_phone = 2131886224;

        public static final int common_signin_button_text = 2131886225;

        public static final int common_signin_button_text_long = 2131886226;

        /**
         * This field is initialized in its declaration, so it is a compile-time constant. The next
         * field, whose value is only one higher, is not.
         */
        public static final int enter_password_code_text = 2131886238;

        /**
         * This is a blank final with no initializer. The compiler requires the static block to
         * assign it exactly once. Since it is not a constant expression, it can't serve as a case
         * label in a switch, and other classes read it at run time instead of copying the number
         * in when they are compiled.
         */
        public static final int enter_register_code_text;

        public static final int fab_transformation_scrim_behavior = 2131886279;

        public static final int fab_transformation_sheet_behavior = 2131886280;

        public static final int forgot_password_link = 2131886289;

        public static final int hide_bottom_view_on_scroll_behavior = 2131886366;

        public static final int messenger_send_button_text = 2131886386;

        public static final int mtrl_chip_close_icon_content_description = 2131886412;

        public static final int password_toggle_content_description = 2131886430;

        /**
         * Blank final assigned 2131886431 in the static block. That value sits between
         * password_toggle_content_description (2131886430) and path_password_eye (2131886432), so
         * the rising order of the class still holds.
         */
        public static final int password_updated_text;

        /**
         * The four path_password_ entries take 2131886432 through 2131886435 in a row.
         */
        public static final int path_password_eye = 2131886432;

        public static final int path_password_eye_mask_strike_through = 2131886433;

        public static final int path_password_eye_mask_visible = 2131886434;

        public static final int path_password_strike_through = 2131886435;

        public static final int resend_mail_link_txt = 2131886460;

        /**
         * Like its neighbours, this field holds an int identifier, 2131886462. Any identifier text
         * it may refer to is not stored in this class.
         */
        public static final int rw_facebook_app_id = 2131886462;

        public static final int search_menu_title = 2131886474;

        public static final int status_bar_notification_info_overflow = 2131886484;

        /**
         * This is the highest value in StringRes, 2131886487. It stays below every LayoutRes and
         * IdRes value only because those ranges start far lower, at 2131558401 and 2131361816.
         */
        public static final int terms_text = 2131886487;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Java runs this block once, when StringRes is initialized. Reading a constant field
            // such as app_name from another class does not trigger that, because the number was
            // copied in at compile time. Reading enter_register_code_text does trigger it.
            enter_register_code_text = 2131886239;
            // Each assignment stands alone, so their order inside the block doesn't matter.
            // Deleting either line makes compilation fail, because a blank final static field must
            // be definitely assigned by the end of the class's static initializers.
            password_updated_text = 2131886431;
        }
    }

    /**
     * Layout identifiers range from 2131558401 to 2131558754, rising in declaration order. The
     * range lies wholly between the IdRes and StringRes ranges, so a layout value never equals an
     * id or string value.
     */
    public static final class LayoutRes {

        /**
         * The abc_ layouts take 28 consecutive values, 2131558401 through 2131558428, ending at
         * abc_tooltip. The next field jumps to 2131558513.
         */
        public static final int abc_action_bar_title_item = 2131558401;

        public static final int abc_action_bar_up_container = 2131558402;

        public static final int abc_action_menu_item_layout = 2131558403;

        public static final int abc_action_menu_layout = 2131558404;

        public static final int abc_action_mode_bar = 2131558405;

        public static final int abc_action_mode_close_item_material = 2131558406;

        public static final int abc_activity_chooser_view = 2131558407;

        public static final int abc_activity_chooser_view_list_item = 2131558408;

        public static final int abc_alert_dialog_button_bar_material = 2131558409;

        public static final int abc_alert_dialog_material = 2131558410;

        public static final int abc_alert_dialog_title_material = 2131558411;

        public static final int abc_cascading_menu_item_layout = 2131558412;

        public static final int abc_dialog_title_material = 2131558413;

        public static final int abc_expanded_menu_layout = 2131558414;

        public static final int abc_list_menu_item_checkbox = 2131558415;

        public static final int abc_list_menu_item_icon = 2131558416;

        public static final int abc_list_menu_item_layout = 2131558417;

        public static final int abc_list_menu_item_radio = 2131558418;

        public static final int abc_popup_menu_header_item_layout = 2131558419;

        public static final int abc_popup_menu_item_layout = 2131558420;

        public static final int abc_screen_content_include = 2131558421;

        public static final int abc_screen_simple = 2131558422;

        public static final int abc_screen_simple_overlay_action_mode = 2131558423;

        public static final int abc_screen_toolbar = 2131558424;

        public static final int abc_search_dropdown_item_icons_2line = 2131558425;

        public static final int abc_search_view = 2131558426;

        public static final int abc_select_dialog_material = 2131558427;

        public static final int abc_tooltip = 2131558428;

        /**
         * The three com_facebook_ layouts go up by two each time: 2131558513, 2131558515 and
         * 2131558517. The numbers between them belong to no field here.
         */
        public static final int com_facebook_activity_layout = 2131558513;

        public static final int com_facebook_login_fragment = 2131558515;

        public static final int com_facebook_tooltip_bubble = 2131558517;

        /**
         * The design_ layouts fill fourteen consecutive values, 2131558531 through 2131558544,
         * ending at design_text_input_password_icon.
         */
        public static final int design_bottom_navigation_item = 2131558531;

        public static final int design_bottom_sheet_dialog = 2131558532;

        public static final int design_layout_snackbar = 2131558533;

        public static final int design_layout_snackbar_include = 2131558534;

        public static final int design_layout_tab_icon = 2131558535;

        public static final int design_layout_tab_text = 2131558536;

        public static final int design_menu_item_action_area = 2131558537;

        public static final int design_navigation_item = 2131558538;

        public static final int design_navigation_item_header = 2131558539;

        public static final int design_navigation_item_separator = 2131558540;

        public static final int design_navigation_item_subheader = 2131558541;

        public static final int design_navigation_menu = 2131558542;

        public static final int design_navigation_menu_item = 2131558543;

        public static final int design_text_input_password_icon = 2131558544;

        /**
         * Blank final assigned 2131558585 in the static block below. That value falls between
         * design_text_input_password_icon (2131558544) and messenger_button_send_blue_large
         * (2131558648), keeping the order rising.
         */
        public static final int forgot_password;

        /**
         * Blank final set to 2131558647 in the static block, one below the next field's
         * 2131558648. Code that needs a constant expression, such as a switch case label, can't
         * use it.
         */
        public static final int login;

        /**
         * The six messenger_button_send_ layouts run from 2131558648 to 2131558653, blue before
         * white and large, round, small within each colour.
         */
        public static final int messenger_button_send_blue_large = 2131558648;

        public static final int messenger_button_send_blue_round = 2131558649;

        public static final int messenger_button_send_blue_small = 2131558650;

        public static final int messenger_button_send_white_large = 2131558651;

        public static final int messenger_button_send_white_round = 2131558652;

        public static final int messenger_button_send_white_small = 2131558653;

        public static final int mtrl_layout_snackbar = 2131558670;

        public static final int mtrl_layout_snackbar_include = 2131558671;

        /**
         * The fifteen notification_ layouts take 2131558674 through 2131558688 without a gap, from
         * notification_action to notification_template_part_time.
         */
        public static final int notification_action = 2131558674;

        public static final int notification_action_tombstone = 2131558675;

        public static final int notification_media_action = 2131558676;

        public static final int notification_media_cancel_action = 2131558677;

        public static final int notification_template_big_media = 2131558678;

        public static final int notification_template_big_media_custom = 2131558679;

        public static final int notification_template_big_media_narrow = 2131558680;

        public static final int notification_template_big_media_narrow_custom = 2131558681;

        public static final int notification_template_custom_big = 2131558682;

        public static final int notification_template_icon_group = 2131558683;

        public static final int notification_template_lines_media = 2131558684;

        public static final int notification_template_media = 2131558685;

        public static final int notification_template_media_custom = 2131558686;

        public static final int notification_template_part_chronometer = 2131558687;

        public static final int notification_template_part_time = 2131558688;

        /**
         * Blank final that gets 2131558689 in the static block, directly after
         * notification_template_part_time's 2131558688.
         */
        public static final int only_toolbar;

        public static final int select_dialog_item_material = 2131558726;

        public static final int select_dialog_multichoice_material = 2131558727;

        public static final int select_dialog_singlechoice_material = 2131558728;

        public static final int support_simple_spinner_dropdown_item = 2131558741;

        /**
         * This field's name also appears in IdRes, but there it holds 2131363093 and here
         * 2131558754. If a file static-imports both nested classes on demand, a bare reference to
         * the name is ambiguous and fails to compile; qualify it with the class name.
         */
        public static final int toolbar = 2131558754;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // The three assignments give values to the blank finals forgot_password, login and
            // only_toolbar. The block runs once, on the first initialization of LayoutRes.
            forgot_password = 2131558585;
            login = 2131558647;
            only_toolbar = 2131558689;
        }
    }

    /**
     * View identifiers range from 2131361816 to 2131363279, the lowest of the three ranges, rising
     * in declaration order. Nineteen of them are blank finals, each assigned once in the static
     * block at the end of the class.
     */
    public static final class IdRes {

        /**
         * The lowest value in IdRes, and so the lowest anywhere in Resources2.
         */
        public static final int action0 = 2131361816;

        public static final int action_bar = 2131361818;

        public static final int action_bar_activity_content = 2131361819;

        public static final int action_bar_container = 2131361820;

        public static final int action_bar_root = 2131361821;

        public static final int action_bar_spinner = 2131361822;

        public static final int action_bar_subtitle = 2131361823;

        public static final int action_bar_title = 2131361824;

        public static final int action_container = 2131361825;

        public static final int action_context_bar = 2131361826;

        public static final int action_divider = 2131361827;

        public static final int action_image = 2131361833;

        public static final int action_menu_divider = 2131361838;

        public static final int action_menu_presenter = 2131361839;

        public static final int action_mode_bar = 2131361841;

        public static final int action_mode_bar_stub = 2131361842;

        public static final int action_mode_close_button = 2131361843;

        public static final int action_text = 2131361852;

        public static final int actions = 2131361854;

        public static final int activity_chooser_view_content = 2131361856;

        public static final int add = 2131361878;

        public static final int adjust_height = 2131361880;

        public static final int adjust_width = 2131361881;

        /**
         * afterRelease, and later untilRelease, mix camelCase into otherwise snake_case names.
         * Each is still just a distinct int, 2131361884 here.
         */
        public static final int afterRelease = 2131361884;

        public static final int alertTitle = 2131361887;

        public static final int always = 2131361889;

        public static final int async = 2131361915;

        public static final int auto = 2131361924;

        public static final int automatic = 2131361925;

        public static final int beginning = 2131361938;

        public static final int bevel = 2131361940;

        public static final int blocking = 2131361941;

        public static final int bold = 2131361943;

        public static final int bold_italic = 2131361944;

        public static final int bottom = 2131361949;

        public static final int box_count = 2131361958;

        /**
         * The seven btn_ fields are blank finals with values from 2131361987 to 2131361996,
         * skipping 2131361990, 2131361991 and 2131361993. Since none is a constant expression,
         * code that branches on them has to use if/else comparisons rather than switch cases.
         */
        public static final int btn_login;

        public static final int btn_login_fb;

        public static final int btn_login_gmail;

        public static final int btn_register;

        public static final int btn_submit;

        public static final int btn_submit_code;

        public static final int btn_submit_confirm_code;

        public static final int buffer = 2131361999;

        public static final int butt = 2131362000;

        public static final int button = 2131362001;

        public static final int buttonPanel = 2131362003;

        public static final int cancel_action = 2131362021;

        public static final int center = 2131362063;

        public static final int charCounter = 2131362075;

        public static final int checkbox = 2131362076;

        public static final int chronometer = 2131362081;

        public static final int collapseActionView = 2131362094;

        public static final int com_facebook_body_frame = 2131362100;

        public static final int com_facebook_button_xout = 2131362101;

        public static final int com_facebook_fragment_container = 2131362103;

        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131362107;

        public static final int com_facebook_tooltip_bubble_view_text_body = 2131362108;

        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131362109;

        public static final int container = 2131362122;

        public static final int content = 2131362125;

        public static final int contentPanel = 2131362126;

        public static final int coordinator = 2131362136;

        public static final int custom = 2131362147;

        public static final int customPanel = 2131362150;

        public static final int dark = 2131362156;

        public static final int decor_content_parent = 2131362162;

        public static final int default_activity_button = 2131362163;

        public static final int design_bottom_sheet = 2131362170;

        /**
         * LayoutRes has a field with the same name set to 2131558537, while this one holds
         * 2131362171. The two are unrelated numbers, and only the class qualifier decides which
         * one a reference gets.
         */
        public static final int design_menu_item_action_area = 2131362171;

        public static final int design_menu_item_action_area_stub = 2131362172;

        public static final int design_menu_item_text = 2131362173;

        public static final int design_navigation_view = 2131362174;

        public static final int determinate = 2131362177;

        public static final int disableHome = 2131362181;

        public static final int display_always = 2131362184;

        public static final int edit_query = 2131362201;

        public static final int end = 2131362209;

        public static final int end_padder = 2131362210;

        /**
         * The et_ blank finals get 2131362230, 2131362231, 2131362232, 2131362234 and 2131362235.
         * The value 2131362233 is skipped between et_email and et_password.
         */
        public static final int et_code;

        public static final int et_confirmation_code;

        public static final int et_email;

        public static final int et_password;

        public static final int et_repassword;

        public static final int expand_activities_button = 2131362263;

        public static final int expanded_menu = 2131362266;

        public static final int fill = 2131362277;

        public static final int filled = 2131362280;

        public static final int fixed = 2131362283;

        public static final int forever = 2131362301;

        public static final int ghost_view = 2131362323;

        public static final int group_divider = 2131362333;

        public static final int helper = 2131362347;

        public static final int helperWithError = 2131362348;

        public static final int home = 2131362351;

        public static final int homeAsUp = 2131362352;

        public static final int hour = 2131362364;

        public static final int icon = 2131362370;

        public static final int icon_group = 2131362374;

        public static final int icon_only = 2131362375;

        public static final int ifRoom = 2131362377;

        public static final int image = 2131362378;

        public static final int indeterminate = 2131362389;

        public static final int info = 2131362391;

        public static final int inline = 2131362395;

        public static final int italic = 2131362400;

        public static final int item_touch_helper_previous_elevation = 2131362404;

        public static final int labeled = 2131362429;

        public static final int large = 2131362431;

        public static final int largeLabel = 2131362432;

        public static final int left = 2131362435;

        public static final int light = 2131362442;

        public static final int line1 = 2131362443;

        public static final int line3 = 2131362444;

        public static final int listMode = 2131362450;

        public static final int list_item = 2131362452;

        /**
         * The two ll_ blank finals get 2131362475 and 2131362495, twenty apart. Both stay between
         * list_item (2131362452) and locale (2131362504).
         */
        public static final int ll_confirm_container;

        public static final int ll_signin_container;

        public static final int locale = 2131362504;

        public static final int ltr = 2131362515;

        public static final int marquee = 2131362532;

        public static final int masked = 2131362533;

        public static final int match_parent = 2131362534;

        public static final int match_view = 2131362535;

        public static final int media_actions = 2131362537;

        public static final int message = 2131362541;

        public static final int messenger_send_button = 2131362542;

        public static final int middle = 2131362544;

        public static final int mini = 2131362547;

        public static final int minute = 2131362548;

        public static final int miter = 2131362550;

        public static final int mtrl_child_content_container = 2131362607;

        public static final int mtrl_internal_children_alpha_tag = 2131362608;

        public static final int multi = 2131362609;

        public static final int multiply = 2131362610;

        public static final int navigation_header_container = 2131362627;

        public static final int never = 2131362630;

        public static final int never_display = 2131362631;

        public static final int none = 2131362645;

        public static final int normal = 2131362646;

        public static final int notification_background = 2131362649;

        public static final int notification_main_column = 2131362651;

        public static final int notification_main_column_container = 2131362652;

        public static final int open_graph = 2131362659;

        public static final int outline = 2131362665;

        public static final int oval = 2131362667;

        public static final int page = 2131362670;

        public static final int parallax = 2131362677;

        public static final int parentPanel = 2131362681;

        public static final int parent_matrix = 2131362684;

        /**
         * Blank final set to 2131362689, which lies between parent_matrix (2131362684) and pin
         * (2131362700). It is the only view id here assigned in the static block whose name isn't
         * snake_case.
         */
        public static final int pbProgressFull;

        public static final int pin = 2131362700;

        public static final int progress_circular = 2131362758;

        public static final int progress_horizontal = 2131362759;

        public static final int query = 2131362778;

        public static final int radio = 2131362784;

        public static final int rectangle = 2131362795;

        public static final int right = 2131362810;

        public static final int right_icon = 2131362813;

        public static final int right_side = 2131362814;

        /**
         * rl_content and rl_content_container are initialized where they are declared, so unlike
         * the ll_ fields they are compile-time constants and can be used as switch case labels.
         */
        public static final int rl_content = 2131362825;

        public static final int rl_content_container = 2131362826;

        public static final int round = 2131362844;

        public static final int rtl = 2131362848;

        public static final int save_image_matrix = 2131362857;

        public static final int save_non_transition_alpha = 2131362858;

        public static final int save_scale_type = 2131362859;

        public static final int screen = 2131362866;

        public static final int scroll = 2131362867;

        public static final int scrollIndicatorDown = 2131362868;

        public static final int scrollIndicatorUp = 2131362869;

        public static final int scrollView = 2131362870;

        public static final int scrollable = 2131362871;

        public static final int search_badge = 2131362883;

        public static final int search_bar = 2131362884;

        public static final int search_button = 2131362885;

        public static final int search_close_btn = 2131362886;

        public static final int search_edit_frame = 2131362887;

        public static final int search_go_btn = 2131362888;

        public static final int search_mag_icon = 2131362889;

        public static final int search_plate = 2131362890;

        public static final int search_src_text = 2131362891;

        public static final int search_voice_btn = 2131362892;

        public static final int select_dialog_listview = 2131362898;

        public static final int selected = 2131362900;

        public static final int shortcut = 2131362921;

        public static final int showCustom = 2131362922;

        public static final int showHome = 2131362923;

        public static final int showTitle = 2131362924;

        public static final int single = 2131362926;

        public static final int small = 2131362933;

        public static final int smallLabel = 2131362934;

        public static final int snackbar_action = 2131362936;

        public static final int snackbar_text = 2131362937;

        public static final int spacer = 2131362943;

        public static final int split_action_bar = 2131362944;

        public static final int square = 2131362947;

        public static final int src_atop = 2131362948;

        public static final int src_in = 2131362949;

        public static final int src_over = 2131362950;

        public static final int standard = 2131362953;

        public static final int start = 2131362954;

        public static final int status_bar_latest_event_content = 2131362963;

        public static final int stretch = 2131362986;

        public static final int submenuarrow = 2131362991;

        public static final int submit_area = 2131362993;

        public static final int tabMode = 2131363011;

        public static final int tag_transition_group = 2131363022;

        public static final int tag_unhandled_key_event_manager = 2131363023;

        public static final int tag_unhandled_key_listeners = 2131363024;

        public static final int text = 2131363056;

        public static final int text2 = 2131363057;

        public static final int textSpacerNoButtons = 2131363060;

        public static final int textSpacerNoTitle = 2131363061;

        public static final int text_input_password_toggle = 2131363068;

        public static final int textinput_counter = 2131363070;

        public static final int textinput_error = 2131363071;

        public static final int textinput_helper_text = 2131363072;

        public static final int time = 2131363079;

        public static final int title = 2131363080;

        public static final int titleDividerNoCustom = 2131363082;

        public static final int title_template = 2131363090;

        /**
         * Shares its name with LayoutRes.toolbar but holds 2131363093 rather than 2131558754.
         * Passing one where the other is expected compiles without complaint, because both are
         * plain ints.
         */
        public static final int toolbar = 2131363093;

        public static final int top = 2131363098;

        public static final int topPanel = 2131363108;

        public static final int touch = 2131363115;

        public static final int touch_outside = 2131363116;

        public static final int transition_current_scene = 2131363117;

        public static final int transition_layout_save = 2131363118;

        public static final int transition_position = 2131363119;

        public static final int transition_scene_layoutid_cache = 2131363120;

        public static final int transition_transform = 2131363121;

        /**
         * The tv_ blank finals get 2131363147, 2131363171, 2131363188 and 2131363192. They sit
         * between transition_transform (2131363121) and uniform (2131363202).
         */
        public static final int tv_code_message;

        public static final int tv_login;

        public static final int tv_register;

        public static final int tv_terms_conditions;

        public static final int uniform = 2131363202;

        public static final int unknown = 2131363203;

        public static final int unlabeled = 2131363204;

        public static final int untilRelease = 2131363205;

        public static final int up = 2131363206;

        public static final int useLogo = 2131363209;

        public static final int view_offset_helper = 2131363239;

        public static final int visible = 2131363241;

        public static final int wave = 2131363251;

        public static final int wide = 2131363272;

        public static final int withText = 2131363276;

        /**
         * The highest value in IdRes, 2131363279. It stays below the lowest LayoutRes value,
         * 2131558401.
         */
        public static final int wrap_content = 2131363279;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Java runs this block once, when IdRes is first initialized, for example on the first
            // read of btn_login. Class initialization is done under the JVM's initialization lock,
            // so every thread sees these nineteen values already assigned. Reading only the
            // constant fields never triggers the block.
            btn_login = 2131361987;
            btn_login_fb = 2131361988;
            btn_login_gmail = 2131361989;
            btn_register = 2131361992;
            btn_submit = 2131361994;
            btn_submit_code = 2131361995;
            btn_submit_confirm_code = 2131361996;
            et_code = 2131362230;
            et_confirmation_code = 2131362231;
            et_email = 2131362232;
            et_password = 2131362234;
            et_repassword = 2131362235;
            ll_confirm_container = 2131362475;
            ll_signin_container = 2131362495;
            pbProgressFull = 2131362689;
            tv_code_message = 2131363147;
            tv_login = 2131363171;
            tv_register = 2131363188;
            // The final assignment completes the nineteen required by the blank finals declared
            // above. If a blank final is added without a matching line here, the class no longer
            // compiles.
            tv_terms_conditions = 2131363192;
        }
    }
}
