/*
 * Gives each id name used by the program a fixed int value, so code can refer to an id by a
 * readable name while lookups work on the number. The class holds nothing but static int fields
 * and cannot be instantiated, so reading a field is the only way to use it. Most fields are
 * constant variables set in their own declarations. A second group is declared without a value and
 * filled in by the static initializer at the end, which the JVM runs once, at the latest when one
 * of those fields is first read. Names are laid out in ASCII order and values rise with them, so
 * the late-assigned numbers fill gaps between their declared neighbours.
 */
package com.zenrarel.libmusicbeat;

/**
 * Declared final with only static members, so there is nothing to extend or override. Every use is
 * a static read such as R$id.zip_content, and no object of this type is needed.
 */
public final class R$id {
  /**
   * Private, so no code outside this class can create an instance. The class declares no instance
   * state, so an instance would carry nothing anyway.
   */
  private R$id() {
  }

  /**
   * This field is a constant variable: it is final, primitive and initialized with a literal. The
   * Java compiler therefore copies 2131296257 straight into any class that reads BOTTOM_END, and
   * that read does not initialize R$id. Changing the number here leaves already-compiled callers
   * on the old value until they are recompiled too.
   */
  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  /**
   * Uppercase letters sort before lowercase ones in ASCII, which is why BOTTOM_END through
   * TOP_START come ahead of accelerate. Values are not contiguous: BOTTOM_START is 2131296258 and
   * ChangeStyleImage is 2131296260, and 2131296259 is not declared here. One id can't be derived
   * from another by adding an offset.
   */
  public static final int ChangeStyleImage = 2131296260;

  public static final int FrameLayout1 = 2131296262;

  public static final int FrameLayout1_share = 2131296263;

  public static final int NO_DEBUG = 2131296265;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS sit at 2131296267, 2131296268 and 2131296269 only
   * because their names are adjacent in the sort. Nothing in this class links the three values
   * beyond that ordering.
   */
  public static final int SHOW_ALL = 2131296267;

  public static final int SHOW_PATH = 2131296268;

  public static final int SHOW_PROGRESS = 2131296269;

  public static final int TOP_END = 2131296271;

  public static final int TOP_START = 2131296272;

  public static final int accelerate = 2131296274;

  public static final int accessibility_action_clickable_span = 2131296275;

  /**
   * The 32 fields accessibility_custom_action_0 through _31 take the consecutive values 2131296276
   * to 2131296307. They follow the string order of the names, not their numeric suffix: _1 is
   * 2131296277, _10 is 2131296278 and _2 is 2131296288. So _0 plus an index n is not _n. For n =
   * 2, 2131296276 + 2 gives 2131296278, which is _10. Select these by name or through an explicit
   * table, not by arithmetic.
   */
  public static final int accessibility_custom_action_0 = 2131296276;

  public static final int accessibility_custom_action_1 = 2131296277;

  public static final int accessibility_custom_action_10 = 2131296278;

  public static final int accessibility_custom_action_11 = 2131296279;

  public static final int accessibility_custom_action_12 = 2131296280;

  public static final int accessibility_custom_action_13 = 2131296281;

  public static final int accessibility_custom_action_14 = 2131296282;

  public static final int accessibility_custom_action_15 = 2131296283;

  public static final int accessibility_custom_action_16 = 2131296284;

  public static final int accessibility_custom_action_17 = 2131296285;

  public static final int accessibility_custom_action_18 = 2131296286;

  public static final int accessibility_custom_action_19 = 2131296287;

  public static final int accessibility_custom_action_2 = 2131296288;

  public static final int accessibility_custom_action_20 = 2131296289;

  public static final int accessibility_custom_action_21 = 2131296290;

  public static final int accessibility_custom_action_22 = 2131296291;

  public static final int accessibility_custom_action_23 = 2131296292;

  public static final int accessibility_custom_action_24 = 2131296293;

  public static final int accessibility_custom_action_25 = 2131296294;

  public static final int accessibility_custom_action_26 = 2131296295;

  public static final int accessibility_custom_action_27 = 2131296296;

  public static final int accessibility_custom_action_28 = 2131296297;

  public static final int accessibility_custom_action_29 = 2131296298;

  public static final int accessibility_custom_action_3 = 2131296299;

  public static final int accessibility_custom_action_30 = 2131296300;

  public static final int accessibility_custom_action_31 = 2131296301;

  public static final int accessibility_custom_action_4 = 2131296302;

  public static final int accessibility_custom_action_5 = 2131296303;

  public static final int accessibility_custom_action_6 = 2131296304;

  public static final int accessibility_custom_action_7 = 2131296305;

  public static final int accessibility_custom_action_8 = 2131296306;

  public static final int accessibility_custom_action_9 = 2131296307;

  /**
   * ASCII puts digits before uppercase letters and both before the underscore. So action0
   * (2131296308) precedes actionDown, actionDownUp and actionUp, and those precede action_bar at
   * 2131296312.
   */
  public static final int action0 = 2131296308;

  public static final int actionDown = 2131296309;

  public static final int actionDownUp = 2131296310;

  public static final int actionUp = 2131296311;

  public static final int action_bar = 2131296312;

  public static final int action_bar_activity_content = 2131296313;

  public static final int action_bar_container = 2131296314;

  public static final int action_bar_root = 2131296315;

  public static final int action_bar_spinner = 2131296316;

  public static final int action_bar_subtitle = 2131296317;

  public static final int action_bar_title = 2131296318;

  public static final int action_container = 2131296319;

  public static final int action_context_bar = 2131296320;

  public static final int action_divider = 2131296321;

  public static final int action_image = 2131296322;

  public static final int action_menu_divider = 2131296323;

  public static final int action_menu_presenter = 2131296324;

  public static final int action_mode_bar = 2131296325;

  public static final int action_mode_bar_stub = 2131296326;

  public static final int action_mode_close_button = 2131296327;

  public static final int action_text = 2131296328;

  public static final int actions = 2131296329;

  public static final int activity_bg_store_top_bar = 2131296330;

  public static final int activity_chooser_view_content = 2131296331;

  /**
   * The activity_store_ fields form the block 2131296332 to 2131296339. activity_bg_store_top_bar
   * (2131296330) and activity_chooser_view_content (2131296331) sit before them because 'b' and
   * 'c' sort ahead of 's'.
   */
  public static final int activity_store_break = 2131296332;

  public static final int activity_store_button_bar = 2131296333;

  public static final int activity_store_exist_download = 2131296334;

  public static final int activity_store_list_view = 2131296335;

  public static final int activity_store_list_view_fl = 2131296336;

  public static final int activity_store_manager = 2131296337;

  public static final int activity_store_no_download = 2131296338;

  public static final int activity_store_top_bar = 2131296339;

  public static final int add = 2131296341;

  public static final int album_back = 2131296343;

  public static final int alertTitle = 2131296344;

  public static final int aligned = 2131296345;

  public static final int allStates = 2131296347;

  public static final int always = 2131296348;

  public static final int animateToEnd = 2131296349;

  public static final int animateToStart = 2131296350;

  public static final int antiClockwise = 2131296351;

  public static final int anticipate = 2131296352;

  public static final int arc = 2131296353;

  public static final int asConfigured = 2131296354;

  public static final int async = 2131296355;

  public static final int auto = 2131296356;

  public static final int autoComplete = 2131296357;

  public static final int autoCompleteToEnd = 2131296358;

  public static final int autoCompleteToStart = 2131296359;

  public static final int backImg = 2131296360;

  /**
   * Declared without a value, so back_btn is a blank final. The static initializer must assign it
   * exactly once, and the compiler rejects the class if that assignment is removed or duplicated.
   * Its number, 2131296361, falls between backImg (2131296360) and back_container (2131296362), so
   * the declared and late-assigned fields together keep the rising order.
   */
  public static final int back_btn;

