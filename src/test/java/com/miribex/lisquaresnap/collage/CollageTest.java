/*
 * Drives both collage editors from Home to a saved picture under Robolectric with native graphics.
 * pickFromHome builds the Home → selector → editor intent. Each test then works the editor's bars,
 * and the activity overload of share follows the save into ShareActivity and decodes the single
 * PNG left in Pictures/SnapPhoto. The later tests build TemplateView, FreeView, CollageLoader and
 * PlateResourceManager directly and read pixels of rendered bitmaps at chosen points. Frames are
 * paused before every test, so each wait sleeps in real time and moves the main looper's clock in
 * 20 ms steps. Colours are compared per channel with a tolerance below 12.
 */
package com.miribex.lisquaresnap.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.lisquare.activity.CollageActivity;
import com.miribex.lisquare.activity.FreeActivity;
import com.miribex.lisquare.activity.HomeActivity;
import com.miribex.lisquare.activity.PhotoMultiSelectorActivity;
import com.miribex.lisquare.activity.ShareActivity;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.Screen;
import com.miribex.lisquaresnap.application.AppConfig;

import meltavik.best.libfreecollage.activity.TemplateFreeCollageActivity.BgScaleType;
import meltavik.best.libfreecollage.background.BgImageRes;
import meltavik.best.libfreecollage.frame.resource.BorderResourceManager;
import meltavik.best.libfreecollage.resource.collage.CollageRes;
import meltavik.best.libfreecollage.resource.collage.CollageSlot;
import meltavik.best.libfreecollage.resource.collage.PlateResourceManager;
import meltavik.best.libfreecollage.view.FreeView;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.border.res.WBBorderRes;
import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.core.CanvasItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.drawonview.StickerRenderer;
import org.cyvirix.lib.ui.HorizontalListView;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.loader.CollageLoader;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.background.BackgroundResItem;
import org.cyvirix.libcommoncollage.widget.collage.CollageTemplateManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The grid collage and the free collage: both jobs from Home to the saved picture, then their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /**
     * Opaque ARGB colours painted into the test photos and backgrounds; the alpha byte is ignored
     * by near, so only RGB matters.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Not a pure yellow: it is the value the background colour bar's item 11 is expected to paint.
     */
    private static final int YELLOW = 0xFFFFEB3B;

    /**
     * The Robolectric application, used for assets, preferences, the cache dir and building views
     * outside an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pauseFrames() {
        // With frames paused they run only when the looper clock is advanced, so setup() can
        // return even when an editor keeps animating.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Two photos in the grid editor: spacing 5 on the Inner tab, a check that Outer still reads
     * 20, background item 11, then the saved picture's size and colours.
     */
    @Test
    public void gridCollageFromHomeIsSavedWithItsBackground() throws Exception {
        // Start type 2 is the value the grid tile hands the selector; pickFromHome asserts it.
        Intent editor = pickFromHome(R.id.ly_collage, 2, photo("red.png", RED), photo("blue.png", BLUE));
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        final CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, editor).setup().get();
        // The photos load asynchronously; tlView.bitmaps stays null until that load has finished.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collage.tlView.bitmaps != null;
            }
        });
        // Adjust: the spacing set on the Inner tab leaves the border (Outer) where it was
        collage.onAdjustItemClicked();
        ((SeekBar) collage.findViewById(R.id.adjust_seekbar)).setProgress(5);
        // OK applies the Inner spacing and closes the bar, which is then reopened to read the
        // Outer value.
        collage.findViewById(R.id.btn_ok).performClick();
        collage.onAdjustItemClicked();
        collage.findViewById(R.id.tv_outter).performClick();
        // 20 is the Outer value the bar shows when nothing has moved it; setting Inner to 5 must
        // leave it there.
        assertEquals(20, ((SeekBar) collage.findViewById(R.id.adjust_seekbar)).getProgress());
        collage.findViewById(R.id.btn_ok).performClick();
        collage.onBgItemClicked();
        // Opens the colour page of the background bar, whose list item 11 is the yellow checked in
        // the saved picture.
        collage.findViewById(R.id.img_background_color).performClick();
        ((AdapterView<?>) collage.findViewById(R.id.hrzBackgroundBlur)).performItemClick(null, 11, 11); // yellow
        // The save runs asynchronously; share waits until ShareActivity has been started.
        collage.findViewById(R.id.btn_topbar_save).performClick();

        Bitmap saved = share(collage);
        int w = saved.getWidth();
        int h = saved.getHeight();
        // The saved picture is scaled so that its longer side equals the high-quality maximum size
        // from AppConfig.
        assertEquals(AppConfig.getImageMaxSize("high", true), Math.max(w, h));
        // (2,2) lies in the outer margin and the centre in the gap between the photos, both
        // yellow. A quarter and three quarters across fall inside photo 0 (red) and photo 1 (blue)
        // of the side-by-side template.
        assertColor(YELLOW, saved.getPixel(2, 2));
        assertColor(YELLOW, saved.getPixel(w / 2, h / 2));
        assertColor(RED, saved.getPixel(w / 4, h / 2));
        assertColor(BLUE, saved.getPixel(3 * w / 4, h / 2));
    }

    @Test
    @Config(qualifiers = Screen.PHONE)
    public void freeCollageFromHomeIsSavedWithItsBackground() throws Exception {
        // Start type 1 belongs to the free tile; the selector still hands on both picked photos.
        Intent editor = pickFromHome(R.id.ly_free, 1, photo("red.png", RED), photo("blue.png", BLUE));
        assertEquals(FreeActivity.class.getName(), editor.getComponent().getClassName());
        FreeActivity free = Robolectric.buildActivity(FreeActivity.class, editor).setup().get();
        final FreeView view = (FreeView) free.findViewById(R.id.freeView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count reaches 2 once both photos are placed on the FreeView; the deletion in
                // a later test brings it down to 1.
                return view.getStickerFreeCount() == 2;
            }
        });
        Screen.tap(free.findViewById(R.id.item_bg));
        HorizontalListView bar = (HorizontalListView) free.findViewById(R.id.imageBgList);
        bar.setSelection(8); // the user swipes to the end of the row, a picture
        // setSelection only requests a layout; running frames lets that layout happen, so the
        // row's children are the items at its end.
        Screen.frames();
        // After scrolling to the end, the last visible child is the picture item.
        Screen.tap(bar.getChildAt(bar.getChildCount() - 1));
        // The picture item's asset: its corner pixel should show at the collage corner, because
        // the background lies under the whole collage.
        Bitmap picture = BitmapFactory.decodeStream(context.getAssets().open("free/bg/bg_4.png"));
        // Renders the FreeView directly at 400 px to check the background before saving.
        assertColor(picture.getPixel(2, 2), share(view, 400).getPixel(2, 2));
        bar.setSelection(0);
        Screen.frames();
        // Back at the start of the row, child 1 is the black item; the saved picture should show
        // black, not the picture tried before.
        Screen.tap(bar.getChildAt(1)); // black
        free.findViewById(R.id.btn_topbar_save).performClick();

        Bitmap saved = share(free);
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Unlike the grid test, which compares the longer side, this compares only the width with
        // the high-quality size.
        assertEquals(AppConfig.getImageMaxSize("high", true), w);
        // (2,2) is background, black after the last tap. The quarter points assume the editor laid
        // the two photos side by side.
        assertColor(Color.BLACK, saved.getPixel(2, 2));
        assertColor(RED, saved.getPixel(w / 4, h / 2));
        assertColor(BLUE, saved.getPixel(3 * w / 4, h / 2));
    }

    /** From the second launch on, Back in either collage shows its leave ad; the dialog's button finishes the editor. */
    @Test
    @Config(qualifiers = Screen.PHONE)
    public void collagesLeaveThroughTheirAdDialog() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup(); // the first launch shows no ads
        // pickFromHome builds Home again, so each editor opens after the launch on the line above,
        // with ads on.
        Screen.leave(Robolectric.buildActivity(CollageActivity.class,
                pickFromHome(R.id.ly_collage, 2, photo("red.png", RED), photo("blue.png", BLUE))).setup().get());
        Screen.leave(Robolectric.buildActivity(FreeActivity.class,
                pickFromHome(R.id.ly_free, 1, photo("red.png", RED), photo("blue.png", BLUE))).setup().get());
    }

    /**
     * Each photo gets the grayscale filter through its own photo editor bar, and both halves of
     * the saved picture must come out grey.
     */
    @Test
    public void gridCollageSinglePhotoFilterOpensForEachPhotoAndIsSaved() throws Exception {
        Intent editor = pickFromHome(R.id.ly_collage, 2, photo("red.png", RED), photo("blue.png", BLUE));
        final CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, editor).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return collage.tlView.bitmaps != null && collage.tlView.getWidth() > 0;
            }
        });
        for (int i = 0; i < 2; i++) { // tap photo i, its filter button, Grayscale, done
            // x = width·(1+2i)/4 gives a quarter across for i=0 and three quarters for i=1, the
            // centres of the two side-by-side slots; a width of 800 gives 200 and 600.
            float x = collage.tlView.getWidth() * (1 + 2 * i) / 4f;
            float y = collage.tlView.getHeight() / 2f;
            // The events go straight to tlView with zero timestamps, so the window's hit test is
            // skipped; the tap must still open the photo editor bar for the touched slot.
            collage.tlView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            collage.tlView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            collage.findViewById(R.id.ly_photoeditor).findViewById(R.id.ly_filter).performClick();
            // The filter bar is expected as the first child of ly_sub_function; null means it did
            // not open for this photo.
            ViewGroup bar = (ViewGroup) ((ViewGroup) collage.findViewById(R.id.ly_sub_function)).getChildAt(0);
            assertNotNull("no filter bar for photo " + i, bar);
            ((ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
            ((ViewGroup) bar.getChildAt(2)).getChildAt(1).performClick();
        }
        collage.findViewById(R.id.btn_topbar_save).performClick();

        Bitmap saved = share(collage);
        // A red or blue photo turned grey has near-equal channels, within 2 of each other; an
        // unfiltered photo would fail.
        for (int x : new int[]{saved.getWidth() / 4, 3 * saved.getWidth() / 4}) {
            int grey = saved.getPixel(x, saved.getHeight() / 2);
            assertEquals(Color.red(grey), Color.green(grey), 2);
            assertEquals(Color.red(grey), Color.blue(grey), 2);
        }
    }

    @Test
    public void templatePlacesEachPhotoInItsSlot() {
        // Photo 0 is red and photo 1 blue, both in template 0 on a 400x400 view.
        TemplateView view = templateView(2, 400, 400);
        // Without spacing the two slots meet at half the width and there is no margin.
        view.setSpacing(0, 0, 0);
        // Asking for quality 200 from a 400x400 view gives 200x200, so the halves meet at x=100.
        Bitmap out = result(view, 200);
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        assertColor(RED, out.getPixel(1, 1));      // photo 0 fills the left half, to the edge
        assertColor(RED, out.getPixel(98, 100));
        assertColor(BLUE, out.getPixel(102, 100)); // photo 1 the right half
        assertColor(BLUE, out.getPixel(198, 198));

        // dragging photo 0 onto photo 1 swaps them
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Down at photo 0's centre (100,200) and up at photo 1's centre (300,200) in view pixels,
        // with no move events between them.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 200, 0));
        out = result(view, 200);
        assertColor(BLUE, out.getPixel(50, 100));
        assertColor(RED, out.getPixel(150, 100));

        // on a 2:1 collage the longer side of the picture is the quality asked for
        view.setCollageStyle(null, 200, 400);
        // The style was set with height 200 and width 400, in the same height-then-width order
        // templateView uses; the layout matches that 2:1 size.
        view.layout(0, 0, 400, 200);
        // Quality 600 goes to the longer side, the width, and the height follows as 600 × 200/400
        // = 300.
        out = result(view, 600);
        assertEquals(600, out.getWidth());
        assertEquals(300, out.getHeight());
    }

    @Test
    public void spacingCornersAndShadowChangeThePicture() {
        TemplateView view = templateView(2, 400, 400);
        Bitmap out = result(view, 400);             // default 40 px spacing
        assertColor(WHITE, out.getPixel(20, 200));  // outer margin
        assertColor(WHITE, out.getPixel(200, 200)); // gap between the photos
        // With 40 px spacing on 400 px, each photo is (400 − 3·40)/2 = 140 wide: margin 0–40,
        // photo 0 40–180, gap 180–220, photo 1 220–360, margin 360–400. So 110 and 290 fall inside
        // the photos.
        assertColor(RED, out.getPixel(110, 200));
        assertColor(BLUE, out.getPixel(290, 200));
        assertColor(WHITE, out.getPixel(365, 200));

        view.setShadowWithWidth(true, 20);          // a shadow darkens the margin beside a photo
        // x=365 lies 5 px right of photo 1's edge at 360; a 20 px shadow pulls its red channel
        // below 230.
        assertTrue(Color.red(result(view, 400).getPixel(365, 200)) < 230);

        view.setShadowWithWidth(false, 0);
        // With the shadow off and no spacing the photos meet at 200, so 197 and 203 sit 3 px
        // either side.
        view.setSpacing(0, 0, 0);
        out = result(view, 400);
        assertColor(RED, out.getPixel(2, 200));
        assertColor(RED, out.getPixel(197, 200));
        assertColor(BLUE, out.getPixel(203, 200));
        // (3,3) is red before the corners are rounded, so any white there afterwards comes from
        // the rounding.
        assertColor(RED, out.getPixel(3, 3));

        view.setCornerRadius(80);                   // rounded corners leave the collage corner white
        out = result(view, 400);
        assertColor(WHITE, out.getPixel(3, 3));
        // The rounding reaches only the corners; the middle of photo 0 stays red.
        assertColor(RED, out.getPixel(100, 200));
    }

    @Test
    public void borderAndBackgroundShowInThePicture() {
        TemplateView view = templateView(2, 400, 400);
        ColorRes yellow = new ColorRes();
        yellow.setColor(YELLOW);
        // A plain colour resource fills the margin, checked at x=20.
        view.setBackgroundResource(yellow);
        assertColor(YELLOW, result(view, 400).getPixel(20, 200));

        BackgroundResItem blurOfPhoto1 = new BackgroundResItem(); // as the bar's blur level 4
        blurOfPhoto1.setBlurIndex(1);
        blurOfPhoto1.setBlurLevel(0.7f);
        view.setBackgroundResource(blurOfPhoto1);
        // Blue in the margin shows that blur index 1 builds the background from photo 1; a
        // single-colour photo stays blue however much it is blurred.
        assertColor(BLUE, result(view, 400).getPixel(20, 200));

        // After a reset the margin returns to the white the view started with.
        view.resetBackground();
        assertColor(WHITE, result(view, 400).getPixel(20, 200));

        TBorderRes border = new TBorderRes();                 // as the border bar makes them
        border.setContext(context);
        border.setName("border1");
        border.setImageFileName("common_border/border_1.png");
        border.setImageType(WBRes.LocationType.ASSERT);
        view.setBorderResource(border);
        Bitmap out = result(view, 400);
        Bitmap image = BitmapUtil.getImageFromAsset(context.getResources(), "common_border/border_1.png");
        // The test relies on the border image being opaque at (0,50) and clear at (50,50): its
        // edge must cover the picture, while its inside leaves the photo visible.
        assertEquals(255, Color.alpha(image.getPixel(0, 50)));
        // Compares the border image's column 0 with the picture's column 1 at mid-height; the
        // colour is checked, not an exact position.
        assertColor(image.getPixel(0, 50), out.getPixel(1, 200));
        assertEquals(0, Color.alpha(image.getPixel(50, 50)));
        // Where the border is clear, photo 0 still shows through.
        assertColor(RED, out.getPixel(110, 200));
    }

    @Test
    public void unreadablePhotosAreLeftOutAndNoneReadableIsAFailure() throws Exception {
        // A file URI in the cache dir that is never written, so reading it has to fail.
        Uri missing = Uri.fromFile(new File(context.getCacheDir(), "gone.jpg"));
        // The callbacks add either the list of loaded bitmaps or the string "failed", one entry
        // per cropBitmaps call.
        final List<Object> answers = new ArrayList<Object>();
        CollageLoader.OnBitmapCropListener listener = new CollageLoader.OnBitmapCropListener() {
            public void onBitmapCropStart() {
            }

            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                answers.add(bitmaps);
            }

            public void onBitmapCriopFaile() {
                answers.add("failed");
            }
        };
        // One unreadable and one readable photo: success is expected with the readable one alone.
        CollageLoader.cropBitmaps(context, Arrays.asList(missing, photo("red.png", RED)), 150, listener);
        // Only the unreadable photo: the failure callback is expected.
        CollageLoader.cropBitmaps(context, Arrays.asList(missing), 150, listener);
        // The two calls may answer in either order, so the test waits for both answers and then
        // picks out the list.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        List<?> loaded = (List<?>) (answers.get(0) instanceof List ? answers.get(0) : answers.get(1));
        assertEquals(1, loaded.size());
        assertEquals(150, ((Bitmap) loaded.get(0)).getWidth()); // 300x200 down to its longer side 150
        assertTrue(answers.contains("failed"));

        // the collage screen with no readable photo stays open, empty, and its bars still open
        Intent intent = new Intent(context, CollageActivity.class);
        // The editor is started directly with only the unreadable URI, without going through Home
        // or the selector.
        intent.putStringArrayListExtra("uris", new ArrayList<String>(Arrays.asList(missing.toString())));
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // Gives the failing load about 400 ms of real time and looper time to report back; no
        // state is polled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Opening the background bar with no photo loaded must not close the screen.
        collage.onBgItemClicked();
        assertFalse(collage.isFinishing());
    }

    @Test
    public void freePlatesKeepEachSlotInsideTheCollage() {
        for (int n = 1; n <= 9; n++) {
            // One photo has 3 plates; every count from 2 to 9 has 6.
            int plates = PlateResourceManager.getPlateCount(n);
            assertEquals(n == 1 ? 3 : 6, plates);
            PlateResourceManager manager = new PlateResourceManager(context);
            // The number of plates loaded for the BG_54 background must match the static count.
            manager.loadPlates(n, BgScaleType.BG_54);
            assertEquals(plates, manager.getCount());
            for (int p = 0; p < plates; p++) {
                CollageRes plate = PlateResourceManager.getPlate(n, p);
                // Each plate has one slot per photo.
                assertEquals(n, plate.items.size());
                for (CollageSlot slot : plate.items) {
                    String at = n + " photos, plate " + p;
                    // Slot centres are stored in thousandths and sizes as fractions, so centre ±
                    // half the size must stay within 0..1, with 0.001 of slack. For example x=500
                    // with ratioW=0.92 spans 0.04 to 0.96.
                    assertTrue(at, slot.location.x / 1000f - slot.ratioW / 2 >= -0.001f);
                    assertTrue(at, slot.location.x / 1000f + slot.ratioW / 2 <= 1.001f);
                    assertTrue(at, slot.location.y / 1000f - slot.ratioH / 2 >= -0.001f);
                    assertTrue(at, slot.location.y / 1000f + slot.ratioH / 2 <= 1.001f);
                }
            }
        }
    }

    @Test
    public void freeViewComposesPhotosWithTheirBorderAndBackground() {
        FreeView view = new FreeView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Measured and laid out at 400x400, so layoutCollage works on a real view size.
        view.layout(0, 0, 400, 400);
        view.setBitmapList(Arrays.asList(solid(RED), solid(BLUE)), null);
        view.layoutCollage(400, 400);                     // plate 0: two photos side by side
        // Quality 800 doubles the 400 px view, so the photo centres at 100 and 300 in view pixels
        // land at 200 and 600.
        Bitmap out = share(view, 800);
        assertEquals(800, out.getWidth());
        assertEquals(800, out.getHeight());
        assertColor(WHITE, out.getPixel(2, 2));
        assertColor(RED, out.getPixel(200, 400));
        assertColor(BLUE, out.getPixel(600, 400));

        // a touch selects the blue photo, a touch on its delete corner removes it, and a new layout leaves it out
        StickerCanvasView canvas = ReflectionHelpers.getField(view, "photoCanvas");
        // (300,200) in view pixels lies inside the blue photo; the down/up pair selects it on the
        // sticker canvas read from the photoCanvas field.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 200, 0));
        StickerRenderer renderer = ReflectionHelpers.getField(canvas, "renderer");
        // The test takes the first x,y pair of the selected item's corners as the corner with the
        // delete control.
        float[] corners = ((CanvasItem) ReflectionHelpers.getField(renderer.getPanel(), "selected")).getCorners();
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corners[0], corners[1], 0));
        // Removal happens on the down event alone; no up is sent.
        assertEquals(1, view.getStickerFreeCount());
        view.layoutCollage(400, 400);
        // The single red photo left by the new layout covers x=600, so red there shows the blue
        // one is gone.
        assertColor(RED, share(view, 800).getPixel(600, 400));

        view.setBitmapList(Arrays.asList(solid(RED)), null); // one photo: plate 0 is 92% wide, centred
        view.layoutCollage(400, 400);
        BgImageRes black = new BgImageRes();
        black.setColor(Color.BLACK);
        view.setBackground(black, BgScaleType.BG_11);
        view.setStickerBorderRes((WBBorderRes) new BorderResourceManager(context, 9).getRes(1));
        out = share(view, 400);
        // At 400 px, a photo 92% wide and centred spans about 16 to 384, so x=4 is background.
        assertColor(Color.BLACK, out.getPixel(4, 200));
        assertColor(RED, out.getPixel(200, 200));
        int edge = out.getPixel(20, 200);                 // the photo's left edge carries the border
        // The pixel at x=20, 4 px inside the photo, must be neither photo red nor background
        // black; only the border can account for it.
        assertFalse(String.format("%08X", edge), near(RED, edge) || near(Color.BLACK, edge));
    }

    // ---- helpers

    /** Home tile → multi selector (with its StartType) → the picked photos handed on as the selector does. */
    private Intent pickFromHome(int tile, int startType, Uri... photos) {
        // the install's home layout is drawn at random once; this one keeps the original layout
        context.getSharedPreferences("app_config", 0).edit().putBoolean("home_theme_original", true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tile's click should start the multi selector, which the shadow records instead of
        // launching.
        home.findViewById(tile).performClick();
        // getNextStartedActivity also takes the intent off the shadow's queue.
        Intent toSelector = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoMultiSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        // 0 is what comes back when StartType is missing, so a missing extra fails for both tile
        // types, 1 and 2.
        assertEquals(startType, toSelector.getIntExtra("StartType", 0));
        PhotoMultiSelectorActivity selector = Robolectric.buildActivity(PhotoMultiSelectorActivity.class, toSelector)
                .setup().get();
        // Hands on the URIs the way the selector does once the user has picked them.
        selector.choosedClick(Arrays.asList(photos));
        Intent next = shadowOf(selector).getNextStartedActivity();
        // Only the first two photos are compared, so callers must pass at least two.
        assertEquals(Arrays.asList(photos[0].toString(), photos[1].toString()), next.getStringArrayListExtra("uris"));
        return next;
    }

    /** The editor's save starts ShareActivity (no extras: the picture goes through the Application); the PNG it saves. */
    private static Bitmap share(final Activity editor) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued for getNextStartedActivity below.
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        Intent toShare = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        // Pictures/SnapPhoto must hold only this save, for the file count below to pass.
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SnapPhoto");
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the save is done once the screen names the file
                return ((TextView) share.findViewById(R.id.txtSaveSuccess)).getText().toString().endsWith(".png");
            }
        });
        // Exactly one file: a second save within the same test would break this.
        assertEquals(1, dir.listFiles().length);
        Bitmap saved = BitmapFactory.decodeFile(dir.listFiles()[0].getPath());
        assertNotNull(saved);
        return saved;
    }

    /** A grid collage of count photos (red, blue, ...) in template 0, width x height px, spacing as it starts. */
    private TemplateView templateView(int count, int width, int height) {
        TemplateView view = new TemplateView(context, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        List<Bitmap> photos = new ArrayList<Bitmap>();
        for (int i = 0; i < count; i++) {
            photos.add(solid(i % 2 == 0 ? RED : BLUE));
        }
        // imageCount is set before the style, which gets the template for that many photos.
        view.imageCount = count;
        // Template 0 for count photos, with height passed before width.
        view.setCollageStyle(new CollageTemplateManager(context, count).getRes(0), height, width);
        view.setBitmapList(photos);
        view.setCollageImages(photos, true);
        return view;
    }

    private static Bitmap result(TemplateView view, int quality) {
        final Bitmap[] out = new Bitmap[1];
        // The bitmap arrives through the callback; if that has not run by the time getResultBitmap
        // returns, result gives null.
        view.getResultBitmap(quality, new TemplateView.OnResultBitmapListener() {
            public void onResult(Bitmap bitmap) {
                out[0] = bitmap;
            }
        });
        return out[0];
    }

    private static Bitmap share(FreeView view, int quality) {
        final Bitmap[] out = new Bitmap[1];
        // Same pattern as result: null comes back unless the callback has run before
        // getShareBitmap returns.
        view.getShareBitmap(quality, new FreeView.ShareBitmapCallback() {
            public void onBitmapReady(Bitmap bitmap) {
                out[0] = bitmap;
            }
        });
        return out[0];
    }

    private static Bitmap solid(int color) {
        // Every photo is 300x200, or 3:2, so scaling to a longer side of 150 gives a width of 150,
        // which the loader test checks.
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    /** A user's photo in DCIM, as the selector hands it on. */
    private static Uri photo(String name, int color) throws Exception {
        // Written to the public DCIM dir as a lossless PNG, so decoding gives back the exact
        // colour.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // frames move with the clock; each step lets one pass (a pending layout holds back posted work)
        for (int i = 0; i < 500 && !done.call(); i++) {
            // The real sleep lets background work make progress, and idling moves the looper
            // clock. At most 500 steps, about 10 s of real time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more after the loop, so running out of steps fails with "timed out".
        assertTrue("timed out", done.call());
    }

    private static boolean near(int expected, int actual) {
        // Each RGB channel must be within 11 of the expected value; alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected %08X but was %08X", expected, actual), near(expected, actual));
    }
}
