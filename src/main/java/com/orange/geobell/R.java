package com.orange.geobell;

public final class R {

    public static final class anim {
        public static final int gift_push_down = 0x7f040000;
        public static final int gift_push_up = 0x7f040001;
        public static final int push_down = 0x7f040002;
        public static final int push_left_in = 0x7f040003;
        public static final int push_left_out = 0x7f040004;
        public static final int push_right_in = 0x7f040005;
        public static final int push_right_out = 0x7f040006;
        public static final int push_up = 0x7f040007;
    }

    public static final class attr {

        /**
         * local resouce for use with CartoonImageView
         */
        public static final int cartoonSound = 0x7f010000;

        /**
         * 图片在横屏下时是否在上下顺序排列
         */
        public static final int pictures_in_landscape_above = 0x7f010001;
        public static final int slipping_role = 0x7f010002;

        /**
         * resource for use with SlippingContainer.
         */
        public static final int shadow = 0x7f010003;

        /**
         * 该属性用于激活和屏蔽SlippingContainer类的滑动特性
         */
        public static final int enableSlipping = 0x7f010004;
    }

    public static final class color {
        public static final int black = 0x7f07000d;
        public static final int black_52 = 0x7f07000e;
        public static final int black_85 = 0x7f07000f;
        public static final int color_reply_tips = 0x7f070015;
        public static final int color_send_tips = 0x7f070014;
        public static final int color_title = 0x7f070013;
        public static final int dialog_title_blue = 0x7f07000c;
        public static final int item_off_bg_color = 0x7f070012;
        public static final int item_on_bg_color = 0x7f070011;
        public static final int orange = 0x7f070018;
        public static final int p_textcolor = 0x7f070017;
        public static final int red = 0x7f070016;
        public static final int renren_sdk_edittext_bg = 0x7f070001;
        public static final int renren_sdk_edittext_border = 0x7f070000;
        public static final int renren_sdk_pay_repair_bg = 0x7f070007;
        public static final int renren_sdk_pay_repair_btn_text = 0x7f070006;
        public static final int renren_sdk_pay_repair_item_bg = 0x7f070009;
        public static final int renren_sdk_pay_repair_list_bg = 0x7f070008;
        public static final int renren_sdk_status_username_text = 0x7f070003;
        public static final int renren_sdk_title_bg = 0x7f070005;
        public static final int renren_sdk_title_border = 0x7f070004;
        public static final int renren_sdk_title_text = 0x7f070002;
        public static final int text_num_gray = 0x7f07000b;
        public static final int transparent = 0x7f07000a;
        public static final int white = 0x7f070010;
    }

    public static final class dimen {

        /**
         * 添加位置提醒列表Item高度
         */
        public static final int alarm_list_item_height = 0x7f09000f;

        /**
         * 闹钟设置时播放卡通的大小
         */
        public static final int animation_item_height = 0x7f090014;

        /**
         * 闹钟设置时播放卡通的大小
         */
        public static final int animation_item_width = 0x7f090013;
        public static final int app_padding = 0x7f090008;
        public static final int btn_layout_with = 0x7f09000e;
        public static final int dialog_bottom_margin = 0x7f090003;
        public static final int dialog_btn_close_right_margin = 0x7f090004;
        public static final int dialog_btn_close_top_margin = 0x7f090005;
        public static final int dialog_left_margin = 0x7f090000;
        public static final int dialog_right_margin = 0x7f090002;
        public static final int dialog_title_height = 0x7f090007;
        public static final int dialog_title_logo_left_margin = 0x7f090006;
        public static final int dialog_top_margin = 0x7f090001;
        public static final int font_large_size = 0x7f090009;
        public static final int font_normal_size = 0x7f09000a;

        /**
         * 小字体大小
         */
        public static final int font_small_size = 0x7f09000b;
        public static final int handle_width = 0x7f090015;
        public static final int loc_alarm_padding_top = 0x7f090012;
        public static final int local_alarm_list_height = 0x7f090010;
        public static final int normal_btn_with = 0x7f09000d;
        public static final int share_alarm_list_height = 0x7f090011;

        /**
         * 小按钮大小
         */
        public static final int small_btn_with = 0x7f09000c;
    }

    public static final class drawable {
        public static final int a = 0x7f020000;
        public static final int address_background = 0x7f020001;

        /**
         * anim_bg
         */
        public static final int anim_bg = 0x7f020002;

        /**
         * anim_bg_normal
         */
        public static final int anim_bg_normal = 0x7f020003;

        /**
         * anim_bg_pressed
         */
        public static final int anim_bg_pressed = 0x7f020004;
        public static final int arrow = 0x7f020005;

        /**
         * arrow_down_normal
         */
        public static final int arrow_down_normal = 0x7f020006;

        /**
         * arrow_down_press
         */
        public static final int arrow_down_press = 0x7f020007;
        public static final int arrow_down_selector = 0x7f020008;

        /**
         * arrow_pp_normal
         */
        public static final int arrow_pp_normal = 0x7f020009;

        /**
         * arrow_pp_pressed
         */
        public static final int arrow_pp_pressed = 0x7f02000a;

        /**
         * audio_storage
         */
        public static final int audio_storage = 0x7f02000b;

        /**
         * avatar_bg
         */
        public static final int avatar_bg = 0x7f02000c;

        /**
         * background
         */
        public static final int background = 0x7f02000d;
        public static final int balloon_overlay_bg_selector = 0x7f02000e;

        /**
         * balloon_overlay_close
         */
        public static final int balloon_overlay_close = 0x7f02000f;

        /**
         * balloon_overlay_focused
         */
        public static final int balloon_overlay_focused = 0x7f020010;

        /**
         * balloon_overlay_unfocused
         */
        public static final int balloon_overlay_unfocused = 0x7f020011;

        /**
         * bell
         */
        public static final int bell = 0x7f020012;

        /**
         * bg_add_delete_friend
         */
        public static final int bg_add_delete_friend = 0x7f020013;

        /**
         * bg_back_btn
         */
        public static final int bg_back_btn = 0x7f020014;

        /**
         * bg_btn
         */
        public static final int bg_btn = 0x7f020015;

        /**
         * bg_btn_bottom_normal
         */
        public static final int bg_btn_bottom_normal = 0x7f020016;
        public static final int bg_btn_selector = 0x7f020017;

        /**
         * bg_cartoon_type_selector
         */
        public static final int bg_cartoon_type_selector = 0x7f020018;

        /**
         * bg_content
         */
        public static final int bg_content = 0x7f020019;
        public static final int bg_custom_type_selector = 0x7f02001a;
        public static final int bg_delwords = 0x7f02001b;
        public static final int bg_delwords_nor = 0x7f02001c;
        public static final int bg_delwords_sel = 0x7f02001d;

        /**
         * bg_edittext
         */
        public static final int bg_edittext = 0x7f02001e;

        /**
         * bg_fd
         */
        public static final int bg_fd = 0x7f02001f;

        /**
         * bg_gift
         */
        public static final int bg_gift = 0x7f020020;

        /**
         * bg_gift_popup
         */
        public static final int bg_gift_popup = 0x7f020021;

        /**
         * bg_list
         */
        public static final int bg_list = 0x7f020022;

        /**
         * bg_login_btn
         */
        public static final int bg_login_btn = 0x7f020023;

        /**
         * bg_paly_selector
         */
        public static final int bg_paly_selector = 0x7f020024;

        /**
         * bg_pd
         */
        public static final int bg_pd = 0x7f020025;

        /**
         * bg_pd_btn
         */
        public static final int bg_pd_btn = 0x7f020026;

        /**
         * bg_pd_cancel
         */
        public static final int bg_pd_cancel = 0x7f020027;

        /**
         * bg_pd_title
         */
        public static final int bg_pd_title = 0x7f020028;

        /**
         * bg_pp
         */
        public static final int bg_pp = 0x7f020029;

        /**
         * bg_pp_0
         */
        public static final int bg_pp_0 = 0x7f02002a;

        /**
         * bg_pp_1
         */
        public static final int bg_pp_1 = 0x7f02002b;

        /**
         * bg_pp_arrow
         */
        public static final int bg_pp_arrow = 0x7f02002c;

        /**
         * bg_ps
         */
        public static final int bg_ps = 0x7f02002d;

        /**
         * bg_ps_small
         */
        public static final int bg_ps_small = 0x7f02002e;

        /**
         * bg_push_down
         */
        public static final int bg_push_down = 0x7f02002f;

        /**
         * bg_push_up
         */
        public static final int bg_push_up = 0x7f020030;

        /**
         * bg_reply_msg
         */
        public static final int bg_reply_msg = 0x7f020031;
        public static final int bg_ring_type_selector = 0x7f020032;

        /**
         * bg_rule
         */
        public static final int bg_rule = 0x7f020033;

        /**
         * bg_rule_btn
         */
        public static final int bg_rule_btn = 0x7f020034;

        /**
         * bg_select_fri
         */
        public static final int bg_select_fri = 0x7f020035;
        public static final int bg_select_gift_item = 0x7f020036;

        /**
         * bg_send_msg
         */
        public static final int bg_send_msg = 0x7f020037;

        /**
         * bg_short_btn
         */
        public static final int bg_short_btn = 0x7f020038;

        /**
         * bg_stripe
         */
        public static final int bg_stripe = 0x7f020039;

        /**
         * bg_title
         */
        public static final int bg_title = 0x7f02003a;

        /**
         * bg_title_bar
         */
        public static final int bg_title_bar = 0x7f02003b;

        /**
         * bg_title_btn
         */
        public static final int bg_title_btn = 0x7f02003c;
        public static final int bg_valid_business_circle = 0x7f02003d;

        /**
         * bottom_bar_bg
         */
        public static final int bottom_bar_bg = 0x7f02003e;

        /**
         * breakheart
         */
        public static final int breakheart = 0x7f02003f;

        /**
         * breakheart1
         */
        public static final int breakheart1 = 0x7f020040;

        /**
         * breakheart17
         */
        public static final int breakheart17 = 0x7f020041;

        /**
         * breakheart2
         */
        public static final int breakheart2 = 0x7f020042;

        /**
         * breakheart3
         */
        public static final int breakheart3 = 0x7f020043;

        /**
         * breakheart4
         */
        public static final int breakheart4 = 0x7f020044;

        /**
         * breakheart5
         */
        public static final int breakheart5 = 0x7f020045;

        /**
         * breakheart6
         */
        public static final int breakheart6 = 0x7f020046;

        /**
         * breakheart7
         */
        public static final int breakheart7 = 0x7f020047;

        /**
         * breakheart8
         */
        public static final int breakheart8 = 0x7f020048;

        /**
         * breakwind
         */
        public static final int breakwind = 0x7f020049;

        /**
         * breakwind1
         */
        public static final int breakwind1 = 0x7f02004a;