  public static final int back_container = 2131296362;

  /**
   * background, base_list and base_none are blank finals as well, with the values 2131296363,
   * 2131296365 and 2131296366. barrier, at 2131296364 between them, is a constant variable.
   * Whether a field gets its value inline or in the static block does not follow from its
   * position.
   */
  public static final int background;

  public static final int barrier = 2131296364;

  public static final int base_list;

  public static final int base_none;

  public static final int baseline = 2131296367;

  public static final int basic_bottom_line = 2131296368;

  public static final int basic_color = 2131296369;

  public static final int basic_color_layout = 2131296370;

  public static final int basic_shadow = 2131296371;

  public static final int basic_shadow_layout = 2131296372;

  public static final int basic_stoke = 2131296373;

  public static final int basic_stoke_layout = 2131296374;

  public static final int basic_top_line = 2131296375;

  public static final int beginning = 2131296377;

  public static final int bestChoice = 2131296378;

  public static final int bg_function_area = 2131296379;

  public static final int bg_img = 2131296380;

  public static final int bg_layout = 2131296381;

  public static final int bg_list = 2131296382;

  public static final int bg_list_view = 2131296383;

  public static final int bg_seekbar_layout = 2131296384;

  public static final int blocking = 2131296385;

  /**
   * blurImage1 to blurImage5 are five blank finals assigned the consecutive values 2131296386 to
   * 2131296390. blocking (2131296385) comes just before them and bottom is 2131296392, so
   * 2131296391 is not declared in this class.
   */
  public static final int blurImage1;

  public static final int blurImage2;

  public static final int blurImage3;

  public static final int blurImage4;

  public static final int blurImage5;

  public static final int bottom = 2131296392;

  public static final int bottom_basic = 2131296393;

  public static final int bottom_bg_image = 2131296394;

  public static final int bottom_bubble = 2131296395;

  public static final int bottom_emoji = 2131296396;

  public static final int bottom_finish = 2131296397;

  public static final int bottom_key = 2131296398;

  /**
   * bottom_layout is another late-assigned id, 2131296399, placed between bottom_key (2131296398)
   * and bottom_line (2131296400).
   */
  public static final int bottom_layout;

  public static final int bottom_line = 2131296400;

  public static final int bottom_typeface = 2131296401;

  public static final int bounce = 2131296402;

  public static final int btBack = 2131296406;

  public static final int btCamera = 2131296407;

  public static final int btNext = 2131296408;

  public static final int btOK = 2131296409;

  public static final int btRight = 2131296410;

  public static final int bt_sel_buttons = 2131296411;

  public static final int btn_back = 2131296412;

  /**
   * btn_beat has no initializer, so it is not a constant expression. It cannot appear as a case
   * label in a switch or as an annotation element value, whereas the neighbouring btn_back
   * (2131296412) and btn_delete (2131296414) can. Code that switches over ids has to test this
   * field with if/else instead.
   */
  public static final int btn_beat;

  public static final int btn_delete = 2131296414;

  public static final int btn_done = 2131296415;

  public static final int btn_download = 2131296416;

  public static final int btn_drag = 2131296417;

  /**
   * btn_edit and btn_effect (2131296418, 2131296419) follow btn_drag at 2131296417 directly. The
   * btn_ run from 2131296412 to 2131296431 has no gap, with blank and initialized fields
   * interleaved in name order.
   */
  public static final int btn_edit;

  public static final int btn_effect;

  public static final int btn_filter_like = 2131296420;

  public static final int btn_gif;

  public static final int btn_img = 2131296422;

  public static final int btn_label_label = 2131296423;

  public static final int btn_label_love = 2131296424;

  public static final int btn_label_new_year = 2131296425;

  public static final int btn_music;

  public static final int btn_setting = 2131296427;

  public static final int btn_sticker;

  public static final int btn_style;

  public static final int btn_text;

  public static final int btn_time;

  public static final int buttonPanel = 2131296432;

  public static final int button_back = 2131296433;

  public static final int button_basic_Stroke = 2131296434;

  public static final int button_bottom_shadow = 2131296435;

  public static final int button_bottom_shadow_img = 2131296436;

  public static final int button_label_back = 2131296437;

  public static final int button_label_ok = 2131296438;

  public static final int button_left_bottom_shadow = 2131296439;

  public static final int button_left_bottom_shadow_img = 2131296440;

  public static final int button_left_top_shadow = 2131296441;

  public static final int button_left_top_shadow_img = 2131296442;

  public static final int button_right_bottom_shadow = 2131296443;

  public static final int button_right_bottom_shadow_img = 2131296444;

  public static final int button_right_top_shadow = 2131296445;

  public static final int button_right_top_shadow_img = 2131296446;

  public static final int button_top_shadow = 2131296447;

  public static final int button_top_shadow_img = 2131296448;

  public static final int button_underline_dashed = 2131296449;

  public static final int button_underline_double = 2131296450;

  public static final int button_underline_single = 2131296451;

  public static final int callMeasure = 2131296453;

  public static final int cancel_action = 2131296454;

  public static final int cancel_button = 2131296455;

  public static final int carryVelocity = 2131296457;

  public static final int center = 2131296458;

  /**
   * center_drag (2131296459) sits right after center (2131296458). chain follows at 2131296462, so
   * 2131296460 and 2131296461 are not declared here.
   */
  public static final int center_drag;

  public static final int chain = 2131296462;

  public static final int chain2 = 2131296463;

  /**
   * checkBox1 (2131296465) and checkbox (2131296466) differ in letter case and a suffix. Java
   * names are case-sensitive, so these are separate fields with separate ids, and a lookup with
   * one will not match a view tagged with the other.
   */
  public static final int checkBox1 = 2131296465;

  public static final int checkbox = 2131296466;

  public static final int checked = 2131296467;

  /**
   * chip, chip1, chip2 and chip3 are consecutive (2131296468 to 2131296471), with chip_group right
   * after at 2131296472, because a shorter prefix and digits both sort before the underscore.
   */
  public static final int chip = 2131296468;

  public static final int chip1 = 2131296469;

  public static final int chip2 = 2131296470;

  public static final int chip3 = 2131296471;

  public static final int chip_group = 2131296472;

  public static final int choose_hint_view = 2131296473;

  public static final int chronometer = 2131296474;

  public static final int circle_center = 2131296475;

  public static final int clear_text = 2131296476;

  public static final int clip_container = 2131296477;

  public static final int clockwise = 2131296480;

  public static final int close = 2131296481;

  public static final int closest = 2131296482;

  public static final int collapseActionView = 2131296483;

  public static final int color1 = 2131296484;

  public static final int color1Image = 2131296485;

  public static final int color2 = 2131296486;

  public static final int color2Image = 2131296487;

  /**
   * colorView is late-assigned (2131296488). It sorts before color_gallery_view (2131296489)
   * because uppercase 'V' is lower in ASCII than '_'.
   */
  public static final int colorView;

  public static final int color_gallery_view = 2131296489;

  public static final int color_grid = 2131296490;

  public static final int color_picker_view = 2131296491;

  public static final int confirm_button = 2131296492;

  public static final int constraint = 2131296493;

  public static final int container = 2131296495;

  public static final int content = 2131296496;

  public static final int contentPanel = 2131296497;

  /**
   * content_view (2131296499) is late-assigned. 2131296498, between contentPanel (2131296497) and
   * content_view, is not declared here.
   */
  public static final int content_view;

  public static final int contiguous = 2131296500;

  public static final int continuousVelocity = 2131296501;

  public static final int coordinator = 2131296502;

  public static final int cos = 2131296503;

  public static final int counterclockwise = 2131296504;

  public static final int currentState = 2131296505;

  public static final int custom = 2131296506;

  public static final int customPanel = 2131296507;

  public static final int cut = 2131296508;

