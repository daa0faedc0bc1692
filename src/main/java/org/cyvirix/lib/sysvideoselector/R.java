package org.cyvirix.lib.sysvideoselector;

public final class R {

    public static final class anim {
        public static final int video_appear = 2131034153;
        public static final int video_disappear = 2131034154;
    }

    public static final class attr {
        public static final int sysutil_dividerWidth = 2130772311;
    }

    public static final class color {
        public static final int album_bar_color = 2131492873;
        public static final int album_bar_text_color = 2131492874;
        public static final int album_confirm_button_color = 2131492875;
        public static final int album_confirm_button_dn_color = 2131492876;
        public static final int album_list_bg_color = 2131492878;
        public static final int album_list_divid_color = 2131492879;
        public static final int album_list_text_color = 2131492880;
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
        public static final int bg_purple1 = 2131492972;
        public static final int bg_purple2 = 2131492973;
        public static final int bg_purple3 = 2131492974;
        public static final int bg_purple4 = 2131492975;
        public static final int bg_purple5 = 2131492976;
        public static final int bg_purple6 = 2131492977;
        public static final int black = 2131492981;
        public static final int bottom_green = 2131493041;
        public static final int color_text = 2131493208;
        public static final int contact_nopressed = 2131493291;
        public static final int contact_pressed = 2131493292;
        public static final int followme_nopressed = 2131493328;
        public static final int followme_pressed = 2131493329;
        public static final int ftresizebar_text = 2131493347;
        public static final int grey = 2131493356;
        public static final int main_bg = 2131493462;
        public static final int main_text = 2131493471;
        public static final int setting_nopressed = 2131493552;
        public static final int setting_pressed = 2131493553;
        public static final int share_bg = 2131493558;
        public static final int size_nopressed = 2131493568;
        public static final int size_pressed = 2131493569;
        public static final int top_gray = 2131493622;
        public static final int translucent = 2131493625;
        public static final int transparent = 2131493626;
        public static final int white = 2131493643;
    }

    public static final class drawable {
        public static final int video_album_list_divider = 2130838946;
        public static final int video_btn_single_picture_select_camera = 2130838952;
        public static final int video_btn_single_picture_select_gallery = 2130838953;
        public static final int video_confirm_btn_color = 2130838954;
        public static final int video_del = 2130838957;
        public static final int video_ic_action_previous_item = 2130838962;
        public static final int video_ic_select_dir = 2130838963;
        public static final int video_list_item = 2130838964;
        public static final int video_pic_thumb = 2130838965;
        public static final int video_selected_border = 2130838970;
        public static final int video_single_picture_selector_camera = 2130838971;
        public static final int video_single_picture_selector_camera_press = 2130838972;
        public static final int video_single_picture_selector_gallery = 2130838973;
        public static final int video_single_picture_selector_gallery_press = 2130838974;
        public static final int video_video = 2130838975;
    }

    public static final class id {
        public static final int video_sel_ChooseBarView1 = 2131690823;
        public static final int video_sel_ChooseScrollView1 = 2131690832;
        public static final int video_sel_FrameLayout1 = 2131690830;
        public static final int video_sel_btBack = 2131690816;
        public static final int video_sel_btNext = 2131690833;
        public static final int video_sel_btOK = 2131690822;
        public static final int video_sel_btRight = 2131690817;
        public static final int video_sel_checkBox1 = 2131690841;
        public static final int video_sel_container = 2131690818;
        public static final int video_sel_delete_icon = 2131690836;
        public static final int video_sel_gridView = 2131690829;
        public static final int video_sel_img = 2131690837;
        public static final int video_sel_imgView = 2131690840;
        public static final int video_sel_info = 2131690839;
        public static final int video_sel_item_icon = 2131690835;
        public static final int video_sel_layout_bottom = 2131690831;
        public static final int video_sel_linearLayout1 = 2131690834;
        public static final int video_sel_listView1 = 2131690819;
        public static final int video_sel_middlelayout = 2131690820;
        public static final int video_sel_piccontainer = 2131690825;
        public static final int video_sel_selectDoc = 2131690824;
        public static final int video_sel_single_select_tools_bar = 2131690826;
        public static final int video_sel_single_selector_camera = 2131690827;
        public static final int video_sel_single_selector_gallery = 2131690828;
        public static final int video_sel_title = 2131690838;
        public static final int video_sel_topbar = 2131690814;
        public static final int video_sel_tx_middle = 2131690821;
        public static final int video_sel_tx_title = 2131690815;
        public static final int video_sel_video_img = 2131690842;
    }

    public static final class layout {
        public static final int video_activity_ps_multi_selector = 2130968932;
        public static final int video_activity_ps_single_selector = 2130968933;
        public static final int video_mult_image_grid_fragment = 2130968934;
        public static final int video_selector_bar_view = 2130968935;
        public static final int video_selector_item_view = 2130968936;
        public static final int video_single_image_grid_fragment = 2130968937;
        public static final int video_view_list_bucket = 2130968938;
        public static final int video_view_video_item = 2130968939;
    }

    public static final class string {
        public static final int alert_dialog_cancel = 2131230832;
        public static final int alert_dialog_ok = 2131230833;
        public static final int dlg_processing = 2131231017;
        public static final int menu_settings = 2131231168;
        public static final int tag_app_from = 2131231377;
        public static final int tag_made_with = 2131231381;
        public static final int video_lib_album = 2131231451;
        public static final int video_lib_back = 2131231452;
        public static final int video_lib_confirm = 2131231453;
        public static final int video_lib_video = 2131231454;
        public static final int video_no_gallery = 2131231455;
        public static final int video_no_sd_card = 2131231456;
        public static final int video_photo_selected = 2131231457;
        public static final int video_pic_not_exist = 2131231458;
        public static final int video_select_pic_doc = 2131231461;
        public static final int video_take_pic_fail = 2131231596;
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

    public static final class styleable {
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
        public static final int[] SYSUtil_HorizontalListView = {16842976, 16843049, 16843685, R.attr.sysutil_dividerWidth};
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361804;
        public static final int AppTheme = 2131361973;
        public static final int style_videoDetailGrid = 2131362250;
    }
}