        /**
         * breakwind2
         */
        public static final int breakwind2 = 0x7f02004b;

        /**
         * breakwind3
         */
        public static final int breakwind3 = 0x7f02004c;

        /**
         * breakwind4
         */
        public static final int breakwind4 = 0x7f02004d;

        /**
         * btn_add_delete_friend_bg
         */
        public static final int btn_add_delete_friend_bg = 0x7f02004e;

        /**
         * btn_add_delete_friend_normal
         */
        public static final int btn_add_delete_friend_normal = 0x7f02004f;

        /**
         * btn_add_delete_friend_pressed
         */
        public static final int btn_add_delete_friend_pressed = 0x7f020050;
        public static final int btn_address = 0x7f020051;
        public static final int btn_address_disabled = 0x7f020052;
        public static final int btn_address_normal = 0x7f020053;

        /**
         * btn_address_pressed
         */
        public static final int btn_address_pressed = 0x7f020054;
        public static final int btn_alert_friend = 0x7f020055;
        public static final int btn_alert_me = 0x7f020056;

        /**
         * btn_back_normal
         */
        public static final int btn_back_normal = 0x7f020057;

        /**
         * btn_back_pressed
         */
        public static final int btn_back_pressed = 0x7f020058;

        /**
         * btn_check
         */
        public static final int btn_check = 0x7f020059;
        public static final int btn_friend_list = 0x7f02005a;
        public static final int btn_gift = 0x7f02005b;
        public static final int btn_login_normal = 0x7f02005c;

        /**
         * btn_login_press
         */
        public static final int btn_login_press = 0x7f02005d;

        /**
         * btn_menu_list
         */
        public static final int btn_menu_list = 0x7f02005e;

        /**
         * btn_new_alert
         */
        public static final int btn_new_alert = 0x7f02005f;
        public static final int btn_normal = 0x7f020060;

        /**
         * btn_pp_disable
         */
        public static final int btn_pp_disable = 0x7f020061;

        /**
         * btn_pp_normal
         */
        public static final int btn_pp_normal = 0x7f020062;

        /**
         * btn_pp_pressed
         */
        public static final int btn_pp_pressed = 0x7f020063;

        /**
         * btn_pressed
         */
        public static final int btn_pressed = 0x7f020064;

        /**
         * btn_ps
         */
        public static final int btn_ps = 0x7f020065;

        /**
         * btn_search
         */
        public static final int btn_search = 0x7f020066;
        public static final int btn_select_anim_normal = 0x7f020067;

        /**
         * btn_select_anim_pressed
         */
        public static final int btn_select_anim_pressed = 0x7f020068;
        public static final int btn_short_disable = 0x7f020069;

        /**
         * btn_short_normal
         */
        public static final int btn_short_normal = 0x7f02006a;

        /**
         * btn_short_pressed
         */
        public static final int btn_short_pressed = 0x7f02006b;

        /**
         * camera_disabled
         */
        public static final int camera_disabled = 0x7f02006c;

        /**
         * camera_normal
         */
        public static final int camera_normal = 0x7f02006d;

        /**
         * camera_pressed
         */
        public static final int camera_pressed = 0x7f02006e;
        public static final int camera_selector = 0x7f02006f;

        /**
         * cartoon_type_normal
         */
        public static final int cartoon_type_normal = 0x7f020070;

        /**
         * cartoon_type_pressed
         */
        public static final int cartoon_type_pressed = 0x7f020071;

        /**
         * checkbox_normal
         */
        public static final int checkbox_normal = 0x7f020072;

        /**
         * checkbox_pressed
         */
        public static final int checkbox_pressed = 0x7f020073;

        /**
         * clock
         */
        public static final int clock = 0x7f020074;

        /**
         * close_normal
         */
        public static final int close_normal = 0x7f020075;

        /**
         * close_press
         */
        public static final int close_press = 0x7f020076;
        public static final int close_selector = 0x7f020077;
        public static final int contacts_avatar = 0x7f020078;

        /**
         * default_icon
         */
        public static final int default_icon = 0x7f020079;

        /**
         * del_pic
         */
        public static final int del_pic = 0x7f02007a;

        /**
         * delete_disabled
         */
        public static final int delete_disabled = 0x7f02007b;

        /**
         * delete_normal
         */
        public static final int delete_normal = 0x7f02007c;

        /**
         * delete_pressed
         */
        public static final int delete_pressed = 0x7f02007d;
        public static final int delete_tel_normal = 0x7f02007e;

        /**
         * delete_tel_pressed
         */
        public static final int delete_tel_pressed = 0x7f02007f;
        public static final int delete_tel_selector = 0x7f020080;

        /**
         * demo_game_main
         */
        public static final int demo_game_main = 0x7f020081;
        public static final int device = 0x7f020082;
        public static final int dialog_bg = 0x7f020083;
        public static final int dialog_dev = 0x7f020084;
        public static final int diamond_icon = 0x7f020085;

        /**
         * divider
         */
        public static final int divider = 0x7f020086;

        /**
         * division_ps
         */
        public static final int division_ps = 0x7f020087;

        /**
         * dog_bite
         */
        public static final int dog_bite = 0x7f020088;

        /**
         * dog_bite_1
         */
        public static final int dog_bite_1 = 0x7f020089;

        /**
         * dog_bite_2
         */
        public static final int dog_bite_2 = 0x7f02008a;

        /**
         * dog_bite_3
         */
        public static final int dog_bite_3 = 0x7f02008b;

        /**
         * dog_bite_4
         */
        public static final int dog_bite_4 = 0x7f02008c;

        /**
         * dota
         */
        public static final int dota = 0x7f02008d;

        /**
         * dropdown
         */
        public static final int dropdown = 0x7f02008e;

        /**
         * dropdown_disabled
         */
        public static final int dropdown_disabled = 0x7f02008f;

        /**
         * dropdown_normal
         */
        public static final int dropdown_normal = 0x7f020090;

        /**
         * dropdown_pressed
         */
        public static final int dropdown_pressed = 0x7f020091;

        /**
         * edit_box_bg
         */
        public static final int edit_box_bg = 0x7f020092;

        /**
         * edit_box_bg_pressed
         */
        public static final int edit_box_bg_pressed = 0x7f020093;

        /**
         * embrace
         */
        public static final int embrace = 0x7f020094;

        /**
         * embrace1
         */
        public static final int embrace1 = 0x7f020095;

        /**
         * embrace10
         */
        public static final int embrace10 = 0x7f020096;

        /**
         * embrace11
         */
        public static final int embrace11 = 0x7f020097;

        /**
         * embrace12
         */
        public static final int embrace12 = 0x7f020098;

        /**
         * embrace2
         */
        public static final int embrace2 = 0x7f020099;

        /**
         * embrace3
         */
        public static final int embrace3 = 0x7f02009a;

        /**
         * embrace4
         */
        public static final int embrace4 = 0x7f02009b;

        /**
         * embrace5
         */
        public static final int embrace5 = 0x7f02009c;

        /**
         * embrace6
         */
        public static final int embrace6 = 0x7f02009d;

        /**
         * embrace7
         */
        public static final int embrace7 = 0x7f02009e;

        /**
         * embrace8
         */
        public static final int embrace8 = 0x7f02009f;

        /**
         * embrace9
         */
        public static final int embrace9 = 0x7f0200a0;

        /**
         * fierce
         */
        public static final int fierce = 0x7f0200a1;

        /**
         * fierce1
         */
        public static final int fierce1 = 0x7f0200a2;

        /**
         * fierce2
         */
        public static final int fierce2 = 0x7f0200a3;

        /**
         * fierce3
         */
        public static final int fierce3 = 0x7f0200a4;

        /**
         * fierce4
         */
        public static final int fierce4 = 0x7f0200a5;

        /**
         * flag_focus
         */
        public static final int flag_focus = 0x7f0200a6;

        /**
         * flag_unfocus
         */
        public static final int flag_unfocus = 0x7f0200a7;

        /**
         * fri_flag
         */
        public static final int fri_flag = 0x7f0200a8;

        /**
         * fri_search_flag
         */
        public static final int fri_search_flag = 0x7f0200a9;
        public static final int geobell_icon = 0x7f0200aa;

        /**
         * green_drop_down
         */
        public static final int green_drop_down = 0x7f0200ab;

        /**
         * green_expand_disable
         */
        public static final int green_expand_disable = 0x7f0200ac;

        /**
         * green_expand_normal
         */
        public static final int green_expand_normal = 0x7f0200ad;

        /**
         * green_expand_pressed
         */
        public static final int green_expand_pressed = 0x7f0200ae;

        /**
         * green_fold_normal
         */
        public static final int green_fold_normal = 0x7f0200af;

        /**
         * green_fold_pressed
         */
        public static final int green_fold_pressed = 0x7f0200b0;

        /**
         * green_title
         */
        public static final int green_title = 0x7f0200b1;

        /**
         * help_1
         */
        public static final int help_1 = 0x7f0200b2;

        /**
         * help_2
         */
        public static final int help_2 = 0x7f0200b3;

        /**
         * help_3
         */
        public static final int help_3 = 0x7f0200b4;

        /**
         * help_4
         */
        public static final int help_4 = 0x7f0200b5;

        /**
         * help_5
         */
        public static final int help_5 = 0x7f0200b6;

        /**
         * help_6
         */
        public static final int help_6 = 0x7f0200b7;

        /**
         * ic_action_search
         */
        public static final int ic_action_search = 0x7f0200b8;

        /**
         * ic_alert_friend_normal
         */
        public static final int ic_alert_friend_normal = 0x7f0200b9;

        /**
         * ic_alert_friend_pressed
         */
        public static final int ic_alert_friend_pressed = 0x7f0200ba;
        public static final int ic_alert_me_normal = 0x7f0200bb;

        /**
         * ic_alert_me_pressed
         */
        public static final int ic_alert_me_pressed = 0x7f0200bc;

        /**
         * ic_friend_list_normal
         */
        public static final int ic_friend_list_normal = 0x7f0200bd;

        /**
         * ic_friend_list_pressed
         */
        public static final int ic_friend_list_pressed = 0x7f0200be;

        /**
         * ic_gift_normal
         */
        public static final int ic_gift_normal = 0x7f0200bf;

        /**
         * ic_gift_pressed
         */
        public static final int ic_gift_pressed = 0x7f0200c0;

        /**
         * ic_launcher
         */
        public static final int ic_launcher = 0x7f0200c1;

        /**
         * ic_loc_sharing_normal
         */
        public static final int ic_loc_sharing_normal = 0x7f0200c2;

        /**
         * ic_loc_sharing_pressed
         */
        public static final int ic_loc_sharing_pressed = 0x7f0200c3;

        /**
         * ic_menu_list_normal
         */
        public static final int ic_menu_list_normal = 0x7f0200c4;

