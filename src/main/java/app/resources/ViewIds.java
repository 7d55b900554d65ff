/*
 * Maps view and tag names to int values for code that refers to them by these names. Names are
 * ordered as plain strings, and values rise in the same order, so a field's place in the list
 * shows its relative value. Six fields are blank finals set by the static initializer, each
 * falling into the space between its neighbours' values. The rest are compile-time constants that
 * the compiler copies into the classes using them.
 */
package app.resources;

/**
 * Declares no constructor, so Java supplies a public no-argument one. There is no instance state,
 * and all use goes through the static fields.
 */
public final class ViewIds {
    /**
     * Lowest value in the class. The accessibility_custom_action_ run follows directly from
     * 0x7f09000c.
     */
    public static final int accessibility_action_clickable_span = 0x7f09000b;
    /**
     * The numeric suffixes sort as text, so _1 is followed by _10 through _19 and only then _2.
     * Values follow that text order, not the number: _0 is 0x7f09000c, _1 is 0x7f09000d, _10 is
     * 0x7f09000e and _2 is 0x7f090018. Adding n to _0's value does not give _n: 0x7f09000c + 2 is
     * 0x7f09000e, which is _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f09000c;
    public static final int accessibility_custom_action_1 = 0x7f09000d;
    public static final int accessibility_custom_action_10 = 0x7f09000e;
    public static final int accessibility_custom_action_11 = 0x7f09000f;
    public static final int accessibility_custom_action_12 = 0x7f090010;
    public static final int accessibility_custom_action_13 = 0x7f090011;
    public static final int accessibility_custom_action_14 = 0x7f090012;
    public static final int accessibility_custom_action_15 = 0x7f090013;
    public static final int accessibility_custom_action_16 = 0x7f090014;
    public static final int accessibility_custom_action_17 = 0x7f090015;
    public static final int accessibility_custom_action_18 = 0x7f090016;
    public static final int accessibility_custom_action_19 = 0x7f090017;
    public static final int accessibility_custom_action_2 = 0x7f090018;
    public static final int accessibility_custom_action_20 = 0x7f090019;
    public static final int accessibility_custom_action_21 = 0x7f09001a;
    public static final int accessibility_custom_action_22 = 0x7f09001b;
    public static final int accessibility_custom_action_23 = 0x7f09001c;
    public static final int accessibility_custom_action_24 = 0x7f09001d;
    public static final int accessibility_custom_action_25 = 0x7f09001e;
    public static final int accessibility_custom_action_26 = 0x7f09001f;
    public static final int accessibility_custom_action_27 = 0x7f090020;
    public static final int accessibility_custom_action_28 = 0x7f090021;
    public static final int accessibility_custom_action_29 = 0x7f090022;
    public static final int accessibility_custom_action_3 = 0x7f090023;
    public static final int accessibility_custom_action_30 = 0x7f090024;
    public static final int accessibility_custom_action_31 = 0x7f090025;
    public static final int accessibility_custom_action_4 = 0x7f090026;
    public static final int accessibility_custom_action_5 = 0x7f090027;
    public static final int accessibility_custom_action_6 = 0x7f090028;
    public static final int accessibility_custom_action_7 = 0x7f090029;
    public static final int accessibility_custom_action_8 = 0x7f09002a;
    /**
     * _9 ends the run at 0x7f09002b, so the 32 names _0 to _31 hold the 32 values from 0x7f09000c.
     * The next value, 0x7f09002c, goes to action_bar.
     */
    public static final int accessibility_custom_action_9 = 0x7f09002b;
    /**
     * From action_bar to activity_chooser_view_content, 19 names take the 19 consecutive values
     * 0x7f09002c to 0x7f09003e.
     */
    public static final int action_bar = 0x7f09002c;
    public static final int action_bar_activity_content = 0x7f09002d;
    public static final int action_bar_container = 0x7f09002e;
    public static final int action_bar_root = 0x7f09002f;
    public static final int action_bar_spinner = 0x7f090030;
    public static final int action_bar_subtitle = 0x7f090031;
    public static final int action_bar_title = 0x7f090032;
    public static final int action_container = 0x7f090033;
    public static final int action_context_bar = 0x7f090034;
    public static final int action_divider = 0x7f090035;
    public static final int action_image = 0x7f090036;
    public static final int action_menu_divider = 0x7f090037;
    public static final int action_menu_presenter = 0x7f090038;
    public static final int action_mode_bar = 0x7f090039;
    public static final int action_mode_bar_stub = 0x7f09003a;
    public static final int action_mode_close_button = 0x7f09003b;
    public static final int action_text = 0x7f09003c;
    public static final int actions = 0x7f09003d;
    public static final int activity_chooser_view_content = 0x7f09003e;
    public static final int add = 0x7f09003f;
    public static final int alertTitle = 0x7f090040;
    /**
     * alertTitle is 0x7f090040 and async is 0x7f090048, so no field here holds 0x7f090041 to
     * 0x7f090047.
     */
    public static final int async = 0x7f090048;
    public static final int auto = 0x7f090049;
    public static final int blocking = 0x7f09005b;
    public static final int bottom = 0x7f09005c;
    /**
     * buttonPanel jumps from bottom's 0x7f09005c to 0x7f09007e.
     */
    public static final int buttonPanel = 0x7f09007e;
    public static final int calendar_days_header = 0x7f09007f;
    public static final int calendar_frame = 0x7f090080;
    public static final int cancel_button = 0x7f090081;
    public static final int center = 0x7f090082;
    public static final int checkbox = 0x7f090087;
    public static final int checked = 0x7f090088;
    public static final int chip = 0x7f090089;
    public static final int chip_group = 0x7f09008a;
    public static final int chronometer = 0x7f09008b;
    public static final int clear_text = 0x7f09008c;
    public static final int confirm_button = 0x7f090090;
    public static final int container = 0x7f090091;
    public static final int content = 0x7f090092;
    public static final int contentPanel = 0x7f090093;
    public static final int coordinator = 0x7f090094;
    public static final int custom = 0x7f090096;
    public static final int customPanel = 0x7f090097;
    public static final int cut = 0x7f090098;
    public static final int date_picker_actions = 0x7f090099;
    public static final int date_picker_header = 0x7f09009a;
    public static final int date_picker_header_title = 0x7f09009b;
    public static final int decor_content_parent = 0x7f09009e;
    public static final int default_activity_button = 0x7f09009f;
    public static final int design_bottom_sheet = 0x7f0900a1;
    public static final int design_menu_item_action_area = 0x7f0900a2;
    /**
     * This and the next field are blank finals set in the static initializer, unlike their
     * neighbours. Neither can serve as a switch case label or annotation value. Other classes read
     * them at run time instead of holding copied values.
     */
    public static final int design_menu_item_action_area_stub;
    public static final int design_menu_item_text;
    public static final int design_navigation_view = 0x7f0900a5;
    public static final int dialog_button = 0x7f0900a8;
    public static final int dropdown_menu = 0x7f0900c4;
    public static final int edit_query = 0x7f0900c8;
    public static final int end = 0x7f0900c9;
    public static final int expand_activities_button = 0x7f0900de;
    public static final int expanded_menu = 0x7f0900df;
    public static final int fade = 0x7f0900e0;
    public static final int fill = 0x7f0900e1;
    public static final int filled = 0x7f0900e4;
    public static final int filter_chip = 0x7f0900e5;
    public static final int fixed = 0x7f0900e7;
    public static final int forever = 0x7f0900e9;
    /**
     * ghost_view at 0x7f090175 follows forever at 0x7f0900e9, one of the widest jumps in the
     * class.
     */
    public static final int ghost_view = 0x7f090175;
    public static final int group_divider = 0x7f09017b;
    public static final int home = 0x7f09017e;
    public static final int icon = 0x7f090180;
    public static final int icon_group = 0x7f090181;
    public static final int image = 0x7f090184;
    public static final int info = 0x7f090185;
    public static final int italic = 0x7f090187;
    public static final int item_touch_helper_previous_elevation = 0x7f090188;
    public static final int labeled = 0x7f09018e;
    public static final int largeLabel = 0x7f09018f;
    public static final int left = 0x7f090190;
    public static final int line1 = 0x7f090191;
    public static final int line3 = 0x7f090192;
    public static final int listMode = 0x7f090194;
    public static final int list_item = 0x7f090195;
    public static final int masked = 0x7f09019a;
    public static final int message = 0x7f0901a1;
    public static final int mini = 0x7f0901a3;
    public static final int month_bar = 0x7f0901a4;
    public static final int month_drop_select = 0x7f0901a5;
    public static final int month_grid = 0x7f0901a6;
    public static final int month_next = 0x7f0901a7;
    public static final int month_pager = 0x7f0901a8;
    public static final int month_previous = 0x7f0901a9;
    public static final int mtrl_card_checked_layer_id = 0x7f0901aa;
    /**
     * Second pair of blank finals. They take 0x7f0901ab and 0x7f0901ac, between
     * mtrl_card_checked_layer_id's 0x7f0901aa and multiply's 0x7f0901ad.
     */
    public static final int mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag;
    public static final int multiply = 0x7f0901ad;
    public static final int navigation_header_container = 0x7f0901af;
    public static final int none = 0x7f0901b2;
    public static final int normal = 0x7f0901b3;
    public static final int notification_background = 0x7f0901b4;
    public static final int notification_main_column = 0x7f0901b5;
    public static final int notification_main_column_container = 0x7f0901b6;
    public static final int off = 0x7f0901b8;
    public static final int on = 0x7f0901b9;
    public static final int outline = 0x7f0901ba;
    public static final int parallax = 0x7f0901bd;
    public static final int parentPanel = 0x7f0901bf;
    public static final int parent_matrix = 0x7f0901c1;
    public static final int password_toggle = 0x7f0901c2;
    public static final int pin = 0x7f0901c7;
    public static final int progress_circular = 0x7f0901d1;
    public static final int progress_horizontal = 0x7f0901d2;
    public static final int radio = 0x7f0901d3;
    public static final int right = 0x7f0901d7;
    public static final int right_icon = 0x7f0901d8;
    public static final int right_side = 0x7f0901d9;
    public static final int rounded = 0x7f0901da;
    public static final int save_image_matrix = 0x7f0901db;
    public static final int save_non_transition_alpha = 0x7f0901dc;
    public static final int save_scale_type = 0x7f0901dd;
    public static final int scale = 0x7f0901df;
    public static final int screen = 0x7f0901e0;
    public static final int scrollIndicatorDown = 0x7f0901e2;
    public static final int scrollIndicatorUp = 0x7f0901e3;
    public static final int scrollView = 0x7f0901e4;
    public static final int scrollable = 0x7f0901e5;
    /**
     * The search_ names plus select_dialog_listview, selected and shortcut form one run of 13
     * values, 0x7f0901e6 to 0x7f0901f2.
     */
    public static final int search_badge = 0x7f0901e6;
    public static final int search_bar = 0x7f0901e7;
    public static final int search_button = 0x7f0901e8;
    public static final int search_close_btn = 0x7f0901e9;
    public static final int search_edit_frame = 0x7f0901ea;
    public static final int search_go_btn = 0x7f0901eb;
    public static final int search_mag_icon = 0x7f0901ec;
    public static final int search_plate = 0x7f0901ed;
    public static final int search_src_text = 0x7f0901ee;
    public static final int search_voice_btn = 0x7f0901ef;
    public static final int select_dialog_listview = 0x7f0901f0;
    public static final int selected = 0x7f0901f1;
    public static final int shortcut = 0x7f0901f2;
    public static final int slide = 0x7f090213;
    public static final int smallLabel = 0x7f090214;
    /**
     * Third pair of blank finals, set to 0x7f090215 and 0x7f090216 right after smallLabel's
     * 0x7f090214. spacer then jumps to 0x7f0902ab.
     */
    public static final int snackbar_action;
    public static final int snackbar_text;
    public static final int spacer = 0x7f0902ab;
    public static final int split_action_bar = 0x7f0902bb;
    public static final int src_atop = 0x7f0902bf;
    public static final int src_in = 0x7f0902c0;
    public static final int src_over = 0x7f0902c1;
    public static final int start = 0x7f0902c3;
    public static final int stretch = 0x7f0902f0;
    public static final int submenuarrow = 0x7f0902f1;
    public static final int submit_area = 0x7f0902f2;
    public static final int tabMode = 0x7f0902f4;
    /**
     * The tag_ fields take eight consecutive values, 0x7f0902f9 to 0x7f090300, and text continues
     * at 0x7f090301.
     */
    public static final int tag_accessibility_actions = 0x7f0902f9;
    public static final int tag_accessibility_clickable_spans = 0x7f0902fa;
    public static final int tag_accessibility_heading = 0x7f0902fb;
    public static final int tag_accessibility_pane_title = 0x7f0902fc;
    public static final int tag_screen_reader_focusable = 0x7f0902fd;
    public static final int tag_transition_group = 0x7f0902fe;
    public static final int tag_unhandled_key_event_manager = 0x7f0902ff;
    public static final int tag_unhandled_key_listeners = 0x7f090300;
    public static final int text = 0x7f090301;
    public static final int text2 = 0x7f090302;
    public static final int textSpacerNoButtons = 0x7f090304;
    public static final int textSpacerNoTitle = 0x7f090305;
    public static final int text_input_end_icon = 0x7f090309;
    public static final int text_input_start_icon = 0x7f09030a;
    public static final int textinput_counter = 0x7f09030c;
    public static final int textinput_error = 0x7f09030d;
    public static final int textinput_helper_text = 0x7f09030e;
    public static final int time = 0x7f09030f;
    public static final int title = 0x7f090310;
    public static final int titleDividerNoCustom = 0x7f090312;
    public static final int title_template = 0x7f090313;
    /**
     * top jumps from title_template's 0x7f090313 to 0x7f0903a0.
     */
    public static final int top = 0x7f0903a0;
    public static final int topPanel = 0x7f0903a1;
    public static final int touch_outside = 0x7f0903a2;
    /**
     * The transition_ fields run from 0x7f0903a5 to 0x7f0903a9. No field holds 0x7f0903a3,
     * 0x7f0903a4 or 0x7f0903aa.
     */
    public static final int transition_current_scene = 0x7f0903a5;
    public static final int transition_layout_save = 0x7f0903a6;
    public static final int transition_position = 0x7f0903a7;
    public static final int transition_scene_layoutid_cache = 0x7f0903a8;
    public static final int transition_transform = 0x7f0903a9;
    public static final int unchecked = 0x7f0903ab;
    public static final int uniform = 0x7f0903ac;
    public static final int unlabeled = 0x7f0903ad;
    public static final int up = 0x7f0903ae;
    public static final int view_offset_helper = 0x7f0903b0;
    public static final int visible = 0x7f0903b1;
    /**
     * Highest value in the class. With values rising in declaration order, no two fields collide,
     * although the language would accept duplicates.
     */
    public static final int wrap_content = 0x7f0903b5;

    static {
        // Each blank final gets its one permitted assignment here, and Java rejects the class if
        // any of the six is left unassigned or assigned twice. The block runs once, when the class
        // is initialized, before another class can read any of these fields.
        design_menu_item_action_area_stub = 0x7f0900a3;
        design_menu_item_text = 0x7f0900a4;
        mtrl_child_content_container = 0x7f0901ab;
        mtrl_internal_children_alpha_tag = 0x7f0901ac;
        snackbar_action = 0x7f090215;
        snackbar_text = 0x7f090216;
    }
}
