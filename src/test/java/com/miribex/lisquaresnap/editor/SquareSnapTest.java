package com.miribex.lisquaresnap.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miribex.lisquare.activity.HomeActivity;
import com.miribex.lisquare.activity.PhotoSingleSelectorActivity;
import com.miribex.lisquare.activity.ShareActivity;
import com.miribex.lisquare.activity.SnapActivity;
import com.miribex.lisquare.activity.SquareActivityNew;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.Screen;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.square.lisquare.view.SizeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * The square and snap editors: each job from Home down to the file ShareActivity saves, then the
 * tools' rules through the editors that host them, laid out at a phone's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screen.PHONE)
public class SquareSnapTest {
    private static final int GREY = Color.rgb(128, 128, 128);

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("lisquaresnap.server", "http://127.0.0.1:" + port); // Home asks it for its ad config
        LocalServer.start(port);
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("home_theme_original", true).commit(); // the default home, not the random themed one
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The user's photo, a file on the device handed on as the selector hands a picked one. */
    private static Uri photo(int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Moves the clock a little: pending frames run (and lift their barriers), then posted work. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets helper threads and the main looper work until the condition holds, then one more frame. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            frames();
        }
        assertTrue("timed out", done.call());
        frames();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    /** Home's tile opens the single photo selector, where the user picks the photo. */
    private static Intent pickFromHome(int tile, Uri uri) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tile).performClick();
        PhotoSingleSelectorActivity selector =
                Robolectric.buildActivity(PhotoSingleSelectorActivity.class, next(home)).setup().get();
        selector.pictureSelected(uri);
        return next(selector);
    }

    private static <T extends Activity> T open(Class<T> editor, Intent intent, final String picture) throws Exception {
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        final T activity = Robolectric.buildActivity(editor, intent).setup().get();
        await(new Callable<Boolean>() { // the photo is decoded on a helper thread
            public Boolean call() {
                return ReflectionHelpers.getField(activity, picture) != null;
            }
        });
        return activity;
    }

    /** Taps save, follows the editor into ShareActivity and returns the picture it says it saved. */
    private static Bitmap saveAndShare(Activity editor) throws Exception {
        editor.findViewById(R.id.btn_topbar_save).performClick();
        frames();
        Intent toShare = next(editor);
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        final String prefix = editor.getString(R.string.save_path);
        final TextView said = (TextView) Robolectric.buildActivity(ShareActivity.class, toShare).setup().get()
                .findViewById(R.id.txtSaveSuccess);
        await(new Callable<Boolean>() { // the PNG is written on a helper thread
            public Boolean call() {
                return said.getText().toString().startsWith(prefix);
            }
        });
        File saved = new File(said.getText().toString().substring(prefix.length()));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SnapPhoto");
        assertEquals(folder, saved.getParentFile());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void squareJobFramesThePhotoWhiteAddsALightLeakAndSavesIt() throws Exception {
        Intent toSquare = pickFromHome(R.id.ly_square, photo(Color.RED, 400, 400));
        SquareActivityNew square = open(SquareActivityNew.class, toSquare, "src");
        square.findViewById(R.id.ly_frame).performClick();
        frames();
        RecyclerView frames = (RecyclerView) square.findViewById(R.id.recycler_view);
        frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ly_mian).performClick(); // white
        frames();
        square.findViewById(R.id.ly_frame).performClick(); // the bar closes, the frame stays
        close(square, openTool(square, R.id.ly_lightleak), R.id.overlayAccept);

        Bitmap saved = saveAndShare(square);
        assertEquals(400, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertEquals(Color.WHITE, saved.getPixel(1, 1));
        assertEquals(Color.WHITE, saved.getPixel(398, 200));
        int centre = saved.getPixel(200, 200); // the warm leak's screen blend lifts the red photo's green
        assertEquals(0xFF, Color.red(centre));
        assertTrue(Integer.toHexString(centre), Color.green(centre) > 0x40);
    }

    @Test
    public void snapJobSavesThePhotoAtItsShape() throws Exception {
        Intent toSnap = pickFromHome(R.id.ly_snap, photo(Color.BLUE, 300, 200));
        assertEquals("file", toSnap.getData().getScheme());
        SnapActivity snap = open(SnapActivity.class, toSnap, "oriBitmap");

        Bitmap saved = saveAndShare(snap);
        assertEquals(1.5f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(Color.BLUE, saved.getPixel(2, 2));
    }

    // ---- the tools, through the editor that hosts them ----

    /** What the square editor's save composes, at 400x400. */
    private static Bitmap composed(SquareActivityNew square) {
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        ((SizeView) square.findViewById(R.id.squareview)).drawContent(new Canvas(out));
        return out;
    }

    /** What the snap editor hands to ShareActivity when save is tapped. */
    private static Bitmap composed(SnapActivity snap) {
        snap.findViewById(R.id.btn_topbar_save).performClick();
        next(snap);
        Bitmap picture = ((LiSquareSnapApplication) snap.getApplication()).getCachedBitmap();
        return picture.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Taps a tool's tab (a gated tab first asks for a rating, which the user gives) and looks at it. */
    private static View openTool(FragmentActivity editor, int tab) {
        editor.findViewById(tab).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        if (rate != null && rate.isShowing()) {
            rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            frames();
            editor.findViewById(tab).performClick();
        }
        for (int i = 0; i < 10; i++) {
            frames();
        }
        View screen = editor.getWindow().getDecorView(); // the user sees the tool: its views draw once
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
    }

    /** Taps the tool's OK or back and waits until the editor has dropped the tool. */
    private static void close(final FragmentActivity editor, View tool, int button) throws Exception {
        tool.findViewById(button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return editor.getSupportFragmentManager().getFragments().isEmpty();
            }
        });
    }

    /** The user drags a slider to its left end. */
    private static void dragToStart(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, -50, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, -50, 5, 0));
    }

    @Test
    public void squareToolsReturnTheirPictureToTheEditor() throws Exception {
        SquareActivityNew square = open(SquareActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareActivityNew.class)
                        .putExtra("PicturePath", photo(GREY, 400, 400)), "src");

        // colour gradient at strength 0 gives the picture back unchanged; at the preset's strength it tints it
        View tool = openTool(square, R.id.ly_colorfilter);
        tool.findViewById(R.id.gradient_color_item_adjust).performClick();
        frames();
        ViewGroup strength = (ViewGroup) ((ViewGroup) tool.findViewById(R.id.gradient_adjust_view)).getChildAt(1);
        dragToStart((SeekBar) strength.getChildAt(1));
        close(square, tool, R.id.overlayAccept);
        assertEquals(GREY, composed(square).getPixel(200, 200));
        close(square, openTool(square, R.id.ly_colorfilter), R.id.overlayAccept);
        Bitmap tinted = composed(square);
        assertNotEquals(GREY, tinted.getPixel(200, 200));

        // light leak 0 (screen blend) brightens the centre and leaves the dark-leak corners
        close(square, openTool(square, R.id.ly_lightleak), R.id.overlayAccept);
        Bitmap leaked = composed(square);
        assertTrue(Color.red(leaked.getPixel(200, 200)) > Color.red(tinted.getPixel(200, 200)));
        assertEquals(tinted.getPixel(2, 2), leaked.getPixel(2, 2));

        // flare: back leaves the picture as it was; OK lays the head (FFF4C0) over the top left
        close(square, openTool(square, R.id.ly_flare), R.id.cancel);
        assertEquals(leaked.getPixel(200, 200), composed(square).getPixel(200, 200));
        tool = openTool(square, R.id.ly_flare);
        int w = tool.findViewById(R.id.flare_view).getWidth();
        int head = (int) ((100 + w * 80 / 800f) * 400 / w); // group at (100,100) view px, head centred at 80 of 800
        close(square, tool, R.id.accept);
        Bitmap flared = composed(square);
        int headPixel = flared.getPixel(head, head);
        assertEquals(0xFF, Color.red(headPixel), 0x10);
        assertEquals(0xF4, Color.green(headPixel), 0x10);
        assertEquals(0xC0, Color.blue(headPixel), 0x10);
        assertEquals(leaked.getPixel(398, 2), flared.getPixel(398, 2)); // off the flare's line

        // adjust: brightness at 100 reaches the editor through BitmapHolder.resultBitmap
        tool = openTool(square, R.id.ly_adjust);
        Screen.assertShown(tool.findViewById(R.id.gpuimageview));
        ((SeekBar) tool.findViewById(R.id.seekBarAdjust)).setProgress(100);
        close(square, tool, R.id.vShare);
        assertTrue(Color.green(composed(square).getPixel(398, 398)) > Color.green(flared.getPixel(398, 398)));
    }

    /** Colour inside the circle of a quarter of the side around the centre, grey outside. */
    private static void assertSplash(Bitmap picture) {
        int c = picture.getWidth() / 2;
        int r = picture.getWidth() / 4;
        assertEquals(Color.RED, picture.getPixel(c, c));
        assertEquals(Color.RED, picture.getPixel(c + r * 8 / 10, c));
        for (int grey : new int[]{picture.getPixel(c + r * 12 / 10, c), picture.getPixel(2, 2)}) {
            assertEquals(Color.red(grey), Color.green(grey), 1);
            assertEquals(Color.red(grey), Color.blue(grey), 1);
        }
    }

    @Test
    public void snapSplashKeepsColourInsideItsShapeAndLaterToolsKeepThePicture() throws Exception {
        SnapActivity snap = open(SnapActivity.class, new Intent(RuntimeEnvironment.getApplication(), SnapActivity.class)
                .setData(photo(Color.RED, 200, 200)), "oriBitmap");

        View splash = openTool(snap, R.id.splashbt);
        Screen.assertShown(splash.findViewById(R.id.image));
        splash.findViewById(R.id.shape2).performClick(); // circle, colour inside
        close(snap, splash, R.id.vShare);
        assertSplash(composed(snap));

        // backing out of the flare, or taking a texture without picking one, keeps the splashed picture
        close(snap, openTool(snap, R.id.flarebt), R.id.vBack);
        View texture = openTool(snap, R.id.texturebt);
        Screen.assertShown(texture.findViewById(R.id.img_src));
        close(snap, texture, R.id.vShare);
        assertSplash(composed(snap));
    }

    // ---- the saved picture is what the editor shows ----

    /** The user comes back from ShareActivity: the editor pauses and resumes. */
    private static void backFromShare(Activity editor) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(editor);
        instrumentation.callActivityOnResume(editor);
        frames();
    }

    /** Opens the frame bar, taps the frame at position and closes the bar. */
    private static void pickFrame(SquareActivityNew square, int position) {
        square.findViewById(R.id.ly_frame).performClick();
        frames();
        RecyclerView bar = (RecyclerView) square.findViewById(R.id.recycler_view);
        bar.scrollToPosition(position);
        frames();
        bar.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ly_mian).performClick();
        frames();
        square.findViewById(R.id.ly_frame).performClick();
    }

    @Test
    public void squareSavesTheBlurFrameAndAFrameChosenAfterAnother() throws Exception {
        Bitmap edged = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888); // red, 20 px blue edge
        edged.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(edged).drawRect(20, 20, 380, 380, red);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "edged.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            edged.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SquareActivityNew square = open(SquareActivityNew.class, pickFromHome(R.id.ly_square, Uri.fromFile(file)), "src");

        pickFrame(square, 7); // the copy inset by 40 px shows the blue edge at x 47
        assertEquals(Color.BLUE, saveAndShare(square).getPixel(47, 200));
        backFromShare(square);

        pickFrame(square, 4);
        Bitmap fade = saveAndShare(square);
        backFromShare(square);
        pickFrame(square, 3); // shadow, then the fade in its place
        pickFrame(square, 4);
        Bitmap shadowThenFade = saveAndShare(square);
        for (int[] p : new int[][]{{10, 200}, {30, 200}, {200, 10}, {200, 200}}) {
            assertEquals(fade.getPixel(p[0], p[1]), shadowThenFade.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void squareBlurredBackgroundSurvivesATripToShare() throws Exception {
        Intent toSquare = pickFromHome(R.id.ly_square, photo(Color.RED, 400, 200));
        ActivityController<SquareActivityNew> controller = Robolectric.buildActivity(SquareActivityNew.class, toSquare).setup();
        final SquareActivityNew square = controller.get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(square, "src") != null;
            }
        });
        assertEquals(Color.RED, saveAndShare(square).getPixel(200, 10)); // the blurred red photo above the picture
        controller.pause().stop().restart().resume(); // back from ShareActivity
        frames();
        assertEquals(Color.RED, saveAndShare(square).getPixel(200, 10));
    }

    @Test
    public void snapFilterStaysOnThePictureATextureReturns() throws Exception {
        SnapActivity snap = open(SnapActivity.class, pickFromHome(R.id.ly_snap, photo(Color.RED, 200, 200)), "oriBitmap");
        snap.findViewById(R.id.filterbt).performClick();
        ViewGroup bar = (ViewGroup) ((ViewGroup) snap.findViewById(R.id.layout_sub_toolbar)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick(); // Grayscale
        frames();
        ((ViewGroup) bar.getChildAt(2)).getChildAt(1).performClick(); // done
        View texture = openTool(snap, R.id.texturebt);
        ((AdapterView<?>) texture.findViewById(R.id.hrzListView)).performItemClick(null, 1, 1);
        close(snap, texture, R.id.vShare);

        int grey = saveAndShare(snap).getPixel(100, 100);
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.red(grey), Color.blue(grey), 1);
    }

    @Test
    public void snapNoiseAndAdjustShowThePhotoAndFlareReachesTheSavedPicture() throws Exception {
        SnapActivity snap = open(SnapActivity.class, pickFromHome(R.id.ly_snap, photo(GREY, 300, 300)), "oriBitmap");
        View noise = openTool(snap, R.id.noisebt);
        Screen.assertShown(noise.findViewById(R.id.img_src));
        close(snap, noise, R.id.vShare);
        View adjust = openTool(snap, R.id.adjustbt);
        Screen.assertShown(adjust.findViewById(R.id.gpuimageview));
        close(snap, adjust, R.id.vShare);

        View flare = openTool(snap, R.id.flarebt);
        Screen.assertShown(flare.findViewById(R.id.flare_image));
        int w = flare.findViewById(R.id.flare_view).getWidth();
        close(snap, flare, R.id.vShare);
        Bitmap saved = saveAndShare(snap);
        int head = (int) ((100 + w * 80 / 800f) * saved.getWidth() / w); // as in the square editor's flare
        int headPixel = saved.getPixel(head, head);
        assertEquals(0xFF, Color.red(headPixel), 0x10);
        assertEquals(0xF4, Color.green(headPixel), 0x10);
        assertEquals(0xC0, Color.blue(headPixel), 0x10);
        assertEquals(GREY, saved.getPixel(saved.getWidth() - 2, 2));
    }

    /** From the second launch on, Back in either editor shows its leave ad; the dialog's button finishes the editor. */
    @Test
    public void editorsLeaveThroughTheirAdDialog() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup(); // the first launch shows no ads
        Screen.leave(open(SnapActivity.class, pickFromHome(R.id.ly_snap, photo(GREY, 300, 300)), "oriBitmap"));
        Screen.leave(open(SquareActivityNew.class, pickFromHome(R.id.ly_square, photo(GREY, 300, 300)), "src"));
    }
}
