/*
 * Runs a portrait camera screen whose preview area spans the screen width and is four thirds as
 * tall, with a sticker image laid over the preview and a sticker bar beneath it. Stickers come
 * from asset groups under STICKER_ROOT and are flattened into one list. The click handler indexes
 * that list with the adapter position, so both must list stickers in the same order. The camera is
 * opened in onResume and released in onPause, and preview starts only once both the camera and the
 * surface exist, whichever comes second. A photo passes through decodeFrame, orientFrame and the
 * chosen sticker's drawOnFrame before it is cached for the preview screen, and video recording
 * lends the unlocked camera to a MediaRecorder until it is stopped.
 */
package meltavik.best.libfacestickercamera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.GroupResParser;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBarView;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Sticker camera: a live preview (3:4, full width) with the chosen face sticker shown at its place,
 * the sticker bar (shutter and sticker list) below. The shutter takes a photo, draws the sticker
 * onto it at the same place and size, keeps it in BitmapIoCache under getOriCacheName() and opens
 * the preview screen. The video button records the camera through MediaRecorder and opens the
 * video share screen with the file. The sticker at lockedPos stays locked until unlocked once.
 */
public abstract class TemplateStickerCameraActivity extends Activity implements SurfaceHolder.Callback {
    /** Position of the sticker shown locked in the sticker list until the user unlocks it. */
    public static int lockedPos = 3;

    /**
     * Intent extra keys read back by the preview screen: the cache name of the photo, and the
     * fully qualified class name of the share screen, which the preview loads with Class.forName.
     */
    public static final String EXTRA_CACHE_NAME = "cacheName";
    public static final String EXTRA_SHARE_CLASS = "shareClass";
    /**
     * Preferences file shared with the settings screen; this screen stores its "unlocked" flag
     * here, and the settings keep "mirror" and "sound".
     */
    public static final String PREFS = "facestickercamera";
    /**
     * Asset folder the sticker groups are parsed from in onCreate.
     */
    private static final String STICKER_ROOT = "facesticker";
    /**
     * Long-side threshold used by decodeFrame to pick a power-of-two sample size.
     */
    private static final int MAX_PHOTO_SIZE = 1280;

    /**
     * Opened by openCamera and set back to null by releaseCamera; it also stays null when no
     * camera could be opened.
     */
    private Camera camera;
    /**
     * Index of the opened camera, or -1 when none was found; orientFrame and startRecording read
     * this camera's orientation again by index.
     */
    private int cameraId = -1;
    /**
     * Facing that openCamera searches for; openCamera overwrites it with camera 0's real facing
     * when no camera of this facing exists.
     */
    private boolean front = false;
    private boolean flashOn = false;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview is called only when this
     * holds and a camera is open.
     */
    private boolean surfaceReady = false;
    /**
     * Blocks a second shutter press until the picture callback has finished; releaseCamera clears
     * it so the next opened camera can shoot again.
     */
    private boolean taking = false;
    private SurfaceView surfaceView;
    private ImageView overlay;
    /**
     * Preview area size in pixels, also the coordinate space that sticker rects are computed in.
     */
    private int previewWidth;
    private int previewHeight;
    private StickerGalleryAdapter adapter;
    private StickerBarView stickerBar;
    /**
     * Every sticker of every group, in group order; a sticker list position indexes straight into
     * this list.
     */
    private final List<WBStickerMaterialRes> materials = new ArrayList<WBStickerMaterialRes>();
    /**
     * Sticker shown over the preview, or null for none; it is drawn onto each photo taken.
     */
    private WBStickerMaterialRes chosen;
    /**
     * Non-null while a recording is in progress; the shutter and the camera switch both check it.
     */
    private MediaRecorder recorder;
    /**
     * Absolute path of the current or last video file, deleted by stopRecording when the recorder
     * fails to stop.
     */
    private String videoPath;

    /**
     * Screens opened from this one, supplied by the concrete subclass.
     */
    public abstract Class getPreviewActivity();

    public abstract Class getCameraShareVideoActivity();

    public abstract Class getCameraPhotoSelectorActivity();

    public abstract Class getCameraSettingActivity();

    public abstract Class getCameraShareActivity();

    /** The BitmapIoCache name the taken photo is kept under for the preview screen. */
    public String getOriCacheName() {
        // The preview screen finds the photo through the name sent in the intent extra, so a
        // subclass may return a different name here.
        return "sticker_camera_ori";
    }