  /**
   * Reading d_text_title, a constant variable, does not initialize this class. The first read of
   * d_d_no, d_d_yes or d_text_msg (2131296509 to 2131296511) does, and that is when the static
   * block runs and stores their values. The JVM runs that block once, and other threads reading
   * these fields wait until it has finished.
   */
  public static final int d_d_no;

  public static final int d_d_yes;

  public static final int d_text_msg;

  public static final int d_text_title = 2131296512;

  public static final int date_picker_actions = 2131296513;

  public static final int decelerate = 2131296514;

  public static final int decelerateAndComplete = 2131296515;

  public static final int decor_content_parent = 2131296516;

  public static final int default_activity_button = 2131296517;

  public static final int default_seek = 2131296518;

  public static final int delete_icon = 2131296519;

  public static final int deltaRelative = 2131296520;

  public static final int design_bottom_sheet = 2131296522;

  public static final int design_menu_item_action_area = 2131296523;

  public static final int design_menu_item_action_area_stub = 2131296524;

  public static final int design_menu_item_text = 2131296525;

  public static final int design_navigation_view = 2131296526;

  public static final int dialog_button = 2131296527;

  public static final int disableHome = 2131296530;

  public static final int disjoint = 2131296534;

  public static final int down_bg_img = 2131296535;

  public static final int down_download_btn = 2131296536;

  public static final int down_download_btn_img = 2131296537;

  public static final int down_text = 2131296538;

  public static final int download_cursor = 2131296539;

  public static final int download_progress = 2131296540;

  public static final int download_view = 2131296541;

  /**
   * downloaded_i_delete, downloaded_i_icon and downloaded_i_name are late-assigned to 2131296542,
   * 2131296543 and 2131296544, directly after download_view (2131296541). The shorter download_
   * prefix sorts first because '_' is lower than 'e'.
   */
  public static final int downloaded_i_delete;

  public static final int downloaded_i_icon;

  public static final int downloaded_i_name;

  public static final int draft_d_indicator = 2131296545;

  public static final int dragAnticlockwise = 2131296552;

  public static final int dragClockwise = 2131296553;

  public static final int dragDown = 2131296554;

  public static final int dragEnd = 2131296555;

  public static final int dragLeft = 2131296556;

  public static final int dragRight = 2131296557;

  public static final int dragStart = 2131296558;

  public static final int dragUp = 2131296559;

  public static final int dropdown_menu = 2131296560;

  public static final int easeIn = 2131296561;

  public static final int easeInOut = 2131296562;

  public static final int easeOut = 2131296563;

  public static final int east = 2131296564;

  public static final int editText1 = 2131296565;

  public static final int edit_label_layout = 2131296566;

  public static final int edit_layout = 2131296567;

  public static final int edit_query = 2131296568;

  public static final int eidt_label_toor_layout = 2131296570;

  public static final int elastic = 2131296571;

  public static final int emojiGridView = 2131296572;

  public static final int emoji_list_layout = 2131296573;

  public static final int end = 2131296574;

  public static final int endToStart = 2131296575;

  public static final int end_padder = 2131296576;

  /**
   * end_time_view (2131296577) and music_end_time_view (2131296874) are distinct fields with
   * distinct values. The same holds for start_time_view and music_start_time_view, so the prefix
   * matters when picking one.
   */
  public static final int end_time_view;

  public static final int expand_activities_button = 2131296581;

  public static final int expanded_menu = 2131296582;

  public static final int fade = 2131296585;

  public static final int fill = 2131296586;

  public static final int filled = 2131296589;

  /**
   * filtergroup0 to filtergroup9 run from 2131296590 to 2131296599. With single-digit suffixes,
   * string order and numeric order agree, so filtergroup0 + n equals filtergroupN here; for
   * example, 2131296590 + 7 = 2131296597, which is filtergroup7. A two-digit suffix would sort
   * between existing names and break that match.
   */
  public static final int filtergroup0 = 2131296590;

  public static final int filtergroup1 = 2131296591;

  public static final int filtergroup2 = 2131296592;

  public static final int filtergroup3 = 2131296593;

  public static final int filtergroup4 = 2131296594;

  public static final int filtergroup5 = 2131296595;

  public static final int filtergroup6 = 2131296596;

  public static final int filtergroup7 = 2131296597;

  public static final int filtergroup8 = 2131296598;

  public static final int filtergroup9 = 2131296599;

  public static final int fixed = 2131296601;

  public static final int fl_stickerlistview = 2131296602;

  public static final int flip = 2131296603;

  public static final int floating = 2131296604;

  public static final int font_download1 = 2131296605;

  public static final int font_download2 = 2131296606;

  public static final int font_list = 2131296607;

  public static final int font_name1 = 2131296608;

  public static final int font_name2 = 2131296609;

  public static final int forever = 2131296610;

  public static final int fragment_container_view_tag = 2131296611;

  /**
   * frame_container (2131296612) and frm_container (2131296613) are two ids with near-identical
   * names. frame_ sorts first because 'a' comes before 'm'.
   */
  public static final int frame_container;

  public static final int frm_container = 2131296613;

  public static final int frost = 2131296614;

  public static final int gallery = 2131296615;

  public static final int gallerybottom = 2131296616;

  public static final int gallerytop = 2131296617;

  public static final int ghost_view = 2131296618;

  public static final int ghost_view_holder = 2131296619;

  /**
   * gif_g_name through gif_list take 2131296620 to 2131296624 from the static block. gif_mask,
   * right after them, is an inline constant at 2131296625.
   */
  public static final int gif_g_name;

  public static final int gif_i_icon;

  public static final int gif_item_download;

  public static final int gif_item_download_pg;

  public static final int gif_list;

  public static final int gif_mask = 2131296625;

  public static final int glide_custom_view_target_tag = 2131296626;

  public static final int gone = 2131296627;

  public static final int gradient = 2131296628;

  public static final int gradientContent = 2131296629;

  public static final int gradientImage = 2131296630;

  public static final int gridView = 2131296633;

  public static final int group_divider = 2131296634;

  /**
   * group_name (2131296635) is late-assigned, one above group_divider (2131296634). guideline
   * comes next at 2131296638, so 2131296636 and 2131296637 are not declared here.
   */
  public static final int group_name;

  public static final int guideline = 2131296638;

  public static final int header_title = 2131296639;

  public static final int hex_val = 2131296640;

  public static final int home = 2131296642;

  public static final int homeAsUp = 2131296643;

  public static final int honorRequest = 2131296644;

  public static final int horizontal = 2131296645;

  public static final int horizontalListView2 = 2131296646;

  public static final int horizontal_only = 2131296647;

  public static final int hrzLinearlayout = 2131296648;

  public static final int hrzScrollView = 2131296649;

  /**
   * hrzlvFilter0 to hrzlvFilter9 fill 2131296650 to 2131296659 in the same single-digit pattern as
   * filtergroup, so index n maps to 2131296650 + n. For n = 3 that is 2131296653, which is
   * hrzlvFilter3.
   */
  public static final int hrzlvFilter0 = 2131296650;

  public static final int hrzlvFilter1 = 2131296651;

  public static final int hrzlvFilter2 = 2131296652;

  public static final int hrzlvFilter3 = 2131296653;

  public static final int hrzlvFilter4 = 2131296654;

  public static final int hrzlvFilter5 = 2131296655;

  public static final int hrzlvFilter6 = 2131296656;

  public static final int hrzlvFilter7 = 2131296657;

  public static final int hrzlvFilter8 = 2131296658;

  public static final int hrzlvFilter9 = 2131296659;

  public static final int icon = 2131296660;

  public static final int icon_group = 2131296661;

  public static final int ifRoom = 2131296662;

  public static final int ignore = 2131296663;

  public static final int ignoreRequest = 2131296664;

  public static final int image = 2131296665;

  public static final int imageBackGround = 2131296666;

  public static final int imageDownload = 2131296667;

