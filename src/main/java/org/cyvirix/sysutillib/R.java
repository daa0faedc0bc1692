package org.cyvirix.sysutillib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class attr {
        public static final int sysutil_dividerWidth=0x7f010157;
    }
    
    public static final class string{
    	
    	public static final int tag_app_from=0x7f080291;
    	public static final int tag_made_with=0x7f080295;
    	public static final int dlg_processing=0x7f080129;
        /** Default warning message string: no image
         */
        public static final int warning_no_image=0x7f0802f1;
        
        public static final int alert_dialog_cancel=0x7f080070;
        public static final int alert_dialog_ok=0x7f080071;
        
        public static final int warning_no_installed=0x7f0802f2;
        
        public static final int menu_settings=0x7f0801c0;
        
        public static final int warning_no_sd=0x7f0802f4;
        public static final int warning_no_sdmemory=0x7f0802f5;
        public static final int warning_failed_download=0x7f0802eb;
        public static final int warning_failed_wallpaper=0x7f0802ee;
        public static final int warning_no_memory=0x7f0802f3;
        public static final int warning_failed_connectnet=0x7f0802e9;
        public static final int warning_weichat_no_installed=0x7f0802f6;
        public static final int warning_no_camera=0x7f0802ef;
        public static final int warning_failed_save=0x7f0802ec;
        public static final int warning_no_gallery=0x7f0802f0;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        
        public static final int AppTheme=0x7f0b00b5;
    }

    public static final class styleable {
        /** Attributes that can be used with a HorizontalListView.
           @see #SYSUtil_HorizontalListView_android_divider
           @see #SYSUtil_HorizontalListView_android_fadingEdgeLength
           @see #SYSUtil_HorizontalListView_sysutil_dividerWidth
           @see #SYSUtil_HorizontalListView_android_requiresFadingEdge
         */
        public static final int[] SYSUtil_HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010157
        };
        /**
          @attr android:divider
        */
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        /**
          @attr android:fadingEdgeLength
        */
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        /**
          @attr android:requiresFadingEdge
        */
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
    }
}