        /**
         * ic_menu_list_pressed
         */
        public static final int ic_menu_list_pressed = 0x7f0200c5;

        /**
         * ic_new_alert_normal
         */
        public static final int ic_new_alert_normal = 0x7f0200c6;

        /**
         * ic_new_alert_pressed
         */
        public static final int ic_new_alert_pressed = 0x7f0200c7;
        public static final int icon = 0x7f0200c8;
        public static final int icon_delwords = 0x7f0200c9;
        public static final int image_background = 0x7f0200ca;

        /**
         * item_bg
         */
        public static final int item_bg = 0x7f0200cb;
        public static final int kaixin_big = 0x7f0200cc;
        public static final int kaixin_dialog_title_bg = 0x7f0200cd;

        /**
         * kaixin_dialog_title_logo
         */
        public static final int kaixin_dialog_title_logo = 0x7f0200ce;
        public static final int kaixin_icon = 0x7f0200cf;
        public static final int kaixin_small = 0x7f0200d0;
        public static final int ksong = 0x7f0200d1;
        public static final int ksong1 = 0x7f0200d2;
        public static final int ksong2 = 0x7f0200d3;
        public static final int label_alarm_bg = 0x7f0200d4;
        public static final int label_alarm_bg1 = 0x7f0200d5;

        /**
         * label_my_alarm
         */
        public static final int label_my_alarm = 0x7f0200d6;

        /**
         * label_mystic_alarm
         */
        public static final int label_mystic_alarm = 0x7f0200d7;

        /**
         * list_divider
         */
        public static final int list_divider = 0x7f0200d8;
        public static final int list_divider_2 = 0x7f0200d9;

        /**
         * list_pp_normal
         */
        public static final int list_pp_normal = 0x7f0200da;

        /**
         * list_pp_pressed
         */
        public static final int list_pp_pressed = 0x7f0200db;

        /**
         * list_ps_pressed
         */
        public static final int list_ps_pressed = 0x7f0200dc;
        public static final int location_icon28 = 0x7f0200dd;

        /**
         * location_search
         */
        public static final int location_search = 0x7f0200de;

        /**
         * location_tip
         */
        public static final int location_tip = 0x7f0200df;
        public static final int map_gap = 0x7f0200e0;
        public static final int map_redpin = 0x7f0200e1;

        /**
         * marker
         */
        public static final int marker = 0x7f0200e2;
        public static final int menu_arrow = 0x7f0200e3;

        /**
         * microphone
         */
        public static final int microphone = 0x7f0200e4;

        /**
         * my_alarm_empty
         */
        public static final int my_alarm_empty = 0x7f0200e5;

        /**
         * my_alarm_title
         */
        public static final int my_alarm_title = 0x7f0200e6;
        public static final int no_fri_hint = 0x7f0200e7;

        /**
         * no_history
         */
        public static final int no_history = 0x7f0200e8;

        /**
         * no_result
         */
        public static final int no_result = 0x7f0200e9;

        /**
         * off
         */
        public static final int off = 0x7f0200ea;

        /**
         * on
         */
        public static final int on = 0x7f0200eb;

        /**
         * pd_list
         */
        public static final int pd_list = 0x7f0200ec;

        /**
         * photo_album_disable
         */
        public static final int photo_album_disable = 0x7f0200ed;

        /**
         * photo_album_normal
         */
        public static final int photo_album_normal = 0x7f0200ee;

        /**
         * photo_album_pressed
         */
        public static final int photo_album_pressed = 0x7f0200ef;
        public static final int photo_selector = 0x7f0200f0;

        /**
         * play_normal
         */
        public static final int play_normal = 0x7f0200f1;

        /**
         * play_press
         */
        public static final int play_press = 0x7f0200f2;

        /**
         * plus_disabled
         */
        public static final int plus_disabled = 0x7f0200f3;

        /**
         * plus_normal
         */
        public static final int plus_normal = 0x7f0200f4;

        /**
         * plus_pressed
         */
        public static final int plus_pressed = 0x7f0200f5;
        public static final int plus_selector = 0x7f0200f6;
        public static final int pop_delete = 0x7f0200f7;

        /**
         * popup
         */
        public static final int popup = 0x7f0200f8;

        /**
         * popup_delete_normal
         */
        public static final int popup_delete_normal = 0x7f0200f9;

        /**
         * popup_delete_pressed
         */
        public static final int popup_delete_pressed = 0x7f0200fa;

        /**
         * pp_bg
         */
        public static final int pp_bg = 0x7f0200fb;
        public static final int record_audio_selector = 0x7f0200fc;

        /**
         * record_disabled
         */
        public static final int record_disabled = 0x7f0200fd;

        /**
         * record_normal
         */
        public static final int record_normal = 0x7f0200fe;

        /**
         * record_pressed
         */
        public static final int record_pressed = 0x7f0200ff;

        /**
         * record_save_disabled
         */
        public static final int record_save_disabled = 0x7f020100;

        /**
         * record_save_normal
         */
        public static final int record_save_normal = 0x7f020101;

        /**
         * record_save_pressed
         */
        public static final int record_save_pressed = 0x7f020102;
        public static final int record_save_selector = 0x7f020103;

        /**
         * red_drop_down
         */
        public static final int red_drop_down = 0x7f020104;

        /**
         * red_expand_disable
         */
        public static final int red_expand_disable = 0x7f020105;

        /**
         * red_expand_normal
         */
        public static final int red_expand_normal = 0x7f020106;

        /**
         * red_expand_pressed
         */
        public static final int red_expand_pressed = 0x7f020107;

        /**
         * red_fold_normal
         */
        public static final int red_fold_normal = 0x7f020108;

        /**
         * red_fold_pressed
         */
        public static final int red_fold_pressed = 0x7f020109;

        /**
         * red_title
         */
        public static final int red_title = 0x7f02010a;

        /**
         * renren_android_title_bg
         */
        public static final int renren_android_title_bg = 0x7f02010b;

        /**
         * renren_android_title_logo
         */
        public static final int renren_android_title_logo = 0x7f02010c;

        /**
         * renren_big
         */
        public static final int renren_big = 0x7f02010d;

        /**
         * renren_connect
         */
        public static final int renren_connect = 0x7f02010e;

        /**
         * renren_connect_icon
         */
        public static final int renren_connect_icon = 0x7f02010f;

        /**
         * renren_login_button
         */
        public static final int renren_login_button = 0x7f020110;

        /**
         * renren_login_button_down
         */
        public static final int renren_login_button_down = 0x7f020111;

        /**
         * renren_login_button_up
         */
        public static final int renren_login_button_up = 0x7f020112;

        /**
         * renren_logout_button
         */
        public static final int renren_logout_button = 0x7f020113;

        /**
         * renren_logout_button_down
         */
        public static final int renren_logout_button_down = 0x7f020114;

        /**
         * renren_logout_button_up
         */
        public static final int renren_logout_button_up = 0x7f020115;

        /**
         * renren_sdk_activity_title_bg
         */
        public static final int renren_sdk_activity_title_bg = 0x7f020116;

        /**
         * renren_sdk_android_title_bg
         */
        public static final int renren_sdk_android_title_bg = 0x7f020117;

        /**
         * renren_sdk_android_title_logo
         */
        public static final int renren_sdk_android_title_logo = 0x7f020118;

        /**
         * renren_sdk_connect
         */
        public static final int renren_sdk_connect = 0x7f020119;

        /**
         * renren_sdk_connect_icon
         */
        public static final int renren_sdk_connect_icon = 0x7f02011a;

        /**
         * renren_sdk_default_button_unselected
         */
        public static final int renren_sdk_default_button_unselected = 0x7f02011b;
        public static final int renren_sdk_edittext_bg = 0x7f02011c;

        /**
         * renren_sdk_line
         */
        public static final int renren_sdk_line = 0x7f02011d;

        /**
         * renren_sdk_login_button
         */
        public static final int renren_sdk_login_button = 0x7f02011e;

        /**
         * renren_sdk_login_button_down
         */
        public static final int renren_sdk_login_button_down = 0x7f02011f;

        /**
         * renren_sdk_login_button_up
         */
        public static final int renren_sdk_login_button_up = 0x7f020120;

        /**
         * renren_sdk_logo
         */
        public static final int renren_sdk_logo = 0x7f020121;

        /**
         * renren_sdk_logout_button
         */
        public static final int renren_sdk_logout_button = 0x7f020122;

        /**
         * renren_sdk_logout_button_down
         */
        public static final int renren_sdk_logout_button_down = 0x7f020123;

        /**
         * renren_sdk_logout_button_up
         */
        public static final int renren_sdk_logout_button_up = 0x7f020124;
        public static final int renren_sdk_pay_repair_btn = 0x7f020125;

        /**
         * renren_sdk_pay_repair_btn_down
         */
        public static final int renren_sdk_pay_repair_btn_down = 0x7f020126;

        /**
         * renren_sdk_pay_repair_logo
         */
        public static final int renren_sdk_pay_repair_logo = 0x7f020127;

        /**
         * renren_sdk_repair_btn_style
         */
        public static final int renren_sdk_repair_btn_style = 0x7f020128;

        /**
         * renren_sdk_select_emotion_button_bg
         */
        public static final int renren_sdk_select_emotion_button_bg = 0x7f020129;
        public static final int renren_sdk_status_add_postion_bg = 0x7f02012a;

        /**
         * renren_sdk_title
         */
        public static final int renren_sdk_title = 0x7f02012b;

        /**
         * renren_sdk_vertical_line
         */
        public static final int renren_sdk_vertical_line = 0x7f02012c;

        /**
         * renren_small
         */
        public static final int renren_small = 0x7f02012d;

        /**
         * renrenicon
         */
        public static final int renrenicon = 0x7f02012e;

        /**
         * right_arrow
         */
        public static final int right_arrow = 0x7f02012f;

        /**
         * ring_cus_normal
         */
        public static final int ring_cus_normal = 0x7f020130;

        /**
         * ring_cus_pressed
         */
        public static final int ring_cus_pressed = 0x7f020131;
        public static final int ring_type_normal = 0x7f020132;

        /**
         * ring_type_pressed
         */
        public static final int ring_type_pressed = 0x7f020133;
        public static final int ringtone = 0x7f020134;
        public static final int ringtone_normal = 0x7f020135;
        public static final int ringtone_pressed = 0x7f020136;
        public static final int ringtone_thumbnail = 0x7f020137;
        public static final int rubbish_selector = 0x7f020138;

        /**
         * search_background
         */
        public static final int search_background = 0x7f020139;

        /**
         * search_disable
         */
        public static final int search_disable = 0x7f02013a;

        /**
         * search_normal
         */
        public static final int search_normal = 0x7f02013b;