  public static final int imageLike = 2131296668;

  public static final int imageNew = 2131296669;

  public static final int imageOverrideSelect = 2131296670;

  /**
   * imageView (2131296671) is late-assigned, while imageView2 to imageView7 are inline. There is
   * no imageView5, so the suffix does not map to an offset: imageView6 is 2131296675, only 3 above
   * imageView2 at 2131296672, not 4.
   */
  public static final int imageView;

  public static final int imageView2 = 2131296672;

  public static final int imageView3 = 2131296673;

  public static final int imageView4 = 2131296674;

  public static final int imageView6 = 2131296675;

  public static final int imageView7 = 2131296676;

  public static final int image_basic = 2131296677;

  public static final int image_bg_image = 2131296678;

  public static final int image_bubble = 2131296679;

  public static final int image_emoji = 2131296680;

  public static final int image_finish = 2131296681;

  public static final int image_key = 2131296682;

  public static final int image_label_back = 2131296683;

  public static final int image_label_ok = 2131296684;

  public static final int image_typeface = 2131296685;

  public static final int imagebgGridView = 2131296686;

  public static final int imagebg_list_layout = 2131296687;

  public static final int img = 2131296688;

  public static final int imgItemSelect = 2131296689;

  public static final int imgSelectView = 2131296690;

  public static final int imgView = 2131296691;

  /**
   * img_FilterGroup_icon without a suffix takes 2131296692, so icon1 to icon9 are 2131296693 to
   * 2131296701 and icon n is 2131296692 + n. For example, icon4 is 2131296696. img_adlock follows
   * at 2131296702.
   */
  public static final int img_FilterGroup_icon = 2131296692;

  public static final int img_FilterGroup_icon1 = 2131296693;

  public static final int img_FilterGroup_icon2 = 2131296694;

  public static final int img_FilterGroup_icon3 = 2131296695;

  public static final int img_FilterGroup_icon4 = 2131296696;

  public static final int img_FilterGroup_icon5 = 2131296697;

  public static final int img_FilterGroup_icon6 = 2131296698;

  public static final int img_FilterGroup_icon7 = 2131296699;

  public static final int img_FilterGroup_icon8 = 2131296700;

  public static final int img_FilterGroup_icon9 = 2131296701;

  public static final int img_adlock = 2131296702;

  public static final int img_eraser = 2131296704;

  public static final int img_icon = 2131296705;

  public static final int img_lock = 2131296706;

  public static final int img_main = 2131296707;

  public static final int img_morestore = 2131296708;

  public static final int img_newicon = 2131296709;

  public static final int img_photoselector_common_bottom_bg = 2131296710;

  public static final int img_photoselector_common_top_bg = 2131296711;

  public static final int img_redo = 2131296712;

  public static final int img_select = 2131296713;

  public static final int img_text_basic_color = 2131296714;

  public static final int img_text_basic_shadow = 2131296715;

  public static final int img_text_basic_stoke = 2131296716;

  public static final int img_text_image_bg = 2131296717;

  public static final int img_undo = 2131296718;

  public static final int immediateStop = 2131296719;

  public static final int included = 2131296720;

  public static final int indicator = 2131296721;

  public static final int info = 2131296722;

  /**
   * insta_text_view is late-assigned to 2131296723, between info (2131296722) and invisible
   * (2131296724).
   */
  public static final int insta_text_view;

  public static final int invisible = 2131296724;

  public static final int inward = 2131296725;

  public static final int italic = 2131296726;

  /**
   * item1 to item4 are consecutive at 2131296727 to 2131296730, followed by item_icon at
   * 2131296731.
   */
  public static final int item1 = 2131296727;

  public static final int item2 = 2131296728;

  public static final int item3 = 2131296729;

  public static final int item4 = 2131296730;

  public static final int item_icon = 2131296731;

  public static final int item_icon_filter = 2131296732;

  public static final int item_image = 2131296733;

  public static final int item_layout = 2131296734;

  public static final int item_text = 2131296735;

  public static final int item_touch_helper_previous_elevation = 2131296736;

  public static final int jumpToEnd = 2131296743;

  public static final int jumpToStart = 2131296744;

  public static final int label_bottom_bar_fl = 2131296745;

  public static final int label_fixed_view = 2131296746;

  /**
   * label_ic_1 to label_ic_7 are consecutive, 2131296747 to 2131296753, so label_ic_n is
   * 2131296746 + n. For n = 0 that formula gives 2131296746, which is label_fixed_view; there is
   * no label_ic_0.
   */
  public static final int label_ic_1 = 2131296747;

  public static final int label_ic_2 = 2131296748;

  public static final int label_ic_3 = 2131296749;

  public static final int label_ic_4 = 2131296750;

  public static final int label_ic_5 = 2131296751;

  public static final int label_ic_6 = 2131296752;

  public static final int label_ic_7 = 2131296753;

  public static final int label_view_pager = 2131296754;

  public static final int labeled = 2131296755;

  public static final int layout = 2131296756;

  public static final int layout_bg = 2131296757;

  public static final int layout_bottom = 2131296758;

  public static final int layout_mask = 2131296759;

  public static final int layout_pager = 2131296760;

  public static final int layout_selection = 2131296761;

  public static final int layout_trans = 2131296762;

  public static final int left = 2131296763;

  public static final int leftToRight = 2131296764;

  /**
   * left_drag and left_mask (2131296765, 2131296766) are assigned late. They pair by name with
   * right_drag and right_mask, which are 2131297003 and 2131297005, with right_icon (2131297004)
   * between them.
   */
  public static final int left_drag;

  public static final int left_mask;

  public static final int line1 = 2131296768;

  public static final int line3 = 2131296769;

  public static final int linear = 2131296771;

  public static final int linearLayout1 = 2131296772;

  public static final int linear_layout = 2131296773;

  public static final int listMode = 2131296774;

  public static final int listView1 = 2131296775;

  public static final int list_item = 2131296776;

  public static final int list_layout = 2131296777;

  public static final int local_music_list_view = 2131296778;

  public static final int ly_cancel = 2131296780;

  public static final int ly_confirm = 2131296781;

  public static final int ly_container = 2131296782;

  public static final int ly_corner = 2131296783;

  public static final int ly_download_container = 2131296784;

  public static final int ly_eraser = 2131296785;

  public static final int ly_img_container = 2131296786;

  public static final int ly_mian = 2131296787;

  /**
   * ly_point_1 to ly_point_5 run from 2131296788 to 2131296792, so ly_point_n is 2131296787 + n.
   * For n = 0 that gives ly_mian (2131296787), not a point id.
   */
  public static final int ly_point_1 = 2131296788;

  public static final int ly_point_2 = 2131296789;

  public static final int ly_point_3 = 2131296790;

  public static final int ly_point_4 = 2131296791;

  public static final int ly_point_5 = 2131296792;

  public static final int ly_redo = 2131296793;

  public static final int ly_removeall = 2131296794;

  public static final int ly_root_container = 2131296795;

  public static final int ly_select = 2131296796;

  public static final int ly_selected_cover = 2131296797;

  public static final int ly_tips = 2131296798;

  public static final int ly_tx_remove_all = 2131296799;

  public static final int ly_undo = 2131296800;

  /**
   * m_item_pan and the four ma_ fields are late-assigned to the gap-free run 2131296801 to
   * 2131296805. main_view, at 2131296807, is inline, and 2131296806 is not declared in this class.
   */
  public static final int m_item_pan;

  public static final int ma_item_progress;

  public static final int ma_item_s_i;

  public static final int ma_music_play;

  public static final int ma_txt_apply;

  public static final int main_view = 2131296807;

  public static final int masked = 2131296808;

  public static final int match_constraint = 2131296809;

  public static final int match_parent = 2131296810;

  public static final int material_clock_display = 2131296811;

