package org.cyvirix.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.core.BitmapSticker;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.widget.background.BackgroundResItem;

/**
 * The grid collage canvas. Photo i fills region i of the template, centre-cropped, after its own
 * rotation and flips and its filter. Regions are laid out inside an outer margin, with an inner
 * gap between neighbouring regions, rounded corners and an optional drop shadow. Under the photos
 * lies the background (a colour, a tiled or stretched image, a blurred photo or a picked picture),
 * over them the border image, stretched over the whole collage, and over all a sticker canvas
 * that also holds the texts.
 * <p>
 * Touch: a tap on a photo selects it; a tap on the selected photo asks for its filter; a tap
 * beside the photos clears the selection; dragging one photo onto another swaps the two.
 */
public class TemplateView extends FrameLayout implements StickerStateCallback {

    public interface OnFilterClickListener {
        void onSingleFilterItemClicked();
    }

    public interface OnImageSelectListener {
        void onSelected();

        void onUnselected();
    }

    public interface OnStickerDeleteListener {
        void onStickerDeleted();
    }

    public interface OnResultBitmapListener {
        void onResult(Bitmap bitmap);
    }

    private static final int SELECTED_COLOR = 0xFF1FA3A1;
    private static final int SHADOW_COLOR = 0x80000000;
    // the spacing the adjust bar starts from (slider 20, doubled)
    private static final int DEFAULT_SPACING = 40;
    private static final int DEFAULT_SHADOW_WIDTH = 10;
    private static final float EDGE = 0.001f;

    /** Most photos the collage takes; 0 takes them all. */
    public int imageCount;
    /** The photos as given, in order; blurred backgrounds are made from them. */
    public List<Bitmap> bitmaps;
    public CollageTemplateRes templateRes;
    public OnImageSelectListener imageSelectListener;
    public OnStickerDeleteListener stickerDeleteListener;
    private OnFilterClickListener filterClickListener;

    private final List<Cell> cells = new ArrayList<Cell>();
    private int selected = -1;
    private int downSlot = -1;
    private int innerSpacing = DEFAULT_SPACING;
    private int outerSpacing = DEFAULT_SPACING;
    private boolean outterHasSetting = false;
    private int cornerRadius = 0;
    private boolean shadow = false;
    private int shadowWidth = DEFAULT_SHADOW_WIDTH;
    private int rotationDegree = 0;
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundBitmap;
    private boolean backgroundTiled;
    private TBorderRes borderRes;
    private Bitmap borderBitmap;
    private boolean paused = false;
    private final StickerCanvasView sfcView;

    /** One photo in its slot: the source, its filtered copy (owned here), its turns and flips. */
    private static class Cell {
        Bitmap src;
        Bitmap filtered;
        final Matrix transform = new Matrix();