        /**
         * search_pressed
         */
        public static final int search_pressed = 0x7f02013c;

        /**
         * select_anims_btn
         */
        public static final int select_anims_btn = 0x7f02013d;

        /**
         * select_fri_normal
         */
        public static final int select_fri_normal = 0x7f02013e;

        /**
         * select_fri_press
         */
        public static final int select_fri_press = 0x7f02013f;
        public static final int sell_ovre = 0x7f020140;
        public static final int share_alarm_empty = 0x7f020141;

        /**
         * share_alarm_title
         */
        public static final int share_alarm_title = 0x7f020142;

        /**
         * sina_icon
         */
        public static final int sina_icon = 0x7f020143;

        /**
         * sinalog
         */
        public static final int sinalog = 0x7f020144;
        public static final int single_bg = 0x7f020145;

        /**
         * single_bg_normal
         */
        public static final int single_bg_normal = 0x7f020146;

        /**
         * single_bg_pressed
         */
        public static final int single_bg_pressed = 0x7f020147;
        public static final int splash = 0x7f020148;

        /**
         * splash_bg_high
         */
        public static final int splash_bg_high = 0x7f020149;

        /**
         * splash_bg_low
         */
        public static final int splash_bg_low = 0x7f02014a;
        public static final int splash_icon_big = 0x7f02014b;

        /**
         * splash_icon_small
         */
        public static final int splash_icon_small = 0x7f02014c;

        /**
         * splash_name
         */
        public static final int splash_name = 0x7f02014d;

        /**
         * splash_text
         */
        public static final int splash_text = 0x7f02014e;

        /**
         * sys_pic_1
         */
        public static final int sys_pic_1 = 0x7f02014f;

        /**
         * sys_pic_2
         */
        public static final int sys_pic_2 = 0x7f020150;

        /**
         * sys_pic_3
         */
        public static final int sys_pic_3 = 0x7f020151;

        /**
         * sys_pic_4
         */
        public static final int sys_pic_4 = 0x7f020152;
        public static final int tag_arrived = 0x7f020153;
        public static final int tag_new = 0x7f020154;
        public static final int tag_unarrived = 0x7f020155;

        /**
         * tel_icon
         */
        public static final int tel_icon = 0x7f020156;

        /**
         * test_size
         */
        public static final int test_size = 0x7f020157;
        public static final int text_color_short_btn = 0x7f020158;

        /**
         * title_bg
         */
        public static final int title_bg = 0x7f020159;

        /**
         * title_button_normal
         */
        public static final int title_button_normal = 0x7f02015a;

        /**
         * title_button_pressed
         */
        public static final int title_button_pressed = 0x7f02015b;

        /**
         * title_logo
         */
        public static final int title_logo = 0x7f02015c;

        /**
         * toggle_button
         */
        public static final int toggle_button = 0x7f02015d;

        /**
         * wheel_bg
         */
        public static final int wheel_bg = 0x7f02015e;

        /**
         * wheel_val
         */
        public static final int wheel_val = 0x7f02015f;
        public static final int login_window_bg = 0x7f020160;
        public static final int color_transparent = 0x7f020161;

        /**
         * color_white
         */
        public static final int color_white = 0x7f020162;

        /**
         * color_black
         */
        public static final int color_black = 0x7f020163;

        /**
         * color_friend
         */
        public static final int color_friend = 0x7f020164;

        /**
         * drawable_orange
         */
        public static final int drawable_orange = 0x7f020165;
    }

    public static final class id {
        public static final int LinearLayoutPoi = 0x7f0b00ca;
        public static final int LinearLayoutPopup = 0x7f0b00c9;
        public static final int PoiAddress = 0x7f0b00cc;
        public static final int PoiName = 0x7f0b00cb;

        /**
         * add_alert
         */
        public static final int add_alert = 0x7f0b00a6;

        /**
         * add_container
         */
        public static final int add_container = 0x7f0b011d;

        /**
         * add_fri
         */
        public static final int add_fri = 0x7f0b000a;

        /**
         * add_my_book
         */
        public static final int add_my_book = 0x7f0b0045;

        /**
         * address
         */
        public static final int address = 0x7f0b007e;

        /**
         * address_detail
         */
        public static final int address_detail = 0x7f0b0044;

        /**
         * address_history
         */
        public static final int address_history = 0x7f0b00e1;

        /**
         * address_title
         */
        public static final int address_title = 0x7f0b0043;

        /**
         * alarm_type
         */
        public static final int alarm_type = 0x7f0b00dc;

        /**
         * anim_img
         */
        public static final int anim_img = 0x7f0b0123;

        /**
         * anim_layout
         */
        public static final int anim_layout = 0x7f0b0122;

        /**
         * anim_line_1
         */
        public static final int anim_line_1 = 0x7f0b0126;

        /**
         * anim_line_2
         */
        public static final int anim_line_2 = 0x7f0b0127;

        /**
         * anim_text
         */
        public static final int anim_text = 0x7f0b0125;

        /**
         * animation_btn
         */
        public static final int animation_btn = 0x7f0b00e5;
        public static final int anims_flags = 0x7f0b0129;
        public static final int anims_flags1 = 0x7f0b0033;
        public static final int anims_flags2 = 0x7f0b0036;
        public static final int anims_flipper = 0x7f0b0128;

        /**
         * anims_flipper1
         */
        public static final int anims_flipper1 = 0x7f0b0032;

        /**
         * anims_flipper2
         */
        public static final int anims_flipper2 = 0x7f0b0035;

        /**
         * app_info
         */
        public static final int app_info = 0x7f0b000d;

        /**
         * arrow_icon
         */
        public static final int arrow_icon = 0x7f0b005a;

        /**
         * avatar
         */
        public static final int avatar = 0x7f0b005e;
        public static final int balloon_inner_layout = 0x7f0b0018;
        public static final int balloon_item_snippet = 0x7f0b001a;
        public static final int balloon_item_title = 0x7f0b0019;
        public static final int balloon_main_layout = 0x7f0b0017;

        /**
         * binding
         */
        public static final int binding = 0x7f0b001d;

        /**
         * binding_tip
         */
        public static final int binding_tip = 0x7f0b001c;
        public static final int bottom = 0x7f0b0000;

        /**
         * bottom_bar
         */
        public static final int bottom_bar = 0x7f0b0076;

        /**
         * btnCancel
         */
        public static final int btnCancel = 0x7f0b0029;
        public static final int btnClose = 0x7f0b012d;
        public static final int btnDelFrd = 0x7f0b00cf;

        /**
         * btnOK
         */
        public static final int btnOK = 0x7f0b0028;
        public static final int btnRefresh = 0x7f0b009c;
        public static final int btnSend = 0x7f0b012e;
        public static final int btn_Total = 0x7f0b00c2;
        public static final int btn_about = 0x7f0b00c5;
        public static final int btn_add_delete_friend = 0x7f0b0077;
        public static final int btn_addfrd = 0x7f0b000b;
        public static final int btn_addresslist = 0x7f0b00c3;
        public static final int btn_back = 0x7f0b0011;
        public static final int btn_cancel = 0x7f0b0042;
        public static final int btn_edit = 0x7f0b0073;
        public static final int btn_edit_personal = 0x7f0b00c1;
        public static final int btn_feedback = 0x7f0b00c7;
        public static final int btn_grade = 0x7f0b00c8;
        public static final int btn_help = 0x7f0b00c6;

        /**
         * btn_layout
         */
        public static final int btn_layout = 0x7f0b0027;
        public static final int btn_login_out = 0x7f0b00c4;
        public static final int btn_search = 0x7f0b00b0;
        public static final int btnlayout = 0x7f0b00ce;
        public static final int buss_gift_list = 0x7f0b0080;
        public static final int button_layout = 0x7f0b00f0;
        public static final int cannel_btn = 0x7f0b0046;
        public static final int cartoon_name = 0x7f0b00d3;
        public static final int cartoon_view = 0x7f0b00d2;
        public static final int close_btn = 0x7f0b00eb;
        public static final int close_img_button = 0x7f0b001b;
        public static final int code_err = 0x7f0b0053;

        /**
         * code_not_get
         */
        public static final int code_not_get = 0x7f0b0054;
        public static final int contacts_layout = 0x7f0b0062;
        public static final int contacts_name = 0x7f0b0063;
        public static final int container = 0x7f0b00a5;
        public static final int content = 0x7f0b00e3;
        public static final int content_layout = 0x7f0b0024;
        public static final int copy_right = 0x7f0b00a2;
        public static final int country_code = 0x7f0b004b;

        /**
         * country_name
         */
        public static final int country_name = 0x7f0b004c;
        public static final int cover = 0x7f0b00a7;
        public static final int createTime = 0x7f0b003b;
        public static final int current_city = 0x7f0b00ad;

        /**
         * del_friend
         */
        public static final int del_friend = 0x7f0b0059;
        public static final int del_reminder = 0x7f0b00b7;
        public static final int delete = 0x7f0b013c;
        public static final int deleteFlag = 0x7f0b003c;
        public static final int delete_flag = 0x7f0b0124;
        public static final int delete_tel = 0x7f0b004f;
        public static final int dropdown_btn = 0x7f0b00ab;
        public static final int duration = 0x7f0b003a;
        public static final int edit_address = 0x7f0b00bc;
        public static final int edit_content = 0x7f0b0055;
        public static final int edit_descp = 0x7f0b00bd;
        public static final int edit_nickname = 0x7f0b00b8;
        public static final int edit_reminder = 0x7f0b00f2;
        public static final int empty_tip = 0x7f0b0121;
        public static final int enter_code_tip = 0x7f0b0051;
        public static final int etEdit = 0x7f0b0136;
        public static final int et_search_text = 0x7f0b005b;
        public static final int eventdesp = 0x7f0b0086;
        public static final int finish = 0x7f0b00d1;
        public static final int flPic = 0x7f0b0133;
        public static final int flipper_container1 = 0x7f0b0031;

        /**
         * flipper_container2
         */
        public static final int flipper_container2 = 0x7f0b0034;
        public static final int frdDetaillayout = 0x7f0b005f;
        public static final int frdListView = 0x7f0b00d0;
        public static final int fri_avatar = 0x7f0b00ea;
        public static final int fri_flag = 0x7f0b011f;
        public static final int fri_list = 0x7f0b0092;
        public static final int fri_name = 0x7f0b0058;
        public static final int fri_tip = 0x7f0b0091;

        /**
         * friend_list
         */
        public static final int friend_list = 0x7f0b0020;

        /**
         * friend_listview
         */
        public static final int friend_listview = 0x7f0b0072;

        /**
         * from_geobell
         */
        public static final int from_geobell = 0x7f0b0012;

        /**
         * from_kaixin
         */
        public static final int from_kaixin = 0x7f0b0015;

        /**
         * from_renren
         */
        public static final int from_renren = 0x7f0b0016;