  public static final int material_clock_face = 2131296812;

  public static final int material_clock_hand = 2131296813;

  public static final int material_clock_period_am_button = 2131296814;

  public static final int material_clock_period_pm_button = 2131296815;

  public static final int material_clock_period_toggle = 2131296816;

  public static final int material_hour_text_input = 2131296817;

  public static final int material_hour_tv = 2131296818;

  public static final int material_label = 2131296819;

  public static final int material_minute_text_input = 2131296820;

  public static final int material_minute_tv = 2131296821;

  public static final int material_textinput_timepicker = 2131296822;

  public static final int material_timepicker_cancel_button = 2131296823;

  public static final int material_timepicker_container = 2131296824;

  public static final int material_timepicker_edit_text = 2131296825;

  public static final int material_timepicker_mode_button = 2131296826;

  public static final int material_timepicker_ok_button = 2131296827;

  public static final int material_timepicker_view = 2131296828;

  public static final int material_value_index = 2131296829;

  public static final int media_actions = 2131296830;

  public static final int message = 2131296831;

  public static final int middle = 2131296832;

  public static final int middlelayout = 2131296833;

  public static final int mini = 2131296834;

  public static final int month_grid = 2131296835;

  public static final int month_navigation_bar = 2131296836;

  public static final int month_navigation_fragment_toggle = 2131296837;

  public static final int month_navigation_next = 2131296838;

  public static final int month_navigation_previous = 2131296839;

  public static final int month_title = 2131296840;

  public static final int motion_base = 2131296841;

  public static final int mtrl_anchor_parent = 2131296842;

  public static final int mtrl_calendar_day_selector_frame = 2131296843;

  public static final int mtrl_calendar_days_of_week = 2131296844;

  public static final int mtrl_calendar_frame = 2131296845;

  public static final int mtrl_calendar_main_pane = 2131296846;

  public static final int mtrl_calendar_months = 2131296847;

  public static final int mtrl_calendar_selection_frame = 2131296848;

  public static final int mtrl_calendar_text_input_frame = 2131296849;

  public static final int mtrl_calendar_year_selector_frame = 2131296850;

  public static final int mtrl_card_checked_layer_id = 2131296851;

  public static final int mtrl_child_content_container = 2131296852;

  public static final int mtrl_internal_children_alpha_tag = 2131296853;

  public static final int mtrl_motion_snapshot_view = 2131296854;

  public static final int mtrl_picker_fullscreen = 2131296855;

  public static final int mtrl_picker_header = 2131296856;

  public static final int mtrl_picker_header_selection_text = 2131296857;

  public static final int mtrl_picker_header_title_and_selection = 2131296858;

  public static final int mtrl_picker_header_toggle = 2131296859;

  public static final int mtrl_picker_text_input_date = 2131296860;

  public static final int mtrl_picker_text_input_range_end = 2131296861;

  public static final int mtrl_picker_text_input_range_start = 2131296862;

  public static final int mtrl_picker_title_text = 2131296863;

  public static final int mtrl_view_tag_bottom_padding = 2131296864;

  /**
   * mtv_info and mtv_title are late-assigned (2131296865, 2131296866) and sort after the mtrl_
   * block because 'r' precedes 'v'.
   */
  public static final int mtv_info;

  public static final int mtv_title;

  public static final int multiply = 2131296867;

  public static final int music_back = 2131296868;

  /**
   * The twenty music_ fields span 2131296868 to 2131296887 without a gap. Only music_back,
   * music_container, music_container_view, music_duration, music_fragment and music_name_view are
   * inline constants. The other fourteen are blank finals set in the static block, so only those
   * six can serve as switch case labels.
   */
  public static final int music_clip_view;

  public static final int music_container = 2131296870;

  public static final int music_container_view = 2131296871;

  public static final int music_control;

  public static final int music_duration = 2131296873;

  public static final int music_end_time_view;

  public static final int music_fragment = 2131296875;

  public static final int music_g_icon;

  public static final int music_g_name;

  public static final int music_img;

  public static final int music_lib_clip_view;

  public static final int music_lib_progress;

  public static final int music_name_view = 2131296881;

  public static final int music_none;

  public static final int music_pager;

  public static final int music_start_time_view;

  public static final int music_tab;

  public static final int music_time_ccontainer_view;

  public static final int music_txt;

  public static final int name_text = 2131296889;

  public static final int navigation_bar_item_icon_view = 2131296891;

  public static final int navigation_bar_item_labels_group = 2131296892;

  public static final int navigation_bar_item_large_label_view = 2131296893;

  public static final int navigation_bar_item_small_label_view = 2131296894;

  public static final int navigation_header_container = 2131296895;

  public static final int never = 2131296896;

  public static final int neverCompleteToEnd = 2131296897;

  public static final int neverCompleteToStart = 2131296898;

  public static final int new_color_panel = 2131296899;

  public static final int noState = 2131296901;

  public static final int none = 2131296902;

  public static final int normal = 2131296903;

  public static final int north = 2131296904;

  public static final int notification_background = 2131296905;

  public static final int notification_main_column = 2131296906;

  public static final int notification_main_column_container = 2131296907;

  public static final int off = 2131296909;

  public static final int old_color_panel = 2131296910;

  public static final int on = 2131296911;

  public static final int onlinestore = 2131296913;

  /**
   * op_bar_cancel, op_bar_confirm and op_bar_title (2131296914 to 2131296916) come from the static
   * block. op_confirm_cancel_container, at 2131296917, is inline, and onlinestore at 2131296913
   * precedes the group.
   */
  public static final int op_bar_cancel;

  public static final int op_bar_confirm;

  public static final int op_bar_title;

  public static final int op_confirm_cancel_container = 2131296917;

  public static final int outline = 2131296918;

  public static final int outward = 2131296919;

  public static final int overlayAccept = 2131296920;

  public static final int overlayBack = 2131296921;

  public static final int overshoot = 2131296922;

  public static final int p_overly = 2131296926;

  public static final int p_particle_list = 2131296927;

  public static final int packed = 2131296931;

  public static final int pager = 2131296932;

  public static final int parallax = 2131296933;

  public static final int parent = 2131296934;

  public static final int parentPanel = 2131296935;

  public static final int parentRelative = 2131296936;

  public static final int parent_matrix = 2131296937;

  public static final int password_toggle = 2131296938;

  public static final int path = 2131296939;

  public static final int pathRelative = 2131296940;

  public static final int percent = 2131296943;

  public static final int photoChooseBarView1 = 2131296944;

  public static final int photoChooseScrollView1 = 2131296945;

  public static final int piccontainer = 2131296946;

  public static final int pin = 2131296947;

  /**
   * playIcon, playIconBig and playTime are late-assigned to 2131296948 through 2131296950.
   * play_control (2131296951) is inline and sorts after them because '_' is above the uppercase
   * letters.
   */
  public static final int playIcon;

  public static final int playIconBig;

  public static final int playTime;

  public static final int play_control = 2131296951;

  public static final int pointer = 2131296952;

  public static final int position = 2131296953;

  public static final int postLayout = 2131296954;

  /**
   * preview (2131296956) is followed by progress at 2131296960, so 2131296957 to 2131296959 are
   * not declared here. progress, progressContainer and proportion are late-assigned, while
   * progressBar, progressBar1, progressBar2 and the two progress_ fields are inline.
   */
  public static final int preview;

  public static final int progress;

  public static final int progressBar = 2131296961;

  public static final int progressBar1 = 2131296962;

  public static final int progressBar2 = 2131296963;

  public static final int progressContainer;

  public static final int progress_circular = 2131296965;

  public static final int progress_horizontal = 2131296966;

  public static final int proportion;

  public static final int psts_tab_title = 2131296968;

  public static final int radio = 2131296969;

  public static final int range_control = 2131296973;

  public static final int rectangles = 2131296981;

