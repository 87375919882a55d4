package com.veldatro.plugins;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class styleable {
        public static final int [] LoadingImageView = {
                0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int [] RecyclerView = {
                0x010100c4, 0x7f010000, 0x7f010001, 0x7f010002,
                0x7f010003
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int [] com_facebook_like_view = {
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012
        };
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int [] com_facebook_login_view = {
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a
        };
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int [] com_facebook_profile_picture_view = {
                0x7f01000b, 0x7f01000c
        };
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }
    public static final class style {
        public static final int ButtonBackground = 0x7f060003;
        public static final int MessengerButton = 0x7f060005;
        public static final int MessengerButtonText = 0x7f06000c;
        public static final int MessengerButtonText_Blue = 0x7f06000d;
        public static final int MessengerButtonText_Blue_Large = 0x7f06000e;
        public static final int MessengerButtonText_Blue_Small = 0x7f06000f;
        public static final int MessengerButtonText_White = 0x7f060010;
        public static final int MessengerButtonText_White_Large = 0x7f060011;
        public static final int MessengerButtonText_White_Small = 0x7f060012;
        public static final int MessengerButton_Blue = 0x7f060006;
        public static final int MessengerButton_Blue_Large = 0x7f060007;
        public static final int MessengerButton_Blue_Small = 0x7f060008;
        public static final int MessengerButton_White = 0x7f060009;
        public static final int MessengerButton_White_Large = 0x7f06000a;
        public static final int MessengerButton_White_Small = 0x7f06000b;
        public static final int NotificationText = 0x7f060000;
        public static final int NotificationTextSecondary = 0x7f060004;
        public static final int NotificationTextShadow = 0x7f060001;
        public static final int NotificationTitle = 0x7f060002;
        public static final int UnityThemeSelector = 0x7f06001a;
        public static final int com_facebook_button = 0x7f060014;
        public static final int com_facebook_button_like = 0x7f060015;
        public static final int com_facebook_button_send = 0x7f060018;
        public static final int com_facebook_button_share = 0x7f060019;
        public static final int com_facebook_loginview_default_style = 0x7f060016;
        public static final int com_facebook_loginview_silver_style = 0x7f060017;
        public static final int tooltip_bubble_text = 0x7f060013;
    }
    public static final class string {
        public static final int app_name = 0x7f05003c;
        public static final int app_settings_popup_message = 0x7f050022;
        public static final int app_settings_popup_title = 0x7f050023;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f05003a;
        public static final int auth_google_play_services_client_google_display_name = 0x7f050039;
        public static final int com_facebook_image_download_unknown_error = 0x7f05004b;
        public static final int com_facebook_internet_permission_error_message = 0x7f050049;
        public static final int com_facebook_internet_permission_error_title = 0x7f050048;
        public static final int com_facebook_like_button_liked = 0x7f05003f;
        public static final int com_facebook_like_button_not_liked = 0x7f05003e;
        public static final int com_facebook_loading = 0x7f050047;
        public static final int com_facebook_loginview_cancel_action = 0x7f050046;
        public static final int com_facebook_loginview_log_in_button = 0x7f050041;
        public static final int com_facebook_loginview_log_in_button_long = 0x7f050042;
        public static final int com_facebook_loginview_log_out_action = 0x7f050045;
        public static final int com_facebook_loginview_log_out_button = 0x7f050040;
        public static final int com_facebook_loginview_logged_in_as = 0x7f050043;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f050044;
        public static final int com_facebook_send_button_text = 0x7f05004d;
        public static final int com_facebook_share_button_text = 0x7f05004c;
        public static final int com_facebook_tooltip_default = 0x7f05004a;
        public static final int common_google_play_services_unknown_issue = 0x7f05003b;
        public static final int education_popup_message = 0x7f050024;
        public static final int education_popup_title = 0x7f050025;
        public static final int kilobytes_per_second = 0x7f05001f;
        public static final int messenger_send_button_text = 0x7f05003d;
        public static final int notification_download_complete = 0x7f05000b;
        public static final int notification_download_failed = 0x7f05000c;
        public static final int rg_app_settings = 0x7f050026;
        public static final int rg_perm_desc_access_coarse_location = 0x7f050027;
        public static final int rg_perm_desc_access_fine_location = 0x7f050028;
        public static final int rg_perm_desc_bluetooth = 0x7f050029;
        public static final int rg_perm_desc_camera = 0x7f05002a;
        public static final int rg_perm_desc_get_accounts = 0x7f05002b;
        public static final int rg_perm_desc_read_phone_state = 0x7f05002c;
        public static final int rg_perm_desc_record_audio = 0x7f05002d;
        public static final int rg_perm_desc_write_external_storage = 0x7f05002e;
        public static final int rg_perm_name_access_coarse_location = 0x7f05002f;
        public static final int rg_perm_name_access_fine_location = 0x7f050030;
        public static final int rg_perm_name_bluetooth = 0x7f050031;
        public static final int rg_perm_name_camera = 0x7f050032;
        public static final int rg_perm_name_get_accounts = 0x7f050033;
        public static final int rg_perm_name_read_phone_state = 0x7f050034;
        public static final int rg_perm_name_record_audio = 0x7f050035;
        public static final int rg_perm_name_write_external_storage = 0x7f050036;
        public static final int rg_quit = 0x7f050037;
        public static final int rg_retry = 0x7f050038;
        public static final int state_completed = 0x7f050012;
        public static final int state_connecting = 0x7f050010;
        public static final int state_downloading = 0x7f050011;
        public static final int state_failed = 0x7f05001e;
        public static final int state_failed_cancelled = 0x7f05001d;
        public static final int state_failed_fetching_url = 0x7f05001b;
        public static final int state_failed_sdcard_full = 0x7f05001c;
        public static final int state_failed_unlicensed = 0x7f05001a;
        public static final int state_fetching_url = 0x7f05000f;
        public static final int state_idle = 0x7f05000e;
        public static final int state_paused_by_request = 0x7f050015;
        public static final int state_paused_network_setup_failure = 0x7f050014;
        public static final int state_paused_network_unavailable = 0x7f050013;
        public static final int state_paused_roaming = 0x7f050018;
        public static final int state_paused_sdcard_unavailable = 0x7f050019;
        public static final int state_paused_wifi_disabled = 0x7f050017;
        public static final int state_paused_wifi_unavailable = 0x7f050016;
        public static final int state_unknown = 0x7f05000d;
        public static final int text_button_cancel = 0x7f050009;
        public static final int text_button_cancel_verify = 0x7f05000a;
        public static final int text_button_pause = 0x7f050007;
        public static final int text_button_resume = 0x7f050008;
        public static final int text_button_resume_cellular = 0x7f050002;
        public static final int text_button_wifi_settings = 0x7f050003;
        public static final int text_paused_cellular = 0x7f050000;
        public static final int text_paused_cellular_2 = 0x7f050001;
        public static final int text_validation_complete = 0x7f050005;
        public static final int text_validation_failed = 0x7f050006;
        public static final int text_verifying_download = 0x7f050004;
        public static final int time_remaining = 0x7f050020;
        public static final int time_remaining_notification = 0x7f050021;
    }
    public static final class raw {
        public static final int game_video = 0x7f040000;
        public static final int per_pixel_fragment_shader = 0x7f040001;
        public static final int per_pixel_vertex_shader = 0x7f040002;
        public static final int sphere = 0x7f040003;
    }
    public static final class layout {
        public static final int com_facebook_activity_layout = 0x7f030000;
        public static final int com_facebook_login_fragment = 0x7f030001;
        public static final int com_facebook_tooltip_bubble = 0x7f030002;
        public static final int main = 0x7f030003;
        public static final int messenger_button_send_blue_large = 0x7f030004;
        public static final int messenger_button_send_blue_round = 0x7f030005;
        public static final int messenger_button_send_blue_small = 0x7f030006;
        public static final int messenger_button_send_white_large = 0x7f030007;
        public static final int messenger_button_send_white_round = 0x7f030008;
        public static final int messenger_button_send_white_small = 0x7f030009;
        public static final int status_bar_ongoing_event_progress_bar = 0x7f03000a;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f090000;
    }
    public static final class id {
        public static final int adjust_height = 0x7f080001;
        public static final int adjust_width = 0x7f080002;
        public static final int appIcon = 0x7f08002f;
        public static final int approveCellular = 0x7f080027;
        public static final int automatic = 0x7f080004;
        public static final int bottom = 0x7f080010;
        public static final int box_count = 0x7f08000d;
        public static final int button = 0x7f08000e;
        public static final int buttonRow = 0x7f08002a;
        public static final int cancelButton = 0x7f080026;
        public static final int center = 0x7f080013;
        public static final int com_facebook_body_frame = 0x7f080018;
        public static final int com_facebook_button_xout = 0x7f08001a;
        public static final int com_facebook_fragment_container = 0x7f080016;
        public static final int com_facebook_login_activity_progress_bar = 0x7f080017;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f08001c;
        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f08001b;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f080019;
        public static final int description = 0x7f080035;
        public static final int display_always = 0x7f080005;
        public static final int downloaderDashboard = 0x7f08001f;
        public static final int inline = 0x7f080011;
        public static final int item_touch_helper_previous_elevation = 0x7f080000;
        public static final int large = 0x7f080007;
        public static final int left = 0x7f080014;
        public static final int messenger_send_button = 0x7f08002d;
        public static final int never_display = 0x7f080006;
        public static final int none = 0x7f080003;
        public static final int normal = 0x7f080008;
        public static final int notificationLayout = 0x7f08002e;
        public static final int open_graph = 0x7f08000a;
        public static final int page = 0x7f08000b;
        public static final int pauseButton = 0x7f080025;
        public static final int progressAsFraction = 0x7f080020;
        public static final int progressAsPercentage = 0x7f080021;
        public static final int progressAverageSpeed = 0x7f080023;
        public static final int progressBar = 0x7f080022;
        public static final int progressTimeRemaining = 0x7f080024;
        public static final int progress_bar = 0x7f080034;
        public static final int progress_bar_frame = 0x7f080033;
        public static final int progress_text = 0x7f080030;
        public static final int resumeOverCellular = 0x7f08002b;
        public static final int right = 0x7f080015;
        public static final int small = 0x7f080009;
        public static final int splashImage = 0x7f08001d;
        public static final int standard = 0x7f08000f;
        public static final int statusText = 0x7f08001e;
        public static final int textPausedParagraph1 = 0x7f080028;
        public static final int textPausedParagraph2 = 0x7f080029;
        public static final int time_remaining = 0x7f080032;
        public static final int title = 0x7f080031;
        public static final int top = 0x7f080012;
        public static final int unknown = 0x7f08000c;
        public static final int wifiSettingsButton = 0x7f08002c;
    }
    public static final class drawable {
        public static final int app_banner = 0x7f020000;
        public static final int app_icon = 0x7f020001;
        public static final int close_button_normal = 0x7f020002;
        public static final int close_button_pressed = 0x7f020003;
        public static final int com_facebook_button_background = 0x7f020004;
        public static final int com_facebook_button_icon = 0x7f020005;
        public static final int com_facebook_button_like_background = 0x7f020006;
        public static final int com_facebook_button_like_icon_selected = 0x7f020007;
        public static final int com_facebook_button_login_silver_background = 0x7f020008;
        public static final int com_facebook_button_send_background = 0x7f020009;
        public static final int com_facebook_button_send_icon = 0x7f02000a;
        public static final int com_facebook_close = 0x7f02000b;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f02000c;
        public static final int com_facebook_profile_picture_blank_square = 0x7f02000d;
        public static final int com_facebook_tooltip_black_background = 0x7f02000e;
        public static final int com_facebook_tooltip_black_bottomnub = 0x7f02000f;
        public static final int com_facebook_tooltip_black_topnub = 0x7f020010;
        public static final int com_facebook_tooltip_black_xout = 0x7f020011;
        public static final int com_facebook_tooltip_blue_background = 0x7f020012;
        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020013;
        public static final int com_facebook_tooltip_blue_topnub = 0x7f020014;
        public static final int com_facebook_tooltip_blue_xout = 0x7f020015;
        public static final int ic_launcher = 0x7f020016;
        public static final int messenger_bubble_large_blue = 0x7f020017;
        public static final int messenger_bubble_large_white = 0x7f020018;
        public static final int messenger_bubble_small_blue = 0x7f020019;
        public static final int messenger_bubble_small_white = 0x7f02001a;
        public static final int messenger_button_blue_bg_round = 0x7f02001b;
        public static final int messenger_button_blue_bg_selector = 0x7f02001c;
        public static final int messenger_button_send_round_shadow = 0x7f02001d;
        public static final int messenger_button_white_bg_round = 0x7f02001e;
        public static final int messenger_button_white_bg_selector = 0x7f02001f;
        public static final int notify_panel_notification_icon_bg = 0x7f020020;
        public static final int rg_push_large_icon = 0x7f020021;
        public static final int rg_push_notification_image = 0x7f020022;
        public static final int rg_push_small_icon = 0x7f020023;
    }
    public static final class dimen {
        public static final int com_facebook_likeboxcountview_border_radius = 0x7f070008;
        public static final int com_facebook_likeboxcountview_border_width = 0x7f070009;
        public static final int com_facebook_likeboxcountview_caret_height = 0x7f070007;
        public static final int com_facebook_likeboxcountview_caret_width = 0x7f070006;
        public static final int com_facebook_likeboxcountview_text_padding = 0x7f07000b;
        public static final int com_facebook_likeboxcountview_text_size = 0x7f07000a;
        public static final int com_facebook_likeview_edge_padding = 0x7f070004;
        public static final int com_facebook_likeview_internal_padding = 0x7f070005;
        public static final int com_facebook_likeview_text_size = 0x7f070003;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f07000e;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f07000d;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f07000c;
        public static final int com_facebook_share_button_compound_drawable_padding = 0x7f07000f;
        public static final int com_facebook_share_button_padding_bottom = 0x7f070010;
        public static final int com_facebook_share_button_padding_left = 0x7f070011;
        public static final int com_facebook_share_button_padding_right = 0x7f070012;
        public static final int com_facebook_share_button_padding_top = 0x7f070013;
        public static final int com_facebook_share_button_text_size = 0x7f070014;
        public static final int com_facebook_tooltip_horizontal_padding = 0x7f070015;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070000;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070001;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f070002;
    }
    public static final class color {
        public static final int com_facebook_blue = 0x7f0a0000;
        public static final int com_facebook_button_background_color = 0x7f0a0005;
        public static final int com_facebook_button_background_color_disabled = 0x7f0a0006;
        public static final int com_facebook_button_background_color_pressed = 0x7f0a0007;
        public static final int com_facebook_button_like_background_color_selected = 0x7f0a0008;
        public static final int com_facebook_button_login_silver_background_color = 0x7f0a0009;
        public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f0a000a;
        public static final int com_facebook_button_send_background_color = 0x7f0a000b;
        public static final int com_facebook_button_send_background_color_pressed = 0x7f0a000c;
        public static final int com_facebook_likeboxcountview_border_color = 0x7f0a0002;
        public static final int com_facebook_likeboxcountview_text_color = 0x7f0a0003;
        public static final int com_facebook_likeview_text_color = 0x7f0a0001;
        public static final int com_facebook_share_button_text_color = 0x7f0a0004;
    }
    public static final class attr {
        public static final int circleCrop = 0x7f010006;
        public static final int com_facebook_auxiliary_view_position = 0x7f010011;
        public static final int com_facebook_confirm_logout = 0x7f010007;
        public static final int com_facebook_foreground_color = 0x7f01000d;
        public static final int com_facebook_horizontal_alignment = 0x7f010012;
        public static final int com_facebook_is_cropped = 0x7f01000c;
        public static final int com_facebook_login_text = 0x7f010008;
        public static final int com_facebook_logout_text = 0x7f010009;
        public static final int com_facebook_object_id = 0x7f01000e;
        public static final int com_facebook_object_type = 0x7f01000f;
        public static final int com_facebook_preset_size = 0x7f01000b;
        public static final int com_facebook_style = 0x7f010010;
        public static final int com_facebook_tooltip_mode = 0x7f01000a;
        public static final int imageAspectRatio = 0x7f010005;
        public static final int imageAspectRatioAdjust = 0x7f010004;
        public static final int layoutManager = 0x7f010000;
        public static final int reverseLayout = 0x7f010002;
        public static final int spanCount = 0x7f010001;
        public static final int stackFromEnd = 0x7f010003;
    }
}