        /**
         * from_tel
         */
        public static final int from_tel = 0x7f0b0013;

        /**
         * from_weibo
         */
        public static final int from_weibo = 0x7f0b0014;
        public static final int gap_line = 0x7f0b00af;
        public static final int geobell_mapview = 0x7f0b00b1;
        public static final int gift_container = 0x7f0b00e6;
        public static final int gift_img = 0x7f0b0081;
        public static final int gift_layout = 0x7f0b012a;
        public static final int gift_name = 0x7f0b012b;
        public static final int gift_rule_btn_container = 0x7f0b0088;
        public static final int gift_rule_des = 0x7f0b008a;
        public static final int gift_rule_des_container = 0x7f0b0089;

        /**
         * guide_flipper
         */
        public static final int guide_flipper = 0x7f0b008b;
        public static final int history_item_date = 0x7f0b00d9;
        public static final int history_item_icon = 0x7f0b00d5;

        /**
         * history_item_layout
         */
        public static final int history_item_layout = 0x7f0b00da;
        public static final int history_item_location = 0x7f0b00d8;
        public static final int history_item_name = 0x7f0b00d6;
        public static final int history_item_title = 0x7f0b00d7;
        public static final int history_sremd_lv = 0x7f0b0137;
        public static final int icon = 0x7f0b0139;
        public static final int imageView1 = 0x7f0b0005;
        public static final int imageView2 = 0x7f0b0006;
        public static final int imageView3 = 0x7f0b0007;

        /**
         * imgDev
         */
        public static final int imgDev = 0x7f0b0065;
        public static final int img_avatar = 0x7f0b0060;
        public static final int img_no_frd = 0x7f0b0098;

        /**
         * img_no_result
         */
        public static final int img_no_result = 0x7f0b009a;
        public static final int ivDelPic = 0x7f0b0135;
        public static final int ivImage = 0x7f0b0134;
        public static final int kaixin_layout = 0x7f0b006c;
        public static final int kaixin_name = 0x7f0b006d;
        public static final int kaixin_nickname = 0x7f0b006e;

        /**
         * kaixin_sdk_login_confirm_button
         */
        public static final int kaixin_sdk_login_confirm_button = 0x7f0b0090;

        /**
         * kaixin_sdk_login_entry_password
         */
        public static final int kaixin_sdk_login_entry_password = 0x7f0b008f;

        /**
         * kaixin_sdk_login_entry_username
         */
        public static final int kaixin_sdk_login_entry_username = 0x7f0b008e;

        /**
         * label_my_alarm
         */
        public static final int label_my_alarm = 0x7f0b00e8;

        /**
         * label_mystic_alarm
         */
        public static final int label_mystic_alarm = 0x7f0b00e9;
        public static final int layout_flag = 0x7f0b008c;
        public static final int llImage = 0x7f0b012f;
        public static final int ll_text_limit_unit = 0x7f0b0131;
        public static final int loadLayout = 0x7f0b0093;
        public static final int loading = 0x7f0b00ed;
        public static final int location = 0x7f0b00df;
        public static final int location_layout = 0x7f0b00de;
        public static final int login_button = 0x7f0b00a1;
        public static final int lv_fri = 0x7f0b005c;
        public static final int lv_friends_reminder = 0x7f0b0003;

        /**
         * main_title
         */
        public static final int main_title = 0x7f0b00a8;
        public static final int map_view_seacch_container = 0x7f0b00ac;
        public static final int media_name = 0x7f0b00ee;
        public static final int media_preview = 0x7f0b002a;
        public static final int menu_list = 0x7f0b001e;
        public static final int menu_title = 0x7f0b00a4;
        public static final int merchantdesp = 0x7f0b0087;
        public static final int my_address = 0x7f0b00e0;
        public static final int my_alarm = 0x7f0b007a;
        public static final int my_layout = 0x7f0b0078;
        public static final int my_title = 0x7f0b0079;

        /**
         * name
         */
        public static final int name = 0x7f0b0039;
        public static final int new_alert = 0x7f0b001f;

        /**
         * nickName
         */
        public static final int nickName = 0x7f0b011e;
        public static final int nick_name = 0x7f0b0057;
        public static final int nickname = 0x7f0b0048;
        public static final int nickname_empty = 0x7f0b0049;

        /**
         * noDataLayout
         */
        public static final int noDataLayout = 0x7f0b0096;

        /**
         * no_data_tip
         */
        public static final int no_data_tip = 0x7f0b0037;
        public static final int num_tip_text = 0x7f0b00e4;

        /**
         * ok_bnt
         */
        public static final int ok_bnt = 0x7f0b00d4;

        /**
         * ok_btn
         */
        public static final int ok_btn = 0x7f0b0047;
        public static final int other_alarm = 0x7f0b007d;
        public static final int other_layout = 0x7f0b007b;
        public static final int padding_view = 0x7f0b0074;

        /**
         * pb_download
         */
        public static final int pb_download = 0x7f0b013b;
        public static final int person_icon = 0x7f0b0009;
        public static final int personalPhoto = 0x7f0b0061;
        public static final int phone_number = 0x7f0b0064;
        public static final int play_btn = 0x7f0b002b;
        public static final int popup_layout = 0x7f0b00e7;
        public static final int price = 0x7f0b0084;
        public static final int progressBar = 0x7f0b0025;
        public static final int progressBar1 = 0x7f0b0094;
        public static final int rdoFeMale = 0x7f0b00bb;

        /**
         * rdoMale
         */
        public static final int rdoMale = 0x7f0b00ba;
        public static final int rdoSex = 0x7f0b00b9;

        /**
         * record_audio_tip
         */
        public static final int record_audio_tip = 0x7f0b002c;

        /**
         * record_tip
         */
        public static final int record_tip = 0x7f0b002e;

        /**
         * refreshLayout
         */
        public static final int refreshLayout = 0x7f0b009b;

        /**
         * reminder_content_layout
         */
        public static final int reminder_content_layout = 0x7f0b00e2;
        public static final int reminder_location = 0x7f0b00ef;

        /**
         * reminder_location_layout
         */
        public static final int reminder_location_layout = 0x7f0b00dd;
        public static final int reminder_tag = 0x7f0b00ec;

        /**
         * reminder_type_layout
         */
        public static final int reminder_type_layout = 0x7f0b00db;
        public static final int renren_album_name_value = 0x7f0b00ff;
        public static final int renren_layout = 0x7f0b0069;

        /**
         * renren_name
         */
        public static final int renren_name = 0x7f0b006a;

        /**
         * renren_nickname
         */
        public static final int renren_nickname = 0x7f0b006b;
        public static final int renren_sdk_album_description_label = 0x7f0b00fb;
        public static final int renren_sdk_album_description_value = 0x7f0b00fc;
        public static final int renren_sdk_album_location_label = 0x7f0b00f9;
        public static final int renren_sdk_album_location_value = 0x7f0b00fa;
        public static final int renren_sdk_album_name_label = 0x7f0b00f5;
        public static final int renren_sdk_album_name_value = 0x7f0b00f6;
        public static final int renren_sdk_album_visible_label = 0x7f0b00f7;
        public static final int renren_sdk_album_visible_value = 0x7f0b00f8;

        /**
         * renren_sdk_create_album_cancel
         */
        public static final int renren_sdk_create_album_cancel = 0x7f0b00fe;

        /**
         * renren_sdk_create_album_submit
         */
        public static final int renren_sdk_create_album_submit = 0x7f0b00fd;
        public static final int renren_sdk_login_confirm_button = 0x7f0b0102;

        /**
         * renren_sdk_login_entry_password
         */
        public static final int renren_sdk_login_entry_password = 0x7f0b0101;

        /**
         * renren_sdk_login_entry_username
         */
        public static final int renren_sdk_login_entry_username = 0x7f0b0100;
        public static final int renren_sdk_pay_repair_item = 0x7f0b0107;
        public static final int renren_sdk_pay_repair_item_amount = 0x7f0b0109;
        public static final int renren_sdk_pay_repair_item_bid = 0x7f0b010b;
        public static final int renren_sdk_pay_repair_item_des = 0x7f0b010c;
        public static final int renren_sdk_pay_repair_item_order_num = 0x7f0b0108;
        public static final int renren_sdk_pay_repair_item_repair_button = 0x7f0b010e;
        public static final int renren_sdk_pay_repair_item_status = 0x7f0b010d;
        public static final int renren_sdk_pay_repair_item_time = 0x7f0b010a;
        public static final int renren_sdk_pay_repair_logo_image_view = 0x7f0b0103;
        public static final int renren_sdk_pay_repair_order_list = 0x7f0b0105;

        /**
         * renren_sdk_pay_repair_overview_text_view
         */
        public static final int renren_sdk_pay_repair_overview_text_view = 0x7f0b0104;
        public static final int renren_sdk_pay_repair_remove_all_button = 0x7f0b0106;
        public static final int renren_sdk_photo_caption_counter = 0x7f0b0117;
        public static final int renren_sdk_photo_caption_value = 0x7f0b0118;
        public static final int renren_sdk_photo_view_image = 0x7f0b0119;
        public static final int renren_sdk_profile_name = 0x7f0b00f4;
        public static final int renren_sdk_profile_photo = 0x7f0b00f3;

        /**
         * renren_sdk_status_cancel
         */
        public static final int renren_sdk_status_cancel = 0x7f0b0112;
        public static final int renren_sdk_status_ch_counter = 0x7f0b010f;
        public static final int renren_sdk_status_edit_text = 0x7f0b0110;
        public static final int renren_sdk_status_pub_buttons = 0x7f0b0116;
        public static final int renren_sdk_status_publish = 0x7f0b0111;
        public static final int renren_sdk_status_user_info = 0x7f0b0113;
        public static final int renren_sdk_title_logo = 0x7f0b0114;

        /**
         * renren_sdk_title_text
         */
        public static final int renren_sdk_title_text = 0x7f0b0115;

        /**
         * renren_sdk_upload_photo_cancel
         */
        public static final int renren_sdk_upload_photo_cancel = 0x7f0b011b;
        public static final int renren_sdk_upload_photo_submit = 0x7f0b011a;
        public static final int reply_reminder = 0x7f0b00f1;
        public static final int ringtone_name = 0x7f0b0030;
        public static final int rlTitle = 0x7f0b012c;
        public static final int rlTotal = 0x7f0b0130;

        /**
         * searchNotResultLayout
         */
        public static final int searchNotResultLayout = 0x7f0b0099;
        public static final int search_address = 0x7f0b00ae;
        public static final int search_bar = 0x7f0b0075;
        public static final int search_btn = 0x7f0b0120;

        /**
         * select_address_listview
         */
        public static final int select_address_listview = 0x7f0b008d;
        public static final int select_container = 0x7f0b004a;
        public static final int select_country = 0x7f0b0021;