    /** Called with the name of a chosen sticker. */
    public void sendUMengStickerEvents(String s) {
    }

    /** Called with a sticker list action ("unlock"). */
    public void sendUmengEvents(String s) {
    }

    /** Called with the name of a camera tool used. */
    public void sendUmengToolsEvents(String s) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sticker_camera);

        previewWidth = ScreenUtil.getScreenWidth(this);
        // Height is three quarters more than a third of the width: a 1080 px wide screen gives
        // 1080 * 4 / 3 = 1440 px, with integer division rounding down.
        previewHeight = previewWidth * 4 / 3;
        View previewLayout = findViewById(R.id.camera_preview_layout);
        previewLayout.getLayoutParams().height = previewHeight;
        surfaceView = (SurfaceView) findViewById(R.id.camera_surface);
        // The callbacks registered here keep surfaceReady in step with the surface.
        surfaceView.getHolder().addCallback(this);
        overlay = (ImageView) findViewById(R.id.camera_sticker_overlay);

        // Groups are flattened so that a flat list position maps straight to a material.
        List<WBStickerGroupRes> groups = GroupResParser.parseAssetGroups(this, STICKER_ROOT);
        for (WBStickerGroupRes group : groups) {
            materials.addAll(group.getMaterialList());
        }
        // The adapter starts locked unless the "unlocked" preference has been saved; any stored
        // value counts as unlocked.
        adapter = new StickerGalleryAdapter(this, groups, PreferencesUtil.get(this, PREFS, "unlocked") == null);
        adapter.setOnItemClickListener(new StickerGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only lockedPos is gated, and only while the adapter is still locked; every other
                // position goes straight to chooseSticker.
                if (position == lockedPos && adapter.isLock()) {
                    showUnlockDialog(position);
                } else {
                    chooseSticker(materials.get(position));
                }
            }

            @Override
            public void onItemCancel(int position) {
                // Deselecting an item clears the overlay and the sticker drawn onto photos.
                chooseSticker(null);
            }
        });
        // Bar height is 174 dp converted to pixels; its width matches the preview.
        stickerBar = new StickerBarView(this, previewWidth, ScreenUtil.dip2px(this, 174), adapter);
        ((FrameLayout) findViewById(R.id.camera_bar_container)).addView(stickerBar);
        stickerBar.setOnStickerBarViewListener(new StickerBarView.OnStickerBarViewListener() {
            @Override
            public void onShutterClick() {
                takePhoto();
            }

            @Override
            public void onPullDown() {
                // Pulling the bar down hides it and shows the stickers button, whose handler below
                // brings the bar back.
                stickerBar.setVisibility(View.GONE);
                findViewById(R.id.camera_stickers).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.camera_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUmengToolsEvents("switch");
                // Switching is ignored with a single camera or while recording, since the recorder
                // is holding the camera.
                if (Camera.getNumberOfCameras() > 1 && recorder == null) {
                    // The camera is released before front is flipped so that openCamera searches
                    // for the other facing.
                    releaseCamera();
                    front = !front;
                    openCamera();
                }
            }
        });
        findViewById(R.id.camera_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUmengToolsEvents("flash");
                // flashOn outlives camera switches because openCamera applies it again to each
                // newly opened camera.
                flashOn = !flashOn;
                ((TextView) v).setText(flashOn ? R.string.fsc_flash_on : R.string.fsc_flash_off);
                applyFlash();
            }
        });
        findViewById(R.id.camera_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUmengToolsEvents("setting");
                startActivity(new Intent(TemplateStickerCameraActivity.this, getCameraSettingActivity()));
            }
        });
        findViewById(R.id.camera_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUmengToolsEvents("album");
                startActivity(new Intent(TemplateStickerCameraActivity.this, getCameraPhotoSelectorActivity()));
            }
        });
        findViewById(R.id.camera_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUmengToolsEvents("video");
                // One button both starts and stops recording; only a stop from here opens the
                // share screen.
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording(true);
                }
            }
        });
        findViewById(R.id.camera_stickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                stickerBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Saving "1" makes later launches start unlocked. This launch unlocks the adapter directly,
     * redraws only the tapped item and then selects its sticker.
     */
    private void showUnlockDialog(final int position) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.fsc_unlock_message)
                .setPositiveButton(R.string.fsc_unlock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesUtil.save(TemplateStickerCameraActivity.this, PREFS, "unlocked", "1");
                        adapter.setLock(false);
                        adapter.notifyItemChanged(position);
                        sendUmengEvents("unlock");
                        chooseSticker(materials.get(position));
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null)
                .show();
    }

    /** Shows material over the preview at its place and size; null takes the sticker away. */
    protected void chooseSticker(WBStickerMaterialRes material) {
        // The overlay drawable is taken as a BitmapDrawable, which holds as long as the overlay is
        // only filled through setImageBitmap as below.
        chosen = material;
        Bitmap old = overlay.getDrawable() == null ? null : ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        // The old bitmap is detached from the view before it is recycled, so the view never draws
        // a recycled bitmap.
        overlay.setImageBitmap(null);
        if (old != null) {
            old.recycle();
        }
        Bitmap sticker = material == null ? null : material.getStickerBitmap();
        // A material without a bitmap hides the overlay just like a null material, and no sticker
        // event is sent.
        if (sticker == null) {
            overlay.setVisibility(View.INVISIBLE);
            return;
        }
        sendUMengStickerEvents(material.getName());
        // The rect is in preview pixels, so the overlay's margins place it inside the preview
        // frame at the same spot the sticker will be drawn.
        RectF rect = material.getStickerRect(previewWidth, previewHeight, sticker.getWidth(), sticker.getHeight());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) rect.width(), (int) rect.height());
        lp.leftMargin = (int) rect.left;
        lp.topMargin = (int) rect.top;
        overlay.setLayoutParams(lp);
        overlay.setImageBitmap(sticker);
        overlay.setVisibility(View.VISIBLE);
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        cameraId = -1;
        // Takes the first camera whose facing matches front; the loop stops as soon as one is
        // found.
        for (int i = 0; i < count && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                cameraId = i;
            }
        }
        // No camera of the wanted facing: fall back to camera 0 and make front agree with it, so
        // the rotation and mirroring below use its real facing.
        if (cameraId < 0 && count > 0) {
            cameraId = 0;
            Camera.getCameraInfo(0, info);
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        if (cameraId < 0) {
            Toast.makeText(this, R.string.fsc_camera_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // The screen is locked to portrait, so only the sensor orientation matters; the front
            // preview is mirrored by the system, so its rotation runs the other way: an
            // orientation of 270 gives (360 - 270) % 360 = 90, while a back camera at 90 uses 90.
            camera.setDisplayOrientation(front ? (360 - info.orientation) % 360 : info.orientation);
            // The settings screen stores the shutter sound switch; it is on unless turned off.
            camera.enableShutterSound(TemplateStickerCameraSettingActivity.isShutterSound(this));
            applyFlash();
            // If the surface already exists the preview starts now; otherwise surfaceCreated
            // starts it.
            if (surfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            // Camera.open may have succeeded before a later call threw, so the camera is released
            // and the field reset to null.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            Toast.makeText(this, R.string.fsc_camera_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    private void startPreview() {
        try {
            // Errors from the preview calls are printed and otherwise ignored.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // When the supported list is null or lacks the mode, the camera parameters stay untouched
        // and only the button label changes.
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Preview is stopped before release; taking is reset so a later shutter press is not
            // blocked.
            camera.stopPreview();
            camera.release();
            camera = null;
            taking = false;
        }
    }

    protected void takePhoto() {
        // Ignored with no camera open, while a shot is pending, or while recording.
        if (camera == null || taking || recorder != null) {
            return;
        }
        taking = true;
        sendUmengToolsEvents("photo");
        // Only the JPEG callback is given; the shutter sound comes from the enableShutterSound
        // setting.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Bitmap frame = decodeFrame(data);
                // takePicture stops the preview, so it is restarted here, while the surface still
                // exists, before the slower bitmap work.
                if (surfaceReady) {
                    cam.startPreview();
                }
                // orientFrame draws into a new bitmap, so the decoded sensor frame is recycled
                // right after.
                Bitmap photo = orientFrame(frame);
                frame.recycle();
                if (chosen != null) {
                    // The sticker is drawn on the upright photo, after rotation and any mirroring.
                    chosen.drawOnFrame(photo);
                }
                // The preview screen reads the photo back under this name, which is sent in the
                // intent extra below.
                BitmapIoCache.putBitmap(getOriCacheName(), photo);
                photo.recycle();
                taking = false;
                Intent intent = new Intent(TemplateStickerCameraActivity.this, getPreviewActivity());
                intent.putExtra(EXTRA_CACHE_NAME, getOriCacheName());
                // The share screen is passed by class name, which the preview resolves with
                // Class.forName.
                intent.putExtra(EXTRA_SHARE_CLASS, getCameraShareActivity().getName());
                startActivity(intent);
            }
        });
    }

    /** The JPEG at most MAX_PHOTO_SIZE on its long side. */
    protected Bitmap decodeFrame(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the JPEG's dimensions, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        // Sample doubles while halving once more would still leave the long side at or above
        // MAX_PHOTO_SIZE. A 4000 px long side: 4000 / 2 = 2000 ≥ 1280 gives sample 2, then 4000 /
        // 4 = 1000 < 1280 stops, so it decodes at 2000 px. A 2500 px side gives 1250 < 1280 and
        // stays at sample 1.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_PHOTO_SIZE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /** A new upright copy of the sensor frame, mirrored for the front camera when the setting says so. */
    private Bitmap orientFrame(Bitmap frame) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the orientation of the camera that took the shot.
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // Rotating by the sensor orientation turns the frame upright; an orientation of 90 turns a
        // 2000x1500 frame into 1500x2000.
        matrix.postRotate(info.orientation);
        if (front && TemplateStickerCameraSettingActivity.isMirror(this)) {
            // The horizontal flip is applied after rotation, so it mirrors the upright image left
            // to right.
            matrix.postScale(-1, 1);
        }
        // Rotation about the origin moves content into negative coordinates: at 90 degrees a W x H
        // frame maps to x in [-H, 0]. Mapping the frame rect gives these bounds, and translating
        // by minus their left and top moves the result back to start at (0, 0).
        RectF bounds = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        // The target takes the rotated size, rounded to whole pixels.
        Bitmap photo = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
        // Bitmap filtering smooths pixel sampling while drawing through the matrix.
        new Canvas(photo).drawBitmap(frame, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return photo;
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        // Videos go into a folder named after the app label inside the public Pictures directory,
        // as label_<current millis>.mp4.
        String label = getApplicationInfo().loadLabel(getPackageManager()).toString();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), label);
        folder.mkdirs();
        videoPath = new File(folder, label + "_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The video is recorded at the camera's current preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can take it; stopRecording locks it
            // back.
            camera.unlock();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders and size,
            // then output file, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(size.width, size.height);
            // The sensor orientation is stored as a hint so players show the video upright.
            recorder.setOrientationHint(info.orientation);
            recorder.setOutputFile(videoPath);
            recorder.prepare();
            recorder.start();
            ((TextView) findViewById(R.id.camera_video)).setText(R.string.fsc_stop);
        } catch (Exception e) {
            e.printStackTrace();
            // stopRecording(false) frees the half set-up recorder, locks the camera back and skips
            // sharing.
            stopRecording(false);
            Toast.makeText(this, R.string.fsc_video_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Stops the recorder; when share is set and the file was finished, opens the video share screen. */
    private void stopRecording(boolean share) {
        boolean done = false;
        try {
            // stop throws when no valid data was recorded, such as when it is stopped right after
            // starting; the partial file is then deleted and sharing skipped.
            recorder.stop();
            done = true;
        } catch (RuntimeException e) {
            new File(videoPath).delete();
        }
        recorder.release();
        recorder = null;
        // Takes the camera back from the recorder so photos, switching and release work again.
        camera.lock();
        ((TextView) findViewById(R.id.camera_video)).setText(R.string.fsc_video);
        if (share && done) {
            Intent intent = new Intent(this, getCameraShareVideoActivity());
            // The share screen gets the file path as a plain string under "uri".
            intent.putExtra("uri", videoPath);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume because onPause releases it.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording is stopped first, without sharing, so the camera is locked back before
        // releaseCamera frees it.
        if (recorder != null) {
            stopRecording(false);
        }
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the sticker recycles the overlay bitmap.
        chooseSticker(null);
        if (stickerBar != null) {
            stickerBar.releaseAdapter();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a camera that was opened before its surface existed.
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped before the surface goes away; the next openCamera then waits for
        // surfaceCreated.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