  /**
   * recyclerView (2131296982, late-assigned) and recyclerview (2131296983, inline) differ only in
   * the case of one letter. Picking the wrong spelling compiles without error and yields a
   * different id. recyclerview_1 and recyclerview_2 follow at 2131296984 and 2131296985.
   */
  public static final int recyclerView;

  public static final int recyclerview = 2131296983;

  public static final int recyclerview_1 = 2131296984;

  public static final int recyclerview_2 = 2131296985;

  public static final int reverseSawtooth = 2131296986;

  /**
   * The five rf_ fields, 2131296987 to 2131296991, are late-assigned. rf_color_gray_j sorts before
   * rf_color_j because 'g' precedes 'j', and plain rf_color comes before both because a prefix
   * sorts first.
   */
  public static final int rf_color;

  public static final int rf_color_gray_j;

  public static final int rf_color_j;

  public static final int rf_gray;

  public static final int rf_gray_j;

  /**
   * rhy_top and the rhythm_ fields run from 2131296992 to 2131297000. rhythm_parent, at 2131296997
   * in the middle, is inline, and the rest come from the static block.
   */
  public static final int rhy_top;

  public static final int rhythm_back_view;

  public static final int rhythm_bottom_sub_tool;

  public static final int rhythm_group_img;

  public static final int rhythm_img;

  public static final int rhythm_parent = 2131296997;

  public static final int rhythm_sub_tool;

  public static final int rhythm_txt;

  public static final int rhythm_vv_img;

  public static final int right = 2131297001;

  public static final int rightToLeft = 2131297002;

  public static final int right_drag;

  public static final int right_icon = 2131297004;

  public static final int right_mask;

  public static final int right_side = 2131297006;

  public static final int root = 2131297007;

  public static final int root_view = 2131297008;

  public static final int rounded = 2131297009;

  public static final int row_index_key = 2131297010;

  /**
   * save_loading_gif, save_progress and save_view (2131297012, 2131297015, 2131297016) are
   * late-assigned. save_non_transition_alpha and save_overlay_view, between them, are inline at
   * 2131297013 and 2131297014.
   */
  public static final int save_loading_gif;

  public static final int save_non_transition_alpha = 2131297013;

  public static final int save_overlay_view = 2131297014;

  public static final int save_progress;

  public static final int save_view;

  public static final int sawtooth = 2131297017;

  public static final int scale = 2131297018;

  public static final int screen = 2131297019;

  public static final int scrollIndicatorDown = 2131297021;

  public static final int scrollIndicatorUp = 2131297022;

  public static final int scrollView = 2131297023;

  public static final int scrollable = 2131297024;

  public static final int search_badge = 2131297025;

  public static final int search_bar = 2131297026;

  public static final int search_button = 2131297027;

  public static final int search_close_btn = 2131297028;

  public static final int search_edit_frame = 2131297029;

  public static final int search_go_btn = 2131297030;

  public static final int search_mag_icon = 2131297031;

  public static final int search_plate = 2131297032;

  public static final int search_src_text = 2131297033;

  public static final int search_voice_btn = 2131297034;

  /**
   * seekBar (2131297035, late-assigned), seekBar1, seekBarTrans and seek_bar (2131297038,
   * late-assigned) are four separate ids whose names differ only in case, suffix or underscore.
   */
  public static final int seekBar;

  public static final int seekBar1 = 2131297036;

  public static final int seekBarTrans = 2131297037;

  public static final int seek_bar;

  public static final int seekbar_bg_transparency = 2131297039;

  public static final int seekbar_text_horizontal_offset = 2131297040;

  public static final int seekbar_text_vertical_offset = 2131297041;

  public static final int selectDoc = 2131297043;

  public static final int selectDoc_container = 2131297044;

  public static final int select_dialog_listview = 2131297045;

  public static final int selected = 2131297047;

  public static final int selection_type = 2131297048;

  public static final int service_life = 2131297049;

  public static final int shadow_align_centre = 2131297052;

  public static final int shadow_align_centre_img = 2131297053;

  public static final int shadow_align_left = 2131297054;

  public static final int shadow_align_left_img = 2131297055;

  public static final int shadow_align_right = 2131297056;

  public static final int shadow_align_right_img = 2131297057;

  /**
   * shadow_align_right_img is 2131297057 and sharedValueSet is 2131297071, so the thirteen values
   * 2131297058 to 2131297070 are not declared in this class. The fields here cover only part of
   * the span from 2131296257 to 2131297289.
   */
  public static final int sharedValueSet = 2131297071;

  public static final int sharedValueUnset = 2131297072;

  public static final int shortcut = 2131297073;

  public static final int showCustom = 2131297074;

  public static final int showHome = 2131297075;

  public static final int showTitle = 2131297076;

  public static final int show_text_view = 2131297077;

  public static final int sin = 2131297078;

  public static final int single_select_tools_bar = 2131297079;

  public static final int single_selector_camera = 2131297080;

  public static final int single_selector_gallery = 2131297081;

  public static final int skipped = 2131297083;

  public static final int slide = 2131297084;

  public static final int snackbar_action = 2131297085;

  public static final int snackbar_text = 2131297086;

  public static final int south = 2131297089;

  public static final int spacer = 2131297090;

  public static final int special_effects_controller_view_tag = 2131297091;

  public static final int spinnerImageView = 2131297092;

  public static final int spline = 2131297093;

  public static final int split_action_bar = 2131297094;

  public static final int splite_line = 2131297095;

  public static final int spread = 2131297096;

  public static final int spread_inside = 2131297097;

  public static final int spring = 2131297098;

  public static final int square = 2131297099;

  public static final int src_atop = 2131297100;

  public static final int src_in = 2131297101;

  public static final int src_over = 2131297102;

  public static final int standard = 2131297103;

  public static final int start = 2131297104;

  public static final int startHorizontal = 2131297105;

  public static final int startToEnd = 2131297106;

  public static final int startVertical = 2131297107;

  /**
   * start_time_view is late-assigned to 2131297108, between startVertical (2131297107) and
   * staticLayout (2131297109).
   */
  public static final int start_time_view;

  public static final int staticLayout = 2131297109;

  public static final int staticPostLayout = 2131297110;

  public static final int status_bar_latest_event_content = 2131297111;

  /**
   * stickerCanvasView through stickers_container span 2131297112 to 2131297121. sticker_gridView
   * (2131297114) and sticker_name (2131297117) are inline, and the other eight are assigned in the
   * static block.
   */
  public static final int stickerCanvasView;

  public static final int sticker_drop_down_btn;

  public static final int sticker_gridView = 2131297114;

  public static final int sticker_icon;

  public static final int sticker_img_list;

  public static final int sticker_name = 2131297117;

  public static final int sticker_store;

  public static final int sticker_store_btn;

  public static final int sticker_txt_list;

  public static final int stickers_container;

  public static final int stickersetting = 2131297122;

  public static final int stoke_color_gallery_view = 2131297123;

  public static final int stop = 2131297124;

  public static final int stretch = 2131297125;

  public static final int submenuarrow = 2131297126;

  public static final int submit_area = 2131297127;

  /**
   * surfaceView is late-assigned to 2131297129, between submit_area (2131297127) and tabMode
   * (2131297130).
   */
  public static final int surfaceView;

  public static final int tabMode = 2131297130;

  public static final int tabs = 2131297131;

  public static final int tag_accessibility_actions = 2131297132;

  public static final int tag_accessibility_clickable_spans = 2131297133;

  public static final int tag_accessibility_heading = 2131297134;

  public static final int tag_accessibility_pane_title = 2131297135;

  public static final int tag_on_apply_window_listener = 2131297136;

  public static final int tag_on_receive_content_listener = 2131297137;

  public static final int tag_on_receive_content_mime_types = 2131297138;

  public static final int tag_screen_reader_focusable = 2131297139;

