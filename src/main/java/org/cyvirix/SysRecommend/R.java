package org.cyvirix.SysRecommend;

public final class R {

    public static final class attr {
        public static final int sysutil_dividerWidth = 2130772311;
    }

    public static final class color {
        public static final int black = 2131492981;
        public static final int bottom_purple = 2131493042;
        public static final int rec_bottom_bg = 2131493534;
        public static final int rec_download = 2131493535;
        public static final int rec_download_press = 2131493536;
        public static final int transparent = 2131493626;
        public static final int white = 2131493643;
    }

    public static final class drawable {
        public static final int app_rc_close = 2130837594;
        public static final int app_rc_ok_lidow = 2130837595;
        public static final int btn_cancel_recommend = 2130837710;
        public static final int btn_cancel_recommend_nopress = 2130837711;
        public static final int btn_cancel_recommend_press = 2130837712;
        public static final int btn_download = 2130837715;
        public static final int icon = 2130838196;
        public static final int loading = 2130838500;
        public static final int main = 2130838501;
        public static final int rec_download = 2130838620;
        public static final int recommend_close = 2130838622;
        public static final int recommend_corner_bg = 2130838623;
        public static final int recommend_skip_bg = 2130838624;
        public static final int shadow = 2130838671;
    }

    public static final class id {
        public static final int appName = 2131690473;
        public static final int btnCancel = 2131691102;
        public static final int btnOk = 2131691103;
        public static final int btn_close = 2131689862;
        public static final int imageClose = 2131691099;
        public static final int imageDownload = 2131690291;
        public static final int image_main = 2131690475;
        public static final int img_ad = 2131691097;
        public static final int img_icon = 2131690161;
        public static final int img_rec_start_page = 2131691090;
        public static final int layout_ad = 2131691093;
        public static final int layout_base = 2131691092;
        public static final int layout_download = 2131691094;
        public static final int layout_imgad = 2131691096;
        public static final int ly_cancel = 2131691101;
        public static final int ly_download = 2131690704;
        public static final int ly_main = 2131689628;
        public static final int ly_recommend = 2131689970;
        public static final int my_bottom = 2131691100;
        public static final int my_top = 2131690472;
        public static final int recView_root = 2131691104;
        public static final int recommendAppView = 2131689859;
        public static final int rl_rec_content = 2131689861;
        public static final int rl_reposition = 2131689860;
        public static final int rl_skip = 2131691091;
        public static final int root_rec_startpage = 2131691089;
        public static final int tx_loading = 2131691098;
        public static final int tx_ok_text = 2131691095;
        public static final int txt_Desc = 2131690474;
    }

    public static final class layout {
        public static final int activity_recommend_app = 2130968634;
        public static final int activity_recommend_app_dynamic = 2130968635;
        public static final int activity_recommend_app_dynamic2 = 2130968636;
        public static final int view_rec_start_page = 2130969042;
        public static final int view_recommend_app = 2130969043;
        public static final int view_recommend_app_dynamic = 2130969044;
        public static final int view_recommend_app_dynamic2 = 2130969045;
    }

    public static final class string {
        public static final int alert_dialog_cancel = 2131230832;
        public static final int alert_dialog_ok = 2131230833;
        public static final int dlg_processing = 2131231017;
        public static final int menu_settings = 2131231168;
        public static final int rec_accept = 2131231262;
        public static final int rec_desc = 2131231263;
        public static final int rec_loading = 2131231265;
        public static final int rec_startpage_skip = 2131231579;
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
    }

    public static final class styleable {
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
        public static final int[] SYSUtil_HorizontalListView = {16842976, 16843049, 16843685, R.attr.sysutil_dividerWidth};
    }
}
