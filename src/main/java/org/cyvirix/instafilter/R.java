package org.cyvirix.instafilter;

public final class R {
    public static final class attr {
        public static final int fiterDividerWidth = 2130772239;
        public static final int fiterMaxFontSize = 2130772234;
        public static final int res_fiterDividerWidth = 2130772240;
        public static final int sysutil_dividerWidth = 2130772311;
    }

    public static final class array {
        public static final int entries_list_preference = 2131623936;
        public static final int entriesvalue_list_preference = 2131623937;
    }

    public static final class color {
        public static final int bg_bg_color = 2131492888;
        public static final int bg_bg_sel_color = 2131492889;
        public static final int bg_brown1 = 2131492891;
        public static final int bg_brown2 = 2131492892;
        public static final int bg_brown3 = 2131492893;
        public static final int bg_brown4 = 2131492894;
        public static final int bg_brown5 = 2131492895;
        public static final int bg_brown6 = 2131492896;
        public static final int bg_fresh1 = 2131492898;
        public static final int bg_fresh2 = 2131492909;
        public static final int bg_fresh3 = 2131492920;
        public static final int bg_fresh4 = 2131492921;
        public static final int bg_fresh5 = 2131492922;
        public static final int bg_fresh6 = 2131492923;
        public static final int bg_fresh7 = 2131492924;
        public static final int bg_fresh8 = 2131492925;
        public static final int bg_purple1 = 2131492972;
        public static final int bg_purple2 = 2131492973;
        public static final int bg_purple3 = 2131492974;
        public static final int bg_purple4 = 2131492975;
        public static final int bg_purple5 = 2131492976;
        public static final int bg_purple6 = 2131492977;
        public static final int black = 2131492981;
        public static final int bottom_bar = 2131493034;
        public static final int color_text = 2131493208;
        public static final int contact_nopressed = 2131493291;
        public static final int contact_pressed = 2131493292;
        public static final int crop_title_text = 2131493295;
        public static final int followme_nopressed = 2131493328;
        public static final int followme_pressed = 2131493329;
        public static final int grey = 2131493356;
        public static final int main_bg = 2131493462;
        public static final int main_text = 2131493471;
        public static final int setting_nopressed = 2131493552;
        public static final int setting_pressed = 2131493553;
        public static final int share_bg = 2131493558;
        public static final int size_nopressed = 2131493568;
        public static final int size_pressed = 2131493569;
        public static final int top_bar_filter = 2131493619;
        public static final int top_gray = 2131493622;
        public static final int transparent = 2131493626;
        public static final int white = 2131493643;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296268;
        public static final int activity_vertical_margin = 2131296269;
    }

    public static final class drawable {
        public static final int back_normal = 2130839104;
        public static final int back_pressed = 2130839105;
        public static final int blackimg = 2130839106;
        public static final int download = 2130838061;
        public static final int img_item_override_select = 2130838334;
        public static final int img_item_select = 2130838335;
        public static final int imglike = 2130838443;
        public static final int imgnew = 2130838444;
        public static final int res_tranparent = 2130838625;
    }

    public static final class id {
        public static final int FrameLayout1 = 2131689739;
        public static final int frm_container = 2131690284;
        public static final int imageBackGround = 2131690288;
        public static final int imageDownload = 2131690291;
        public static final int imageLike = 2131690477;
        public static final int imageNew = 2131690290;
        public static final int imageOverrideSelect = 2131690479;
        public static final int imgItemSelect = 2131690292;
        public static final int item_icon = 2131690285;
        public static final int item_image = 2131690305;
        public static final int item_layout = 2131690287;
        public static final int item_text = 2131690478;
        public static final int progressBar = 2131690289;
        public static final int textView1 = 2131690046;
    }

    public static final class layout {
        public static final int res_view_image_item = 2130968798;
        public static final int res_view_widget_selectitem = 2130968799;
    }

    public static final class string {
        public static final int alert_dialog_cancel = 2131230832;
        public static final int alert_dialog_ok = 2131230833;
        public static final int app_name = 2131230835;
        public static final int dlg_processing = 2131231017;
        public static final int lens_blur_fragment_shader = 2131231570;
        public static final int lens_blur_vertex_shader = 2131231571;
        public static final int menu_settings = 2131231168;
        public static final int tag_app_from = 2131231377;
        public static final int tag_made_with = 2131231381;
        public static final int warning_failed_connectnet = 2131231465;
        public static final int warning_failed_download = 2131231467;
        public static final int warning_failed_save = 2131231468;
        public static final int warning_failed_wallpaper = 2131231470;
        public static final int warning_no_camera = 2131231471;
        public static final int warning_no_gallery = 2131231472;
        public static final int warning_no_image = 2131231473;
        public static final int warning_no_installed = 2131231474;
        public static final int warning_no_memory = 2131231475;
        public static final int warning_no_sd = 2131231476;
        public static final int warning_no_sdmemory = 2131231477;
        public static final int warning_weichat_no_installed = 2131231478;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361973;
        public static final int bottom_tabs_divider = 2131362229;
        public static final int bottom_tabs_image = 2131362230;
        public static final int bottom_tabs_ld = 2131362231;
        public static final int bottom_tabs_ll = 2131362232;
        public static final int dialog = 2131362234;
        public static final int top_tabs_ll = 2131362257;
    }

    public static final class styleable {
        public static final int[] FontFitTextView = {2130772234, 2130772235};
        public static final int FontFitTextView_fiterMaxFontSize = 0;
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130772239, 2130772240, 2130772241};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_fiterDividerWidth = 3;
        public static final int HorizontalListView_res_fiterDividerWidth = 4;
        public static final int[] SYSUtil_HorizontalListView = {16842976, 16843049, 16843685, 2130772311};
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
    }
}
