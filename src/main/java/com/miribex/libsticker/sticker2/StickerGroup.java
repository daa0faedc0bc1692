package com.miribex.libsticker.sticker2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.net.onlineImag.ImageDownloader;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * A named group of stickers with a tab icon and a selected tab icon. A bundled (ASSERT) group
 * holds the images in assets sticker/&lt;name&gt;/; an ONLINE group holds the images downloaded
 * into files/sticker/&lt;name&gt;/, and its icon is a url fetched into that folder as icon.png.
 */
public class StickerGroup extends WBRes {
    private static final String ONLINE_ICON = "icon.png";

    private String selectedIconFileName;

    public void setSelectedIconFileName(String selectedIconFileName) {
        this.selectedIconFileName = selectedIconFileName;
    }

    /** The folder of this group's images: an asset path, or a path under the files directory. */
    public String getFolder() {
        if (iconType == LocationType.ONLINE) {
            return new File(context.getFilesDir(), "sticker/" + name).getAbsolutePath();
        }
        return "sticker/" + name;
    }

    /** The group's stickers in file name order, each with the image as its icon too. */
    public List<WBImageRes> getStickers() {
        List<WBImageRes> stickers = new ArrayList<WBImageRes>();
        String[] files = null;
        LocationType type = iconType == LocationType.ONLINE ? LocationType.CACHE : LocationType.ASSERT;
        try {
            files = type == LocationType.ASSERT ? context.getAssets().list(getFolder()) : new File(getFolder()).list();
        } catch (Exception e) {
        }
        if (files == null) {
            return stickers;
        }
        Arrays.sort(files);
        for (String file : files) {
            if (type == LocationType.CACHE && file.equals(ONLINE_ICON)) {
                continue;
            }
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(name + "/" + file);
            res.setIconFileName(getFolder() + "/" + file);
            res.setIconType(type);
            res.setImageFileName(getFolder() + "/" + file);
            res.setImageType(type);
            res.setFitType(WBImageRes.FitType.SCALE);
            stickers.add(res);
        }
        return stickers;
    }

    /**
     * A new bitmap of the icon. An online icon not yet fetched is downloaded and put into view when
     * it arrives; null is returned meanwhile.
     */
    public Bitmap getIconBitmap(final ImageView view) {
        if (iconType != LocationType.ONLINE) {
            return getIconBitmap();
        }
        final File icon = new File(getFolder(), ONLINE_ICON);
        if (icon.exists()) {
            return BitmapUtil.decodeFile(icon.getAbsolutePath());
        }
        icon.getParentFile().mkdirs();
        ImageDownloader downloader = new ImageDownloader();
        downloader.setListener(new ImageDownloader.DownloadListener() {
            @Override
            public void onSuccess(Object param) {
                if (view != null && view.getDrawable() == null) {
                    view.setImageBitmap(BitmapUtil.decodeFile((String) param));
                }
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onFailed() {
            }
        });
        downloader.download(iconFileName, icon.getAbsolutePath());
        return null;
    }
}