  public static final int tag_state_description = 2131297140;

  public static final int tag_transition_group = 2131297141;

  public static final int tag_unhandled_key_event_manager = 2131297142;

  public static final int tag_unhandled_key_listeners = 2131297143;

  public static final int tag_window_insets_animation_callback = 2131297144;

  public static final int test_checkbox_android_button_tint = 2131297145;

  public static final int test_checkbox_app_button_tint = 2131297146;

  public static final int test_radiobutton_android_button_tint = 2131297147;

  public static final int test_radiobutton_app_button_tint = 2131297148;

  public static final int text = 2131297149;

  public static final int text2 = 2131297150;

  public static final int textSpacerNoButtons = 2131297152;

  public static final int textSpacerNoTitle = 2131297153;

  /**
   * textView (2131297156) is late-assigned, and textView1 to textView3 (2131297157 to 2131297159)
   * are inline. text2, at 2131297150, is a separate id from textView2, and 2131297154 and
   * 2131297155 are not declared here.
   */
  public static final int textView;

  public static final int textView1 = 2131297157;

  public static final int textView2 = 2131297158;

  public static final int textView3 = 2131297159;

  public static final int text_basic_layout = 2131297160;

  public static final int text_bg_iamge = 2131297161;

  public static final int text_emoji_iamge = 2131297162;

  public static final int text_hex_wrapper = 2131297163;

  public static final int text_input_end_icon = 2131297164;

  public static final int text_input_error_icon = 2131297165;

  public static final int text_input_start_icon = 2131297166;

  public static final int text_name = 2131297167;

  public static final int text_surface_view = 2131297168;

  public static final int textinput_counter = 2131297169;

  public static final int textinput_error = 2131297170;

  public static final int textinput_helper_text = 2131297171;

  public static final int textinput_placeholder = 2131297172;

  public static final int textinput_prefix_text = 2131297173;

  public static final int textinput_suffix_text = 2131297174;

  public static final int time = 2131297175;

  /**
   * time_ccontainer_view (2131297176) and music_time_ccontainer_view (2131296886) are separate
   * late-assigned ids, so the music_ prefix selects a different number.
   */
  public static final int time_ccontainer_view;

  public static final int title = 2131297177;

  public static final int titleDividerNoCustom = 2131297178;

  /**
   * title_bar and its three title_bar_ companions are late-assigned to the consecutive values
   * 2131297179 to 2131297182. They sit between the inline titleDividerNoCustom (2131297178) and
   * title_template (2131297183).
   */
  public static final int title_bar;

  public static final int title_bar_cancel;

  public static final int title_bar_confirm;

  public static final int title_bar_name;

  public static final int title_template = 2131297183;

  /**
   * toolBarView (2131297185) is late-assigned and sorts before top because 'o' precedes 'p' at the
   * third letter. 2131297184 is not declared here.
   */
  public static final int toolBarView;

  public static final int top = 2131297186;

  public static final int topPanel = 2131297187;

  /**
   * top_bar (2131297188, late-assigned) and topbar (2131297192, inline) are different ids four
   * apart. ASCII places topPanel, top_bar, top_layout and top_name_image between top and topbar
   * because 'P' and '_' are below 'b'.
   */
  public static final int top_bar;

  public static final int top_layout = 2131297189;

  public static final int top_name_image = 2131297190;

  public static final int topbar = 2131297192;

  public static final int touch_outside = 2131297193;

  public static final int transition_current_scene = 2131297197;

  public static final int transition_layout_save = 2131297198;

  public static final int transition_position = 2131297199;

  public static final int transition_scene_layoutid_cache = 2131297200;

  public static final int transition_transform = 2131297201;

  public static final int triangle = 2131297202;

  public static final int tx_line = 2131297205;

  public static final int tx_middle = 2131297206;

  public static final int tx_middle_all = 2131297207;

  public static final int tx_my_text = 2131297208;

  public static final int tx_remove_all = 2131297209;

  public static final int tx_title = 2131297210;

  public static final int txt_download = 2131297211;

  public static final int txt_select_number = 2131297212;

  public static final int txt_title = 2131297213;

  public static final int unchecked = 2131297214;

  public static final int underline = 2131297215;

  public static final int uniform = 2131297216;

  public static final int unlabeled = 2131297217;

  public static final int up = 2131297218;

  public static final int useLogo = 2131297219;

  public static final int utvBottomIconView = 2131297220;

  public static final int utvLeftIconView = 2131297221;

  public static final int utvRightIconView = 2131297222;

  public static final int utvTopIconView = 2131297223;

  public static final int vSel_shape = 2131297224;

  public static final int vSel_trans = 2131297225;

  public static final int vShape = 2131297226;

  public static final int vTopBack = 2131297227;

  public static final int vTrans = 2131297228;

  public static final int vertical = 2131297229;

  public static final int vertical_only = 2131297230;

  /**
   * The video_sel_ fields, 2131297231 to 2131297259, repeat many unprefixed names with their own
   * values: video_sel_btBack is 2131297234, while btBack is 2131296406. A lookup must use the id
   * from the matching set, since the two are different numbers.
   */
  public static final int video_sel_ChooseBarView1 = 2131297231;

  public static final int video_sel_ChooseScrollView1 = 2131297232;

  public static final int video_sel_FrameLayout1 = 2131297233;

  public static final int video_sel_btBack = 2131297234;

  public static final int video_sel_btNext = 2131297235;

  public static final int video_sel_btOK = 2131297236;

  public static final int video_sel_btRight = 2131297237;

  public static final int video_sel_checkBox1 = 2131297238;

  public static final int video_sel_container = 2131297239;

  public static final int video_sel_delete_icon = 2131297240;

  public static final int video_sel_gridView = 2131297241;

  public static final int video_sel_img = 2131297242;

  public static final int video_sel_imgView = 2131297243;

  public static final int video_sel_info = 2131297244;

  public static final int video_sel_item_icon = 2131297245;

  public static final int video_sel_layout_bottom = 2131297246;

  public static final int video_sel_linearLayout1 = 2131297247;

  public static final int video_sel_listView1 = 2131297248;

  public static final int video_sel_middlelayout = 2131297249;

  public static final int video_sel_piccontainer = 2131297250;

  public static final int video_sel_selectDoc = 2131297251;

  public static final int video_sel_single_select_tools_bar = 2131297252;

  public static final int video_sel_single_selector_camera = 2131297253;

  public static final int video_sel_single_selector_gallery = 2131297254;

  public static final int video_sel_title = 2131297255;

  public static final int video_sel_topbar = 2131297256;

  public static final int video_sel_tx_middle = 2131297257;

  public static final int video_sel_tx_title = 2131297258;

  public static final int video_sel_video_img = 2131297259;

  /**
   * video_sticker_group, video_sticker_group_icon, video_sticker_icon and video_sticker_indicator
   * are late-assigned to 2131297260 through 2131297263, just after video_sel_video_img
   * (2131297259).
   */
  public static final int video_sticker_group;

  public static final int video_sticker_group_icon;

  public static final int video_sticker_icon;

  public static final int video_sticker_indicator;

  public static final int view1 = 2131297264;

  public static final int view2 = 2131297265;

  /**
   * viewLayout, viewPager and view_adjust take 2131297266 to 2131297268 from the static block.
   * view_expandable_contentLayout, right after them, is inline at 2131297269.
   */
  public static final int viewLayout;

  public static final int viewPager;

  public static final int view_adjust;

  public static final int view_expandable_contentLayout = 2131297269;

  public static final int view_expandable_headerlayout = 2131297270;

  public static final int view_offset_helper = 2131297271;

  public static final int view_transition = 2131297272;

  public static final int view_tree_lifecycle_owner = 2131297273;

  public static final int view_tree_saved_state_registry_owner = 2131297274;

  public static final int view_tree_view_model_store_owner = 2131297275;

