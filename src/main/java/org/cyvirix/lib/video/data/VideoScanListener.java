package org.cyvirix.lib.video.data;

/**
 * Receives the result of a video scan on the main thread; folders is null when no video was found.
 */
public interface VideoScanListener {
    void onScanComplete(VideoBucketData folders);
}
