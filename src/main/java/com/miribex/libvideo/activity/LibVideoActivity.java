/*
 * Opens one video from the launching intent, plays it on a TextureView inside a square panel, and
 * lets the user trim, rotate, mirror, change the fit and pick a blurred-frame or solid-colour
 * background before export. onCreate runs initView to size the panel, parseVideoUri to resolve the
 * file path, and initVideoInfo to create the MediaPlayer and size the texture;
 * onSurfaceTextureAvailable then attaches a Surface and prepares the player, and its prepared
 * callback starts playback. Trim bounds live in mBundle, and two handler runnables drive the
 * progress bar and stop playback at the trim end. At most one tool bar sits in toolbar at a time,
 * because each opener first calls resetBarViewStats. Every edit clears isSaved, so beginSaveVideo
 * rebuilds the VideoConvertParam only when something changed since the last export.
 */
package com.miribex.libvideo.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.libvideo.R;
import com.miribex.libvideo.bean.VideoInfo;
import com.miribex.libvideo.ffmpeg.VideoConvertParam;
import com.miribex.libvideo.util.CpuInfoUtil;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import com.miribex.libvideo.util.VideoUtil;
import com.miribex.libvideo.widget.CutBarView;
import com.miribex.libvideo.widget.CutBarView.OnCutListener;
import com.miribex.libvideo.widget.VideoBgBarView;
import com.miribex.libvideo.widget.VideoBgBarView.OnVideoBgListener;
import com.miribex.libvideo.widget.VideoBottomBarView;
import com.miribex.libvideo.widget.VideoBottomBarView.VideoBottomItem;
import com.miribex.libvideo.widget.ViewFitBarView;
import com.miribex.libvideo.widget.ViewFitBarView.FitState;
import com.miribex.libvideo.widget.ViewFitBarView.OnFitListener;
import com.miribex.libvideo.widget.ViewVideoBlur;
import com.miribex.libvideo.widget.ViewVideoBlur.OnVideoBlurAdjustViewListener;

import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.util.ScreenUtil;

public class LibVideoActivity extends FragmentActivityTemplate implements SurfaceTextureListener, VideoBottomBarView.OnVideoBottomBarItemClickListener {

	/**
	 * Log tag used by this activity.
	 */
	protected static final String TAG = "VideoActivity";

	public static final int DOWNMAINVIEW = 0;
	public static final int RISEMAINVIEW = 65303;

	///////////////videoprocessView
	private View mTopBar;
	/**
	 * Centre panel; screenResize moves it up and down together with the top bar.
	 */
	private View mainViewcontainer;

	/**
	 * Background drawn behind the video, holding either a blurred frame or a solid colour; touch
	 * is locked and it is mirrored and rotated along with the video.
	 */
	private ImageViewTouch image_bg;
	private TextureView video_texture;
	/**
	 * Square container whose side, set in initView, equals containerWidth; the video texture is
	 * sized and centred inside it.
	 */
	private FrameLayout ly_texture;
	/**
	 * Its max is the trim span in milliseconds, and mVideoPlayRunnable advances it by 1000 every
	 * second of playback.
	 */
	private ProgressBar video_progress;
	private ImageView btn_play;
	/**
	 * Host for the tool bar that is currently open (cut, blur, background or fit).
	 */
	private FrameLayout toolbar;

	private View btn_back;
	private View btn_share;

	/**
	 * when change ratio,need it
	 */
	private boolean isWidthGreatHeight = false;

	/**
	 * Export parameters from the last save; beginSaveVideo passes them on again unchanged while
	 * isSaved is true.
	 */
	private VideoConvertParam param;
	/**
	 * Read by the export (ORIGINAL and FULL change the output) and handed to the fit bar so that
	 * it reopens in the same state.
	 */
	private FitState currentFitState = FitState.FIT;
	/**
	 * Fit slider value; 50 is where the two linear segments in onFitProgressBarChang meet, and it
	 * is the fit-to-panel size.
	 */
	private int currentFitProgress = 50;

	private VideoBgBarView bg_bar;
	private ViewVideoBlur blur_bar;
	private CutBarView cut_bar;
	private ViewFitBarView fit_bar;
	private VideoBottomBarView video_bottom_bar;
	///////////////

	///////////////providedData
	private MediaPlayer mMediaPlayer;
	/**
	 * Wraps the TextureView's SurfaceTexture; it is replaced each time a texture becomes available
	 * and released when the texture is destroyed.
	 */
	private Surface mSurface;

	private VideoInfo mVideoInfo;
	private String mVideoPath;
	/**
	 * Set by the prepared callback; it makes sure prepare runs only once and that recyle calls
	 * stop only on a prepared player.
	 */
	private boolean isPrepared = false;

	/**
	 * Toggled by flip; setBg mirrors the background from it, and the export turns it into hflip or
	 * vflip.
	 */
	private boolean isMirrored = false;
	/**
	 * Extra rotation in degrees, always one of 0, 90, 180 or 270.
	 */
	private float currentRotation = 0;
	/**
	 * Holds max_time, start_time and end_time in milliseconds; the getters fall back to 0 and the
	 * full duration when a key is absent.
	 */
	private Bundle mBundle = new Bundle();

	////////////////inner Data
	private boolean playComplete = false;
	/**
	 * Runs the play-tick and stop-at-end runnables.
	 */
	private Handler handler = new Handler();

	/**
	 * Owned by this activity: recycled before each replacement in setBg and again in onDestroy.
	 */
	private Bitmap bgBitmap = null;

	private static enum BgState {
		BLUR, COLOR, NONE
	}

	/**
	 * Chooses what setBg draws; while it is BLUR, every new video frame rebuilds the background.
	 */
	private BgState bgState = BgState.BLUR;
	private FitState fitState = FitState.FIT;

	//background

	private int mBlur = 20;

	/**
	 * True while a tool bar is open; back then closes the bar instead of asking to leave.
	 */
	private boolean isBottomOperationViewShow = false;
	/**
	 * Set from the intent; the prepared callback then opens the cut bar right away.
	 */
	private boolean isNeedClip = false;

