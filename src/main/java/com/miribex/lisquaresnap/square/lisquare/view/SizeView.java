/*
 * Displays a picture in a zoomable ImageViewTouch over a background ImageView, with a sticker
 * canvas and a touch pointer inflated from R.layout.view_square, and builds processed versions of
 * that picture. sourceBitmap is the input to every effect and filteredBitmap holds the latest
 * processed result. setFilter, setVignette, setBorder and two of the picture setters pass the
 * stored filter, vignette and overlay together to FilterProcessor; its callback replaces
 * filteredBitmap and re-applies a drop shadow or an edge fade to the displayed image. The flags
 * shadowed and mosaicApplied record which of those display-only effects is showing, so drawContent
 * can redraw the same composition onto any canvas by scaling the picture view's matrix.
 * captureBitmap gives the StrawPicker colour picker a view-sized snapshot, and colours arriving in
 * onColorChanged replace the background.
 */
package com.miribex.lisquaresnap.square.lisquare.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.miribex.libsquare.view.FilterProcessor;
import com.miribex.libsquare.color.HueColorFilters;
import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.widget.straw.StrawPicker;
import org.cyvirix.lib.widget.callback.ViewCallback;
import org.cyvirix.lib.widget.pointer.TouchPointView;

public class SizeView extends RelativeLayout implements StrawPicker.StrawPickerListener, ViewCallback {
    private Context context;
    private ImageView backgroundView;
    private ImageViewTouch pictureView;
    private TouchPointView pointerView;
    /**
     * Start value for animateBackgroundColor and the colour setPictureImageBitmap paints on
     * backgroundView; onColorChanged updates it.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Input to every effect. This view recycles it in recycleBitmaps and in
     * setPictureImageBitmapWithEffect, so callers must not reuse a bitmap after handing it over.
     */
    private Bitmap sourceBitmap;
    /**
     * Latest processed result, preferred over sourceBitmap by drawContent and captureBitmap. The
     * filter callbacks recycle the old value when replacing it, unless it is the same object as
     * sourceBitmap.
     */
    public Bitmap filteredBitmap;
    /**
     * Filter, vignette and overlay resources are always passed together to FilterProcessor, so
     * changing one reprocesses the source with all three; recycleBitmaps clears them all.
     */
    private WBRes filter;
    private WBRes vignette;
    private WBRes overlay;
    /**
     * Shadow width in pixels for addShadow; values below 1 mean no shadow, because addShadow
     * returns its input unchanged when the width is 0 or less.
     */
    private int shadowRadius = 0;
    /**
     * True while the picture view shows a shadowed copy; drawContent then rebuilds that shadow,
     * and the filter callback adds it only when this is false.
     */
    private boolean shadowed = false;

    /**
     * True after setMosaicIntensity. It makes the filter callback repeat the edge fade on new
     * results and makes drawContent draw a faded bitmap.
     */
    private boolean mosaicApplied = false;
    /**
     * Chooses filteredBitmap instead of sourceBitmap as the input to fadeEdges in
     * setMosaicIntensity and drawContent.
     */
    private boolean useFilteredMosaic = false;
    private float hueValue = 0.0f;

    /**
     * Drawn full-canvas by drawContent. A BitmapDrawable here has its bitmap recycled when
     * onColorChanged or clearBackground replaces it.
     */
    public Drawable backgroundDrawable;

    /**
     * Outputs of computeFitScale, read by the translate calls in applySwirl; computeFitScale must
     * run right before they are used.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Base angle in degrees for applySwirl, which rotates its copies by one degree more than this,
     * so 4 degrees each way with the value 3.
     */
    private float swirlAngle = 3.0f;
    private float defaultScale = 1.0f;


    StickerCanvasView stickerCanvasView;

