package org.acra.mail;

public final class R {

    private R() {}

    public static final class attr {

        public static final int font = 2130968976;

        public static final int fontProviderAuthority = 2130968978;

        public static final int fontProviderCerts = 2130968979;

        public static final int fontProviderFetchStrategy = 2130968980;

        public static final int fontProviderFetchTimeout = 2130968981;

        public static final int fontProviderPackage = 2130968982;

        public static final int fontProviderQuery = 2130968983;

        public static final int fontStyle = 2130968984;

        public static final int fontWeight = 2130968986;

        private attr() {}
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099871;

        public static final int notification_icon_bg_color = 2131099872;

        public static final int ripple_material_light = 2131099884;

        public static final int secondary_text_default_material_light = 2131099886;

        private color() {}
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165947;

        public static final int compat_button_inset_vertical_material = 2131165948;

        public static final int compat_button_padding_horizontal_material = 2131165949;

        public static final int compat_button_padding_vertical_material = 2131165950;

        public static final int compat_control_corner_material = 2131165951;

        public static final int notification_action_icon_size = 2131166263;

        public static final int notification_action_text_size = 2131166264;

        public static final int notification_big_circle_margin = 2131166265;

        public static final int notification_content_margin_start = 2131166266;

        public static final int notification_large_icon_height = 2131166267;

        public static final int notification_large_icon_width = 2131166268;

        public static final int notification_main_column_padding_top = 2131166269;

        public static final int notification_media_narrow_margin = 2131166270;

        public static final int notification_right_icon_size = 2131166271;

        public static final int notification_right_side_padding_top = 2131166272;

        public static final int notification_small_icon_background_padding = 2131166273;

        public static final int notification_small_icon_size_as_large = 2131166274;

        public static final int notification_subtext_size = 2131166275;

        public static final int notification_top_pad = 2131166276;

        public static final int notification_top_pad_large_text = 2131166277;

        private dimen() {}
    }

    public static final class drawable {

        public static final int notification_action_background = 2131231922;

        public static final int notification_bg = 2131231923;

        public static final int notification_bg_low = 2131231924;

        public static final int notification_bg_low_normal = 2131231925;

        public static final int notification_bg_low_pressed = 2131231926;

        public static final int notification_bg_normal = 2131231927;

        public static final int notification_bg_normal_pressed = 2131231928;

        public static final int notification_icon_background = 2131231929;

        public static final int notification_template_icon_bg = 2131231930;

        public static final int notification_template_icon_low_bg = 2131231931;

        public static final int notification_tile_bg = 2131231932;

        public static final int notify_panel_notification_icon_bg = 2131231933;

        private drawable() {}
    }

    public static final class id {

        public static final int action_container = 2131427445;

        public static final int action_divider = 2131427447;

        public static final int action_image = 2131427448;

        public static final int action_text = 2131427454;

        public static final int actions = 2131427455;

        public static final int async = 2131427480;

        public static final int blocking = 2131427495;

        public static final int chronometer = 2131427574;

        public static final int forever = 2131427674;

        public static final int icon = 2131427710;

        public static final int icon_group = 2131427711;

        public static final int info = 2131427744;

        public static final int italic = 2131427750;

        public static final int line1 = 2131427774;

        public static final int line3 = 2131427775;

        public static final int normal = 2131427846;

        public static final int notification_background = 2131427847;

        public static final int notification_main_column = 2131427848;

        public static final int notification_main_column_container = 2131427849;

        public static final int right_icon = 2131427896;

        public static final int right_side = 2131427897;

        public static final int tag_transition_group = 2131427988;

        public static final int text = 2131427995;

        public static final int text2 = 2131427996;

        public static final int time = 2131428013;

        public static final int title = 2131428014;

        private id() {}
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 2131492909;

        private integer() {}
    }

    public static final class layout {

        public static final int notification_action = 2131624069;

        public static final int notification_action_tombstone = 2131624070;

        public static final int notification_template_custom_big = 2131624077;

        public static final int notification_template_icon_group = 2131624078;

        public static final int notification_template_part_chronometer = 2131624082;

        public static final int notification_template_part_time = 2131624083;

        private layout() {}
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131951874;

        private string() {}
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2132017981;

        public static final int TextAppearance_Compat_Notification_Info = 2132017982;

        public static final int TextAppearance_Compat_Notification_Line2 = 2132017984;

        public static final int TextAppearance_Compat_Notification_Time = 2132017987;

        public static final int TextAppearance_Compat_Notification_Title = 2132017989;

        public static final int Widget_Compat_NotificationActionContainer = 2132018275;

        public static final int Widget_Compat_NotificationActionText = 2132018276;

        private style() {}
    }

    public static final class styleable {

        public static final int[] FontFamily = {
                2130968978, 2130968979, 2130968980, 2130968981,
                2130968982, 2130968983
        };

        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130968976, 2130968984, 2130968985,
                2130968986, 2130969664
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {}
    }
}
