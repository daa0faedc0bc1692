/*
 * A view that draws a source bitmap at an adjustable alpha and, while clearable, lets the user
 * erase parts of it by touch. Each stroke is tracked twice: strokePath in view coordinates for the
 * live preview, and scaledPath in bitmap coordinates. On finger lift, scaledPath is drawn with
 * eraseXfermode directly into the source bitmap through sourceCanvas, so the erase persists in
 * that bitmap. setImageBitmap must be called before strokes, since it creates sourceCanvas and
 * sets up the stroke paint.
 */
package com.miribex.libphotolab.blend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.cyvirix.lib.view.redraw.ReDrawView;

public class EraserView extends ReDrawView {
	private Path strokePath;
	private boolean clearable = false;
	/**
	 * Wrapped by sourceCanvas, so committed strokes modify this bitmap itself; it must be mutable,
	 * because a Canvas cannot wrap an immutable bitmap.
	 */
	private Bitmap sourceBitmap;
	private Canvas sourceCanvas;
	/**
	 * A view-sized ARGB_4444 buffer that exists only while clearable and is used to soften the
	 * preview stroke.
	 */
	private Bitmap clearBitmap;
	private Canvas clearCanvas;
	private Paint clearPaint;
	private Paint bitmapPaint;
	/**
	 * Starts at 0, so the image is drawn fully transparent until setImageAlpha is called.
	 */
	private int imageAlpha;

	private int pathWidth = 10;
	protected PointF touchPoint = new PointF();

	public EraserView(Context context) {
		super(context);
		strokePath = new Path();
		scaledPath = new Path();
	}

