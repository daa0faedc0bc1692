package com.miribex.libphotolab.onlinestore.resource;

import android.content.Context;

import com.miribex.libphotolab.onlinestore.download.ResourceDownloader;

import java.io.File;
import java.io.IOException;

import org.cyvirix.lib.resource.WBRes;

/**
 * One effect of the store. A bundled one (content location ASSERT) reads its picture from the
 * asset at its path. An online one lives in its folder (its path, which ends in "/"): the zip at
 * contentUrl is downloaded there and unzipped; it is ready once the folder holds main.data
 * (a picture-in-picture frame also holds info.txt and the mask and overlay named there).
 */
public class OnlineEffectItem extends WBRes {
    private static final String ZIP_NAME = "data.zip";

    private LocationType contentLocationType;
    private String uniqueName;
    private String moduleName;
    private int itemIndex;
    private String contentFilePath;
    private String iconUrl;
    private String contentUrl;

    public LocationType getContentLocationType() {
        return contentLocationType;
    }

    public void setContentLocationType(LocationType contentLocationType) {
        this.contentLocationType = contentLocationType;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    /** The asset path of a bundled effect, or the folder of an online one. */
    public String getPath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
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

    /** Whether the file name is in the effect's folder. */
    public boolean isFileExist(String name) {
        return contentFilePath != null && name != null && new File(contentFilePath, name).exists();
    }

    /** Downloads the zip into the folder; the listener hears progress and the result. */
    public void download(Context context, ResourceDownloader.DownloadListener listener) {
        new File(contentFilePath).mkdirs();
        ResourceDownloader.download(contentUrl, new File(contentFilePath, ZIP_NAME).getPath(), listener);
    }

    /** Unpacks the downloaded zip into the folder. */
    public void unzip() throws IOException {
        ResourceDownloader.unzip(new File(contentFilePath, ZIP_NAME), new File(contentFilePath));
    }

    /** Deletes the downloaded zip: after unzipping, or a partial one after a failed download. */
    public void deleteDownloadFile() {
        new File(contentFilePath, ZIP_NAME).delete();
    }
}