  public static final int viewpager_1 = 2131297276;

  public static final int visible = 2131297277;

  public static final int visible_removing_fragment_view_tag = 2131297278;

  /**
   * vv_name is late-assigned to 2131297279, between visible_removing_fragment_view_tag
   * (2131297278) and west (2131297280).
   */
  public static final int vv_name;

  public static final int west = 2131297280;

  public static final int withText = 2131297281;

  public static final int withinBounds = 2131297282;

  public static final int wrap = 2131297283;

  public static final int wrap_content = 2131297284;

  public static final int wrap_content_constrained = 2131297285;

  public static final int x_left = 2131297286;

  public static final int x_right = 2131297287;

  public static final int zero_corner_chip = 2131297288;

  /**
   * zip_content holds the highest value in this class, 2131297289, and BOTTOM_END the lowest,
   * 2131296257. Every literal lies in that range, so all are positive, none is 0, and the largest
   * is 16186358 below Integer.MAX_VALUE (2147483647).
   */
  public static final int zip_content = 2131297289;

  // Assigned at class initialization, so these ids are not inlined as compile-time constants
  static {
    // The assignments run top to bottom, once, during class initialization. None reads another
    // field, so their order only affects readability. Each stores an int literal, which cannot
    // throw, so this block cannot make initialization of the class fail.
    back_btn = 2131296361;
    background = 2131296363;
    base_list = 2131296365;
    base_none = 2131296366;
    // blurImage n gets 2131296385 + n here; for example, blurImage3 gets 2131296388.
    blurImage1 = 2131296386;
    blurImage2 = 2131296387;
    blurImage3 = 2131296388;
    blurImage4 = 2131296389;
    blurImage5 = 2131296390;
    // bottom_layout gets 2131296399, while the inline bottom_key and bottom_line hold the values
    // on either side.
    bottom_layout = 2131296399;
    // btn_beat gets 2131296413 and btn_edit gets 2131296418. The four values in between belong to
    // inline constants declared above, btn_delete to btn_drag, so both kinds of btn_ field share
    // one numbered run.
    btn_beat = 2131296413;
    btn_edit = 2131296418;
    btn_effect = 2131296419;
    btn_gif = 2131296421;
    btn_music = 2131296426;
    btn_sticker = 2131296428;
    btn_style = 2131296429;
    btn_text = 2131296430;
    btn_time = 2131296431;
    center_drag = 2131296459;
    colorView = 2131296488;
    content_view = 2131296499;
    // d_d_no, d_d_yes and d_text_msg receive 2131296509 to 2131296511, just below the inline
    // 2131296512 of d_text_title.
    d_d_no = 2131296509;
    d_d_yes = 2131296510;
    d_text_msg = 2131296511;
    downloaded_i_delete = 2131296542;
    downloaded_i_icon = 2131296543;
    downloaded_i_name = 2131296544;
    end_time_view = 2131296577;
    frame_container = 2131296612;
    // The five gif_ ids receive 2131296620 to 2131296624 in declaration order, stopping one short
    // of the inline gif_mask.
    gif_g_name = 2131296620;
    gif_i_icon = 2131296621;
    gif_item_download = 2131296622;
    gif_item_download_pg = 2131296623;
    gif_list = 2131296624;
    group_name = 2131296635;
    // imageView gets 2131296671, one below the inline imageView2.
    imageView = 2131296671;
    insta_text_view = 2131296723;
    left_drag = 2131296765;
    left_mask = 2131296766;
    // m_item_pan and the ma_ ids get the gap-free run 2131296801 to 2131296805.
    m_item_pan = 2131296801;
    ma_item_progress = 2131296802;
    ma_item_s_i = 2131296803;
    ma_music_play = 2131296804;
    ma_txt_apply = 2131296805;
    mtv_info = 2131296865;
    mtv_title = 2131296866;
    // music_clip_view gets 2131296869, one above the inline music_back. The music_ assignments
    // skip 2131296870, 2131296871, 2131296873, 2131296875 and 2131296881, which together with
    // 2131296868 belong to the six inline music_ constants.
    music_clip_view = 2131296869;
    music_control = 2131296872;
    music_end_time_view = 2131296874;
    music_g_icon = 2131296876;
    music_g_name = 2131296877;
    music_img = 2131296878;
    music_lib_clip_view = 2131296879;
    music_lib_progress = 2131296880;
    music_none = 2131296882;
    music_pager = 2131296883;
    music_start_time_view = 2131296884;
    music_tab = 2131296885;
    music_time_ccontainer_view = 2131296886;
    music_txt = 2131296887;
    op_bar_cancel = 2131296914;
    op_bar_confirm = 2131296915;
    op_bar_title = 2131296916;
    // playIcon, playIconBig and playTime get 2131296948 through 2131296950, one step apart.
    playIcon = 2131296948;
    playIconBig = 2131296949;
    playTime = 2131296950;
    preview = 2131296956;
    progress = 2131296960;
    progressContainer = 2131296964;
    proportion = 2131296967;
    // recyclerView gets 2131296982, one below the inline recyclerview, which differs from it only
    // in letter case.
    recyclerView = 2131296982;
    // rf_color to rf_gray_j take 2131296987 to 2131296991, five in a row in the same order as
    // their declarations.
    rf_color = 2131296987;
    rf_color_gray_j = 2131296988;
    rf_color_j = 2131296989;
    rf_gray = 2131296990;
    rf_gray_j = 2131296991;
    rhy_top = 2131296992;
    // rhythm_back_view through rhythm_img get 2131296993 to 2131296996, and rhythm_sub_tool
    // resumes at 2131296998. 2131296997 belongs to the inline rhythm_parent.
    rhythm_back_view = 2131296993;
    rhythm_bottom_sub_tool = 2131296994;
    rhythm_group_img = 2131296995;
    rhythm_img = 2131296996;
    rhythm_sub_tool = 2131296998;
    rhythm_txt = 2131296999;
    rhythm_vv_img = 2131297000;
    // right_drag gets 2131297003 and right_mask gets 2131297005. The value between them belongs to
    // the inline right_icon.
    right_drag = 2131297003;
    right_mask = 2131297005;
    save_loading_gif = 2131297012;
    save_progress = 2131297015;
    save_view = 2131297016;
    // seekBar gets 2131297035 and seek_bar gets 2131297038. The inline seekBar1 and seekBarTrans
    // hold the two values between them.
    seekBar = 2131297035;
    seek_bar = 2131297038;
    start_time_view = 2131297108;
    // The sticker assignments skip 2131297114 and 2131297117, which belong to the inline
    // sticker_gridView and sticker_name.
    stickerCanvasView = 2131297112;
    sticker_drop_down_btn = 2131297113;
    sticker_icon = 2131297115;
    sticker_img_list = 2131297116;
    sticker_store = 2131297118;
    sticker_store_btn = 2131297119;
    sticker_txt_list = 2131297120;
    stickers_container = 2131297121;
    surfaceView = 2131297129;
    textView = 2131297156;
    time_ccontainer_view = 2131297176;
    // title_bar and its cancel, confirm and name companions get 2131297179 to 2131297182.
    title_bar = 2131297179;
    title_bar_cancel = 2131297180;
    title_bar_confirm = 2131297181;
    title_bar_name = 2131297182;
    toolBarView = 2131297185;
    top_bar = 2131297188;
    // The four video_sticker_ ids get 2131297260 through 2131297263, one step apart.
    video_sticker_group = 2131297260;
    video_sticker_group_icon = 2131297261;
    video_sticker_icon = 2131297262;
    video_sticker_indicator = 2131297263;
    viewLayout = 2131297266;
    viewPager = 2131297267;
    view_adjust = 2131297268;
    // vv_name is the last assignment. Once it has run, initialization is complete and the blank
    // finals hold their numbers for the rest of the program's run.
    vv_name = 2131297279;
  }

}
