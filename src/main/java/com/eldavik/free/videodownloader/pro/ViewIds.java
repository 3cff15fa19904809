package com.eldavik.free.videodownloader.pro;

/**
 * Every member is a static final int initialised with a literal, so each is a compile-time
 * constant that javac copies into the classes that use it. Changing a value here therefore has no
 * effect on a class compiled earlier until that class is recompiled too. Because all values are
 * distinct, any set of them can share one switch statement as case labels. A repeated value would
 * make such a switch fail to compile.
 */
public final class ViewIds {
    /**
     * ALT holds the smallest value. Each later line is exactly one more than the line above it, so
     * the table covers 2131296256 through 2131296895 with no gaps and no repeats. Because names
     * are in ASCII order, a new name inserted in the middle either breaks that run or shifts every
     * value after it by one.
     */
    public static final int ALT = 2131296256;
    public static final int CTRL = 2131296257;
    public static final int FUNCTION = 2131296258;
    public static final int META = 2131296259;
    public static final int SHIFT = 2131296260;
    public static final int SYM = 2131296261;
    /**
     * Lowercase names start here, after the six all-uppercase ones, since uppercase letters sort
     * before lowercase in ASCII. So action0 is ALT + 6 = 2131296262. It also comes before
     * action_bar because the digit 0 sorts before the underscore.
     */
    public static final int action0 = 2131296262;
    public static final int action_bar = 2131296263;
    public static final int action_bar_activity_content = 2131296264;
    public static final int action_bar_container = 2131296265;
    public static final int action_bar_root = 2131296266;
    public static final int action_bar_spinner = 2131296267;
    public static final int action_bar_subtitle = 2131296268;
    public static final int action_bar_title = 2131296269;
    public static final int action_container = 2131296270;
    public static final int action_context_bar = 2131296271;
    public static final int action_divider = 2131296272;
    public static final int action_image = 2131296273;
    public static final int action_menu_divider = 2131296274;
    public static final int action_menu_presenter = 2131296275;
    public static final int action_mode_bar = 2131296276;
    public static final int action_mode_bar_stub = 2131296277;
    public static final int action_mode_close_button = 2131296278;
    public static final int action_text = 2131296279;
    public static final int actions = 2131296280;
    /**
     * activityRoot sorts ahead of activity_chooser_view_content because an uppercase letter sorts
     * before the underscore. The same rule places appBar before app_video_brightness a few lines
     * below.
     */
    public static final int activityRoot = 2131296281;
    public static final int activity_chooser_view_content = 2131296282;
    public static final int ad_full_id = 2131296283;
    public static final int ad_small_id = 2131296284;
    public static final int ad_time = 2131296285;
    public static final int add = 2131296286;
    public static final int adjust_height = 2131296287;
    public static final int adjust_width = 2131296288;
    public static final int alertTitle = 2131296289;
    public static final int all = 2131296290;
    public static final int always = 2131296291;
    public static final int anchor_bottom = 2131296292;
    public static final int anchor_top = 2131296293;
    /**
     * appBar and appbar, a few lines apart, differ only in letter case and hold different values
     * (2131296294 and 2131296298). One cannot stand in for the other.
     */
    public static final int appBar = 2131296294;
    public static final int app_video_brightness = 2131296295;
    public static final int app_video_brightness_box = 2131296296;
    public static final int app_video_brightness_icon = 2131296297;
    /**
     * This lowercase spelling sorts after the app_video_ names, because a lowercase letter sorts
     * after the underscore. That is why it is separated from appBar.
     */
    public static final int appbar = 2131296298;
    public static final int arrow_down = 2131296299;
    public static final int arrow_up = 2131296300;
    public static final int async = 2131296301;
    public static final int auto = 2131296302;
    public static final int auto_focus = 2131296303;
    public static final int automatic = 2131296304;
    public static final int back = 2131296305;
    public static final int back_tiny = 2131296306;
    public static final int bar = 2131296307;
    public static final int barrier = 2131296308;
    public static final int beginning = 2131296309;
    public static final int blocking = 2131296310;
    public static final int bookCopy = 2131296311;
    public static final int bookDelete = 2131296312;
    public static final int bookShare = 2131296313;
    public static final int bookWeb = 2131296314;
    public static final int bottom = 2131296315;
    public static final int bottom_dialog_list_item_img = 2131296316;
    public static final int bottom_dialog_list_item_mark = 2131296317;
    public static final int bottom_dialog_list_item_mark_view_stub = 2131296318;
    public static final int bottom_dialog_list_item_point = 2131296319;
    public static final int bottom_dialog_list_item_title = 2131296320;
    public static final int bottom_progressbar = 2131296321;
    public static final int bottom_separator = 2131296322;
    public static final int bottom_sheet_button_container = 2131296323;
    public static final int bottom_sheet_close_button = 2131296324;
    public static final int bottom_sheet_first_linear_layout = 2131296325;
    public static final int bottom_sheet_second_linear_layout = 2131296326;
    public static final int box = 2131296327;
    public static final int browser_actions_header_text = 2131296328;
    public static final int browser_actions_menu_item_icon = 2131296329;
    public static final int browser_actions_menu_item_text = 2131296330;
    public static final int browser_actions_menu_items = 2131296331;
    public static final int browser_actions_menu_view = 2131296332;
    public static final int btnBack = 2131296333;
    public static final int btnCancel = 2131296334;
    public static final int btnConfirm = 2131296335;
    public static final int btnDelete = 2131296336;
    public static final int btnDownload = 2131296337;
    public static final int btnFB = 2131296338;
    public static final int btnForward = 2131296339;
    public static final int btnHome = 2131296340;
    public static final int btnOther = 2131296341;
    public static final int btnReport = 2131296342;
    public static final int buttonPanel = 2131296343;
    public static final int call_to_action_view = 2131296344;
    public static final int cancel_action = 2131296345;
    public static final int cancel_tv = 2131296346;
    /**
     * Two-letter names such as this one follow the same ordering rule as every other entry. Here
     * the three cb names come in the order cb, cbNormalType, cb_download_url.
     */
    public static final int cb = 2131296347;
    public static final int cbNormalType = 2131296348;
    public static final int cb_download_url = 2131296349;
    public static final int cb_select_all = 2131296350;
    public static final int center = 2131296351;
    public static final int center_horizontal = 2131296352;
    public static final int center_vertical = 2131296353;
    public static final int chains = 2131296354;
    public static final int checkbox = 2131296355;
    public static final int chevron = 2131296356;
    public static final int chronometer = 2131296357;
    public static final int clBottom = 2131296358;
    public static final int clDownloadFinishedEmpty = 2131296359;
    public static final int clDownloadProgressEmpty = 2131296360;
    public static final int clHistoryEmpty = 2131296361;
    public static final int clVisited = 2131296362;
    public static final int clWifi = 2131296363;
    public static final int cl_notification = 2131296364;
    public static final int clip_horizontal = 2131296365;
    public static final int clip_vertical = 2131296366;
    public static final int close = 2131296367;
    public static final int collapseActionView = 2131296368;
    public static final int container = 2131296369;
    public static final int content = 2131296370;
    public static final int contentPanel = 2131296371;
    public static final int contentWrap = 2131296372;
    public static final int coordinator = 2131296373;
    public static final int cover_layout = 2131296374;
    public static final int current = 2131296375;
    public static final int current_scene = 2131296376;
    public static final int custom = 2131296377;
    public static final int customPanel = 2131296378;
    public static final int dark = 2131296379;
    public static final int decode = 2131296380;
    public static final int decode_failed = 2131296381;
    public static final int decode_succeeded = 2131296382;
    public static final int decor_content_parent = 2131296383;
    public static final int default_activity_button = 2131296384;
    public static final int design_bottom_sheet = 2131296385;
    public static final int design_menu_item_action_area = 2131296386;
    public static final int design_menu_item_action_area_stub = 2131296387;
    public static final int design_menu_item_text = 2131296388;
    public static final int design_navigation_view = 2131296389;
    public static final int dialog = 2131296390;
    public static final int dialog_wrapper = 2131296391;
    public static final int dimensions = 2131296392;
    public static final int direct = 2131296393;
    public static final int disableHome = 2131296394;
    public static final int divider = 2131296395;
    public static final int downloadNativeContainer = 2131296396;
    public static final int downloadTopAdContainer = 2131296397;
    public static final int drawerLayout = 2131296398;
    public static final int duration_image_tip = 2131296399;
    public static final int duration_progressbar = 2131296400;
    public static final int edit_query = 2131296401;
    public static final int empty_view_button = 2131296402;
    public static final int empty_view_detail = 2131296403;
    public static final int empty_view_loading = 2131296404;
    public static final int empty_view_title = 2131296405;
    public static final int end = 2131296406;
    public static final int end_padder = 2131296407;
    public static final int enterAlways = 2131296408;
    public static final int enterAlwaysCollapsed = 2131296409;
    public static final int errorMsg = 2131296410;
    public static final int error_view_refresh_btn = 2131296411;
    public static final int exitAppAdContainer = 2131296412;
    public static final int exitAppAdLoading = 2131296413;
    public static final int exitUntilCollapsed = 2131296414;
    public static final int exo_artwork = 2131296415;
    public static final int exo_buffering = 2131296416;
    public static final int exo_content_frame = 2131296417;
    public static final int exo_controller = 2131296418;
    public static final int exo_controller_placeholder = 2131296419;
    public static final int exo_duration = 2131296420;
    public static final int exo_error_message = 2131296421;
    public static final int exo_ffwd = 2131296422;
    public static final int exo_next = 2131296423;
    public static final int exo_overlay = 2131296424;
    public static final int exo_pause = 2131296425;
    public static final int exo_play = 2131296426;
    public static final int exo_position = 2131296427;
    public static final int exo_prev = 2131296428;
    public static final int exo_progress = 2131296429;
    public static final int exo_repeat_toggle = 2131296430;
    public static final int exo_rew = 2131296431;
    public static final int exo_shuffle = 2131296432;
    public static final int exo_shutter = 2131296433;
    public static final int exo_subtitles = 2131296434;
    public static final int exo_track_selection_view = 2131296435;
    public static final int expand_activities_button = 2131296436;
    public static final int expanded_menu = 2131296437;
    public static final int fade_in = 2131296438;
    public static final int fade_in_out = 2131296439;
    public static final int fade_out = 2131296440;
    public static final int fakeStatusBar = 2131296441;
    public static final int fill = 2131296442;
    public static final int fill_horizontal = 2131296443;
    public static final int fill_vertical = 2131296444;
    public static final int filled = 2131296445;
    public static final int fit = 2131296446;
    public static final int fixed = 2131296447;
    public static final int fixed_height = 2131296448;
    public static final int fixed_width = 2131296449;
    public static final int flSelectAll = 2131296450;
    public static final int forever = 2131296451;
    public static final int frame = 2131296452;
    public static final int frameContainer = 2131296453;
    public static final int full_id = 2131296454;
    public static final int fullscreen = 2131296455;
    public static final int ghost_view = 2131296456;
    public static final int glide_custom_view_target_tag = 2131296457;
    public static final int gone = 2131296458;
    public static final int grid_item_image = 2131296459;
    public static final int grid_item_subscript = 2131296460;
    public static final int grid_item_title = 2131296461;
    public static final int groupClip = 2131296462;
    public static final int groupListView = 2131296463;
    public static final int groupMemory = 2131296464;
    public static final int groupRecord = 2131296465;
    public static final int groupVisit = 2131296466;
    public static final int group_divider = 2131296467;
    public static final int group_layouttransition_backup = 2131296468;
    public static final int group_list_item_accessoryView = 2131296469;
    public static final int group_list_item_detailTextView = 2131296470;
    public static final int group_list_item_imageView = 2131296471;
    public static final int group_list_item_space = 2131296472;
    public static final int group_list_item_textContainer = 2131296473;
    public static final int group_list_item_textView = 2131296474;
    public static final int group_list_item_tips_dot = 2131296475;
    public static final int group_list_item_tips_new = 2131296476;
    public static final int group_list_section_header_textView = 2131296477;
    public static final int groups = 2131296478;
    public static final int guide_close_img = 2131296479;
    public static final int guide_nextPage_tv = 2131296480;
    public static final int guide_txt_tv = 2131296481;
    public static final int guide_v_50 = 2131296482;
    public static final int guideline1 = 2131296483;
    public static final int guideline2 = 2131296484;
    public static final int guidelineDownloadAd = 2131296485;
    public static final int guilde_1 = 2131296486;
    public static final int guilde_2 = 2131296487;
    public static final int guilde_3 = 2131296488;
    public static final int guilde_4 = 2131296489;
    public static final int guilde_5 = 2131296490;
    public static final int hardware = 2131296491;
    public static final int heart_off = 2131296492;
    public static final int heart_on = 2131296493;
    public static final int height = 2131296494;
    public static final int height_250 = 2131296495;
    public static final int height_280 = 2131296496;
    public static final int height_50 = 2131296497;
    public static final int height_90 = 2131296498;
    public static final int historyBottomAdContainer = 2131296499;
    public static final int historyMenuCopyLink = 2131296500;
    public static final int historyMenuOpen = 2131296501;
    public static final int historyMenuRemoveHistory = 2131296502;
    public static final int historyMenuShare = 2131296503;
    public static final int holderView = 2131296504;
    public static final int home = 2131296505;
    public static final int homeAsUp = 2131296506;
    public static final int horizontal = 2131296507;
    public static final int hybird_container = 2131296508;
    public static final int icon = 2131296509;
    public static final int icon_group = 2131296510;
    public static final int icon_only = 2131296511;
    public static final int ifRoom = 2131296512;
    public static final int image = 2131296513;
    public static final int imgBtnGif = 2131296514;
    public static final int imgBtnRotate = 2131296515;
    public static final int imgBtnShot = 2131296516;
    public static final int imgBtnVolume = 2131296517;
    public static final int index_layout = 2131296518;
    public static final int info = 2131296519;
    public static final int invisible = 2131296520;
    public static final int italic = 2131296521;
    public static final int item_touch_helper_previous_elevation = 2131296522;
    public static final int ivClip = 2131296523;
    public static final int ivClipFilling = 2131296524;
    public static final int ivCover = 2131296525;
    public static final int ivDelete = 2131296526;
    public static final int ivDownload = 2131296527;
    public static final int ivDownloadProgressEmpty = 2131296528;
    public static final int ivExitAppFace = 2131296529;
    public static final int ivFilling = 2131296530;
    public static final int ivHistoryEmpty = 2131296531;
    public static final int ivHistoryIcon = 2131296532;
    public static final int ivHistoryMore = 2131296533;
    public static final int ivIcon = 2131296534;
    public static final int ivLoad = 2131296535;
    public static final int ivMore = 2131296536;
    public static final int ivNoWifi = 2131296537;
    public static final int ivRecommend = 2131296538;
    public static final int ivRecording = 2131296539;
    public static final int ivScan = 2131296540;
    public static final int ivSearch = 2131296541;
    public static final int ivSetting = 2131296542;
    public static final int ivTabAdd = 2131296543;
    public static final int ivTabBack = 2131296544;
    public static final int ivTabDeleteAll = 2131296545;
    public static final int ivTabItemClose = 2131296546;
    public static final int ivTabItemIcon = 2131296547;
    public static final int ivTabItemScreen = 2131296548;
    public static final int ivTextDelete = 2131296549;
    public static final int iv_browse = 2131296550;
    public static final int iv_delete = 2131296551;
    public static final int iv_download_control = 2131296552;
    public static final int iv_media_type = 2131296553;
    public static final int iv_more = 2131296554;
    public static final int iv_size = 2131296555;
    public static final int iv_thumbnail = 2131296556;
    public static final int iv_video_downloaded = 2131296557;
    public static final int iv_youtube_tips = 2131296558;
    public static final int jump_ad = 2131296559;
    public static final int labeled = 2131296560;
    public static final int largeLabel = 2131296561;
    public static final int launch_product_query = 2131296562;
    public static final int lavDownloadNativeAd = 2131296563;
    public static final int layout_bottom = 2131296564;
    public static final int layout_top = 2131296565;
    public static final int left = 2131296566;
    public static final int left_center = 2131296567;
    public static final int light = 2131296568;
    public static final int line1 = 2131296569;
    public static final int line3 = 2131296570;
    public static final int listMode = 2131296571;
    public static final int list_item = 2131296572;
    public static final int listview = 2131296573;
    public static final int llAdContainer = 2131296574;
    public static final int llProgress = 2131296575;
    public static final int ll_head = 2131296576;
    public static final int loading = 2131296577;
    public static final int lock_screen = 2131296578;
    public static final int lottie_layer_name = 2131296579;
    public static final int mainBottomAdContainer = 2131296580;
    public static final int mainMenuAddBookmarks = 2131296581;
    public static final int mainMenuBookmarks = 2131296582;
    public static final int mainMenuCopyLink = 2131296583;
    public static final int mainMenuDeskMode = 2131296584;
    public static final int mainMenuHistory = 2131296585;
    public static final int mainMenuSettings = 2131296586;
    public static final int mainMenuShare = 2131296587;
    public static final int masked = 2131296588;
    public static final int match_view = 2131296589;
    public static final int media_actions = 2131296590;
    public static final int menuDownloadFinishedAd = 2131296591;
    public static final int menuDownloadFinishedDelete = 2131296592;
    public static final int menuDownloadFinishedSelectAll = 2131296593;
    public static final int menuDownloadFinishedSelectmode = 2131296594;
    public static final int menuDownloadProgressAd = 2131296595;
    public static final int menuHistoryDelete = 2131296596;
    public static final int menu_delete = 2131296597;
    public static final int menu_location = 2131296598;
    public static final int menu_rename = 2131296599;
    public static final int menu_share = 2131296600;
    public static final int menu_website = 2131296601;
    public static final int message = 2131296602;
    public static final int middle = 2131296603;
    public static final int mini = 2131296604;
    public static final int mode_in = 2131296605;
    public static final int mode_out = 2131296606;
    public static final int mtrl_child_content_container = 2131296607;
    public static final int mtrl_internal_children_alpha_tag = 2131296608;
    public static final int multiply = 2131296609;
    public static final int native_cta = 2131296610;
    public static final int native_icon = 2131296611;
    public static final int native_icon_image = 2131296612;
    public static final int native_main_image = 2131296613;
    public static final int native_media_layout = 2131296614;
    public static final int native_media_view = 2131296615;
    public static final int native_outer_view = 2131296616;
    public static final int native_privacy_information_icon_image = 2131296617;
    public static final int native_privacy_information_icon_layout = 2131296618;
    public static final int native_text = 2131296619;
    public static final int native_title = 2131296620;
    public static final int navigation_header_container = 2131296621;
    public static final int never = 2131296622;
    public static final int noDownloadAdContainer = 2131296623;
    public static final int none = 2131296624;
    public static final int normal = 2131296625;
    public static final int notification_background = 2131296626;
    public static final int notification_main_column = 2131296627;
    public static final int notification_main_column_container = 2131296628;
    public static final int one = 2131296629;
    public static final int outline = 2131296630;
    public static final int overlay_layout_params_backup = 2131296631;
    public static final int overlay_view = 2131296632;
    public static final int packed = 2131296633;
    public static final int parallax = 2131296634;
    public static final int parent = 2131296635;
    /**
     * parentMatrix and parent_matrix are separate constants two apart (2131296636 and 2131296638),
     * with parentPanel sorted between them. Code that means one must not name the other.
     */
    public static final int parentMatrix = 2131296636;
    public static final int parentPanel = 2131296637;
    public static final int parent_matrix = 2131296638;
    public static final int pb = 2131296639;
    public static final int pbAdLoading = 2131296640;
    public static final int pbDownloadFinished = 2131296641;
    public static final int pbDownloadProgress = 2131296642;
    public static final int pbHistory = 2131296643;
    public static final int percent = 2131296644;
    public static final int pin = 2131296645;
    public static final int preview_layout = 2131296646;
    public static final int progress = 2131296647;
    public static final int progressBar = 2131296648;
    public static final int progress_circular = 2131296649;
    public static final int progress_horizontal = 2131296650;
    public static final int qmui_dialog_edit_input = 2131296651;
    public static final int qmui_dialog_edit_right_icon = 2131296652;
    public static final int qmui_tab_segment_item_id = 2131296653;
    public static final int qmui_topbar_item_left_back = 2131296654;
    public static final int qmui_view_can_not_cache_tag = 2131296655;
    public static final int qmui_view_offset_helper = 2131296656;
    public static final int quit = 2131296657;
    public static final int quote_tweet_holder = 2131296658;
    public static final int radio = 2131296659;
    public static final int ratingBar = 2131296660;
    public static final int recyclerBooks = 2131296661;
    public static final int recyclerPath = 2131296662;
    public static final int recyclerRecommend = 2131296663;
    public static final int recyclerRecord = 2131296664;
    public static final int recyclerVisited = 2131296665;
    public static final int recycler_view = 2131296666;
    public static final int red_point = 2131296667;
    public static final int restart = 2131296668;
    public static final int restart_preview = 2131296669;
    public static final int return_scan_result = 2131296670;
    public static final int reverse = 2131296671;
    public static final int right = 2131296672;
    public static final int right_icon = 2131296673;
    public static final int right_side = 2131296674;
    public static final int runningTransitions = 2131296675;
    public static final int rvDownloadFinished = 2131296676;
    public static final int rvDownloadProgress = 2131296677;
    public static final int rvHistory = 2131296678;
    public static final int save_image_matrix = 2131296679;
    public static final int save_non_transition_alpha = 2131296680;
    public static final int save_scale_type = 2131296681;
    public static final int scanner_view = 2131296682;
    public static final int scene_layoutid_cache = 2131296683;
    public static final int screen = 2131296684;
    public static final int scroll = 2131296685;
    public static final int scrollIndicatorDown = 2131296686;
    public static final int scrollIndicatorUp = 2131296687;
    public static final int scrollView = 2131296688;
    public static final int scrollable = 2131296689;
    public static final int search_badge = 2131296690;
    public static final int search_bar = 2131296691;
    public static final int search_button = 2131296692;
    public static final int search_close_btn = 2131296693;
    public static final int search_edit_frame = 2131296694;
    public static final int search_go_btn = 2131296695;
    public static final int search_mag_icon = 2131296696;
    public static final int search_plate = 2131296697;
    public static final int search_src_text = 2131296698;
    public static final int search_voice_btn = 2131296699;
    public static final int select_dialog_listview = 2131296700;
    public static final int selected = 2131296701;
    public static final int sequential = 2131296702;
    public static final int settingsBottomeAdContainer = 2131296703;
    public static final int shortcut = 2131296704;
    public static final int showCustom = 2131296705;
    public static final int showHome = 2131296706;
    public static final int showTitle = 2131296707;
    public static final int smallLabel = 2131296708;
    public static final int small_close = 2131296709;
    public static final int small_id = 2131296710;
    public static final int snackbar_action = 2131296711;
    public static final int snackbar_text = 2131296712;
    public static final int snap = 2131296713;
    public static final int snapMargins = 2131296714;
    public static final int software = 2131296715;
    public static final int spacer = 2131296716;
    public static final int spherical_view = 2131296717;
    public static final int split_action_bar = 2131296718;
    public static final int spread = 2131296719;
    public static final int spread_inside = 2131296720;
    public static final int src_atop = 2131296721;
    public static final int src_in = 2131296722;
    public static final int src_over = 2131296723;
    public static final int standard = 2131296724;
    public static final int start = 2131296725;
    public static final int status_bar_latest_event_content = 2131296726;
    public static final int statusbarutil_fake_status_bar_view = 2131296727;
    public static final int statusbarutil_translucent_view = 2131296728;
    public static final int stretch = 2131296729;
    public static final int submenuarrow = 2131296730;
    public static final int submit_area = 2131296731;
    public static final int surface_container = 2131296732;
    public static final int surface_view = 2131296733;
    public static final int switcher = 2131296734;
    public static final int tabMode = 2131296735;
    public static final int tablayout = 2131296736;
    public static final int tag_transition_group = 2131296737;
    public static final int tag_unhandled_key_event_manager = 2131296738;
    public static final int tag_unhandled_key_listeners = 2131296739;
    public static final int text = 2131296740;
    public static final int text2 = 2131296741;
    public static final int textSpacerNoButtons = 2131296742;
    public static final int textSpacerNoTitle = 2131296743;
    public static final int textStart = 2131296744;
    public static final int text_input_password_toggle = 2131296745;
    public static final int textinput_counter = 2131296746;
    public static final int textinput_error = 2131296747;
    public static final int textinput_helper_text = 2131296748;
    public static final int texture_view = 2131296749;
    public static final int thumb = 2131296750;
    public static final int time = 2131296751;
    public static final int title = 2131296752;
    public static final int titleDividerNoCustom = 2131296753;
    public static final int title_back = 2131296754;
    public static final int title_bar_shadow_view = 2131296755;
    public static final int title_button = 2131296756;
    public static final int title_template = 2131296757;
    public static final int title_text = 2131296758;
    public static final int together = 2131296759;
    public static final int toolbar = 2131296760;
    public static final int top = 2131296761;
    public static final int topPanel = 2131296762;
    public static final int total = 2131296763;
    public static final int touch_outside = 2131296764;
    /**
     * The camel-case transition names in this group each have an underscore twin further down, for
     * example transitionPosition (2131296767) and transition_position (2131296771). Each pair
     * holds two distinct values.
     */
    public static final int transitionAlpha = 2131296765;
    public static final int transitionName = 2131296766;
    public static final int transitionPosition = 2131296767;
    public static final int transitionTransform = 2131296768;
    /**
     * transition_current_scene is a different constant from current_scene (2131296376). A lookup
     * by one will not match the other.
     */
    public static final int transition_current_scene = 2131296769;
    public static final int transition_layout_save = 2131296770;
    public static final int transition_position = 2131296771;
    public static final int transition_scene_layoutid_cache = 2131296772;
    public static final int transition_transform = 2131296773;
    public static final int tvAdLoading = 2131296774;
    public static final int tvBookEmpty = 2131296775;
    /**
     * tvCancel here and tv_cancel (2131296803) further down are separate ids. All the camel-case
     * tv names come before every tv_ name, because uppercase letters sort before the underscore.
     */
    public static final int tvCancel = 2131296776;
    public static final int tvClipContent = 2131296777;
    public static final int tvClipHint = 2131296778;
    public static final int tvConfirm = 2131296779;
    public static final int tvContent = 2131296780;
    public static final int tvDesc = 2131296781;
    public static final int tvDownloadProgressEmpty = 2131296782;
    public static final int tvDrawerTitle = 2131296783;
    public static final int tvExitAppTitle = 2131296784;
    public static final int tvHint = 2131296785;
    public static final int tvHistoryEmpty = 2131296786;
    public static final int tvHistoryTime = 2131296787;
    public static final int tvHistoryTitle = 2131296788;
    public static final int tvHistoryUrl = 2131296789;
    public static final int tvMemory = 2131296790;
    public static final int tvMessage = 2131296791;
    public static final int tvName = 2131296792;
    public static final int tvRecommend = 2131296793;
    public static final int tvSearch = 2131296794;
    public static final int tvSelect = 2131296795;
    public static final int tvTabItemTitle = 2131296796;
    public static final int tvTabs = 2131296797;
    public static final int tvTitle = 2131296798;
    public static final int tvUrl = 2131296799;
    public static final int tvVersion = 2131296800;
    public static final int tvVisitEmpty = 2131296801;
    public static final int tvWebsite = 2131296802;
    /**
     * The tv_ names begin here, after every tvX name. Their values continue the same run of plus
     * one per line, so tv_cancel is tvCancel + 27.
     */
    public static final int tv_cancel = 2131296803;
    public static final int tv_current = 2131296804;
    public static final int tv_download = 2131296805;
    public static final int tv_duration = 2131296806;
    public static final int tv_media_type = 2131296807;
    public static final int tv_name = 2131296808;
    public static final int tv_num = 2131296809;
    public static final int tv_progress = 2131296810;
    public static final int tv_redownload = 2131296811;
    public static final int tv_select_all = 2131296812;
    public static final int tv_size = 2131296813;
    public static final int tv_speed = 2131296814;
    public static final int tv_tips1 = 2131296815;
    public static final int tv_tips2 = 2131296816;
    public static final int tv_url = 2131296817;
    public static final int tv_view_downloaded = 2131296818;
    /**
     * The tw__ names use a double underscore, and the second underscore sorts before any letter.
     * So tw__aspect_ratio_media_container is the first of this block and tw__web_view the last, at
     * 2131296853.
     */
    public static final int tw__aspect_ratio_media_container = 2131296819;
    public static final int tw__author_attribution = 2131296820;
    public static final int tw__author_avatar = 2131296821;
    public static final int tw__char_count = 2131296822;
    public static final int tw__composer_close = 2131296823;
    public static final int tw__composer_header = 2131296824;
    public static final int tw__composer_profile_divider = 2131296825;
    public static final int tw__composer_scroll_view = 2131296826;
    public static final int tw__composer_toolbar = 2131296827;
    public static final int tw__composer_toolbar_divider = 2131296828;
    public static final int tw__composer_view = 2131296829;
    public static final int tw__current_time = 2131296830;
    public static final int tw__duration = 2131296831;
    public static final int tw__edit_tweet = 2131296832;
    public static final int tw__entity_index = 2131296833;
    public static final int tw__gif_badge = 2131296834;
    public static final int tw__image_view = 2131296835;
    public static final int tw__post_tweet = 2131296836;
    public static final int tw__progress = 2131296837;
    public static final int tw__spinner = 2131296838;
    public static final int tw__state_control = 2131296839;
    public static final int tw__tweet_action_bar = 2131296840;
    public static final int tw__tweet_author_avatar = 2131296841;
    public static final int tw__tweet_author_full_name = 2131296842;
    public static final int tw__tweet_author_screen_name = 2131296843;
    public static final int tw__tweet_like_button = 2131296844;
    public static final int tw__tweet_media_badge = 2131296845;
    public static final int tw__tweet_retweeted_by = 2131296846;
    public static final int tw__tweet_share_button = 2131296847;
    public static final int tw__tweet_text = 2131296848;
    public static final int tw__tweet_timestamp = 2131296849;
    public static final int tw__twitter_logo = 2131296850;
    public static final int tw__video_duration = 2131296851;
    public static final int tw__view_pager = 2131296852;
    public static final int tw__web_view = 2131296853;
    public static final int tweet_media_view = 2131296854;
    public static final int type_circle = 2131296855;
    public static final int type_rect = 2131296856;
    public static final int ucStackView = 2131296857;
    public static final int uniform = 2131296858;
    public static final int unlabeled = 2131296859;
    public static final int up = 2131296860;
    public static final int useLogo = 2131296861;
    public static final int vertical = 2131296862;
    public static final int videoPlayer = 2131296863;
    public static final int video_control_view = 2131296864;
    public static final int video_progress_view = 2131296865;
    public static final int video_view = 2131296866;
    public static final int view = 2131296867;
    public static final int viewBottom = 2131296868;
    public static final int viewCheck = 2131296869;
    public static final int viewClip = 2131296870;
    public static final int viewDemo = 2131296871;
    public static final int viewDivider = 2131296872;
    public static final int viewDownload = 2131296873;
    public static final int viewGuide = 2131296874;
    public static final int viewHint = 2131296875;
    /**
     * viewPager (2131296876) and viewpager (2131296883) differ only in case and are separate ids.
     * Between them sit viewPager_item_img and the other names that sort in that gap.
     */
    public static final int viewPager = 2131296876;
    public static final int viewPager_item_img = 2131296877;
    public static final int viewProgress = 2131296878;
    public static final int viewSearch = 2131296879;
    public static final int viewTabs = 2131296880;
    public static final int view_offset_helper = 2131296881;
    public static final int viewfinder_content = 2131296882;
    /**
     * This is the lowercase twin of viewPager above. It comes after viewfinder_content because 'p'
     * sorts after 'f'.
     */
    public static final int viewpager = 2131296883;
    public static final int visible = 2131296884;
    public static final int volume_progressbar = 2131296885;
    public static final int webview_icon_back = 2131296886;
    public static final int when_playing = 2131296887;
    public static final int wide = 2131296888;
    public static final int widget_container = 2131296889;
    public static final int width = 2131296890;
    public static final int withText = 2131296891;
    public static final int wrap = 2131296892;
    public static final int wrap_content = 2131296893;
    public static final int youtubeDownloadAdContainer = 2131296894;
    /**
     * zoom holds the largest value, 2131296895, which is ALT + 639. That makes 640 constants in
     * all. Appending a name that sorts after zoom keeps the run unbroken if it takes 2131296896.
     */
    public static final int zoom = 2131296895;
}
