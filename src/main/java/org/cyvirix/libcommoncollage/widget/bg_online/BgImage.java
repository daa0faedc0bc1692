package org.cyvirix.libcommoncollage.widget.bg_online;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A background of the online store. A bundled one reads its image and icon from the assets; an
 * online one is downloaded as a zip (contentUrl) into its folder, files/collage_bg/<key>/, and
 * unzipped there: its image is the file main.data, its icon (from iconUrl) is kept as icon.png.
 */
public class BgImage extends WBImageRes {
    private static final String ZIP_NAME = "data.zip";

    private String uniqueName;
    private String category;
    private int order;
    private String iconUrl;
    private String contentUrl;

    public String getKey() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** Where the image comes from: ASSERT for a bundled one, ONLINE or CACHE otherwise. */
    public LocationType getLocationType() {
        return imageType;
    }

    public File getFolder() {
        return new File(context.getFilesDir(), "collage_bg/" + uniqueName);
    }

    public boolean hasFile(String name) {
        return context != null && uniqueName != null && new File(getFolder(), name).exists();
    }

    /** Downloads the zip into the folder; the listener hears progress and result. */
    public void download(Context ctx, DownloadTask.DownloadListener listener) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        getFolder().mkdirs();
        DownloadTask task = new DownloadTask();
        task.setListener(listener);
        task.start2(contentUrl, new File(getFolder(), ZIP_NAME).getAbsolutePath());
    }

    /** Drops a partly downloaded zip. */
    public void cancel() {
        new File(getFolder(), ZIP_NAME).delete();
    }

    /** Unpacks the downloaded zip into the folder and deletes it. */
    public void unzip() throws IOException {
        File zip = new File(getFolder(), ZIP_NAME);
        com.miribex.libphotolab.onlinestore.download.ResourceDownloader.unzip(zip, getFolder());
        zip.delete();
    }

    /** Once main.data is there, the image is read from it. */
    public void parseData() {
        if (hasFile("main.data")) {
            setImageFileName(new File(getFolder(), "main.data").getAbsolutePath());
            setImageType(LocationType.CACHE);
        }
    }
}