        Cell(Bitmap src) {
            this.src = src;
        }
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        sfcView = new StickerCanvasView(context);
        sfcView.initRenderer();
        sfcView.setStickerCallBack(this);
        sfcView.startRender();
        addView(sfcView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays template out on a width x height collage (the view is resized to it). A null template
     * keeps the current one, so this also just resizes.
     */
    public void setCollageStyle(CollageTemplateRes template, int height, int width) {
        if (template != null) {
            templateRes = template;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && width > 0 && height > 0) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        invalidate();
    }

    public void setBitmapList(List<Bitmap> list) {
        bitmaps = list;
    }

    /** Puts the photos in the slots in order; filters, turns and flips start afresh. */
    public void setCollageImages(List<Bitmap> images, boolean refresh) {
        releaseFiltered();
        cells.clear();
        int n = imageCount > 0 ? Math.min(imageCount, images.size()) : images.size();
        for (int i = 0; i < n; i++) {
            cells.add(new Cell(images.get(i)));
        }
        selected = -1;
        if (refresh) {
            invalidate();
        }
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Sets the gap between photos (inner) and the margin around them (outer), in pixels of this
     * view; -1 keeps a value. value is the slider position that led to the change.
     */
    public void setSpacing(int value, int inner, int outer) {
        if (inner >= 0) {
            innerSpacing = inner;
        }
        if (outer >= 0) {
            outerSpacing = outer;
        }
        invalidate();
    }

    /** Whether the user has set the outer margin. */
    public boolean getOutterHasSetting() {
        return outterHasSetting;
    }

    public void setOutterHasSetting() {
        outterHasSetting = true;
    }

    /** Turns the template by degree (a multiple of 90) about the collage centre. */
    public void setRotationDegree(int degree) {
        rotationDegree = ((degree % 360) + 360) % 360;
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /** Corner radius of each photo, in pixels of this view. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setShadow(boolean use) {
        shadow = use;
        invalidate();
    }

    /** Drop shadow under each photo, width pixels of this view long; 0 draws none. */
    public void setShadowWithWidth(boolean use, int width) {
        shadow = use;
        shadowWidth = width;
        invalidate();
    }

    /**
     * The background: a ColorRes fills it; a WBImageRes image is tiled (FitType.TITLE) or
     * stretched to cover; a BackgroundResItem shows its cached picture (image key) or photo
     * blurIndex blurred by its blur level (0.1 light to 0.9 strong).
     */
    public void setBackgroundResource(WBRes res) {
        recycleBackground();
        if (res instanceof ColorRes) {
            backgroundColor = ((ColorRes) res).getColor();
        } else if (res instanceof BackgroundResItem) {
            BackgroundResItem item = (BackgroundResItem) res;
            if (item.getImageKey() != null) {
                backgroundBitmap = BitmapIoCache.getBitmap(item.getImageKey());
            } else if (bitmaps != null && item.getBlurIndex() >= 0 && item.getBlurIndex() < bitmaps.size()) {
                backgroundBitmap = blur(bitmaps.get(item.getBlurIndex()), item.getBlurLevel());
            }
        } else if (res instanceof WBImageRes) {
            WBImageRes imageRes = (WBImageRes) res;
            backgroundBitmap = imageRes.getLocalImageBitmap();
            backgroundTiled = imageRes.getFitType() == WBImageRes.FitType.TITLE;
        }
        invalidate();
    }

    private static Bitmap blur(Bitmap src, float level) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap small = BitmapUtil.scaleDown(src, 300);
        Bitmap blurred = FastBlurFilter.blur(small, Math.max(1, (int) (level * 30)), true);
        if (blurred != small) {
            small.recycle();
        }
        return blurred;
    }

    /** Back to the plain white background. */
    public void resetBackground() {
        recycleBackground();
        invalidate();
    }

    private void recycleBackground() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
        backgroundTiled = false;
        backgroundColor = Color.WHITE;
    }

    /** The border drawn over the collage; null for none. */
    public void setBorderResource(TBorderRes res) {
        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            borderBitmap.recycle();
        }
        borderRes = res;
        borderBitmap = res == null ? null : res.getLocalImageBitmap();
        invalidate();
    }

    /** Redraws the border at the current size, reading its image again if it was released. */
    public void refreshBorder() {
        if (borderRes != null && (borderBitmap == null || borderBitmap.isRecycled())) {
            borderBitmap = borderRes.getLocalImageBitmap();
        }
        invalidate();
    }

    /** Filters every photo; the NOFILTER type (or null) takes the filters off. */
    public void setAllFilter(FilterRes res) {
        for (Cell cell : cells) {
            applyFilter(cell, res);
        }
        invalidate();
    }

    /** Filters the selected photo only. */
    public void setFilter(FilterRes res) {
        if (selected >= 0 && selected < cells.size()) {
            applyFilter(cells.get(selected), res);
            invalidate();
        }
    }

