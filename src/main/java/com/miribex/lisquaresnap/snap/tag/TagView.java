/*
 * Shows the photo with a sticker canvas on top of it, turns tag rows into movable stickers and
 * merges them into the photo on request. A touch on the canvas records touchPoint, and a blank tap
 * then asks TagFragment for the editor; addTag later places the finished row at that point.
 * Sticker callbacks handle delete, through a confirm dialog, and flip, which rebuilds the row on
 * the other side of its dot. getResultBitmap draws the canvas over a copy of the photo and frees
 * the original, so afterwards the view holds no source image.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

public class TagView extends FrameLayout implements
        StickerStateCallback {

    private TagImageView imageView;
    private TagStickerCanvasView stickerCanvas;//tag图片保存类
    private Handler handler;
    /**
     * Source photo set by TagFragment; getResultBitmap recycles it, and recycleStickers only drops
     * the reference.
     */
    private Bitmap bitmap;
    private TagFragment fragment;

    public TagFragment getTagFragment() {
        return fragment;
    }

    public void setTagFragment(TagFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the merge base for getResultBitmap; the invalidate also refreshes TagImageView's
     * drawn rect.
     */
    public void setImage(Bitmap bm) {
        this.bitmap = bm;
        imageView.setImageBitmap(bitmap);
        imageView.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // After a 100 ms delay, recomputes the image rect and sizes the canvas to it, rounding to
        // the nearest pixel: 719.6 by 959.5 becomes 720 by 960.
        Handler h1 = new Handler();
        h1.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (stickerCanvas != null && imageView != null) {
                    imageView.invalidate();
                    // The cast requires the canvas's parent in view_snaplidow_tag to be a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickerCanvas
                            .getLayoutParams();
                    if (lp != null) {
                        RectF rect = imageView.getDrawImageRect();

                        lp.height = (int) (rect.height() + 0.5f);
                        lp.width = (int) (rect.width() + 0.5f);
                        stickerCanvas.setLayoutParams(lp);
                    }
                }
            }
        }, 100);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_snaplidow_tag, this, true);

        this.imageView = (TagImageView) this.findViewById(R.id.tag_image_view);
        this.stickerCanvas = (TagStickerCanvasView) this
                .findViewById(R.id.sticker_canvas_view);

        // The renderer has to be installed before startRender; registering this class as the
        // callback routes remove, blank-click and flip events here.
        this.stickerCanvas.initRenderer();
        this.stickerCanvas.setStickerCallBack(this);
        this.stickerCanvas.setVisibility(View.VISIBLE);
        this.stickerCanvas.startRender();

        this.touchPoint = new PointF();
        // Returning false lets the canvas still handle the touch; the point is only recorded so
        // addTag can place the next tag where the user tapped.
        this.stickerCanvas.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchPoint.set(event.getX(), event.getY());
                return false;
            }
        });
        // One fortieth of the screen width, for example 27 px on a 1080 px screen.
        this.tagOffset = ScreenUtil.getScreenWidth(getContext()) / 40f;
        handler = new Handler();
    }

    private PointF touchPoint;
    private float tagOffset;

    /**
     * On confirm, the sticker's bitmap is freed before removeCurSticker takes the sticker off the
     * canvas, and the redraw is posted so it runs after the click handler returns.
     */
    protected void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.dialog_tag_message);
        builder.setTitle(R.string.prompt);
        builder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 删除所选择的tag
                        TagSticker sticker = (TagSticker) stickerCanvas.getCurRemoveSticker();
                        if (sticker != null) {
                            sticker.recycleBitmap();
                        }
                        stickerCanvas.removeCurSticker();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                stickerCanvas.invalidate();

                            }
                        });
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onStickerRemove() {
        this.showClearDialog();
    }

    @Override
    public void onBlankClick() {
        // Opens the text editor; the touchPoint recorded for this tap is where addTag will put the
        // resulting tag.
        fragment.showEditView();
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
     * Switches between the two row layouts: a Left sticker gets an addLeftTag row (dot, then text)
     * and becomes Right, and a Right sticker gets an addRightTag row (text, then dot) and becomes
     * Left. The two branches shift the sticker sideways by opposite amounts before re-rendering
     * it.
     */
    @Override
    public void onStickerFlip(Sticker sticker) {
        if (sticker instanceof TagSticker) {
            final TagSticker tagSticker = (TagSticker) sticker;
            if (tagSticker.getOrientation() == TagTextDrawer.TagOrientation.Left) {
                tagSticker.setOrientation(TagTextDrawer.TagOrientation.Right);
                fragment.getTagViewFactory().addLeftTag(tagSticker.getText(), new TagViewFactory.Callback() {
                    @Override
                    public void onTagReady(final View tagView) {
                        for (final StickerItem it : stickerCanvas.getStickers()) {
                            if (it.getSticker() == tagSticker) {
                                // getWidth is read here, before recycleBitmap below, because
                                // afterwards it would return 0. The array is mapped as one point
                                // with x the old bitmap width and y 8 dp, and the sticker moves
                                // horizontally by mapped x minus mapped y.
                                float[] left = new float[]{
                                        tagSticker.getWidth(), ScreenUtil.dip2px(getContext(), 8.0f)
                                };
                                it.getMappingMatrix().mapPoints(left);
                                it.getPositionMatrix().postTranslate(left[0] - left[1], 0);
                            }
                        }
                        if (tagSticker != null && stickerCanvas != null) {
                            // The old snapshot is freed before renderView replaces it with a
                            // snapshot of the new row.
                            tagSticker.recycleBitmap();
                            tagSticker.setSourceView(tagView);
                            tagSticker.renderView();
                            stickerCanvas.invalidate();
                        }
                    }
                });
            } else {
                tagSticker.setOrientation(TagTextDrawer.TagOrientation.Left);
                fragment.getTagViewFactory().addRightTag(tagSticker.getText(), new TagViewFactory.Callback() {
                    @Override
                    public void onTagReady(final View tagView) {
                        for (final StickerItem it : stickerCanvas.getStickers()) {
                            if (it.getSticker() == tagSticker) {
                                float[] left = new float[]{
                                        tagSticker.getWidth(), ScreenUtil.dip2px(getContext(), 8.0f)
                                };
                                it.getMappingMatrix().mapPoints(left);

                                // Uses the same mapped point as the other branch, with the shift
                                // negated.
                                it.getPositionMatrix().postTranslate(-left[0] + left[1], 0);
                            }
                        }
                        if (tagSticker != null && stickerCanvas != null) {
                            tagSticker.recycleBitmap();
                            tagSticker.setSourceView(tagView);
                            tagSticker.renderView();
                            stickerCanvas.invalidate();
                        }
                    }
                });
            }
        }
    }

    /**
     * With no stickers, returns null and leaves the photo untouched; it also returns null if the
     * photo is already gone. Otherwise it copies the photo into a mutable ARGB_8888 bitmap, frees
     * the original and stretches the canvas's result over the whole copy. Example: a 720 by 960
     * overlay on a 3000 by 4000 photo is scaled by about 4.17 on both axes.
     */
    public Bitmap getResultBitmap() {
        Bitmap bitmap = null;
        if (stickerCanvas.getStickersCount() > 0) {
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                return null;
            }
            bitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The image view is cleared before the recycle so it never draws the freed bitmap.
            imageView.setImageBitmap(null);
            this.bitmap.recycle();
            this.bitmap = null;
            Bitmap b = stickerCanvas.getResultBitmap();
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(b, null, new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), null);
            // The overlay is only needed for this one draw, so it is freed right away.
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }

        }
        return bitmap;
    }

    /**
     * Frees every tag sticker's snapshot; the photo is only dereferenced here, and
     * TagFragment.onDestroy handles recycling src.
     */
    public void recycleStickers() {
        for (StickerItem it : stickerCanvas.getStickers()) {
            Sticker sticker = it.getSticker();
            if (sticker instanceof TagSticker) {
                TagSticker tagSticker = (TagSticker) sticker;
                tagSticker.recycleBitmap();
            }
        }
        bitmap = null;
    }


    /**
     * Turns a built tag row into a sticker: it snapshots the row, shrinks it to at most five
     * sixths of the canvas width and places it with its left edge at the last touch x and its
     * vertical center at the touch y. A null row adds nothing, but rendering still restarts and
     * the canvas redraws.
     */
    public void addTag(View sourceView, CharSequence text) {
        if (sourceView != null) {
            int bitmapWidth = stickerCanvas.getWidth();
            stickerCanvas.getHeight();
            TagSticker tagSticker = new TagSticker(getContext(), sourceView);
            tagSticker.setText(text);
            tagSticker.renderView();
            float width = tagSticker.getWidth();
            float height = tagSticker.getHeight();
            Matrix localMatrix = new Matrix();
            Matrix translateMatrix = new Matrix();
            Matrix scaleMatrix = new Matrix();
            if (width != 0 && height != 0) {
                //限定下tag大小，宽度不超过画布宽度的5/6
                float ratio = (float) width / (float) height;

                // Example: a 720 px canvas gives maxwidth 600, a 700 by 70 tag is cut in 6 px
                // steps to 598, its height becomes 59, and scaleRatio is 598/700, about 0.854.
                float maxwidth = bitmapWidth - bitmapWidth / 6.0f;
                float minRatio = 6;

                while (width > maxwidth) {
                    if (width > 0) {
                        width -= minRatio;
                    }
                }
                height = (int) (width / ratio);
            }
            // Uses the scaled height, so with height 59 and a touch at (200, 400) the tag is
            // translated to (200, 370.5).
            float tagCenterY = height / 2.0f;
            float tagTranslateX = touchPoint.x;
            float tagTranslateY = touchPoint.y - tagCenterY;
            float scaleRatio = width / tagSticker.getWidth();
            scaleMatrix.setScale(scaleRatio, scaleRatio);

            scaleMatrix.postTranslate(tagTranslateX, tagTranslateY);
            // All placement goes into scaleMatrix; localMatrix and translateMatrix stay identity.
            this.stickerCanvas.addSticker(tagSticker, localMatrix, scaleMatrix, translateMatrix);
            this.stickerCanvas.setFocusable(true);
            this.stickerCanvas.setTouchResult(true);
            this.stickerCanvas.onStickerAdded();
        }
        if (stickerCanvas.getVisibility() != View.VISIBLE) {
            stickerCanvas.setVisibility(View.VISIBLE);
        }
        this.stickerCanvas.startRender();
        this.stickerCanvas.invalidate();
    }

}
