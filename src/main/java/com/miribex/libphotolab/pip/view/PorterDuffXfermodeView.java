/*
 * Composites a picture-in-picture effect: a movable, zoomable copy of a photo is clipped to a
 * shape mask and laid over a blurred, filtered copy of the same photo, with an overlay bitmap
 * drawn on top. setMaskRect or setMaskRectFromGallery must run first, because they place the front
 * rectangle, set mMaskRect and choose the gallery or camera path. setBitmaps then builds both
 * layers. The filter-change methods rebuild srcBitmap or blurBitmap from the kept unfiltered
 * copies. onDraw composites whatever the fields hold, and touch input drags or pinch-scales the
 * front rectangle while keeping the mask window inside it.
 */
package com.miribex.libphotolab.pip.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.newfilter.GPUImagePIPBlurAllFilter;
import org.cyvirix.lib.filter.gpu.newfilter.GPUImageSmoothFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

public class PorterDuffXfermodeView extends ImageView {
	/**
	 * Filtered front image, drawn into the destBottom rectangle and clipped by maskBitmap.
	 */
	private Bitmap srcBitmap;
	/**
	 * Shape whose alpha clips the front image through DST_IN in onDraw.
	 */
	private Bitmap maskBitmap;
	private Bitmap whiteA;
	/**
	 * Drawn last, unblended, over the whole composite in the same square as the mask.
	 */
	private Bitmap overlayBitmap;
	/**
	 * Blurred and filtered background, drawn at the origin of the view.
	 */
	private Bitmap blurBitmap;
	/**
	 * Unblurred background kept so that each re-filter starts from clean pixels instead of
	 * blurring an already blurred image again.
	 */
	private Bitmap blurOri_bitmap;
	/**
	 * Unfiltered front image; changeFrontBitmapFilter always filters from this copy.
	 */
	private Bitmap frontOri_bitmap;
	/**
	 * Set by the two mask-rect setters; true selects the square crop and rescale of the background
	 * and skips the smoothing and RGB tint passes.
	 */
	private boolean isPicFromGallery = false;
	/**
	 * Blur multiplier from range(process, 0.5, 1.5); 1.0 matches the default process of 50.
	 */
	private float seekbar_blurprocess = 1.0f;
	private int process = 50;
	/**
	 * Background width divided by 640, so blur radii grow with resolution; a 960-pixel background
	 * gives 1.5.
	 */
	private float scale_ratio = 1.5f;
	private Paint mPaint;
	private Resources mResources;
	private int mTotalWidth;
	private int mTotalHeight;
	private Rect mBottomSrcRect;
	private RectF mBottomDestRect;
	private Rect mTopSrcRect;
	private RectF mTopDestRect;
	private PorterDuff.Mode mPorterDuffMode;
	private PorterDuff.Mode mPorterDuffMode2;
	private Xfermode mPorterDuffXfermode;
	private Xfermode mPorterDuffXfermode2;
	/**
	 * Offscreen bitmap of view size, created on first draw and reused, in which the front image is
	 * masked before it is blended.
	 */
	Bitmap mask_belendbitmap;
	/**
	 * Dimensions of the blur input; their reciprocals are the texel offsets handed to each blur
	 * pass.
	 */
	private int w_bitmap;
	private int h_bitmap;