        /**
         * select_ringtone_listview
         */
        public static final int select_ringtone_listview = 0x7f0b0038;
        public static final int sell_over = 0x7f0b0082;
        public static final int share_title = 0x7f0b007c;
        public static final int sina_weibo_login_button = 0x7f0b00a0;
        public static final int slipping_container = 0x7f0b00a3;

        /**
         * splash_bg
         */
        public static final int splash_bg = 0x7f0b009d;
        public static final int splash_icon_big = 0x7f0b009f;

        /**
         * splash_icon_small
         */
        public static final int splash_icon_small = 0x7f0b009e;
        public static final int switcher = 0x7f0b00b5;
        public static final int sys_content = 0x7f0b0138;
        public static final int tag = 0x7f0b00b6;
        public static final int tel_container = 0x7f0b004d;

        /**
         * tel_info
         */
        public static final int tel_info = 0x7f0b000e;
        public static final int tel_num = 0x7f0b004e;
        public static final int telephone = 0x7f0b007f;
        public static final int term_check = 0x7f0b0050;
        public static final int time_tips = 0x7f0b002d;
        public static final int tip_info = 0x7f0b002f;
        public static final int tips = 0x7f0b0004;
        public static final int title = 0x7f0b0010;

        /**
         * title_bar
         */
        public static final int title_bar = 0x7f0b000f;
        public static final int title_btn_left = 0x7f0b003d;
        public static final int title_btn_right = 0x7f0b003f;
        public static final int title_image = 0x7f0b00a9;
        public static final int title_layout = 0x7f0b0022;
        public static final int title_text = 0x7f0b00aa;
        public static final int title_tv = 0x7f0b003e;
        public static final int top = 0x7f0b0001;
        public static final int tv1 = 0x7f0b00b2;
        public static final int tv2 = 0x7f0b00b3;
        public static final int tv3 = 0x7f0b00b4;
        public static final int tv_fri_list_emtpy = 0x7f0b005d;
        public static final int tv_text_limit = 0x7f0b0132;
        public static final int tv_title = 0x7f0b013a;
        public static final int txtLoading = 0x7f0b0095;

        /**
         * txtNoData
         */
        public static final int txtNoData = 0x7f0b0097;
        public static final int txtTitle = 0x7f0b00cd;
        public static final int txt_about = 0x7f0b0002;
        public static final int txt_address = 0x7f0b0070;
        public static final int txt_char_count = 0x7f0b0056;

        /**
         * txt_content
         */
        public static final int txt_content = 0x7f0b0026;
        public static final int txt_desp = 0x7f0b0071;

        /**
         * txt_frdname
         */
        public static final int txt_frdname = 0x7f0b00c0;
        public static final int txt_moblephone = 0x7f0b00bf;

        /**
         * txt_nickname
         */
        public static final int txt_nickname = 0x7f0b00be;
        public static final int txt_pick_phot = 0x7f0b0040;
        public static final int txt_sex = 0x7f0b006f;

        /**
         * txt_take_phot
         */
        public static final int txt_take_phot = 0x7f0b0041;

        /**
         * txt_tip
         */
        public static final int txt_tip = 0x7f0b0008;

        /**
         * txt_title
         */
        public static final int txt_title = 0x7f0b0023;

        /**
         * user_info_container
         */
        public static final int user_info_container = 0x7f0b011c;

        /**
         * user_infos
         */
        public static final int user_infos = 0x7f0b000c;
        public static final int valid_buss_circle = 0x7f0b0083;
        public static final int valid_time = 0x7f0b0085;
        public static final int verification_code = 0x7f0b0052;
        public static final int weibo_layout = 0x7f0b0066;
        public static final int weibo_name = 0x7f0b0067;
        public static final int weibo_nickname = 0x7f0b0068;
    }

    public static final class layout {
        public static final int about_layout = 0x7f030000;
        public static final int activity_friends_reminder = 0x7f030001;
        public static final int add_alert = 0x7f030002;
        public static final int add_frd_item = 0x7f030003;
        public static final int add_fri_grid_item = 0x7f030004;
        public static final int add_fri_type_view = 0x7f030005;
        public static final int balloon_overlay = 0x7f030006;
        public static final int bind_weobo = 0x7f030007;
        public static final int bottom_bar = 0x7f030008;
        public static final int country_select_view = 0x7f030009;
        public static final int custom_dialog_layout = 0x7f03000a;
        public static final int custom_ringtone = 0x7f03000b;
        public static final int custom_ringtone_container = 0x7f03000c;
        public static final int custom_ringtone_history = 0x7f03000d;
        public static final int custom_ringtone_item = 0x7f03000e;
        public static final int custom_title = 0x7f03000f;
        public static final int dialog_layout = 0x7f030010;
        public static final int edite_address = 0x7f030011;
        public static final int enter_nickname = 0x7f030012;
        public static final int enter_tel_num = 0x7f030013;
        public static final int enter_verification_code = 0x7f030014;
        public static final int feedback_layout = 0x7f030015;
        public static final int frd_delete_item = 0x7f030016;
        public static final int fri_list_activity = 0x7f030017;
        public static final int fri_list_item = 0x7f030018;
        public static final int frienddetail_layout = 0x7f030019;
        public static final int friendimport_layout = 0x7f03001a;
        public static final int friendmanager_layout = 0x7f03001b;
        public static final int geobell_main = 0x7f03001c;
        public static final int gift_buss_circle_item = 0x7f03001d;
        public static final int gift_buss_circle_view = 0x7f03001e;
        public static final int gift_detail_view = 0x7f03001f;
        public static final int grade_layout = 0x7f030020;
        public static final int help_layout = 0x7f030021;
        public static final int history_add_item = 0x7f030022;
        public static final int history_address = 0x7f030023;
        public static final int kaixinloginwithoutwebview = 0x7f030024;
        public static final int lead_add_friend = 0x7f030025;
        public static final int loadind_layout = 0x7f030026;
        public static final int login_view = 0x7f030027;
        public static final int main = 0x7f030028;
        public static final int main_title = 0x7f030029;
        public static final int map_view = 0x7f03002a;
        public static final int map_view_for_google = 0x7f03002b;
        public static final int my_alarm_item = 0x7f03002c;
        public static final int no_data = 0x7f03002d;
        public static final int other_alarm_item = 0x7f03002e;
        public static final int personaldetail_layout = 0x7f03002f;
        public static final int personalprofile_layout = 0x7f030030;
        public static final int personalsetting_layout = 0x7f030031;
        public static final int popup = 0x7f030032;
        public static final int popup_delete_layout = 0x7f030033;
        public static final int popup_layout = 0x7f030034;
        public static final int preview_cartoon = 0x7f030035;
        public static final int remd_history_list_item_l = 0x7f030036;
        public static final int remd_history_list_item_r = 0x7f030037;
        public static final int reminder_detail = 0x7f030038;
        public static final int reminder_preview = 0x7f030039;
        public static final int renren_sdk_create_album = 0x7f03003a;
        public static final int renren_sdk_login_entry = 0x7f03003b;
        public static final int renren_sdk_pay_repair = 0x7f03003c;
        public static final int renren_sdk_pay_repair_item = 0x7f03003d;
        public static final int renren_sdk_status_pub = 0x7f03003e;
        public static final int renren_sdk_upload_photo = 0x7f03003f;
        public static final int search_fri_item = 0x7f030040;
        public static final int search_fri_view = 0x7f030041;
        public static final int select_anim_item = 0x7f030042;
        public static final int select_anims = 0x7f030043;
        public static final int select_anims_layout = 0x7f030044;
        public static final int select_custom_anim_item = 0x7f030045;
        public static final int select_gift_item = 0x7f030046;
        public static final int share_layout = 0x7f030047;
        public static final int share_mblog_view = 0x7f030048;
        public static final int sremd_history_list = 0x7f030049;
        public static final int sys_reminder_preview = 0x7f03004a;
        public static final int tab_indicator = 0x7f03004b;
        public static final int term_view = 0x7f03004c;
        public static final int title_bar = 0x7f03004d;
        public static final int update_progress = 0x7f03004e;
    }

    public static final class menu {
        public static final int address_menu = 0x7f0c0000;
        public static final int custom_ringtone = 0x7f0c0001;
    }

    public static final class raw {
        public static final int applause = 0x7f060000;
        public static final int bird = 0x7f060001;
        public static final int bite_dog = 0x7f060002;
        public static final int bizar = 0x7f060003;
        public static final int breakheart = 0x7f060004;
        public static final int breakwind = 0x7f060005;
        public static final int dingdang = 0x7f060006;
        public static final int drenched = 0x7f060007;
        public static final int embrace = 0x7f060008;
        public static final int fierce = 0x7f060009;
        public static final int gettingrich = 0x7f06000a;
        public static final int goodluck = 0x7f06000b;
        public static final int hello = 0x7f06000c;
        public static final int ksong = 0x7f06000d;
        public static final int laugh = 0x7f06000e;
        public static final int liangzhu = 0x7f06000f;
        public static final int mysong = 0x7f060010;
        public static final int vanillatwilight = 0x7f060011;
    }

