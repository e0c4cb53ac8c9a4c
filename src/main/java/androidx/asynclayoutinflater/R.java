package androidx.asynclayoutinflater;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130968641;
        public static final int font = 2130969178;
        public static final int fontProviderAuthority = 2130969181;
        public static final int fontProviderCerts = 2130969182;
        public static final int fontProviderFetchStrategy = 2130969184;
        public static final int fontProviderFetchTimeout = 2130969185;
        public static final int fontProviderPackage = 2130969186;
        public static final int fontProviderQuery = 2130969187;
        public static final int fontStyle = 2130969189;
        public static final int fontVariationSettings = 2130969190;
        public static final int fontWeight = 2130969191;
        public static final int ttcIndex = 2130970136;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100524;
        public static final int notification_icon_bg_color = 2131100525;
        public static final int ripple_material_light = 2131100548;
        public static final int secondary_text_default_material_light = 2131100550;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165289;
        public static final int compat_button_inset_vertical_material = 2131165290;
        public static final int compat_button_padding_horizontal_material = 2131165291;
        public static final int compat_button_padding_vertical_material = 2131165292;
        public static final int compat_control_corner_material = 2131165293;
        public static final int compat_notification_large_icon_max_height = 2131165294;
        public static final int compat_notification_large_icon_max_width = 2131165295;
        public static final int notification_action_icon_size = 2131166913;
        public static final int notification_action_text_size = 2131166914;
        public static final int notification_big_circle_margin = 2131166915;
        public static final int notification_content_margin_start = 2131166916;
        public static final int notification_large_icon_height = 2131166917;
        public static final int notification_large_icon_width = 2131166918;
        public static final int notification_main_column_padding_top = 2131166919;
        public static final int notification_media_narrow_margin = 2131166920;
        public static final int notification_right_icon_size = 2131166921;
        public static final int notification_right_side_padding_top = 2131166922;
        public static final int notification_small_icon_background_padding = 2131166923;
        public static final int notification_small_icon_size_as_large = 2131166924;
        public static final int notification_subtext_size = 2131166925;
        public static final int notification_top_pad = 2131166926;
        public static final int notification_top_pad_large_text = 2131166927;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231387;
        public static final int notification_bg = 2131231388;
        public static final int notification_bg_low = 2131231389;
        public static final int notification_bg_low_normal = 2131231390;
        public static final int notification_bg_low_pressed = 2131231391;
        public static final int notification_bg_normal = 2131231392;
        public static final int notification_bg_normal_pressed = 2131231393;
        public static final int notification_icon_background = 2131231394;
        public static final int notification_template_icon_bg = 2131231396;
        public static final int notification_template_icon_low_bg = 2131231397;
        public static final int notification_tile_bg = 2131231398;
        public static final int notify_panel_notification_icon_bg = 2131231399;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361951;
        public static final int action_divider = 2131361953;
        public static final int action_image = 2131361954;
        public static final int action_text = 2131361962;
        public static final int actions = 2131361963;
        public static final int async = 2131362003;
        public static final int blocking = 2131362050;
        public static final int chronometer = 2131362162;
        public static final int forever = 2131362637;
        public static final int icon = 2131362821;
        public static final int icon_group = 2131362822;
        public static final int info = 2131362843;
        public static final int italic = 2131362849;
        public static final int line1 = 2131363107;
        public static final int line3 = 2131363108;
        public static final int normal = 2131363333;
        public static final int notification_background = 2131363340;
        public static final int notification_main_column = 2131363342;
        public static final int notification_main_column_container = 2131363343;
        public static final int right_icon = 2131363548;
        public static final int right_side = 2131363550;
        public static final int tag_transition_group = 2131363790;
        public static final int tag_unhandled_key_event_manager = 2131363791;
        public static final int tag_unhandled_key_listeners = 2131363792;
        public static final int text = 2131363811;
        public static final int text2 = 2131363812;
        public static final int time = 2131363857;
        public static final int title = 2131363861;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427399;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558801;
        public static final int notification_action_tombstone = 2131558802;
        public static final int notification_template_custom_big = 2131558810;
        public static final int notification_template_icon_group = 2131558811;
        public static final int notification_template_part_chronometer = 2131558815;
        public static final int notification_template_part_time = 2131558816;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131952807;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2132017690;
        public static final int TextAppearance_Compat_Notification_Info = 2132017691;
        public static final int TextAppearance_Compat_Notification_Line2 = 2132017693;
        public static final int TextAppearance_Compat_Notification_Time = 2132017696;
        public static final int TextAppearance_Compat_Notification_Title = 2132017698;
        public static final int Widget_Compat_NotificationActionContainer = 2132018094;
        public static final int Widget_Compat_NotificationActionText = 2132018095;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968641, 2130969310};
        public static final int[] FontFamily = {2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969178, 2130969189, 2130969190, 2130969191, 2130970136};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
