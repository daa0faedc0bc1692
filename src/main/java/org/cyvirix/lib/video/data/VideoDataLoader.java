/*
 * Builds a VideoBucketData from two MediaStore queries: first a map from video id to thumbnail
 * file path, then the video rows sorted by DATE_TAKEN descending. Each row becomes a VideoItem,
 * takes its thumbnail path from that map and is appended to the list of its bucket id. Both
 * cursors are closed in finally blocks, including on early return.
 */
package org.cyvirix.lib.video.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the external videos from the MediaStore, newest first, and groups them by bucket.
 * Runs on the calling thread.
 */
public class VideoDataLoader {

    /**
     * The column order fixes the indexes read in load: 0 id, 1 path, 2 bucket id, 3 bucket name, 4
     * date taken, 5 duration; reordering it means changing those getters too.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DURATION};

    /**
     * Returns null when the query fails or finds no video.
     */
    public VideoBucketData load(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Thumbnails are read first so each row needs only a map lookup; a failed thumbnail query
        // gives an empty map, and items then just get null.
        Map<Long, String> thumbs = loadThumbnailPaths(resolver);
        // Insertion order keeps buckets in the order of their first, and so newest, row.
        Map<String, List<VideoItem>> groups = new LinkedHashMap<String, List<VideoItem>>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a file path are skipped, since callers build File objects from the
                // path.
                if (path == null) {
                    continue;
                }
                VideoItem item = new VideoItem(cursor.getLong(0), path, cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5));
                item.setThumbnailPath(thumbs.get(item.getId()));
                // The bucket id is the key; a null id is a valid key here, so such videos share
                // one group.
                List<VideoItem> group = groups.get(item.getBucketId());
                if (group == null) {
                    group = new ArrayList<VideoItem>();
                    groups.put(item.getBucketId(), group);
                }
                group.add(item);
            }
        } catch (Exception e) {
            // Any exception discards the groups built so far and reports the same null as finding
            // no video.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor was empty or every row had a null path.
        if (groups.isEmpty()) {
            return null;
        }
        // Example: rows A in X, B in Y, C in X give [[A, C], [B]].
        return new VideoBucketData(new ArrayList<List<VideoItem>>(groups.values()));
    }

    /** Video id to the path of its MediaStore thumbnail; empty where the table is unavailable. */
    private Map<Long, String> loadThumbnailPaths(ContentResolver resolver) {
        Map<Long, String> thumbs = new HashMap<Long, String>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA}, null, null, null);
            // A null cursor leaves the map empty.
            while (cursor != null && cursor.moveToNext()) {
                // A repeated video id keeps the last row's path.
                thumbs.put(cursor.getLong(0), cursor.getString(1));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbs;
    }
}
