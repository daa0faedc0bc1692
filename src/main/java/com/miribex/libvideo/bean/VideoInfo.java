/*
 * Builds a VideoInfo for one video path: height, width and duration come from Android's
 * MediaMetadataRetriever, which is released in a finally block whether or not the reads succeed.
 * Rotation is then read through the native FFmpegGetVideoRotate helper, and a negative result is
 * stored as angle 0.
 */
package com.miribex.libvideo.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaMetadataRetriever;

import com.miribex.libvideo.jninative.FFmpegGetVideoRotate;

public class VideoInfo {
	/**
	 * Duration as returned by METADATA_KEY_DURATION, which is in milliseconds.
	 */
	private int during;
	private float height;
	private float width;
	private float angle;
	
	public int getDuring() {
		return during;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setDuring(int during) {
		this.during = during;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	@SuppressLint("NewApi")
	public static  VideoInfo getInstaVideoInfo(Activity context, String videoUrl) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		VideoInfo videoInfo = new VideoInfo();
		try {
			mmr.setDataSource(videoUrl);
			// A missing metadata value makes parsing throw; the exception leaves this method after
			// the retriever is released.
			videoInfo.setHeight(Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
			videoInfo.setWidth(Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
			videoInfo.setDuring(Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				// nothing more to free
			}
		}
		// Rotation is read after the retriever is freed, through a separate native call on the
		// same path.
		int rotate = new FFmpegGetVideoRotate().getVideoRotate(videoUrl);

		// A negative rotation is clamped, so -1 is stored as 0 while 90 stays 90.
		videoInfo.setAngle(rotate<0?0:rotate);
		return videoInfo;
	}

}
