/*
 * Shows a picture over a colour or drawable background inside an inflated layout that also holds a
 * zoomable picture view, a sticker canvas and a colour-picker pointer, and renders the result to
 * bitmaps. A source bitmap goes through a filter pass with filter, vignette and border resources.
 * The pass's callback stores the filtered bitmap and then reapplies a drop shadow or an edge fade,
 * according to shared flags. The setters for shadow, fade and resources change those flags before
 * rerunning the pass, so the flags track what the view shows. Bitmaps handed to the view are
 * recycled on reset or replacement, in each case after the image view has let go of them.
 */
package com.miribex.libsquare.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.libsquare.R;
import com.miribex.libsquare.color.HueColorFilters;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.miribex.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.widget.straw.StrawPicker;
import org.cyvirix.lib.widget.callback.ViewCallback;
import org.cyvirix.lib.widget.pointer.TouchPointView;

public class SizeViewRename extends RelativeLayout
  implements StrawPicker.StrawPickerListener, ViewCallback
{
  /**
   * Fade-in from transparent to opaque, run on the background view by setSquareBackground;
   * initView gives it 800 ms and keeps its end state.
   */
  AlphaAnimation fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
  protected Context context;
  /**
   * Current background colour as an ARGB int, where -1 is opaque white; animateBackgroundColor
   * starts from it and setPictureImageBitmap paints it behind a new picture.
   */
  public int color = -1;
  public Drawable backgroundDrawable;
  StickerCanvasView stickerView;
  /**
   * True when the displayed picture carries the drop shadow; the filter callback adds the shadow
   * only while this is false, and renderBitmap shadows the export only while it is true.
   */
  private boolean shadowed = false;
  private WBRes filterRes;
  private WBRes borderRes;
  private WBRes vignetteRes;
  /**
   * Output of the last filter pass; it may be the same object as sourceBitmap, which is why the
   * callback won't recycle it in that case.
   */
  public Bitmap filteredBitmap;
  private ImageView bgView;
  private ImageViewTouch picView;
  private TouchPointView pointerView;
  /**
   * Unfiltered picture handed in by the caller; this view recycles it on reset or replacement.
   */
  private Bitmap sourceBitmap;
  private float hueValue = 0.0F;
  /**
   * Whether the edge fade is active; the filter callback reapplies it after each pass, and
   * renderBitmap lets it replace the shadow.
   */
  private boolean mosaicEnabled = false;
  /**
   * Fade width in pixels that applyEdgeFade uses at each of the four edges.
   */
  private int mosaicIntensity = 0;
  /**
   * Set after the first completed filter pass; until then setMosaicIntensity fades the source
   * instead of filteredBitmap.
   */
  private boolean filtered = false;
  private SizeChangedListener sizeChangedListener;
  /**
   * Shadow blur radius in pixels; zero or less means no shadow.
   */
  private int shadowRadius = 0;
  private Boolean strawEnabled = Boolean.valueOf(false);
  /**
   * Created on first use by setStrawable.
   */
  private StrawPicker strawPicker = null;

  /**
   * Each constructor stores the context and builds the child views through initView.
   */
  public SizeViewRename(Context context)
  {
    super(context);
    this.context = context;
    initView();
  }

  public SizeViewRename(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initView();
  }

  public SizeViewRename(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    initView();
  }

  // Draws the bitmap on white and fades its edges over mosaicIntensity pixels
  private Bitmap applyEdgeFade(Bitmap bitmap)
  {
    // Null or recycled input is returned as is. On OutOfMemoryError the target shrinks to half,
    // then a quarter, of each side, and a third failure propagates; the picture is stretched into
    // whatever size was obtained.
    if ((bitmap != null) && (!bitmap.isRecycled())) {
      Bitmap fadedBitmap;
      try {
        fadedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      } catch (OutOfMemoryError fullSizeException) {
        try {
          fadedBitmap = Bitmap.createBitmap(bitmap.getWidth() / 2, bitmap.getHeight() / 2, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError halfSizeException) {
          fadedBitmap = Bitmap.createBitmap(bitmap.getWidth() / 4, bitmap.getHeight() / 4, Bitmap.Config.ARGB_8888);
        }
      }
      Canvas canvas = new Canvas(fadedBitmap);
      Paint paint = new Paint();
      paint.setColor(-1);
      Rect rect = new Rect(0, 0, fadedBitmap.getWidth(), fadedBitmap.getHeight());
      canvas.drawRect(rect, paint);
      canvas.drawBitmap(bitmap, null, rect, paint);
      Paint fadePaint = new Paint();
      // Each strip below is drawn with DST_IN, so the picture keeps only the gradient's alpha,
      // zero at the outer edge rising to full at intensity pixels in. For a 400x300 result and
      // intensity 20, the left strip spans x 0 to 20 and the bottom strip y 280 to 300; corners
      // lie under two strips, so their alpha is the product of both.
      int intensity = this.mosaicIntensity;
      int width = fadedBitmap.getWidth();
      int height = fadedBitmap.getHeight();
      fadePaint.setShader(new LinearGradient(0.0F, 0.0F, intensity, 0.0F, 16777215, -1, Shader.TileMode.CLAMP));
      fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      canvas.drawRect(0.0F, 0.0F, intensity, height, fadePaint);
      fadePaint.setShader(new LinearGradient(width - intensity, 0.0F, width, 0.0F, -1, 16777215, Shader.TileMode.CLAMP));
      canvas.drawRect(width - intensity, 0.0F, width, height, fadePaint);
      fadePaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, intensity, 16777215, -1, Shader.TileMode.CLAMP));
      canvas.drawRect(0.0F, 0.0F, width, intensity, fadePaint);
      fadePaint.setShader(new LinearGradient(0.0F, height - intensity, 0.0F, height, -1, 16777215, Shader.TileMode.CLAMP));
      canvas.drawRect(0.0F, height - intensity, width, height, fadePaint);
      bitmap = fadedBitmap;
    }
    return bitmap;
  }

  public static Bitmap addShadow(Bitmap origBitmap, int color, int radius)
  {
    // Null or recycled input, or a radius of zero or less, returns the input unchanged; otherwise
    // a new bitmap is returned and the input is left as is.
    if ((origBitmap != null) && (!origBitmap.isRecycled()) && (radius > 0))
    {
      int width = origBitmap.getWidth();
      int height = origBitmap.getHeight();
      Bitmap shadowBitmap;
      // The long side keeps its length and the short side is sized so the canvas has the aspect of
      // the picture padded by radius all round. Example: 300x400 with radius 10 gives 400 / (420 /
      // 320) + 0.5, truncated to 305, so the canvas is 305x400 and the picture is squeezed into
      // the 285x380 rect inset by 10.
      if (height > width)
      {
        int newWidth = (int)(height / ((float)(radius * 2 + height) / (width + radius * 2)) + 0.5F);
        shadowBitmap = Bitmap.createBitmap(newWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadowBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        // The rect is drawn in the shadow colour with a blur layer first, then the layer is
        // cleared so the picture is drawn over the rect without a shadow of its own.
        paint.setShadowLayer(radius, 0.0F, 0.0F, color);
        Rect rect = new Rect(radius, radius, newWidth - radius, height - radius);
        canvas.drawRect(new Rect(rect), paint);
        paint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        canvas.drawBitmap(origBitmap, null, rect, paint);
      }
      else
      {
        // The same fit for landscape or square input: 400x300 with radius 10 gives 320 / 420 * 400
        // + 0.5, truncated to 305, so the canvas is 400x305.
        int newHeight = (int)((float)(radius * 2 + height) / (radius * 2 + width) * width + 0.5F);
        shadowBitmap = Bitmap.createBitmap(width, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadowBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setShadowLayer(radius, 0.0F, 0.0F, color);
        Rect rect = new Rect(radius, radius, width - radius, newHeight - radius);
        canvas.drawRect(new Rect(rect), paint);
        paint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        canvas.drawBitmap(origBitmap, null, rect, paint);
      }
      origBitmap = shadowBitmap;
    }
    return origBitmap;
  }

  /**
   * Only called from setBackgroudTop on API 16 or newer, where setBackground exists.
   */
  @TargetApi(16)
  private void setViewBackground(ImageView imageView, Drawable drawable)
  {
    imageView.setBackground(drawable);
  }

  /**
   * Runs the filter pass on sourceBitmap with the current filter, vignette and border resources;
   * with no usable source the listener is told at once and nothing changes.
   */
  private void applyFilters(final OnFilterFinishedListener listener)
  {
    if ((this.sourceBitmap != null) && (!this.sourceBitmap.isRecycled()))
      FilterProcessor.process(this.context, this.sourceBitmap, this.filterRes, this.vignetteRes, this.borderRes, new OnPostFilteredListener()
      {
        @Override
        public void postFiltered(Bitmap resultBitmap)
        {
          SizeViewRename.this.filtered = true;
          // The image view drops its bitmap before the previous filtered bitmap is recycled, so it
          // is not left holding a recycled bitmap; the source is skipped because it is still
          // needed.
          SizeViewRename.this.picView.setImageBitmapWithStatKeep(null);
          if ((SizeViewRename.this.filteredBitmap != null) && (!SizeViewRename.this.filteredBitmap.isRecycled()) && (SizeViewRename.this.filteredBitmap != SizeViewRename.this.sourceBitmap))
            SizeViewRename.this.filteredBitmap.recycle();
          SizeViewRename.this.filteredBitmap = resultBitmap;
          SizeViewRename.this.picView.setImageBitmapWithStatKeep(SizeViewRename.this.filteredBitmap);
          // The resource setters clear shadowed first, so a positive radius gets the shadow
          // redrawn on the new result; the shadowed bitmap is only displayed, and filteredBitmap
          // stays plain.
          if ((SizeViewRename.this.shadowRadius > 0) && (!SizeViewRename.this.shadowed))
          {
            if ((SizeViewRename.this.filteredBitmap != null) && (!SizeViewRename.this.filteredBitmap.isRecycled()))
            {
              Bitmap shadowBitmap = SizeViewRename.addShadow(SizeViewRename.this.filteredBitmap, -16777216, SizeViewRename.this.shadowRadius);
              SizeViewRename.this.picView.setImageBitmapWithStatKeep(shadowBitmap);
            }
            else if ((SizeViewRename.this.sourceBitmap != null) && (!SizeViewRename.this.sourceBitmap.isRecycled()))
            {
              SizeViewRename.this.picView.setImageBitmapWithStatKeep(SizeViewRename.this.filteredBitmap);
            }
           
            SizeViewRename.this.shadowed = true;
          }
          else if (SizeViewRename.this.shadowRadius<1){
        	  SizeViewRename.this.shadowed = false; 
          }
          // The edge fade is redrawn from the new result and replaces whatever was just shown, a
          // shadow included.
          if (SizeViewRename.this.mosaicEnabled)
            SizeViewRename.this.setMosaicIntensity(SizeViewRename.this.mosaicIntensity);
          // Called last, once the picture and its effects are in place.
          if (listener != null)
            listener.postFinished();
        }
      });
    else if (listener != null)
      listener.postFinished();
  }

  @TargetApi(11)
  private void animateBackgroundColor(int targetColor)
  {
    // ArgbEvaluator blends each colour channel separately, which plain int interpolation would
    // not. The field is updated at once, so a following call animates from this target even if
    // this animation hasn't finished.
    ValueAnimator animator = ObjectAnimator.ofInt(this.bgView, "backgroundColor", new int[] { this.color, targetColor });
    animator.setDuration(800L);
    animator.setEvaluator(new ArgbEvaluator());
    animator.start();
    this.color = targetColor;
  }

  private void initView()
  {
    ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.square_view_size, this, true);
    this.bgView = ((ImageView)findViewById(R.id.img_bg));
    this.picView = ((ImageViewTouch)findViewById(R.id.img_pic));
    // Pictures start fitted inside the view; toggleDisplayType switches to fill.
    this.picView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    this.pointerView = ((TouchPointView)findViewById(R.id.img_pointer));
    this.backgroundDrawable = new ColorDrawable(-1);
    this.fadeAnimation.setDuration(800L);
    this.fadeAnimation.setFillAfter(true);
    this.fadeAnimation.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationEnd(Animation animation)
      {
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public void onAnimationStart(Animation animation)
      {
      }
    });
    this.stickerView = ((StickerCanvasView)findViewById(R.id.img_facial));
    // The sticker renderer is initialised before rendering is started.
    this.stickerView.initRenderer();
    this.stickerView.startRender();
  }

  @SuppressWarnings("deprecation")
  private void setBackgroudTop(Drawable drawable)
  {
    // Before API 16 only the deprecated setBackgroundDrawable exists.
    if (Build.VERSION.SDK_INT < 16)
      this.bgView.setBackgroundDrawable(drawable);
    else
      setViewBackground(this.bgView, drawable);
  }

  // Renders background and picture into a square bitmap of the given size
  public Bitmap renderBitmap(int renderSize)
  {
    // picBitmap stays null unless a shadow or fade produces one; otherwise the plain filtered or
    // source bitmap is used below.
    Bitmap picBitmap = null;
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Bitmap resultBitmap = Bitmap.createBitmap(renderSize, renderSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(resultBitmap);
    // The output starts opaque white, so any area the background drawable or picture leaves
    // uncovered stays white.
    canvas.drawColor(-1);
    paint.setColorFilter(HueColorFilters.adjustHue(this.hueValue));
    Rect oldBounds;
    if (this.backgroundDrawable != null)
    {
      // The drawable's bounds are saved and restored at the end so the on-screen background keeps
      // its layout after being stretched to the render size.
      oldBounds = this.backgroundDrawable.copyBounds();
      this.backgroundDrawable.setBounds(0, 0, renderSize, renderSize);
      this.backgroundDrawable.draw(canvas);
    }
    else
    {
      oldBounds = null;
    }
    // The paint is reset before the picture is drawn, so the picture is drawn with anti-aliasing
    // only.
    paint.reset();
    paint.setAntiAlias(true);
    // Shadow and fade can both apply; the fade runs second and its result is kept. Both prefer the
    // filtered bitmap when it is usable.
    if (this.shadowed)
      if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled()))
        picBitmap = addShadow(this.filteredBitmap, -16777216, this.shadowRadius);
      else
        picBitmap = addShadow(this.sourceBitmap, -16777216, this.shadowRadius);
    // Exceptions from the fade are swallowed; picBitmap then keeps the shadow result or null, and
    // the fallback below applies.
    try
    {
      if (this.mosaicEnabled)
        if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled()))
          picBitmap = applyEdgeFade(this.filteredBitmap);
        else
          picBitmap = applyEdgeFade(this.sourceBitmap);
    }
    catch (Exception e)
    {
    }
    if ((picBitmap == null) || (picBitmap.isRecycled()))
      if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled()))
        picBitmap = this.filteredBitmap;
      else if ((this.sourceBitmap != null) && (!this.sourceBitmap.isRecycled()))
        picBitmap = this.sourceBitmap;
    if ((picBitmap != null) && (!picBitmap.isRecycled()))
    {
      Matrix matrix = new Matrix();
      // The picture's on-screen transform is reused and scaled by renderSize over the view width,
      // so the export matches the screen at a new size: a 720 px wide view rendered at 1080 gives
      // f = 1.5. The output is square whatever the view's height.
      matrix.set(this.picView.getImageViewMatrix());
      float f = (float) renderSize / this.picView.getWidth();
      matrix.postScale(f, f);
      canvas.drawBitmap(picBitmap, matrix, paint);
      matrix.postScale(1.0F / f, 1.0F / f);
    }
    // Restored only when a drawable was drawn, since oldBounds is null otherwise.
    if (this.backgroundDrawable != null)
      this.backgroundDrawable.setBounds(oldBounds);
    return resultBitmap;
  }

  public void reset()
  {
    // Recycles the current bitmaps and clears the filter, border and vignette resources.
    recycleBitmaps();
  }

  public void setPosition(float width)
  {
    this.picView.setPosition(width);
  }

  @Override
  public void onColorChanged(int color, boolean useAnimation)
  {
    // With animation the new colour drawable fades in; without it the background switches at once.
    this.color = color;
    if (useAnimation)
    {
      setSquareBackground(new ColorDrawable(color));
    }
    else
    {
      if ((this.backgroundDrawable instanceof BitmapDrawable))
      {
        // A bitmap background is detached from the view before its bitmap is recycled.
        setBackgroudTop(null);
        recycleDrawable(this.backgroundDrawable);
      }
      this.backgroundDrawable = new ColorDrawable(color);
      setBackgroudTop(this.backgroundDrawable);
    }
  }

  public void recycleDrawable(Drawable drawable)
  {
    // Only a BitmapDrawable holds a bitmap to free; other drawables are ignored.
    if ((drawable instanceof BitmapDrawable))
    {
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      if ((bitmap != null) && (!bitmap.isRecycled()))
        bitmap.recycle();
    }
  }

  @Override
  public void onStrawStateChanged(Boolean locked)
  {
    // Touch on the picture is locked while the colour picker reports a locked state.
    this.picView.setLockTouch(locked.booleanValue());
  }

  public void recycleBitmaps()
  {
    this.filterRes = null;
    this.borderRes = null;
    this.vignetteRes = null;
    // The image view lets go of its bitmap before the source and filtered bitmaps are recycled.
    this.picView.setImageBitmap(null);
    if ((this.sourceBitmap != null) && (!this.sourceBitmap.isRecycled()))
    {
      this.sourceBitmap.recycle();
      this.sourceBitmap = null;
    }
    if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled()))
    {
      this.filteredBitmap.recycle();
      this.filteredBitmap = null;
    }
  }

  public void applyColorFilter()
  {
    // With no background drawable the hue filter goes on the image view's own content; otherwise
    // it goes on the background drawable.
    if ((this.bgView == null) || (this.bgView.getBackground() == null))
    {
      this.bgView.setColorFilter(HueColorFilters.adjustHue(this.hueValue));
      this.bgView.invalidate();
    }
    else
    {
      this.bgView.getBackground().setColorFilter(HueColorFilters.adjustHue(this.hueValue));
      this.bgView.invalidate();
    }
  }

  public void showDefaultBackground()
  {
    // Falls back to white when no background was set, sizes it to this view, then fades it in.
    if (this.backgroundDrawable == null)
      this.backgroundDrawable = new ColorDrawable(-1);
    this.backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
    setSquareBackground(this.backgroundDrawable);
  }

  public Bitmap captureBitmap()
  {
    // A view-sized bitmap with only the picture drawn through its on-screen matrix, preferring the
    // filtered bitmap; background and stickers are not drawn, so uncovered pixels stay
    // transparent. The draw filter adds Paint's anti-alias (1) and bitmap-filter (2) flags.
    // setStrawable feeds this capture to the colour picker.
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
    Matrix matrix = new Matrix();
    matrix.set(this.picView.getImageViewMatrix());
    if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled()))
      canvas.drawBitmap(this.filteredBitmap, matrix, null);
    else if ((this.sourceBitmap != null) && (!this.sourceBitmap.isRecycled()))
      canvas.drawBitmap(this.sourceBitmap, matrix, null);
    return bitmap;
  }

  public void toggleDisplayType()
  {
    if (this.picView != null)
    {
      // Toggles between fill and fit, then refreshDisplay lays the picture out again.
      if (this.picView.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN)
        this.picView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
      else
        this.picView.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
      this.picView.refreshDisplay();
    }
  }

  public ImageViewTouchBase.DisplayType getDisplayType()
  {
    // FIT_TO_SCREEN is reported when there is no picture view.
    ImageViewTouchBase.DisplayType displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
    if (this.picView != null)
      displayType = this.picView.getDisplayType();
    return displayType;
  }

  public SizeChangedListener getSizeChanged()
  {
    return this.sizeChangedListener;
  }

  public float getSizeScale()
  {
    return this.picView.getScale();
  }

  public StickerCanvasView getStickerCanvasView()
  {
    return this.stickerView;
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    // The space for this view is the screen height less 150 dp. If that exceeds the view's height
    // by more than 90 dp, the view is lifted by 90 dp minus half the gap. At 3 px per dp, a 2000
    // px screen leaves 1550; a height of 1080 leaves a gap of 470, above 270, so the offset is 270
    // - 235 = 35 and topMargin drops by 35, while a height of 900 gives a negative offset and no
    // move.
    int available = ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.dip2px(getContext(), 150.0F);
    if (available - height > ScreenUtil.dip2px(getContext(), 90.0F))
    {
      int offset = ScreenUtil.dip2px(getContext(), 90.0F) - (available - height) / 2;
      if (offset > 0)
      {
        // The parent must lay this view out with FrameLayout.LayoutParams, or this cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
        layoutParams.topMargin -= offset;
        // When the view is moved, the listener receives the new top margin in place of the old
        // height.
        oldHeight = layoutParams.topMargin;
      }
    }
    if (this.sizeChangedListener != null)
      this.sizeChangedListener.onChanged(width, height, oldWidth, oldHeight);
  }

  public void setBackgroundTopColor(int backgroundColor)
  {
    // Before API 11 the colour is set directly, without animation, and the colour field is left
    // unchanged.
    if (Build.VERSION.SDK_INT < 11)
      this.bgView.setBackgroundColor(backgroundColor);
    else
      animateBackgroundColor(backgroundColor);
  }

  public void setBorder(WBRes res, OnFilterFinishedListener listener)
  {
    // Null resources are ignored. A border clears the shadow and fade flags, so the pass shows the
    // bordered result without a fade and re-adds the shadow if a radius is set.
    if (res != null)
    {
      this.borderRes = res;
      this.shadowed = false;
      this.mosaicEnabled = false;
      applyFilters(listener);
    }
  }

  public void setFilter(WBRes res, OnFilterFinishedListener listener)
  {
    if (res != null)
    {
      // Unlike setBorder, the fade flag is kept, so the callback fades the new result again.
      this.filterRes = res;

      this.shadowed = false;
      applyFilters(listener);
    }
  }

  public void setHueValue(float hueValue)
  {
    // Only stored here; applyColorFilter and renderBitmap read it.
    this.hueValue = hueValue;
  }

  public void setMosaicIntensity(int intensity)
  {
    Bitmap bitmap;
    this.mosaicIntensity = intensity;
    // The filtered result is faded when a filter pass has left one, otherwise the source. The
    // shadow flag is cleared because the faded bitmap replaces it.
    if (!this.filtered || (this.filteredBitmap == null) || this.filteredBitmap.isRecycled())
        bitmap = applyEdgeFade(this.sourceBitmap);
    else
        bitmap = applyEdgeFade(this.filteredBitmap);
    // The view is cleared before the faded bitmap is set.
    this.picView.setImageBitmapWithStatKeep(null);
    this.picView.setImageBitmapWithStatKeep(bitmap);
    this.mosaicEnabled = true;
    this.shadowed = false;
  }

  public void setMosaicIntensity(int intensity,boolean resetView)
  {
    Bitmap bitmap;
    this.mosaicIntensity = intensity;
        // This variant fades the source even when a filtered bitmap exists, and sets the image
        // with setImageBitmap instead of the keep-state call.
        bitmap = applyEdgeFade(this.sourceBitmap);
    this.picView.setImageBitmap(null);
    this.picView.setImageBitmap(bitmap);
    this.mosaicEnabled = true;
    this.shadowed = false;
  }
  public void setOrignial() {
      // Sets the image view's current bitmap back onto it.
      Bitmap bg = this.picView.getImageBitmap();
      this.picView.setImageBitmap(bg);
  }
  public void setPicScale(float scaleFactor)
  {
    this.picView.setPicScale(scaleFactor);
  }

  public void setPictureImageBitmap(Bitmap bitmap)
  {
    // Null or recycled bitmaps are ignored. Otherwise the previous bitmaps are recycled and the
    // resources cleared before the new one becomes the source, and the colour is repainted behind
    // it.
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      reset();
      this.sourceBitmap = bitmap;
      this.picView.setImageBitmap(this.sourceBitmap);
      this.bgView.setBackgroundColor(this.color);
    }
  }

  public void setPictureImageBitmapWithEffect(Bitmap bitmap)
  {
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      // Like reset, except borderRes survives, so an existing border is reapplied to the new
      // picture while the filter and vignette are dropped.
      this.filterRes = null;
      this.vignetteRes = null;
      this.picView.setImageBitmap(null);
      if ((this.sourceBitmap != null) && (!this.sourceBitmap.isRecycled()))
      {
        this.sourceBitmap.recycle();
        this.sourceBitmap = null;
      }
      if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled()))
      {
        this.filteredBitmap.recycle();
        this.filteredBitmap = null;
      }
      this.sourceBitmap = bitmap;
      this.picView.setImageBitmap(this.sourceBitmap);
      if (this.borderRes != null)
      {
        this.shadowed = false;
        this.mosaicEnabled = false;
        applyFilters((OnFilterFinishedListener) null);
      }
    }
  }

  public void setRotateDegree(float degree)
  {
    if (this.picView != null)
      this.picView.setRotateDegree(degree);
  }

  public void setRoundCorner(float radiusX, float radiusY)
  {
    // Removes any border and reruns the pass; when no border is set nothing happens.
    if (this.borderRes != null)
    {
      this.borderRes = null;
      applyFilters(null);
    }
  }

  public void setScale(float scale)
  {
    if (this.picView != null)
      this.picView.setImageScale(scale);
  }

  public void setShadow(int radius)
  {
    // A positive radius shadows the filtered bitmap when usable, else the source, and turns the
    // fade off. Zero or less reruns the filter pass, whose callback shows the plain result and
    // clears shadowed.
    this.shadowRadius = radius;
    if (radius > 0)
    {
      if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled()))
      {
        Bitmap shadowBitmap = addShadow(this.filteredBitmap, -16777216, radius);
        this.picView.setImageBitmapWithStatKeep(null);
        this.picView.setImageBitmapWithStatKeep(shadowBitmap);
      }
      else if ((this.sourceBitmap != null) && (!this.sourceBitmap.isRecycled()))
      {
        Bitmap shadowBitmap = addShadow(this.sourceBitmap, -16777216, radius);
        this.picView.setImageBitmapWithStatKeep(null);
        this.picView.setImageBitmapWithStatKeep(shadowBitmap);
      }
      this.mosaicEnabled = false;
      this.shadowed = true;
    }
    else
    {
      applyFilters(null);
    }
  }

  public void setShadowed(boolean shadowed)
  {
    // Sets the flag without changing the picture; renderBitmap and the filter callback use it to
    // decide whether the picture counts as shadowed.
    this.shadowed = shadowed;
  }

  public void setSizeChanged(SizeChangedListener listener)
  {
    this.sizeChangedListener = listener;
  }

  public void setSizeReversal(float reversal)
  {
    this.picView.setSizeReversal(reversal);
  }

  public void setSizeRotation(float rotation)
  {
    this.picView.setSizeRotation(rotation);
  }

  public void setSizeRotationEnable(boolean enabled)
  {
    this.picView.setRotationEnabled(enabled);
  }

  public void setSizeScaleEnable(boolean enabled)
  {
    this.picView.setScaleEnabled(enabled);
  }

  public void setSquareBackground(Drawable drawable)
  {
    // The drawable is stored for renderBitmap and shown with the fade-in.
    this.backgroundDrawable = drawable;
    setBackgroudTop(this.backgroundDrawable);
    this.bgView.startAnimation(this.fadeAnimation);
  }

  public void setStrawable(Boolean enabled)
  {
    // The picker is created on first use and registered as both listeners. When enabled it gets a
    // fresh capture of the picture as its source, and a null capture leaves it inactive.
    if (this.strawEnabled != enabled)
    {
      this.strawEnabled = enabled;
      if (this.strawPicker == null)
      {
        this.strawPicker = new StrawPicker(this.context, this.pointerView);
        this.strawPicker.setListeners(this, this);
      }
      if (enabled.booleanValue())
      {
        Bitmap capturedBitmap = captureBitmap();
        if (capturedBitmap != null)
          this.strawPicker.setSourceBitmap(capturedBitmap);
        else
          enabled = Boolean.valueOf(false);
      }
      this.strawPicker.setActive(enabled.booleanValue());
    }
  }

  public void setVignette(WBRes res, OnFilterFinishedListener listener)
  {
    if (res != null)
    {
      // Follows setFilter: the shadow flag is cleared and the fade flag kept.
      this.vignetteRes = res;
      this.shadowed = false;
      applyFilters(listener);
    }
  }

  /**
   * Notified from onSizeChanged; the last argument is the new top margin when the view was lifted,
   * else the old height.
   */
  public static abstract interface SizeChangedListener
  {
    public abstract void onChanged(int newMeasureWidth, int newMeasureHeight, int oldMeasureWidth, int oldMeasureHeight);
  }
}
