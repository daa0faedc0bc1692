package org.cyvirix.lib.service;

import android.net.Uri;

import java.io.File;

/**
 * One picture row from the MediaStore: its id, file path, folder (bucket) and the time it was
 * taken.
 */
public class MediaItem {
    private long id;
    private String path;
    private String bucketId;
    private String bucketName;
    private long dateTaken;

    public MediaItem(long id, String path, String bucketId, String bucketName, long dateTaken) {
        this.id = id;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.dateTaken = dateTaken;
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

    /** A file Uri of the picture. */
    public Uri getImgUri() {
        return Uri.fromFile(new File(path));
    }
}