	public EraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePath = new Path();
		scaledPath = new Path();
	}

	public EraserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokePath = new Path();
		scaledPath = new Path();
	}

	private float lastX;
	private float lastY;
	private float scaledLastX;
	private float scaledLastY;

	// the same stroke in the coordinates of the source bitmap
	private Path scaledPath;
	private BlurMaskFilter blurFilter;

	/**
	 * Maps the touch into bitmap space by the width and height ratios; for example, a 2000x1600
	 * bitmap in a 1000x800 view turns (100, 50) into (200, 100).
	 */
	private void startStroke(PointF downPoint) {
		strokePath.reset();
		strokePath.moveTo(downPoint.x, downPoint.y);
		lastX = downPoint.x;
		lastY = downPoint.y;

		scaledPath.reset();
		PointF pointF = new PointF();
		pointF.set(downPoint.x * ((float) sourceBitmap.getWidth() / (float) viewWidth),
				downPoint.y * ((float) sourceBitmap.getHeight() / (float) viewHeight));
		scaledPath.moveTo(pointF.x, pointF.y);
		scaledLastX = pointF.x;
		scaledLastY = pointF.y;
	}

	/**
	 * Finishes both paths at the last point and commits the scaled one to the source bitmap. It
	 * then restores the preview width and clears both paths so the preview stops drawing the
	 * stroke.
	 */
	private void endStroke() {
		strokePath.lineTo(lastX, lastY);
		scaledPath.lineTo(scaledLastX, scaledLastY);
		paint.setXfermode(eraseXfermode);
		// This width follows the view-to-bitmap scale: a width of 10 is 13.33 view pixels, so a
		// 2000-wide bitmap in a 1000-wide view gets a 26.67-pixel stroke.
		paint.setStrokeWidth(pathWidth * 1.3333334F
				* ((float) sourceBitmap.getWidth() / (float) viewWidth));
		sourceCanvas.drawPath(scaledPath, paint);
		paint.setStrokeWidth(pathWidth);
		invalidate();
		strokePath.reset();
		scaledPath.reset();

	}

	/**
	 * Moves shorter than 4 pixels on both axes are ignored. Otherwise the last point becomes the
	 * quad control and the midpoint becomes the end, which smooths the curve; for example, from
	 * (10, 10) to (20, 10), the control is (10, 10) and the end is (15, 10).
	 */
	private void extendStroke(PointF newpoint) {
		float dx = Math.abs(newpoint.x - lastX);
		float dy = Math.abs(newpoint.y - lastY);
		if (dx >= 4|| dy >= 4) {
			strokePath.quadTo(lastX, lastY, (newpoint.x + lastX) / 2,
					(newpoint.y + lastY) / 2);
			lastX = newpoint.x;
			lastY = newpoint.y;

			PointF pointF = new PointF();
			pointF.set(
					newpoint.x * ((float) sourceBitmap.getWidth() / (float) viewWidth),
					newpoint.y
							* ((float) sourceBitmap.getHeight() / (float) viewHeight));
			scaledPath.quadTo(scaledLastX, scaledLastY,
					(pointF.x + scaledLastX) / 2, (pointF.y + scaledLastY) / 2);
			scaledLastX = pointF.x;
			scaledLastY = pointF.y;
		}

	}

	public void releaseClearBitmap() {
		if (clearBitmap != null && !clearBitmap.isRecycled()) {
			clearBitmap.recycle();
			clearBitmap = null;
			clearCanvas = null;
		}
	}

	/**
	 * When clearable, it wipes the buffer, draws the source into it at full alpha, erases the
	 * preview stroke with a blur mask, and draws the buffer at imageAlpha, so the combined result
	 * takes a single alpha. Otherwise it draws the source at imageAlpha and erases the stroke
	 * directly. Both paths work inside saveLayer, so the erase affects only this layer's pixels.
	 */
	@Override
	public void onDrawFinished(Canvas canvas) {
		if (clearBitmap != null && !clearBitmap.isRecycled()) {
			clearCanvas.drawPaint(clearPaint);

			int bitmapCout = canvas.saveLayer(0, 0, viewWidth, viewHeight,
					(Paint) null, Canvas.ALL_SAVE_FLAG);
			paint.setAlpha(255);
			paint.setMaskFilter(null);
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				paint.setXfermode(null);
				clearCanvas.drawBitmap(sourceBitmap, null, drawRect, paint);
			}
			paint.setXfermode(eraseXfermode);
			paint.setMaskFilter(blurFilter);
			clearCanvas.drawPath(strokePath, paint);
			bitmapPaint.setAlpha(imageAlpha);
			canvas.drawBitmap(clearBitmap, 0, 0, bitmapPaint);
			canvas.restoreToCount(bitmapCout);
		} else {
			int bitmapCout = canvas.saveLayer(0, 0, viewWidth, viewHeight,
					(Paint) null, Canvas.ALL_SAVE_FLAG);
			paint.setAlpha(imageAlpha);
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				paint.setXfermode(null);
				canvas.drawBitmap(sourceBitmap, null, drawRect, paint);

			}
			paint.setXfermode(eraseXfermode);
			canvas.drawPath(strokePath, paint);
			canvas.restoreToCount(bitmapCout);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when not clearable leaves the events for other views.
		if (!clearable) {
			return false;
		}
		touchPoint.set(event.getX(), event.getY());
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startStroke(touchPoint);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				endStroke();
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				extendStroke(touchPoint);
				invalidate();
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	public void setClearable(boolean enabled) {
		clearable = enabled;
		if (clearable) {
			if (clearBitmap != null && !clearBitmap.isRecycled()) {
				clearBitmap.recycle();
				clearBitmap = null;
				clearCanvas = null;
			}
			// Sized from the current view dimensions, so this must be called after layout; a zero
			// width or height makes createBitmap throw.
			clearBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_4444);
			clearCanvas = new Canvas(clearBitmap);
		} else {
			if (clearBitmap != null && !clearBitmap.isRecycled()) {
				clearBitmap.recycle();
				clearBitmap = null;
				clearCanvas = null;
			}
		}
		invalidate();
	}

	/**
	 * Expects a paint alpha from 0 to 255.
	 */
	public void setImageAlpha(int alpha) {
		paint.setAlpha(alpha);
		this.imageAlpha = alpha;
		invalidate();
	}

	/**
	 * Resets any stroke in progress and sets up a round-capped stroke paint, a blur of radius 5
	 * for the preview, and a CLEAR paint for wiping the buffer. The preview width goes back to 10,
	 * but pathWidth, which the committed width uses, is left unchanged.
	 */
	public void setImageBitmap(Bitmap input) {
		sourceBitmap = input;
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceCanvas = new Canvas(sourceBitmap);
		}
		strokePath.reset();
		scaledPath.reset();
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
		paint.setXfermode(eraseXfermode);
		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		bitmapPaint = new Paint();
		invalidate();
	}



	/**
	 * Sets only the preview stroke width; the committed stroke uses 4/3 of this value,
	 * scaled to bitmap pixels.
	 */
	public void setPathWidth(int width) {
		pathWidth = width;
		paint.setStrokeWidth(pathWidth);
	}
}