	/**
	 * Cleared by every edit; while it is true, saving reuses param instead of rebuilding it.
	 */
	private boolean isSaved = false;
	/**
	 * Output path chosen by the most recent export.
	 */
	private static String videoSavedPath = null;

	/**
	 * Background colour as ARGB; -1 is opaque white.
	 */
	private int mColor;//background color
	/**
	 * Side length in pixels of the square video panel.
	 */
	private int containerWidth;//video drawing panel width

	/**
	 * Slider positions last reported by the cut bar, passed back when the bar is rebuilt; the bar
	 * is created with a range of 100.
	 */
	private int cutStartPos = 0;
	private int cutEndpos = 100;

	/**
	 * These three are computed in initVideoInfo and map the fit slider to a texture size in
	 * onFitProgressBarChang.
	 */
	private float startPos = 0;//progress startpoint
	private float progressRate1 = 1.0f;
	private float progressRate2 = 1.0f;

	/**
	 * True only when CpuInfoUtil reports an ARMv7 processor.
	 */
	private boolean checkIsCpuSupported() {
		return CpuInfoUtil.getCpuType() == CpuInfoUtil.CpuType.ARMV7;
	}

	/**
	 * Returns the public Pictures directory plus the saved application name, creating it if
	 * needed; an unmounted external storage gives an empty string, which beginSaveVideo treats as
	 * having no storage.
	 */
	private String getFolder() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			String path = sdDir.toString() + File.separator + LibVideoConfig.savedApplicationName;
			File out = new File(path);
			if (!out.exists()) {
				out.mkdirs();
			}
			return path;
		}
		return "";
	}

	/**
	 * Posted by startPlay to fire when playback reaches the trim end: it fills the progress bar,
	 * rewinds to the trim start and shows the play button.
	 */
	private Runnable mVideoPauseRunnable = new Runnable() {
		public void run() {
			stopPlayProgressRunning();
			video_progress.setProgress(getEndTime() - getStartTime());
			int start = getStartTime();
			// seekTo pauses a playing player before seeking, so the video stays paused on the trim
			// start.
			seekTo(start);
			playComplete = true;
			btn_play.setVisibility(View.VISIBLE);
			stopVideoMediaPlay();
		}
	};

	/**
	 * One-second tick: while the player runs it adds 1000 ms to the progress and reposts itself,
	 * and it stops rescheduling once playback stops.
	 */
	private Runnable mVideoPlayRunnable = new Runnable() {
		public void run() {
			if (isPlaying()) {
				video_progress.setProgress(video_progress.getProgress() + 1000);
				startPlayProgressRunning();
			}
		}
	};

	/**
	 * get current point of time
	 *
	 * @return
	 */
	private int getCurrentPosition() {
		// Position in milliseconds; needs a non-null player.
		return mMediaPlayer.getCurrentPosition();
	}

	protected void withoutAdView() {
		// Hides the ad banner (INVISIBLE keeps its space) and sets the centre panel's top margin
		// to 50dp.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)findViewById(R.id.ly_center).getLayoutParams();
		if(rl != null) {
			rl.topMargin = ScreenUtil.dip2px(this, 50f);
		}
		findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
	}

	/**
	 * view size
	 */
	private void initView() {
		mTopBar = findViewById(R.id.ly_top);
		mainViewcontainer = findViewById(R.id.ly_center);
		image_bg = (ImageViewTouch) findViewById(R.id.img_bg);
		image_bg.setLockTouch(true);

		image_bg.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		video_texture = (TextureView) findViewById(R.id.video_texture);
		video_texture.setSurfaceTextureListener(this);
		ly_texture = (FrameLayout)findViewById(R.id.ly_texture);
		video_progress = (ProgressBar) findViewById(R.id.video_progress);
		btn_play = (ImageView) findViewById(R.id.btn_start);
		toolbar = (FrameLayout) findViewById(R.id.toolbar);
		video_bottom_bar = (VideoBottomBarView)findViewById(R.id.video_bottom_bar);
		video_bottom_bar.setOnVideoBottomBarItemClickListener(this);

		btn_back = findViewById(R.id.btn_topbar_back);
		btn_back.setOnClickListener(new BtnBackOnClickListener());
		btn_share = findViewById(R.id.btn_topbar_save);
		btn_share.setOnClickListener(new BtnShareOnClickListener());

		// Height in dp kept for the bars: 210 with ads, 150 without. The panel side is the smaller
		// of the screen width and the remaining height in pixels, so that the square always fits.
		int dialogHeight = 210;
		if(!LibVideoConfig.isShowAd) {
			dialogHeight = 150;
		}
		float dialogHeightPx = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - dialogHeight);
		float sceneWidth = ScreenUtil.getScreenWidthPx(this);

		if(dialogHeightPx > sceneWidth) {
			FrameLayout.LayoutParams  rl = (FrameLayout.LayoutParams)ly_texture.getLayoutParams();
			rl.width = (int)sceneWidth;
			rl.height = (int)sceneWidth;
			containerWidth = (int)sceneWidth;
		}
		else {
			FrameLayout.LayoutParams  rl = (FrameLayout.LayoutParams)ly_texture.getLayoutParams();
			rl.width = (int)dialogHeightPx;
			rl.height = (int)dialogHeightPx;
			containerWidth = (int)dialogHeightPx;
		}

		// A fresh screen starts unsaved, with default parameters and a full 0-100 cut range.
		isSaved = false;

		param = new VideoConvertParam();

		cutStartPos = 0;
		cutEndpos = 100;
	}

	/**
	 * Closes an open tool bar if there is one, otherwise asks whether to leave.
	 */
	protected class BtnBackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isBottomOperationViewShow) {
				onToolBarDone();
			}
			else {
				showBackDialog();
			}
		}
	}

	/**
	 * Exports only when the trim span is positive; otherwise it shows a prompt.
	 */
	protected class BtnShareOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int cutTime = getEndTime() - getStartTime();
			if (cutTime > 0) {
				beginSaveVideo();
			} else {
				Toast.makeText(LibVideoActivity.this, R.string.video_great3, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Negating scaleX toggles the mirror on both views, so the background keeps following the
	 * video.
	 */
	private void onFlipClicked() {
		isSaved = false;
		video_texture.setScaleX(video_texture.getScaleX() * -1);
		image_bg.setScaleX(image_bg.getScaleX() * -1);
		isMirrored = !isMirrored;
	}

	private void parseVideoUri() {
		// Looks first for a "videoUri" extra, then for an ACTION_SEND intent whose type starts
		// with video/ and carries EXTRA_STREAM; it finishes the activity if neither one gives a
		// path.
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.getExtras() != null && intent.getExtras().containsKey("videoUri")) {
				mVideoPath = VideoUtil.getRealPathFromURI(this, (Uri) intent.getParcelableExtra("videoUri"));
			}
		}
		if (mVideoPath == null) {
			String action = intent.getAction();
			String type = intent.getType();
			//check if it's video
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if (type.startsWith("video/")) {
					Uri mVideoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if (mVideoUri != null) {
						mVideoPath = VideoUtil.getRealPathFromURI(this, mVideoUri);
					}
				}
			}
		}

		if (mVideoPath == null || mVideoPath.length() <= 0) {
			Toast.makeText(LibVideoActivity.this, R.string.file_wrong, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// With isNeedClip set, the cut bar opens once the player is prepared.
		if (getIntent().getExtras().containsKey("isNeedClip") && getIntent().getBooleanExtra("isNeedClip", false)) {
			isNeedClip = true;
			Toast.makeText(this, R.string.cut_prompt, Toast.LENGTH_LONG).show();
		}
	}

	private void initVideoInfo() {
		try {
			// A missing path returns early; parseVideoUri has already called finish in that case.
			if (mVideoPath == null || mVideoPath.length() <= 0) {
				return;
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(mVideoPath);

			mVideoInfo = VideoInfo.getInstaVideoInfo(this, mVideoPath);

			float mRate = 0;
			int textureWidth;
			int textureHeight;
			// An angle of 90 or 270 gives an odd quarter count, so width and height swap. For
			// example, 1920x1080 at 90 degrees gives mRate = 1080/1920 = 0.5625.
			if (mVideoInfo.getAngle() / 90f % 2 > 0) {
				mRate = (float) mVideoInfo.getHeight() / (float) mVideoInfo.getWidth();
			} else {
				mRate = (float) mVideoInfo.getWidth() / (float) mVideoInfo.getHeight();
			}

			// The long side fills the panel and the short side keeps the ratio. For example, a
			// panel of 1080 with mRate 0.5625 gives a texture of 607x1080.
			if (mRate <= 1) {
				textureHeight = (int) containerWidth;
				textureWidth = (int) (textureHeight * mRate);
			} else {
				textureWidth = (int) containerWidth;
				textureHeight = (int) (textureWidth / mRate);
			}
			// Tells the fit bar which axis its slider resizes; onRotateClicked flips it.
			if (textureWidth > textureHeight) {
				isWidthGreatHeight = true;
			} else {
				isWidthGreatHeight = false;
			}
			FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)video_texture
					.getLayoutParams());
			params.width = textureWidth;
			params.height = textureHeight;
			video_texture.setLayoutParams(params);

			// Continuing the 607x1080 example: startPos = 607/(1080/607) = 341, progressRate1 =
			// (607-341)/50 = 5.32 and progressRate2 = (1080-607)/50 = 9.46. A slider value of 0
			// then gives 341, 50 gives 607 (fit) and 100 gives 1080 (fills the panel).
			if (mRate <= 1) {
				startPos = (int) (textureWidth  / ((float)containerWidth / (float)textureWidth));
				progressRate1 = (textureWidth - startPos) / 50;
				progressRate2 = (containerWidth - textureWidth) / 50f;
			} else {
				startPos = (int) (textureHeight  / ((float)containerWidth / (float)textureHeight));
				progressRate1 = (textureHeight - startPos) / 50;
				progressRate2 = (containerWidth - textureHeight) / 50f;
			}
		} catch (Exception e) {
			Toast.makeText(LibVideoActivity.this, R.string.file_wrong, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		FrameLayout ly_texture = (FrameLayout) findViewById(R.id.ly_texture);
		// Tapping the panel toggles play and pause.
		ly_texture.setOnClickListener(new BtnPlayOnClickListener());
		// The progress max starts at the full duration; moving the cut bar later changes it to the
		// trim span.
		video_progress.setMax(mVideoInfo.getDuring());
		mBundle.putInt("max_time", mVideoInfo.getDuring());
	}

	class BtnPlayOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (isPlaying()) {
				pause();
				btn_play.setVisibility(View.VISIBLE);
			} else {
				start();
				btn_play.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void OnVideoBottomBarItemClick(VideoBottomItem action) {
		if(action == VideoBottomItem.Cut) {
			onCutClicked();
		}
		else if(action == VideoBottomItem.Blur) {
			onBlurClicked();
		}
		else if(action == VideoBottomItem.Background) {
			onBackgroundClicked();
		}
		else if(action == VideoBottomItem.Flip) {
			onFlipClicked();
		}
		else if(action == VideoBottomItem.Rotate) {
			onRotateClicked();
		}
		else if(action == VideoBottomItem.Layout) {
			onFitClicked();
		}
	}

	private void onRotateClicked() {
		// Adds a quarter turn, wrapping to the range 0-270. A quarter turn swaps the on-screen
		// width and height, so isWidthGreatHeight flips with it.
		isSaved = false;
		currentRotation += 90;
		if (currentRotation >= 360) {
			currentRotation -= 360;
		}

		video_texture.setRotation(currentRotation);
		image_bg.setRotation(currentRotation);
		isWidthGreatHeight = !isWidthGreatHeight;
	}

	private void onCutClicked() {
		// A second tap on Cut closes the open cut bar.
		if (cut_bar != null) {
			onToolBarDone();
			return;
		}
		resetBarViewStats();

		isBottomOperationViewShow = true;

		if (cut_bar == null) {
			// The bar is built from the current trim in milliseconds, its slider positions, the
			// full duration and a range of 100.
			int min = getStartTime();
			int min2 = cutStartPos;

			int max = getEndTime();
			if (max <= 0) {
				max = mVideoInfo.getDuring();
			}
			int max2 = cutEndpos;
			if (max2 <= 0) {
				cutEndpos = 100;
			}

			int mLong = mVideoInfo.getDuring();

			cut_bar = new CutBarView(this, min, min2, max, max2, mLong , 100);
			cut_bar.setOnCutClickListener(new OnCutListener() {

				@Override
				public void onDoneClicked() {
					onToolBarDone();
				}

				@Override
				public void onCancelClicked() {
					onToolBarDone();
				}

				@Override
				public void setVideoFrameWhenSeekbarChange(int pos, int startTime,
                                                           int endTime, int startPos, int endPos) {
					isSaved = false;
					if (isPlaying()) {
						pause();
					}
					mMediaPlayer.seekTo(pos);
					mBundle.putInt("start_time", startTime);
					mBundle.putInt("end_time", endTime);
					video_progress.setMax(endTime - startTime);
					video_progress.setProgress(0);
					cutStartPos = startPos;
					cutEndpos = endPos;
				}

			});
		}

		// The bar is added at the bottom of toolbar only if it is not already a child there, and
		// screenUp then slides the layout up.
		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) cut_bar
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.BOTTOM;
		if (toolbar.indexOfChild(cut_bar) < 0) {
			toolbar.addView(cut_bar, params);
			screenUp();
		}
	}

	private void resetBarViewStats() {
		// Deselects every bottom bar item, removes whichever tool bar is present (disposing the
		// fit bar first) and clears the open flag.
		video_bottom_bar.TouchClicked(VideoBottomBarView.VideoBottomItem.None);

		if (cut_bar != null) {
			toolbar.removeView(cut_bar);
			cut_bar = null;
		}

		if (bg_bar != null) {
			toolbar.removeView(bg_bar);
			bg_bar = null;
		}
		if (blur_bar != null) {
			toolbar.removeView(blur_bar);
			blur_bar = null;
		}

		if (fit_bar != null) {
			fit_bar.dispose();
			toolbar.removeView(fit_bar);
			fit_bar = null;
		}
		isBottomOperationViewShow = false;
	}

	private void onBlurClicked() {
		// bgState becomes BLUR before the toggle check, so even a closing tap leaves the blurred
		// background on.
		image_bg.setVisibility(View.VISIBLE);
		bgState = BgState.BLUR;
		if (blur_bar != null) {
			onToolBarDone();
			return;
		}
		resetBarViewStats();
		isBottomOperationViewShow = true;

		if (blur_bar == null) {
			blur_bar = new ViewVideoBlur(this);
			blur_bar.setOnVideoBlurAdjustViewListener(new OnVideoBlurAdjustViewListener() {

				@Override
				public void onDoneClicked() {
					onToolBarDone();
				}

				@Override
				public void onCancelClicked() {
					onToolBarDone();
				}

				@Override
				public void onBlurClose() {
					isSaved = false;
					mColor = -1;
					bgState = BgState.COLOR;
					setBg();
				}

				@Override
				public void onBlurTrackingTouch() {
					if (mMediaPlayer != null) {
						stopVideoMediaPlay();
						btn_play.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onBlurProgressChange(int value) {
					isSaved = false;
					bgState = BgState.BLUR;
					mBlur = value;
					setBg();
				}

			});
			// Puts the slider back at the stored blur strength.
			blur_bar.setCurrentRatio(mBlur);
		}

		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) blur_bar
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.BOTTOM;
		if (toolbar.indexOfChild(blur_bar) < 0) {
			toolbar.addView(blur_bar, params);
			screenUp();
		}
	}

	public void onToolBarDone() {
		// Slides the layout back down and removes the open tool bar.
		screenDown();
		resetBarViewStats();
	}

	private void onBackgroundClicked() {
		image_bg.setVisibility(View.VISIBLE);
		if (bg_bar != null) {
			onToolBarDone();
			return;
		}
		resetBarViewStats();

		isBottomOperationViewShow = true;

		if (bg_bar == null) {
			bg_bar = new VideoBgBarView(this);
			bg_bar.setOnVideoBgListener(new OnVideoBgListener() {

				@Override
				public void onDoneClicked() {
					onToolBarDone();
				}

				@Override
				public void onCancelClicked() {
					onToolBarDone();
				}

				@Override
				public void setBgColor(int color) {
					isSaved = false;
					mColor = color;
					bgState = BgState.COLOR;
					setBg();
				}

				@Override
				public void setBlurBgFromColor() {
					if (video_bottom_bar.getInitClickedItem() != null) {
						video_bottom_bar.getInitClickedItem().performClick();
					}
				}

			});
			// Marks the current colour on the palette.
			bg_bar.setPointTo(mColor);
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bg_bar
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.BOTTOM;
		if (toolbar.indexOfChild(bg_bar) < 0) {
			toolbar.addView(bg_bar, params);
			screenUp();
		}
	}

	private void onFitClicked() {
		if (fit_bar != null) {
			onToolBarDone();
			return;
		}
		resetBarViewStats();
		isBottomOperationViewShow = true;

		if (fit_bar == null) {
			// Reopens with the current orientation, fit state and slider value.
			fit_bar = new ViewFitBarView(this, isWidthGreatHeight, currentFitState,
					currentFitProgress);
			fit_bar.setOnFitListener(new OnFitListener() {

				@Override
				public void onDoneClicked() {
					onToolBarDone();
				}

				@Override
				public void onCancelClicked() {
					onToolBarDone();
				}

				@Override
				public void onFitProgressBarChanged(int value) {
					onFitProgressBarChang(value);
				}

				@Override
				public void onFitButtonClicked(FitState state) {
					onFitButtonClick(state);
				}

			});
		}

		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) fit_bar
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.gravity = Gravity.BOTTOM;
		if (toolbar.indexOfChild(fit_bar) < 0) {
			toolbar.addView(fit_bar, params);
			screenUp();
		}
	}

	private void onFitButtonClick(FitState state) {
		// Any fit choice makes the background visible again; ORIGINAL then hides it.
		isSaved = false;
		currentFitState = state;
		image_bg.setVisibility(View.VISIBLE);
		if (state == FitState.FULL) {
			stateFullClicked();
		} else if (state == FitState.FIT) {
			stateFitClicked();
		} else if (state == FitState.ORIGINAL) {
			stateOriginalClicked();
		}
	}

	/**
	 * on click fit button
	 */
	private void stateFitClicked() {
		float mRate = 0;
		int textureWidth;
		int textureHeight;
		if (mVideoInfo.getAngle() / 90f % 2 > 0) {
			mRate = (float) mVideoInfo.getHeight() / (float) mVideoInfo.getWidth();
		} else {
			mRate = (float) mVideoInfo.getWidth() / (float) mVideoInfo.getHeight();
		}

		// Same sizing as initVideoInfo: the video fits inside the square and is centred.
		if (mRate <= 1) {
			textureHeight = (int) containerWidth;
			textureWidth = (int) (textureHeight * mRate);
		} else {
			textureWidth = (int) containerWidth;
			textureHeight = (int) (textureWidth / mRate);
		}
		FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)video_texture
				.getLayoutParams());

		params.width = textureWidth;
		params.height = textureHeight;
		params.gravity = Gravity.CENTER;

		video_texture.setLayoutParams(params);
	}

	/**
	 * on click full button
	 */
	private void stateFullClicked() {
		float mRate = 0;
		int textureWidth;
		int textureHeight;
		if (mVideoInfo.getAngle() / 90f % 2 > 0) {
			mRate = (float) mVideoInfo.getHeight() / (float) mVideoInfo.getWidth();
		} else {
			mRate = (float) mVideoInfo.getWidth() / (float) mVideoInfo.getHeight();
		}
		// The short side fills the panel, so the video covers the square and overflows it. For
		// example, mRate 0.5625 with a panel of 1080 gives 1080x1920. Gravity is left as it was.
		if (mRate <= 1) {
			textureHeight = (int) (containerWidth / mRate);
			textureWidth = (int) containerWidth;
		} else {
			textureWidth = (int) (containerWidth * mRate);
			textureHeight = (int) containerWidth;
		}

		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) video_texture
				.getLayoutParams();
		params.width = textureWidth;
		params.height = textureHeight;

		video_texture.setLayoutParams(params);
	}

	/**
	 * on click original button
	 */
	private void stateOriginalClicked() {
		float mRate = 0;
		int textureWidth;
		int textureHeight;
		if (mVideoInfo.getAngle() / 90f % 2 > 0) {
			mRate = (float) mVideoInfo.getHeight() / (float) mVideoInfo.getWidth();
		} else {
			mRate = (float) mVideoInfo.getWidth() / (float) mVideoInfo.getHeight();
		}

		// The size matches fit; the difference is that the background is hidden afterwards.
		if (mRate <= 1) {
			textureHeight = (int) (containerWidth);
			textureWidth = (int) (textureHeight * mRate);
		} else {
			textureWidth = (int) (containerWidth);
			textureHeight = (int) (textureWidth / mRate);
		}

		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) video_texture
				.getLayoutParams();
		params.width = textureWidth;
		params.height = textureHeight;
		params.gravity = Gravity.CENTER;

		video_texture.setLayoutParams(params);
		image_bg.setVisibility(View.INVISIBLE);
	}

	/**
	 * on fit width progress change
	 *
	 * @param value
	 */
	private void onFitProgressBarChang(int value) {
		// Every slider change makes the background visible and clears isSaved.
		image_bg.setVisibility(View.VISIBLE);
		isSaved = false;
		currentFitProgress = value;
		float mRate = 0;
		int textureWidth = 0;
		int textureHeight = 0;
		if (mVideoInfo.getAngle() / 90f % 2 > 0) {
			mRate = (float) mVideoInfo.getHeight() / (float) mVideoInfo.getWidth();
		} else {
			mRate = (float) mVideoInfo.getWidth() / (float) mVideoInfo.getHeight();
		}

		Log.e("sss-value", String.valueOf(value));
		Log.e("sss-rate", String.valueOf(mRate));
		Log.e("progressRate1", String.valueOf(progressRate1));
		Log.e("progressRate2", String.valueOf(progressRate2));

		// The size grows linearly from startPos at 0 to the fit size at 50 using progressRate1,
		// then up to containerWidth at 100 using progressRate2. Portrait video drives the width
		// and landscape drives the height.
		if (mRate <= 1) {
            if (value > 50) {
                textureWidth = (int) (startPos + progressRate1 * 50 + 0 + progressRate2 * (value - 50));
            } else {
                textureWidth = (int) (startPos + progressRate1 * value + 0);
            }
			// The other side is derived from the aspect ratio, so the shape never changes.
			textureHeight = (int) (textureWidth / mRate);
			Log.e("<=1.0ftextureWidth", String.valueOf(textureWidth));
			Log.e("<=1.0textureHeight", String.valueOf(textureHeight));
		} else {
            if (value > 50) {
                textureHeight = (int) (startPos + progressRate1 * 50 + 0 + progressRate2 * (value - 50));
            }else {
                textureHeight = (int) (startPos + progressRate1 * value + 0);
            }
			textureWidth = (int) (mRate * textureHeight);
            Log.e(">1.0ftextureHeight", String.valueOf(textureHeight));
            Log.e(">1.0textureWidth", String.valueOf(textureWidth));
		}
		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) video_texture
				.getLayoutParams();
		params.width = textureWidth;
		params.height = textureHeight;
		Log.e("final-width", String.valueOf(textureWidth));
		Log.e("final-height", String.valueOf(textureHeight));
		video_texture.setLayoutParams(params);
	}

	public void recyle() {
		// Cancels both pending runnables first so that none of them touch a released player; stop
		// is called only after preparation.
		handler.removeCallbacks(mVideoPauseRunnable);
		handler.removeCallbacks(mVideoPlayRunnable);
		if (mMediaPlayer != null) {
			if (isPrepared) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * whether playing
	 *
	 * @return
	 */
	private boolean isPlaying() {
		// Requires mMediaPlayer to be non-null.
		return mMediaPlayer.isPlaying();
	}

	//////////////////////////////////

	public void beginSaveVideo() {
		// Pauses, then either passes the previous param on again with isOnlyShare true, or
		// rebuilds it from the current edits.
		pause();
		if (isSaved) {
			goshare(param, true);
		} else {
			// Marked saved before building; it goes back to false when no storage folder is
			// available.
			isSaved = true;
			String dirPath = getFolder();
			if (dirPath != null && dirPath.length() > 0) {
				if (!(new File(dirPath).exists())) {
					(new File(dirPath)).mkdirs();
				}

				// Each export gets a name stamped with the current time, while the temporary file
				// name is fixed.
				String outputFileName = new File(dirPath, LibVideoConfig.savedApplicationName + "_"
						+ System.currentTimeMillis() + ".mp4").getPath();
				String tmpFileName = new File(dirPath, LibVideoConfig.savedApplicationName + "_tmp.mp4")
						.getPath();

				int startTime = getStartTime();
				int lastTime = getEndTime();

				param = new VideoConvertParam();

				// cuted is cleared only when the trim covers the whole video.
				if (startTime == 0 && lastTime == mVideoInfo.getDuring()) {
					param.cuted = false;
				}
				param.inputFileName = mVideoPath;
				param.outputFileName = outputFileName;
				param.tmpFileName = tmpFileName;
				videoSavedPath = outputFileName;
				param.startMiSec = startTime;
				param.endMiSec = lastTime;
				param.startSec = getHHmmssByMillions(startTime);
				param.endSec = getHHmmssByMillions(lastTime);
				param.duraSec = getHHmmssByMillions(lastTime - startTime);
				// Maps blur 0-100 to a radius of 2-52. For example, mBlur 20 gives 50*0.2+2 = 12.
				param.blurRadius = (int) (50 * mBlur * 1.0f / 100.0f) + 2;

				// The output canvas is 640x640: the source is scaled so its long side is 640, then
				// padded to the on-screen size and position.
				float srcWidth = mVideoInfo.getWidth();
				float srcHeight = mVideoInfo.getHeight();
				param.srcWidth = (int) srcWidth;
				param.srcHeight = (int) srcHeight;

				android.widget.FrameLayout.LayoutParams vt = (android.widget.FrameLayout.LayoutParams) video_texture
						.getLayoutParams();

				int vtWidth = vt.width;
				int vtHeight = vt.height;

				android.widget.FrameLayout.LayoutParams ly_tl = (android.widget.FrameLayout.LayoutParams) ly_texture
						.getLayoutParams();
				int ly_width = ly_tl.width;
				int ly_height = ly_tl.height;

				//for scale value, must be even and 640
				int scaleWidth = 1;
				int scaleHeight = 1;
				int cropX = 0;
				int cropY = 0;

				//设置scale的宽高和crop的宽高 scale来画图片  crop来剪切

				if (srcWidth > srcHeight) {
					// For a 1920x1080 source this gives scale 640x360.
					int outWidth = 640;
					//取双数
					int outHeight = getEvenNumber((640 * srcHeight / srcWidth));
					scaleWidth = outWidth;
					scaleHeight = outHeight;

					// 视频和画板的ratio
					int ratioWidth = 640;
					int ratioheight = 640;

					// The texture's share of the panel width mapped onto the 640 canvas. For
					// example, a texture 1080 wide in a 1080 panel gives 640 and a height of
					// 640*1080/1920 = 360, so padTop = (640-360)/2 = 140 and padLeft = 0.
					int realWidth = getEvenNumber(ratioWidth * (vtWidth * 1.0f / (ly_width * 1.0f)));
					int realHeight = getEvenNumber(realWidth * srcHeight / srcWidth);

					// For 90 or 270 degrees the height share is used instead; hasRotation is set
					// in the else branch, that is, when the angle is a multiple of 180.
					if (mVideoInfo.getAngle() / 90f % 2 > 0) {
						realWidth = getEvenNumber(ratioheight * (vtHeight * 1.0f / (ly_height * 1.0f)));
						realHeight = getEvenNumber(realWidth * srcHeight / srcWidth);
					}else {
						param.hasRotation = true;
					}

					int padHeight = realHeight;
					int padTop = (int) ((ratioheight - padHeight) * 1.0f / 2.0f);

					int padWidth = realWidth;
					int padLeft = (int) ((ratioWidth - padWidth) * 1.0f / 2.0f);

					//for original
					if (currentFitState == FitState.ORIGINAL) {
						padHeight = getEvenNumber(640 * srcHeight / srcWidth);
						padWidth = ratioWidth;
					}
					cropX = padLeft;
					cropY = padTop;

					//用作crop的宽高
					param.cropScaleWidth = 0;
					param.cropScaleHeight = 0;

					param.cropWidth = 0;
					param.cropHeight = 0;
					param.cropX = 0;
					param.cropY = 0;
					//用作scale的宽高
					param.scaleWidth = scaleWidth;
					param.scaleHeight = scaleHeight;

					// The overlay offsets equal the pad offsets, placing the video where it
					// appears on screen.
					param.overlayX = cropX;
					param.overlayY = cropY;
					//用作pad的宽高
					param.padScaleWidth = padWidth;
					param.padScaleHeight = padHeight;

					param.padOutWidth = 640;
					param.padOutHeight = 640;

					param.padTop = padTop;
					param.padLeft = padLeft;

				} else {
					// A portrait or square source is scaled so its height is 640; the rest mirrors
					// the landscape branch.
					int outHeight = 640;
					//取双数
					int outWidth = getEvenNumber((640 * srcWidth / srcHeight));
					scaleWidth = outWidth;
					scaleHeight = outHeight;
					//画板的宽高
					int ratioWidth = 640;
					int ratioheight = 640;

					int realWidth = getEvenNumber(ratioWidth * (vtWidth * 1.0f / (ly_width * 1.0f)));
					int realHeight = getEvenNumber(realWidth * srcHeight / srcWidth);

					if (mVideoInfo.getAngle() / 90f % 2 > 0) {
						realWidth = getEvenNumber(ratioheight * (vtHeight * 1.0f / (ly_height * 1.0f)));
						realHeight = getEvenNumber(realWidth * srcHeight / srcWidth);
					}else {
						param.hasRotation = true;
					}

					int padHeight = realHeight;
					int padTop = (int) ((ratioheight - padHeight) * 1.0f / 2.0f);

					int padWidth = realWidth;
					int padLeft = (int) ((ratioWidth - padWidth) * 1.0f / 2.0f);

					//for original
					if (currentFitState == FitState.ORIGINAL) {
						padWidth = getEvenNumber(640 * srcWidth / srcHeight);
						padHeight = ratioheight;
					}

					cropX = padLeft;
					cropY = padTop;

					//用作crop的宽高
					param.cropScaleWidth = 0;
					param.cropScaleHeight = 0;

					param.cropWidth = 0;
					param.cropHeight = 0;
					param.cropX = 0;
					param.cropY = 0;

					//用作scale的宽高
					param.scaleWidth = scaleWidth;
					param.scaleHeight = scaleHeight;

					param.overlayX = cropX;
					param.overlayY = cropY;

					//用作pad的宽高
					param.padScaleWidth = padWidth;
					param.padScaleHeight = padHeight;

					param.padOutWidth = 640;
					param.padOutHeight = 640;

					param.padTop = padTop;
					param.padLeft = padLeft;
				}

				//垫片的颜色
				if (bgState == BgState.COLOR) {
					// The hex string of an opaque ARGB int has eight digits; dropping the first
					// two removes alpha and leaves RRGGBB. For example, -1 gives "ffffffff", which
					// becomes "ffffff". A null value means the blurred background.
					String hex = Integer.toHexString(mColor);
					hex = hex.substring(2, hex.length());
					param.colorHex = hex;
				} else {
					param.colorHex = null;
				}

				//转向
				param.rotate = (int) (currentRotation);

				//水平翻转还是垂直翻转
				if (isMirrored) {
					// Adds the stored angle to the user rotation: an odd quarter-turn total makes
					// the mirror vertical in source coordinates. For example, 90 + 0 gives vflip,
					// while 90 + 90 gives hflip.
					if ((mVideoInfo.getAngle() + currentRotation) / 90f % 2 > 0) {
						param.vflip = true;
					} else {
						param.hflip = true;
					}
				}

				//是否填充
				if (currentFitState == FitState.FULL && currentFitProgress == 100) {
					param.filled = true;
				}

				//是否原样比例
				if (this.currentFitState == FitState.ORIGINAL) {
					param.originalFlag = true;
				}

				// Integer division truncates, so 12500 ms gives 12.
				param.durationSecs = (lastTime - startTime) / 1000;

				goshare(param, false);
			} else {
				isSaved = false;
				Toast.makeText(this, "no sdcard", Toast.LENGTH_LONG).show();
			}
		}
	}

	private String getHHmmssByMillions(int millions) {
		// Formats milliseconds as a UTC time of day. For example, 75000 gives 00:01:15; spans of
		// 24 hours or more wrap around.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return formatter.format(millions);
	}

	private int getEvenNumber(float number) {
		// Truncates, then rounds an odd result up: 359.9 gives 360 and 361 gives 362.
		int result = (int) number;
		if (result % 2 != 0) {
			result++;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// A result code of 1006 for request 1005 restores isSaved from the returned extra.
		if (arg0 == 1005 && arg1 == 1006) {
			isSaved = arg2.getBooleanExtra("isSaved", false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// The order matters: initView sets containerWidth and the views that initVideoInfo sizes,
		// and parseVideoUri supplies mVideoPath.
		try {
			initView();
			parseVideoUri();
			initVideoInfo();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the bitmap from the view before recycling it.
		image_bg.setImageBitmap(null);
		if (bgBitmap != null) {
			if (!bgBitmap.isRecycled()) {
				bgBitmap.recycle();
			}
			bgBitmap = null;

		}
		recyle();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here: it closes an open tool bar or shows the leave dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBottomOperationViewShow) {
				onToolBarDone();
				return true;
			}
			showBackDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Playback stops when the activity leaves the foreground, and the play button is shown.
		if (mMediaPlayer != null) {
			stopVideoMediaPlay();
			btn_play.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
		// A new Surface is created each time the texture becomes available, and the previous one
		// is released first.
		try {
			if (mSurface != null) {
				mSurface.release();
			}
			mSurface = new Surface(arg0);
			mMediaPlayer.setSurface(mSurface);

			// Runs only before the first preparation: the listener is registered before prepare so
			// that playback starts, and the cut bar opens when asked.
			if (!isPrepared) {
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						isPrepared = true;
						start();
						if (isNeedClip) {
							onCutClicked();
						}
						dismissProcessDialog();
					}

				});
				showProcessDialog();
				mMediaPlayer.prepare();
			}
			// Seeking to the current position redraws the frame onto the new surface.
			mMediaPlayer.seekTo(getCurrentPosition());
		} catch (Exception e) {
			e.printStackTrace();
			// A failure before preparation ends the activity; later failures are only logged.
			if (!isPrepared) {
				dismissProcessDialog();
				Toast.makeText(LibVideoActivity.this, R.string.file_wrong, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
		// Stops playback and releases the Surface; returning true lets the TextureView release its
		// SurfaceTexture.
		if (mMediaPlayer != null) {
			stopVideoMediaPlay();
			btn_play.setVisibility(View.VISIBLE);
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {

		Log.e("onSSizeChanged->width",String.valueOf(arg1));
		Log.e("onSSizeChanged->height",String.valueOf(arg2));
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
		// A positive timestamp means a real frame was drawn, and in BLUR mode each such frame
		// rebuilds the background.
		if (arg0.getTimestamp() > 0) {
			if (bgState == BgState.BLUR) {
				setBg();
			}
		}

	}

	public void pause() {
		// Cancels the stop-at-end and tick runnables so that they do not act on a paused player.
		btn_play.setVisibility(View.VISIBLE);
		removePauseCallback();
		stopPlayProgressRunning();
		mMediaPlayer.pause();
	}

	/**
	 * remove the callback function of showing button
	 */
	private void removePauseCallback() {
		handler.removeCallbacks(mVideoPauseRunnable);
	}

	public void screenDown() {
		// Slides the bottom bar in from 60dp below, then moves the top bar and centre panel from
		// -50dp back to 0.
		TranslateAnimation animUp = new TranslateAnimation(0f, 0f,
				ScreenUtil.dip2px(this, 60f), 0f);
		animUp.setDuration(animationDuration);
		video_bottom_bar.startAnimation(animUp);

		screenResize(-ScreenUtil.dip2px(this, 50f), 0f);
	}

	public void screenUp() {
		// Slides the tool bar in from 150dp below and lifts the top bar and centre panel by 50dp.
		TranslateAnimation animUp = new TranslateAnimation(0f, 0f,
				ScreenUtil.dip2px(this, 150f), 0f);
		animUp.setDuration(animationDuration);
		toolbar.startAnimation(animUp);

		screenResize(0f, -ScreenUtil.dip2px(this, 50f));
	}

	private void screenResize(float mTopBarValue, float mainViewcontainerValue) {

		// Both views animate translationY between the same two values: the full offset on API 17
		// and later, half the offset on API 12-16, and no animation below that.
		View[] viewAnimators = new View[]{mTopBar,
                mainViewcontainer};// view to show animation

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		//for android 4.2
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (View v : viewAnimators) {
				ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "translationY",
						mTopBarValue, mainViewcontainerValue);
				scaleXAnim.setDuration(animationDuration).setInterpolator(
						new AccelerateDecelerateInterpolator());
				scaleXAnim.start();
			}
		} else if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB) {
			for (View view : viewAnimators) {
				ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(
						view,
						"translationY",
						mTopBarValue * 0.5f,
						mainViewcontainerValue * 0.5f);
				scaleXAnim.setDuration(animationDuration).setInterpolator(
						new AccelerateDecelerateInterpolator());
				scaleXAnim.start();
			}
		}

	}

	/**
	 * Duration in milliseconds of every slide animation here.
	 */
	int animationDuration = 300;

	/**
	 * seekto
	 *
	 * @param arg0
	 */
	public void seekTo(int arg0) {
		// The player is paused before seeking, so a seek always leaves playback paused.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mMediaPlayer.seekTo(arg0);
	}

	public void setBg() {
		// The old bitmap is detached and recycled before a new one is made.
		image_bg.setImageBitmap(null);
		if (bgBitmap != null) {
			if (!bgBitmap.isRecycled()) {
				bgBitmap.recycle();
			}
			bgBitmap = null;
		}
		if (bgState == BgState.BLUR) {
			// Takes a 120x120 copy of the current frame and blurs it with radius 55*mBlur/100; for
			// example, mBlur 20 gives 11.
			bgBitmap = video_texture.getBitmap(120, 120);
			if (bgBitmap != null && !bgBitmap.isRecycled()) {

				float blurRatio = mBlur * 1.0f / 100;
				int radius = (int) (55 * blurRatio);
				bgBitmap = FastBlurFilter.blur(bgBitmap, radius, true);

				image_bg.setImageBitmap(bgBitmap);
				if (isMirrored) {
					image_bg.setScaleX(-1);
				}
				image_bg.setRotation(currentRotation);
			}
		} else if (bgState == BgState.COLOR) {
			// In colour mode no bitmap is set, so the view's background colour shows through.
			image_bg.setBackgroundColor(mColor);
		}

	}

	public void showBackDialog() {
		onBackImpl();
	}

	/**
	 * start playing
	 */
	public void start() {
		// Rewinds to the trim start when the position is at or before the start or at or past the
		// end, so playback always stays inside the trim.
		int position = getCurrentPosition();
		int start = getStartTime();
		int end = getEndTime();
		if (position <= start || position >= end) {
			seekTo(start);
			video_progress.setProgress(0);
		}

		if (playComplete) {
			playComplete = false;
			video_progress.setProgress(0);
		}
		startPlay();
	}

	/**
	 * start playing progress
	 */
	private void startPlay() {
		// The stop is scheduled for the remaining trim time; for example, an end of 10000 at
		// position 4000 fires after 6000 ms. Any pending tick is removed so that only one tick
		// chain runs.
		handler.postDelayed(mVideoPauseRunnable, getEndTime() - getCurrentPosition());
		handler.removeCallbacks(mVideoPlayRunnable);
		mMediaPlayer.start();
		startPlayProgressRunning();
	}

	/**
	 * start playing progress
	 */
	private void startPlayProgressRunning() {
		handler.postDelayed(mVideoPlayRunnable, 1000);
	}

	public void stopVideoMediaPlay() {
		if (isPlaying()) {
			pause();
		}
	}

	/**
	 * stop playing progress
	 */
	private void stopPlayProgressRunning() {
		handler.removeCallbacks(mVideoPlayRunnable);
	}

	public int getMaxTime() {
		// Duration stored by initVideoInfo, falling back to the video info.
		return mBundle.getInt("max_time", mVideoInfo.getDuring());
	}

	public int getStartTime() {
		// Trim start in milliseconds, 0 until the cut bar sets it.
		return mBundle.getInt("start_time", 0);
	}

	public int getEndTime() {
		// Trim end in milliseconds, the full duration until the cut bar sets it.
		return mBundle.getInt("end_time", mVideoInfo.getDuring());
	}

	/**
	 * To do after saved
	 *
	 * @param param
	 */
	public void goshare(VideoConvertParam param, Boolean isOnlyShare) {

	}

	public void onBackImpl() {
		// Yes finishes the activity; no only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String promptString = getResources().getString(R.string.exit_prompt_new);
		String yesString = getResources().getString(R.string.exit_yes_new);
		String noString = getResources().getString(R.string.exit_no_new);

		builder.setMessage(promptString);
		builder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