	/**
	 * Rectangle, in view coordinates, where the front image is drawn; drag and pinch move and
	 * resize it.
	 */
	private float destBottomRectL = 0;
	private float destBottomRectT = 0;
	private float destBottomRectR = 0;
	private float destBottomRectB = 0;
	/**
	 * Window the front rectangle must keep enclosing; it is null until a mask-rect setter runs,
	 * and touch handling reads it.
	 */
	private RectF mMaskRect;
	protected int mode = 0;// 记录图片所处的状态
	protected static final int NONE = 0;// 无状态
	protected static final int DRAG = 1;// 按下
	protected static final int ZOOM = 3;// 缩放
	protected static final int JUMP = 2;// 抬起
	protected PointF mStart = new PointF();// 按下点
	protected PointF mMid = new PointF();// 中间点
	protected PointF mCurPoint = new PointF();
	protected float oldDist;
	protected float oldDegree;
	private GPUFilterType mFrontGpuFilterType;
	private GPUFilterType mBackGpuFilterType;
	private GPUFilterType gpuFilterType;
	/**
	 * Target width of the gallery background after the square crop; setMaskRectFromGallery
	 * overwrites it.
	 */
	private float mOutWidth = 960;

	public PorterDuffXfermodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mResources = getResources();
		initPaint();
		initXfermode();
	}

	private Context mContext;

	public PorterDuffXfermodeView(Context context) {
		super(context);
		mContext = context;
		mResources = getResources();
		initPaint();
		initXfermode();
	}

	/**
	 * Scales the bitmap so that its shorter side equals edgeLength, then crops the centered
	 * square. Example: 1200x800 with edge 400 gives a longer edge of 400*1200/800=600, a scaled
	 * size of 600x400 and a crop at x=100, y=0. If either side is already below edgeLength, the
	 * input is returned unchanged and not square. Null input, a non-positive edge or any failure
	 * returns null.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		if (widthOrg >= edgeLength && heightOrg >= edgeLength) {
			int longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg));
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				// If createScaledBitmap handed back the input itself (same size), this recycles
				// the caller's bitmap, so callers must check isRecycled afterwards.
				if (scaledBitmap != result) {
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				return null;
			}
		}

		return result;
	}

	/**
	 * Returns null when the asset cannot be opened or decoded; the IOException is only printed.
	 */
	public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
		Bitmap image = null;
		AssetManager am = resources.getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setDither(true);
	}

	/**
	 * DST_IN keeps front pixels only where the mask is opaque. SRC_ATOP then paints that result
	 * only where the background has already covered the layer.
	 */
	private void initXfermode() {
		mPorterDuffMode = PorterDuff.Mode.DST_IN;
		mPorterDuffMode2 = PorterDuff.Mode.SRC_ATOP;
		mPorterDuffXfermode = new PorterDuffXfermode(mPorterDuffMode);
		mPorterDuffXfermode2 = new PorterDuffXfermode(mPorterDuffMode2);
	}

	/**
	 * Needs at least two pointers; stores the average of pointers 0 and 1.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Maps a 0 to 100 slider linearly onto min..max; p=50 with 0.5..1.5 gives 1.0, and values
	 * outside 0..100 extrapolate.
	 */
	public static float range(int p, float min, float max) {
		return min + (max - min) * p / 100.0f;
	}

	/**
	 * Angle in degrees, -180 to 180, of the line from pointer 1 to pointer 0.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private double spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Rebuilds the background asynchronously from blurOri_bitmap. It runs three blur passes of
	 * decreasing size and then the chosen filter. When the listener fires, it applies the same
	 * filter type to the front image and redraws. blurBitmap stays null from the recycle below
	 * until that callback arrives. Example: width 960 gives scale 1.5, and at multiplier 1.0 the
	 * blur sizes are 8.4, 5.4 and 3.45.
	 */
	public void changeAllBitmapFilter(GPUFilterType type) {
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			mBackGpuFilterType = type;
			// Read before the old background is recycled, since the width comes from it.
			scale_ratio = blurBitmap.getWidth() / 640.0f;
			final GPUImageFilter filter = GpuFilterUtils.createFilter(mContext, mBackGpuFilterType);
			final GPUImagePIPBlurAllFilter f0 = new GPUImagePIPBlurAllFilter();
			f0.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f0.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f0.setBlurSize(5.6f * scale_ratio * seekbar_blurprocess);

			final GPUImagePIPBlurAllFilter f1 = new GPUImagePIPBlurAllFilter();
			f1.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f1.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f1.setBlurSize(3.6f * scale_ratio * seekbar_blurprocess);

			final GPUImagePIPBlurAllFilter f2 = new GPUImagePIPBlurAllFilter();
			f2.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f2.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f2.setBlurSize(2.3f * scale_ratio * seekbar_blurprocess);

			final GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
			group.addFilter(f0);
			group.addFilter(f1);
			group.addFilter(f2);
			group.addFilter(filter);

			if (blurBitmap != null && !blurBitmap.isRecycled()) {
				blurBitmap.recycle();
				blurBitmap = null;
			}
			GpuFilterUtils.filterBitmapWithListener(blurOri_bitmap, group, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap newBitmap) {
                    blurBitmap = newBitmap;
                    changeFrontBitmapFilter(mBackGpuFilterType);
                    invalidate();
                }
            });
		}
	}

	/**
	 * Same blur and filter chain as changeAllBitmapFilter, but it leaves the front image alone and
	 * only redraws when the result arrives.
	 */
	public void changeBlurBitmapFilter(GPUFilterType type) {
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			mBackGpuFilterType = type;
			scale_ratio = blurBitmap.getWidth() / 640.0f;
			final GPUImageFilter filter = GpuFilterUtils.createFilter(mContext, mBackGpuFilterType);
			final GPUImagePIPBlurAllFilter f0 = new GPUImagePIPBlurAllFilter();
			f0.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f0.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f0.setBlurSize(5.6f * scale_ratio * seekbar_blurprocess);

			final GPUImagePIPBlurAllFilter f1 = new GPUImagePIPBlurAllFilter();
			f1.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f1.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f1.setBlurSize(3.6f * scale_ratio * seekbar_blurprocess);

			final GPUImagePIPBlurAllFilter f2 = new GPUImagePIPBlurAllFilter();
			f2.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f2.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f2.setBlurSize(2.3f * scale_ratio * seekbar_blurprocess);

			final GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
			group.addFilter(f0);
			group.addFilter(f1);
			group.addFilter(f2);
			group.addFilter(filter);

			if (blurBitmap != null && !blurBitmap.isRecycled()) {
				blurBitmap.recycle();
				blurBitmap = null;
			}
			GpuFilterUtils.filterBitmapWithListener(blurOri_bitmap, group, new OnPostFilteredListener() {

				@Override
				public void postFiltered(Bitmap newBitmap) {
					blurBitmap = newBitmap;
					invalidate();
				}
			});
		}
	}

	/**
	 * Synchronous rebuild of the background for a new slider value. Ratio 0 gives a multiplier of
	 * 0.5 and ratio 100 gives 1.5. If no background filter type has been chosen, it falls back to
	 * the type given to setFilterType.
	 */
	public void changeBlurBitmapRatio(int ratio) {
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			process = ratio;
			seekbar_blurprocess = range(ratio, 0.5f, 1.5f);
			scale_ratio = blurBitmap.getWidth() / 640.0f;
			final GPUImageFilter filter;
			if (mBackGpuFilterType != null) {
				filter = GpuFilterUtils.createFilter(mContext, mBackGpuFilterType);
			} else {
				filter = GpuFilterUtils.createFilter(mContext, gpuFilterType);
			}
			final GPUImagePIPBlurAllFilter f0 = new GPUImagePIPBlurAllFilter();
			f0.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f0.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f0.setBlurSize(5.6f * scale_ratio * seekbar_blurprocess);

			final GPUImagePIPBlurAllFilter f1 = new GPUImagePIPBlurAllFilter();
			f1.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f1.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f1.setBlurSize(3.6f * scale_ratio * seekbar_blurprocess);

			final GPUImagePIPBlurAllFilter f2 = new GPUImagePIPBlurAllFilter();
			f2.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
			f2.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
			f2.setBlurSize(2.3f * scale_ratio * seekbar_blurprocess);

			final GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
			group.addFilter(f0);
			group.addFilter(f1);
			group.addFilter(f2);
			// Camera pictures get the same slight red and green reduction that setBitmaps applied,
			// so the slider keeps their tone. The other two background re-filter methods leave
			// this pass out.
			if (!isPicFromGallery) {
				final GPUImageRGBFilter rgb = new GPUImageRGBFilter();
				rgb.setBlue(1.0f);
				rgb.setGreen(0.961f);
				rgb.setRed(0.961f);
				group.addFilter(rgb);
			}
			group.addFilter(filter);

			if (blurBitmap != null && !blurBitmap.isRecycled()) {
				blurBitmap.recycle();
				blurBitmap = null;
			}

			blurBitmap = GpuFilterUtils.filterBitmapWith(blurOri_bitmap, group);
			invalidate();
		}
	}

	/**
	 * Filters frontOri_bitmap into a new srcBitmap. For camera pictures it adds skin smoothing and
	 * a small blue boost, matching setBitmaps.
	 */
	public void changeFrontBitmapFilter(GPUFilterType type) {
		if (frontOri_bitmap != null && !frontOri_bitmap.isRecycled()) {
			mFrontGpuFilterType = type;
			final GPUImageFilter filter = GpuFilterUtils.createFilter(mContext, mFrontGpuFilterType);

			final GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
			if (!isPicFromGallery) {
				final GPUImageSmoothFilter smooth = new GPUImageSmoothFilter(1);
				smooth.setMix2(0.5f);
				smooth.setBeautyLevel(5);
				group.addFilter(smooth);
				final GPUImageRGBFilter rgb = new GPUImageRGBFilter();
				rgb.setBlue(1.017f);
				rgb.setGreen(1.0f);
				rgb.setRed(1.0f);
				group.addFilter(rgb);
			}
			group.addFilter(filter);
			Bitmap oldSrc = srcBitmap;
			srcBitmap = GpuFilterUtils.filterBitmapWith(frontOri_bitmap, group);
			// The old front is recycled only when it is a distinct bitmap and not the kept
			// original.
			if (oldSrc != null && oldSrc != srcBitmap && oldSrc != frontOri_bitmap && !oldSrc.isRecycled()) {
				oldSrc.recycle();
			}
			invalidate();
		}
	}

	/**
	 * Takes ownership of both arguments: it stores copies and recycles the originals, so callers
	 * must not reuse them. A null argument fails at the copy.
	 */
	public void changeShape(Bitmap newWhiteA, Bitmap newMask) {
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
		}
		maskBitmap = null;

		if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
			overlayBitmap.recycle();
		}
		overlayBitmap = null;

		maskBitmap = newWhiteA.copy(newWhiteA.getConfig(), true);
		overlayBitmap = newMask.copy(newMask.getConfig(), true);
		if (newWhiteA != null && !newWhiteA.isRecycled()) {
			newWhiteA.recycle();
		}
		if (newMask != null && !newMask.isRecycled()) {
			newMask.recycle();
		}
		invalidate();
	}

	public int getProcess() {
		return process;
	}

	/**
	 * Scales the rectangle in place about its own center; left 100 and right 300 scaled by 1.1
	 * become 90 and 310.
	 */
	public void matrixScaleMappingRect(float scale, RectF mFrameRect) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale, mFrameRect.centerX(), mFrameRect.centerY());
		matrix.mapRect(mFrameRect);
	}

	public void matrixTranslateMappingRect(float dx, float dy, RectF mFrameRect) {
		Matrix matrix = new Matrix();
		matrix.mapRect(mFrameRect);
	}

	/**
	 * Requires setBitmaps and a measured size first; srcBitmap, maskBitmap, blurBitmap and
	 * overlayBitmap are dereferenced unchecked. The layer saved on the view canvas isolates the
	 * blend, so SRC_ATOP combines only with the blurred background and not with whatever lies
	 * under the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so replaced bitmaps and a moved front rectangle are picked up.
		mBottomSrcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		mBottomDestRect = new RectF(destBottomRectL, destBottomRectT, destBottomRectR, destBottomRectB);
		mTopSrcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		// The mask and overlay fill a square whose side is the view width.
		mTopDestRect = new RectF(0, 0, mTotalWidth, mTotalWidth);

		if (mask_belendbitmap == null || mask_belendbitmap.isRecycled()) {
			mask_belendbitmap = Bitmap.createBitmap(mTotalWidth, mTotalHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas tempCanvas = new Canvas(mask_belendbitmap);
		int sc = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, mPaint, Canvas.ALL_SAVE_FLAG);
		// Front first, then the mask with DST_IN, leaves the front visible only inside the shape.
		tempCanvas.drawBitmap(srcBitmap, mBottomSrcRect, mBottomDestRect, mPaint);
		mPaint.setXfermode(mPorterDuffXfermode);
		tempCanvas.drawBitmap(maskBitmap, mTopSrcRect, mTopDestRect, mPaint);
		mPaint.setXfermode(null);
		// The background must be in the layer before the SRC_ATOP draw, because SRC_ATOP keeps
		// only pixels over existing content.
		canvas.drawBitmap(blurBitmap, 0, 0, mPaint);
		mPaint.setXfermode(mPorterDuffXfermode2);
		canvas.drawBitmap(mask_belendbitmap, 0, 0, mPaint);
		mPaint.setXfermode(null);
		canvas.drawBitmap(overlayBitmap, mTopSrcRect, mTopDestRect, mPaint);
		canvas.restoreToCount(sc);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Stores the view size used for the layer, the offscreen bitmap and the mask square.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mTotalWidth = w;
		mTotalHeight = h;
	}

	/**
	 * A small state machine: one finger drags (DRAG) and a second finger switches to pinch (ZOOM).
	 * Lifting one of two fingers sets JUMP, so the next move re-anchors instead of jumping to the
	 * remaining finger. Every event is consumed.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mCurPoint.x = event.getX();
			mCurPoint.y = event.getY();
			mode = DRAG;
			mStart.set(mCurPoint.x, mCurPoint.y);
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			index = event.getActionIndex();
			// Only when the new pointer's index is 0 is the anchor reset to the last known point.
			if (index < 1) {
				mStart.set(mCurPoint.x, mCurPoint.y);
			}
			oldDist = (float) spacing(event);
			oldDegree = rotation(event);
			mode = ZOOM;
			midPoint(mMid, event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = JUMP;
			break;
		case MotionEvent.ACTION_MOVE:
			mCurPoint.x = event.getX();
			mCurPoint.y = event.getY();

			float dx = mCurPoint.x - mStart.x;
			float dy = mCurPoint.y - mStart.y;

			// mStart moves with each step, so every move applies only the change since the
			// previous event.
			if (mode == DRAG) {
				postTranslate(dx, dy);
				mStart.set(mCurPoint.x, mCurPoint.y);
			}
			if (mode == JUMP) {
				mode = DRAG;
				mStart.set(mCurPoint.x, mCurPoint.y);
			}
			if (mode == ZOOM) {
				float newDist = (float) spacing(event);
				midPoint(mMid, event);
				// Incremental ratio: fingers going from 200 to 220 pixels apart scale by 1.1, and
				// oldDist then becomes 220 for the next step.
				float scale = newDist / oldDist;

				postScale(scale);
				// 缩放
				oldDist = newDist;
				float newDegree = rotation(event);
				float deltaDegree = newDegree - oldDegree;
				oldDegree = newDegree;
			}
			break;
		}
		return true;
	}

	/**
	 * Scales the front rectangle about its center and applies the step only if the result still
	 * strictly encloses mMaskRect on all four sides. Otherwise the whole step is dropped, so
	 * zooming out stops before the window shows past the image.
	 */
	public void postScale(float scale) {
		RectF mFrameRect = new RectF(destBottomRectL, destBottomRectT, destBottomRectR, destBottomRectB);
		matrixScaleMappingRect(scale, mFrameRect);
		if (mMaskRect.left > mFrameRect.left && mMaskRect.right < mFrameRect.right && mMaskRect.top > mFrameRect.top
				&& mMaskRect.bottom < mFrameRect.bottom) {
			destBottomRectL = mFrameRect.left;
			destBottomRectT = mFrameRect.top;
			destBottomRectR = mFrameRect.right;
			destBottomRectB = mFrameRect.bottom;
			invalidate();
		}
	}

	/**
	 * Moves the front rectangle by half the finger movement, so dx=10 moves it 5 pixels. Each axis
	 * is accepted separately, only while mMaskRect stays strictly inside on that axis.
	 */
	public void postTranslate(float dx, float dy) {
		boolean isTrans = false;
		if (mMaskRect.left > destBottomRectL + dx / 2 && mMaskRect.right < destBottomRectR + dx / 2) {
			destBottomRectL += dx / 2;
			destBottomRectR += dx / 2;
			isTrans = true;
		}
		if (mMaskRect.top > destBottomRectT + dy / 2 && mMaskRect.bottom < destBottomRectB + dy / 2) {
			destBottomRectT += dy / 2;
			destBottomRectB += dy / 2;
			isTrans = true;
		}
		if (isTrans) {
			invalidate();
		}
	}

	/**
	 * Takes ownership of all three arguments and recycles them after copying. It builds the front
	 * image and the blurred background, then stores the mask and overlay copies. It relies on a
	 * mask-rect setter having already set isPicFromGallery and mOutWidth.
	 */
	public void setBitmaps(Bitmap newSrcBitmap, Bitmap newWhiteA, Bitmap newMask) {
		if (frontOri_bitmap != null && !frontOri_bitmap.isRecycled()) {
			frontOri_bitmap.recycle();
		}
		frontOri_bitmap = null;

		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
		}
		blurBitmap = null;

		frontOri_bitmap = newSrcBitmap.copy(newSrcBitmap.getConfig(), true);

		blurBitmap = newSrcBitmap.copy(newSrcBitmap.getConfig(), true);
		if (newSrcBitmap != null && !newSrcBitmap.isRecycled()) {
			newSrcBitmap.recycle();
		}
		scale_ratio = 1.5f;
		w_bitmap = frontOri_bitmap.getWidth();
		h_bitmap = frontOri_bitmap.getHeight();

		// Gallery path: crop the background to a centered square of its shorter side, then scale
		// it to mOutWidth. Example: 1200x800 becomes 800x800, then a scale of 960/800=1.2 gives
		// 960x960.
		if (isPicFromGallery) {
			Bitmap temp = null;
			if (w_bitmap > h_bitmap) {
				temp = centerSquareScaleBitmap(blurBitmap, h_bitmap);
			} else {
				temp = centerSquareScaleBitmap(blurBitmap, w_bitmap);
			}
			// centerSquareScaleBitmap may already have recycled blurBitmap, hence the isRecycled
			// check.
			if (blurBitmap != null && !blurBitmap.isRecycled() && blurBitmap != temp) {
				blurBitmap.recycle();
				blurBitmap = null;
			}
			blurBitmap = temp;

			float scale = (float) mOutWidth / (float) blurBitmap.getWidth();

			w_bitmap = blurBitmap.getWidth();
			h_bitmap = blurBitmap.getHeight();
			
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap scrBtm = Bitmap.createBitmap(blurBitmap, 0, 0, w_bitmap, h_bitmap, matrix, true);

			if (blurBitmap != null && !blurBitmap.isRecycled() && blurBitmap != scrBtm) {
				blurBitmap.recycle();
				blurBitmap = null;
			}
			blurBitmap = scrBtm;
			
			w_bitmap = blurBitmap.getWidth();
			h_bitmap = blurBitmap.getHeight();
		}
		
		if (blurOri_bitmap != null && !blurOri_bitmap.isRecycled()) {
			blurOri_bitmap.recycle();
		}
		// Copied before any filtering so later re-filters start from the unblurred image.
		blurOri_bitmap = blurBitmap.copy(blurBitmap.getConfig(), true);

		scale_ratio = blurBitmap.getWidth() / 640.0f;

		final GPUImageFilter filter = GpuFilterUtils.createFilter(mContext, gpuFilterType);

		final GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
		if (!isPicFromGallery) {
			final GPUImageSmoothFilter smooth = new GPUImageSmoothFilter(1);
			smooth.setMix2(0.5f);
			smooth.setBeautyLevel(5);
			group.addFilter(smooth);
			final GPUImageRGBFilter rgb = new GPUImageRGBFilter();
			rgb.setBlue(1.017f);
			rgb.setGreen(1.0f);
			rgb.setRed(1.0f);
			group.addFilter(rgb);
		}
		group.addFilter(filter);
		srcBitmap = GpuFilterUtils.filterBitmapWith(frontOri_bitmap, group);
		
		// The first build always uses a blur multiplier of 1.0, whatever the current slider value.
		final GPUImagePIPBlurAllFilter f0 = new GPUImagePIPBlurAllFilter();
		f0.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
		f0.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
		f0.setBlurSize(5.6f * scale_ratio);

		final GPUImagePIPBlurAllFilter f1 = new GPUImagePIPBlurAllFilter();
		f1.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
		f1.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
		f1.setBlurSize(3.6f * scale_ratio);

		final GPUImagePIPBlurAllFilter f2 = new GPUImagePIPBlurAllFilter();
		f2.setTexelWidthOffset(1.0f / (w_bitmap * 1.0f));
		f2.setTexelHeightOffset(1.0f / (h_bitmap * 1.0f));
		f2.setBlurSize(2.3f * scale_ratio);

		GPUImageFilterGroup fg2 = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
		fg2.addFilter(f0);
		fg2.addFilter(f1);
		fg2.addFilter(f2);
		if (!isPicFromGallery) {
			final GPUImageRGBFilter rgb = new GPUImageRGBFilter();
			rgb.setBlue(1.0f);
			rgb.setGreen(0.961f);
			rgb.setRed(0.961f);
			fg2.addFilter(rgb);
		}
		fg2.addFilter(filter);
		// The pre-filter background is recycled only if the filter returned a different bitmap.
		Bitmap blurIn = blurBitmap;
		blurBitmap = GpuFilterUtils.filterBitmapWith(blurIn, fg2);
		if (blurIn != null && blurIn != blurBitmap && !blurIn.isRecycled()) {
			blurIn.recycle();
		}

		maskBitmap = newWhiteA.copy(newWhiteA.getConfig(), true);
		overlayBitmap = newMask.copy(newMask.getConfig(), true);

		if (newWhiteA != null && !newWhiteA.isRecycled()) {
			newWhiteA.recycle();
		}
		if (newMask != null && !newMask.isRecycled()) {
			newMask.recycle();
		}
	}

	/**
	 * Takes effect on the next setBitmaps, and in changeBlurBitmapRatio when no background type
	 * has been chosen.
	 */
	public void setFilterType(GPUFilterType type) {
		this.gpuFilterType = type;
	}

	/**
	 * Camera path: the front rectangle becomes a square whose side equals the longer side of the
	 * mask, centered on it. Example: mask 0,100,400,300 gives 0,0,400,400. Edges coincide along
	 * the longer axis, so postTranslate's strict checks reject movement on that axis until the
	 * image is zoomed in.
	 */
	public void setMaskRect(float l, float t, float r, float b) {
		isPicFromGallery = false;
		mMaskRect = new RectF(l, t, r, b);
		RectF mFrameRect = new RectF(l, t, r, b);
		if (r - l > b - t) {
			destBottomRectL = mFrameRect.left;
			destBottomRectT = mFrameRect.centerY() - mFrameRect.width() / 2;
			destBottomRectR = mFrameRect.right;
			destBottomRectB = mFrameRect.centerY() + mFrameRect.width() / 2;
		} else {
			destBottomRectL = mFrameRect.centerX() - mFrameRect.height() / 2;
			destBottomRectT = mFrameRect.top;
			destBottomRectR = mFrameRect.centerX() + mFrameRect.height() / 2;
			destBottomRectB = mFrameRect.bottom;
		}
	}

	/**
	 * Sizes the front rectangle to the source's aspect ratio so that it covers the mask. A
	 * landscape source is first fitted to the frame height; a portrait or square source is first
	 * fitted to its width. The fit switches axis when the first fit leaves a gap. mw becomes the
	 * background target width for setBitmaps.
	 */
	public void setMaskRectFromGallery(float l, float t, float r, float b, float bottom_src_w, float bottom_src_h,
			float mw) {
		isPicFromGallery = true;
		mOutWidth = mw;
		mMaskRect = new RectF(l, t, r, b);
		RectF mFrameRect = new RectF(l, t, r, b);
		if (bottom_src_w > bottom_src_h) {
			float gr_w = (mFrameRect.bottom - mFrameRect.top) * bottom_src_w / bottom_src_h;
			destBottomRectL = mFrameRect.centerX() - gr_w / 2;
			destBottomRectT = mFrameRect.top;
			destBottomRectR = mFrameRect.centerX() + gr_w / 2;
			destBottomRectB = mFrameRect.bottom;

			float gr_w2 = mFrameRect.right - mFrameRect.left;
			float gr_h2 = mFrameRect.bottom - mFrameRect.top;
			float bt_w2 = gr_h2 * (bottom_src_w / bottom_src_h);
			Log.i("luca", "bW:" + bt_w2);
			// too narrow to fill the frame width: fit to width instead
			if (bt_w2 < mFrameRect.right - mFrameRect.left) {
				float bt_h2 = (mFrameRect.right - mFrameRect.left) * (bottom_src_h / bottom_src_w);
				destBottomRectL = mFrameRect.left;
				destBottomRectT = mFrameRect.centerY() - bt_h2 / 2;
				destBottomRectR = mFrameRect.right;
				destBottomRectB = mFrameRect.centerY() + bt_h2 / 2;
			}
		} else {
			float gr_h = (mFrameRect.right - mFrameRect.left) * bottom_src_h / bottom_src_w;
			destBottomRectL = mFrameRect.left;
			destBottomRectT = mFrameRect.centerY() - gr_h / 2;
			destBottomRectR = mFrameRect.right;
			destBottomRectB = mFrameRect.centerY() + gr_h / 2;

			float gr_w2 = mFrameRect.right - mFrameRect.left;
			float gr_h2 = mFrameRect.bottom - mFrameRect.top;
			float bt_h2 = gr_w2 * (bottom_src_h / bottom_src_w);
			// too short to fill the frame height: fit to height instead
			if (bt_h2 < mFrameRect.bottom - mFrameRect.top) {
				float bt_w2 = gr_h2 * (bottom_src_w / bottom_src_h);
				destBottomRectL = mFrameRect.centerX() - bt_w2 / 2;
				destBottomRectT = mFrameRect.top;
				destBottomRectR = mFrameRect.centerX() + bt_w2 / 2;
				destBottomRectB = mFrameRect.bottom;
			}
		}

	}

	/**
	 * Stores the slider value only; the blur changes only through changeBlurBitmapRatio.
	 */
	public void setProcess(int p) {
		this.process = p;
	}
}
