package meltavik.best.libfreecollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfreecollage.activity.TemplateFreeCollageActivity.BgScaleType;
import meltavik.best.libfreecollage.background.BgImageRes;
import meltavik.best.libfreecollage.frame.resource.FreeFrameBorderRes;
import meltavik.best.libfreecollage.resource.border.FrameRenderer;
import meltavik.best.libfreecollage.resource.collage.CollageRes;
import meltavik.best.libfreecollage.resource.collage.CollageSlot;
import meltavik.best.libfreecollage.resource.collage.PlateResourceManager;
import meltavik.best.libfreecollage.widget.label.ISShowTextStickerView;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.border.res.WBBorderRes;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

/**
 * The free collage canvas. From bottom to top it draws the background colour, the blurred
 * background, the background picture and its cover picture, the photos (each a sticker that can
 * be moved, scaled, rotated and flipped, on a canvas of their own), the picture stickers and texts
 * (on sfcView_faces), and the frame. The photos are placed by the plate of the compose index (see
 * PlateResourceManager), filtered all alike and given one border each.
 */
public class FreeView extends FrameLayout {

    public interface FreeViewClickListener {
        /** A photo was touched. */
        void addViewFreePhotoEditorBar(Bitmap bitmap, Uri uri);

        /** A touch landed on no photo. */
        void removeViewFreePhotoEditorBar();

        /** The selected photo was removed from the collage. */
        void afterdeleteSticker();
    }

    public interface ShareBitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public int photoCount = 0;

    private StickerCanvasView photoCanvas;
    private StickerCanvasView sfcView_faces;
    private ShowTextStickerView textView;
    private FreeViewClickListener listener;
    private List<Photo> photos = new ArrayList<Photo>();
    private int composeIndex = 0;
    private int cropSize = 612;
    private WBBorderRes stickerBorderRes;

