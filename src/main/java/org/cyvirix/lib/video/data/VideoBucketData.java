package org.cyvirix.lib.video.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the device grouped by folder: one list per bucket, newest first, buckets in the
 * order their newest video was met.
 */
public class VideoBucketData {
    private List<List<VideoItem>> buckets = new ArrayList<List<VideoItem>>();

    public VideoBucketData(List<List<VideoItem>> buckets) {
        this.buckets = buckets;
    }

    public List<List<VideoItem>> getBuckets() {
        return buckets;
    }
}
