package com.miribex.libvideo.jninative;

/**
 * Reads a video file's rotation through the ffmpeg bridge.
 */
public class FFmpegGetVideoRotate {

    /**
     * The rotation the file asks for when shown, in degrees clockwise (0, 90, 180 or 270); negative
     * when the file can't be read.
     */
    public int getVideoRotate(String path) {
        return FFmpegNative.probeRotation(path);
    }
}
