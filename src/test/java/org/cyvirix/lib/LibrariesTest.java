/*
 * Robolectric tests, with native graphics, of the GPU filter helpers, the gradient resource list
 * and the sticker canvas. Filters run on small solid bitmaps, and single pixels are checked to
 * within 2 of the expected value to allow for rounding. Filter results and icons that arrive
 * asynchronously reach the test through listeners that store into an AtomicReference once the main
 * looper is idled. The last two tests attach a text or sticker view to a StickerCanvasView, add
 * one item and look for its pixels in the composed result.
 */
package org.cyvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.snap.widget.ISInstaTextView;
import org.robolectric.Robolectric;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.miribex.lisquaresnap.snap.widget.ISShowTextStickerView;
import com.miribex.lisquaresnap.square.resource.GradientColorProvider;
import com.miribex.lisquaresnap.square.resource.GradientColorResource;

import org.cyvirix.instafilter.FilterValueMapper;
import org.cyvirix.instafilter.GpuAdjustFilters;
import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibrariesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An 8 by 8 bitmap of one colour, so any single pixel stands for the whole result.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Allows a difference of up to 2 between channel values; for example, 151 accepts anything
     * from 149 to 153.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 2);
    }

    /**
     * Adapts a filter callback so that it stores its bitmap in out, to be read after the looper
     * runs.
     */
    private static OnPostFilteredListener into(final AtomicReference<Bitmap> out) {
        return new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                out.set(bitmap);
            }
        };
    }

    @Test
    public void adjustFilterChangesPixelsAsItsRuleSaysOnceTheLooperRuns() {
        AtomicReference<Bitmap> out = new AtomicReference<>();
        // The result reaches the listener only after the main looper runs, so out is read after
        // idling. The mapped value of 100 is expected to take grey 100 to about 151.
        GpuAdjustFilters.applyBrightness(solid(Color.rgb(100, 100, 100)), FilterValueMapper.toBrightness(100), into(out));
        ShadowLooper.idleMainLooper();
        int pixel = out.get().getPixel(3, 3);
        assertNear(151, Color.red(pixel));
        assertNear(151, Color.blue(pixel));

        // Cleared so that the second check can't pass on the first result.
        out.set(null);
        // The base GPUImageFilter is expected to pass pixels through, so the grey must stay exact.
        GpuFilterUtils.filterBitmapWithListener(solid(Color.GRAY), new GPUImageFilter(), into(out));
        ShadowLooper.idleMainLooper();
        assertEquals(Color.GRAY, out.get().getPixel(0, 0));
    }

    @Test
    public void setMixBlendsTheFilteredPictureWithTheInput() {
        // Saturation 0 turns pure red into a grey of about 54 in every channel.
        GPUImageSaturationFilter grey = new GPUImageSaturationFilter(0f);
        int full = GpuFilterUtils.filterBitmapAndRelease(solid(Color.RED), grey, false).getPixel(0, 0);
        assertNear(54, Color.red(full));
        assertNear(54, Color.green(full));
        // With mix 0.5 the output is half filtered and half input: red is (255 + 54) / 2 = 154 and
        // green is (0 + 54) / 2 = 27.
        grey.setMix(0.5f);
        int half = GpuFilterUtils.filterBitmapAndRelease(solid(Color.RED), grey, true).getPixel(0, 0);
        assertNear((255 + 54) / 2, Color.red(half));
        assertNear(27, Color.green(half));
    }

    @Test
    public void blendFilterCombinesTheLayerByItsMode() {
        // Screen blend is 1 − (1 − a)(1 − b). With a = 100/255 and b = 128/255 this gives 1 −
        // 0.608 × 0.498 ≈ 0.697, which is about 178.
        GPUImageFilter screen = GpuFilterUtils.createMaskedFilter(app, GPUFilterType.BLEND_SCREEN, solid(Color.rgb(128, 128, 128)));
        int pixel = GpuFilterUtils.filterBitmapWith(solid(Color.rgb(100, 100, 100)), screen).getPixel(1, 1);
        assertNear(178, Color.green(pixel));
        // without a layer the picture passes unchanged
        GPUImageFilter none = GpuFilterUtils.createMaskedFilter(app, GPUFilterType.BLEND_SCREEN, null);
        assertEquals(Color.rgb(100, 100, 100), GpuFilterUtils.filterBitmapWith(solid(Color.rgb(100, 100, 100)), none).getPixel(1, 1));
    }

    @Test
    public void gradientResourceListGivesItsPresetsAndTheirFilteredIcons() {
        GradientColorProvider provider = new GradientColorProvider(app);
        assertEquals(24, provider.getCount());
        assertEquals("S1", provider.getRes(0).getName());
        assertEquals("M8", provider.getRes(23).getName());

        GradientColorResource res = (GradientColorResource) provider.getRes(8);
        // The icon is made from this source picture, so the source is set before the icon is asked
        // for.
        res.setSrcBitmap(solid(Color.rgb(120, 120, 120)));
        final AtomicReference<Bitmap> icon = new AtomicReference<>();
        res.getAsyncIconBitmap(new org.cyvirix.lib.resource.OnIconBitmapReadyListener() {
            @Override
            public void onIconBitmapReady(Bitmap bitmap) {
                icon.set(bitmap);
            }
        });
        // The icon is handed over only once the main looper runs. Its first pixel differing from
        // the plain grey source shows that the preset changed the picture.
        ShadowLooper.idleMainLooper();
        assertNotNull(icon.get());
        assertNotEquals(Color.rgb(120, 120, 120), icon.get().getPixel(0, 0));
    }

    @Test
    public void typedTextLabelLandsInTheComposedBitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ISInstaTextView text = new ISInstaTextView(activity);
        activity.setContentView(text);
        StickerCanvasView canvas = new StickerCanvasView(activity);
        // The canvas's renderer is set up and started, and the canvas is given a 300 by 300 size,
        // before the text view is attached to it.
        canvas.initRenderer();
        canvas.startRender();
        canvas.layout(0, 0, 300, 300);
        text.getShowTextView().setStickerCanvasView(canvas);
        text.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 300, 300);

        // addText opens the label editor. The test then types a label and taps done, which should
        // place exactly one text sticker.
        text.addText(false);
        assertTrue(text.isEditing());
        ((EditText) text.findViewById(R.id.edit_label_text)).setText("Hello");
        text.findViewById(R.id.edit_label_done).performClick();
        assertEquals(1, text.getShowTextView().getStickerCount());
        Bitmap result = canvas.getResultBitmap();
        // Counts pixels with any alpha, and more than 20 of them means the label was actually
        // drawn.
        int inked = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            for (int y = 0; y < result.getHeight(); y++) {
                if (Color.alpha(result.getPixel(x, y)) > 0) inked++;
            }
        }
        assertTrue("text pixels in the result: " + inked, inked > 20);
    }

    @Test
    public void stickerAddedByTheEditorLandsInTheComposedBitmap() {
        ISShowTextStickerView stickers = new ISShowTextStickerView(app, null);
        StickerCanvasView canvas = new StickerCanvasView(app);
        canvas.initRenderer();
        canvas.startRender();
        stickers.setStickerCanvasView(canvas);
        stickers.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 300, 300);
        canvas.layout(0, 0, 300, 300);
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.MAGENTA);
        // An all-magenta sticker, so exact magenta pixels in the result can only come from it.
        stickers.addBitmap(sticker);
        assertEquals(1, stickers.getStickerCount());

        Bitmap result = stickers.getResultBitmap();
        int magenta = 0;
        // Samples every fifth pixel in each direction. A 100 by 100 sticker drawn at its own size
        // would cover about 20 × 20 samples, and a single exact hit is enough.
        for (int x = 0; x < result.getWidth(); x += 5) {
            for (int y = 0; y < result.getHeight(); y += 5) {
                if (result.getPixel(x, y) == Color.MAGENTA) magenta++;
            }
        }
        assertTrue("sticker pixels in the result: " + magenta, magenta > 0);
    }
}
