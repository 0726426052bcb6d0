package com.mellazo.oldtree_gd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int common_scale_large_to_small = 0x7f050000;
        public static final int common_scale_small_to_large = 0x7f050001;
        public static final int dialog_panel_in = 0x7f050002;
        public static final int dialog_panel_in_full = 0x7f050003;
        public static final int dialog_panel_out = 0x7f050004;
        public static final int dialog_panel_out_full = 0x7f050005;
        public static final int layout_alpha_in = 0x7f050006;
        public static final int layout_alpha_out = 0x7f050007;
        public static final int slide_left_in = 0x7f050008;
        public static final int slide_left_out = 0x7f050009;
        public static final int slide_right_in = 0x7f05000a;
        public static final int slide_right_out = 0x7f05000b;
    }
    public static final class attr {
        /**
         * Custom Attribute
         */
        public static final int bgColor = 0x7f010019;
        /**
         * Custom Attribute
         */
        public static final int border_inside_color = 0x7f010007;
        /**
         * Custom Attribute
         */
        public static final int border_outside_color = 0x7f010006;
        /**
         * Custom Attribute
         */
        public static final int border_thickness = 0x7f010005;
        /**
         * Custom Attribute
         */
        public static final int corner_color = 0x7f010020;
        /**
         * Custom Attribute
         */
        public static final int fgColor = 0x7f01001a;
        /**
         * Custom Attribute
         */
        public static final int fgColorEnd = 0x7f01001e;
        /**
         * Custom Attribute
         */
        public static final int fgColorStart = 0x7f01001d;
        /**
         * Custom Attribute
         */
        public static final int forbiddenActionMenu = 0x7f01002a;
        /**
         * Custom Attribute
         */
        public static final int frame_color = 0x7f010022;
        /**
         * Custom Attribute
         */
        public static final int iconMargin = 0x7f010001;
        /**
         * Custom Attribute
         */
        public static final int iconSrc = 0x7f010002;
        /**
         * Custom Attribute
         */
        public static final int iconWidth = 0x7f010000;
        /**
         * Custom Attribute
         */
        public static final int label_text = 0x7f010027;
        /**
         * Custom Attribute
         */
        public static final int label_text_color = 0x7f010026;
        /**
         * Custom Attribute
         */
        public static final int label_text_size = 0x7f010028;
        /**
         * Custom Attribute
         */
        public static final int laser_color = 0x7f010021;
        /**
         * Custom Attribute
         */
        public static final int layout_auto_baseheight = 0x7f010004;
        /**
         * Custom Attribute
         */
        public static final int layout_auto_basewidth = 0x7f010003;
        /**
         * Custom Attribute
         */
        public static final int mask_color = 0x7f010023;
        /**
         * Custom Attribute
         */
        public static final int max = 0x7f01000d;
        /**
         * Custom Attribute
         */
        public static final int percent = 0x7f01001b;
        /**
         * Custom Attribute
         */
        public static final int ptrAdapterViewBackground = 0x7f01003c;
        /**
         * Custom Attribute
         */
        public static final int ptrAnimationStyle = 0x7f010038;
        /**
         * Custom Attribute
         */
        public static final int ptrDrawable = 0x7f010032;
        /**
         * Custom Attribute
         */
        public static final int ptrDrawableBottom = 0x7f01003e;
        /**
         * Custom Attribute
         */
        public static final int ptrDrawableEnd = 0x7f010034;
        /**
         * Custom Attribute
         */
        public static final int ptrDrawableStart = 0x7f010033;
        /**
         * Custom Attribute
         */
        public static final int ptrDrawableTop = 0x7f01003d;
        /**
         * Custom Attribute
         */
        public static final int ptrHeaderBackground = 0x7f01002d;
        /**
         * Custom Attribute
         */
        public static final int ptrHeaderSubTextColor = 0x7f01002f;
        /**
         * Custom Attribute
         */
        public static final int ptrHeaderTextAppearance = 0x7f010036;
        /**
         * Custom Attribute
         */
        public static final int ptrHeaderTextColor = 0x7f01002e;
        /**
         * Custom Attribute
         */
        public static final int ptrListViewExtrasEnabled = 0x7f01003a;
        /**
         * Custom Attribute
         */
        public static final int ptrMode = 0x7f010030;
        /**
         * Custom Attribute
         */
        public static final int ptrOverScroll = 0x7f010035;
        /**
         * Custom Attribute
         */
        public static final int ptrRefreshableViewBackground = 0x7f01002c;
        /**
         * Custom Attribute
         */
        public static final int ptrRotateDrawableWhilePulling = 0x7f01003b;
        /**
         * Custom Attribute
         */
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010039;
        /**
         * Custom Attribute
         */
        public static final int ptrShowIndicator = 0x7f010031;
        /**
         * Custom Attribute
         */
        public static final int ptrSubHeaderTextAppearance = 0x7f010037;
        /**
         * Custom Attribute
         */
        public static final int result_color = 0x7f010025;
        /**
         * Custom Attribute
         */
        public static final int result_point_color = 0x7f010024;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_alpha = 0x7f010018;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_color = 0x7f010017;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_gravity = 0x7f010011;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_mode = 0x7f010010;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_paddingBottom = 0x7f010015;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_paddingLeft = 0x7f010013;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_paddingRight = 0x7f010012;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_hint_paddingTop = 0x7f010014;
        /**
         * Custom Attribute
         */
        public static final int rollviewpager_play_delay = 0x7f010016;
        /**
         * Custom Attribute
         */
        public static final int roundColor = 0x7f010008;
        /**
         * Custom Attribute
         */
        public static final int roundProgressColor = 0x7f010009;
        /**
         * Custom Attribute
         */
        public static final int roundWidth = 0x7f01000a;
        /**
         * Custom Attribute
         */
        public static final int startAngle = 0x7f01001c;
        /**
         * Custom Attribute
         */
        public static final int strokeWidth = 0x7f01001f;
        /**
         * Custom Attribute
         */
        public static final int style = 0x7f01000f;
        /**
         * Custom Attribute
         */
        public static final int textColor = 0x7f01000b;
        /**
         * Custom Attribute
         */
        public static final int textHeightColor = 0x7f01002b;
        /**
         * Custom Attribute
         */
        public static final int textIsDisplayable = 0x7f01000e;
        /**
         * Custom Attribute
         */
        public static final int textJustify = 0x7f010029;
        /**
         * Custom Attribute
         */
        public static final int textSize = 0x7f01000c;
    }
    public static final class color {
        public static final int affirm_btn = 0x7f07001c;
        public static final int background = 0x7f070018;
        public static final int black = 0x7f07000c;
        public static final int black_10 = 0x7f07000e;
        public static final int black_20 = 0x7f07000f;
        public static final int black_30 = 0x7f070010;
        public static final int black_40 = 0x7f070011;
        public static final int black_5 = 0x7f07000d;
        public static final int black_50 = 0x7f070012;
        public static final int black_60 = 0x7f070013;
        public static final int black_70 = 0x7f070014;
        public static final int black_80 = 0x7f070015;
        public static final int black_90 = 0x7f070016;
        public static final int btn_context_menu_normal = 0x7f07001d;
        public static final int btn_context_menu_pressed = 0x7f07001e;
        public static final int btn_default_light_normal = 0x7f07001f;
        public static final int btn_default_light_pressed = 0x7f070020;
        public static final int btn_main_menu = 0x7f07002a;
        public static final int colorAccent = 0x7f070029;
        public static final int color_black_60_selector = 0x7f07002b;
        public static final int color_black_selector = 0x7f07002c;
        public static final int color_green_selector = 0x7f07002d;
        public static final int color_white_selector = 0x7f07002e;
        public static final int content_bg = 0x7f070017;
        public static final int corner_color = 0x7f070028;
        public static final int default_line_1 = 0x7f070021;
        public static final int default_line_2 = 0x7f070022;
        public static final int laser_color = 0x7f070027;
        public static final int menuTxt = 0x7f07001b;
        public static final int must_txt = 0x7f07001a;
        public static final int result_point_color = 0x7f070026;
        public static final int result_view = 0x7f070024;
        public static final int title = 0x7f070019;
        public static final int transparent = 0x7f070000;
        public static final int viewfinder_frame = 0x7f070025;
        public static final int viewfinder_mask = 0x7f070023;
        public static final int white = 0x7f070001;
        public static final int white_10 = 0x7f070002;
        public static final int white_15 = 0x7f070003;
        public static final int white_20 = 0x7f070004;
        public static final int white_30 = 0x7f070005;
        public static final int white_40 = 0x7f070006;
        public static final int white_50 = 0x7f070007;
        public static final int white_60 = 0x7f070008;
        public static final int white_70 = 0x7f070009;
        public static final int white_80 = 0x7f07000a;
        public static final int white_90 = 0x7f07000b;
    }
    public static final class dimen {
        public static final int header_footer_left_right_padding = 0x7f090003;
        public static final int header_footer_top_bottom_padding = 0x7f090004;
        public static final int indicator_corner_radius = 0x7f090001;
        public static final int indicator_internal_padding = 0x7f090002;
        public static final int indicator_right_padding = 0x7f090000;
    }
    public static final class drawable {
        public static final int bg_pop = 0x7f020000;
        public static final int bg_white_black_selector = 0x7f020001;
        public static final int btn_add_media_selector = 0x7f020002;
        public static final int btn_add_old_tree_affirm = 0x7f020003;
        public static final int btn_arrow_selector = 0x7f020004;
        public static final int btn_audio_record_start_selector = 0x7f020005;
        public static final int btn_back_round_selector = 0x7f020006;
        public static final int btn_back_selector = 0x7f020007;
        public static final int btn_change_list_selector = 0x7f020008;
        public static final int btn_default_light = 0x7f020009;
        public static final int btn_download_round_selector = 0x7f02000a;
        public static final int btn_login_selector = 0x7f02000b;
        public static final int btn_main_menu_1 = 0x7f02000c;
        public static final int btn_main_menu_2 = 0x7f02000d;
        public static final int btn_main_menu_3 = 0x7f02000e;
        public static final int btn_main_menu_4 = 0x7f02000f;
        public static final int btn_main_menu_middle = 0x7f020010;
        public static final int btn_more_round_selector = 0x7f020011;
        public static final int btn_new_selector = 0x7f020012;
        public static final int btn_send_selector = 0x7f020013;
        public static final int btn_share_round_selector = 0x7f020014;
        public static final int btn_to_map_selector = 0x7f020015;
        public static final int btn_video_continue_selector = 0x7f020016;
        public static final int btn_video_play_selector = 0x7f020017;
        public static final int btn_video_stop_selector = 0x7f020018;
        public static final int capture = 0x7f020019;
        public static final int change_layer_btn_selector = 0x7f02001a;
        public static final int common_item_bottom_left_selector = 0x7f02001b;
        public static final int common_item_bottom_right_selector = 0x7f02001c;
        public static final int common_item_bottom_selector = 0x7f02001d;
        public static final int common_item_mid_selector = 0x7f02001e;
        public static final int dialog_btn_selector = 0x7f02001f;
        public static final int dialog_left_button_selector = 0x7f020020;
        public static final int dialog_operater_bottom_item_press_style = 0x7f020021;
        public static final int dialog_operater_bottom_item_selector = 0x7f020022;
        public static final int dialog_operater_item_press_style = 0x7f020023;
        public static final int dialog_operater_item_selector = 0x7f020024;
        public static final int dialog_operater_item_style = 0x7f020025;
        public static final int dialog_operater_mid_item_press_style = 0x7f020026;
        public static final int dialog_operater_mid_item_selector = 0x7f020027;
        public static final int dialog_right_button_selector = 0x7f020028;
        public static final int framework_progress_bar = 0x7f020029;
        public static final int ic_camera_enhance_black_24dp = 0x7f02002a;
        public static final int ic_navigation = 0x7f02002b;
        public static final int ic_repeat_black = 0x7f02002c;
        public static final int icon_camera_affirm = 0x7f02002d;
        public static final int icon_camera_break = 0x7f02002e;
        public static final int list_item_transparent_selector = 0x7f02002f;
        public static final int list_item_white_selector = 0x7f020030;
        public static final int locate_btn_selector = 0x7f020031;
        public static final int offline_common_title_btn_selector = 0x7f020032;
        public static final int offline_common_title_btn_selectora = 0x7f020033;
        public static final int progress_loading = 0x7f020034;
        public static final int pull_refresh_progress_loading = 0x7f020035;
        public static final int report_info_item_selector = 0x7f020036;
        public static final int scan_line = 0x7f020037;
        public static final int scan_mask = 0x7f020038;
        public static final int shape_line_red = 0x7f020039;
        public static final int text_fouse_selector = 0x7f02003a;
        public static final int zoom_in_btn_selector = 0x7f02003b;
        public static final int zoom_out_btn_selector = 0x7f02003c;
        public static final int zxing_button_light = 0x7f02003d;
    }
    public static final class id {
        public static final int ContentView = 0x7f08024e;
        public static final int FILL = 0x7f080015;
        public static final int STROKE = 0x7f080016;
        public static final int about_layout = 0x7f0800e9;
        public static final int above100_count_txt = 0x7f080198;
        public static final int above100_layout = 0x7f080196;
        public static final int above100_txt = 0x7f080197;
        public static final int account_edit = 0x7f0800af;
        public static final int add_comment_layout = 0x7f0801f3;
        public static final int add_time_layout = 0x7f080036;
        public static final int add_time_txt = 0x7f080037;
        public static final int add_tree_layout = 0x7f080144;
        public static final int add_treegroup_layout = 0x7f08014b;
        public static final int address_edit = 0x7f080042;
        public static final int address_txt = 0x7f0800f6;
        public static final int ageTxt = 0x7f0801e5;
        public static final int age_txt = 0x7f08010d;
        public static final int all_count_txt = 0x7f08018c;
        public static final int all_layout = 0x7f08018a;
        public static final int all_txt = 0x7f08018b;
        public static final int altitude_edit = 0x7f08006e;
        public static final int altitude_max_btn = 0x7f08009a;
        public static final int altitude_max_edit = 0x7f080099;
        public static final int altitude_min_btn = 0x7f080098;
        public static final int altitude_min_edit = 0x7f080097;
        public static final int apk_version_txt = 0x7f08002d;
        public static final int appraisal_depict_edit = 0x7f08007f;
        public static final int area_edit = 0x7f080093;
        public static final int area_layout = 0x7f0801f6;
        public static final int area_txt = 0x7f0801f7;
        public static final int area_txt1 = 0x7f080206;
        public static final int article_content_txt = 0x7f080216;
        public static final int article_img = 0x7f080217;
        public static final int article_title_txt = 0x7f080215;
        public static final int attribute_txt = 0x7f080056;
        public static final int auto_focus = 0x7f080005;
        public static final int auto_load_more_layout = 0x7f080230;
        public static final int back_btn = 0x7f0800c2;
        public static final int back_image_view = 0x7f08021f;
        public static final int basic_version_layout = 0x7f08002e;
        public static final int below10_count_txt = 0x7f08018f;
        public static final int below10_layout = 0x7f08018d;
        public static final int below10_txt = 0x7f08018e;
        public static final int between10_50_count_txt = 0x7f080192;
        public static final int between10_50_layout = 0x7f080190;
        public static final int between10_50_txt = 0x7f080191;
        public static final int between50_100_count_txt = 0x7f080195;
        public static final int between50_100_layout = 0x7f080193;
        public static final int between50_100_txt = 0x7f080194;
        public static final int bie_name_edit = 0x7f080050;
        public static final int border_east_lat_btn = 0x7f080085;
        public static final int border_east_lat_edit = 0x7f080084;
        public static final int border_east_lng_btn = 0x7f080083;
        public static final int border_east_lng_edit = 0x7f080082;
        public static final int border_north_lat_btn = 0x7f080091;
        public static final int border_north_lat_edit = 0x7f080090;
        public static final int border_north_lng_btn = 0x7f08008f;
        public static final int border_north_lng_edit = 0x7f08008e;
        public static final int border_south_lat_btn = 0x7f080089;
        public static final int border_south_lat_edit = 0x7f080088;
        public static final int border_south_lng_btn = 0x7f080087;
        public static final int border_south_lng_edit = 0x7f080086;
        public static final int border_west_lat_btn = 0x7f08008d;
        public static final int border_west_lat_edit = 0x7f08008c;
        public static final int border_west_lng_btn = 0x7f08008b;
        public static final int border_west_lng_edit = 0x7f08008a;
        public static final int both = 0x7f08001c;
        public static final int bottom_layout = 0x7f0800a7;
        public static final int bottom_mask = 0x7f0800dd;
        public static final int brief_layout = 0x7f0800f7;
        public static final int brief_line = 0x7f0800f9;
        public static final int brief_txt = 0x7f0800f8;
        public static final int btn_album = 0x7f080136;
        public static final int btn_album_view = 0x7f080135;
        public static final int btn_back = 0x7f0800ed;
        public static final int btn_bottom_play = 0x7f08024a;
        public static final int btn_cameraShooting = 0x7f080139;
        public static final int btn_cancel = 0x7f080124;
        public static final int btn_confirm = 0x7f080125;
        public static final int btn_delete = 0x7f080109;
        public static final int btn_item = 0x7f08013a;
        public static final int btn_layout = 0x7f0800bb;
        public static final int btn_media = 0x7f080032;
        public static final int btn_more = 0x7f0800ee;
        public static final int btn_tackPhoto = 0x7f080137;
        public static final int camera_preview = 0x7f0800b7;
        public static final int cameraview = 0x7f0800eb;
        public static final int cancel_button = 0x7f08012d;
        public static final int capture_containter = 0x7f0800d8;
        public static final int capture_crop_layout = 0x7f0800db;
        public static final int capture_preview = 0x7f0800d9;
        public static final int capture_scan_line = 0x7f0800dc;
        public static final int center = 0x7f080019;
        public static final int change_layer_btn = 0x7f0800d3;
        public static final int change_list_btn = 0x7f0800d2;
        public static final int changsuo_txt = 0x7f080043;
        public static final int check_img = 0x7f080131;
        public static final int chinese_name_edit = 0x7f08004e;
        public static final int chinese_name_select = 0x7f08004f;
        public static final int city_all_count_txt = 0x7f080186;
        public static final int city_all_layout = 0x7f080184;
        public static final int city_all_txt = 0x7f080185;
        public static final int city_area_layout = 0x7f080187;
        public static final int city_area_se_layout = 0x7f080188;
        public static final int city_count_txt = 0x7f080118;
        public static final int city_cover_view = 0x7f080189;
        public static final int city_name_txt = 0x7f080117;
        public static final int city_txt = 0x7f0800d1;
        public static final int clear_cache_layout = 0x7f0800e3;
        public static final int click_txt = 0x7f0800f5;
        public static final int close_img = 0x7f080120;
        public static final int closing_edit = 0x7f080096;
        public static final int closing_layout = 0x7f0801fc;
        public static final int closing_txt = 0x7f0801fd;
        public static final int closing_txt1 = 0x7f08020b;
        public static final int cloud_data_layout = 0x7f080148;
        public static final int cloud_data_line = 0x7f08014a;
        public static final int cloud_data_txt = 0x7f080149;
        public static final int collect_img = 0x7f0800f2;
        public static final int collect_layout = 0x7f0800f1;
        public static final int collect_txt = 0x7f0800f3;
        public static final int comment_count_txt = 0x7f08010e;
        public static final int comment_edit = 0x7f0800ab;
        public static final int comment_layout = 0x7f0800fa;
        public static final int comment_line = 0x7f0800fc;
        public static final int comment_txt = 0x7f0800fb;
        public static final int commentsTxt = 0x7f080110;
        public static final int comments_img = 0x7f080106;
        public static final int comments_txt = 0x7f0800f4;
        public static final int confim_button = 0x7f08012e;
        public static final int container = 0x7f08021e;
        public static final int content = 0x7f080028;
        public static final int contentBottom = 0x7f08021a;
        public static final int contentLayout = 0x7f080218;
        public static final int contentTop = 0x7f080219;
        public static final int content_edit = 0x7f080031;
        public static final int content_txt = 0x7f080104;
        public static final int content_viewpage = 0x7f080222;
        public static final int contents_edit = 0x7f080035;
        public static final int contents_txt = 0x7f0800b5;
        public static final int context_txt = 0x7f08010b;
        public static final int count_txt = 0x7f080212;
        public static final int counts_edit = 0x7f080094;
        public static final int counts_layout = 0x7f0801f8;
        public static final int counts_txt = 0x7f080113;
        public static final int counts_txt1 = 0x7f080207;
        public static final int cun_txt = 0x7f080041;
        public static final int day = 0x7f080128;
        public static final int db_version_txt = 0x7f08002f;
        public static final int dc_sn_txt = 0x7f080111;
        public static final int dc_users_edit = 0x7f080080;
        public static final int decode = 0x7f080006;
        public static final int decode_failed = 0x7f080007;
        public static final int decode_succeeded = 0x7f080008;
        public static final int depict_edit = 0x7f080081;
        public static final int depict_layout = 0x7f0801f1;
        public static final int depict_txt = 0x7f0801f2;
        public static final int dialogContentTitle1 = 0x7f080176;
        public static final int dialog_btn_cancel = 0x7f08011a;
        public static final int dialog_message = 0x7f080122;
        public static final int dialog_text_field = 0x7f08012c;
        public static final int dialog_title = 0x7f08011f;
        public static final int dialog_title_text = 0x7f08012b;
        public static final int dialog_title_txt = 0x7f080119;
        public static final int disabled = 0x7f08001d;
        public static final int distance_txt = 0x7f080114;
        public static final int download_btn = 0x7f08013d;
        public static final int download_list_text = 0x7f080220;
        public static final int download_progress_status = 0x7f080226;
        public static final int download_status_image = 0x7f080227;
        public static final int downloaded_list_text = 0x7f080221;
        public static final int downloaded_map_list = 0x7f08021d;
        public static final int encode_failed = 0x7f080009;
        public static final int encode_succeeded = 0x7f08000a;
        public static final int feature_depict_edit = 0x7f08007e;
        public static final int feature_txt = 0x7f080052;
        public static final int filt_tree_type_all_layout = 0x7f0801a0;
        public static final int filt_tree_type_ming_mu_layout = 0x7f0801a4;
        public static final int filt_tree_type_old_tree_layout = 0x7f0801a1;
        public static final int filt_tree_type_tree_mu_layout = 0x7f0801a7;
        public static final int fl_inner = 0x7f080237;
        public static final int flip = 0x7f080023;
        public static final int friendship_tree_count_txt = 0x7f0801c3;
        public static final int friendship_tree_layout = 0x7f0801c1;
        public static final int friendship_tree_txt = 0x7f0801c2;
        public static final int gif_img = 0x7f08022a;
        public static final int girth_edit = 0x7f080069;
        public static final int girth_layout = 0x7f0801e9;
        public static final int girth_select = 0x7f08006a;
        public static final int girth_txt = 0x7f080068;
        public static final int girth_txt1 = 0x7f080209;
        public static final int girth_txt2 = 0x7f0801ea;
        public static final int grade_layout = 0x7f08005f;
        public static final int grade_txt = 0x7f080060;
        public static final int gridview = 0x7f080011;
        public static final int ground_density_edit = 0x7f08009f;
        public static final int ground_type_edit = 0x7f080100;
        public static final int ground_type_layout = 0x7f080201;
        public static final int ground_type_txt = 0x7f08009e;
        public static final int ground_type_txt1 = 0x7f08020e;
        public static final int group_image = 0x7f080229;
        public static final int group_text = 0x7f080228;
        public static final int grow_env_depict_edit = 0x7f080076;
        public static final int grow_env_layout = 0x7f0801f0;
        public static final int grow_env_txt = 0x7f080075;
        public static final int grow_state_layout = 0x7f0801ef;
        public static final int grow_state_txt = 0x7f080074;
        public static final int grown_dx_edit = 0x7f08006b;
        public static final int grown_nb_edit = 0x7f08006c;
        public static final int grown_pj_edit = 0x7f08006d;
        public static final int grown_pj_layout = 0x7f0801eb;
        public static final int grown_pj_txt = 0x7f0801ec;
        public static final int gsq_code = 0x7f080055;
        public static final int gsq_codeLayout = 0x7f080053;
        public static final int guard_edit = 0x7f0800a2;
        public static final int guard_layout = 0x7f0801f4;
        public static final int guard_select = 0x7f0800a3;
        public static final int guard_txt = 0x7f0801f5;
        public static final int guard_txt1 = 0x7f080205;
        public static final int guess_age_edit = 0x7f08005e;
        public static final int guess_age_layout = 0x7f08005c;
        public static final int guess_age_txt = 0x7f08005d;
        public static final int guidePages = 0x7f0800ae;
        public static final int handle_info_txt = 0x7f08003d;
        public static final int handle_layout = 0x7f08003c;
        public static final int handle_time_layout = 0x7f080039;
        public static final int handle_time_txt = 0x7f08003a;
        public static final int handle_txt = 0x7f08003b;
        public static final int head_img = 0x7f080102;
        public static final int height_edit = 0x7f080067;
        public static final int height_layout = 0x7f0801e7;
        public static final int height_txt = 0x7f0801fb;
        public static final int height_txt1 = 0x7f08020a;
        public static final int height_txt2 = 0x7f0801e8;
        public static final int hour = 0x7f080129;
        public static final int img = 0x7f080105;
        public static final int item_layout = 0x7f080134;
        public static final int jinianshu_count_txt = 0x7f0801c0;
        public static final int jinianshu_layout = 0x7f0801be;
        public static final int jinianshu_txt = 0x7f0801bf;
        public static final int keLayout = 0x7f0800bf;
        public static final int ke_edit = 0x7f08004a;
        public static final int ke_layout = 0x7f0801df;
        public static final int ke_select = 0x7f08004b;
        public static final int ke_txt = 0x7f0801e0;
        public static final int latin_name_edit = 0x7f080051;
        public static final int latin_name_layout = 0x7f0801e3;
        public static final int latin_name_txt2 = 0x7f0801e4;
        public static final int latitude_btn = 0x7f0800be;
        public static final int latitude_edit = 0x7f080045;
        public static final int launch_product_query = 0x7f08000b;
        public static final int left = 0x7f08001a;
        public static final int leftLayout = 0x7f08019f;
        public static final int left_btn = 0x7f08011b;
        public static final int left_img = 0x7f08011c;
        public static final int left_mask = 0x7f0800de;
        public static final int line = 0x7f080029;
        public static final int lineView = 0x7f080213;
        public static final int lineView1 = 0x7f0801d9;
        public static final int lineView2 = 0x7f0801db;
        public static final int lineView3 = 0x7f0801dd;
        public static final int line_camerashooting = 0x7f080138;
        public static final int listview = 0x7f0800ad;
        public static final int listview1 = 0x7f08022e;
        public static final int listview2 = 0x7f08022f;
        public static final int ll_top = 0x7f08011e;
        public static final int loading = 0x7f080248;
        public static final int loading_failure = 0x7f080243;
        public static final int loading_progress = 0x7f080242;
        public static final int local_data_layout = 0x7f080145;
        public static final int local_data_line = 0x7f080147;
        public static final int local_data_txt = 0x7f080146;
        public static final int locate_btn = 0x7f0800d4;
        public static final int login_btn = 0x7f0800b1;
        public static final int login_layout = 0x7f080174;
        public static final int logout_layout = 0x7f0800ea;
        public static final int longitude_btn = 0x7f0800bd;
        public static final int longitude_edit = 0x7f080044;
        public static final int mColorProgressView = 0x7f080254;
        public static final int mImageView = 0x7f08021c;
        public static final int mKeShuZhongView_ke = 0x7f080047;
        public static final int mKeShuZhongView_shu = 0x7f080048;
        public static final int mKeShuZhongView_zhong = 0x7f080049;
        public static final int mListView = 0x7f08022c;
        public static final int main_layout = 0x7f08013b;
        public static final int manage_company_edit = 0x7f080078;
        public static final int manage_log_layout = 0x7f080181;
        public static final int manage_state_edit = 0x7f0800a0;
        public static final int manager_edit = 0x7f080079;
        public static final int manualOnly = 0x7f08001e;
        public static final int map = 0x7f0800d0;
        public static final int media_layout = 0x7f080033;
        public static final int menu_layout = 0x7f080132;
        public static final int menusLayout = 0x7f08002a;
        public static final int message_layout = 0x7f080182;
        public static final int middleBut = 0x7f08002b;
        public static final int min = 0x7f08012a;
        public static final int ming_mu_count_txt = 0x7f0801a6;
        public static final int ming_mu_txt = 0x7f0801a5;
        public static final int ming_mu_type_layout = 0x7f0801ba;
        public static final int month = 0x7f080127;
        public static final int my_collect_layout = 0x7f08017f;
        public static final int my_layout = 0x7f080175;
        public static final int my_tree_layout = 0x7f08017d;
        public static final int my_treegroup_layout = 0x7f08017e;
        public static final int n_progress = 0x7f08023f;
        public static final int n_text = 0x7f080240;
        public static final int n_title = 0x7f08023d;
        public static final int name = 0x7f080224;
        public static final int name_size = 0x7f080225;
        public static final int name_txt = 0x7f0800ef;
        public static final int navigationBut = 0x7f08021b;
        public static final int new_discover_btn = 0x7f08014c;
        public static final int new_msg_notify_img = 0x7f0800e5;
        public static final int new_msg_notify_layout = 0x7f0800e4;
        public static final int no_more_layout = 0x7f080235;
        public static final int no_more_txt = 0x7f080236;
        public static final int no_task = 0x7f080142;
        public static final int notify_sound_id_img = 0x7f0800e7;
        public static final int notify_sound_layout = 0x7f0800e6;
        public static final int now_state_guard_select = 0x7f08007d;
        public static final int now_state_guard_txt = 0x7f08007c;
        public static final int now_state_land_select = 0x7f08007b;
        public static final int now_state_land_txt = 0x7f08007a;
        public static final int now_state_txt = 0x7f080077;
        public static final int number = 0x7f080017;
        public static final int ofline_map_layout = 0x7f0800e8;
        public static final int old_card_no_edit = 0x7f080057;
        public static final int old_edit = 0x7f080095;
        public static final int old_layout = 0x7f0801f9;
        public static final int old_tree_count_txt = 0x7f0801a3;
        public static final int old_tree_txt = 0x7f0801a2;
        public static final int old_txt = 0x7f0801fa;
        public static final int old_txt1 = 0x7f080208;
        public static final int operate_edit = 0x7f0800a1;
        public static final int otherView = 0x7f08022d;
        public static final int panoram_info_item = 0x7f08012f;
        public static final int password_edit = 0x7f0800b0;
        public static final int pests_layout = 0x7f080180;
        public static final int photo_iv = 0x7f080107;
        public static final int photoview = 0x7f080115;
        public static final int plant_cover_view = 0x7f080199;
        public static final int plant_time_layout = 0x7f080065;
        public static final int plant_time_txt = 0x7f080066;
        public static final int plant_type_layout = 0x7f080061;
        public static final int plant_type_txt = 0x7f080062;
        public static final int planter_edit = 0x7f080064;
        public static final int planter_layout = 0x7f080063;
        public static final int play_progress = 0x7f08024b;
        public static final int point = 0x7f080018;
        public static final int pop_text = 0x7f080211;
        public static final int praiseTxt = 0x7f08010f;
        public static final int praise_count_txt = 0x7f0800aa;
        public static final int praise_img = 0x7f0800a9;
        public static final int praise_layout = 0x7f0800a8;
        public static final int praise_txt = 0x7f0800f0;
        public static final int previre_play = 0x7f080249;
        public static final int progress = 0x7f0800b8;
        public static final int progressBar = 0x7f080026;
        public static final int province_download_list = 0x7f080223;
        public static final int pullDownFromTop = 0x7f08001f;
        public static final int pullFromEnd = 0x7f080020;
        public static final int pullFromStart = 0x7f080021;
        public static final int pullUpFromBottom = 0x7f080022;
        public static final int pull_to_refresh_image = 0x7f080238;
        public static final int pull_to_refresh_progress = 0x7f080231;
        public static final int pull_to_refresh_sub_text = 0x7f08023a;
        public static final int pull_to_refresh_text = 0x7f080232;
        public static final int quanbu_count_txt = 0x7f0801bd;
        public static final int quanbu_layout = 0x7f0801bb;
        public static final int quanbu_txt = 0x7f0801bc;
        public static final int quit = 0x7f08000c;
        public static final int qunTxt = 0x7f080054;
        public static final int rare_tree_count_txt = 0x7f0801c6;
        public static final int rare_tree_layout = 0x7f0801c4;
        public static final int rare_tree_txt = 0x7f0801c5;
        public static final int read_center_txt = 0x7f08014d;
        public static final int realtabcontent = 0x7f0800b3;
        public static final int recordAffirm = 0x7f080252;
        public static final int recordBreak = 0x7f080251;
        public static final int recordFinish = 0x7f080250;
        public static final int recordPlay = 0x7f080253;
        public static final int recorder_flashlight = 0x7f0800ba;
        public static final int recorder_layout = 0x7f0800b6;
        public static final int recorder_touch = 0x7f0800bc;
        public static final int refresh_image_layout = 0x7f080239;
        public static final int register_btn = 0x7f0800e0;
        public static final int register_txt = 0x7f0800b2;
        public static final int reload_layout = 0x7f080233;
        public static final int reload_txt = 0x7f080234;
        public static final int remark_edit = 0x7f0800a5;
        public static final int remark_layout = 0x7f080202;
        public static final int remark_txt = 0x7f080203;
        public static final int remark_txt1 = 0x7f08020f;
        public static final int restart_preview = 0x7f08000d;
        public static final int return_scan_result = 0x7f08000e;
        public static final int right = 0x7f08001b;
        public static final int right_btn = 0x7f08011d;
        public static final int right_mask = 0x7f0800df;
        public static final int rootLayout = 0x7f080027;
        public static final int rotate = 0x7f080024;
        public static final int roundProgressBar = 0x7f080241;
        public static final int scanner_view = 0x7f0800e1;
        public static final int scrollview = 0x7f080013;
        public static final int searchTxt = 0x7f080143;
        public static final int search_book_contents_failed = 0x7f08000f;
        public static final int search_book_contents_succeeded = 0x7f080010;
        public static final int search_btn = 0x7f0800c4;
        public static final int search_edit = 0x7f0800c3;
        public static final int search_layout = 0x7f08013f;
        public static final int selectView = 0x7f08024f;
        public static final int select_img = 0x7f080140;
        public static final int send_btn = 0x7f0800ac;
        public static final int setting_layout = 0x7f080183;
        public static final int share_btn = 0x7f08013c;
        public static final int shi_txt = 0x7f08003e;
        public static final int shuLayout = 0x7f0800c0;
        public static final int shu_edit = 0x7f08004c;
        public static final int shu_layout = 0x7f0801e1;
        public static final int shu_select = 0x7f08004d;
        public static final int shu_txt = 0x7f0801e2;
        public static final int sign_btn = 0x7f080141;
        public static final int slope_aspect_txt = 0x7f08006f;
        public static final int slope_degree_txt = 0x7f080070;
        public static final int slope_position_txt = 0x7f080071;
        public static final int soil_deep_edit = 0x7f08009b;
        public static final int soil_degree_txt = 0x7f080073;
        public static final int soil_name_edit = 0x7f080072;
        public static final int soil_name_layout = 0x7f0801ed;
        public static final int soil_name_txt = 0x7f0801fe;
        public static final int soil_name_txt1 = 0x7f08020c;
        public static final int soil_name_txt2 = 0x7f0801ee;
        public static final int sort_comment_layout = 0x7f08019c;
        public static final int sort_comment_txt = 0x7f08019d;
        public static final int sort_cover_view = 0x7f08019e;
        public static final int sort_default_layout = 0x7f08019a;
        public static final int sort_default_txt = 0x7f08019b;
        public static final int starting_bg_layout = 0x7f080025;
        public static final int state_txt = 0x7f080116;
        public static final int suggest_edit = 0x7f0800a4;
        public static final int survey_number_edit = 0x7f080046;
        public static final int switchCamera = 0x7f0800b9;
        public static final int sys_version_layout = 0x7f08002c;
        public static final int tabimage = 0x7f08023b;
        public static final int tag_first = 0x7f080000;
        public static final int tag_five = 0x7f080004;
        public static final int tag_four = 0x7f080003;
        public static final int tag_second = 0x7f080001;
        public static final int tag_third = 0x7f080002;
        public static final int text1 = 0x7f080214;
        public static final int textview = 0x7f08023c;
        public static final int thumb_image = 0x7f08022b;
        public static final int timePicker1 = 0x7f080123;
        public static final int time_txt = 0x7f080103;
        public static final int title = 0x7f080133;
        public static final int titleView = 0x7f080210;
        public static final int title_edit = 0x7f080030;
        public static final int title_layout = 0x7f0800a6;
        public static final int title_line = 0x7f080121;
        public static final int title_text = 0x7f08013e;
        public static final int title_txt = 0x7f08010a;
        public static final int to_map_btn = 0x7f0800c5;
        public static final int top_mask = 0x7f0800da;
        public static final int treeMessageRadioButton1 = 0x7f08017c;
        public static final int treeMessageRadioButton2 = 0x7f08017b;
        public static final int treeMessageRadioGroup = 0x7f08017a;
        public static final int treeSpeciesRadioButton1 = 0x7f080178;
        public static final int treeSpeciesRadioButton2 = 0x7f080179;
        public static final int treeSpeciesRadioGroup = 0x7f080177;
        public static final int treeTxt1 = 0x7f0801e6;
        public static final int tree_brief_view = 0x7f0800fd;
        public static final int tree_brief_viewGroup = 0x7f0800fe;
        public static final int tree_code_edit = 0x7f080034;
        public static final int tree_code_txt = 0x7f0800b4;
        public static final int tree_comment_view = 0x7f0800ff;
        public static final int tree_id_edit = 0x7f080038;
        public static final int tree_id_txt = 0x7f0800d7;
        public static final int tree_img_01 = 0x7f080150;
        public static final int tree_img_02 = 0x7f080153;
        public static final int tree_img_03 = 0x7f080156;
        public static final int tree_img_04 = 0x7f080159;
        public static final int tree_img_05 = 0x7f08015c;
        public static final int tree_img_06 = 0x7f08015f;
        public static final int tree_img_07 = 0x7f080162;
        public static final int tree_level_0_count_txt = 0x7f0801ad;
        public static final int tree_level_0_layout = 0x7f0801ab;
        public static final int tree_level_0_txt = 0x7f0801ac;
        public static final int tree_level_1_count_txt = 0x7f0801b0;
        public static final int tree_level_1_layout = 0x7f0801ae;
        public static final int tree_level_1_txt = 0x7f0801af;
        public static final int tree_level_2_count_txt = 0x7f0801b3;
        public static final int tree_level_2_layout = 0x7f0801b1;
        public static final int tree_level_2_txt = 0x7f0801b2;
        public static final int tree_level_3_count_txt = 0x7f0801b6;
        public static final int tree_level_3_layout = 0x7f0801b4;
        public static final int tree_level_3_txt = 0x7f0801b5;
        public static final int tree_level_layout = 0x7f0801aa;
        public static final int tree_mu_count_txt = 0x7f0801a9;
        public static final int tree_mu_level_0_count_txt = 0x7f0801ca;
        public static final int tree_mu_level_0_layout = 0x7f0801c8;
        public static final int tree_mu_level_0_txt = 0x7f0801c9;
        public static final int tree_mu_level_1_count_txt = 0x7f0801cd;
        public static final int tree_mu_level_1_layout = 0x7f0801cb;
        public static final int tree_mu_level_1_txt = 0x7f0801cc;
        public static final int tree_mu_level_2_count_txt = 0x7f0801d0;
        public static final int tree_mu_level_2_layout = 0x7f0801ce;
        public static final int tree_mu_level_2_txt = 0x7f0801cf;
        public static final int tree_mu_level_3_count_txt = 0x7f0801d3;
        public static final int tree_mu_level_3_layout = 0x7f0801d1;
        public static final int tree_mu_level_3_txt = 0x7f0801d2;
        public static final int tree_mu_level_layout = 0x7f0801c7;
        public static final int tree_mu_quasi_old_tree_count_txt = 0x7f0801d6;
        public static final int tree_mu_quasi_old_tree_layout = 0x7f0801d4;
        public static final int tree_mu_quasi_old_tree_txt = 0x7f0801d5;
        public static final int tree_mu_txt = 0x7f0801a8;
        public static final int tree_name_01 = 0x7f080151;
        public static final int tree_name_02 = 0x7f080154;
        public static final int tree_name_03 = 0x7f080157;
        public static final int tree_name_04 = 0x7f08015a;
        public static final int tree_name_05 = 0x7f08015d;
        public static final int tree_name_06 = 0x7f080160;
        public static final int tree_name_07 = 0x7f080163;
        public static final int tree_quasi_old_tree_count_txt = 0x7f0801b9;
        public static final int tree_quasi_old_tree_layout = 0x7f0801b7;
        public static final int tree_quasi_old_tree_txt = 0x7f0801b8;
        public static final int tree_type_cover_view = 0x7f0801d7;
        public static final int tree_type_layout = 0x7f0800cf;
        public static final int tree_type_select = 0x7f080092;
        public static final int tree_type_txt = 0x7f080058;
        public static final int tree_type_txt1 = 0x7f080204;
        public static final int treegroup_01 = 0x7f080165;
        public static final int treegroup_02 = 0x7f080168;
        public static final int treegroup_03 = 0x7f08016b;
        public static final int treegroup_04 = 0x7f08016e;
        public static final int treegroup_05 = 0x7f080171;
        public static final int treegroup_img_01 = 0x7f080166;
        public static final int treegroup_img_02 = 0x7f080169;
        public static final int treegroup_img_03 = 0x7f08016c;
        public static final int treegroup_img_04 = 0x7f08016f;
        public static final int treegroup_img_05 = 0x7f080172;
        public static final int treegroup_more_layout = 0x7f080164;
        public static final int treegroup_name_01 = 0x7f080167;
        public static final int treegroup_name_02 = 0x7f08016a;
        public static final int treegroup_name_03 = 0x7f08016d;
        public static final int treegroup_name_04 = 0x7f080170;
        public static final int treegroup_name_05 = 0x7f080173;
        public static final int treespirit_01 = 0x7f08014f;
        public static final int treespirit_02 = 0x7f080152;
        public static final int treespirit_03 = 0x7f080155;
        public static final int treespirit_04 = 0x7f080158;
        public static final int treespirit_05 = 0x7f08015b;
        public static final int treespirit_06 = 0x7f08015e;
        public static final int treespirit_07 = 0x7f080161;
        public static final int tree_more_layout = 0x7f08014e;
        public static final int true_age_edit = 0x7f08005b;
        public static final int true_age_layout = 0x7f080059;
        public static final int true_age_txt = 0x7f08005a;
        public static final int tv_cancel = 0x7f08023e;
        public static final int txt = 0x7f080130;
        public static final int typeFilterType = 0x7f08024d;
        public static final int typeFilterType1Layout = 0x7f0801d8;
        public static final int typeFilterType2Layout = 0x7f0801da;
        public static final int typeFilterType3Layout = 0x7f0801dc;
        public static final int typeFilterType4Layout = 0x7f0801de;
        public static final int typeFilterTypeLayout = 0x7f08024c;
        public static final int type_all_arrow = 0x7f0800c8;
        public static final int type_all_txt = 0x7f0800c7;
        public static final int type_all_view = 0x7f0800c6;
        public static final int type_tree_arrow = 0x7f0800cb;
        public static final int type_tree_txt = 0x7f0800ca;
        public static final int type_tree_view = 0x7f0800c9;
        public static final int type_treegroup_arrow = 0x7f0800ce;
        public static final int type_treegroup_txt = 0x7f0800cd;
        public static final int type_treegroup_view = 0x7f0800cc;
        public static final int type_txt = 0x7f08010c;
        public static final int upload_cloud_img = 0x7f080112;
        public static final int video_cover_default = 0x7f080246;
        public static final int video_layout = 0x7f080244;
        public static final int video_logo = 0x7f080247;
        public static final int video_play_view = 0x7f080101;
        public static final int video_start_img = 0x7f080108;
        public static final int videoview = 0x7f080245;
        public static final int view_pager = 0x7f0800ec;
        public static final int viewfinder_content = 0x7f0800e2;
        public static final int viewpager_inner = 0x7f080014;
        public static final int webview = 0x7f080012;
        public static final int wood_density_edit = 0x7f08009d;
        public static final int wood_type_edit = 0x7f08009c;
        public static final int wood_type_layout = 0x7f0801ff;
        public static final int wood_type_txt = 0x7f080200;
        public static final int wood_type_txt1 = 0x7f08020d;
        public static final int xian_txt = 0x7f08003f;
        public static final int xiang_txt = 0x7f080040;
        public static final int year = 0x7f080126;
        public static final int zhongLayout = 0x7f0800c1;
        public static final int zoom_in_btn = 0x7f0800d5;
        public static final int zoom_out_btn = 0x7f0800d6;
    }
    public static final class layout {
        public static final int ac_launch = 0x7f040000;
        public static final int ac_tradition = 0x7f040001;
        public static final int activity_about_layout = 0x7f040002;
        public static final int activity_add_article_layout = 0x7f040003;
        public static final int activity_add_manage_log_layout = 0x7f040004;
        public static final int activity_add_pest_layout = 0x7f040005;
        public static final int activity_add_tree_layout = 0x7f040006;
        public static final int activity_add_treegroup_layout = 0x7f040007;
        public static final int activity_article_layout = 0x7f040008;
        public static final int activity_find_treespirit_layout = 0x7f040009;
        public static final int activity_guide_page_layout = 0x7f04000a;
        public static final int activity_know_old_tree_layout = 0x7f04000b;
        public static final int activity_login_layout = 0x7f04000c;
        public static final int activity_main_layout = 0x7f04000d;
        public static final int activity_manage_log_info_layout = 0x7f04000e;
        public static final int activity_manage_log_layout = 0x7f04000f;
        public static final int activity_media_recorder_layout = 0x7f040010;
        public static final int activity_message_layout = 0x7f040011;
        public static final int activity_modify_tree_detail_info_layout = 0x7f040012;
        public static final int activity_modify_treegroup_detail_info_layout = 0x7f040013;
        public static final int activity_my_collect_layout = 0x7f040014;
        public static final int activity_nearby_list_layout = 0x7f040015;
        public static final int activity_nearby_list_map_layout = 0x7f040016;
        public static final int activity_old_tree_general_situation_layout = 0x7f040017;
        public static final int activity_pest_info_layout = 0x7f040018;
        public static final int activity_pests_layout = 0x7f040019;
        public static final int activity_qr_scan = 0x7f04001a;
        public static final int activity_register_layout = 0x7f04001b;
        public static final int activity_scanner = 0x7f04001c;
        public static final int activity_setting_layout = 0x7f04001d;
        public static final int activity_take_photo = 0x7f04001e;
        public static final int activity_tree_detail_info_layout = 0x7f04001f;
        public static final int activity_tree_layout = 0x7f040020;
        public static final int activity_tree_more_layout = 0x7f040021;
        public static final int activity_treegroup_detail_info_layout = 0x7f040022;
        public static final int activity_treegroup_layout = 0x7f040023;
        public static final int activity_treegroup_more_layout = 0x7f040024;
        public static final int activity_vodeo_play_layout = 0x7f040025;
        public static final int adapter_article_comment_item = 0x7f040026;
        public static final int adapter_discover_item = 0x7f040027;
        public static final int adapter_manage_log_item = 0x7f040028;
        public static final int adapter_media_item = 0x7f040029;
        public static final int adapter_message_item = 0x7f04002a;
        public static final int adapter_my_collect_item = 0x7f04002b;
        public static final int adapter_my_tree_cloud_item = 0x7f04002c;
        public static final int adapter_my_treegroup_cloud_item = 0x7f04002d;
        public static final int adapter_nearby_list_item = 0x7f04002e;
        public static final int adapter_pager_photo_view_item = 0x7f04002f;
        public static final int adapter_pests_item = 0x7f040030;
        public static final int adapter_tree_comment_item = 0x7f040031;
        public static final int adapter_tree_more_item = 0x7f040032;
        public static final int adapter_treegroup_more_item = 0x7f040033;
        public static final int city_layout_item = 0x7f040034;
        public static final int common_dialog_title = 0x7f040035;
        public static final int common_title = 0x7f040036;
        public static final int dialog_confim_add_old_tree_layout = 0x7f040037;
        public static final int dialog_confim_layout = 0x7f040038;
        public static final int dialog_date_time_layout = 0x7f040039;
        public static final int dialog_input_layout = 0x7f04003a;
        public static final int dialog_item_layout = 0x7f04003b;
        public static final int dialog_items_layout = 0x7f04003c;
        public static final int dialog_listview_item = 0x7f04003d;
        public static final int dialog_media_choose_layout = 0x7f04003e;
        public static final int dialog_operater_item_layout = 0x7f04003f;
        public static final int dialog_operater_layout = 0x7f040040;
        public static final int dialog_photo_view_layout = 0x7f040041;
        public static final int dialog_select_layout = 0x7f040042;
        public static final int dialog_select_more_layout = 0x7f040043;
        public static final int dialog_select_txt_item = 0x7f040044;
        public static final int dialog_sign_btn_layout = 0x7f040045;
        public static final int dialog_simple_layout = 0x7f040046;
        public static final int fragment_activity_my_tree_layout = 0x7f040047;
        public static final int fragment_activity_my_treegroup_layout = 0x7f040048;
        public static final int fragment_discover_layout = 0x7f040049;
        public static final int fragment_handpick_layout = 0x7f04004a;
        public static final int fragment_my_layout = 0x7f04004b;
        public static final int fragment_my_tree_cloud_layout = 0x7f04004c;
        public static final int fragment_my_tree_local_layout = 0x7f04004d;
        public static final int fragment_my_treegroup_cloud_layout = 0x7f04004e;
        public static final int fragment_my_treegroup_local_layout = 0x7f04004f;
        public static final int fragment_nearby_layout = 0x7f040050;
        public static final int framework_progress_dialog_layout = 0x7f040051;
        public static final int include_add_old_tree = 0x7f040052;
        public static final int include_login_layout = 0x7f040053;
        public static final int include_my_layout = 0x7f040054;
        public static final int include_nearby_list_city_layout = 0x7f040055;
        public static final int include_nearby_list_plant_layout = 0x7f040056;
        public static final int include_nearby_list_sort_layout = 0x7f040057;
        public static final int include_nearby_list_tree_type_layout = 0x7f040058;
        public static final int include_oldtree_filter = 0x7f040059;
        public static final int include_tree_brief_layout = 0x7f04005a;
        public static final int include_tree_comment_layout = 0x7f04005b;
        public static final int include_treegroup_brief_layout = 0x7f04005c;
        public static final int include_treegroup_brief_layout1 = 0x7f04005d;
        public static final int include_treegroup_comment_layout = 0x7f04005e;
        public static final int item_ke_shu_zhong = 0x7f04005f;
        public static final int item_pop = 0x7f040060;
        public static final int item_txt = 0x7f040061;
        public static final int list_head_article_layout = 0x7f040062;
        public static final int list_head_discover_layout = 0x7f040063;
        public static final int marker_info_window = 0x7f040064;
        public static final int marker_tree = 0x7f040065;
        public static final int offline_downloaded_list = 0x7f040066;
        public static final int offline_map_layout = 0x7f040067;
        public static final int offline_province_listview = 0x7f040068;
        public static final int offlinemap_child = 0x7f040069;
        public static final int offlinemap_child_down = 0x7f04006a;
        public static final int offlinemap_group = 0x7f04006b;
        public static final int pager_adapter_discover_item = 0x7f04006c;
        public static final int photo_show_view = 0x7f04006d;
        public static final int pop_list = 0x7f04006e;
        public static final int pop_listview_two = 0x7f04006f;
        public static final int pull_refresh_auto_load_more = 0x7f040070;
        public static final int pull_refresh_header_horizontal = 0x7f040071;
        public static final int pull_refresh_header_vertical = 0x7f040072;
        public static final int tab_item_view = 0x7f040073;
        public static final int title_discover = 0x7f040074;
        public static final int version_update_layout = 0x7f040075;
        public static final int video_loading_progress_layout = 0x7f040076;
        public static final int video_playview_layout = 0x7f040077;
        public static final int view_filter_menu = 0x7f040078;
        public static final int view_ke_shu_zhong = 0x7f040079;
        public static final int view_record = 0x7f04007a;
    }
    public static final class mipmap {
        public static final int bg_dialog = 0x7f030000;
        public static final int bg_dialog_title = 0x7f030001;
        public static final int bg_discover_item_border = 0x7f030002;
        public static final int bg_guide_page1 = 0x7f030003;
        public static final int bg_guide_page2 = 0x7f030004;
        public static final int bg_guide_page3 = 0x7f030005;
        public static final int bg_guide_page4 = 0x7f030006;
        public static final int bg_guide_page5 = 0x7f030007;
        public static final int bg_home_menus = 0x7f030008;
        public static final int bg_info_window = 0x7f030009;
        public static final int bg_input = 0x7f03000a;
        public static final int bg_item = 0x7f03000b;
        public static final int bg_near_list_search = 0x7f03000c;
        public static final int bg_near_search = 0x7f03000d;
        public static final int bg_none = 0x7f03000e;
        public static final int bg_progress = 0x7f03000f;
        public static final int bg_starting_page = 0x7f030010;
        public static final int bg_table = 0x7f030011;
        public static final int bg_zoom_in = 0x7f030012;
        public static final int bg_zoom_in_press = 0x7f030013;
        public static final int bg_zoom_out = 0x7f030014;
        public static final int bg_zoom_out_press = 0x7f030015;
        public static final int btn_add_media = 0x7f030016;
        public static final int btn_add_media_press = 0x7f030017;
        public static final int btn_back = 0x7f030018;
        public static final int btn_back_press = 0x7f030019;
        public static final int btn_back_round = 0x7f03001a;
        public static final int btn_back_round_press = 0x7f03001b;
        public static final int btn_change_layer = 0x7f03001c;
        public static final int btn_change_layer_press = 0x7f03001d;
        public static final int btn_change_list = 0x7f03001e;
        public static final int btn_change_list_press = 0x7f03001f;
        public static final int btn_download_round = 0x7f030020;
        public static final int btn_download_round_press = 0x7f030021;
        public static final int btn_locate = 0x7f030022;
        public static final int btn_locate_press = 0x7f030023;
        public static final int btn_more_round = 0x7f030024;
        public static final int btn_more_round_press = 0x7f030025;
        public static final int btn_send = 0x7f030026;
        public static final int btn_send_press = 0x7f030027;
        public static final int btn_share_round = 0x7f030028;
        public static final int btn_share_round_press = 0x7f030029;
        public static final int btn_switch_off = 0x7f03002a;
        public static final int btn_switch_on = 0x7f03002b;
        public static final int common_item_bg_bottom = 0x7f03002c;
        public static final int common_item_bg_bottom_press = 0x7f03002d;
        public static final int common_item_bg_mid = 0x7f03002e;
        public static final int common_item_bg_mid_press = 0x7f03002f;
        public static final int common_item_bottom_btn_left = 0x7f030030;
        public static final int common_item_bottom_btn_left_press = 0x7f030031;
        public static final int common_item_bottom_btn_right = 0x7f030032;
        public static final int common_item_bottom_btn_right_press = 0x7f030033;
        public static final int diver_line = 0x7f030034;
        public static final int douwn_up = 0x7f030035;
        public static final int ic_cancel_close = 0x7f030036;
        public static final int ic_my_location = 0x7f030037;
        public static final int ic_scan = 0x7f030038;
        public static final int ic_scan_p = 0x7f030039;
        public static final int icon_account = 0x7f03003a;
        public static final int icon_add = 0x7f03003b;
        public static final int icon_add_media = 0x7f03003c;
        public static final int icon_app = 0x7f03003d;
        public static final int icon_app1 = 0x7f03003e;
        public static final int icon_app_notify = 0x7f03003f;
        public static final int icon_arrow = 0x7f030040;
        public static final int icon_arrow_down = 0x7f030041;
        public static final int icon_arrow_up = 0x7f030042;
        public static final int icon_arrows_down = 0x7f030043;
        public static final int icon_browse = 0x7f030044;
        public static final int icon_camera_rotate = 0x7f030045;
        public static final int icon_close = 0x7f030046;
        public static final int icon_collect = 0x7f030047;
        public static final int icon_collect_press = 0x7f030048;
        public static final int icon_comment = 0x7f030049;
        public static final int icon_comment_press = 0x7f03004a;
        public static final int icon_delete = 0x7f03004b;
        public static final int icon_discover = 0x7f03004c;
        public static final int icon_discover_select = 0x7f03004d;
        public static final int icon_handpick = 0x7f03004e;
        public static final int icon_handpick_select = 0x7f03004f;
        public static final int icon_head = 0x7f030050;
        public static final int icon_home_select30x30 = 0x7f030051;
        public static final int icon_img_check = 0x7f030052;
        public static final int icon_loading = 0x7f030053;
        public static final int icon_loading_failure = 0x7f030054;
        public static final int icon_location = 0x7f030055;
        public static final int icon_location_1 = 0x7f030056;
        public static final int icon_manage_log = 0x7f030057;
        public static final int icon_map_tree_marker = 0x7f030058;
        public static final int icon_message_comment = 0x7f030059;
        public static final int icon_message_praise = 0x7f03005a;
        public static final int icon_message_sys = 0x7f03005b;
        public static final int icon_my = 0x7f03005c;
        public static final int icon_my_head = 0x7f03005d;
        public static final int icon_my_select = 0x7f03005e;
        public static final int icon_nearby = 0x7f03005f;
        public static final int icon_nearby_select = 0x7f030060;
        public static final int icon_new = 0x7f030061;
        public static final int icon_new_press = 0x7f030062;
        public static final int icon_password = 0x7f030063;
        public static final int icon_pests = 0x7f030064;
        public static final int icon_praise = 0x7f030065;
        public static final int icon_praise_press = 0x7f030066;
        public static final int icon_reading_center = 0x7f030067;
        public static final int icon_search = 0x7f030068;
        public static final int icon_search_1 = 0x7f030069;
        public static final int icon_send_location_select = 0x7f03006a;
        public static final int icon_set = 0x7f03006b;
        public static final int icon_to_map = 0x7f03006c;
        public static final int icon_to_map_press = 0x7f03006d;
        public static final int icon_tree = 0x7f03006e;
        public static final int icon_tree_default = 0x7f03006f;
        public static final int icon_tree_default1 = 0x7f030070;
        public static final int icon_tree_default2 = 0x7f030071;
        public static final int icon_tree_group = 0x7f030072;
        public static final int icon_tree_pest = 0x7f030073;
        public static final int icon_tree_type = 0x7f030074;
        public static final int icon_treegroup_default = 0x7f030075;
        public static final int icon_treegroup_type = 0x7f030076;
        public static final int icon_treespirit_toutiao = 0x7f030077;
        public static final int icon_upload_cloud = 0x7f030078;
        public static final int icon_video_continue = 0x7f030079;
        public static final int icon_video_continue_press = 0x7f03007a;
        public static final int icon_video_play = 0x7f03007b;
        public static final int icon_video_play_press = 0x7f03007c;
        public static final int icon_video_stop = 0x7f03007d;
        public static final int icon_video_stop_press = 0x7f03007e;
        public static final int img1 = 0x7f03007f;
        public static final int img2 = 0x7f030080;
        public static final int img3 = 0x7f030081;
        public static final int img4 = 0x7f030082;
        public static final int img5 = 0x7f030083;
        public static final int img_home1 = 0x7f030084;
        public static final int img_home2 = 0x7f030085;
        public static final int img_home3 = 0x7f030086;
        public static final int img_logo = 0x7f030087;
        public static final int list_icon_arrow = 0x7f030088;
        public static final int login_bt = 0x7f030089;
        public static final int login_bt_highlight = 0x7f03008a;
        public static final int mask_round_bg = 0x7f03008b;
        public static final int my_location_marker = 0x7f03008c;
        public static final int offlinearrow_but_normala = 0x7f03008d;
        public static final int offlinearrow_but_presseda = 0x7f03008e;
        public static final int offlinearrow_down = 0x7f03008f;
        public static final int offlinearrow_download = 0x7f030090;
        public static final int offlinearrow_start = 0x7f030091;
        public static final int offlinearrow_stop = 0x7f030092;
        public static final int offlinearrow_tab1_normal = 0x7f030093;
        public static final int offlinearrow_tab1_pressed = 0x7f030094;
        public static final int offlinearrow_tab2_normal = 0x7f030095;
        public static final int offlinearrow_tab2_pressed = 0x7f030096;
        public static final int pull_refresh_flip = 0x7f030097;
        public static final int pull_refresh_loading = 0x7f030098;
        public static final int pull_refresh_rotate = 0x7f030099;
        public static final int rightarrow = 0x7f03009a;
        public static final int skin_aio_audio_panel_record_start_nor = 0x7f03009b;
        public static final int skin_aio_audio_panel_record_start_press = 0x7f03009c;
        public static final int txtframe_n = 0x7f03009d;
        public static final int txtframe_p = 0x7f03009e;
        public static final int video_default = 0x7f03009f;
        public static final int zxing_light_focus = 0x7f0300a0;
        public static final int zxing_light_normal = 0x7f0300a1;
    }
    public static final class raw {
        public static final int beep = 0x7f060000;
    }
    public static final class string {
        public static final int app_name = 0x7f0a0006;
        public static final int cancel = 0x7f0a0007;
        public static final int discover = 0x7f0a0009;
        public static final int handpick = 0x7f0a0008;
        public static final int my = 0x7f0a000b;
        public static final int nearby = 0x7f0a000a;
        public static final int pull_down_to_refresh_pull_label = 0x7f0a0000;
        public static final int pull_down_to_refresh_refreshing_label = 0x7f0a0002;
        public static final int pull_down_to_refresh_release_label = 0x7f0a0001;
        public static final int pull_up_to_refresh_pull_label = 0x7f0a0003;
        public static final int pull_up_to_refresh_refreshing_label = 0x7f0a0005;
        public static final int pull_up_to_refresh_release_label = 0x7f0a0004;
        public static final int scan_tips = 0x7f0a000c;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0001;
        public static final int AppTheme = 0x7f0b0000;
        public static final int CommonTextView = 0x7f0b0006;
        public static final int DialogPopupAnimation = 0x7f0b0004;
        public static final int DialogPopupFullAnimation = 0x7f0b0007;
        public static final int HorizontalLine1 = 0x7f0b0008;
        public static final int HorizontalLine2 = 0x7f0b0009;
        public static final int HorizontalLineStyle2 = 0x7f0b0005;
        public static final int Popup_Animation_Alpha = 0x7f0b000c;
        public static final int Theme_Hold_Dialog_Base = 0x7f0b0003;
        public static final int VerticalLine1 = 0x7f0b000a;
        public static final int VerticalLine2 = 0x7f0b000b;
        public static final int activityAnimation1 = 0x7f0b0002;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a AutoLayout_Layout.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #AutoLayout_Layout_layout_auto_baseheight com.mellazo.oldtree_gd:layout_auto_baseheight}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #AutoLayout_Layout_layout_auto_basewidth com.mellazo.oldtree_gd:layout_auto_basewidth}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #AutoLayout_Layout_layout_auto_baseheight
         * @see #AutoLayout_Layout_layout_auto_basewidth
         */
        public static final int[] AutoLayout_Layout = {
            0x7f010003, 0x7f010004
        };
        /**
         * @attr name com.mellazo.oldtree_gd:layout_auto_baseheight
         */
        public static final int AutoLayout_Layout_layout_auto_baseheight = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:layout_auto_basewidth
         */
        public static final int AutoLayout_Layout_layout_auto_basewidth = 0;
        /**
         * Attributes that can be used with a ColorfulRingProgressView.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #ColorfulRingProgressView_bgColor com.mellazo.oldtree_gd:bgColor}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #ColorfulRingProgressView_percent com.mellazo.oldtree_gd:percent}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #ColorfulRingProgressView_startAngle com.mellazo.oldtree_gd:startAngle}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #ColorfulRingProgressView_fgColorStart com.mellazo.oldtree_gd:fgColorStart}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #ColorfulRingProgressView_fgColorEnd com.mellazo.oldtree_gd:fgColorEnd}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #ColorfulRingProgressView_strokeWidth com.mellazo.oldtree_gd:strokeWidth}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #ColorfulRingProgressView_bgColor
         * @see #ColorfulRingProgressView_percent
         * @see #ColorfulRingProgressView_startAngle
         * @see #ColorfulRingProgressView_fgColorStart
         * @see #ColorfulRingProgressView_fgColorEnd
         * @see #ColorfulRingProgressView_strokeWidth
         */
        public static final int[] ColorfulRingProgressView = {
            0x7f010019, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f
        };
        /**
         * @attr name com.mellazo.oldtree_gd:bgColor
         */
        public static final int ColorfulRingProgressView_bgColor = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:percent
         */
        public static final int ColorfulRingProgressView_percent = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:startAngle
         */
        public static final int ColorfulRingProgressView_startAngle = 2;
        /**
         * @attr name com.mellazo.oldtree_gd:fgColorStart
         */
        public static final int ColorfulRingProgressView_fgColorStart = 3;
        /**
         * @attr name com.mellazo.oldtree_gd:fgColorEnd
         */
        public static final int ColorfulRingProgressView_fgColorEnd = 4;
        /**
         * @attr name com.mellazo.oldtree_gd:strokeWidth
         */
        public static final int ColorfulRingProgressView_strokeWidth = 5;
        /**
         * Attributes that can be used with a JCameraView.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #JCameraView_iconWidth com.mellazo.oldtree_gd:iconWidth}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #JCameraView_iconMargin com.mellazo.oldtree_gd:iconMargin}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #JCameraView_iconSrc com.mellazo.oldtree_gd:iconSrc}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #JCameraView_iconWidth
         * @see #JCameraView_iconMargin
         * @see #JCameraView_iconSrc
         */
        public static final int[] JCameraView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
         * @attr name com.mellazo.oldtree_gd:iconWidth
         */
        public static final int JCameraView_iconWidth = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:iconMargin
         */
        public static final int JCameraView_iconMargin = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:iconSrc
         */
        public static final int JCameraView_iconSrc = 2;
        /**
         * Attributes that can be used with a PullToRefresh.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.mellazo.oldtree_gd:ptrRefreshableViewBackground}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrHeaderBackground com.mellazo.oldtree_gd:ptrHeaderBackground}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrHeaderTextColor com.mellazo.oldtree_gd:ptrHeaderTextColor}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.mellazo.oldtree_gd:ptrHeaderSubTextColor}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrMode com.mellazo.oldtree_gd:ptrMode}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrShowIndicator com.mellazo.oldtree_gd:ptrShowIndicator}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrDrawable com.mellazo.oldtree_gd:ptrDrawable}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrDrawableStart com.mellazo.oldtree_gd:ptrDrawableStart}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrDrawableEnd com.mellazo.oldtree_gd:ptrDrawableEnd}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrOverScroll com.mellazo.oldtree_gd:ptrOverScroll}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.mellazo.oldtree_gd:ptrHeaderTextAppearance}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.mellazo.oldtree_gd:ptrSubHeaderTextAppearance}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrAnimationStyle com.mellazo.oldtree_gd:ptrAnimationStyle}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.mellazo.oldtree_gd:ptrScrollingWhileRefreshingEnabled}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.mellazo.oldtree_gd:ptrListViewExtrasEnabled}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.mellazo.oldtree_gd:ptrRotateDrawableWhilePulling}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.mellazo.oldtree_gd:ptrAdapterViewBackground}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrDrawableTop com.mellazo.oldtree_gd:ptrDrawableTop}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #PullToRefresh_ptrDrawableBottom com.mellazo.oldtree_gd:ptrDrawableBottom}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #PullToRefresh_ptrRefreshableViewBackground
         * @see #PullToRefresh_ptrHeaderBackground
         * @see #PullToRefresh_ptrHeaderTextColor
         * @see #PullToRefresh_ptrHeaderSubTextColor
         * @see #PullToRefresh_ptrMode
         * @see #PullToRefresh_ptrShowIndicator
         * @see #PullToRefresh_ptrDrawable
         * @see #PullToRefresh_ptrDrawableStart
         * @see #PullToRefresh_ptrDrawableEnd
         * @see #PullToRefresh_ptrOverScroll
         * @see #PullToRefresh_ptrHeaderTextAppearance
         * @see #PullToRefresh_ptrSubHeaderTextAppearance
         * @see #PullToRefresh_ptrAnimationStyle
         * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
         * @see #PullToRefresh_ptrListViewExtrasEnabled
         * @see #PullToRefresh_ptrRotateDrawableWhilePulling
         * @see #PullToRefresh_ptrAdapterViewBackground
         * @see #PullToRefresh_ptrDrawableTop
         * @see #PullToRefresh_ptrDrawableBottom
         */
        public static final int[] PullToRefresh = {
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
            0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
            0x7f01003c, 0x7f01003d, 0x7f01003e
        };
        /**
         * @attr name com.mellazo.oldtree_gd:ptrRefreshableViewBackground
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrHeaderBackground
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrHeaderTextColor
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrHeaderSubTextColor
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrMode
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrShowIndicator
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrDrawable
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrDrawableStart
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrDrawableEnd
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrOverScroll
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrSubHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrAnimationStyle
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrScrollingWhileRefreshingEnabled
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrListViewExtrasEnabled
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrRotateDrawableWhilePulling
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrAdapterViewBackground
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrDrawableTop
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * @attr name com.mellazo.oldtree_gd:ptrDrawableBottom
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * Attributes that can be used with a RollViewPager.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_mode com.mellazo.oldtree_gd:rollviewpager_hint_mode}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_gravity com.mellazo.oldtree_gd:rollviewpager_hint_gravity}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_paddingRight com.mellazo.oldtree_gd:rollviewpager_hint_paddingRight}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_paddingLeft com.mellazo.oldtree_gd:rollviewpager_hint_paddingLeft}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_paddingTop com.mellazo.oldtree_gd:rollviewpager_hint_paddingTop}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_paddingBottom com.mellazo.oldtree_gd:rollviewpager_hint_paddingBottom}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_play_delay com.mellazo.oldtree_gd:rollviewpager_play_delay}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_color com.mellazo.oldtree_gd:rollviewpager_hint_color}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RollViewPager_rollviewpager_hint_alpha com.mellazo.oldtree_gd:rollviewpager_hint_alpha}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #RollViewPager_rollviewpager_hint_mode
         * @see #RollViewPager_rollviewpager_hint_gravity
         * @see #RollViewPager_rollviewpager_hint_paddingRight
         * @see #RollViewPager_rollviewpager_hint_paddingLeft
         * @see #RollViewPager_rollviewpager_hint_paddingTop
         * @see #RollViewPager_rollviewpager_hint_paddingBottom
         * @see #RollViewPager_rollviewpager_play_delay
         * @see #RollViewPager_rollviewpager_hint_color
         * @see #RollViewPager_rollviewpager_hint_alpha
         */
        public static final int[] RollViewPager = {
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018
        };
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_mode
         */
        public static final int RollViewPager_rollviewpager_hint_mode = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_gravity
         */
        public static final int RollViewPager_rollviewpager_hint_gravity = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_paddingRight
         */
        public static final int RollViewPager_rollviewpager_hint_paddingRight = 2;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_paddingLeft
         */
        public static final int RollViewPager_rollviewpager_hint_paddingLeft = 3;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_paddingTop
         */
        public static final int RollViewPager_rollviewpager_hint_paddingTop = 4;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_paddingBottom
         */
        public static final int RollViewPager_rollviewpager_hint_paddingBottom = 5;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_play_delay
         */
        public static final int RollViewPager_rollviewpager_play_delay = 6;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_color
         */
        public static final int RollViewPager_rollviewpager_hint_color = 7;
        /**
         * @attr name com.mellazo.oldtree_gd:rollviewpager_hint_alpha
         */
        public static final int RollViewPager_rollviewpager_hint_alpha = 8;
        /**
         * Attributes that can be used with a RoundProgressBar.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_roundColor com.mellazo.oldtree_gd:roundColor}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_roundProgressColor com.mellazo.oldtree_gd:roundProgressColor}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_roundWidth com.mellazo.oldtree_gd:roundWidth}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_textColor com.mellazo.oldtree_gd:textColor}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_textSize com.mellazo.oldtree_gd:textSize}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_max com.mellazo.oldtree_gd:max}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_textIsDisplayable com.mellazo.oldtree_gd:textIsDisplayable}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #RoundProgressBar_style com.mellazo.oldtree_gd:style}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #RoundProgressBar_roundColor
         * @see #RoundProgressBar_roundProgressColor
         * @see #RoundProgressBar_roundWidth
         * @see #RoundProgressBar_textColor
         * @see #RoundProgressBar_textSize
         * @see #RoundProgressBar_max
         * @see #RoundProgressBar_textIsDisplayable
         * @see #RoundProgressBar_style
         */
        public static final int[] RoundProgressBar = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
         * @attr name com.mellazo.oldtree_gd:roundColor
         */
        public static final int RoundProgressBar_roundColor = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:roundProgressColor
         */
        public static final int RoundProgressBar_roundProgressColor = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:roundWidth
         */
        public static final int RoundProgressBar_roundWidth = 2;
        /**
         * @attr name com.mellazo.oldtree_gd:textColor
         */
        public static final int RoundProgressBar_textColor = 3;
        /**
         * @attr name com.mellazo.oldtree_gd:textSize
         */
        public static final int RoundProgressBar_textSize = 4;
        /**
         * @attr name com.mellazo.oldtree_gd:max
         */
        public static final int RoundProgressBar_max = 5;
        /**
         * @attr name com.mellazo.oldtree_gd:textIsDisplayable
         */
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
         * @attr name com.mellazo.oldtree_gd:style
         */
        public static final int RoundProgressBar_style = 7;
        /**
         * Attributes that can be used with a SelectableTextView.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #SelectableTextView_textJustify com.mellazo.oldtree_gd:textJustify}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #SelectableTextView_forbiddenActionMenu com.mellazo.oldtree_gd:forbiddenActionMenu}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #SelectableTextView_textHeightColor com.mellazo.oldtree_gd:textHeightColor}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #SelectableTextView_textJustify
         * @see #SelectableTextView_forbiddenActionMenu
         * @see #SelectableTextView_textHeightColor
         */
        public static final int[] SelectableTextView = {
            0x7f010029, 0x7f01002a, 0x7f01002b
        };
        /**
         * @attr name com.mellazo.oldtree_gd:textJustify
         */
        public static final int SelectableTextView_textJustify = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:forbiddenActionMenu
         */
        public static final int SelectableTextView_forbiddenActionMenu = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:textHeightColor
         */
        public static final int SelectableTextView_textHeightColor = 2;
        /**
         * Attributes that can be used with a ViewfinderView.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_corner_color com.mellazo.oldtree_gd:corner_color}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_laser_color com.mellazo.oldtree_gd:laser_color}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_frame_color com.mellazo.oldtree_gd:frame_color}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_mask_color com.mellazo.oldtree_gd:mask_color}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_result_point_color com.mellazo.oldtree_gd:result_point_color}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_result_color com.mellazo.oldtree_gd:result_color}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_label_text_color com.mellazo.oldtree_gd:label_text_color}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_label_text com.mellazo.oldtree_gd:label_text}</code></td>
         * <td/>
         * </tr>
         * <tr>
         * <td><code>{@link #ViewfinderView_label_text_size com.mellazo.oldtree_gd:label_text_size}</code></td>
         * <td/>
         * </tr>
         * </table>
         *
         * @see #ViewfinderView_corner_color
         * @see #ViewfinderView_laser_color
         * @see #ViewfinderView_frame_color
         * @see #ViewfinderView_mask_color
         * @see #ViewfinderView_result_point_color
         * @see #ViewfinderView_result_color
         * @see #ViewfinderView_label_text_color
         * @see #ViewfinderView_label_text
         * @see #ViewfinderView_label_text_size
         */
        public static final int[] ViewfinderView = {
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028
        };
        /**
         * @attr name com.mellazo.oldtree_gd:corner_color
         */
        public static final int ViewfinderView_corner_color = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:laser_color
         */
        public static final int ViewfinderView_laser_color = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:frame_color
         */
        public static final int ViewfinderView_frame_color = 2;
        /**
         * @attr name com.mellazo.oldtree_gd:mask_color
         */
        public static final int ViewfinderView_mask_color = 3;
        /**
         * @attr name com.mellazo.oldtree_gd:result_point_color
         */
        public static final int ViewfinderView_result_point_color = 4;
        /**
         * @attr name com.mellazo.oldtree_gd:result_color
         */
        public static final int ViewfinderView_result_color = 5;
        /**
         * @attr name com.mellazo.oldtree_gd:label_text_color
         */
        public static final int ViewfinderView_label_text_color = 6;
        /**
         * @attr name com.mellazo.oldtree_gd:label_text
         */
        public static final int ViewfinderView_label_text = 7;
        /**
         * @attr name com.mellazo.oldtree_gd:label_text_size
         */
        public static final int ViewfinderView_label_text_size = 8;
        /**
         * Attributes that can be used with a WLViewRoundImageView.
         * <p>
         * Includes the following attributes:
         * <table>
         * <colgroup align="left" /> <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td><code>{@link #WLViewRoundImageView_border_thickness com.mellazo.oldtree_gd:border_thickness}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #WLViewRoundImageView_border_outside_color com.mellazo.oldtree_gd:border_outside_color}</code></td>
         * <td></td>
         * </tr>
         * <tr>
         * <td><code>{@link #WLViewRoundImageView_border_inside_color com.mellazo.oldtree_gd:border_inside_color}</code></td>
         * <td></td>
         * </tr>
         * </table>
         *
         * @see #WLViewRoundImageView_border_thickness
         * @see #WLViewRoundImageView_border_outside_color
         * @see #WLViewRoundImageView_border_inside_color
         */
        public static final int[] WLViewRoundImageView = {
            0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
         * @attr name com.mellazo.oldtree_gd:border_thickness
         */
        public static final int WLViewRoundImageView_border_thickness = 0;
        /**
         * @attr name com.mellazo.oldtree_gd:border_outside_color
         */
        public static final int WLViewRoundImageView_border_outside_color = 1;
        /**
         * @attr name com.mellazo.oldtree_gd:border_inside_color
         */
        public static final int WLViewRoundImageView_border_inside_color = 2;
    }
}
