package com.miribex.libphotolab.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.cyvirix.lib.http.ServerUrls;
import org.cyvirix.libcommoncollage.activity.CollageConfig;

/**
 * The hub's shared settings: the address of the effect list, the photo selector that a tapped
 * effect opens (the library's own PhotoSelectorActivity unless the host app sets another), a
 * picture handed to the blend editor instead of a Uri, and network and media helpers.
 */
public class ActivityNetUtils {
    private static Class photoSelectorActivity = PhotoSelectorActivity.class;
    private static Bitmap cropBitmap;

    public static boolean isNetworkAvailable(Context context) {
        return CollageConfig.isNetworkAvailable(context);
    }

    /** The effect list (JSON, see ImageSaver) with query appended. */
    public static String getRequestUrl(String query) {
        return ServerUrls.base() + "/photolab/list.json" + query;
    }

    public static Bitmap getCropBitmap() {
        return cropBitmap;
    }

    public static void setCropBitmap(Bitmap bitmap) {
        cropBitmap = bitmap;
    }

    public static Class getPhotoSelectorActivity() {
        return photoSelectorActivity;
    }

    public static void setPhotoSelectorActivity(Class activity) {
        photoSelectorActivity = activity;
    }

    /**
     * The picture's file as a file:// Uri string when the media store names a readable file for
     * uri, otherwise uri itself as a string.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return Uri.fromFile(new File(path)).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.toString();
    }
}
