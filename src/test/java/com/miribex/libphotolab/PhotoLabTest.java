/*
 * Robolectric tests, drawing with native graphics, that drive the photo lab end to end. They cover
 * the hub merging bundled and online effects, downloading and unzipping an effect zip from a local
 * HTTP server, the PiP and Blend editors opened from home tiles through the photo selector down to
 * the JPEG handed to the share screen, and the frame view's compositing. Every test gets a fresh
 * local server on a free port, whose address is published in a system property. The choreographer
 * is paused, so the tests advance the main looper themselves through frames() and waitUntil().
 * waitUntil() polls a condition while background work runs.
 */
package com.miribex.libphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miribex.libphotolab.activity.PhotoLabMainView;
import com.miribex.libphotolab.onlinestore.download.ResourceDownloader;
import com.miribex.libphotolab.onlinestore.resource.ImageSaver;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;
import com.miribex.lisquare.activity.HomeActivity;
import com.miribex.libphotolab.blend.view.TouchBlendView;
import com.miribex.libphotolab.pip.view.PorterDuffXfermodeView;
import com.miribex.lisquare.activity.PhotoLabBlendActivity;
import com.miribex.lisquare.activity.PhotoLabPIPActivity;
import com.miribex.lisquare.activity.PhotoSingleSelectorActivity;
import com.miribex.lisquare.activity.ShareActivity;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.Screen;
import com.miribex.lisquaresnap.view.HomeTableView;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * Native graphics mode makes drawn, saved and decoded bitmaps carry real pixels, which the colour
 * assertions below read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoLabTest {
    /**
     * Shared by the tests and by startHome(), whose preference write must reach the same
     * application that the activities read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // With frames paused, layout, drawing and posted work run only when a test idles the main
        // looper, which makes each step's timing explicit.
        ShadowChoreographer.setPaused(true);
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so that
        // LocalServer can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LocalServer.start(port);
        // Content URLs parsed from the effect list are built on this base, as the parse test
        // checks with "/photolab/blend2.zip".
        System.setProperty("lisquaresnap.server", "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * True selects the original home layout, whose bottom bar has the photo lab button that puts
     * the hub into the container.
     */
    @Test
    public void hubListsBundledAndOnlineEffectsAndATappedOnlineOneIsDownloadedThenOpensTheSelector() throws Exception {
        HomeActivity home = startHome(true);
        home.findViewById(R.id.ly_bottom_btnphotolab).performClick();
        final PhotoLabMainView hub = (PhotoLabMainView) ((ViewGroup) home.findViewById(R.id.photolab_container)).getChildAt(0);
        // The first group reaches two items only once the online list has been fetched and merged
        // after the bundled pip1.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hub.getWBGroupRess().get(0).getItems().size() == 2;
            }
        });
        assertEquals("[pip1, pip2] [blend1, blend2]", names(hub.getWBGroupRess()));
        frames();

        // The pager's first page holds the PiP group's grid; its second cell is the online pip2
        // item.
        RecyclerView grid = (RecyclerView) ((ViewPager) hub.findViewById(R.id.view_pager)).getChildAt(0)
                .findViewById(R.id.recyclerView_mainview);
        final OnlineEffectItem online = hub.getWBGroupRess().get(0).getItems().get(1);
        // A visible download badge marks an online item whose files are not on disk yet.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.ly_download).getVisibility());
        // The first tap on an item that is not downloaded starts the download instead of opening
        // the selector; the wait below ends when its main.data has been unzipped.
        grid.getChildAt(1).findViewById(R.id.ly_mian).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return online.isFileExist("main.data");
            }
        });
        assertTrue(online.isFileExist("info.txt"));
        // Downloading must not start any activity; the following frame hides the badge again.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        frames();
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.ly_download).getVisibility());

        // Once the files exist, the same tap opens the selector with the item's folder and its
        // group's effect type, 0 for PiP.
        grid.getChildAt(1).findViewById(R.id.ly_mian).performClick();
        Intent selector = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSingleSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertTrue(selector.getBooleanExtra("isOnlineRes", false));
        assertEquals(online.getPath(), selector.getStringExtra("filepath"));
        assertEquals(1, selector.getIntExtra("modename", -1));
        assertEquals(0, selector.getIntExtra("effecttype", -1));
    }

    @Test
    public void pipEntryFramesThePickedPhotoSavesAJpegAndSharesIt() throws Exception {
        // False selects the themed layout, whose HomeTableView pages the tiles; PiP sits on the
        // first page.
        HomeActivity home = startHome(false);
        ((HomeTableView) home.findViewById(R.id.home_table_view)).firstPage.findViewById(R.id.ly_pip).performClick();
        Intent toSelector = shadowOf(home).getNextStartedActivity();
        assertEquals(0, toSelector.getIntExtra("effecttype", -1));
        // The selector is built from the exact intent that home started, so its extras reach it
        // unchanged.
        PhotoSingleSelectorActivity selector = Robolectric.buildActivity(PhotoSingleSelectorActivity.class, toSelector).setup().get();
        Uri photo = userPhoto();
        selector.pictureSelected(photo);
        Intent toPip = shadowOf(selector).getNextStartedActivity();
        assertEquals(PhotoLabPIPActivity.class.getName(), toPip.getComponent().getClassName());
        // The editor gets the picked photo twice, as a string and as a parcelable Uri.
        assertEquals(photo.toString(), toPip.getStringExtra("Stringuri"));
        assertEquals(photo, toPip.getParcelableExtra("uri"));

        PhotoLabPIPActivity pip = Robolectric.buildActivity(PhotoLabPIPActivity.class, toPip).setup().get();
        pip.findViewById(R.id.btn_adjust).performClick(); // before the framed photo is ready: nothing to adjust yet
        final ViewGroup display = (ViewGroup) pip.findViewById(R.id.ly_display);
        // The framed photo is ready once the display holds two children and the first has been
        // laid out.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return display.getChildCount() == 2 && display.getChildAt(0).getWidth() > 0;
            }
        });
        pip.findViewById(R.id.btn_topbar_save).performClick();
        Bitmap saved = sharedJpeg(pip);
        // the 320 px square is saved upscaled to 610, showing the red photo
        assertEquals(610, saved.getWidth());
        assertEquals(610, saved.getHeight());
        // The test only checks for mostly red, because JPEG compression shifts exact values.
        int middle = saved.getPixel(305, 305);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 180 && Color.green(middle) < 80);
    }

    @Test
    public void blendEntryLayersThePickedPhotoSavesAJpegAndSharesIt() throws Exception {
        // Blend is on the themed layout's second page, and its selector carries effect type 1.
        HomeActivity home = startHome(false);
        ((HomeTableView) home.findViewById(R.id.home_table_view)).secondPage.findViewById(R.id.ly_blend).performClick();
        Intent toSelector = shadowOf(home).getNextStartedActivity();
        assertEquals(1, toSelector.getIntExtra("effecttype", -1));
        PhotoSingleSelectorActivity selector = Robolectric.buildActivity(PhotoSingleSelectorActivity.class, toSelector).setup().get();
        Uri photo = userPhoto();
        selector.pictureSelected(photo);
        Intent toBlend = shadowOf(selector).getNextStartedActivity();
        assertEquals(PhotoLabBlendActivity.class.getName(), toBlend.getComponent().getClassName());
        assertEquals(photo, toBlend.getParcelableExtra("uri"));

        final PhotoLabBlendActivity blend = Robolectric.buildActivity(PhotoLabBlendActivity.class, toBlend).setup().get();
        final TouchBlendView view = (TouchBlendView) blend.findViewById(R.id.blendView);
        blend.findViewById(R.id.btn_topbar_save).performClick(); // before the photo is in: nothing to save yet
        // Both layer bitmaps must be decoded and the view laid out before a save can hold the
        // photo; frames() then lets the view draw once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.layer1Bitmap != null && view.layer2Bitmap != null && view.getWidth() > 0;
            }
        });
        frames();
        blend.findViewById(R.id.btn_topbar_save).performClick();
        Bitmap saved = sharedJpeg(blend);
        // The save is a square as wide as the blend view.
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(view.getWidth(), saved.getHeight());
        // the red photo turns grey 102 at alpha 102 (0.4) in front of the purple layer 2 (7E56C2)
        assertColor(0x745C9D, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        // Adjust > Back at 128: the save shows layer 2 at half strength behind the photo (over the picture's black ground)
        blend.findViewById(R.id.btn_adjust).performClick();
        // Selects the slider for layer 2's strength; setting 128 and then Done applies it before
        // the next save.
        blend.findViewById(R.id.ly_backalpha).performClick();
        ((SeekBar) blend.findViewById(R.id.adjust_seekbar)).setProgress(128);
        blend.findViewById(R.id.btn_done).performClick();
        blend.findViewById(R.id.btn_topbar_save).performClick();
        // The pixel is read at the first save's size, which the same view gives again.
        assertColor(0x4E4263, sharedJpeg(blend).getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        // a Grayscale filter on the back (layer 2) is saved too
        blend.findViewById(R.id.btn_filter).performClick();
        // The filter bar's first row picks the target layer, Back at index 1; its second row lists
        // filters, Grayscale being the second entry.
        ViewGroup bar = (ViewGroup) ((ViewGroup) blend.findViewById(R.id.ly_toolsbar_viewgroup)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick(); // Back
        ((ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick(); // Grayscale
        frames();
        blend.findViewById(R.id.btn_topbar_save).performClick();
        int grey = sharedJpeg(blend).getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // A grey pixel has equal channels; 6 levels of slack absorb JPEG error.
        assertEquals(Color.red(grey), Color.green(grey), 6);
        assertEquals(Color.red(grey), Color.blue(grey), 6);
    }

    /**
     * Compares red, green and blue within 6 levels each and ignores alpha; the message shows the
     * actual colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 6);
        assertEquals(message, Color.green(expected), Color.green(actual), 6);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 6);
    }

    /** From the second launch on, Back in PiP or Blend shows its leave ad; the dialog's button finishes the editor. */
    @Test
    @Config(qualifiers = Screen.PHONE)
    public void pipAndBlendLeaveThroughTheirAdDialog() throws Exception {
        startHome(false); // the first launch shows no ads
        HomeActivity home = startHome(false);
        HomeTableView tiles = (HomeTableView) home.findViewById(R.id.home_table_view);
        // Each editor is opened through its own tile, selector and photo, after the launch that
        // counts as the second one.
        Screen.leave(editorFromHome(home, tiles.firstPage.findViewById(R.id.ly_pip), PhotoLabPIPActivity.class));
        Screen.leave(editorFromHome(home, tiles.secondPage.findViewById(R.id.ly_blend), PhotoLabBlendActivity.class));
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call here reads the activity
     * that the previous step started.
     */
    private static <T extends Activity> T editorFromHome(HomeActivity home, View tile, Class<T> editor) throws Exception {
        tile.performClick();
        PhotoSingleSelectorActivity selector = Robolectric.buildActivity(PhotoSingleSelectorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        selector.pictureSelected(userPhoto());
        return Robolectric.buildActivity(editor, shadowOf(selector).getNextStartedActivity()).setup().get();
    }

    @Test
    public void effectListIsParsedCachedAndMergedIntoTheBundledGroupsWithoutDuplicates() throws Exception {
        // The list is read from the local server's stub folder, relative to the test's working
        // directory.
        String json = new String(Files.readAllBytes(new File("stubs/localserver/files/photolab/list.json").toPath()), "UTF-8");
        List<OnlineEffectGroup> parsed = ImageSaver.parseGroups(app, json, ".photolabjsoncache.txt", false);
        // Parsing keeps only the list's online items, one per group, and types the PiP group 0 and
        // the Blend group 1.
        assertEquals("[pip2] [blend2]", names(parsed));
        assertEquals(0, parsed.get(0).getEffectType());
        assertEquals(1, parsed.get(1).getEffectType());
        OnlineEffectItem item = parsed.get(1).getItems().get(0);
        assertEquals(WBRes.LocationType.ONLINE, item.getContentLocationType());
        // Effects are stored under .photolab on external storage when a card is available, else in
        // the app's files folder.
        File store = new File(ImageSaver.isSdCardAvailable() ? Environment.getExternalStorageDirectory() : app.getFilesDir(), ".photolab");
        // An item's path is its folder named from its key, with a trailing slash.
        assertEquals(new File(store, "photolab_blend_2").getPath() + "/", item.getPath());
        assertEquals(System.getProperty("lisquaresnap.server") + "/photolab/blend2.zip", item.getContentUrl());

        // the next hub reads that cache before the server answers (here it doesn't)
        LocalServer.stop();
        // The hub is built on a plain activity with the server stopped, so its merged list can
        // come only from the cache file written by the parse above.
        PhotoLabMainView hub = new PhotoLabMainView(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("[pip1, pip2] [blend1, blend2]", names(hub.getWBGroupRess()));
        // Merging the same list again adds no duplicates, and text that isn't JSON is ignored,
        // leaving the groups unchanged.
        hub.updateGroups(json);
        hub.updateGroups("not json");
        assertEquals("[pip1, pip2] [blend1, blend2]", names(hub.getWBGroupRess()));
        // A group of a new type is appended as a third group, and the pager gains a page for it.
        hub.updateGroups("{\"groups\":[{\"id\":\"art_44\",\"type\":\"art\",\"mode\":1,\"items\":"
                + "[{\"name\":\"art1\",\"key\":\"art_1\",\"icon\":\"/i.png\",\"content\":\"/a.zip\"}]}]}");
        assertEquals("[pip1, pip2] [blend1, blend2] [art1]", names(hub.getWBGroupRess()));
        assertEquals(3, ((ViewPager) hub.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void effectZipIsDownloadedFromTheServerAndUnzippedAndA404Fails() throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/localserver/files/photolab/list.json").toPath()), "UTF-8");
        List<OnlineEffectGroup> parsed = ImageSaver.parseGroups(app, json, ".photolabjsoncache.txt", true);
        OnlineEffectItem pip = parsed.get(0).getItems().get(0);
        // A successful download is heard only as the Boolean true.
        assertEquals("[true]", download(pip));
        // Unzipping and then deleting the zip leaves the effect's four files in its folder.
        pip.unzip();
        pip.deleteDownloadFile();
        String[] files = new File(pip.getPath()).list();
        Arrays.sort(files);
        assertEquals("[info.txt, main.data, mask.png, overlay.png]", Arrays.toString(files));

        OnlineEffectItem missing = parsed.get(1).getItems().get(0);
        // Pointing the item at a file the server lacks makes the listener hear "error" and then
        // false, and nothing is unzipped.
        missing.setContentUrl(System.getProperty("lisquaresnap.server") + "/photolab/none.zip");
        assertEquals("[error, false]", download(missing));
        assertFalse(missing.isFileExist("main.data"));
    }

    @Test
    public void pipFrameShowsTheFrontPhotoOnlyInsideTheMaskOverTheBlurredBackAndTheOverlayOnTop() {
        // the photo: four upright stripes, red, green, blue, yellow
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Each stripe is 25 px wide, so it spans 75 px once the photo fills the 300 px front
        // square.
        int[] stripes = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            new Canvas(photo).drawRect(new Rect(i * 25, 0, i * 25 + 25, 100), paint(stripes[i]));
        }
        // the frame's shape: the front's square less its bottom-left corner
        Bitmap mask = Bitmap.createBitmap(612, 612, Bitmap.Config.ARGB_8888);
        // Two white rectangles form the mask: 156..456 across down to y 400, then only 300..456
        // down to 456, which cuts the corner 156..300 by 400..456.
        new Canvas(mask).drawRect(new Rect(156, 156, 456, 400), paint(Color.WHITE));
        new Canvas(mask).drawRect(new Rect(300, 400, 456, 456), paint(Color.WHITE));
        Bitmap overlay = Bitmap.createBitmap(612, 612, Bitmap.Config.ARGB_8888);
        // A magenta square at 400..440 by 180..220 lies inside the front square, so the overlay
        // must be drawn over the photo.
        new Canvas(overlay).drawRect(new Rect(400, 180, 440, 220), paint(Color.MAGENTA));

        PorterDuffXfermodeView view = new PorterDuffXfermodeView(app);
        // The front square spans 156..456 in the 612 px frame, matching the mask, and the photo is
        // 100 by 100.
        view.setMaskRectFromGallery(156, 156, 456, 456, 100, 100, 612);
        view.setFilterType(GPUFilterType.NOFILTER);
        view.setBitmaps(photo, mask, overlay);
        // Measuring and laying out at exactly 612 px gives the view its size before draw() paints
        // into the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(612, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(612, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 612, 612);
        Bitmap out = Bitmap.createBitmap(612, 612, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));

        // x 190 lies 34 px into the front, within the first 75 px stripe, so it is red; x 420 lies
        // 264 px in, within the fourth stripe 225..300, so it is yellow.
        assertEquals(Color.RED, out.getPixel(190, 306));      // front's 1st stripe (the back has green there)
        assertEquals(Color.YELLOW, out.getPixel(420, 430));   // front's 4th stripe (the back has blue there)
        assertEquals(Color.MAGENTA, out.getPixel(420, 200));  // overlay over the front
        // outside the shape, also where the front lies but the shape is cut away: the back's 2nd stripe
        for (int[] p : new int[][]{{230, 60}, {200, 430}}) {
            int back = out.getPixel(p[0], p[1]);
            assertTrue(Integer.toHexString(back), Color.green(back) > 180 && Color.red(back) < 80 && Color.blue(back) < 80);
        }
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /** Downloads the item's zip; gives what its listener heard. */
    private static String download(OnlineEffectItem item) throws Exception {
        // Collects each callback in order, so a failed download reads "[error, false]".
        final List<Object> heard = new ArrayList<>();
        item.download(RuntimeEnvironment.getApplication(), new ResourceDownloader.DownloadListener() {
            public void onPostExecute(Object result) {
                heard.add(result);
            }

            public void onProgressUpdate(Integer... values) {
            }

            public void onImageDownLoadFaile() {
                heard.add("error");
            }
        });
        // The Boolean arrives last, after any "error" string, so its presence ends the wait.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return heard.size() > 0 && heard.get(heard.size() - 1) instanceof Boolean;
            }
        });
        return heard.toString();
    }

    /** Waits for the editor to open the share screen; gives the JPEG it was handed. */
    private static Bitmap sharedJpeg(final Activity editor) throws Exception {
        final Intent[] share = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each round polls for the share intent again, because the save runs off the main
                // thread.
                share[0] = shadowOf(editor).getNextStartedActivity();
                return share[0] != null;
            }
        });
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(Uri.parse(share[0].getStringExtra("uri")).getPath());
        // The JPEG lies in a subfolder of the public Pictures folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile().getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        return picture;
    }

    /** The user's photo, red, as a file in the camera folder. */
    private static Uri userPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photo.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    private HomeActivity startHome(boolean originalLayout) {
        // commit() writes at once, so HomeActivity reads the chosen layout when it is created on
        // the next line.
        app.getSharedPreferences("app_config", 0).edit().putBoolean("home_theme_original", originalLayout).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Gives each group's item names in brackets, groups separated by spaces, for example "[pip1,
     * pip2] [blend1, blend2]".
     */
    private static String names(List<OnlineEffectGroup> groups) {
        StringBuilder out = new StringBuilder();
        for (OnlineEffectGroup group : groups) {
            List<String> names = new ArrayList<>();
            for (OnlineEffectItem item : group.getItems()) {
                names.add(item.getName());
            }
            out.append(out.length() > 0 ? " " : "").append(names);
        }
        return out.toString();
    }

    /**
     * Advances the paused main looper 100 ms, enough for posted work and a frame of drawing.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds, each sleeping 20 ms so that background threads progress, which makes
        // at least 10 s of real time before failing.
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
            // a pending layout holds back posted work until a frame runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        fail("timed out");
    }
}
