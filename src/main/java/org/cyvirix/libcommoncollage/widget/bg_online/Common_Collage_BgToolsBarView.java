/*
 * Provides a bottom bar for picking a collage background. Clicking none or add calls
 * BgToolsListener directly. Clicking color, blur or one of three image groups swaps the function
 * area for a sub-panel inside subLayout. Each sub-panel's cancel removes it and brings the
 * function area back. Each choice first restores the unselected "none" icon through
 * resetNoneBackground and then forwards the choice to the listener. The ok and cancel buttons only
 * forward their clicks.
 */
package org.cyvirix.libcommoncollage.widget.bg_online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.widget.background.Common_Collage_BackgroundView_BlurView;
import org.cyvirix.libcommoncollage.widget.background.Common_Collage_BackgroundView_ColorView;
import org.cyvirix.libcommoncollage.widget.background.Common_Collage_BackgroundView_ImageView;

/**
 * 背景ToolBar
 */
public class Common_Collage_BgToolsBarView extends FrameLayout {

	/**
	 * Receives every choice made in the bar. Each handler checks it for null, so with no listener
	 * set, clicks on none or add do nothing.
	 */
	private BgToolsListener listener;
	private Context context;
	/**
	 * Entry 0 is looked up by getIconBitmap to build the blur icon, and the map is handed to the
	 * blur sub-panel.
	 */
	private Map<Integer, String> iconPaths;
	private ImageView noneView;
	private ImageView colorView;
	private ImageView blurView;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView addView;
	private Bitmap noneBitmap;
	private Bitmap colorBitmap;
	private Bitmap blurBitmap;
	private Bitmap bg1Bitmap;
	private Bitmap bg2Bitmap;
	private Bitmap bg3Bitmap;
	private Bitmap addBitmap;
	private FrameLayout subLayout;
	private View functionArea;
	private View cancelButton;
	private View okButton;
	/**
	 * Passed unchanged to every sub-panel constructor.
	 */
	int bgIndex = 0;