    /**
     * Fades the background view in from transparent; initViews configures it once and
     * setSquareBackground restarts it.
     */
    AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);

    /**
     * Width in pixels of the band along each edge that fadeEdges makes transparent.
     */
    private int mosaicIntensity = 0;

    private Boolean strawEnabled = false;
    /**
     * Created on the first change in setStrawable and kept afterwards.
     */
    private StrawPicker strawController = null;
    private SizeChangedListener sizeChangedListener;

    public SizeView(Context context) {
        super(context);
        this.context = context;

        // Each constructor stores the context, which FilterProcessor and StrawPicker need later,
        // then inflates the children.
        initViews();
    }

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public SizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }

    /**
     * Declares no methods; instances are only stored by setSizeChanged and returned by
     * getSizeChanged.
     */
    public interface SizeChangedListener {
    }

    /**
     * Computes the scale that makes the picture, rotated by the given degrees, still cover its
     * original bounds, and stores the matching translation in offsetX/offsetY.
     */
    private float computeFitScale(float degrees, float srcWidth, float srcHeight) {
        Point[] pc = new Point[4];
        // Each corner is rotated about the picture centre; rotatePoint truncates the results to
        // whole pixels.
        pc[0] = rotatePoint(new PointF(0, 0), new PointF(srcWidth / 2, srcHeight / 2), degrees);
        pc[1] = rotatePoint(new PointF(srcWidth, 0), new PointF(srcWidth / 2, srcHeight / 2), degrees);
        pc[2] = rotatePoint(new PointF(srcWidth, srcHeight), new PointF(srcWidth / 2, srcHeight / 2), degrees);
        pc[3] = rotatePoint(new PointF(0, srcHeight), new PointF(srcWidth / 2, srcHeight / 2), degrees);

        float scale = 1.0f;
        // A square picture takes the else branch. The extent is measured along the shorter side,
        // then scaled back down to that side's length.
        if (srcWidth > srcHeight) {
            float maxSide = Math.max(Math.max(pc[0].y, pc[1].y), Math.max(pc[2].y, pc[3].y));
            float minSide = Math.min(Math.min(pc[0].y, pc[1].y), Math.min(pc[2].y, pc[3].y));
            float den = maxSide - minSide;

            // Example 200x100 at 3 degrees: corner y values are -5, 5, 105 and 94, so den is 110
            // and scale is 100/110, about 0.909; offsetX is (220-200)/2+0.5, which becomes 10, and
            // offsetY is (110-100)/2+0.5, which becomes 5.
            scale = srcHeight / den;
            offsetX = (int) ((srcWidth * den / srcHeight - srcWidth) / 2 + 0.5f);
            offsetY = (int) ((den - srcHeight) / 2 + 0.5f);
        } else {
            float maxSide = Math.max(Math.max(pc[0].x, pc[1].x), Math.max(pc[2].x, pc[3].x));
            float minSide = Math.min(Math.min(pc[0].x, pc[1].x), Math.min(pc[2].x, pc[3].x));
            float den = maxSide - minSide;

            scale = srcWidth / den;
            offsetX = (int) ((den - srcWidth) / 2 + 0.5f);
            offsetY = (int) ((srcHeight * den / srcWidth - srcHeight) / 2 + 0.5f);
        }

        return scale;
    }

    private Bitmap scaleBitmap(int width, int height, Bitmap bmp) {
        Bitmap dstBitmap;
        Rect dst;

        // Draws bmp stretched over the whole width x height target (a null source rect means all
        // of bmp), with a null paint, so no bitmap filtering.
        dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = null;
        dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(bmp, null, dst, paint);

        return dstBitmap;
    }

    public static Bitmap addShadow(Bitmap input, int shadowColor, int shadowWidth) {
        Bitmap frameBitmap = input;
        // Returns the input itself for a null or recycled bitmap or a width of 0 or less, so
        // callers may get back the same object they passed.
        if (frameBitmap == null || frameBitmap.isRecycled() || shadowWidth <= 0) return input;

        int frameWidth = frameBitmap.getWidth();
        int frameHeight = frameBitmap.getHeight();

        // The portrait branch keeps the height and narrows the width so the output has the aspect
        // of the picture plus 2*shadowWidth on each axis. The landscape and square branch keeps
        // the width instead.
        if (frameHeight > frameWidth) {
            float sw = (float) shadowWidth;

            // Example 100x200 with shadowWidth 10: bw = 200 / (220/120) + 0.5, which becomes 109.
            // The picture is squeezed into the rect (10,10,99,190).
            int bw = (int) (((float) frameHeight) / ((sw * 2 + frameHeight) / (sw * 2 + frameWidth)) + 0.5f);
            int dx;
            int dy;

            Bitmap bmp = Bitmap.createBitmap(bw, frameHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setColor(shadowColor);
            // A shadow layer with zero offset blurs the same distance on all sides; the filled
            // rect draws in shadowColor with its shadow around it.
            paint.setShadowLayer(shadowWidth, 0, 0, shadowColor);

            dx = shadowWidth;
            dy = shadowWidth;
            Rect dstR = new Rect();
            dstR.left = dx;
            dstR.top = dy;
            dstR.right = bw - dx;
            dstR.bottom = frameHeight - dy;
            canvas.drawRect(new Rect(dstR), paint);

            // Clears the shadow layer so the bitmap drawn over the rect casts no second shadow.
            paint.setShadowLayer(0, 0, 0, 0);

            canvas.drawBitmap(frameBitmap, null, dstR, paint);
            return bmp;
        } else {
            // Example 200x100 with shadowWidth 10: bh = 120/220*200 + 0.5, which becomes 109, so
            // the output is 200x109 with the picture in (10,10,190,99).
            int bh = (int) (((float) shadowWidth * 2 + frameHeight) / ((float) shadowWidth * 2 + frameWidth) * frameWidth + 0.5f);
            int dx;
            int dy;
            Bitmap bmp = Bitmap.createBitmap(frameWidth, bh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setColor(shadowColor);
            paint.setShadowLayer(shadowWidth, 0, 0, shadowColor);

            dx = shadowWidth;
            dy = shadowWidth;
            Rect dstR = new Rect();
            dstR.left = dx;
            dstR.top = dy;
            dstR.right = frameWidth - dx;
            dstR.bottom = bh - dy;
            canvas.drawRect(new Rect(dstR), paint);

            paint.setShadowLayer(0, 0, 0, 0);
            canvas.drawBitmap(frameBitmap, null, dstR, paint);

            return bmp;
        }
    }

    /**
     * Standard 2D rotation about center. In Android's y-down coordinates a positive angle turns
     * clockwise on screen, and the int casts truncate toward zero.
     */
    private Point rotatePoint(PointF p, PointF center, double angle) {
        double radians = Math.toRadians(angle);
        float x, y;
        x = (p.x - center.x) * (float) Math.cos(radians) - (p.y - center.y) * (float) Math.sin(radians) + center.x;
        y = (p.x - center.x) * (float) Math.sin(radians) + (float) Math.cos(radians) * (p.y - center.y) + center.y;
        Point pt = new Point((int) x, (int) y);
        return pt;

    }

    /**
     * ObjectAnimator calls setBackgroundColor on backgroundView for 800 ms, from the
     * backgroundColor field to color. ArgbEvaluator interpolates each channel separately, because
     * stepping the packed int would pass through unrelated colours.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateBackgroundColor(int color) {
        ObjectAnimator backgroundColor = ObjectAnimator.ofInt(backgroundView, "backgroundColor", new int[]{this.backgroundColor, color});
        backgroundColor.setDuration(800);
        backgroundColor.setEvaluator(new ArgbEvaluator());
        backgroundColor.start();
    }

    /**
     * View.setBackground exists only from API 16; setBackgroudTop calls this only on that level or
     * above.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setViewBackground(ImageView view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private void applyFilter(final OnFilterFinishedListener l) {

        // The listener is still notified when there is no source, so a caller waiting on it is not
        // left hanging.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            if (l != null) l.postFinished();
            return;
        }

        OnPostFilteredListener callback = new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap result) {
                Bitmap img = result;
                // The view is emptied before the old result is recycled, so it never holds a
                // recycled bitmap.
                pictureView.setImageBitmapWithStatKeep(null);

                // The identity check keeps sourceBitmap alive when an earlier step made
                // filteredBitmap the same object.
                if (filteredBitmap != null && !filteredBitmap.isRecycled() && filteredBitmap != sourceBitmap) {
                    filteredBitmap.recycle();
                }

                filteredBitmap = img;

                pictureView.setImageBitmapWithStatKeep(filteredBitmap);
                // The shadow goes only to the view; filteredBitmap stays unshadowed, so a later
                // shadow is not stacked on an earlier one.
                if (shadowRadius > 0 && shadowed == false) {
                    if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                        Bitmap bmp = addShadow(filteredBitmap, 0xff000000, shadowRadius);
                        pictureView.setImageBitmapWithStatKeep(bmp);
                    } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        pictureView.setImageBitmapWithStatKeep(filteredBitmap);
                    }

                    shadowed = true;

                } else if (shadowRadius < 1) {
                    shadowed = false;
                }

                // Calling setMosaicIntensity again replaces the displayed image with a faded one
                // and clears shadowed, so the fade wins over the shadow set above.
                if (mosaicApplied) {
                    setMosaicIntensity(mosaicIntensity);
                }

                // Notified last, after the view shows the final image.
                if (l != null) l.postFinished();
            }
        };

        FilterProcessor.process(context, sourceBitmap, filter, vignette, overlay, callback);
    }

    /**
     * Returns a white-backed copy of source whose outer mosaicIntensity pixels on each side fade
     * to transparent. With an intensity of 0 every band rect is empty, so nothing is masked.
     */
    private Bitmap fadeEdges(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return source;
        }

        Bitmap result;
        try {
            // Falls back to half size, then quarter size, if memory runs out.
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // When allocation runs out of memory the size is halved, then quartered; a failure at
            // quarter size reaches the caller.
            try {
                result = Bitmap.createBitmap(source.getWidth() / 2, source.getHeight() / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                result = Bitmap.createBitmap(source.getWidth() / 4, source.getHeight() / 4, Bitmap.Config.ARGB_8888);
            }
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        Rect dstRect = new Rect(0, 0, result.getWidth(), result.getHeight());
        // White under the picture turns any transparent source pixels white before the edges are
        // masked.
        canvas.drawRect(dstRect, paint);
        // Stretching into dstRect makes the source fit even when the result was allocated at half
        // or quarter size.
        canvas.drawBitmap(source, null, dstRect, paint);

        paint = new Paint();

        int gradSize = mosaicIntensity;
        int right = result.getWidth();
        int bottom = result.getHeight();

        paint.setShader(new LinearGradient(0, 0, gradSize, 0, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP));
        // DST_IN keeps the drawn pixels and multiplies their alpha by the gradient's alpha, so
        // only the alpha of these white colours matters. Example with gradSize 40: alpha rises
        // from 0 at x=0 to full at x=40. Corners are masked by two bands, so they fade faster.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, gradSize, bottom, paint);

        // The right band runs the same ramp in reverse, from opaque at right-gradSize to
        // transparent at the edge.
        paint.setShader(new LinearGradient(right - gradSize, 0, right, 0, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(right - gradSize, 0, right, bottom, paint);

        paint.setShader(new LinearGradient(0, 0, 0, gradSize, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, gradSize, paint);

        paint.setShader(new LinearGradient(0, bottom - gradSize, 0, bottom, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bottom - gradSize, right, bottom, paint);

        return result;
    }

    /**
     * Expects a non-null, unrecycled source. It draws the source, then three more copies, each
     * inset a further 1/20 of the width and height per side.
     */
    private Bitmap createBlurFrame(Bitmap source) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Example 400x300: x=20, y=15, so the copies fill (20,15,380,285), (40,30,360,270) and
        // (60,45,340,255).
        int x = srcWidth / 20;
        int y = srcHeight / 20;
        canvas.drawBitmap(source, null, new RectF(x, y, srcWidth - x, srcHeight - y), paint);
        canvas.drawBitmap(source, null, new RectF(2 * x, 2 * y, srcWidth - 2 * x, srcHeight - 2 * y), paint);
        canvas.drawBitmap(source, null, new RectF(3 * x, 3 * y, srcWidth - 3 * x, srcHeight - 3 * y), paint);

        return result;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this RelativeLayout makes the ids below resolve through findViewById.
        inflater.inflate(R.layout.view_square, this, true);
        backgroundView = (ImageView) findViewById(R.id.img_bg);
        pictureView = (ImageViewTouch) findViewById(R.id.img_pic);
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        pointerView = (TouchPointView) findViewById(R.id.img_pointer);
        // White ColorDrawable used by drawContent until a background is set; it is not put on
        // backgroundView here.
        backgroundDrawable = new ColorDrawable(Color.WHITE);
        fadeAnimation.setDuration(800);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        stickerCanvasView = (StickerCanvasView) findViewById(R.id.img_facial);
        // The sticker canvas starts rendering as soon as the view is built.
        stickerCanvasView.initRenderer();
        stickerCanvasView.startRender();
    }

    /**
     * Picks the background setter for the API level; passing null removes the background.
     */
    @SuppressWarnings("deprecation")
    private void setBackgroudTop(Drawable background) {
        if (Build.VERSION.SDK_INT < 16) {
            backgroundView.setBackgroundDrawable(background);
        } else {
            setViewBackground(backgroundView, background);
        }
    }

    /**
     * Returns null for a null or recycled input. Otherwise it draws the picture full size, then
     * three scaled copies, each in its own layer: rotated +(swirlAngle+1) degrees, rotated the
     * same amount the other way, and unrotated.
     */
    public Bitmap applySwirl(Bitmap swirlSource) {
        if (swirlSource == null || swirlSource.isRecycled()) {
            return null;
        }
        float degree = swirlAngle;
        // Must come before the translate calls, since it also sets offsetX and offsetY.
        float scale = computeFitScale(degree, swirlSource.getWidth(), swirlSource.getHeight());
        Bitmap bmp = Bitmap.createBitmap(swirlSource.getWidth(), swirlSource.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The full-size base stays visible wherever the scaled copies leave gaps.
        canvas.drawBitmap(swirlSource, null, new Rect(0, 0, swirlSource.getWidth(), swirlSource.getHeight()), paint);

        // Each saveLayer/restoreToCount pair discards that copy's rotate, scale and translate, so
        // the transforms do not add up across copies.
        int layCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.rotate(degree + 1.0f, canvas.getWidth() / 2, canvas.getHeight() / 2);

        canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.translate(offsetX, offsetY);
        // The destination rect is already scale times the source size, and the canvas scale
        // shrinks it further.
        canvas.drawBitmap(swirlSource, null, new Rect(0, 0, (int) (swirlSource.getWidth() * scale + 0.5f), (int) (swirlSource.getHeight() * scale + 0.5f)), paint);
        canvas.restoreToCount(layCount);

        layCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.rotate(-degree - 1.0f, canvas.getWidth() / 2, canvas.getHeight() / 2);

        canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.translate(offsetX, offsetY);
        canvas.drawBitmap(swirlSource, null, new Rect(0, 0, (int) (swirlSource.getWidth() * scale + 0.5f), (int) (swirlSource.getHeight() * scale + 0.5f)), paint);

        canvas.restoreToCount(layCount);

        layCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);

        // Moves the unrotated copy by half the size it lost. Example: 200 wide at scale 0.909
        // gives about 9.1 px.
        canvas.translate((1.0f - scale) * swirlSource.getWidth() / 2, (1.0f - scale) * swirlSource.getHeight() / 2);
        canvas.drawBitmap(swirlSource, null, new Rect(0, 0, (int) (swirlSource.getWidth() * scale + 0.5f), (int) (swirlSource.getHeight() * scale + 0.5f)), paint);

        canvas.restoreToCount(layCount);
        return bmp;
    }

    /**
     * Returns null for a null or recycled input. The blurred backdrop is made from sourceBitmap,
     * not from the argument, and stretched to sourceBitmap's size; the argument is then drawn
     * inset by 1/20 on each side.
     */
    public Bitmap createBlurredBackground(Bitmap swirlSource) {
        if (swirlSource == null || swirlSource.isRecycled()) {
            return null;
        }
        {
            int width = swirlSource.getWidth();
            int height = swirlSource.getHeight();
            Bitmap out = BitmapUtil.scaleDown(sourceBitmap, 300);
            // Blurs a copy reduced with BitmapUtil.scaleDown; scaleBitmap then stretches it back
            // up.
            out = FastBlurFilter.blur(out, 20, true);
            Bitmap out2 = scaleBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), out);

            Bitmap result = Bitmap.createBitmap(swirlSource.getWidth(), swirlSource.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(out2, 0, 0, null);

            int x = width / 20;
            int y = height / 20;
            // Example 400x300: the argument fills (20,15,380,285), leaving a blurred border 20 and
            // 15 px wide. The null paint means no bitmap filtering.
            canvas.drawBitmap(swirlSource, null, new RectF(x, y, width - x, height - y), null);
            return result;
        }
    }

    public void reset() {
        recycleBitmaps();
    }

    /**
     * When isFull is true, the colour goes through setSquareBackground with its fade-in. Otherwise
     * the drawable is swapped without animation.
     */
    @Override
    public void onColorChanged(final int color, boolean isFull) {
        this.backgroundColor = color;
        if (isFull) {
            this.setSquareBackground(new ColorDrawable(color));
        } else {

            if (backgroundDrawable instanceof BitmapDrawable) {

                // The old drawable is detached from the view before its bitmap is recycled, so the
                // view never draws a recycled bitmap.
                setBackgroudTop(null);
                recycleDrawable(backgroundDrawable);
            }

            backgroundDrawable = new ColorDrawable(color);
            setBackgroudTop(backgroundDrawable);
        }
    }

    /**
     * 绘制为图片内容
     */
    public void drawContent(Canvas canvas) {
        Rect bgRect = null;

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // White base under everything, for areas the background or picture leave uncovered.
        canvas.drawColor(0xffffffff);
        mPaint.setColorFilter(HueColorFilters.adjustHue(hueValue));
        // 绘制背景
        if (backgroundDrawable != null) {
            // The bounds are saved and restored at the end, because the same drawable may also be
            // backgroundView's background and draw() uses its bounds.
            bgRect = backgroundDrawable.copyBounds();
            backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            backgroundDrawable.draw(canvas);
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        Bitmap bmp = null;
        // Picking order: the edge fade overrides a shadow. A shadow falls back to the filtered
        // bitmap, then to the source; the fade takes the bitmap setMosaicIntensity shows.
        if (shadowed) {
            if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                bmp = addShadow(filteredBitmap, 0xff000000, shadowRadius);
            } else {
                bmp = addShadow(sourceBitmap, 0xff000000, shadowRadius);
            }
        }

        // A failure while building the fade is swallowed; bmp then keeps the shadowed copy or
        // stays null for the fallback below.
        try {
            if (mosaicApplied) {

                if (useFilteredMosaic && filteredBitmap != null && !filteredBitmap.isRecycled()) {
                    bmp = fadeEdges(filteredBitmap);
                } else {
                    bmp = fadeEdges(sourceBitmap);
                }
            }
        } catch (Exception ignored) {
        }

        // With no effect bitmap, draws filteredBitmap, else sourceBitmap, else nothing.
        if ((bmp == null || bmp.isRecycled())) {

            if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                bmp = filteredBitmap;
            } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                bmp = sourceBitmap;
            }
        }

        if (bmp != null && !bmp.isRecycled()) {

            Matrix matrix = pictureView.getImageViewMatrix();
            Matrix temp = new Matrix();
            // A copy is used so postScale does not change the picture view's own matrix.
            temp.set(matrix);

            // Maps view pixels to canvas pixels. Example: a 540x540 view drawn into 1080x1080
            // gives k1=k2=2, so a picture placed at (10,20) lands at (20,40) at twice the size.
            float k1 = canvas.getWidth() / (float) pictureView.getWidth();
            float k2 = canvas.getHeight() / (float) pictureView.getHeight();

            temp.postScale(k1, k2);

            canvas.drawBitmap(bmp, temp, mPaint);

            temp.postScale(1.0f / k1, 1.0f / k2);
        }
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(bgRect);
        }
    }

    /**
     * Recycles only the bitmap behind a BitmapDrawable; other drawables are left alone. Callers
     * detach the drawable from any view first.
     */
    public void recycleDrawable(Drawable d) {
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * Passes the straw state to the picture view's touch lock.
     */
    @Override
    public void onStrawStateChanged(Boolean strawEnabled) {
        pictureView.setLockTouch(strawEnabled);
    }

    public void setTouchLocked(boolean isLocked) {
        pictureView.setLockTouch(isLocked);
    }

    /**
     * 回收图片
     */
    public void recycleBitmaps() {

        // Effect resources are cleared as well, so a new picture starts without them.
        filter = null;
        overlay = null;
        vignette = null;

        pictureView.setImageBitmap(null);

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        // When filteredBitmap is the same object as sourceBitmap, the isRecycled check skips a
        // second recycle.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }

    public void clearBackground() {
        // Order matters: detach from the view, recycle, then drop the reference.
        setBackgroudTop(null);
        recycleDrawable(backgroundDrawable);
        backgroundDrawable = null;
    }

    /**
     * 绘制图片内容到Bitmap
     */
    public Bitmap captureBitmap() {
        // A view-sized ARGB_8888 snapshot of the picture alone, placed by the view's current
        // matrix; no background, shadow or fade is drawn, so the rest stays transparent.
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // Adds bitmap filtering and anti-aliasing to every draw on this canvas without clearing
        // any flags.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        Matrix matrix = pictureView.getImageViewMatrix();

        Matrix temp = new Matrix();
        temp.set(matrix);

        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            canvas.drawBitmap(filteredBitmap, temp, null);
        } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            canvas.drawBitmap(sourceBitmap, temp, null);
        }

        return bmp;
    }

    public ImageViewTouchBase.DisplayType getDisplayType() {
        // Falls back to FIT_TO_SCREEN, the type initViews sets, when there is no picture view.
        return pictureView != null ? pictureView.getDisplayType() : ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
    }

    public SizeChangedListener getSizeChanged() {
        return sizeChangedListener;
    }

    public float getSizeScale() {

        return pictureView.getScale();
    }

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvasView;
    }

    public void setBackgroundTopColor(int color) {
        // ObjectAnimator needs API 11, so older devices get the colour at once.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            backgroundView.setBackgroundColor(color);
        } else {
            animateBackgroundColor(color);
        }
    }

    /**
     * A null res is ignored with no state change. Otherwise the result is passed through
     * createBlurredBackground, and there is no finish listener.
     */
    public void setBlurOverlay(WBRes res) {
        if (res == null) {
            return;
        }
        overlay = res;
        shadowed = false;
        mosaicApplied = false;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        OnPostFilteredListener callback = new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap result) {
                Bitmap img = result;
                pictureView.setImageBitmapWithStatKeep(null);

                if (filteredBitmap != null && !filteredBitmap.isRecycled() && filteredBitmap != sourceBitmap) {
                    filteredBitmap.recycle();
                }

                filteredBitmap = img;
                filteredBitmap = createBlurredBackground(filteredBitmap);
                pictureView.setImageBitmapWithStatKeep(filteredBitmap);
            }
        };

        FilterProcessor.process(context, sourceBitmap, filter, vignette, overlay, callback);
    }

    /**
     * Like setFilter for the overlay, but it also clears mosaicApplied, so the callback does not
     * re-apply the edge fade.
     */
    public void setBorder(WBRes res, OnFilterFinishedListener l) {
        if (res == null) {
            return;
        }

        overlay = res;
        shadowed = false;
        mosaicApplied = false;
        applyFilter(l);
    }

    /**
     * Does not recycle the old source or clear filteredBitmap, so drawContent and captureBitmap
     * still prefer an existing filteredBitmap.
     */
    public void setCropedPictureImage(final Bitmap bitmap) {
        sourceBitmap = bitmap;
        pictureView.setImageBitmap(bitmap);
    }

    /**
     * A null res is ignored. mosaicApplied is kept, so an active edge fade is re-applied to the
     * new result.
     */
    public void setFilter(WBRes res, OnFilterFinishedListener l) {
        if (res == null) {
            return;
        }

        filter = res;
        shadowed = false;
        applyFilter(l);
    }

    public void setHueValue(float value) {
        hueValue = value;
    }

    /**
     * The field is set first because fadeEdges reads it as the band width.
     */
    public void setMosaicIntensity(int intensity) {
        mosaicIntensity = intensity;
        Bitmap blurEdgeBitmap;

        if (useFilteredMosaic) {
            blurEdgeBitmap = fadeEdges(filteredBitmap);
        } else {
            blurEdgeBitmap = fadeEdges(sourceBitmap);
        }

        // Clearing and then setting forces the view to take the new bitmap.
        pictureView.setImageBitmapWithStatKeep(null);
        pictureView.setImageBitmapWithStatKeep(blurEdgeBitmap);

        mosaicApplied = true;
        shadowed = false;
    }

    /**
     * Always fades sourceBitmap whatever useFilteredMosaic says, and uses setImageBitmap instead
     * of setImageBitmapWithStatKeep.
     */
    public void setMosaicIntensity(int intensity, boolean forMosaicEffect) {
        mosaicIntensity = intensity;
        Bitmap blurEdgeBitmap;

        blurEdgeBitmap = fadeEdges(sourceBitmap);

        pictureView.setImageBitmap(null);
        pictureView.setImageBitmap(blurEdgeBitmap);

        mosaicApplied = true;
        shadowed = false;
    }

    public void setOrignial() {

        pictureView.setImageBitmap(pictureView.getImageBitmap());
    }

    /**
     * Same flow as setBlurOverlay, but the callback passes the result through applySwirl instead.
     */
    public void setOverlapping(WBRes res) {
        if (res == null) {
            return;
        }
        overlay = res;
        shadowed = false;
        mosaicApplied = false;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        OnPostFilteredListener callback = new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap result) {
                Bitmap img = result;
                pictureView.setImageBitmapWithStatKeep(null);

                if (filteredBitmap != null && !filteredBitmap.isRecycled() && filteredBitmap != sourceBitmap) {
                    filteredBitmap.recycle();
                }

                filteredBitmap = img;
                filteredBitmap = applySwirl(filteredBitmap);
                pictureView.setImageBitmapWithStatKeep(filteredBitmap);
            }
        };

        FilterProcessor.process(context, sourceBitmap, filter, vignette, overlay, callback);
    }

    /**
     * Runs at once with no FilterProcessor. sourceBitmap must be non-null, and the inset-copies
     * frame becomes filteredBitmap.
     */
    public void setOverlay() {
        filteredBitmap = createBlurFrame(sourceBitmap);
        mosaicApplied = false;
        pictureView.setImageBitmapWithStatKeep(filteredBitmap);
    }

    public void setPicScale(float scale) {
        pictureView.setPicScale(scale);
    }

    public void setPictureFillScreen() {
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
    }

    public void setPictureFitInside() {
        pictureView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }

    public void setPictureImageBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // reset recycles the current source, so the argument must not be that same bitmap; it also
        // clears the filter, vignette and overlay.
        reset();
        sourceBitmap = bitmap;

        pictureView.setImageBitmap(sourceBitmap);
        backgroundView.setBackgroundColor(backgroundColor);
    }

    public void setPictureImageBitmapWithEffect(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // The overlay survives the swap and is re-applied to the new picture; the filter and
        // vignette are dropped.
        filter = null;
        vignette = null;

        pictureView.setImageBitmap(null);

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        sourceBitmap = bitmap;

        pictureView.setImageBitmap(sourceBitmap);

        // mosaicApplied is cleared before reprocessing, so no old edge fade is laid over the
        // result.
        if (overlay != null) {
            shadowed = false;
            mosaicApplied = false;
            applyFilter(null);
        }
    }

    public void setPictureImageBitmapWithStatKeep(Bitmap bmp) {
        // Same as setCropedPictureImage, but through setImageBitmapWithStatKeep. A chosen filter,
        // vignette or frame is applied again to the new picture, so that neither the view nor
        // drawContent keeps the filtered bitmap made from the old one.
        sourceBitmap = bmp;
        filteredBitmap = null;
        pictureView.setImageBitmapWithStatKeep(bmp);
        if (filter != null || vignette != null || overlay != null) {
            shadowed = false;
            applyFilter(null);
        }
    }

    public void setRotateDegree(float degree) {
        if (pictureView != null)
            pictureView.setRotateDegree(degree);
    }

    public void setRoundCorner(float w, float h) {
        // With an overlay active, w and h are not used: the overlay is removed and the picture
        // reprocessed. Otherwise the sizes go to the picture view.
        if (overlay != null) {
            overlay = null;
            applyFilter(null);
        } else {
            pictureView.setRoundCorner(w, h);
        }
    }

    public void setScale(float scale) {
        if (pictureView != null) {
            pictureView.setImageScale(scale);
        }
    }

    public void setShadow(int shadowWidth) {
        shadowRadius = shadowWidth;

        // The shadow is for display only; filteredBitmap keeps the unshadowed image.
        if (shadowRadius > 0 && shadowed == false) {
            if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                Bitmap bmp = addShadow(filteredBitmap, 0xff000000, shadowRadius);
                pictureView.setImageBitmapWithStatKeep(null);
                pictureView.setImageBitmapWithStatKeep(bmp);
            } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                Bitmap bmp = addShadow(sourceBitmap, 0xff000000, shadowRadius);
                pictureView.setImageBitmapWithStatKeep(null);
                pictureView.setImageBitmapWithStatKeep(bmp);
            }
            mosaicApplied = false;
            shadowed = true;
        } else {
            shadowed = false;
            applyFilter(null);
        }
    }

    /**
     * Unlike setShadow, the shadow is stored in filteredBitmap. With a width of 0 or less,
     * addShadow returns sourceBitmap itself, so the two fields then hold the same object.
     */
    public void setShadowBorder(int shadowWidth) {
        Bitmap bmp = addShadow(sourceBitmap, 0xff000000, shadowWidth);
        filteredBitmap = bmp;
        mosaicApplied = false;
        pictureView.setImageBitmapWithStatKeep(filteredBitmap);

    }

    /**
     * Sets the flag directly; drawContent and the next filter callback follow it.
     */
    public void setShadowed(boolean b) {
        shadowed = b;
    }

    public void setSizeChanged(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setSizeReversal(float rev) {
        pictureView.setSizeReversal(rev);
    }

    public void setSizeRotation(float rot) {

        pictureView.setSizeRotation(rot);
    }

    public void setSizeRotationEnable(boolean rotate) {

        pictureView.setRotationEnabled(rotate);
    }

    public void setSizeScaleEnable(boolean scaleEnabled) {

        pictureView.setScaleEnabled(scaleEnabled);
    }

    /**
     * 设置背景图
     */
    public void setSquareBackground(Drawable drawable) {
        // The previous drawable is neither detached first nor recycled here.
        backgroundDrawable = drawable;
        setBackgroudTop(backgroundDrawable);

        backgroundView.startAnimation(fadeAnimation);
    }

    public void setStrawable(Boolean strawEnabled) {
        // Acts only when the state changes.
        if (this.strawEnabled != strawEnabled) {
            this.strawEnabled = strawEnabled;
            if (strawController == null) {
                // The pointer view goes to the picker, and this view serves as both of its
                // listeners.
                strawController = new StrawPicker(context, pointerView);
                strawController.setListeners(this, this);
            }

            if (strawEnabled) {
                // The picker samples this snapshot, so picked colours match the picture as
                // positioned in the view, before any background.
                Bitmap bmp = captureBitmap();
                if (bmp != null) {
                    strawController.setSourceBitmap(bmp);
                } else {
                    strawEnabled = false;
                }
            }

            strawController.setActive(strawEnabled);
        }
    }

    /**
     * A null res is ignored. Like setFilter, it keeps mosaicApplied and clears shadowed before
     * reprocessing.
     */
    public void setVignette(WBRes res, OnFilterFinishedListener l) {
        if (res == null) {
            return;
        }

        vignette = res;
        shadowed = false;
        applyFilter(l);
    }

    public void setfeather(int feather) {
    }
}
