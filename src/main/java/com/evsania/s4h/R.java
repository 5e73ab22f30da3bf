package com.evsania.s4h;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int hotkey_triggers=0x7f030005;

        public static int industry=0x7f030006;

        public static int sector=0x7f030007;
    }

    public static final class attr {
        private attr() {}

        public static int clockwise=0x7f010102;

        public static int countDownDuration=0x7f01017c;

        public static int format=0x7f010236;

        public static int max=0x7f01039c;

        public static int min=0x7f0103ad;

        public static int points=0x7f01043a;

        public static int progressColor=0x7f01044c;

        public static int step=0x7f0104c1;
    }

    public static final class color {
        private color() {}

        public static int activity_primary_text_color=0x7f06001b;

        public static int alarm_background=0x7f06001c;

        public static int alarm_text=0x7f06001d;

        public static int alertDialogBackground=0x7f06001e;

        public static int alertDialogColorAccent=0x7f06001f;

        public static int alertDialogTextColorPrimary=0x7f060020;

        public static int background_enablable=0x7f060023;

        public static int black=0x7f060029;

        public static int bluetooth_check=0x7f06002a;

        public static int button_text=0x7f060037;

        public static int button_text_enablable=0x7f060038;

        public static int colorAccent=0x7f060040;

        public static int colorAlarm=0x7f060041;

        public static int colorAlarmPressed=0x7f060042;

        public static int colorBackground=0x7f060043;

        public static int colorBackgroundSplash=0x7f060044;

        public static int colorDivider=0x7f060045;

        public static int colorDropdownMenu=0x7f060046;

        public static int colorDropdownMenuDivider=0x7f060047;

        public static int colorDropdownMenuSelected=0x7f060048;

        public static int colorIcon=0x7f060049;

        public static int colorIconSettings=0x7f06004a;

        public static int colorPrimary=0x7f06004b;

        public static int colorPrimaryDark=0x7f06004c;

        public static int colorStatusFailed=0x7f06004d;

        public static int colorStatusSuccessful=0x7f06004e;

        public static int colorStatusUnchecked=0x7f06004f;

        public static int colorTail=0x7f060050;

        public static int colorTailDisabled=0x7f060051;

        public static int colorTailPressed=0x7f060052;

        public static int color_progress=0x7f060053;

        public static int color_up_button=0x7f060054;

        public static int darkButtonBackground=0x7f060060;

        public static int darkButtonStroke=0x7f060061;

        public static int dark_grey=0x7f060062;

        public static int editTextIncreasedTextColor=0x7f060097;

        public static int green=0x7f06009c;

        public static int grey=0x7f06009d;

        public static int hintTextColorGrey=0x7f0600a0;

        public static int hint_color=0x7f0600a1;

        public static int ic_launcher_background=0x7f0600a2;

        public static int item_log_in_tab=0x7f0600a3;

        public static int mandown_banner_text_color=0x7f060254;

        public static int options_background_color=0x7f060339;

        public static int options_primary_not_active_text_color=0x7f06033a;

        public static int options_primary_text_color=0x7f06033b;

        public static int options_secondary_text_color=0x7f06033c;

        public static int options_title_text_color=0x7f06033d;

        public static int red=0x7f0604b6;

        public static int seek_background_color=0x7f0604bd;

        public static int seek_progress_color=0x7f0604be;

        public static int splash_screen_bg_color=0x7f0604bf;

        public static int splash_text_color=0x7f0604c0;

        public static int success_color=0x7f0604c1;

        public static int switch_thumb=0x7f0604c2;

        public static int switch_track=0x7f0604c9;

        public static int textColor=0x7f0604ca;

        public static int textColorBlack=0x7f0604cb;

        public static int textColorDisabled=0x7f0604cc;

        public static int textColorDropdownMenu=0x7f0604cd;

        public static int textColorLink=0x7f0604ce;

        public static int textColorMain=0x7f0604cf;

        public static int textColorMainDark=0x7f0604d0;

        public static int textColorPrimary=0x7f0604d1;

        public static int textColorWhite=0x7f0604d2;

        public static int textColorYellow=0x7f0604d3;

        public static int text_color_tile_selection=0x7f0604d4;

        public static int translucent1_green=0x7f0604d7;

        public static int translucent1_red=0x7f0604d8;

        public static int translucent2_green=0x7f0604d9;

        public static int translucent2_red=0x7f0604da;

        public static int warning_color=0x7f0604e0;

        public static int webViewBackgroundColor=0x7f0604e1;

        public static int wfch_color=0x7f0604e2;

        public static int white=0x7f0604e3;

        public static int yellow=0x7f0604e4;
    }

    public static final class dimen {
        private dimen() {}

        public static int advanced_options_item_height=0x7f070051;

        public static int alarm_padding=0x7f070052;

        public static int alarm_tail_text_size=0x7f070053;

        public static int back_button_margin=0x7f070055;

        public static int back_button_padding=0x7f070056;

        public static int back_button_size=0x7f070057;

        public static int banner_height=0x7f070058;

        public static int banner_margin_top=0x7f070059;

        public static int big_margin_to_top=0x7f07005a;

        public static int button_background_padding=0x7f07005d;

        public static int button_background_radius=0x7f07005e;

        public static int button_margin=0x7f07005f;

        public static int button_margin_between=0x7f070060;

        public static int button_margin_to_bottom=0x7f070061;

        public static int button_margin_to_screen=0x7f070062;

        public static int button_padding=0x7f070063;

        public static int button_single_margin_top=0x7f070064;

        public static int button_single_padding=0x7f070065;

        public static int button_text_size=0x7f070066;

        public static int close_button_height=0x7f07006b;

        public static int close_button_width=0x7f07006c;

        public static int counter_background_radius=0x7f070074;

        public static int counter_stroke_width=0x7f070075;

        public static int dialog_edit_text_margin=0x7f0700a7;

        public static int duration_counter_height=0x7f0700aa;

        public static int duration_counter_width=0x7f0700ab;

        public static int duration_text_size=0x7f0700ac;

        public static int edit_text_enter_number_size=0x7f0700ad;

        public static int edit_text_increased_hint_size=0x7f0700ae;

        public static int edit_text_increased_size=0x7f0700af;

        public static int edit_text_margin=0x7f0700b0;

        public static int edit_text_padding=0x7f0700b1;

        public static int edit_text_padding_start=0x7f0700b2;

        public static int enter_number_text_info_size=0x7f0700b3;

        public static int margin_between=0x7f070259;

        public static int margin_to_screen=0x7f07025a;

        public static int margin_to_top=0x7f07025b;

        public static int margin_to_top_ext=0x7f07025c;

        public static int margin_to_top_min=0x7f07025d;

        public static int notification_text_padding=0x7f070355;

        public static int notification_text_size=0x7f070356;

        public static int options_item_height=0x7f070359;

        public static int options_item_margin=0x7f07035a;

        public static int options_item_screen_padding=0x7f07035b;

        public static int options_item_subtext_size=0x7f07035c;

        public static int options_item_text_size=0x7f07035d;

        public static int options_item_title_text_size=0x7f07035e;

        public static int options_screen_element_padding=0x7f07035f;

        public static int options_screen_padding_top=0x7f070360;

        public static int options_title_padding=0x7f070361;

        public static int qr_code_camera_view_margin=0x7f07037d;

        public static int seek_margin_text_end=0x7f07037e;

        public static int seek_margin_text_start=0x7f07037f;

        public static int seek_text_size=0x7f070380;

        public static int settings_button_margin_to_screen=0x7f070381;

        public static int settings_button_padding=0x7f070382;

        public static int settings_button_size=0x7f070383;

        public static int small_margin_to_screen=0x7f070384;

        public static int spinner_background_padding=0x7f070385;

        public static int spinner_background_radius=0x7f070386;

        public static int spinner_padding=0x7f070387;

        public static int spinner_padding_start=0x7f070388;

        public static int spinner_text_size=0x7f070389;

        public static int splash_margin_to_bottom=0x7f07038a;

        public static int splash_margin_to_screen=0x7f07038b;

        public static int splash_text_padding=0x7f07038c;

        public static int status_icon_size=0x7f07038d;

        public static int subtitle_text_size=0x7f070392;

        public static int tail_alarm_icon_size=0x7f070393;

        public static int tail_icon_padding=0x7f070394;

        public static int tail_icon_size=0x7f070395;

        public static int tail_info_sub_sub_text_size=0x7f070396;

        public static int tail_info_sub_text_size=0x7f070397;

        public static int tail_info_text_size=0x7f070398;

        public static int tail_margin_alarm=0x7f070399;

        public static int tail_margin_alarm_background=0x7f07039a;

        public static int tail_margin_between=0x7f07039b;

        public static int tail_margin_to_screen=0x7f07039c;

        public static int tail_notification_button_margin=0x7f07039d;

        public static int tail_notification_button_padding=0x7f07039e;

        public static int tail_notification_margin_to_screen=0x7f07039f;

        public static int tail_notification_padding=0x7f0703a0;

        public static int tail_status_icon_size=0x7f0703a1;

        public static int tail_status_margin_top=0x7f0703a2;

        public static int tail_status_more_size=0x7f0703a3;

        public static int tail_status_padding_bottom=0x7f0703a4;

        public static int tail_status_padding_left=0x7f0703a5;

        public static int tail_text_size=0x7f0703a6;

        public static int text_background_padding=0x7f0703a7;

        public static int text_background_radius=0x7f0703a8;

        public static int text_info_padding=0x7f0703a9;

        public static int text_info_padding_short=0x7f0703aa;

        public static int text_info_secondary_margin_top=0x7f0703ab;

        public static int text_info_secondary_padding=0x7f0703ac;

        public static int text_info_secondary_size=0x7f0703ad;

        public static int text_info_secondary_small_margin_top=0x7f0703ae;

        public static int text_info_size=0x7f0703af;

        public static int text_info_user_id_size=0x7f0703b0;

        public static int text_padding=0x7f0703b1;

        public static int tile_background_padding=0x7f0703b2;

        public static int tile_background_radius=0x7f0703b3;

        public static int title_margin=0x7f0703b4;

        public static int title_margin_subtext=0x7f0703b5;

        public static int title_text_size=0x7f0703b6;

        public static int vertical_item_space=0x7f0703bf;

        public static int web_view_margin_top=0x7f0703c0;

        public static int wfch_confirmed_text_padding=0x7f0703c1;
    }

    public static final class drawable {
        private drawable() {}

        public static int account_card=0x7f080077;

        public static int alarm=0x7f080078;

        public static int alarm_background=0x7f080079;

        public static int back_arrow=0x7f08007c;

        public static int background_enablable=0x7f08007d;

        public static int background_splash=0x7f08007e;

        public static int banner=0x7f08007f;

        public static int baseline_access_time_24=0x7f080080;

        public static int baseline_directions_walk_24=0x7f080081;

        public static int baseline_edit_24=0x7f080082;

        public static int baseline_sync_24=0x7f080083;

        public static int bg_circle_red=0x7f080084;

        public static int button=0x7f08008d;

        public static int button_background=0x7f08008e;

        public static int button_background_with_left_radius=0x7f08008f;

        public static int button_background_with_right_radius=0x7f080090;

        public static int button_disablable_background=0x7f080091;

        public static int button_disabled_background=0x7f080092;

        public static int button_green_background=0x7f080093;

        public static int button_green_color=0x7f080094;

        public static int button_pressed_background=0x7f080095;

        public static int button_red_contour=0x7f080096;

        public static int button_revert_color=0x7f080097;

        public static int button_yellow_background=0x7f080098;

        public static int button_yellow_contour=0x7f080099;

        public static int circle_white=0x7f08009a;

        public static int counter_background=0x7f0800ae;

        public static int counter_decrement_background=0x7f0800af;

        public static int counter_increment_background=0x7f0800b0;

        public static int dark_button_background=0x7f0800b2;

        public static int dot_white=0x7f0800b8;

        public static int dropdown_background=0x7f0800b9;

        public static int edit_text_background=0x7f0800ba;

        public static int em_logo=0x7f0800bb;

        public static int empty_state=0x7f0800bc;

        public static int failed_background=0x7f0800bd;

        public static int failed_background_dark_red=0x7f0800be;

        public static int gmsg_background=0x7f0801b7;

        public static int ic_alarm=0x7f0801ba;

        public static int ic_asset_1=0x7f0801bd;

        public static int ic_asset_10=0x7f0801be;

        public static int ic_asset_2=0x7f0801bf;

        public static int ic_asset_3=0x7f0801c0;

        public static int ic_asset_4=0x7f0801c1;

        public static int ic_asset_5=0x7f0801c2;

        public static int ic_asset_6=0x7f0801c3;

        public static int ic_asset_7=0x7f0801c4;

        public static int ic_asset_8=0x7f0801c5;

        public static int ic_asset_9=0x7f0801c6;

        public static int ic_baseline_camera_24=0x7f0801c7;

        public static int ic_baseline_close_24=0x7f0801c8;

        public static int ic_bluetooth=0x7f0801c9;

        public static int ic_bullet_point=0x7f0801ca;

        public static int ic_call_24dp=0x7f0801cb;

        public static int ic_check_black_24dp=0x7f0801d2;

        public static int ic_check_in=0x7f0801d3;

        public static int ic_check_out=0x7f0801d4;

        public static int ic_check_white_24dp=0x7f0801d5;

        public static int ic_circle=0x7f0801d6;

        public static int ic_close=0x7f0801d9;

        public static int ic_commute=0x7f0801da;

        public static int ic_counter_decrement_background=0x7f0801db;

        public static int ic_counter_increment_background=0x7f0801dc;

        public static int ic_destination=0x7f0801dd;

        public static int ic_error_white_24dp=0x7f0801de;

        public static int ic_fingerprint_white_24dp=0x7f0801df;

        public static int ic_has_messages=0x7f0801e0;

        public static int ic_hotkey=0x7f0801e1;

        public static int ic_hotkey_small=0x7f0801e2;

        public static int ic_info_outline_black_24dp=0x7f0801e3;

        public static int ic_info_outline_yellow_24dp=0x7f0801e4;

        public static int ic_key=0x7f0801e5;

        public static int ic_keyboard_arrow_down_24dp=0x7f0801e6;

        public static int ic_keyboard_arrow_down_white_24dp=0x7f0801e7;

        public static int ic_keyboard_arrow_left_white_24dp=0x7f0801e8;

        public static int ic_keyboard_arrow_left_yellow=0x7f0801e9;

        public static int ic_keyboard_arrow_right_white_24dp=0x7f0801ea;

        public static int ic_launcher=0x7f0801ec;

        public static int ic_launcher_foreground=0x7f0801ed;

        public static int ic_launcher_round=0x7f0801ee;

        public static int ic_location_24dp=0x7f0801ef;

        public static int ic_log_activity=0x7f0801f0;

        public static int ic_log_location=0x7f0801f1;

        public static int ic_login=0x7f0801f2;

        public static int ic_mandown=0x7f0801f6;

        public static int ic_message_white_24dp=0x7f0801f7;

        public static int ic_message_yellow_24dp=0x7f0801f8;

        public static int ic_more_horiz_24dp=0x7f0801f9;

        public static int ic_notification=0x7f0801fe;

        public static int ic_notifications_active_red_24dp=0x7f0801ff;

        public static int ic_pencil__1_=0x7f080200;

        public static int ic_phone=0x7f080201;

        public static int ic_play=0x7f080202;

        public static int ic_press_to_scan_qr_code=0x7f080203;

        public static int ic_ptt=0x7f080204;

        public static int ic_qrcode=0x7f080205;

        public static int ic_schedule_active=0x7f080206;

        public static int ic_send_24dp=0x7f080208;

        public static int ic_set_activity=0x7f080209;

        public static int ic_settings=0x7f08020a;

        public static int ic_top_left_tile=0x7f08020b;

        public static int ic_top_right_tile=0x7f08020c;

        public static int ic_user=0x7f08020d;

        public static int ic_voice_memo=0x7f08020e;

        public static int ic_wellbeing_active=0x7f08020f;

        public static int ic_wellbeing_not_active=0x7f080210;

        public static int info_box=0x7f080211;

        public static int info_box_text=0x7f080212;

        public static int loading_background=0x7f080213;

        public static int location_icon=0x7f080214;

        public static int log_in_help1=0x7f080215;

        public static int log_in_help2=0x7f080216;

        public static int log_in_help3=0x7f080217;

        public static int message_ic=0x7f080240;

        public static int microsoft_logo=0x7f080241;

        public static int microsoft_sign_in_button=0x7f080242;

        public static int microsoft_sign_in_button_background=0x7f080243;

        public static int microsoft_sign_in_button_disabled_background=0x7f080244;

        public static int nexus_banner_padded=0x7f08026b;

        public static int outline_health_and_safety_24=0x7f080279;

        public static int outline_info_24=0x7f08027a;

        public static int outline_route_24=0x7f08027b;

        public static int question_mark=0x7f080294;

        public static int search_icon=0x7f080295;

        public static int seek_progress=0x7f080296;

        public static int seek_thumb=0x7f080297;

        public static int setting_has_message=0x7f080298;

        public static int settings_ic=0x7f080299;

        public static int sos_travelsafe_active_view_background=0x7f08029a;

        public static int sos_travelsafe_overrun_view_background=0x7f08029b;

        public static int spinner_background=0x7f08029c;

        public static int spinner_background_enablable=0x7f08029d;

        public static int status=0x7f08029e;

        public static int status_icon_green=0x7f08029f;

        public static int status_icon_red=0x7f0802a0;

        public static int status_icon_yellow=0x7f0802a1;

        public static int successful_background=0x7f0802a2;

        public static int surecam_tile=0x7f0802a3;

        public static int text_background=0x7f0802a5;

        public static int tile=0x7f0802a6;

        public static int tile_background=0x7f0802a7;

        public static int tile_disabled_background=0x7f0802a8;

        public static int tile_pressed_background=0x7f0802a9;

        public static int wellbeing_raiting_1=0x7f0802ac;

        public static int wellbeing_raiting_2=0x7f0802ad;

        public static int wellbeing_raiting_3=0x7f0802ae;

        public static int wellbeing_raiting_4=0x7f0802af;

        public static int wellbeing_raiting_5=0x7f0802b0;

        public static int wfch_background=0x7f0802b1;

        public static int wfch_confirmed_background=0x7f0802b2;
    }

    public static final class id {
        private id() {}

        public static int accept=0x7f090010;

        public static int accepted_dialog_button=0x7f090011;

        public static int activity_canceled_description=0x7f090049;

        public static int activity_canceled_name=0x7f09004a;

        public static int activity_canceled_title=0x7f09004b;

        public static int activity_decline_title_tv=0x7f09004d;

        public static int activity_description_group=0x7f09004e;

        public static int activity_description_title_tv=0x7f09004f;

        public static int activity_description_tv=0x7f090050;

        public static int activity_duration_tv=0x7f090051;

        public static int activity_list_rv=0x7f090052;

        public static int activity_remind_view=0x7f090053;

        public static int activity_schedule_tv=0x7f090054;

        public static int activity_welfare_tv=0x7f090055;

        public static int additional_information=0x7f090057;

        public static int address_search_bar=0x7f090058;

        public static int addresses_recycler=0x7f090059;

        public static int alarmButtonView=0x7f09005c;

        public static int alarm_button=0x7f09005d;

        public static int alarm_button_title=0x7f09005e;

        public static int alarm_button_view=0x7f09005f;

        public static int alarm_cancel_button=0x7f090060;

        public static int alarm_gps_status=0x7f090061;

        public static int alarm_hold_timer=0x7f090062;

        public static int alarm_message_status=0x7f090063;

        public static int alarm_voice_status=0x7f090064;

        public static int alert_dialog_edit_text=0x7f090066;

        public static int animatedIcon=0x7f09006f;

        public static int arrow_down=0x7f090073;

        public static int arrow_down_device=0x7f090074;

        public static int arrow_down_mode=0x7f090075;

        public static int arrow_t1=0x7f090077;

        public static int arrow_t2=0x7f090078;

        public static int arrow_t3=0x7f090079;

        public static int arrow_t4=0x7f09007a;

        public static int authentication_code=0x7f09007d;

        public static int back_button=0x7f090082;

        public static int banner=0x7f090083;

        public static int barrier=0x7f090084;

        public static int battery_level_info=0x7f090086;

        public static int battery_level_text=0x7f090087;

        public static int bluetooth_disconnect=0x7f09008c;

        public static int bluetooth_refresh=0x7f09008d;

        public static int bottom_layout=0x7f09008f;

        public static int bullet1=0x7f09009b;

        public static int bullet2=0x7f09009c;

        public static int bullet3=0x7f09009d;

        public static int button_existing_customer=0x7f09009f;

        public static int button_new_customer=0x7f0900a0;

        public static int button_welfare_check_negative=0x7f0900a1;

        public static int button_welfare_check_positive=0x7f0900a2;

        public static int call_button=0x7f0900a5;

        public static int call_frame=0x7f0900a6;

        public static int cancelA=0x7f0900a7;

        public static int cancelButton=0x7f0900a8;

        public static int cancel_button=0x7f0900aa;

        public static int cancel_dialog_button=0x7f0900ab;

        public static int ccp=0x7f0900ad;

        public static int change_pin=0x7f0900b6;

        public static int checkImageView=0x7f0900b7;

        public static int check_in_activity_remind_view=0x7f0900b8;

        public static int check_in_timer_button_welfare_check_negative=0x7f0900b9;

        public static int check_in_timer_button_welfare_check_positive=0x7f0900ba;

        public static int check_in_timer_overrun_activity_notification=0x7f0900bb;

        public static int check_in_timer_welfare_check_message=0x7f0900bc;

        public static int check_in_timer_welfare_check_notification=0x7f0900bd;

        public static int clear_button=0x7f0900c2;

        public static int close_button=0x7f0900c8;

        public static int code_hint=0x7f0900ca;

        public static int code_icon=0x7f0900cb;

        public static int code_info=0x7f0900cc;

        public static int comment_et=0x7f0900d1;

        public static int commuteSafely=0x7f0900d4;

        public static int company_name=0x7f0900d5;

        public static int confirm=0x7f0900d8;

        public static int confirm_button=0x7f0900d9;

        public static int confirm_dialog_button=0x7f0900da;

        public static int confirm_wellbeing=0x7f0900db;

        public static int connection_lost_button=0x7f0900dc;

        public static int connection_lost_message=0x7f0900dd;

        public static int connection_lost_notification=0x7f0900de;

        public static int connection_restored_button=0x7f0900df;

        public static int connection_restored_message=0x7f0900e0;

        public static int connection_status_img=0x7f0900e1;

        public static int connection_status_info=0x7f0900e2;

        public static int contact_us_tv=0x7f0900e5;

        public static int contactsGroup=0x7f0900e6;

        public static int contactsRv=0x7f0900e7;

        public static int counter_title=0x7f0900ef;

        public static int counter_tv=0x7f0900f0;

        public static int customerName=0x7f0900f9;

        public static int decline_button=0x7f0900ff;

        public static int decline_devider=0x7f090100;

        public static int decline_group=0x7f090101;

        public static int decline_note_et=0x7f090102;

        public static int decline_note_group=0x7f090103;

        public static int decline_note_title_tv=0x7f090104;

        public static int decline_note_tv=0x7f090105;

        public static int declined_dialog_button=0x7f090106;

        public static int decrement_button=0x7f090108;

        public static int delink_button=0x7f09010a;

        public static int deny=0x7f09010c;

        public static int desc1=0x7f09010e;

        public static int desc2=0x7f09010f;

        public static int desc3=0x7f090110;

        public static int description=0x7f090111;

        public static int description_devider=0x7f090112;

        public static int description_group=0x7f090113;

        public static int destination_description=0x7f090119;

        public static int destination_header=0x7f09011a;

        public static int destination_icon=0x7f09011b;

        public static int destination_icon2=0x7f09011c;

        public static int device=0x7f09011d;

        public static int device_description=0x7f09011e;

        public static int device_identifier=0x7f09011f;

        public static int device_identifier_title=0x7f090120;

        public static int device_info=0x7f090121;

        public static int devider=0x7f090122;

        public static int dialog_title=0x7f090125;

        public static int divider=0x7f09012d;

        public static int divider_sso=0x7f09012e;

        public static int done_button=0x7f09012f;

        public static int dont_ask_again=0x7f090130;

        public static int dot1=0x7f090131;

        public static int dot2=0x7f090132;

        public static int dot3=0x7f090133;

        public static int dot4=0x7f090134;

        public static int dot5=0x7f090135;

        public static int duration=0x7f090143;

        public static int duration_hours=0x7f090144;

        public static int duration_hours_layout=0x7f090145;

        public static int duration_hours_layout_in=0x7f090146;

        public static int duration_hours_minutes_in=0x7f090147;

        public static int duration_icon=0x7f090148;

        public static int duration_info=0x7f090149;

        public static int duration_layout=0x7f09014a;

        public static int duration_minutes=0x7f09014b;

        public static int duration_minutes_layout=0x7f09014c;

        public static int duration_title=0x7f09014d;

        public static int edit_mode_toolbar=0x7f090155;

        public static int email=0x7f090159;

        public static int emailAddress=0x7f09015a;

        public static int email_icon=0x7f09015b;

        public static int emptyGroup=0x7f09015d;

        public static int emptyTitleTv=0x7f09015e;

        public static int enable_bluetooth_info=0x7f09015f;

        public static int enable_bluetooth_status=0x7f090160;

        public static int enable_switch=0x7f090161;

        public static int end_button=0x7f090164;

        public static int enter_new_duration=0x7f090168;

        public static int enter_new_duration_frame=0x7f090169;

        public static int enter_new_duration_switch=0x7f09016a;

        public static int errorTextView=0x7f09016b;

        public static int extend_button=0x7f09016f;

        public static int extend_journey_button=0x7f090170;

        public static int feature_description=0x7f090172;

        public static int feature_icon=0x7f090173;

        public static int feature_title=0x7f090174;

        public static int features_info=0x7f090175;

        public static int fingerprintGroup=0x7f09017a;

        public static int first_name=0x7f09017f;

        public static int forced_tracking=0x7f09018c;

        public static int forgot_password=0x7f09018e;

        public static int full_name_et=0x7f090191;

        public static int general_title=0x7f090193;

        public static int general_title2=0x7f090194;

        public static int general_title6=0x7f090195;

        public static int gmsg_notification=0x7f090198;

        public static int gps_frame=0x7f09019a;

        public static int gps_position_tv=0x7f09019b;

        public static int gps_status_img=0x7f09019c;

        public static int gps_status_info=0x7f09019d;

        public static int gps_w3w_tv=0x7f09019e;

        public static int gsmg_button=0x7f0901a4;

        public static int gsmg_message=0x7f0901a5;

        public static int gsmg_title=0x7f0901a6;

        public static int hotkey=0x7f0901b1;

        public static int hotkey_group=0x7f0901b2;

        public static int hotkey_presses_description=0x7f0901b3;

        public static int hotkey_presses_progress=0x7f0901b4;

        public static int hotkey_presses_text=0x7f0901b5;

        public static int hours=0x7f0901b6;

        public static int hours_counter_view=0x7f0901b7;

        public static int hours_minutes_separator=0x7f0901b8;

        public static int iconFAB=0x7f0901bb;

        public static int id_info=0x7f0901be;

        public static int image=0x7f0901c3;

        public static int imageView=0x7f0901c4;

        public static int imageView2=0x7f0901c5;

        public static int imageView3=0x7f0901c6;

        public static int imageView4=0x7f0901c7;

        public static int increment_button=0x7f0901cc;

        public static int indicator_background=0x7f0901ce;

        public static int indicator_center=0x7f0901cf;

        public static int indicator_progress=0x7f0901d0;

        public static int industry=0x7f0901d1;

        public static int industry_arrow_down=0x7f0901d2;

        public static int industry_spinner=0x7f0901d3;

        public static int info=0x7f0901d4;

        public static int infoTv=0x7f0901d5;

        public static int infoUserId1=0x7f0901d6;

        public static int infoUserId2=0x7f0901d7;

        public static int infoUserId3=0x7f0901d8;

        public static int infoUserId4=0x7f0901d9;

        public static int infoUserId5=0x7f0901da;

        public static int infoUserId6=0x7f0901db;

        public static int info_details=0x7f0901dc;

        public static int info_img_t1=0x7f0901dd;

        public static int info_img_t2=0x7f0901de;

        public static int info_img_t3=0x7f0901df;

        public static int info_img_t4=0x7f0901e0;

        public static int info_one=0x7f0901e1;

        public static int info_t1=0x7f0901e2;

        public static int info_t2=0x7f0901e3;

        public static int info_t3=0x7f0901e4;

        public static int info_t4=0x7f0901e5;

        public static int info_two=0x7f0901e6;

        public static int interval=0x7f0901ee;

        public static int interval_description=0x7f0901ef;

        public static int interval_frame=0x7f0901f0;

        public static int interval_info=0x7f0901f1;

        public static int journey_notes_body=0x7f0901f9;

        public static int labels_barrier=0x7f0901fd;

        public static int last_name=0x7f0901fe;

        public static int last_updated=0x7f0901ff;

        public static int layoutDialog=0x7f090201;

        public static int layoutDialogContainer=0x7f090202;

        public static int left_guideline=0x7f090205;

        public static int license_or_serial_et=0x7f090207;

        public static int linearLayout=0x7f09020c;

        public static int link_button=0x7f09020d;

        public static int link_list_sp=0x7f09020e;

        public static int list=0x7f09020f;

        public static int list_background=0x7f090211;

        public static int list_close=0x7f090212;

        public static int list_device=0x7f090213;

        public static int list_device_background=0x7f090214;

        public static int list_device_visor=0x7f090215;

        public static int list_mode=0x7f090217;

        public static int list_mode_background=0x7f090218;

        public static int list_mode_visor=0x7f090219;

        public static int list_visor=0x7f09021a;

        public static int loading=0x7f09021c;

        public static int loadingV=0x7f09021d;

        public static int location_name=0x7f09021e;

        public static int log_in_2factor_subtitle=0x7f09021f;

        public static int log_in_issue_tv=0x7f090220;

        public static int log_in_pager=0x7f090221;

        public static int log_in_subtitle=0x7f090222;

        public static int log_in_tabs=0x7f090223;

        public static int log_in_title=0x7f090224;

        public static int login_icon=0x7f090225;

        public static int logout=0x7f090226;

        public static int loudspeaker=0x7f090227;

        public static int low_power_button=0x7f090228;

        public static int low_power_message=0x7f090229;

        public static int low_power_notification=0x7f09022a;

        public static int main_top_cl=0x7f09022c;

        public static int mandown=0x7f09022d;

        public static int mandown_bg=0x7f09022e;

        public static int mandown_info=0x7f09022f;

        public static int map=0x7f090230;

        public static int message=0x7f09024b;

        public static int message_date_tv=0x7f09024c;

        public static int message_description_tv=0x7f09024d;

        public static int message_frame=0x7f09024e;

        public static int message_list_rv=0x7f09024f;

        public static int message_more_layout=0x7f090250;

        public static int message_title_tv=0x7f090251;

        public static int messages_badge=0x7f090252;

        public static int messages_button=0x7f090253;

        public static int messages_button_container=0x7f090254;

        public static int messengerRadioButton=0x7f090255;

        public static int minutes=0x7f090258;

        public static int minutes_counter_view=0x7f090259;

        public static int modes=0x7f09025a;

        public static int more_left=0x7f090261;

        public static int more_right=0x7f090262;

        public static int negative=0x7f090284;

        public static int next_button=0x7f090288;

        public static int next_icon=0x7f090289;

        public static int notes_connection_line=0x7f090292;

        public static int notes_content=0x7f090293;

        public static int notes_header=0x7f090294;

        public static int notes_icon=0x7f090295;

        public static int notificationId=0x7f090296;

        public static int notification_frame=0x7f090298;

        public static int notifications=0x7f09029b;

        public static int okButton=0x7f09029e;

        public static int options_button=0x7f0902af;

        public static int options_items_frame=0x7f0902b0;

        public static int or_divider=0x7f0902b1;

        public static int origin_description=0x7f0902b2;

        public static int origin_header=0x7f0902b3;

        public static int overrun_activity_notification=0x7f0902b6;

        public static int password=0x7f0902c0;

        public static int password_icon=0x7f0902c1;

        public static int password_info=0x7f0902c2;

        public static int pencilIc=0x7f0902c7;

        public static int peoplesafe=0x7f0902cb;

        public static int phone_hint=0x7f0902cd;

        public static int phone_icon=0x7f0902ce;

        public static int phone_nuber=0x7f0902cf;

        public static int phone_number=0x7f0902d0;

        public static int phone_number_title=0x7f0902d1;

        public static int pin=0x7f0902d2;

        public static int pinEditText=0x7f0902d3;

        public static int pin_1_et=0x7f0902d4;

        public static int pin_2_et=0x7f0902d5;

        public static int pin_2_title=0x7f0902d6;

        public static int pin_title=0x7f0902d7;

        public static int position_count_tv=0x7f0902f9;

        public static int position_time_tv=0x7f0902fa;

        public static int positive=0x7f0902fb;

        public static int primary=0x7f0902ff;

        public static int privacy_statement=0x7f090300;

        public static int progressBar=0x7f090301;

        public static int progress_indicator=0x7f090305;

        public static int progress_percent=0x7f090306;

        public static int protection_restored_button=0x7f090307;

        public static int protection_restored_message=0x7f090308;

        public static int protection_restored_notification=0x7f090309;

        public static int ptt_interval_sp=0x7f09030a;

        public static int ptt_mode_sp=0x7f09030b;

        public static int ptt_tile_tv=0x7f09030c;

        public static int push_activity_description_tv=0x7f09030d;

        public static int push_activity_duration=0x7f09030e;

        public static int push_activity_more_button=0x7f09030f;

        public static int push_activity_more_layout=0x7f090310;

        public static int push_activity_start_time=0x7f090311;

        public static int push_activity_status_tv=0x7f090312;

        public static int push_activity_title_tv=0x7f090313;

        public static int push_activity_welfare_check=0x7f090314;

        public static int qr_code_iv=0x7f090315;

        public static int qr_code_title_tv=0x7f090316;

        public static int radioGroup=0x7f090319;

        public static int rating=0x7f09031a;

        public static int reauthenticate_button=0x7f09031c;

        public static int recipeintTitle=0x7f09031d;

        public static int refresh_pin=0x7f09031f;

        public static int refresh_token_set=0x7f090320;

        public static int request_another=0x7f090323;

        public static int resend_code=0x7f090324;

        public static int result_layout=0x7f090325;

        public static int result_text_view=0x7f090326;

        public static int result_view=0x7f090327;

        public static int right_guideline=0x7f09032b;

        public static int save_password=0x7f090335;

        public static int scanner_view=0x7f090338;

        public static int schedule_activity_title_tv=0x7f090339;

        public static int scrollView2=0x7f09033f;

        public static int scrollable=0x7f090340;

        public static int secondary=0x7f09034c;

        public static int section_title=0x7f09034d;

        public static int sector=0x7f09034e;

        public static int sector_arrow_down=0x7f09034f;

        public static int sector_spinner=0x7f090350;

        public static int select_an_account_to_continue=0x7f090351;

        public static int selection_buttons=0x7f090355;

        public static int selector=0x7f090357;

        public static int send_button=0x7f090358;

        public static int sensitivity=0x7f090359;

        public static int sensitivity_info=0x7f09035a;

        public static int separator=0x7f09035b;

        public static int shake_group=0x7f09035c;

        public static int shake_sensitivity_description=0x7f09035d;

        public static int shake_sensitivity_progress=0x7f09035e;

        public static int shake_sensitivity_text=0x7f09035f;

        public static int shake_time_description=0x7f090360;

        public static int shake_time_progress=0x7f090361;

        public static int shake_time_text=0x7f090362;

        public static int share_location_title=0x7f090363;

        public static int sign_in_with_microsoft=0x7f09036a;

        public static int single_sing_on=0x7f09036c;

        public static int smsRadioButton=0x7f090370;

        public static int sos_travelsafe_active_view=0x7f090375;

        public static int spinner_status=0x7f09037b;

        public static int spinner_t1=0x7f09037c;

        public static int spinner_t2=0x7f09037d;

        public static int spinner_t3=0x7f09037e;

        public static int spinner_t4=0x7f09037f;

        public static int ssoAccountRecyclerView=0x7f090389;

        public static int start_icon=0x7f09038f;

        public static int start_layout=0x7f090390;

        public static int start_mark=0x7f090391;

        public static int start_text=0x7f090392;

        public static int start_tick=0x7f090393;

        public static int stat_up=0x7f090394;

        public static int state_title=0x7f090395;

        public static int state_view=0x7f090396;

        public static int status_connection=0x7f09039a;

        public static int status_connection_expand=0x7f09039b;

        public static int status_gps=0x7f09039c;

        public static int status_gps_expand=0x7f09039d;

        public static int stop_journey_button=0x7f09039f;

        public static int submit_button=0x7f0903a4;

        public static int subtitle=0x7f0903a5;

        public static int support_rv=0x7f0903a7;

        public static int swipe_scroll=0x7f0903a8;

        public static int switch_status=0x7f0903a9;

        public static int tabs_bottom_divider=0x7f0903ab;

        public static int tabs_top_divider=0x7f0903ac;

        public static int text=0x7f0903bb;

        public static int text1=0x7f0903bc;

        public static int textView=0x7f0903c3;

        public static int tile_alarm_background=0x7f0903ce;

        public static int tile_alarm_image=0x7f0903cf;

        public static int tile_bottom_left=0x7f0903d0;

        public static int tile_bottom_right=0x7f0903d1;

        public static int tile_icon_bottom_left=0x7f0903d2;

        public static int tile_icon_bottom_left_circle=0x7f0903d3;

        public static int tile_icon_bottom_right=0x7f0903d4;

        public static int tile_icon_bottom_right_circle=0x7f0903d5;

        public static int tile_icon_top_left=0x7f0903d6;

        public static int tile_icon_top_left_circle=0x7f0903d7;

        public static int tile_icon_top_right=0x7f0903d8;

        public static int tile_icon_top_right_circle=0x7f0903d9;

        public static int tile_subtext_bottom_left=0x7f0903da;

        public static int tile_subtext_bottom_right=0x7f0903db;

        public static int tile_subtext_top_left=0x7f0903dc;

        public static int tile_subtext_top_right=0x7f0903dd;

        public static int tile_text_bottom_left=0x7f0903de;

        public static int tile_text_bottom_right=0x7f0903df;

        public static int tile_text_top_left=0x7f0903e0;

        public static int tile_text_top_right=0x7f0903e1;

        public static int tile_top_left=0x7f0903e2;

        public static int tile_top_right=0x7f0903e3;

        public static int time_remained=0x7f0903e5;

        public static int timer_text_view=0x7f0903e6;

        public static int title=0x7f0903e7;

        public static int title2=0x7f0903e8;

        public static int titleTextView=0x7f0903ea;

        public static int titleV=0x7f0903eb;

        public static int title_bar=0x7f0903ec;

        public static int token_info=0x7f0903f0;

        public static int tracking=0x7f0903f4;

        public static int tracking_description=0x7f0903f5;

        public static int travelSafeButton=0x7f0903fd;

        public static int travel_method=0x7f0903fe;

        public static int travel_method_arrow=0x7f0903ff;

        public static int travel_method_icon=0x7f090400;

        public static int travel_method_spinner=0x7f090401;

        public static int travelsafe_title_text_view=0x7f090402;

        public static int tvNeedHelp=0x7f090404;

        public static int tvNeedHelp1=0x7f090405;

        public static int tvNeedHelp2=0x7f090406;

        public static int tvNeedHelp3=0x7f090407;

        public static int tvNeedHelp4=0x7f090408;

        public static int tvNeedHelp5=0x7f090409;

        public static int tvNeedHelp6=0x7f09040a;

        public static int type=0x7f090414;

        public static int type_spinner=0x7f090415;

        public static int type_title=0x7f090416;

        public static int update_button=0x7f09041b;

        public static int update_destination_point=0x7f09041c;

        public static int update_start_point=0x7f09041d;

        public static int use_device_pin=0x7f09041f;

        public static int user_id=0x7f090420;

        public static int user_id_hint=0x7f090421;

        public static int user_id_title=0x7f090422;

        public static int user_token=0x7f090423;

        public static int user_token_hint=0x7f090424;

        public static int verification_call_button=0x7f090425;

        public static int verification_close_button=0x7f090426;

        public static int verification_code=0x7f090427;

        public static int verification_message=0x7f090428;

        public static int vibrations=0x7f09042b;

        public static int videoWebView=0x7f09042c;

        public static int view3=0x7f09042d;

        public static int view4=0x7f09042e;

        public static int view_dialog_button=0x7f09042f;

        public static int view_slot=0x7f090431;

        public static int web_view_frame=0x7f090439;

        public static int welcome_to=0x7f09043a;

        public static int welfare=0x7f09043b;

        public static int welfare_arrow=0x7f09043c;

        public static int welfare_bottom_connection_line=0x7f09043d;

        public static int welfare_check_interval=0x7f09043e;

        public static int welfare_check_message=0x7f09043f;

        public static int welfare_check_notification=0x7f090440;

        public static int welfare_check_status=0x7f090441;

        public static int welfare_check_status_bg=0x7f090442;

        public static int welfare_check_status_info=0x7f090443;

        public static int welfare_group=0x7f090444;

        public static int welfare_icon=0x7f090445;

        public static int welfare_spinner=0x7f090446;

        public static int welfare_title=0x7f090447;

        public static int welfare_top_connection_line=0x7f090448;
    }

    public static final class layout {
        private layout() {}

        public static int activity_push=0x7f0c001c;

        public static int activity_video=0x7f0c001d;

        public static int address_item=0x7f0c001e;

        public static int center_full_spinner_dropdown_item=0x7f0c0022;

        public static int center_spinner_dropdown_item=0x7f0c0023;

        public static int contact_item=0x7f0c0026;

        public static int dialog_confirmation=0x7f0c003a;

        public static int dialog_deny_accept=0x7f0c003b;

        public static int dialog_setting=0x7f0c003c;

        public static int header_address_item=0x7f0c003f;

        public static int item_broadcast_message=0x7f0c0043;

        public static int item_connection_lost=0x7f0c0044;

        public static int item_log_in_tab=0x7f0c0045;

        public static int item_low_power=0x7f0c0046;

        public static int item_options_spinner=0x7f0c0047;

        public static int item_options_switch=0x7f0c0048;

        public static int item_options_title=0x7f0c0049;

        public static int item_options_two_texts=0x7f0c004a;

        public static int item_options_with_image=0x7f0c004b;

        public static int item_protection_restored=0x7f0c004c;

        public static int item_push_activity=0x7f0c004d;

        public static int left_spinner_dropdown_item=0x7f0c004e;

        public static int lite_title_and_subtitle_block=0x7f0c004f;

        public static int spinner_item=0x7f0c00b2;

        public static int spinner_option_dropdown_item=0x7f0c00b3;

        public static int spinner_option_item=0x7f0c00b4;

        public static int spinner_yellow_dropdown_item=0x7f0c00b5;

        public static int spinner_yellow_item=0x7f0c00b6;

        public static int sso_account_item=0x7f0c00b7;

        public static int title_and_subtitle_block=0x7f0c00b9;

        public static int veiw_activity_decline=0x7f0c00ba;

        public static int veiw_activity_schedule=0x7f0c00bb;

        public static int veiw_broadcast_messages=0x7f0c00bc;

        public static int view_about=0x7f0c00bd;

        public static int view_activity_canceled=0x7f0c00be;

        public static int view_addresses=0x7f0c00bf;

        public static int view_advanced_options_list=0x7f0c00c0;

        public static int view_alarm=0x7f0c00c1;

        public static int view_alarm_button=0x7f0c00c2;

        public static int view_bluetooth=0x7f0c00c3;

        public static int view_broadcast_message_dialog=0x7f0c00c4;

        public static int view_change_user_password=0x7f0c00c5;

        public static int view_commute_safely=0x7f0c00c6;

        public static int view_connecting_service=0x7f0c00c7;

        public static int view_counter=0x7f0c00c8;

        public static int view_create_journey=0x7f0c00c9;

        public static int view_creation_activity=0x7f0c00ca;

        public static int view_destination_point=0x7f0c00cb;

        public static int view_duration_dialog=0x7f0c00cc;

        public static int view_enter_2factor_code=0x7f0c00cd;

        public static int view_enter_device=0x7f0c00ce;

        public static int view_enter_number=0x7f0c00cf;

        public static int view_enter_verification_code=0x7f0c00d0;

        public static int view_existing_customer=0x7f0c00d1;

        public static int view_extension_activity=0x7f0c00d2;

        public static int view_feature=0x7f0c00d3;

        public static int view_hotkey=0x7f0c00d4;

        public static int view_idle=0x7f0c00d5;

        public static int view_license=0x7f0c00d6;

        public static int view_lite_idle=0x7f0c00d7;

        public static int view_lite_options_list=0x7f0c00d8;

        public static int view_loading=0x7f0c00d9;

        public static int view_log_in_authentication=0x7f0c00da;

        public static int view_log_in_email=0x7f0c00db;

        public static int view_log_in_issue=0x7f0c00dc;

        public static int view_main=0x7f0c00dd;

        public static int view_mandown=0x7f0c00de;

        public static int view_multi_sso_picker=0x7f0c00df;

        public static int view_need_help_information=0x7f0c00e0;

        public static int view_new_customer=0x7f0c00e1;

        public static int view_options_list=0x7f0c00e2;

        public static int view_ppt_button=0x7f0c00e3;

        public static int view_prepare_push_activity_dialog=0x7f0c00e4;

        public static int view_push_activity_dialog=0x7f0c00e5;

        public static int view_qr_code=0x7f0c00e6;

        public static int view_shake_overlay=0x7f0c00e7;

        public static int view_share_location_screen=0x7f0c00e8;

        public static int view_sos_travelsafe_active_state=0x7f0c00e9;

        public static int view_splash=0x7f0c00ea;

        public static int view_start_point=0x7f0c00eb;

        public static int view_support=0x7f0c00ec;

        public static int view_tiles=0x7f0c00ed;

        public static int view_tracking=0x7f0c00ee;

        public static int view_travelsafe_confirmation=0x7f0c00ef;

        public static int view_user_pin=0x7f0c00f0;

        public static int view_verification_failed_dialog=0x7f0c00f1;

        public static int view_web_view=0x7f0c00f2;

        public static int view_welfare_check_confirmed=0x7f0c00f3;

        public static int view_wellbeing=0x7f0c00f4;

        public static int wellbeing_selector_item=0x7f0c00f5;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=0x7f0e0000;
    }

    public static final class plurals {
        private plurals() {}

        public static int bluetooth_button_enable_permission=0x7f0f0000;

        public static int bluetooth_button_refresh_permission=0x7f0f0001;

        public static int bluetooth_no_ally_button_permissions=0x7f0f0002;

        public static int numberOfMinutes=0x7f0f0017;

        public static int numberOfSeconds=0x7f0f0018;
    }

    public static final class raw {
        private raw() {}

        public static int msal_config=0x7f1001e8;
    }

    public static final class string {
        private string() {}

        public static int about_close=0x7f11001b;

        public static int acknowledge_button=0x7f11001c;

        public static int activity_alarm_call_button=0x7f11001d;

        public static int activity_alarm_created_error=0x7f11001e;

        public static int activity_button_cancel=0x7f11001f;

        public static int activity_button_extend=0x7f110020;

        public static int activity_button_set=0x7f110021;

        public static int activity_button_update=0x7f110022;

        public static int activity_button_update_activity=0x7f110023;

        public static int activity_cancelled=0x7f110024;

        public static int activity_cannot_be_created=0x7f110025;

        public static int activity_connection_error=0x7f110026;

        public static int activity_decline_description=0x7f110027;

        public static int activity_decline_note=0x7f110028;

        public static int activity_decline_note_error=0x7f110029;

        public static int activity_decline_note_hint=0x7f11002a;

        public static int activity_decline_send_button=0x7f11002b;

        public static int activity_decline_title=0x7f11002c;

        public static int activity_duration_hint=0x7f11002d;

        public static int activity_duration_info_hours=0x7f11002e;

        public static int activity_duration_info_minutes=0x7f11002f;

        public static int activity_enter_new_duration=0x7f110030;

        public static int activity_error_description=0x7f110031;

        public static int activity_error_duration=0x7f110032;

        public static int activity_error_title=0x7f110033;

        public static int activity_extended=0x7f110034;

        public static int activity_hint_description=0x7f110035;

        public static int activity_hint_dropdown_duration=0x7f110036;

        public static int activity_hint_duration=0x7f110037;

        public static int activity_info_description=0x7f110038;

        public static int activity_info_duration=0x7f110039;

        public static int activity_info_welfare=0x7f11003a;

        public static int activity_pin_failed_to_get_pin=0x7f11003b;

        public static int activity_pin_failed_to_get_status=0x7f11003c;

        public static int activity_pin_hint=0x7f11003d;

        public static int activity_pin_info=0x7f11003e;

        public static int activity_pin_loading=0x7f11003f;

        public static int activity_pin_negative=0x7f110040;

        public static int activity_pin_no_connection=0x7f110041;

        public static int activity_pin_positive=0x7f110042;

        public static int activity_pin_requesting_pin=0x7f110043;

        public static int activity_pin_requesting_status=0x7f110044;

        public static int activity_pin_title=0x7f110045;

        public static int activity_pin_wrong_pin=0x7f110046;

        public static int activity_pin_wrong_pin_repeat=0x7f110047;

        public static int activity_set=0x7f110048;

        public static int activity_this_activity_timer_will_end_at=0x7f110049;

        public static int activity_updated=0x7f11004a;

        public static int activity_welfare_hour_interval_value=0x7f11004b;

        public static int activity_welfare_hours_interval_value=0x7f11004c;

        public static int activity_welfare_minutes_interval_value=0x7f11004d;

        public static int addresses_hint=0x7f11004e;

        public static int addresses_none=0x7f11004f;

        public static int addresses_title=0x7f110050;

        public static int advanced_option_autostart_subtitle=0x7f110051;

        public static int advanced_option_autostart_title=0x7f110052;

        public static int advanced_option_fall_detection_subtitle=0x7f110053;

        public static int advanced_option_fall_detection_title=0x7f110054;

        public static int advanced_option_gps_subtitle=0x7f110055;

        public static int advanced_option_gps_title=0x7f110056;

        public static int advanced_option_hotkey_subtitle=0x7f110057;

        public static int advanced_option_hotkey_title=0x7f110058;

        public static int advanced_option_loudspeaker_subtitle=0x7f110059;

        public static int advanced_option_loudspeaker_title=0x7f11005a;

        public static int advanced_option_map_visibility_subtitle=0x7f11005b;

        public static int advanced_option_map_visibility_title=0x7f11005c;

        public static int advanced_option_notifications_subtitle=0x7f11005d;

        public static int advanced_option_notifications_title=0x7f11005e;

        public static int advanced_option_vibration_on_alerts_subtitle=0x7f11005f;

        public static int advanced_option_vibration_on_alerts_title=0x7f110060;

        public static int advanced_options_title=0x7f110061;

        public static int alarm_call_connected=0x7f110062;

        public static int alarm_call_finished=0x7f110063;

        public static int alarm_call_number=0x7f110064;

        public static int alarm_cancel=0x7f110065;

        public static int alarm_failed=0x7f110066;

        public static int alarm_gps=0x7f110067;

        public static int alarm_hold_for_time=0x7f110068;

        public static int alarm_initializing=0x7f110069;

        public static int alarm_message=0x7f11006a;

        public static int alarm_now=0x7f11006b;

        public static int alarm_position_received=0x7f11006c;

        public static int alarm_position_receiving=0x7f11006d;

        public static int alarm_sending=0x7f11006e;

        public static int alarm_sent=0x7f11006f;

        public static int alarm_server_address=0x7f110070;

        public static int alarm_server_port=0x7f110071;

        public static int alarm_server_script=0x7f110072;

        public static int alarm_sms_number=0x7f110073;

        public static int alarm_status=0x7f110074;

        public static int alarm_voice_call=0x7f110075;

        public static int alarm_waiting=0x7f110076;

        public static int allow_bypass_dnd_dialog_title=0x7f110077;

        public static int allow_bypass_dnd_message=0x7f110078;

        public static int allow_overlay_dialog_title=0x7f110079;

        public static int allow_overlay_message=0x7f11007a;

        public static int app_name=0x7f11007d;

        public static int attention=0x7f11007f;

        public static int authenticate_instructions=0x7f110080;

        public static int authentication_error_message=0x7f110081;

        public static int authentication_logout_button=0x7f110082;

        public static int authentication_logout_message=0x7f110083;

        public static int authentication_logout_title=0x7f110084;

        public static int automatic_start_up_title=0x7f110085;

        public static int autostart_description=0x7f110086;

        public static int back_button_label=0x7f110087;

        public static int back_button_text=0x7f110088;

        public static int background_location_dialog_title=0x7f110089;

        public static int background_location_message=0x7f11008a;

        public static int battery_level=0x7f11008b;

        public static int bluetoooth_button_mode=0x7f11008c;

        public static int bluetooth_battery_status=0x7f11008d;

        public static int bluetooth_button_bluetooth_permission=0x7f11008e;

        public static int bluetooth_button_disconnect=0x7f11008f;

        public static int bluetooth_button_location=0x7f110090;

        public static int bluetooth_button_not_supported=0x7f110091;

        public static int bluetooth_button_precise_location=0x7f110092;

        public static int bluetooth_cannot_start_ally_button=0x7f110093;

        public static int bluetooth_connected_device=0x7f110094;

        public static int bluetooth_description_led_status=0x7f110095;

        public static int bluetooth_description_sound_status=0x7f110096;

        public static int bluetooth_details_no_device=0x7f110097;

        public static int bluetooth_device_bluetooth_disabled=0x7f110098;

        public static int bluetooth_device_bluetooth_turn_off=0x7f110099;

        public static int bluetooth_device_bluetooth_turn_off_title=0x7f11009a;

        public static int bluetooth_device_check_button_ok=0x7f11009b;

        public static int bluetooth_device_list_none=0x7f11009c;

        public static int bluetooth_device_list_refresh=0x7f11009d;

        public static int bluetooth_device_none=0x7f11009e;

        public static int bluetooth_device_turn_on_bluetooth=0x7f11009f;

        public static int bluetooth_mode_all_disabled=0x7f1100a0;

        public static int bluetooth_mode_led_disabled=0x7f1100a1;

        public static int bluetooth_mode_normal=0x7f1100a2;

        public static int bluetooth_mode_sound_disabled=0x7f1100a3;

        public static int bluetooth_notification_connected=0x7f1100a4;

        public static int bluetooth_notification_disconnected=0x7f1100a5;

        public static int bluetooth_notification_error=0x7f1100a6;

        public static int bluetooth_scanned_devices_title=0x7f1100a7;

        public static int bluetooth_select_one=0x7f1100a8;

        public static int bluetooth_title=0x7f1100a9;

        public static int brand_name_checking_license=0x7f1100b0;

        public static int brand_name_no_space=0x7f1100b1;

        public static int brand_name_no_space_pro=0x7f1100b2;

        public static int brand_name_protecting_you=0x7f1100b3;

        public static int broadcast_message_dialog_view_button_title=0x7f1100b4;

        public static int broadcast_message_more_one_week_format=0x7f1100b5;

        public static int broadcast_message_on_this_week_format=0x7f1100b6;

        public static int broadcast_message_today_format=0x7f1100b7;

        public static int broadcast_message_yesterday_format=0x7f1100b8;

        public static int broadcast_messages_inbox=0x7f1100b9;

        public static int broadcast_messages_title=0x7f1100ba;

        public static int cancel=0x7f1100c8;

        public static int cannot_configure_exit=0x7f1100c9;

        public static int cannot_parse_expiry_time_error=0x7f1100ca;

        public static int cant_initialize_motion_sensors=0x7f1100cb;

        public static int cant_make_call_no_telephony=0x7f1100cc;

        public static int cant_make_call_phone_permission=0x7f1100cd;

        public static int cant_make_voip_audio_permission=0x7f1100ce;

        public static int cant_start_shake_function=0x7f1100cf;

        public static int check_button_cancel=0x7f1100d3;

        public static int check_button_no=0x7f1100d4;

        public static int check_button_ok=0x7f1100d5;

        public static int check_button_yes=0x7f1100d6;

        public static int check_close=0x7f1100d7;

        public static int check_in_cancel=0x7f1100d8;

        public static int check_in_fail_message=0x7f1100d9;

        public static int check_in_fail_title=0x7f1100da;

        public static int check_in_progress_message=0x7f1100db;

        public static int check_in_progress_title=0x7f1100dc;

        public static int check_in_success_message=0x7f1100dd;

        public static int check_in_success_title=0x7f1100de;

        public static int check_in_timer_check_in_failure_message=0x7f1100df;

        public static int check_in_timer_check_in_successful_message=0x7f1100e0;

        public static int check_in_timer_check_out_failure_message=0x7f1100e1;

        public static int check_in_timer_check_out_successful_message=0x7f1100e2;

        public static int check_in_timer_extend_failure_message=0x7f1100e3;

        public static int check_in_timer_extend_successful_message=0x7f1100e4;

        public static int check_in_timer_maximum_hours_message=0x7f1100e5;

        public static int check_in_timer_one_hour_minimum_message=0x7f1100e6;

        public static int check_in_timer_set_duration_first_message=0x7f1100e7;

        public static int check_message_cancel=0x7f1100e8;

        public static int check_message_set=0x7f1100e9;

        public static int check_message_update=0x7f1100ea;

        public static int check_out_cancel=0x7f1100eb;

        public static int check_out_fail_message=0x7f1100ec;

        public static int check_out_fail_title=0x7f1100ed;

        public static int check_out_progress_message=0x7f1100ee;

        public static int check_out_progress_title=0x7f1100ef;

        public static int check_out_success_message=0x7f1100f0;

        public static int check_out_success_title=0x7f1100f1;

        public static int chose_app=0x7f1100f2;

        public static int close_license_error=0x7f1100f5;

        public static int com_google_firebase_crashlytics_mapping_file_id=0x7f1100f7;

        public static int confirm_number=0x7f11010b;

        public static int confirmation_dialog_title=0x7f11010c;

        public static int confirmation_logout=0x7f11010d;

        public static int confirmation_logout_positive=0x7f11010e;

        public static int confirmation_negative=0x7f11010f;

        public static int confirmation_positive=0x7f110110;

        public static int confirmation_prompt_enter_pin=0x7f110111;

        public static int confirmation_prompt_subtitle=0x7f110112;

        public static int confirmation_prompt_subtitle_biometric=0x7f110113;

        public static int confirmation_prompt_title=0x7f110114;

        public static int confrimt_wellbeing=0x7f110115;

        public static int connection_status_caption=0x7f110116;

        public static int contact_permisson_denied=0x7f110117;

        public static int contact_support=0x7f110118;

        public static int contact_us=0x7f110119;

        public static int continuation_dialog_cancel=0x7f11011a;

        public static int continuation_dialog_continue=0x7f11011b;

        public static int country_not_found_error=0x7f11030a;

        public static int create_journey_title=0x7f1103fe;

        public static int creation_activity_info_welfare_confirmation=0x7f1103ff;

        public static int creation_activity_info_welfare_confirmation_swipe=0x7f110400;

        public static int creation_activity_info_welfare_key_confirmation=0x7f110401;

        public static int creation_activity_title=0x7f110402;

        public static int customer_support_email=0x7f110403;

        public static int customer_support_phone=0x7f110404;

        public static int default_web_client_id=0x7f110408;

        public static int delayed_alarm=0x7f110409;

        public static int delayed_alarm_cancelled=0x7f11040a;

        public static int delayed_alarm_cancelling=0x7f11040b;

        public static int delayed_alarm_disable=0x7f11040c;

        public static int delayed_alarm_enable=0x7f11040d;

        public static int delayed_alarm_error_message=0x7f11040e;

        public static int delayed_alarm_menu_item_disabled=0x7f11040f;

        public static int delayed_alarm_menu_item_format=0x7f110410;

        public static int delayed_alarm_sending=0x7f110411;

        public static int delayed_alarm_sent=0x7f110412;

        public static int delayed_alarm_title=0x7f110413;

        public static int destination_point_choose_location=0x7f110414;

        public static int destination_point_marker_title=0x7f110415;

        public static int destination_point_page_title=0x7f110416;

        public static int destination_point_selected_location=0x7f110417;

        public static int destination_point_update=0x7f110418;

        public static int dialog_accept=0x7f110419;

        public static int dialog_allow=0x7f11041a;

        public static int dialog_confirmation_hint=0x7f11041b;

        public static int dialog_deny=0x7f11041c;

        public static int dialog_error=0x7f11041d;

        public static int dialog_go_to_settings=0x7f11041e;

        public static int disable=0x7f11041f;

        public static int disabled=0x7f110420;

        public static int discrete_button_dialog_title=0x7f110421;

        public static int dismiss=0x7f110422;

        public static int done_button=0x7f110423;

        public static int dont_ask_again=0x7f110424;

        public static int edit_journey_title=0x7f110426;

        public static int email_error_incorrect=0x7f110427;

        public static int email_error_not_entered=0x7f110428;

        public static int enable=0x7f110429;

        public static int enable_bluetooth=0x7f11042a;

        public static int enable_notification_channels=0x7f11042b;

        public static int enable_notifications=0x7f11042c;

        public static int enabled=0x7f11042d;

        public static int enter_code_disclaimer=0x7f11042e;

        public static int enter_number=0x7f11042f;

        public static int enter_number_app_query_title=0x7f110430;

        public static int enter_number_button_existing_customer=0x7f110431;

        public static int enter_number_button_new_customer=0x7f110432;

        public static int enter_number_disclaimer=0x7f110433;

        public static int enter_number_error_title=0x7f110434;

        public static int enter_number_info_customer_enquiry_title=0x7f110435;

        public static int enter_number_info_trouble_logging_in=0x7f110436;

        public static int enter_number_log_in_issue_title=0x7f110437;

        public static int enter_password=0x7f110438;

        public static int enter_password_info=0x7f110439;

        public static int enter_pin_error=0x7f11043a;

        public static int enter_verification_code=0x7f11043b;

        public static int enter_verification_code_disclaimer=0x7f11043c;

        public static int enter_your_comment_hint=0x7f11043d;

        public static int existing_customer_button_call=0x7f110441;

        public static int existing_customer_info_already_have_account=0x7f110442;

        public static int existing_customer_info_call=0x7f110443;

        public static int existing_customer_title=0x7f110444;

        public static int exit=0x7f110445;

        public static int extension_activity_title_format=0x7f110447;

        public static int extension_activity_title_overrun=0x7f110448;

        public static int external_privacy_policy_url=0x7f110449;

        public static int failed_to_get_pin=0x7f11044c;

        public static int fall_detection_banner_info=0x7f11044d;

        public static int fall_detection_confirm_button=0x7f11044e;

        public static int fall_detection_description=0x7f11044f;

        public static int fall_detection_disabled_text=0x7f110450;

        public static int fall_detection_enabled_text=0x7f110451;

        public static int fall_detection_info=0x7f110452;

        public static int fall_detection_minutes_of_non_movement=0x7f110453;

        public static int fall_detection_minutes_of_non_movement_number=0x7f110454;

        public static int fall_detection_non_movement_alert=0x7f110455;

        public static int fall_detection_nonmovement_alert_description=0x7f110456;

        public static int fall_detection_sensitivity=0x7f110457;

        public static int fall_detection_sensitivity_level=0x7f110458;

        public static int fall_detection_sensitivity_level_number=0x7f110459;

        public static int fall_detection_title=0x7f11045a;

        public static int fall_detection_work_at_height=0x7f11045b;

        public static int fall_detection_work_at_height_alert_description=0x7f11045c;

        public static int fall_detection_work_at_height_alert_title=0x7f11045d;

        public static int fingerprint_not_recognized=0x7f110465;

        public static int fingerprint_recognized=0x7f110466;

        public static int first_settings_update_number=0x7f110467;

        public static int fused_location_error=0x7f110468;

        public static int gcm_defaultSenderId=0x7f110469;

        public static int google_api_key=0x7f11046e;

        public static int google_api_token=0x7f11046f;

        public static int google_app_id=0x7f110470;

        public static int google_crash_reporting_api_key=0x7f110471;

        public static int google_storage_bucket=0x7f110472;

        public static int google_web_api_token=0x7f110473;

        public static int got_position=0x7f110474;

        public static int gps_by_request=0x7f110475;

        public static int gps_status_caption=0x7f110476;

        public static int gsmg_close=0x7f110477;

        public static int help_center_url=0x7f110479;

        public static int high=0x7f11047b;

        public static int hotkey_cannot_start_shake=0x7f11047c;

        public static int hotkey_enabled=0x7f11047d;

        public static int hotkey_presses_description=0x7f11047e;

        public static int hotkey_presses_times=0x7f11047f;

        public static int hotkey_save_confirmation=0x7f110480;

        public static int hotkey_shake_sensitivity=0x7f110481;

        public static int hotkey_shake_sensitivity_description=0x7f110482;

        public static int hotkey_shake_time_description=0x7f110483;

        public static int hotkey_tile_title=0x7f110484;

        public static int hotkey_title=0x7f110485;

        public static int hotkey_type_title=0x7f110486;

        public static int hours_minutes_separator=0x7f110487;

        public static int how_are_you_feeling_today=0x7f110488;

        public static int idle_screen_cummute_safety_desc1=0x7f11048f;

        public static int idle_screen_cummute_safety_desc2=0x7f110490;

        public static int idle_screen_cummute_safety_desc3=0x7f110491;

        public static int idle_screen_cummute_safety_subtitle=0x7f110492;

        public static int idle_screen_cummute_safety_title=0x7f110493;

        public static int idle_screen_end_travelsafe_button=0x7f110494;

        public static int idle_screen_share_location_title=0x7f110495;

        public static int idle_screen_travelsafe_title=0x7f110496;

        public static int idle_screen_update_travelsafe_button=0x7f110497;

        public static int imposible_to_get_location=0x7f110498;

        public static int info_message_bluetooth=0x7f11049b;

        public static int info_message_coarse_location=0x7f11049c;

        public static int info_message_location=0x7f11049d;

        public static int info_message_location_all_time=0x7f11049e;

        public static int info_message_location_disabled=0x7f11049f;

        public static int info_message_no_permission=0x7f1104a0;

        public static int info_message_no_permissions=0x7f1104a1;

        public static int info_message_record_audio=0x7f1104a2;

        public static int info_message_telephone=0x7f1104a3;

        public static int info_new_token_set_requested=0x7f1104a4;

        public static int info_switch_filter=0x7f1104a5;

        public static int invalid_size_pin_error=0x7f1104a6;

        public static int ipan_activity_message=0x7f1104a7;

        public static int ipan_check_in_timer_activity_message=0x7f1104a8;

        public static int ipan_travelsafe_message=0x7f1104a9;

        public static int irish_customer_support_phone=0x7f1104aa;

        public static int irish_customer_support_phone2=0x7f1104ab;

        public static int journey_current_location=0x7f1104b1;

        public static int journey_duration_title=0x7f1104b2;

        public static int journey_notes_hint=0x7f1104b3;

        public static int journey_search_destination=0x7f1104b4;

        public static int journey_search_start_location=0x7f1104b5;

        public static int journey_welfare_check_title=0x7f1104b6;

        public static int journey_welfare_none=0x7f1104b7;

        public static int key_presses=0x7f1104b8;

        public static int key_presses_description=0x7f1104b9;

        public static int license_button_accept=0x7f1104ba;

        public static int license_button_decline=0x7f1104bb;

        public static int license_error_message=0x7f1104bc;

        public static int license_error_title=0x7f1104bd;

        public static int loading=0x7f1104be;

        public static int location_permission_denied_or_gps=0x7f1104bf;

        public static int log_activity=0x7f1104c0;

        public static int log_in_2fa_code=0x7f1104c1;

        public static int log_in_2fa_resend_code=0x7f1104c2;

        public static int log_in_2fa_subtitle=0x7f1104c3;

        public static int log_in_device_title=0x7f1104c4;

        public static int log_in_email=0x7f1104c5;

        public static int log_in_email_subtitle=0x7f1104c6;

        public static int log_in_forgot_password=0x7f1104c7;

        public static int log_in_help_header1=0x7f1104c8;

        public static int log_in_help_header2=0x7f1104c9;

        public static int log_in_help_header3=0x7f1104ca;

        public static int log_in_help_text1=0x7f1104cb;

        public static int log_in_help_text2=0x7f1104cc;

        public static int log_in_help_text3=0x7f1104cd;

        public static int log_in_help_text4=0x7f1104ce;

        public static int log_in_help_text5=0x7f1104cf;

        public static int log_in_help_text6=0x7f1104d0;

        public static int log_in_help_title=0x7f1104d1;

        public static int log_in_issue_button_submit=0x7f1104d2;

        public static int log_in_issue_company_name_hint=0x7f1104d3;

        public static int log_in_issue_details_title=0x7f1104d4;

        public static int log_in_issue_email_hint=0x7f1104d5;

        public static int log_in_issue_error_message=0x7f1104d6;

        public static int log_in_issue_error_message_company_name=0x7f1104d7;

        public static int log_in_issue_error_message_email=0x7f1104d8;

        public static int log_in_issue_error_message_email_empty=0x7f1104d9;

        public static int log_in_issue_error_message_full_name=0x7f1104da;

        public static int log_in_issue_error_message_message=0x7f1104db;

        public static int log_in_issue_error_message_phone=0x7f1104dc;

        public static int log_in_issue_error_message_phone_empty=0x7f1104dd;

        public static int log_in_issue_error_title=0x7f1104de;

        public static int log_in_issue_full_name_hint=0x7f1104df;

        public static int log_in_issue_info_call=0x7f1104e0;

        public static int log_in_issue_message_button=0x7f1104e1;

        public static int log_in_issue_message_hint=0x7f1104e2;

        public static int log_in_issue_message_info=0x7f1104e3;

        public static int log_in_issue_message_text=0x7f1104e4;

        public static int log_in_issue_message_title=0x7f1104e5;

        public static int log_in_issue_phone_hint=0x7f1104e6;

        public static int log_in_issue_success_message=0x7f1104e7;

        public static int log_in_issue_success_title=0x7f1104e8;

        public static int log_in_issue_title=0x7f1104e9;

        public static int log_in_issue_user_id_hint=0x7f1104ea;

        public static int log_in_next=0x7f1104eb;

        public static int log_in_password=0x7f1104ec;

        public static int log_in_subtitle=0x7f1104ed;

        public static int log_in_title=0x7f1104ee;

        public static int logged_out_message=0x7f1104ef;

        public static int login_error_invalid_credentials=0x7f1104f0;

        public static int login_error_invalid_phone_number=0x7f1104f1;

        public static int login_error_no_subscription=0x7f1104f2;

        public static int login_error_not_recognized_account=0x7f1104f3;

        public static int loudspeaker_delay=0x7f1104f4;

        public static int loudspeaker_description=0x7f1104f5;

        public static int loudspeaker_title=0x7f1104f6;

        public static int low=0x7f1104f7;

        public static int low_power_message=0x7f1104f8;

        public static int manual_position=0x7f110541;

        public static int manual_position_cancel=0x7f110542;

        public static int manual_position_close=0x7f110543;

        public static int manual_position_fail_message=0x7f110544;

        public static int manual_position_fail_title=0x7f110545;

        public static int manual_position_location_permission=0x7f110546;

        public static int manual_position_progress_message=0x7f110547;

        public static int manual_position_progress_title=0x7f110548;

        public static int manual_position_success_message=0x7f110549;

        public static int manual_position_success_title=0x7f11054a;

        public static int manual_position_turn_on_location=0x7f11054b;

        public static int map_view_description=0x7f11054c;

        public static int map_view_title=0x7f11054d;

        public static int mapbox_access_token=0x7f11054e;

        public static int maximum_activity_duration=0x7f11057c;

        public static int menu_about=0x7f11057d;

        public static int menu_autostart=0x7f11057e;

        public static int menu_cancel_settings=0x7f11057f;

        public static int menu_gps=0x7f110580;

        public static int menu_hotkey_presses=0x7f110581;

        public static int menu_more=0x7f110582;

        public static int menu_save_settings=0x7f110583;

        public static int menu_server_settings=0x7f110584;

        public static int menu_settings=0x7f110585;

        public static int menu_support=0x7f110586;

        public static int menu_tracking=0x7f110587;

        public static int message_disconnect_device=0x7f110588;

        public static int message_sent_to_recipint_succes=0x7f110589;

        public static int need_connection_during_prospect_request=0x7f1105c9;

        public static int need_connection_during_registration_process=0x7f1105ca;

        public static int need_connection_during_verification_process=0x7f1105cb;

        public static int need_firebase_token=0x7f1105cc;

        public static int need_help_requesting_code=0x7f1105cd;

        public static int new_customer_button_submit=0x7f1105ce;

        public static int new_customer_company_name_hint=0x7f1105cf;

        public static int new_customer_details_title=0x7f1105d0;

        public static int new_customer_email_hint=0x7f1105d1;

        public static int new_customer_error_message=0x7f1105d2;

        public static int new_customer_error_message_email=0x7f1105d3;

        public static int new_customer_error_message_email_empty=0x7f1105d4;

        public static int new_customer_error_message_first_name=0x7f1105d5;

        public static int new_customer_error_message_last_name=0x7f1105d6;

        public static int new_customer_error_message_message=0x7f1105d7;

        public static int new_customer_error_message_phone=0x7f1105d8;

        public static int new_customer_error_message_phone_empty=0x7f1105d9;

        public static int new_customer_error_title=0x7f1105da;

        public static int new_customer_first_name_hint=0x7f1105db;

        public static int new_customer_industry=0x7f1105dc;

        public static int new_customer_info_call=0x7f1105dd;

        public static int new_customer_info_user_id1=0x7f1105de;

        public static int new_customer_info_user_id2=0x7f1105df;

        public static int new_customer_info_user_id3=0x7f1105e0;

        public static int new_customer_info_user_id4=0x7f1105e1;

        public static int new_customer_info_user_id5=0x7f1105e2;

        public static int new_customer_info_user_id6=0x7f1105e3;

        public static int new_customer_last_name_hint=0x7f1105e4;

        public static int new_customer_message_button=0x7f1105e5;

        public static int new_customer_message_hint=0x7f1105e6;

        public static int new_customer_message_info=0x7f1105e7;

        public static int new_customer_message_text=0x7f1105e8;

        public static int new_customer_message_title=0x7f1105e9;

        public static int new_customer_phone_hint=0x7f1105ea;

        public static int new_customer_sector=0x7f1105eb;

        public static int new_customer_success_message=0x7f1105ec;

        public static int new_customer_success_title=0x7f1105ed;

        public static int new_customer_support_phone=0x7f1105ee;

        public static int new_customer_title=0x7f1105ef;

        public static int no_connection=0x7f1105f0;

        public static int no_default_sms_handler=0x7f1105f1;

        public static int not_subscribed_error=0x7f1105f5;

        public static int notification_acknowledged=0x7f1105f6;

        public static int notification_acknowledgment_failure=0x7f1105f7;

        public static int notification_activity_message_title=0x7f1105f8;

        public static int notification_activity_tap=0x7f1105f9;

        public static int notification_activity_time_format=0x7f1105fa;

        public static int notification_alarm_text=0x7f1105fb;

        public static int notification_alarm_title=0x7f1105fc;

        public static int notification_broadcast_message_title=0x7f1105fd;

        public static int notification_cancel_activity_message_subtitle=0x7f1105fe;

        public static int notification_channel_id=0x7f1105ff;

        public static int notification_check_in_timer_activity_time_format=0x7f110600;

        public static int notification_close=0x7f110601;

        public static int notification_message_title=0x7f110602;

        public static int notification_travelsafe=0x7f110603;

        public static int notification_travelsafe_time_format=0x7f110604;

        public static int notification_welfare=0x7f110605;

        public static int notifications_description=0x7f110606;

        public static int notifications_empty_contact_administrator_message=0x7f110607;

        public static int notifications_empty_swipe_down_message=0x7f110608;

        public static int notifications_empty_view_header=0x7f110609;

        public static int notifications_empty_view_try_message=0x7f11060a;

        public static int notifications_error_contact_administrator_message=0x7f11060b;

        public static int notifications_error_view_guide_message=0x7f11060c;

        public static int notifications_error_view_header=0x7f11060d;

        public static int notifications_error_view_issue_message=0x7f11060e;

        public static int notifications_liked_device_expired=0x7f11060f;

        public static int notifications_liked_device_expired_title=0x7f110610;

        public static int notifications_title=0x7f110611;

        public static int number_already_used=0x7f110612;

        public static int number_error_id_not_entered=0x7f110613;

        public static int number_error_numbers_does_not_match=0x7f110614;

        public static int number_error_token_not_entered=0x7f110615;

        public static int number_error_wrong_number=0x7f110616;

        public static int off=0x7f110617;

        public static int ok=0x7f110618;

        public static int on=0x7f110619;

        public static int oprion_fingerpint_subtitle=0x7f11061a;

        public static int option_about_subtitle=0x7f11061b;

        public static int option_about_title=0x7f11061c;

        public static int option_activity_schedule_subtitle=0x7f11061d;

        public static int option_activity_schedule_title=0x7f11061e;

        public static int option_advanced_settings_subtitle=0x7f11061f;

        public static int option_advanced_settings_title=0x7f110620;

        public static int option_bluetooth_subtitle=0x7f110621;

        public static int option_bluetooth_title=0x7f110622;

        public static int option_broadcast_messages_subtitle=0x7f110623;

        public static int option_broadcast_messages_title=0x7f110624;

        public static int option_check_in_subtitle=0x7f110625;

        public static int option_check_in_title=0x7f110626;

        public static int option_check_out_subtitle=0x7f110627;

        public static int option_check_out_title=0x7f110628;

        public static int option_exit_button_subtitle=0x7f110629;

        public static int option_exit_message=0x7f11062a;

        public static int option_exit_negative=0x7f11062b;

        public static int option_exit_positive=0x7f11062c;

        public static int option_exit_subtitle=0x7f11062d;

        public static int option_exit_title=0x7f11062e;

        public static int option_fall_detection_subtitle=0x7f11062f;

        public static int option_fall_detection_title=0x7f110630;

        public static int option_fingerprint_title=0x7f110631;

        public static int option_hotkey_subtitle=0x7f110632;

        public static int option_hotkey_title=0x7f110633;

        public static int option_log_activity_subtitle=0x7f110634;

        public static int option_log_activity_title=0x7f110635;

        public static int option_manual_position_subtitle=0x7f110636;

        public static int option_manual_position_title=0x7f110637;

        public static int option_notifications_subtitle=0x7f110638;

        public static int option_notifications_title=0x7f110639;

        public static int option_set_activity_subtitle=0x7f11063a;

        public static int option_set_activity_title=0x7f11063b;

        public static int option_share_location_subtitle=0x7f11063c;

        public static int option_share_location_title=0x7f11063d;

        public static int option_support_subtitle=0x7f11063e;

        public static int option_support_title=0x7f11063f;

        public static int option_tile_selection_subtitle=0x7f110640;

        public static int option_tile_selection_title=0x7f110641;

        public static int option_travelsafe_subtitle=0x7f110642;

        public static int option_travelsafe_title=0x7f110643;

        public static int option_user_info_subtitle=0x7f110644;

        public static int option_user_info_title=0x7f110645;

        public static int option_voice_memo_subtitle=0x7f110646;

        public static int option_voice_memo_title=0x7f110647;

        public static int option_wellbeing_subtitle=0x7f110648;

        public static int option_wellbeing_title=0x7f110649;

        public static int options_title_general=0x7f11064a;

        public static int or_divider=0x7f11064b;

        public static int overrun_activity_message=0x7f11064c;

        public static int overrun_activity_negative=0x7f11064d;

        public static int overrun_activity_positive=0x7f11064e;

        public static int overrun_check_in_timer_message=0x7f11064f;

        public static int overrun_travelsafe_message=0x7f110650;

        public static int password_not_equal_error=0x7f110651;

        public static int password_pin_hint=0x7f110652;

        public static int password_pin_negative=0x7f110653;

        public static int password_pin_positive=0x7f110654;

        public static int password_pin_title=0x7f110655;

        public static int password_wrong_password=0x7f110657;

        public static int password_wrong_password_repeat=0x7f110658;

        public static int permissions_auto_reset_message=0x7f11065d;

        public static int permissions_auto_reset_title=0x7f11065e;

        public static int phone_hint=0x7f110660;

        public static int phone_lost_connection=0x7f110661;

        public static int phone_restored_connection=0x7f110662;

        public static int pin_cancel=0x7f110663;

        public static int pin_code=0x7f110664;

        public static int pin_code_wrong_code=0x7f110665;

        public static int pin_disabled=0x7f110666;

        public static int pin_error_message=0x7f110667;

        public static int pin_error_title=0x7f110668;

        public static int pin_not_entered_message=0x7f110669;

        public static int pin_ok=0x7f11066a;

        public static int pin_title=0x7f11066b;

        public static int please_feel_free_to_leave_a_comment_title=0x7f110676;

        public static int please_wellbeing_rating_message=0x7f110677;

        public static int plus_sign=0x7f110678;

        public static int position=0x7f110697;

        public static int position_date_format=0x7f110698;

        public static int position_no_sent=0x7f110699;

        public static int position_no_sent_time=0x7f11069a;

        public static int position_sending_failed=0x7f11069b;

        public static int position_sent=0x7f11069c;

        public static int position_sent_time=0x7f11069d;

        public static int position_sent_toast=0x7f11069e;

        public static int position_update_in_progress=0x7f11069f;

        public static int positions_sent_count=0x7f1106a0;

        public static int prepare_push_activity_dialog_start_date_format=0x7f1106a1;

        public static int presses_error=0x7f1106a2;

        public static int presses_incorrect_number=0x7f1106a3;

        public static int presses_ok=0x7f1106a4;

        public static int privacy_statement=0x7f1106a5;

        public static int project_id=0x7f1106a6;

        public static int protected_settings=0x7f1106a7;

        public static int push_activity_duration_format=0x7f1106a8;

        public static int push_activity_start_at_title=0x7f1106a9;

        public static int push_activity_start_date_format=0x7f1106aa;

        public static int push_activity_start_title=0x7f1106ab;

        public static int push_activity_welfare_check_title=0x7f1106ac;

        public static int push_activity_welfare_format=0x7f1106ad;

        public static int push_verification_failed=0x7f1106ae;

        public static int qr_code_delink_button=0x7f1106af;

        public static int qr_code_delink_dialog_success_message=0x7f1106b0;

        public static int qr_code_device_linked_to_different_user_message=0x7f1106b1;

        public static int qr_code_duration_dialog_cancel_button=0x7f1106b2;

        public static int qr_code_duration_dialog_confirm_button=0x7f1106b3;

        public static int qr_code_duration_dialog_error_message=0x7f1106b4;

        public static int qr_code_duration_dialog_message=0x7f1106b5;

        public static int qr_code_duration_dialog_success_message=0x7f1106b6;

        public static int qr_code_duration_extending_error_message=0x7f1106b7;

        public static int qr_code_error_message_license_empty=0x7f1106b8;

        public static int qr_code_error_title=0x7f1106b9;

        public static int qr_code_expired_duration_dialog_message=0x7f1106ba;

        public static int qr_code_licence_or_serial_hint=0x7f1106bb;

        public static int qr_code_link_button=0x7f1106bc;

        public static int qr_code_message_button=0x7f1106bd;

        public static int qr_code_relink_device_message=0x7f1106be;

        public static int qr_code_title=0x7f1106bf;

        public static int read_contacts_permission_denied=0x7f1106c2;

        public static int reauthenticate=0x7f1106c3;

        public static int registration_code_invalid=0x7f1106c4;

        public static int remind_me_button=0x7f1106c5;

        public static int remind_me_in=0x7f1106c6;

        public static int reminder_1_hour=0x7f1106c7;

        public static int reminder_2_hours=0x7f1106c8;

        public static int reminder_30_minutes=0x7f1106c9;

        public static int reminder_4_hours=0x7f1106ca;

        public static int reminder_set_to=0x7f1106cb;

        public static int repeat_pin_title=0x7f1106cc;

        public static int request_another_code=0x7f1106cd;

        public static int request_code_button=0x7f1106ce;

        public static int requesting_pin=0x7f1106cf;

        public static int satellites_no_usage=0x7f1106d0;

        public static int satellites_usage=0x7f1106d1;

        public static int save_pin_title=0x7f1106d2;

        public static int save_settings=0x7f1106d3;

        public static int save_settings_confirm=0x7f1106d4;

        public static int save_settings_no_save=0x7f1106d5;

        public static int scan_qr_code_button=0x7f1106d6;

        public static int schedule_activity_title=0x7f1106d7;

        public static int second_settings_update_number=0x7f1106dd;

        public static int secure_user_info_title_full=0x7f1106de;

        public static int secure_user_info_title_short=0x7f1106df;

        public static int select_an_account_to_continue=0x7f1106e0;

        public static int select_autostart=0x7f1106e1;

        public static int select_delayed_alarm_title=0x7f1106e3;

        public static int select_gps_title=0x7f1106e4;

        public static int select_tracking_title=0x7f1106e5;

        public static int send_position=0x7f1106e7;

        public static int sending=0x7f1106e8;

        public static int server_interaction_generic_fail=0x7f1106e9;

        public static int session_logged_out=0x7f1106ea;

        public static int set_activity=0x7f1106eb;

        public static int set_activity_duration_format=0x7f1106ec;

        public static int settings_menu_popup_title=0x7f1106ed;

        public static int shake_percent=0x7f1106ee;

        public static int shake_time_remained=0x7f1106ef;

        public static int share_location_current_contact_title=0x7f1106f0;

        public static int share_location_format=0x7f1106f1;

        public static int share_location_radio_button_messenger_title=0x7f1106f2;

        public static int share_location_radio_button_sms_title=0x7f1106f3;

        public static int share_location_title=0x7f1106f4;

        public static int share_location_with=0x7f1106f5;

        public static int shortcut_check_in_disabled_message=0x7f1106f6;

        public static int shortcut_check_in_failure_toast_message=0x7f1106f7;

        public static int shortcut_check_in_long_label=0x7f1106f8;

        public static int shortcut_check_in_short_label=0x7f1106f9;

        public static int shortcut_check_in_success_toast_message=0x7f1106fa;

        public static int shortcut_check_out_disabled_message=0x7f1106fb;

        public static int shortcut_check_out_failure_toast_message=0x7f1106fc;

        public static int shortcut_check_out_long_label=0x7f1106fd;

        public static int shortcut_check_out_short_label=0x7f1106fe;

        public static int shortcut_check_out_success_toast_message=0x7f1106ff;

        public static int shortcut_stop_activity_disabled_message=0x7f110700;

        public static int shortcut_stop_activity_long_label=0x7f110701;

        public static int shortcut_stop_activity_short_label=0x7f110702;

        public static int shortcut_text_activity_disabled_message=0x7f110703;

        public static int shortcut_text_activity_long_label=0x7f110704;

        public static int shortcut_text_activity_short_label=0x7f110705;

        public static int sign_in_with_microsoft=0x7f110708;

        public static int single_sign_on=0x7f110709;

        public static int splash_screen_loading_text=0x7f11072c;

        public static int start_alarm=0x7f11072d;

        public static int start_point_choose_location=0x7f11072e;

        public static int start_point_current_location=0x7f11072f;

        public static int start_point_last_updated=0x7f110730;

        public static int start_point_location_format=0x7f110731;

        public static int start_point_marker_title=0x7f110732;

        public static int start_point_selected_location=0x7f110733;

        public static int start_point_time_format=0x7f110734;

        public static int start_point_update=0x7f110735;

        public static int status=0x7f110739;

        public static int stop_alarm=0x7f11073b;

        public static int success=0x7f11073c;

        public static int surecam_delink_error_message=0x7f11073d;

        public static int surecam_link_error_message=0x7f11073e;

        public static int tap_to_open_application=0x7f110741;

        public static int text_activity_travelsafe_activity_in_progress_cancel_button=0x7f110743;

        public static int text_activity_travelsafe_activity_in_progress_error=0x7f110744;

        public static int text_filter=0x7f110745;

        public static int tile_bluetooth=0x7f110746;

        public static int tile_check_in=0x7f110747;

        public static int tile_check_out=0x7f110748;

        public static int tile_fall_detection=0x7f110749;

        public static int tile_log_activity=0x7f11074a;

        public static int tile_manual_position=0x7f11074b;

        public static int tile_ptt=0x7f11074c;

        public static int tile_ptt_subtext=0x7f11074d;

        public static int tile_selection_error_text=0x7f11074e;

        public static int tile_selection_error_title=0x7f11074f;

        public static int tile_selection_item_1=0x7f110750;

        public static int tile_selection_item_2=0x7f110751;

        public static int tile_selection_item_3=0x7f110752;

        public static int tile_selection_item_4=0x7f110753;

        public static int tile_selection_title=0x7f110754;

        public static int tile_set_activity=0x7f110755;

        public static int tile_set_activity_overrun=0x7f110756;

        public static int tile_surecam=0x7f110757;

        public static int tile_surecam_subtext=0x7f110758;

        public static int tile_travelsafe=0x7f110759;

        public static int tile_voice_memo=0x7f11075a;

        public static int tiles_not_available=0x7f11075b;

        public static int token_expired_exit=0x7f11075c;

        public static int token_expired_exit_confirmation=0x7f11075d;

        public static int token_hint=0x7f11075e;

        public static int touch_sensor=0x7f110761;

        public static int tracking_description=0x7f110762;

        public static int tracking_item_disabled=0x7f110763;

        public static int tracking_position_description=0x7f110764;

        public static int tracking_position_interval_title=0x7f110765;

        public static int tracking_position_interval_value=0x7f110766;

        public static int tracking_title=0x7f110767;

        public static int tracking_tracking=0x7f110768;

        public static int travel_method_cycling=0x7f110769;

        public static int travel_method_driving=0x7f11076a;

        public static int travel_method_not_defined=0x7f11076b;

        public static int travel_method_public_transport=0x7f11076c;

        public static int travel_method_taxi_passenger=0x7f11076d;

        public static int travel_method_walking=0x7f11076e;

        public static int travelsafe_activity_alarm_created_error=0x7f11076f;

        public static int travelsafe_alarm_error=0x7f110770;

        public static int travelsafe_automatic_extension_message=0x7f110771;

        public static int travelsafe_confirmation_additional_information=0x7f110772;

        public static int travelsafe_confirmation_continue_button=0x7f110773;

        public static int travelsafe_confirmation_notes_header=0x7f110774;

        public static int travelsafe_confirmation_start_button=0x7f110775;

        public static int travelsafe_confirmation_title=0x7f110776;

        public static int travelsafe_destination_reached_message=0x7f110777;

        public static int travelsafe_extend_journey_button=0x7f110778;

        public static int travelsafe_stop_journey_button=0x7f110779;

        public static int travelsafe_stop_journey_question=0x7f11077a;

        public static int tv_need_help1=0x7f11077b;

        public static int tv_need_help2=0x7f11077c;

        public static int tv_need_help3=0x7f11077d;

        public static int tv_need_help4=0x7f11077e;

        public static int tv_need_help5=0x7f11077f;

        public static int tv_need_help6=0x7f110780;

        public static int unexpected_cancel_activity_result_error=0x7f110781;

        public static int unexpected_get_activity_result_error=0x7f110782;

        public static int unique_user_id=0x7f110783;

        public static int use_device_credentials=0x7f110784;

        public static int user_device_id=0x7f11078a;

        public static int user_hint=0x7f11078b;

        public static int user_info_first_time_message=0x7f11078c;

        public static int user_info_logout_button_text=0x7f11078d;

        public static int user_info_secure_button_text=0x7f11078e;

        public static int user_info_user_info_title=0x7f11078f;

        public static int user_pin_pincode=0x7f110790;

        public static int user_pin_refresh=0x7f110791;

        public static int user_pin_request_pin=0x7f110792;

        public static int user_pin_title=0x7f110793;

        public static int user_refresh_token_set=0x7f110794;

        public static int user_token=0x7f110795;

        public static int user_token_hint=0x7f110796;

        public static int version_string=0x7f110797;

        public static int vibration_on_alerts_description=0x7f110798;

        public static int vibration_on_alerts_title=0x7f110799;

        public static int voice_memo=0x7f11079a;

        public static int voice_memo_number=0x7f11079b;

        public static int w3w_position=0x7f11079c;

        public static int warning_missing_destination_location=0x7f11079d;

        public static int warning_missing_duration=0x7f11079e;

        public static int warning_missing_start_location=0x7f11079f;

        public static int warning_missing_travel_method_selection=0x7f1107a0;

        public static int welcome_to=0x7f1107a1;

        public static int welfare_check_confirmed=0x7f1107a2;

        public static int welfare_check_message=0x7f1107a3;

        public static int welfare_check_message_confirmed=0x7f1107a4;

        public static int welfare_check_message_no=0x7f1107a5;

        public static int welfare_check_negative=0x7f1107a6;

        public static int welfare_check_positive=0x7f1107a7;

        public static int welfare_confirmation=0x7f1107a8;

        public static int welfare_key_confirmation=0x7f1107a9;

        public static int wellbeing_not_available_today=0x7f1107aa;

        public static int wellbeing_report_success_message=0x7f1107ab;

        public static int zendesk_app_tag=0x7f1107b6;

        public static int zendesk_subject_request_text=0x7f1107b7;
    }

    public static final class style {
        private style() {}

        public static int ActiveButtonText=0x7f120000;

        public static int AlarmStepsText=0x7f120001;

        public static int AlarmTileText=0x7f120002;

        public static int AppCompatAlertDialogStyle=0x7f12000e;

        public static int AppTheme_NoActionBar=0x7f12000f;

        public static int AppTheme_NoActionBar_NoAnimation=0x7f120010;

        public static int BoldTextTitle=0x7f120126;

        public static int ButtonText=0x7f120127;

        public static int CTAButtonText=0x7f120128;

        public static int DarkButtonText=0x7f12012d;

        public static int EditTextEnterNumber=0x7f12012f;

        public static int EditTextIncreased=0x7f120130;

        public static int EnterNumberTextInfo=0x7f120131;

        public static int HintTextSmall=0x7f120135;

        public static int InAppNotificationText=0x7f120136;

        public static int InfoBoxText=0x7f120137;

        public static int MicrosoftButtonText=0x7f12014c;

        public static int OptionsItemText=0x7f12014d;

        public static int OptionsItemText_Primary=0x7f12014e;

        public static int OptionsItemText_Secondary=0x7f12014f;

        public static int OptionsItemText_Title=0x7f120150;

        public static int SecondaryCTAButtonText=0x7f120175;

        public static int SplashTheme=0x7f1201b4;

        public static int Switch=0x7f1201b5;

        public static int SwitchForced=0x7f1201b6;

        public static int TextInfo=0x7f120234;

        public static int TextInfoSecondary=0x7f120235;

        public static int TextInfoUserIdHead=0x7f120236;

        public static int TextInfoUserIdText=0x7f120237;

        public static int TextMultilineNotification=0x7f120238;

        public static int TextNotification=0x7f120239;

        public static int TextSpinner=0x7f12023a;

        public static int TextSubTitle=0x7f12023b;

        public static int TextTitle=0x7f12023c;

        public static int TileInfoSubSubText=0x7f120316;

        public static int TileInfoSubText=0x7f120317;

        public static int TileInfoText=0x7f120318;

        public static int TileText=0x7f120319;

        public static int log_in_help_header=0x7f120499;

        public static int log_in_help_text=0x7f12049a;

        public static int switch_material=0x7f12049d;

        public static int tvNeedHelp=0x7f12049e;

        public static int tv_need_help_header=0x7f12049f;

        public static int tv_need_help_text=0x7f1204a0;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] AlarmButtonView=new int[]{
            0x7f01017c
        };

        public static int AlarmButtonView_countDownDuration=0;

        public static int[] CounterView=new int[]{
            0x7f010236
        };

        public static int CounterView_format=0;

        public static int[] ProgressIndicator=new int[]{
            0x7f010102,
            0x7f01039c,
            0x7f0103ad,
            0x7f01043a,
            0x7f01044c,
            0x7f0104c1
        };

        public static int ProgressIndicator_clockwise=0;

        public static int ProgressIndicator_max=1;

        public static int ProgressIndicator_min=2;

        public static int ProgressIndicator_points=3;

        public static int ProgressIndicator_progressColor=4;

        public static int ProgressIndicator_step=5;

        public static int[] SOSTravelsafeActiveStateView=new int[]{
            
        };
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config=0x7f150001;

        public static int remote_config_defaults=0x7f150002;
    }
}