    public static final class string {
        public static final int about_geobell = 0x7f0800a1;
        public static final int add_friend = 0x7f0800af;
        public static final int address_history = 0x7f080049;
        public static final int api_key = 0x7f080133;
        public static final int app_name = 0x7f080025;
        public static final int arrived = 0x7f08003e;
        public static final int attention = 0x7f080026;
        public static final int btn_add_frend = 0x7f080115;
        public static final int btn_later = 0x7f080037;
        public static final int btn_update = 0x7f080036;
        public static final int button_cancel_label = 0x7f08005f;
        public static final int button_next_label = 0x7f08005e;
        public static final int button_ok_label = 0x7f080074;
        public static final int cancel = 0x7f080029;
        public static final int check_locate = 0x7f080041;
        public static final int close = 0x7f08002b;
        public static final int confirm_delete_rem = 0x7f080040;
        public static final int content_empty_hint = 0x7f08004b;
        public static final int content_title = 0x7f08004a;
        public static final int copy_right = 0x7f080039;
        public static final int create_reminder = 0x7f08003b;
        public static final int del_pic = 0x7f080030;
        public static final int delete_all = 0x7f080027;
        public static final int delete_friend = 0x7f0800b0;
        public static final int delete_friend_default = 0x7f0800b1;
        public static final int delete_friend_dialog_cancel = 0x7f0800b6;
        public static final int delete_friend_dialog_ok = 0x7f0800b5;
        public static final int delete_friend_dialog_text = 0x7f0800b3;
        public static final int delete_friend_dialog_text_1 = 0x7f0800b4;
        public static final int delete_friend_dialog_title = 0x7f0800b2;
        public static final int delete_friend_empty_tip = 0x7f0800b7;
        public static final int delete_friend_fail = 0x7f0800b9;
        public static final int delete_friend_success = 0x7f0800b8;
        public static final int delete_ing = 0x7f0800bb;
        public static final int delete_items_dialog_text = 0x7f08016b;
        public static final int delete_items_empty_tip = 0x7f08016c;
        public static final int delete_items_failed = 0x7f08016e;
        public static final int delete_items_success = 0x7f08016d;
        public static final int delete_ringtone = 0x7f08013c;
        public static final int dialog_saving = 0x7f08009c;
        public static final int done = 0x7f080034;
        public static final int edit_reminder = 0x7f080051;
        public static final int empty_kaixin_frd_tip = 0x7f080121;
        public static final int empty_mobile_frd_tip = 0x7f08011e;
        public static final int empty_renren_frd_tip = 0x7f080120;
        public static final int empty_weibo_frd_tip = 0x7f08011f;
        public static final int enter_country_code = 0x7f0800ca;
        public static final int enter_tel_num = 0x7f0800cb;
        public static final int feedback_char_count = 0x7f0800a9;
        public static final int feedback_edit_hint = 0x7f0800a8;
        public static final int feedback_geobell = 0x7f0800a3;
        public static final int feedback_send = 0x7f0800a5;
        public static final int friend_detail_back = 0x7f080127;
        public static final int friend_detail_dialog_tip = 0x7f08012a;
        public static final int friend_detail_sina = 0x7f080129;
        public static final int friend_detail_title = 0x7f080128;
        public static final int friend_import_add_fail = 0x7f080110;
        public static final int friend_import_add_ing = 0x7f080116;
        public static final int friend_import_add_ok = 0x7f08010f;
        public static final int friend_import_back = 0x7f08010d;
        public static final int friend_import_change_frd = 0x7f08011d;
        public static final int friend_import_done = 0x7f08010e;
        public static final int friend_import_kaixin_title = 0x7f080114;
        public static final int friend_import_mobile_frd = 0x7f080117;
        public static final int friend_import_mobile_no_frd = 0x7f080118;
        public static final int friend_import_mobile_title = 0x7f080111;
        public static final int friend_import_renren_title = 0x7f080113;
        public static final int friend_import_share_tip = 0x7f08011b;
        public static final int friend_import_weibo_frd = 0x7f080119;
        public static final int friend_import_weibo_no_frd = 0x7f08011a;
        public static final int friend_import_weibo_title = 0x7f080112;
        public static final int from_whom = 0x7f080052;
        public static final int grade_geobell = 0x7f0800a4;
        public static final int has_no_more = 0x7f080031;
        public static final int hello = 0x7f080024;
        public static final int help_geobell = 0x7f0800a2;
        public static final int history_address_title = 0x7f080077;
        public static final int history_shremd_back = 0x7f080081;
        public static final int history_shremd_title = 0x7f080082;
        public static final int img = 0x7f080035;
        public static final int import_from_kaixin = 0x7f0800c3;
        public static final int import_from_renren = 0x7f0800c2;
        public static final int import_from_tel = 0x7f0800c1;
        public static final int import_from_weibo = 0x7f0800c0;
        public static final int label_about_1 = 0x7f0800aa;
        public static final int label_about_2 = 0x7f0800ab;
        public static final int label_about_3 = 0x7f0800ac;
        public static final int label_about_4 = 0x7f0800ad;
        public static final int label_address_title = 0x7f08006c;
        public static final int label_audio_his = 0x7f080152;
        public static final int label_audio_storage = 0x7f08013f;
        public static final int label_bind = 0x7f080108;
        public static final int label_camera = 0x7f080140;
        public static final int label_cannel = 0x7f080125;
        public static final int label_china = 0x7f0800d4;
        public static final int label_code_err = 0x7f0800e6;
        public static final int label_custom_ring_name = 0x7f080154;
        public static final int label_default_address = 0x7f080068;
        public static final int label_delete = 0x7f080080;
        public static final int label_desp = 0x7f080097;
        public static final int label_desp_hint = 0x7f0800a0;
        public static final int label_edit = 0x7f0800cf;
        public static final int label_enter_code = 0x7f0800e4;
        public static final int label_enter_tel_tips = 0x7f0800d5;
        public static final int label_envent_des = 0x7f080159;
        public static final int label_f = 0x7f08009b;
        public static final int label_finish = 0x7f08006d;
        public static final int label_gift = 0x7f08015b;
        public static final int label_gift_rule = 0x7f080157;
        public static final int label_kaixin_msg = 0x7f08013a;
        public static final int label_location = 0x7f080098;
        public static final int label_location_hint = 0x7f08009f;
        public static final int label_look = 0x7f080126;
        public static final int label_m = 0x7f08009a;
        public static final int label_merchant_des = 0x7f08015a;
        public static final int label_modif_avatar = 0x7f080099;
        public static final int label_my_photo = 0x7f080141;
        public static final int label_near = 0x7f080064;
        public static final int label_new_alert = 0x7f080063;
        public static final int label_next = 0x7f0800ce;
        public static final int label_nikename = 0x7f080095;
        public static final int label_no_location = 0x7f08012c;
        public static final int label_not_get_code = 0x7f0800e5;
        public static final int label_pick_photo = 0x7f080092;
        public static final int label_plus = 0x7f0800cc;
        public static final int label_record_audio = 0x7f08013e;
        public static final int label_record_time = 0x7f080145;
        public static final int label_recording = 0x7f080142;
        public static final int label_renren_msg = 0x7f080139;
        public static final int label_search_by_name = 0x7f0800c6;
        public static final int label_second = 0x7f080149;
        public static final int label_select_fri = 0x7f080165;
        public static final int label_select_gift = 0x7f080161;
        public static final int label_set_location = 0x7f080062;
        public static final int label_set_photo = 0x7f080094;
        public static final int label_setting_who = 0x7f080164;
        public static final int label_sex = 0x7f080096;
        public static final int label_sina_msg = 0x7f080138;
        public static final int label_skip = 0x7f080107;
        public static final int label_take_photo = 0x7f080093;
        public static final int label_term_tip = 0x7f0800dd;
        public static final int label_valid_time = 0x7f080158;
        public static final int label_your_nickname = 0x7f0800ee;
        public static final int lable_address_example = 0x7f08006f;
        public static final int lable_record_audio_num = 0x7f080148;
        public static final int lable_select_city = 0x7f080076;
        public static final int lable_tel = 0x7f08015e;
        public static final int lable_unknow_ring = 0x7f080147;
        public static final int lable_weibo = 0x7f080109;
        public static final int lablel_add_book = 0x7f08006e;
        public static final int load_empty = 0x7f0800bf;
        public static final int load_ing = 0x7f0800ba;
        public static final int load_no_data = 0x7f0800bc;
        public static final int load_no_result = 0x7f0800bd;
        public static final int load_refresh = 0x7f0800be;
        public static final int location_empty_hint = 0x7f080047;
        public static final int location_title = 0x7f080046;
        public static final int login_out_tip = 0x7f08008d;
        public static final int main_net_error = 0x7f080075;
        public static final int main_page = 0x7f080033;
        public static final int msg_add_fri = 0x7f0800f4;
        public static final int msg_add_fri_err = 0x7f0800f6;
        public static final int msg_add_fri_succ = 0x7f0800f7;
        public static final int msg_add_fri_weibo = 0x7f0800f5;
        public static final int msg_add_title_empty = 0x7f080070;
        public static final int msg_address = 0x7f08005d;
        public static final int msg_bind_tel_from_center = 0x7f0800ff;
        public static final int msg_bind_tel_tip1 = 0x7f080104;
        public static final int msg_bind_tel_tip2 = 0x7f080105;
        public static final int msg_bind_tel_tip3 = 0x7f080106;
        public static final int msg_bind_weibo_from_center = 0x7f080100;
        public static final int msg_bind_weobo_tip1 = 0x7f080101;
        public static final int msg_bind_weobo_tip2 = 0x7f080102;
        public static final int msg_bind_weobo_tip3 = 0x7f080103;
        public static final int msg_binding = 0x7f08010c;
        public static final int msg_binding_failed = 0x7f08010b;
        public static final int msg_binding_succeed = 0x7f08010a;
        public static final int msg_binding_tel = 0x7f0800fe;
        public static final int msg_binding_tip = 0x7f0800fd;
        public static final int msg_can_not_get_address = 0x7f080061;
        public static final int msg_code_sended = 0x7f0800e8;
        public static final int msg_code_time_limited = 0x7f0800e7;
        public static final int msg_confirm_exit = 0x7f08003a;
        public static final int msg_confirm_rel_num = 0x7f0800d6;
        public static final int msg_custom_ringtone_success = 0x7f080153;
        public static final int msg_delete_err = 0x7f08014c;
        public static final int msg_detetting = 0x7f08007d;
        public static final int msg_download_gift_pic_err = 0x7f08015d;
        public static final int msg_fail_start_client = 0x7f080038;
        public static final int msg_failed_create_ringtone = 0x7f08014e;
        public static final int msg_failed_get_address = 0x7f08007f;
        public static final int msg_failed_user_avatar = 0x7f0800f8;
        public static final int msg_get_city_center_point = 0x7f080071;
        public static final int msg_get_code_err = 0x7f0800e9;
        public static final int msg_get_gift_detail_err = 0x7f08015c;
        public static final int msg_get_gift_error = 0x7f080156;
        public static final int msg_get_invite_fri_failed = 0x7f0800f1;
        public static final int msg_get_mobile_fri_err = 0x7f0800d3;
        public static final int msg_get_weibo_fri_err = 0x7f0800d2;
        public static final int msg_getting_address = 0x7f080060;
        public static final int msg_gift_over = 0x7f080160;
        public static final int msg_label_binding = 0x7f0800eb;
        public static final int msg_loading = 0x7f08007e;
        public static final int msg_locating = 0x7f080065;
        public static final int msg_location_failed = 0x7f08006a;
        public static final int msg_logging = 0x7f0800d8;
        public static final int msg_longin_failed = 0x7f0800da;
        public static final int msg_modify_nickname_failed = 0x7f0800f0;
        public static final int msg_nickname_empty = 0x7f0800ef;
        public static final int msg_no_address_tip = 0x7f080067;
        public static final int msg_no_business_circle = 0x7f08015f;
        public static final int msg_no_data_del_tip = 0x7f08014a;
        public static final int msg_no_data_edit_tip = 0x7f08014b;
        public static final int msg_no_detele_failed = 0x7f08007c;
        public static final int msg_no_detele_succsses = 0x7f08007b;
        public static final int msg_no_favo_address = 0x7f08007a;
        public static final int msg_no_gift = 0x7f080155;
        public static final int msg_no_history_address = 0x7f080079;
        public static final int msg_no_location_info = 0x7f080163;
        public static final int msg_no_reminder_items = 0x7f08016f;
        public static final int msg_no_search_fri = 0x7f08012f;
        public static final int msg_no_select_fri = 0x7f080166;
        public static final int msg_photo_picker_notfound = 0x7f08014f;
        public static final int msg_pls_record_audio = 0x7f080146;
        public static final int msg_pls_select_gift = 0x7f080162;
        public static final int msg_processing = 0x7f0800d9;
        public static final int msg_read_term = 0x7f0800e1;
        public static final int msg_record_audio_time_long = 0x7f080144;
        public static final int msg_record_audio_time_short = 0x7f080143;
        public static final int msg_search_failed = 0x7f080069;
        public static final int msg_search_fri_err = 0x7f080130;
        public static final int msg_search_result = 0x7f08006b;
        public static final int msg_searching = 0x7f080066;
        public static final int msg_select_ring_tip = 0x7f08014d;
        public static final int msg_storage_audio_err = 0x7f080151;
        public static final int msg_storage_audio_success = 0x7f080150;
        public static final int msg_tel_num_empty = 0x7f0800d7;
        public static final int msg_term = 0x7f0800e0;
        public static final int msg_upload_contract = 0x7f0800f3;
        public static final int msg_user_name_empty_tip = 0x7f080132;
        public static final int msg_verificode_err = 0x7f0800db;
        public static final int msg_verifing = 0x7f0800ea;
        public static final int msg_weibo_login_err = 0x7f0800d1;
        public static final int msg_weibo_logining = 0x7f0800d0;
        public static final int my_address = 0x7f080048;
        public static final int my_favority_addr_title = 0x7f080078;
        public static final int my_friend = 0x7f0800ae;
        public static final int my_friends = 0x7f080058;
        public static final int my_reminder = 0x7f080044;
        public static final int name_limit_hint = 0x7f0800ed;
        public static final int network_not_available = 0x7f080042;
        public static final int new_ringtone = 0x7f08013b;
        public static final int no_fri = 0x7f08005b;
        public static final int not_empty = 0x7f0800a7;
        public static final int notify_deleted_reminder = 0x7f080055;
        public static final int num_tip = 0x7f08004c;
        public static final int ok = 0x7f080028;
        public static final int personal_center = 0x7f080032;
        public static final int personal_detail_back = 0x7f08008f;
        public static final int personal_detail_save = 0x7f080090;
        public static final int personal_detail_title = 0x7f080091;
        public static final int personal_profile_back = 0x7f080084;
        public static final int personal_profile_edit = 0x7f08008a;
        public static final int personal_profile_frdTotal = 0x7f080089;
        public static final int personal_profile_frdname = 0x7f080088;
        public static final int personal_profile_loginout = 0x7f08008b;
        public static final int personal_profile_moblephone = 0x7f080087;
        public static final int personal_profile_myaddress = 0x7f08008c;
        public static final int personal_profile_nickname = 0x7f080086;
        public static final int personal_profile_not_userinfo = 0x7f08008e;
        public static final int personal_profile_setting = 0x7f080085;
        public static final int personal_profile_title = 0x7f080083;
        public static final int please_login = 0x7f08002d;
        public static final int reminder_history = 0x7f08004f;
        public static final int reminder_title = 0x7f080043;
        public static final int renren_sdk_album_description_hint = 0x7f08000b;
        public static final int renren_sdk_album_description_label = 0x7f080005;
        public static final int renren_sdk_album_location_hint = 0x7f08000a;
        public static final int renren_sdk_album_location_label = 0x7f080004;
        public static final int renren_sdk_album_name_hint = 0x7f080009;
        public static final int renren_sdk_album_name_label = 0x7f080002;
        public static final int renren_sdk_album_visible_label = 0x7f080003;
        public static final int renren_sdk_cancel = 0x7f080007;
        public static final int renren_sdk_login = 0x7f080019;
        public static final int renren_sdk_long_status = 0x7f080013;
        public static final int renren_sdk_mobile_album = 0x7f08000d;
        public static final int renren_sdk_object_init_error = 0x7f080015;
        public static final int renren_sdk_password = 0x7f080018;
        public static final int renren_sdk_pay_repair_btn_text = 0x7f08001d;
        public static final int renren_sdk_pay_repair_order_amount = 0x7f08001f;
        public static final int renren_sdk_pay_repair_order_bid = 0x7f080021;
        public static final int renren_sdk_pay_repair_order_des = 0x7f080022;
        public static final int renren_sdk_pay_repair_order_number = 0x7f08001e;
        public static final int renren_sdk_pay_repair_order_status = 0x7f080023;
        public static final int renren_sdk_pay_repair_order_time = 0x7f080020;
        public static final int renren_sdk_pay_repair_overview = 0x7f08001b;
        public static final int renren_sdk_pay_repair_remove_all = 0x7f08001c;
        public static final int renren_sdk_photo_caption_hint = 0x7f08000c;
        public static final int renren_sdk_publish_null_status_alert = 0x7f080016;
        public static final int renren_sdk_publish_status_hint = 0x7f080014;
        public static final int renren_sdk_status_cancel = 0x7f080012;
        public static final int renren_sdk_status_hint = 0x7f08000e;
        public static final int renren_sdk_status_publish = 0x7f080011;
        public static final int renren_sdk_status_publish_failed = 0x7f080010;
        public static final int renren_sdk_status_publish_success = 0x7f08000f;
        public static final int renren_sdk_submit = 0x7f080006;
        public static final int renren_sdk_title_label = 0x7f080000;
        public static final int renren_sdk_title_upload_label = 0x7f080001;
        public static final int renren_sdk_upload = 0x7f080008;
        public static final int renren_sdk_upload_photo_change_user = 0x7f08001a;
        public static final int renren_sdk_username = 0x7f080017;
        public static final int reply_reminder = 0x7f08004e;
        public static final int ring_later = 0x7f080054;
        public static final int save_fail = 0x7f08009e;
        public static final int save_success = 0x7f08009d;
        public static final int search_frd_info_failed = 0x7f0800c5;
        public static final int search_frd_list_failed = 0x7f0800c4;
        public static final int search_fri_by_name_hint = 0x7f08005c;
        public static final int search_fri_empty = 0x7f08005a;
        public static final int search_fri_hint = 0x7f080059;
        public static final int send = 0x7f08002a;
        public static final int send_failed = 0x7f08002f;
        public static final int send_kaixin = 0x7f080124;
        public static final int send_renren = 0x7f080123;
        public static final int send_success = 0x7f0800a6;
        public static final int send_sucess = 0x7f08002e;
        public static final int send_weibo = 0x7f080122;
        public static final int share_char_count = 0x7f08011c;
        public static final int share_content_received_reminder = 0x7f080057;
        public static final int share_content_sent_reminder = 0x7f080056;
        public static final int share_dialog_title = 0x7f08002c;
        public static final int share_kaixin_title = 0x7f080136;
        public static final int share_publish_title = 0x7f080137;
        public static final int share_rem_tip = 0x7f08003c;
        public static final int share_rem_tip_sys = 0x7f08003d;
        public static final int share_reminder = 0x7f080045;
        public static final int share_renren_title = 0x7f080135;
        public static final int share_sina_title = 0x7f080134;
        public static final int share_sys_reminder_content = 0x7f08012e;
        public static final int share_to_weibo = 0x7f080050;
        public static final int start_update = 0x7f08012d;
        public static final int success_add_friend = 0x7f080131;
        public static final int tel_login = 0x7f0800c7;
        public static final int tip_enter_verify_code = 0x7f0800e3;
        public static final int title_add_tel_fri = 0x7f0800f9;
        public static final int title_add_weibo_fri = 0x7f0800fa;
        public static final int title_alert_friend = 0x7f080171;
        public static final int title_alert_me = 0x7f080170;
        public static final int title_binding_tel = 0x7f0800fc;
        public static final int title_binding_weibo = 0x7f0800fb;
        public static final int title_custom_ringtone = 0x7f08013d;
        public static final int title_enter_nickname = 0x7f0800ec;
        public static final int title_enter_tel = 0x7f0800de;
        public static final int title_enter_tel_num = 0x7f0800c9;
        public static final int title_enter_verify_code = 0x7f0800e2;
        public static final int title_error = 0x7f080072;
        public static final int title_friends_alerts = 0x7f080168;
        public static final int title_gift = 0x7f080172;
        public static final int title_loc_sharing = 0x7f080173;
        public static final int title_mainpage = 0x7f080167;
        public static final int title_my_profile = 0x7f080169;
        public static final int title_prompt = 0x7f080073;
        public static final int title_remind = 0x7f0800dc;
        public static final int title_select_country = 0x7f0800cd;
        public static final int title_settings = 0x7f08016a;
        public static final int title_term = 0x7f0800df;
        public static final int title_upload_contract = 0x7f0800f2;
        public static final int to_whom = 0x7f080053;
        public static final int unarrived = 0x7f08003f;
        public static final int user_agent = 0x7f08012b;
        public static final int wait_to_submit = 0x7f08004d;
        public static final int weibo_login = 0x7f0800c8;
    }

