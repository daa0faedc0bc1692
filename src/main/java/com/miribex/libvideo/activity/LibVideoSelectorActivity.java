/*
 * Receives a video Uri from gallery selection, picker finish or camera capture, and sends every
 * non-null Uri into start. start resolves a file path, reads the clip's duration with
 * MediaMetadataRetriever and opens LibVideoActivity only when the clip lasts at least one second,
 * finishing this screen. Shorter clips and any failure while reading get a toast, and the selector
 * stays open.
 */
package com.miribex.libvideo.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.miribex.libvideo.R;
import com.miribex.libvideo.util.VideoUtil;

import java.io.File;

import org.cyvirix.lib.sysvideoselector.SingleVideoSelectorActivity;

public class LibVideoSelectorActivity extends SingleVideoSelectorActivity {
static String TAG="";
	/**
	 * Selection errors are dropped without a message, while camera errors below are shown to the
	 * user.
	 */
	@Override
	public void onSelectPictureException(String paramString) {

	}

	@Override
	public void onSelectPictureFinish(Uri videoUri) {
		if(videoUri!=null){
			if(videoUri!=null){
				start(videoUri);
			}
		}
	}

	@Override
	public void pictureSelected(Uri videoUri) {
		if(videoUri!=null){
			start(videoUri);
		}
	}

	@Override
	public void onCameraTakePictureException(String paramString) {
		Toast.makeText(this, paramString, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCameraTakePictureFinish(Uri videoUri) {
		if(videoUri!=null){
			if(videoUri!=null){
				start(videoUri);
			}
		}
	}


	private static final String SELECTPICTUREPATH="SelectPicturePath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The Uri travels as a Parcelable extra named videoUri.
	 */
	public void startVideoActivity(Uri uri){
		Intent intent = new Intent(this, LibVideoActivity.class);
		intent.putExtra("videoUri", uri);
		startActivity(intent);

	}

	/**
	 * Any exception from path resolution, setDataSource or parsing falls into the catch and shows
	 * the wrong-choice toast.
	 */
	private void start(Uri videoUri){
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try{
			String mVideoPath = VideoUtil.getRealPathFromURI(this, videoUri);
			Log.i("HomeActivtity","mVideoPath"+mVideoPath);
			Log.i("HomeActivtity","file.exists()"+new File(mVideoPath).exists());
			mmr.setDataSource(mVideoPath);
			String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// A missing duration makes parseInt throw, which the catch below reports.
			int millSecond = Integer.parseInt(durationStr);

			// Integer division truncates: 999 ms gives 0 and is rejected, while 1500 ms gives 1
			// and is accepted.
			int second = millSecond/1000;
			if(second==0){
				Toast.makeText(this, R.string.video_great3, Toast.LENGTH_LONG).show();
			}else{
				startVideoActivity(videoUri);
				// Finishing here keeps this selector out of the back stack once the editor opens.
				finish();
			}
		}catch(Exception e){
			Toast.makeText(this, R.string.video_choose_wrong, Toast.LENGTH_LONG).show();
		}finally{
			// The retriever is released on both the success and the failure path, and a failing
			// release is ignored.
			try{
				mmr.release();
			}catch(Exception e){
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
