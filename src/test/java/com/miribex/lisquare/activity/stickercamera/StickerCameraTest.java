/*
 * Drives the sticker camera library from Home and checks the rules of its sticker groups, its
 * sticker bar and its face stickers under Robolectric. setUp clears the share screen's static
 * bitmap, starts LocalServer on a free port published in lisquaresnap.server, and registers one
 * back camera with ShadowCamera. openCamera goes from Home to StickerCameraActivity through either
 * Home layout. waitForStart, and a loop in the photo test, run the main looper while other threads
 * finish. userPhoto writes a JPEG into DCIM for the picker and editor tests. Results are checked
 * through started intents, files in Pictures/SnapPhoto, BitmapIoCache entries and preferences.
 */
package com.miribex.lisquare.activity.stickercamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.libsticker.sticker.StickerNewBarView;
import com.miribex.libsticker.sticker2.StickerGroup;
import com.miribex.libsticker.sticker2.StickerGroupProvider;
import com.miribex.lisquare.activity.HomeActivity;
import com.miribex.lisquare.activity.ShareActivity;
import com.miribex.lisquare.activity.SquareActivityNew;
import com.miribex.lisquaresnap.snap.widget.ISInstaTextView;
import com.miribex.lisquaresnap.view.HomeTableView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import camera.CameraStandIn;
import localserver.LocalServer;
import meltavik.best.libfreecollage.Application.CollageMakerPhotoArtApplication;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraActivity;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.GroupResParser;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Sticker camera jobs from Home, and the sticker group and face sticker rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCameraTest {

    @Before
    public void setUp() throws Exception {
        // With the choreographer paused, frames run only when a test moves the looper clock.
        ShadowChoreographer.setPaused(true);
        // the picture handed to the share screen is a static, which outlives an earlier test's Application
        CollageMakerPhotoArtApplication.setCachedBitmap(null);
        int port;
        // Port 0 lets the system pick a free port; the socket is closed before LocalServer binds
        // that number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("lisquaresnap.server", "http://127.0.0.1:" + port);
        LocalServer.start(port);
        // one back camera whose sensor is turned 90 degrees, as on most phones
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Camera id 0 gets a sensor orientation of 90, so a 1280x960 frame comes out upright as
        // 960 wide and 1280 high, which the photo test checks.
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port for the next setUp.
        LocalServer.stop();
    }

    /** Home (the layout picked at first launch: camera tab, or the themed one's camera tile) opens the sticker camera. */
    private StickerCameraActivity openCamera(boolean themed) {
        // themed false keeps the original layout with its bottom camera button; themed true
        // switches to the layout whose HomeTableView holds the camera tile on firstPage. commit()
        // writes before Home is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("home_theme_original", !themed).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (themed) {
            ((HomeTableView) home.findViewById(com.miribex.lisquaresnap.R.id.home_table_view)).firstPage
                    .findViewById(com.miribex.lisquaresnap.R.id.ly_camera).performClick();
        } else {
            home.findViewById(com.miribex.lisquaresnap.R.id.ly_bottom_btncamera).performClick();
        }
        // The started intent must name StickerCameraActivity, and the camera is then built from
        // that same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerCameraActivity.class.getName(), intent.getComponent().getClassName());
        StickerCameraActivity camera = Robolectric.buildActivity(StickerCameraActivity.class, intent).setup().get();
        // Moving the clock 100 ms runs the work that setup posted before the camera's views are
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return camera;
    }

    /** Runs the main looper until the activity has started another one (helper threads post back). */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Up to 500 rounds of 20 ms real sleep plus 20 ms of looper time, about 10 s. It throws
        // rather than returning null, so callers use the intent directly. The intent is popped, so
        // a later getNextStartedActivity does not see it again.
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            // moving the clock runs the frame that lifts the layout's sync barrier, then the posts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("nothing started by " + activity);
    }

    private static Uri userPhoto(String name) throws Exception {
        // The file is written into DCIM, whose folder may not exist yet, hence the mkdirs.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        // A 300x200 bitmap of one colour, saved as JPEG at quality 95; the returned file URI is
        // what the picker and editor receive.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    // Job: pick a sticker, shutter, preview shows the photo with it; share saves it in Pictures/SnapPhoto; edit opens the editor.
    @Test
    public void photoWithStickerIsPreviewedSharedAndEdited() throws Exception {
        StickerCameraActivity camera = openCamera(false);
        RecyclerView list = (RecyclerView) camera.findViewById(R.id.id_recyclerview_horizontal);
        // materials: glasses/1..3, hats/1..3; position 3 (hats/1) is locked, position 4 is hats/2
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        camera.findViewById(R.id.camera_shutter_filter_img).performClick();
        // Taking the picture finishes on other threads, so waitForStart runs the looper until
        // PreviewActivity is started.
        Intent toPreview = waitForStart(camera);
        assertEquals(PreviewActivity.class.getName(), toPreview.getComponent().getClassName());

        // the camera stand-in's 1280x960 grey JPEG, turned upright, with the hat drawn on
        Bitmap photo = BitmapIoCache.getBitmap(camera.getOriCacheName());
        // The width and height are swapped from 1280x960 because of the 90-degree sensor set in
        // setUp.
        assertEquals(960, photo.getWidth());
        assertEquals(1280, photo.getHeight());
        // The cached bitmap has not been through JPEG, so the hat pixel near the top (480,200)
        // must be exactly 0xFFF9A825, while a pixel near the bottom (480,1200) keeps the frame
        // colour.
        assertEquals(0xFFF9A825, photo.getPixel(480, 200));
        assertEquals(CameraStandIn.FRAME_COLOR, photo.getPixel(480, 1200));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.preview_share).performClick();
        Intent toShare = waitForStart(preview);
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        // The "uri" extra is a string; parsing it and taking its path gives the file the preview
        // saved.
        File saved = new File(Uri.parse(toShare.getStringExtra("uri")).getPath());
        assertTrue(saved.exists());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SnapPhoto");
        Robolectric.buildActivity(ShareActivity.class, toShare).setup();
        File[] shared = null;
        // The loop polls up to 500 rounds of 20 ms, because ShareActivity saves on other threads;
        // listFiles stays null until the folder exists.
        for (int i = 0; i < 500 && (shared == null || shared.length == 0); i++) {
            Thread.sleep(20);
            // moving the clock runs the frame that lifts the layout's sync barrier, then the posts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shared = folder.listFiles();
        }
        assertEquals(1, shared.length);
        Bitmap png = BitmapFactory.decodeFile(shared[0].getPath());
        // The shared PNG keeps the photo's upright size of 960x1280.
        assertEquals(960, png.getWidth());
        assertEquals(1280, png.getHeight());
        assertEquals(CameraStandIn.FRAME_COLOR, png.getPixel(480, 1200));
        int hat = png.getPixel(480, 200); // #F9A825 through the preview's JPEG
        // The preview saved a lossy JPEG, so the hat colour is only checked loosely: red above 230
        // and blue below 70.
        assertTrue(Integer.toHexString(hat), Color.red(hat) > 230 && Color.blue(hat) < 70);

        preview.findViewById(R.id.preview_edit).performClick();
        Intent toEditor = shadowOf(preview).getNextStartedActivity();
        assertEquals(SquareActivityNew.class.getName(), toEditor.getComponent().getClassName());
        // The editor intent must carry, as a PicturePath parcelable, the URI of the same file that
        // the share intent named.
        assertEquals(Uri.fromFile(saved), toEditor.getParcelableExtra("PicturePath"));
    }

    // Job: the video button starts recording, a second tap stops it and opens the video share screen with the file.
    @Test
    public void videoButtonTwiceOpensVideoShare() throws Exception {
        StickerCameraActivity camera = openCamera(true);
        View video = camera.findViewById(R.id.camera_video);
        // The first click starts recording and the second stops it; the share intent is read right
        // after.
        video.performClick();
        video.performClick();
        Intent toShare = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), toShare.getComponent().getClassName());
        String path = toShare.getStringExtra("uri");
        assertTrue(path.endsWith(".mp4"));

        // the recorder stand-in left a clip there; the media reader gets its first frame, as a device reads it
        File frame = File.createTempFile("frame", ".png");
        // An external ffmpeg process decodes the first frame of the clip into a PNG, and exit code
        // 0 is required; the test needs ffmpeg on the PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", path, "-frames:v", "1",
                frame.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // The decoded frame is registered for this path at time 1, so the share screen's
        // MediaMetadataRetriever returns it as the preview.
        ShadowMediaMetadataRetriever.addFrame(path, 1, BitmapFactory.decodeFile(frame.getPath()));
        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class, toShare).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_top_preview)).getDrawable()).getBitmap();
        assertEquals(640, shown.getWidth());
        assertEquals(480, shown.getHeight());
        int grey = shown.getPixel(320, 240); // the stand-in's grey through the video encoder
        // Encoding is lossy, so red and blue only need to be within 4 of 128.
        assertTrue(Integer.toHexString(grey), Math.abs(Color.red(grey) - 128) < 4 && Math.abs(Color.blue(grey) - 128) < 4);
        share.findViewById(com.miribex.libvideo.R.id.share_more).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // share_more sends the clip as video/mp4, with the file URI of the recorded path as
        // EXTRA_STREAM.
        assertEquals("video/mp4", sent.getType());
        assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Job: the camera's album button opens the photo picker, which hands the picked photo to the editor.
    @Test
    public void pickedPhotoGoesToEditor() throws Exception {
        StickerCameraActivity camera = openCamera(false);
        camera.findViewById(R.id.camera_album).performClick();
        Intent toSelector = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraPhotoSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        CameraPhotoSelectorActivity selector = Robolectric.buildActivity(CameraPhotoSelectorActivity.class, toSelector).setup().get();
        Uri photo = userPhoto("picked.jpg");
        // A real picture, unlike the null one in HomeJobsTest, is passed on to the editor as
        // PicturePath, and the selector finishes.
        selector.pictureSelected(photo);
        Intent toEditor = shadowOf(selector).getNextStartedActivity();
        assertEquals(SquareActivityNew.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(photo, toEditor.getParcelableExtra("PicturePath"));
        assertTrue(selector.isFinishing());
    }

    // Job: the camera's settings screen writes its preference.
    @Test
    public void settingsWriteTheirPreference() {
        StickerCameraActivity camera = openCamera(true);
        camera.findViewById(R.id.camera_setting).performClick();
        Intent toSettings = shadowOf(camera).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        CheckBox mirror = (CheckBox) settings.findViewById(R.id.setting_mirror);
        // Mirroring starts checked; one click stores "0" under "mirror" in
        // TemplateStickerCameraActivity.PREFS, and isMirror reads that back as false.
        assertTrue(mirror.isChecked());
        mirror.performClick();
        assertEquals("0", PreferencesUtil.get(settings, TemplateStickerCameraActivity.PREFS, "mirror"));
        assertEquals(false, SettingActivity.isMirror(settings));
    }

    // Job: the editor's sticker tab; two picked stickers land on the picture.
    @Test
    public void editorStickerTabAddsPickedStickers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivityNew.class);
        // The editor takes the picture as a Uri parcelable under PicturePath.
        intent.putExtra("PicturePath", userPhoto("edit.jpg"));
        SquareActivityNew editor = Robolectric.buildActivity(SquareActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        editor.findViewById(com.miribex.lisquaresnap.R.id.ly_sticker).performClick();
        GridView grid = (GridView) editor.findViewById(com.miribex.libsticker.R.id.sticker_grid);
        // Positions 0 and 2 pick the first and third stickers of the shown group.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        // OK hands the two picks to the picture's text view, and the sticker grid is removed from
        // the editor's views, as the null lookup checks.
        editor.findViewById(com.miribex.libsticker.R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ISInstaTextView text = (ISInstaTextView) editor.findViewById(com.miribex.lisquaresnap.R.id.insta_text_view);
        assertEquals(2, text.getShowTextView().getStickerCount());
        assertNull(editor.findViewById(com.miribex.libsticker.R.id.sticker_grid));
    }

    // Rules: the locked sticker is not worn until unlocked (which is remembered); tapping the worn one again takes it off.
    @Test
    public void lockedStickerUnlocksAndSecondTapCancels() throws Exception {
        // Built without Home and without an intent extra; the clock is then moved 100 ms to run
        // the posted setup work.
        StickerCameraActivity camera = Robolectric.buildActivity(StickerCameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = (RecyclerView) camera.findViewById(R.id.id_recyclerview_horizontal);
        View overlay = camera.findViewById(R.id.camera_sticker_overlay);
        View locked = list.findViewHolderForAdapterPosition(TemplateStickerCameraActivity.lockedPos).itemView;
        // The first tap on the locked sticker leaves the overlay invisible and opens a dialog.
        locked.performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Its positive button unlocks the sticker: "1" is stored under "unlocked" in PREFS, and
        // the sticker is then worn.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("1", PreferencesUtil.get(camera, TemplateStickerCameraActivity.PREFS, "unlocked"));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        long tapped = System.nanoTime();
        locked.performClick();
        // The second tap is timed in real time and must return within 250 ms.
        assertTrue(System.nanoTime() - tapped < 250_000_000L); // the tap does not hold up the screen
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        camera.findViewById(R.id.camera_shutter_filter_img).performClick();
        waitForStart(camera);
        // With the sticker taken off, the pixel at (480,200), where the hat showed in the photo
        // test, keeps the frame colour.
        assertEquals(CameraStandIn.FRAME_COLOR, BitmapIoCache.getBitmap(camera.getOriCacheName()).getPixel(480, 200));
    }

    // Rules: a sticker group lists its stickers; the bar picks at most 8 less those placed, a second tap unpicks.
    @Test
    public void stickerGroupsAndPickLimit() {
        Context context = RuntimeEnvironment.getApplication();
        StickerGroupProvider provider = StickerGroupProvider.getInstance(context);
        // The provider lists 8 groups; group 0 holds three stickers, sticker_1 to sticker_3 under
        // sticker/emoji, and each bitmap loads.
        assertEquals(8, provider.getCount());
        StickerGroup emoji = provider.getGroup(0);
        List<WBImageRes> stickers = emoji.getStickers();
        assertEquals(3, stickers.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("sticker/emoji/sticker_" + (i + 1) + ".png", stickers.get(i).getImageFileName());
            assertNotNull(stickers.get(i).getLocalImageBitmap());
        }

        StickerNewBarView bar = new StickerNewBarView(context);
        final List<WBRes> chosen = new ArrayList<WBRes>();
        bar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {
            public void onStickerChoose(List<WBRes> picked) {
                chosen.addAll(picked);
            }

            public void onStickerClose() {
            }
        });
        // With 7 stickers already placed, the bar allows 8 - 7 = 1 pick. Tap 0 picks one; tap 1 is
        // refused at the limit; tap 0 again unpicks, leaving none; tap 2 picks one. OK therefore
        // hands over only sticker_3.
        bar.setCurStickerCount(7);
        GridView grid = (GridView) bar.findViewById(com.miribex.libsticker.R.id.sticker_grid);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1); // over the limit: not picked
        grid.performItemClick(null, 0, 0); // unpicks
        grid.performItemClick(null, 2, 2);
        bar.findViewById(com.miribex.libsticker.R.id.btn_ok).performClick();
        assertEquals(1, chosen.size());
        assertEquals("sticker/emoji/sticker_3.png", ((WBImageRes) chosen.get(0)).getImageFileName());
    }

    // Rule: a face sticker is drawn onto the frame at its place and size (glasses: left .25, top .35, width .5).
    @Test
    public void faceStickerDrawnAtItsPlaceAndSize() {
        Context context = RuntimeEnvironment.getApplication();
        // The first material of the first group parsed from the facesticker assets must be
        // glasses_1.
        WBStickerMaterialRes glasses = GroupResParser.parseAssetGroups(context, "facesticker").get(0).getMaterialList().get(0);
        assertEquals("glasses_1", glasses.getName());
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        glasses.drawOnFrame(frame);
        // On a 100x100 black frame the glasses span x 25 to 75 and, going by the box checked, y 35
        // to 85. Every third pixel is sampled: the box shrunk by 1 must be 0xFF212121, anything
        // outside the box grown by 1 must stay black, and the two-pixel band between them is left
        // unchecked for edge rounding.
        for (int y = 0; y < 100; y += 3) {
            for (int x = 0; x < 100; x += 3) {
                boolean inside = x >= 26 && x < 74 && y >= 36 && y < 84;
                boolean outside = x < 24 || x >= 76 || y < 34 || y >= 86;
                if (inside) {
                    assertEquals("(" + x + "," + y + ")", 0xFF212121, frame.getPixel(x, y));
                } else if (outside) {
                    assertEquals("(" + x + "," + y + ")", Color.BLACK, frame.getPixel(x, y));
                }
            }
        }
    }
}
