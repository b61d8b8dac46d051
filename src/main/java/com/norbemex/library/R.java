package com.norbemex.library;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int entries = 2130903168;
        public static final int font = 2130903180;
        public static final int fontProviderAuthority = 2130903182;
        public static final int fontProviderCerts = 2130903183;
        public static final int fontProviderFetchStrategy = 2130903184;
        public static final int fontProviderFetchTimeout = 2130903185;
        public static final int fontProviderPackage = 2130903186;
        public static final int fontProviderQuery = 2130903187;
        public static final int fontStyle = 2130903188;
        public static final int fontWeight = 2130903189;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034216;
        public static final int notification_icon_bg_color = 2131034217;
        public static final int primary_text_default_material_dark = 2131034224;
        public static final int ripple_material_light = 2131034231;
        public static final int secondary_text_default_material_dark = 2131034232;
        public static final int secondary_text_default_material_light = 2131034233;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099722;
        public static final int compat_button_inset_vertical_material = 2131099723;
        public static final int compat_button_padding_horizontal_material = 2131099724;
        public static final int compat_button_padding_vertical_material = 2131099725;
        public static final int compat_control_corner_material = 2131099726;
        public static final int notification_action_icon_size = 2131099749;
        public static final int notification_action_text_size = 2131099750;
        public static final int notification_big_circle_margin = 2131099751;
        public static final int notification_content_margin_start = 2131099752;
        public static final int notification_large_icon_height = 2131099753;
        public static final int notification_large_icon_width = 2131099754;
        public static final int notification_main_column_padding_top = 2131099755;
        public static final int notification_media_narrow_margin = 2131099756;
        public static final int notification_right_icon_size = 2131099757;
        public static final int notification_right_side_padding_top = 2131099758;
        public static final int notification_small_icon_background_padding = 2131099759;
        public static final int notification_small_icon_size_as_large = 2131099760;
        public static final int notification_subtext_size = 2131099761;
        public static final int notification_top_pad = 2131099762;
        public static final int notification_top_pad_large_text = 2131099763;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165469;
        public static final int notification_action_background = 2131165588;
        public static final int notification_bg = 2131165589;
        public static final int notification_bg_low = 2131165590;
        public static final int notification_bg_low_normal = 2131165591;
        public static final int notification_bg_low_pressed = 2131165592;
        public static final int notification_bg_normal = 2131165593;
        public static final int notification_bg_normal_pressed = 2131165594;
        public static final int notification_icon_background = 2131165595;
        public static final int notification_template_icon_bg = 2131165596;
        public static final int notification_template_icon_low_bg = 2131165597;
        public static final int notification_tile_bg = 2131165598;
        public static final int notify_panel_notification_icon_bg = 2131165599;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230737;
        public static final int action_divider = 2131230739;
        public static final int action_image = 2131230740;
        public static final int action_text = 2131230746;
        public static final int actions = 2131230748;
        public static final int async = 2131230768;
        public static final int blocking = 2131230775;
        public static final int chronometer = 2131230928;
        public static final int forever = 2131231014;
        public static final int icon = 2131231071;
        public static final int icon_group = 2131231072;
        public static final int info = 2131231083;
        public static final int italic = 2131231088;
        public static final int line1 = 2131231155;
        public static final int line3 = 2131231156;
        public static final int normal = 2131231256;
        public static final int notification_background = 2131231257;
        public static final int notification_main_column = 2131231259;
        public static final int notification_main_column_container = 2131231260;
        public static final int right_icon = 2131231291;
        public static final int right_side = 2131231292;
        public static final int tag_transition_group = 2131231418;
        public static final int text = 2131231420;
        public static final int text2 = 2131231421;
        public static final int time = 2131231430;
        public static final int title = 2131231432;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int status_bar_notification_info_maxnum = 2131296260;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361977;
        public static final int notification_action_tombstone = 2131361978;
        public static final int notification_template_custom_big = 2131361980;
        public static final int notification_template_icon_group = 2131361981;
        public static final int notification_template_part_chronometer = 2131361982;
        public static final int notification_template_part_time = 2131361983;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131492924;
        public static final int status_bar_notification_info_overflow = 2131493277;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558409;
        public static final int AppTheme = 2131558410;
        public static final int TextAppearance_Compat_Notification = 2131558655;
        public static final int TextAppearance_Compat_Notification_Info = 2131558656;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558657;
        public static final int TextAppearance_Compat_Notification_Time = 2131558658;
        public static final int TextAppearance_Compat_Notification_Title = 2131558659;
        public static final int Widget_Compat_NotificationActionContainer = 2131558795;
        public static final int Widget_Compat_NotificationActionText = 2131558796;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FlowLayout_Layout_android_layout_gravity = 0;
        public static final int FlowLayout_android_gravity = 0;
        public static final int LinearListView_entries = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FlowLayout = {16842927};
        public static final int[] FlowLayout_Layout = {16842931};
        public static final int[] FontFamily = {2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903180, 2130903188, 2130903189};
        public static final int[] LinearListView = {2130903168};

        private styleable() {
        }
    }
}