    private int bgColor = 0xFFFFFFFF;
    private BitmapDrawable blurDrawable;
    private Bitmap blurBitmap;
    private Bitmap bgImage;
    private Bitmap fgImage;
    private FreeFrameBorderRes frameRes;
    private Bitmap frameBitmap;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public FreeView(Context context) {
        this(context, null);
    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        photoCanvas = new StickerCanvasView(context);
        photoCanvas.initRenderer();
        photoCanvas.startRender();
        photoCanvas.setStickerCallBack(new PhotoCallback());
        addView(photoCanvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sfcView_faces = new StickerCanvasView(context);
        sfcView_faces.initRenderer();
        sfcView_faces.startRender();
        addView(sfcView_faces, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public StickerCanvasView getSfcView_faces() {
        return sfcView_faces;
    }

    /** The text layer draws on sfcView_faces and answers its touches. */
    public void setTextView(ShowTextStickerView textView) {
        this.textView = textView;
        sfcView_faces.setStickerCallBack(textView);
    }

    public void setViewFreePhotoEditorBarOnClickListener(FreeViewClickListener listener) {
        this.listener = listener;
    }

    /** The longest side the photos were decoded at; the borders are scaled for it. */
    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    public void setBitmapList(List<Bitmap> bitmaps, List<Uri> uris) {
        photos.clear();
        for (int i = 0; i < bitmaps.size(); i++) {
            Photo photo = new Photo(bitmaps.get(i), uris != null && i < uris.size() ? uris.get(i) : null);
            photo.update();
            photos.add(photo);
        }
    }

    public int getStickerFreeCount() {
        return photos.size();
    }

    public int getComposeIndex() {
        return composeIndex;
    }

    public void setComposeIndex(int composeIndex) {
        this.composeIndex = composeIndex;
    }

    /** Takes the photos off the canvas; layoutCollage puts them back. */
    public void resetCollage() {
        photoCanvas.clearStickers();
    }

    /** Places each photo in its slot of the current plate, for a width x height collage. */
    public void layoutCollage(int width, int height) {
        photoCanvas.clearStickers();
        if (photos.isEmpty()) {
            return;
        }
        CollageRes plate = PlateResourceManager.getPlate(photos.size(), composeIndex);
        for (int i = 0; i < photos.size() && i < plate.items.size(); i++) {
            Photo photo = photos.get(i);
            CollageSlot slot = plate.items.get(i);
            float scale = Math.min(slot.ratioW * width / photo.getWidth(), slot.ratioH * height / photo.getHeight());
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);
            Matrix moveMatrix = new Matrix();
            moveMatrix.postTranslate(slot.location.x / 1000f * width - photo.getWidth() * scale / 2,
                    slot.location.y / 1000f * height - photo.getHeight() * scale / 2);
            photoCanvas.addSticker(photo, new Matrix(), moveMatrix, scaleMatrix);
        }
        photoCanvas.invalidate();
    }

    /** Puts res around every photo; null takes the borders off. */
    public void setStickerBorderRes(WBBorderRes res) {
        stickerBorderRes = res;
        for (Photo photo : photos) {
            photo.update();
        }
        photoCanvas.invalidate();
    }

    /** Filters every photo with res, from its original. */
    public void setFilterAll(FilterRes res) {
        for (Photo photo : photos) {
            photo.setFiltered(GpuFilterUtils.filterBitmap(getContext(), photo.src, res.getFilterType()));
            photo.update();
        }
        photoCanvas.invalidate();
    }

    /** Adds a picture sticker over the photos. */
    public void addSticker(Bitmap bitmap) {
        ISShowTextStickerView.addBitmapSticker(sfcView_faces, bitmap);
    }

    /** Uses the colour of res and drops the blurred background. */
    public void setBackground(BgImageRes res, BgScaleType scaleType) {
        bgColor = res.getColor();
        setBackgroundBitmapDrawable(null, null);
    }

    /**
     * Loads the pictures of res to fill a width x height collage; with BG_NOFG (or no res) the
     * pictures are taken off.
     */
    public void setBgImage(BgImageRes res, int width, int height, BgScaleType scaleType) {
        Bitmap image = null;
        Bitmap cover = null;
        if (res != null && scaleType != BgScaleType.BG_NOFG) {
            image = loadFilling(res.getPath(), width, height);
            cover = loadFilling(res.getFgPath(), width, height);
        }
        setBackgroundImageBitmap(image, true);
        recycle(fgImage);
        fgImage = cover;
    }

    /** Sets the background picture; recycle says whether the one it replaces is recycled. */
    public void setBackgroundImageBitmap(Bitmap bitmap, boolean recycle) {
        if (recycle && bgImage != bitmap) {
            recycle(bgImage);
        }
        bgImage = bitmap;
        invalidate();
    }

    /** The blurred background, drawn stretched over the collage; its bitmap is owned here. */
    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
        if (blurBitmap != bitmap) {
            recycle(blurBitmap);
        }
        blurDrawable = drawable;
        blurBitmap = bitmap;
        invalidate();
    }

    /** A frame over the whole collage; null takes it off. */
    public void setFrameBorderRes(FreeFrameBorderRes res) {
        frameRes = res;
        loadFrame();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrame();
    }

    private void loadFrame() {
        recycle(frameBitmap);
        frameBitmap = null;
        if (frameRes == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (frameRes.getBorderType() == FreeFrameBorderRes.BorderType.IMAGE) {
            frameBitmap = frameRes.getImageBitmap();
        } else {
            frameBitmap = FrameRenderer.render(getContext(), getWidth(), getHeight(), frameRes, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawBitmap(canvas, frameBitmap);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (blurDrawable != null) {
            blurDrawable.setBounds(0, 0, getWidth(), getHeight());
            blurDrawable.draw(canvas);
        }
        drawBitmap(canvas, bgImage);
        drawBitmap(canvas, fgImage);
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    /**
     * Draws the collage, without selection marks, on a new bitmap quality pixels wide with the
     * view's aspect ratio, and hands it to callback.
     */
    public void getShareBitmap(int quality, ShareBitmapCallback callback) {
        int height = Math.round(quality * getHeight() / (float) getWidth());
        Bitmap result = Bitmap.createBitmap(quality, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(quality / (float) getWidth(), height / (float) getHeight());
        drawBackground(canvas);
        for (StickerItem item : photoCanvas.getStickers()) {
            item.draw(canvas);
        }
        for (StickerItem item : sfcView_faces.getStickers()) {
            item.draw(canvas);
        }
        drawBitmap(canvas, frameBitmap);
        callback.onBitmapReady(result);
    }

    public void resume() {
        photoCanvas.invalidate();
        sfcView_faces.invalidate();
        invalidate();
    }

    /** Recycles the bitmaps made here; the photos passed in stay with the caller. */
    public void clearBitmaps() {
        photoCanvas.clearStickers();
        for (Photo photo : photos) {
            photo.setFiltered(null);
            photo.recycleShown();
        }
        photos.clear();
        setBackgroundImageBitmap(null, true);
        setBackgroundBitmapDrawable(null, null);
        recycle(fgImage);
        fgImage = null;
        frameRes = null;
        loadFrame();
    }

    public void destroy() {
        listener = null;
        photoCanvas.setStickerCallBack(null);
        sfcView_faces.setStickerCallBack(null);
    }

    private Bitmap loadFilling(String path, int width, int height) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap src = BitmapUtil.getImageFromAsset(getResources(), path);
        Bitmap scaled = BitmapUtil.scaleBitmap(src, width, height);
        if (src != null && src != scaled) {
            src.recycle();
        }
        return scaled;
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** A photo of the collage: its original, its filtered copy and what is shown (with border). */
    private class Photo extends Sticker {
        final Bitmap src;
        final Uri uri;
        Bitmap filtered;
        Bitmap shown;

        Photo(Bitmap src, Uri uri) {
            super(src.getWidth());
            this.src = src;
            this.uri = uri;
        }

        void setFiltered(Bitmap bitmap) {
            if (filtered != bitmap && filtered != src) {
                recycle(filtered);
            }
            filtered = bitmap;
        }

        void recycleShown() {
            if (shown != src && shown != filtered) {
                recycle(shown);
            }
            shown = null;
        }

        /** Rebuilds what is shown from the filtered copy (or the original) and the border. */
        void update() {
            recycleShown();
            Bitmap base = filtered != null ? filtered : src;
            shown = stickerBorderRes == null ? base : FrameRenderer.render(getContext(), base.getWidth(),
                    base.getHeight(), stickerBorderRes, base, cropSize / 600f);
        }

        @Override
        public void draw(Canvas canvas) {
            if (shown != null && !shown.isRecycled()) {
                paint.setAlpha(alpha);
                canvas.drawBitmap(shown, transformMatrix, paint);
            }
        }

        @Override
        public int getWidth() {
            return src.getWidth();
        }

        @Override
        public int getHeight() {
            return src.getHeight();
        }
    }

    /** Touches on the photos: selecting one reports it, a blank touch, removing and flipping. */
    private class PhotoCallback implements StickerStateCallback {
        private Photo selectedPhoto;

        @Override
        public void onStickerRemove() {
            photoCanvas.removeCurSticker();
            if (selectedPhoto != null) {
                photos.remove(selectedPhoto);
                selectedPhoto = null;
            }
            if (listener != null) {
                listener.afterdeleteSticker();
            }
        }

        @Override
        public void onBlankClick() {
            if (listener != null) {
                listener.removeViewFreePhotoEditorBar();
            }
        }

        @Override
        public void onStickerChanged() {
        }

        @Override
        public void onStickerRelease() {
        }

        @Override
        public void onStickerSelect(Sticker sticker) {
            selectedPhoto = sticker instanceof Photo ? (Photo) sticker : null;
            if (listener != null && sticker instanceof Photo) {
                listener.addViewFreePhotoEditorBar(((Photo) sticker).shown, ((Photo) sticker).uri);
            }
        }

        @Override
        public void onStickerFlip(Sticker sticker) {
            photoCanvas.flipSticker(sticker);
        }
    }
}