	public Common_Collage_BgToolsBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public Common_Collage_BgToolsBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * The layout must be inflated into this view first, because every findViewById below searches
	 * inside it.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_common_collage_bgbar, this, true);

		this.context = context;
		cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCancelClicked();

				}
			}
		});

		okButton = findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onOkClicked();

				}
			}
		});
		noneView = (ImageView) this.findViewById(R.id.img_background_none);
		colorView = (ImageView) this.findViewById(R.id.img_background_color);
		blurView = (ImageView) this.findViewById(R.id.img_background_blur);
		imageView1 = (ImageView) this
				.findViewById(R.id.img_background_image1);
		imageView2 = (ImageView) this
				.findViewById(R.id.img_background_image2);
		imageView3 = (ImageView) this
				.findViewById(R.id.img_background_image3);
		addView = (ImageView) this.findViewById(R.id.img_background_add);

		noneBitmap = org.cyvirix.lib.bitmap.BitmapUtil.decodeResource(this.context.getResources(),
				R.drawable.common_collage_bottombar_none);
		colorBitmap = org.cyvirix.lib.bitmap.BitmapUtil.decodeResource(this.context.getResources(),
				R.drawable.common_collage_bottombar_color);
		// The blur icon is composed rather than decoded; see getIconBitmap.
		blurBitmap = getIconBitmap();

		bg1Bitmap = org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAsset(
				this.context.getResources(),"common_bg/bg1/bg1_group_icon.png");
		bg2Bitmap = org.cyvirix.lib.bitmap.BitmapUtil
		.getImageFromAsset(this.context.getResources(),"common_bg/bg2/bg2_group_icon.png");
		bg3Bitmap = org.cyvirix.lib.bitmap.BitmapUtil
		.getImageFromAsset(this.context.getResources(),"common_bg/bg3/bg3_group_icon.png");
		addBitmap = org.cyvirix.lib.bitmap.BitmapUtil.decodeResource(this.context.getResources(),
				R.drawable.common_collage_bottombar_add);
		noneView.setImageBitmap(noneBitmap);
		colorView.setImageBitmap(colorBitmap);
		blurView.setImageBitmap(blurBitmap);
		imageView1.setImageBitmap(bg1Bitmap);
		imageView2.setImageBitmap(bg2Bitmap);
		imageView3.setImageBitmap(bg3Bitmap);
		addView.setImageBitmap(addBitmap);

		subLayout = (FrameLayout) findViewById(R.id.ly_background_sub);
		functionArea = findViewById(R.id.function_area);

		// Restores the plain none icon and then replaces it with the selected variant, so the none
		// button shows as chosen. This happens only when a listener is set.
		noneView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (listener != null) {
					resetNoneBackground();
					noneBitmap = org.cyvirix.lib.bitmap.BitmapUtil.decodeResource(
							Common_Collage_BgToolsBarView.this.context.getResources(),
							R.drawable.common_collage_bottombar_none_selected);
					noneView.setImageBitmap(noneBitmap);

					listener.onNoneSelected();
				}
			}
		});

		// The sub-panel pattern is: build a new panel on each click, hide the function area with
		// INVISIBLE so it keeps its space in the layout, and clear subLayout so only one panel is
		// ever shown at a time.
		colorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_Collage_BackgroundView_ColorView colorbgView = new Common_Collage_BackgroundView_ColorView(
						Common_Collage_BgToolsBarView.this.context, null,bgIndex);
				colorbgView
						.setOnCommonCollageBackgroundColorChooseListener(new Common_Collage_BackgroundView_ColorView.OnCommonCollageBackgroundColorChooseListener() {

							@Override
							public void onCancel() {
								subLayout.removeAllViews();
								functionArea.setVisibility(View.VISIBLE);
							}

							@Override
							public void onColorSelected(ColorRes color) {
								// A color choice clears the none highlight and is forwarded, but
								// the panel stays open.
								if (listener != null) {
									resetNoneBackground();
									listener.onColorSelected(color);
								}
							}

						});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(colorbgView);
			}
		});

		// Uses the same open and close pattern as the color panel, and also passes iconPaths.
		blurView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_Collage_BackgroundView_BlurView blurView = new Common_Collage_BackgroundView_BlurView(
						Common_Collage_BgToolsBarView.this.context, null,bgIndex,iconPaths);
				blurView.setOnCommonCollageBackgroundBlurChooseListener(new Common_Collage_BackgroundView_BlurView.OnCommonCollageBackgroundBlurChooseListener() {

					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onBlurSelected(int r, int a) {
						if (listener != null) {
							resetNoneBackground();

							listener.onBlurSelected(r, a);
						}
					}

				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(blurView);
			}
		});

		// The three image buttons differ only in the group number (1, 2 or 3) given to the image
		// panel.
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_Collage_BackgroundView_ImageView bgView = new Common_Collage_BackgroundView_ImageView(
						Common_Collage_BgToolsBarView.this.context, null,bgIndex,1);
				bgView.setOnCommonCollageBackgroundImageChooseListener(new Common_Collage_BackgroundView_ImageView.OnCommonCollageBackgroundImageChooseListener() {

					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageSelected(WBRes image) {
						if (listener != null) {
							resetNoneBackground();
							listener.onImageSelected(image);
						}
					}

				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(bgView);
			}
		});

		imageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_Collage_BackgroundView_ImageView bgView = new Common_Collage_BackgroundView_ImageView(
						Common_Collage_BgToolsBarView.this.context, null,bgIndex,2);
				bgView.setOnCommonCollageBackgroundImageChooseListener(new Common_Collage_BackgroundView_ImageView.OnCommonCollageBackgroundImageChooseListener() {

					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageSelected(WBRes image) {
						if (listener != null) {
							resetNoneBackground();
							listener.onImageSelected(image);
						}
					}

				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(bgView);
			}
		});

		imageView3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common_Collage_BackgroundView_ImageView bgView = new Common_Collage_BackgroundView_ImageView(
						Common_Collage_BgToolsBarView.this.context, null,bgIndex,3);
				bgView.setOnCommonCollageBackgroundImageChooseListener(new Common_Collage_BackgroundView_ImageView.OnCommonCollageBackgroundImageChooseListener() {

					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageSelected(WBRes image) {
						if (listener != null) {
							resetNoneBackground();
							listener.onImageSelected(image);
						}
					}

				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(bgView);
			}
		});

		// Add is handled entirely by the listener after the none icon is restored.
		addView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					resetNoneBackground();

					listener.onAddClicked();
				}
			}
		});

		// Sets the pager's minimum width. On screens wider than 525dp it matches the screen width
		// in pixels; otherwise it uses 525dp converted to pixels. For example, on a 360dp screen
		// the pager is at least 525dp wide, wider than the screen, while on a 600dp screen it
		// spans exactly the screen.
		LinearLayout pager = (LinearLayout) findViewById(R.id.layout_pager);
		if (ScreenUtil.screenWidthDp(getContext()) > 525) {
			pager.setMinimumWidth(ScreenUtil.screenWidth(getContext()));
		} else {
			pager.setMinimumWidth(ScreenUtil.dip2px(getContext(), 525));
		}

	}

	/**
	 * Restores the unselected none icon. It is called before every listener callback except ok and
	 * cancel. The view's bitmap is cleared before the old bitmap is recycled, so the view never
	 * draws a recycled bitmap; then a fresh icon is decoded and shown.
	 */
	public void resetNoneBackground() {
		noneView.setImageBitmap(null);
		if (noneBitmap != null) {
			if (!noneBitmap.isRecycled()) {
				noneBitmap.recycle();
			}
			noneBitmap = null;
		}

		noneBitmap = org.cyvirix.lib.bitmap.BitmapUtil.decodeResource(
				context.getResources(),R.drawable.common_collage_bottombar_none);
		noneView.setImageBitmap(noneBitmap);
	}
	
	/**
	 * Builds an RGB_565 icon for the blur button. If entry 0 has no usable cached bitmap, it draws
	 * a 100x100 square in the main color with the blur4 decorator centered at its natural size;
	 * for example, a 60x60 decorator lands at (20,20). Otherwise it copies the cached bitmap at
	 * its own size and draws the decorator centered at 80% scale.
	 */
	public Bitmap  getIconBitmap(){
		Bitmap resoultBitmap = null;
		// With no map, the lookup is skipped and the fallback square is drawn.
		Bitmap bitmap1 = iconPaths != null ? BitmapIoCache.getBitmap(iconPaths.get(0)) : null;
		if (bitmap1 == null || bitmap1.isRecycled()) {
			resoultBitmap = Bitmap.createBitmap(
					100, 100,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(resoultBitmap);
			canvas.drawColor(context.getResources().getColor(R.color.common_collage_main_color));
			Bitmap bitmapdecorator = org.cyvirix.lib.bitmap.BitmapUtil.decodeResource(context.getResources(),
					R.drawable.common_collage_bottombar_blur4);
			if(bitmapdecorator != null && !bitmapdecorator.isRecycled()){
				canvas.drawBitmap(bitmapdecorator,
						(int) ((resoultBitmap.getWidth() - bitmapdecorator.getWidth()) / 2.0F), 
						(int) ((resoultBitmap.getHeight() - bitmapdecorator.getHeight()) / 2.0F),
						null);
				if ((bitmapdecorator != null) && (!bitmapdecorator.isRecycled())) {
					bitmapdecorator.recycle();
				}
			}
		}else{
			resoultBitmap = Bitmap.createBitmap(
					bitmap1.getWidth(), bitmap1.getHeight(),
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(resoultBitmap);
			canvas.drawBitmap(
					bitmap1,
					null,
					new Rect(0, 0, bitmap1.getWidth(),
							bitmap1.getHeight()), null);
			// The cached source is recycled once copied; the returned bitmap is a separate drawing
			// and does not depend on it.
			if ((bitmap1 != null) && (!bitmap1.isRecycled())) {
				bitmap1.recycle();
			}
			Bitmap bitmapdecorator = org.cyvirix.lib.bitmap.BitmapUtil.decodeResource(context.getResources(),
					R.drawable.common_collage_bottombar_blur4);
			
			if(bitmapdecorator != null && !bitmapdecorator.isRecycled()){
				// For example, with a 200x200 copy and a 100x100 decorator scaled to 80x80: left =
				// (200-80)/2 = 60, top = 60, right = bottom = 140.
				int left = (int) ((resoultBitmap.getWidth() - bitmapdecorator
						.getWidth() * 0.80) / 2);
				int top = (int) ((resoultBitmap.getHeight() - bitmapdecorator
						.getHeight() * 0.80) / 2);
				int right = (int) (left + bitmapdecorator.getWidth() * 0.80);
				int bottom = (int) (top + bitmapdecorator.getHeight() * 0.80);
				Rect rect = new Rect(left, top, right, bottom);
				// Filtering smooths the 80% downscale of the decorator.
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bitmapdecorator, null, rect, paint);
				if ((bitmapdecorator != null) && (!bitmapdecorator.isRecycled())) {
					bitmapdecorator.recycle();
				}
			}
		}
		return resoultBitmap;
	}

	public void setOnCommonCollageBackgroundListener(BgToolsListener listener) {
		this.listener = listener;
	}
	/**
	 * Callbacks for the bar. onCancelClicked and onOkClicked come only from the two buttons, and
	 * the rest follow the choices described above.
	 */
	public interface BgToolsListener {
		public void onNoneSelected();

		public void onBlurSelected(int radius, int ap);

		public void onImageSelected(WBRes image);

		public void onColorSelected(ColorRes color);

		public void onAddClicked();

		public void onCancelClicked();

		public void onOkClicked();
	}
}
