package org.cyvirix.lib.video.data;

import android.net.Uri;

import java.io.File;

/**
 * One video row from the MediaStore: its id, file path, folder (bucket) and length in ms.
 * thumbnailPath is the MediaStore thumbnail file when the device has made one, else null.
 */
public class VideoItem {
    private long id;
    private String path;
    private String bucketId;
    private String bucketName;
    private long dateTaken;
    private long duration;
    private String thumbnailPath;

    public VideoItem(long id, String path, String bucketId, String bucketName, long dateTaken, long duration) {
        this.id = id;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.dateTaken = dateTaken;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /** A file Uri of the thumbnail, or null when the MediaStore holds none for this video. */
    public Uri getThumbnailUri() {
        return thumbnailPath == null ? null : Uri.fromFile(new File(thumbnailPath));
    }
}