    public static final class style {

        /**
         * ContentOverlay
         */
        public static final int ContentOverlay = 0x7f0a0000;

        /**
         * TitleBackground
         */
        public static final int TitleBackground = 0x7f0a0001;
        public static final int GeoBellButton = 0x7f0a0003;

        /**
         * GeoBellTheme
         */
        public static final int GeoBellTheme = 0x7f0a0002;
        public static final int GeoBell_translucent = 0x7f0a0006;
        public static final int SelectCountryDlg = 0x7f0a0004;
        public static final int myDialogTheme = 0x7f0a0005;
    }

    public static final class styleable {
        public static final int[] CartoonImageViewAttrs = {R.attr.cartoonSound};

        /**
         * Attributes that can be used with a CartoonImageView.
         */
        public static final int CartoonImageViewAttrs_cartoonSound = 0;
        public static final int[] SlippingContainer = {R.attr.shadow, R.attr.enableSlipping};

        /**
         * Attributes that can be used with a SlippingContainer.
         */
        public static final int SlippingContainer_enableSlipping = 1;
        public static final int SlippingContainer_shadow = 0;

        /**
         * Supports stock attributes (divider, etc.)
         */
        public static final int[] VTabWidget = {android.R.attr.divider, R.attr.pictures_in_landscape_above};

        /**
         * Attributes that can be used with a VTabWidget.
         */
        public static final int VTabWidget_android_divider = 0;
        public static final int VTabWidget_pictures_in_landscape_above = 1;
    }

    public static final class xml {
        public static final int cartoon_info = 0x7f050000;
        public static final int city_location_info = 0x7f050001;
        public static final int ring_tone_info = 0x7f050002;
    }
}