    private void applyFilter(Cell cell, FilterRes res) {
        if (cell.filtered != null && cell.filtered != cell.src && !cell.filtered.isRecycled()) {
            cell.filtered.recycle();
        }
        cell.filtered = null;
        if (res != null && res.getFilterType() != GPUFilterType.NOFILTER && cell.src != null && !cell.src.isRecycled()) {
            Bitmap out = GpuFilterUtils.filterBitmap(getContext(), cell.src, res.getFilterType());
            cell.filtered = out == cell.src ? null : out;
        }
    }

    /** Turns the selected photo by degree, clockwise. */
    public void rotateSelected(int degree) {
        if (selected >= 0 && selected < cells.size()) {
            cells.get(selected).transform.postRotate(degree);
            invalidate();
        }
    }

    /** Mirrors the selected photo: axis 0 left to right, any other value top to bottom. */
    public void flipSelected(int axis) {
        if (selected >= 0 && selected < cells.size()) {
            if (axis == 0) {
                cells.get(selected).transform.postScale(-1, 1);
            } else {
                cells.get(selected).transform.postScale(1, -1);
            }
            invalidate();
        }
    }

    /** Swaps the photos (with their filters, turns and flips) of slots a and b. */
    private void swap(int a, int b) {
        Collections.swap(cells, a, b);
        if (selected == a) {
            selected = b;
        } else if (selected == b) {
            selected = a;
        }
        invalidate();
    }

    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    public void setFilterOnClickListener(OnFilterClickListener listener) {
        filterClickListener = listener;
    }

    public StickerCanvasView getSfcView_faces() {
        return sfcView;
    }

    /** Links a text layer with the sticker canvas, where its texts go. */
    public void addTextView(ShowTextStickerView view) {
        view.setStickerCanvasView(sfcView);
    }

    public void setTextStickerView(ShowTextStickerView view) {
        addTextView(view);
    }

    /**
     * Adds a sticker in the middle, at most a third of the collage wide; stickers added together
     * (multiple) are set apart diagonally.
     */
    public void addSticker(Bitmap bitmap, boolean multiple) {
        if (bitmap == null || getWidth() <= 0) {
            return;
        }
        BitmapSticker sticker = new BitmapSticker(getWidth());
        sticker.setBitmap(bitmap);
        float scale = Math.min(1f, getWidth() / 3f / bitmap.getWidth());
        float offset = multiple ? (sfcView.getStickersCount() % 5) * getWidth() / 20f : 0;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix moveMatrix = new Matrix();
        moveMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f + offset,
                (getHeight() - bitmap.getHeight() * scale) / 2f + offset);
        sfcView.addSticker(sticker, new Matrix(), moveMatrix, scaleMatrix);
        sfcView.setVisibility(VISIBLE);
        sfcView.onStickerAdded();
    }

    public void clearStickers() {
        sfcView.clearStickers();
    }

    @Override
    public void onStickerRemove() {
        sfcView.removeCurSticker();
        if (stickerDeleteListener != null) {
            stickerDeleteListener.onStickerDeleted();
        }
    }

    @Override
    public void onStickerFlip(Sticker sticker) {
        sfcView.flipSticker(sticker);
    }

    @Override
    public void onBlankClick() {
    }

    @Override
    public void onStickerChanged() {
    }

    @Override
    public void onStickerRelease() {
    }

    @Override
    public void onStickerSelect(Sticker sticker) {
    }

