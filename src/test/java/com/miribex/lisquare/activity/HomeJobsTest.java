/*
 * Drives the app's Home screen and the screens it leads to under Robolectric, and checks each job
 * end to end through started intents, saved files, preferences and the requests recorded by a
 * local HTTP server. Each test gets a fresh LocalServer on a free port. Its base URL is published
 * in the lisquaresnap.server system property before any activity starts, and the server is stopped
 * after the test. The main looper is driven by hand: waitFor polls a condition while sleeping and
 * moving the clock, so background threads can post back, and settle only moves the clock. posted
 * and body search the recorded requests, and textShown walks a view tree for visible text.
 */
package com.miribex.lisquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lib_beat_service.BeatCommonService;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.Screen;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import meltavik.best.libfreecollage.Application.CollageMakerPhotoArtApplication;

import org.cyvirix.chargelocker.ChargeLockerActivity;
import org.cyvirix.chargelocker.ChargeLockerManager;
import org.cyvirix.lib.about.AboutActivity;
import org.cyvirix.lib.util.AppUsageInfo;
import org.cyvirix.lib.util.PreferencesUtil;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home, share, selectors, settings, recommend, charge protection and beat jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    /**
     * The Robolectric application of the current test, set in setUp; its preferences and its
     * shadows (package manager, connectivity, started services and activities) are reached through
     * it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // With the choreographer paused, frames run only when the looper clock is moved, so
        // waitFor and settle decide when layout and posted work happen.
        ShadowChoreographer.setPaused(true);
        // the picture handed to the share screen is a static, which outlives an earlier test's Application
        CollageMakerPhotoArtApplication.setCachedBitmap(null);
        int port;
        // Binding port 0 lets the system pick a free port; the try-with-resources closes the
        // socket before LocalServer binds the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Set before the server starts and before any activity is built, so code that reads this
        // JVM-wide property sees this run's port; each setUp overwrites it.
        System.setProperty("lisquaresnap.server", "http://127.0.0.1:" + port);
        LocalServer.start(port);
        app = RuntimeEnvironment.getApplication();
        // With home_theme_original true, the original Home layout is used, whose tiles (ly_snap
        // and the rest) these tests click; commit() writes synchronously, so the first Home built
        // reads the value.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("home_theme_original", true).commit();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port; the next setUp starts a new one on a
        // newly picked port.
        LocalServer.stop();
    }

    /**
     * Polls done up to 500 times; each round sleeps 20 ms of real time and then moves the main
     * looper clock 20 ms, so work on other threads has time to post and its posts then run (about
     * 10 s at most). A last call after the loop gives the answer, so a condition that turns true
     * on the final round still counts. It returns false instead of throwing, so callers wrap it in
     * assertTrue.
     */
    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.call();
    }

    /**
     * Moves the main looper clock 100 ms in five 20 ms steps without any real sleep; enough for
     * work posted on the main thread, such as broadcast delivery, but it gives other threads no
     * time.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * True when any recorded request is a POST whose path equals the given one exactly;
     * "POST".equals keeps a null method from throwing.
     */
    private static boolean posted(final String path) {
        for (LocalServer.Request r : LocalServer.requests()) {
            if ("POST".equals(r.method) && r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the body of the first recorded request with this path, whatever its method, or null
     * when there is none.
     */
    private static String body(String path) {
        for (LocalServer.Request r : LocalServer.requests()) {
            if (r.path.equals(path)) {
                return r.body;
            }
        }
        return null;
    }

    private HomeActivity startHome() {
        // setup() runs create, start, resume and visible; each call makes a new instance, which
        // later tests use to see what an earlier Home wrote.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Intent next(android.app.Activity a) {
        // Pops the next activity intent started by a, or null when there is none; each call
        // removes it, so clicks in a loop are read back one by one in order.
        return shadowOf(a).getNextStartedActivity();
    }

    private void install(String pkg) {
        // A bare PackageInfo registered with the shadow package manager is enough for a lookup by
        // package name to find the package installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Each Home tile opens its selector with the StartType the selector routes by. */
    @Test
    public void homeTilesOpenTheirSelectors() {
        HomeActivity home = startHome();
        int[] ids = {R.id.ly_snap, R.id.ly_square, R.id.ly_collage, R.id.ly_free, R.id.ly_video};
        // The three arrays are parallel: tile i must start targets[i] with StartType types[i].
        // Because -1 is also the default passed to getIntExtra, the video tile's check passes too
        // when no StartType is put.
        int[] types = {257, 258, 2, 1, -1};
        Class<?>[] targets = {PhotoSingleSelectorActivity.class, PhotoSingleSelectorActivity.class,
                PhotoMultiSelectorActivity.class, PhotoMultiSelectorActivity.class, PhotoVideoSelectorActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // Each click's intent is popped before the next click, so the intents read back in the
            // same order as the arrays.
            home.findViewById(ids[i]).performClick();
            Intent intent = next(home);
            assertEquals(targets[i].getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("StartType", -1));
        }
    }

    /** The single selector started from Home's snap tile refuses a null picture: warning toast, nothing started. */
    @Test
    public void selectorRefusesStartWithoutPicture() {
        HomeActivity home = startHome();
        home.findViewById(R.id.ly_snap).performClick();
        // The selector is built from the very intent Home started, so it gets the StartType that
        // the snap tile put.
        PhotoSingleSelectorActivity selector = Robolectric
                .buildActivity(PhotoSingleSelectorActivity.class, next(home)).setup().get();
        selector.pictureSelected(null);
        // The expected warning text comes from the cyvirix library's resources, not from the app's
        // own R.
        assertEquals(selector.getString(org.cyvirix.lib.R.string.warning_no_sdmemory), ShadowToast.getTextOfLatestToast());
        assertNull(next(selector));
        assertFalse(selector.isFinishing());
    }

    /** Share saves the handed picture as a PNG in Pictures/SnapPhoto, scans it, shows it beside its ad, sends it, and goes home. */
    @Test
    @Config(qualifiers = Screen.PHONE)
    public void shareSavesAndSendsThePicture() throws Exception {
        install("com.instagram.android");
        install("com.twitter.android");
        // An 80x80 bitmap of a single known colour lets the saved PNG be checked pixel by pixel;
        // ShareActivity reads it from the application's cached bitmap, which setUp cleared.
        Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        ((LiSquareSnapApplication) app).setCachedBitmap(picture);
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SnapPhoto");
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The saved file's name is put into txtSaveSuccess once saving is done, so waitFor runs
        // the looper until that text ends with .png.
        assertTrue(waitFor(() -> ((TextView) share.findViewById(R.id.txtSaveSuccess)).getText().toString().endsWith(".png")));
        File[] files = dir.listFiles();
        // Exactly one file in SnapPhoto shows that the picture was saved once.
        assertEquals(1, files.length);
        File saved = files[0];
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap back = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(80, back.getWidth());
        // PNG is lossless, so the centre pixel (40,40) must equal the erased colour exactly,
        // unlike the JPEG checks in the sticker camera tests.
        assertEquals(0xFF3366CC, back.getPixel(40, 40));
        // The media scanner shadow records each path passed to it; the saved file's absolute path
        // must be among them.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        // This file URI is what the viewer, both send intents and the chooser must all carry.
        Uri uri = Uri.fromFile(saved);

        assertTrue(waitFor(() -> Screen.adShown(share.getWindow().getDecorView())));
        Screen.tap(share.findViewById(R.id.img_collage)); // the picture on screen opens in a viewer
        Intent view = next(share);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(uri, view.getData());

        String[] buttons = {"instagram", "twitter"};
        int[] ids = {R.id.img_instagram, R.id.img_twitter};
        String[] pkgs = {"com.instagram.android", "com.twitter.android"};
        // Each button's click pops one ACTION_SEND intent aimed at the package installed at the
        // start; buttons[i] is only the assertion message.
        for (int i = 0; i < ids.length; i++) {
            share.findViewById(ids[i]).performClick();
            Intent sent = next(share);
            assertEquals(buttons[i], Intent.ACTION_SEND, sent.getAction());
            assertEquals(pkgs[i], sent.getPackage());
            assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        share.findViewById(R.id.img_more).performClick();
        // The chooser carries the actual send intent in EXTRA_INTENT, so the URI is checked on
        // that inner intent.
        Intent chooser = next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertEquals(uri, any.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.ly_home).performClick();
        Intent home = next(share);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // HomeActivity is started with backhome set to true, not just by its class name.
        assertTrue(home.getBooleanExtra("backhome", false));
    }

    /** Share falls back to the "uri" extra and shows it on a small screen too; with no picture at all it warns, saves nothing and closes. */
    @Test
    public void shareTakesUriExtraAndRefusesNoPicture() throws Exception {
        // A 60x40 JPEG gives a width different from the other test's 80, so the saved PNG's width
        // of 60 shows which picture Share used; mkdirs is needed because DCIM may not exist yet.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File photo = new File(dcim, "made.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SnapPhoto");
        // No bitmap is cached (setUp cleared it), so Share can only find the picture through the
        // "uri" extra, which is passed as a string.
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("uri", Uri.fromFile(photo).toString())).setup().get();
        // listFiles returns null until the folder exists, so the check guards against null before
        // it counts.
        assertTrue(waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1));
        assertEquals(60, BitmapFactory.decodeFile(dir.listFiles()[0].getPath()).getWidth());
        assertFalse(share.isFinishing());
        // on a small screen (320x470 dp) the picture keeps a part of the screen beside the ad
        assertTrue(waitFor(() -> Screen.adShown(share.getWindow().getDecorView())));
        Screen.tap(share.findViewById(R.id.img_collage));
        Intent view = next(share);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());

        // The second Share has neither a cached bitmap nor a uri extra; settle is enough because
        // no background save is expected.
        ShareActivity none = Robolectric.buildActivity(ShareActivity.class).setup().get();
        settle();
        assertEquals(none.getString(R.string.image_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        // The folder still holds only the first file, so the second Share saved nothing.
        assertEquals(1, dir.listFiles().length);
    }

    /** Home's settings icon opens the settings; the charge-lock switch writes its preference; About shows the app's version. */
    @Test
    public void settingsSwitchAndAbout() {
        HomeActivity home = startHome();
        // The imgAbout icon starts HomeSettingActivity; the settings screen is then built from the
        // popped intent.
        home.findViewById(R.id.imgAbout).performClick();
        HomeSettingActivity settings = Robolectric.buildActivity(HomeSettingActivity.class, next(home)).setup().get();
        CompoundButton sw = (CompoundButton) settings.findViewById(R.id.switch_charge_lock);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(sw.isChecked());
        // The switch stores its state as the string "true" under key enabled in the charge_locker
        // preferences, and ChargeLockerManager reads the same state back.
        assertEquals("true", PreferencesUtil.get(app, "charge_locker", "enabled"));
        assertTrue(ChargeLockerManager.getInstance().isSwitchEnabled(app));
        // A second click turns it off again, and the manager reads the change at once.
        sw.performClick();
        assertFalse(ChargeLockerManager.getInstance().isSwitchEnabled(app));

        settings.findViewById(R.id.ly_about).performClick();
        Intent about = next(settings);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // textShown matches a prefix, so any shown text that starts with "Version 1.0" passes.
        assertTrue(textShown(aboutScreen.getWindow().getDecorView(), "Version 1.0"));
    }

    /** Back on Home with a loaded exit ad shows dialog_exit with the ad; its OK, in the window, finishes Home. */
    @Test
    @Config(qualifiers = Screen.PHONE)
    public void backOnHomeShowsExitDialog() throws Exception {
        final HomeActivity home = startHome();
        // The exit dialog is expected only once the exit ad has loaded, so the test waits for that
        // before pressing back.
        assertTrue(waitFor(() -> home.exitNativeLayout.hasSuccessfulAd()));
        // onKeyDown returning true means Home consumed the back key; the next lines check that a
        // dialog is shown and Home is not finishing yet.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertTrue(waitFor(() -> Screen.adShown(dialog.getWindow().getDecorView())));
        Screen.tap(dialog.findViewById(R.id.ok));
        // Only the OK tap finishes Home; the back key alone did not.
        assertTrue(home.isFinishing());
    }

    /** On Wi-Fi Home posts for the recommend config; the next Home shows the app and a click opens its store page. */
    @Test
    public void recommendButtonFromServerConfig() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is set to a connected Wi-Fi network before the first Home is
        // built, so Home sees it when it starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The fetched recommend config is written to this file under external storage; the second
        // Home reads it back.
        final File config = new File(Environment.getExternalStorageDirectory(), ".instalens/rec_button/recButInfo.tdata");
        startHome();
        // Both the written file and the recorded POST are awaited, because either may come first
        // from Home's background work.
        assertTrue(waitFor(() -> config.exists() && posted("/button_recommend_offerwall_src/public/index")));
        assertTrue(body("/button_recommend_offerwall_src/public/index").contains("app_name=android_lisquaresnap"));

        // the config's icons came from this run's server, whatever its port
        HomeActivity home = startHome();
        // The second Home shows the entry from the saved config: its name in txt_recommend and its
        // icon in img_rec.
        assertEquals("Rec App", ((TextView) home.findViewById(R.id.txt_recommend)).getText().toString());
        Bitmap icon = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_rec)).getDrawable()).getBitmap();
        // The centre pixel of the icon must have the colour of the icon that the server sent.
        assertEquals(0xFFFF7043, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        home.findViewById(R.id.ly_rec).performClick();
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.recapp", store.getDataString());
        // The click records "101" under the package name in home_btn_ad_config; the next Home
        // reads that record and skips this entry.
        assertEquals("101", PreferencesUtil.get(app, "home_btn_ad_config", "com.example.recapp"));

        // the clicked entry is hidden from then on: the next Home shows the URL entry, which opens its link
        home = startHome();
        // With the app entry hidden, the label falls back to the ad library's own
        // home_button_recommend string.
        assertEquals(home.getString(org.cyvirix.libdap_ad.R.string.home_button_recommend),
                ((TextView) home.findViewById(R.id.txt_recommend)).getText().toString());
        home.findViewById(R.id.ly_rec).performClick();
        // The link is built from the same system property, so the check holds whatever port was
        // picked.
        assertEquals(System.getProperty("lisquaresnap.server") + "/rec_icons/rec_page.html", next(home).getDataString());
        assertEquals("102", PreferencesUtil.get(app, "home_btn_ad_config", "RecGuid_url"));
    }

    /** A broadcast to BeatCommonReceiver starts BeatCommonService, which posts the beat with login_count. */
    @Test
    public void beatReceiverStartsServiceThatPosts() throws Exception {
        // Earlier started services are cleared, so getNextStartedService returns the one started
        // by this broadcast.
        shadowOf(app).clearStartedServices();
        // setPackage makes the boot broadcast explicit, so it reaches this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        settle();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(BeatCommonService.class.getName(), start.getComponent().getClassName());
        // create() and then startCommand(flags 0, startId 1) drive the service the way the system
        // would after startService.
        Robolectric.buildService(BeatCommonService.class, start).create().startCommand(0, 1);
        assertTrue(waitFor(() -> posted("/userinfo.php")));
        assertTrue(body("/userinfo.php").contains("login_count=1"));
    }

    /** With protection on, the charger being plugged in opens the charge screen, which shows the battery level. */
    @Test
    public void chargeScreenShowsBatteryWhenProtectionOn() throws Exception {
        // Home is started first; with protection off, a power-connected broadcast must start no
        // activity at all.
        startHome();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once protection is turned on through the manager, the same broadcast must start
        // ChargeLockerActivity.
        ChargeLockerManager.getInstance().setEnabled(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeLockerActivity.class.getName(), lock.getComponent().getClassName());
        final ChargeLockerActivity screen = Robolectric.buildActivity(ChargeLockerActivity.class, lock).setup().get();
        // Level 57 out of scale 100 is sent after the screen exists, so its percent text must come
        // to contain 57.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        final TextView percent = (TextView) screen.findViewById(org.cyvirix.chargelocker.R.id.percent);
        assertTrue(waitFor(() -> percent.getText().toString().contains("57")));
        // and one of its loaded ads shows
        final ViewGroup ads = (ViewGroup) screen.findViewById(org.cyvirix.chargelocker.R.id.native_layout);
        assertTrue(waitFor(() -> textShown(ads, "Test ad")));
    }

    /** With no recommended app, Home's button slot shows a ring ad's icon; each resume turns the ring, and a click on the Dap ad reaches its manager. */
    @Test
    public void buttonSlotShowsRingAdAndCountsItsClick() throws Exception {
        // The controller is kept so that pause and resume can be driven on this same Home
        // instance.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        final ImageView icon = (ImageView) home.findViewById(R.id.img_rec);
        // All three button ads must have loaded and the icon must hold a bitmap before the ring
        // shows an ad's icon.
        assertTrue(waitFor(() -> home.dapButtonAd.getIsSuccess() && home.batmobiButtonAd.getIsSuccess()
                && home.altamobButtonAd.getIsSuccess() && icon.getDrawable() instanceof BitmapDrawable));
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(0xFF7B4FC9, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Each pause and resume turns the ring; up to four turns are tried until currentButtonAd
        // is the manager returned by dapButtonAd.getNextButtonAdManager(), and assertSame then
        // checks that it was reached.
        for (int i = 0; i < 4 && home.currentButtonAd != home.dapButtonAd.getNextButtonAdManager(); i++) {
            controller.pause().resume();
        }
        assertSame(home.dapButtonAd.getNextButtonAdManager(), home.currentButtonAd);
        home.findViewById(R.id.ly_rec).performClick();
        // A click on the button slot while that manager is current is counted once in
        // AppUsageInfo.
        assertEquals(1, AppUsageInfo.getHomeButtonAdClickCount(app));

        // An ad loaded again while its icon is on the button leaves that icon drawable.
        for (org.cyvirix.admanager.ButtonAdManagerInterface ad : new org.cyvirix.admanager.ButtonAdManagerInterface[] {
                home.dapButtonAd, home.batmobiButtonAd, home.altamobButtonAd}) {
            // Each ad first puts its icon on the button; that bitmap is kept so it can be checked
            // after the reload.
            ad.showAd(home, icon, home.findViewById(R.id.ly_rec), null);
            Bitmap onButton = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            // A one-element array lets the lambda set a flag, since locals captured by a lambda
            // must be effectively final.
            final boolean[] reloaded = {false};
            ad.setButtonAdLoadSuccessListener(() -> reloaded[0] = true);
            ad.loadAd();
            assertTrue(waitFor(() -> reloaded[0]));
            // The bitmap that was on the button must not be recycled by the reload.
            assertFalse(onButton.isRecycled());
        }
    }

    /** True when a shown TextView under root has text that starts with prefix. */
    private static boolean textShown(View root, String prefix) {
        // Depth-first search; isShown is true only when the view and all its ancestors are visible
        // and attached to a window, so text inside a hidden parent does not count.
        if (root instanceof TextView) {
            return root.isShown() && ((TextView) root).getText().toString().startsWith(prefix);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (textShown(((ViewGroup) root).getChildAt(i), prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
