package org.cyvirix.lib_batmobi;

public final class R {

    public static final class anim {
        public static final int rec_button_anim = 2131034146;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296268;
        public static final int activity_vertical_margin = 2131296269;
    }

    public static final class drawable {
        public static final int ad_topic_item_bg = 2130837589;
        public static final int home_native_bg = 2130838155;
        public static final int ic_launcher = 2130838185;
        public static final int img_ad_delete = 2130838201;
        public static final int img_native_icon_bg = 2130838375;
        public static final int ratingbar_progress_drawable = 2130838619;
        public static final int v2_bg = 2130838928;
        public static final int v2_bg_pressed = 2130838929;
        public static final int v2_facebook_card_badge = 2130838931;
        public static final int v2_rate_star = 2130838933;
        public static final int v2_rate_star_half = 2130838934;
        public static final int v2_toolbox_btn_normal_bg = 2130838936;
        public static final int v2_toolbox_btn_pressed_bg = 2130838937;
        public static final int v2_toolbox_btn_scroll_normal_bg = 2130838938;
        public static final int v2_toolbox_card_btn_bg = 2130838939;
        public static final int v2_toolbox_card_btn_normal_bg = 2130838940;
        public static final int v2_toolbox_card_btn_pressed_bg = 2130838941;
        public static final int v2_toolbox_scroll_card_btn_bg = 2130838942;
    }

    public static final class id {
        public static final int big_ad = 2131690725;
        public static final int fb_image = 2131690726;
        public static final int card_label = 2131690727;
        public static final int fb_header = 2131690728;
        public static final int card_icon = 2131690729;
        public static final int card_name = 2131690731;
        public static final int card__des = 2131690732;
        public static final int card_btn = 2131690733;
        public static final int card_image = 2131690850;
    }

    public static final class layout {
        public static final int view_batmobi_native = 2130968946;
        public static final int view_duad_banner = 2130968987;
        public static final int view_duad_native = 2130968989;
        public static final int view_duad_native_back = 2130968990;
        public static final int view_duad_native_nopro = 2130968992;
        public static final int view_duad_native_scroll = 2130968993;
    }

    public static final class string {
        public static final int app_name = 2131230835;
        public static final int home_button_recommend = 2131231111;
    }

    public static final class style {
        public static final int ADCardFreeBtn = 2131361959;
        public static final int ADCardName = 2131361960;
        public static final int ADCardScrollFreeBtn = 2131361961;
        public static final int ADDescription = 2131361962;
        public static final int ADRatingBar = 2131361963;
        public static final int AdTopic = 2131361967;
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361973;
    }
}