    /**
     * Draws the collage, its border, stickers and texts on a new bitmap whose longer side is
     * quality pixels, and hands it to the listener.
     */
    public void getResultBitmap(int quality, OnResultBitmapListener listener) {
        int w = getWidth() > 0 ? getWidth() : getLayoutParams().width;
        int h = getHeight() > 0 ? getHeight() : getLayoutParams().height;
        float scale = quality / (float) Math.max(w, h);
        int outW = Math.max(1, Math.round(w * scale));
        int outH = Math.max(1, Math.round(h * scale));
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawCollage(canvas, outW, outH, scale, false);
        if (sfcView.getStickersCount() > 0 && sfcView.getWidth() > 0 && sfcView.getHeight() > 0) {
            Bitmap stickers = sfcView.getResultBitmap();
            canvas.drawBitmap(stickers, null, new RectF(0, 0, outW, outH), new Paint(Paint.FILTER_BITMAP_FLAG));
            stickers.recycle();
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /** While paused (the screen is stopped) the collage is not drawn. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            invalidate();
        }
    }

    public void pause() {
        setPaused(true);
    }

    /** Frees the filtered photos, the background and the border; the photos stay the caller's. */
    public void release() {
        releaseFiltered();
        cells.clear();
        recycleBackground();
        setBorderResource(null);
    }

    private void releaseFiltered() {
        for (Cell cell : cells) {
            if (cell.filtered != null && !cell.filtered.isRecycled()) {
                cell.filtered.recycle();
            }
            cell.filtered = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!paused) {
            drawCollage(canvas, getWidth(), getHeight(), 1f, true);
        }
    }

    /** scale is the size of the drawing relative to this view. */
    private void drawCollage(Canvas canvas, int w, int h, float scale, boolean showSelection) {
        drawBackground(canvas, w, h, scale);
        int count = slotCount();
        for (int i = 0; i < count; i++) {
            Path path = toPath(slotCorners(i, w, h, scale));
            if (shadow && shadowWidth > 0) {
                Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shadowPaint.setColor(SHADOW_COLOR);
                shadowPaint.setMaskFilter(new BlurMaskFilter(shadowWidth * scale, BlurMaskFilter.Blur.NORMAL));
                if (cornerRadius > 0) {
                    shadowPaint.setPathEffect(new CornerPathEffect(cornerRadius * scale));
                }
                Path shadowPath = new Path(path);
                shadowPath.offset(shadowWidth * scale / 2f, shadowWidth * scale / 2f);
                canvas.drawPath(shadowPath, shadowPaint);
            }
            Cell cell = cells.get(i);
            Bitmap bmp = cell.filtered != null ? cell.filtered : cell.src;
            if (bmp == null || bmp.isRecycled()) {
                continue;
            }
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(photoMatrix(cell, bmp, bounds));
            paint.setShader(shader);
            if (cornerRadius > 0) {
                paint.setPathEffect(new CornerPathEffect(cornerRadius * scale));
            }
            canvas.drawPath(path, paint);
            if (showSelection && i == selected) {
                Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
                frame.setStyle(Paint.Style.STROKE);
                frame.setStrokeWidth(4 * scale);
                frame.setColor(SELECTED_COLOR);
                canvas.drawPath(path, frame);
            }
        }
        if (borderBitmap != null && !borderBitmap.isRecycled()) {
            canvas.drawBitmap(borderBitmap, null, new RectF(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    private void drawBackground(Canvas canvas, int w, int h, float scale) {
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            canvas.drawColor(backgroundColor);
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (backgroundTiled) {
            BitmapShader shader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            canvas.drawRect(0, 0, w, h, paint);
        } else {
            float bw = backgroundBitmap.getWidth();
            float bh = backgroundBitmap.getHeight();
            float s = Math.max(w / bw, h / bh);
            Matrix m = new Matrix();
            m.setScale(s, s);
            m.postTranslate((w - bw * s) / 2f, (h - bh * s) / 2f);
            canvas.drawBitmap(backgroundBitmap, m, paint);
        }
    }

    /** The photo turned and flipped about its centre, covering bounds, centred on it. */
    private static Matrix photoMatrix(Cell cell, Bitmap bmp, RectF bounds) {
        Matrix m = new Matrix();
        m.setTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
        m.postConcat(cell.transform);
        RectF turned = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
        m.mapRect(turned);
        float s = Math.max(bounds.width() / turned.width(), bounds.height() / turned.height());
        m.postScale(s, s);
        m.postTranslate(bounds.centerX(), bounds.centerY());
        return m;
    }

    private int slotCount() {
        if (templateRes == null) {
            return 0;
        }
        return Math.min(cells.size(), templateRes.getImageRegions().size());
    }

    /**
     * Corners of slot i on a w x h collage: the template region, turned by the rotation degree,
     * placed inside the outer margin and pulled in by half the inner gap on every side that
     * borders another region (sides on the collage edge keep the margin alone).
     */
    private PointF[] slotCorners(int i, float w, float h, float scale) {
        PointF[] unit = templateRes.getImageRegions().get(i);
        PointF[] turned = new PointF[unit.length];
        float ul = 1, ut = 1, ur = 0, ub = 0;
        for (int k = 0; k < unit.length; k++) {
            turned[k] = turn(unit[k]);
            ul = Math.min(ul, turned[k].x);
            ut = Math.min(ut, turned[k].y);
            ur = Math.max(ur, turned[k].x);
            ub = Math.max(ub, turned[k].y);
        }
        float outer = outerSpacing * scale;
        float half = innerSpacing * scale / 2f;
        float aw = w - 2 * outer;
        float ah = h - 2 * outer;
        float left = outer + ul * aw + (ul > EDGE ? half : 0);
        float top = outer + ut * ah + (ut > EDGE ? half : 0);
        float right = outer + ur * aw - (ur < 1 - EDGE ? half : 0);
        float bottom = outer + ub * ah - (ub < 1 - EDGE ? half : 0);
        float sx = ur - ul > 0 ? (right - left) / (ur - ul) : 0;
        float sy = ub - ut > 0 ? (bottom - top) / (ub - ut) : 0;
        PointF[] corners = new PointF[turned.length];
        for (int k = 0; k < turned.length; k++) {
            corners[k] = new PointF(left + (turned[k].x - ul) * sx, top + (turned[k].y - ut) * sy);
        }
        return corners;
    }

    private PointF turn(PointF p) {
        switch (rotationDegree) {
            case 90:
                return new PointF(1 - p.y, p.x);
            case 180:
                return new PointF(1 - p.x, 1 - p.y);
            case 270:
                return new PointF(p.y, 1 - p.x);
            default:
                return new PointF(p.x, p.y);
        }
    }

    private static Path toPath(PointF[] corners) {
        Path path = new Path();
        path.moveTo(corners[0].x, corners[0].y);
        for (int k = 1; k < corners.length; k++) {
            path.lineTo(corners[k].x, corners[k].y);
        }
        path.close();
        return path;
    }

    /** The slot under (x, y) of this view, or -1. */
    private int slotAt(float x, float y) {
        for (int i = 0; i < slotCount(); i++) {
            if (contains(slotCorners(i, getWidth(), getHeight(), 1f), x, y)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(PointF[] polygon, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            PointF a = polygon[i];
            PointF b = polygon[j];
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downSlot = slotAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                int upSlot = slotAt(event.getX(), event.getY());
                if (downSlot >= 0 && upSlot >= 0 && upSlot != downSlot) {
                    swap(downSlot, upSlot);
                } else if (downSlot >= 0 && upSlot == downSlot) {
                    if (selected == downSlot) {
                        if (filterClickListener != null) {
                            filterClickListener.onSingleFilterItemClicked();
                        }
                    } else {
                        // the listener may clear the old selection first, so select afterwards
                        if (imageSelectListener != null) {
                            imageSelectListener.onSelected();
                        }
                        selected = downSlot;
                        invalidate();
                    }
                } else if (downSlot < 0 && upSlot < 0 && selected >= 0) {
                    selected = -1;
                    invalidate();
                    if (imageSelectListener != null) {
                        imageSelectListener.onUnselected();
                    }
                }
                downSlot = -1;
                return true;
            default:
                return true;
        }
    }
}
