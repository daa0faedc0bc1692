/*
 * Builds the background picker strip: seven icons (none, color, blur, three image groups, add)
 * plus cancel and ok. The none and add icons report straight to OnCommonCollageBackgroundListener.
 * The color, blur and image icons each open a chooser panel in subLayout and hide the icon strip;
 * the panel's choice is forwarded upward, and the panel's cancel removes the panel and shows the
 * strip again. Every forwarded choice other than none calls resetNoneBitmap, which puts the none
 * icon back to its unselected image. The blur icon is composed during construction from the bitmap
 * at iconPaths key 0, and releaseBitmaps recycles all seven icon bitmaps this view holds.
 */
package org.cyvirix.libcommoncollage.widget.background;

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

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;

public class Common_Collage_BackgroundView extends FrameLayout {
	/**
	 * releaseBitmaps recycles each of these icon bitmaps, and resetNoneBitmap also recycles
	 * noneBitmap.
	 */
	private Bitmap noneBitmap;
	private Bitmap colorBitmap;
	private Bitmap blurBitmap;
	private Bitmap image1Bitmap;
	private Bitmap image2Bitmap;
	private Bitmap image3Bitmap;
	private Bitmap addBitmap;
	/**
	 * style is passed on to every chooser panel this view opens.
	 */
	int style = 0;
	private ImageView imgNone;
	private ImageView imgColor;
	private ImageView imgBlur;
	private ImageView imgImage1;
	private ImageView imgImage2;
	private ImageView imgImage3;
	private ImageView imgAdd;
	private View functionArea;
	private FrameLayout subLayout;
	/**
	 * iconPaths is used for the blur icon here and is also handed to the blur panel; getIconBitmap
	 * reads key 0.
	 */
	private Map<Integer, String> iconPaths;
	private View btnCancel, btnOk;

	/**
	 * context and iconPaths are stored before initViews runs, because getIconBitmap, which
	 * initViews calls, reads both fields.
	 */
	public Common_Collage_BackgroundView(Context context, AttributeSet attr, int style, Map<Integer, String> iconPaths) {
		super(context, attr);
		this.context = context;
		this.style = style;
		this.iconPaths = iconPaths;
		initViews(context);
	}

	private OnCommonCollageBackgroundListener listener;

	public static interface OnCommonCollageBackgroundListener {
		public void onNoneSelected();

		public void onBlurSelected(int index, int nMaxIndex);

		public void onImageSelected(WBRes res);

		public void onColorSelected(ColorRes c);

		public void onAddClick();

		public void onCancel();
		public void onOk();
	}

	private Context context;

	private void initViews(Context context) {
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_collage_background_group, this, true);

		btnCancel = findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		btnOk = findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onOk();
				}
			}
		});

		imgNone = (ImageView) findViewById(R.id.img_background_none);
		imgColor = (ImageView) findViewById(R.id.img_background_color);
		imgBlur = (ImageView) findViewById(R.id.img_background_blur);
		imgImage1 = (ImageView) findViewById(R.id.img_background_image1);
		imgImage2 = (ImageView) findViewById(R.id.img_background_image2);
		imgImage3 = (ImageView) findViewById(R.id.img_background_image3);
		imgAdd = (ImageView) findViewById(R.id.img_background_add);

		// Each icon is decoded once here. Only the none icon is decoded again later, when clicks
		// change its state.
		noneBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_none);
		colorBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_color);
		blurBitmap = getIconBitmap();
		image1Bitmap = BitmapUtil.getImageFromAsset(context.getResources(), "common_bg/bg1/bg1_group_icon.png");
		image2Bitmap = BitmapUtil.getImageFromAsset(context.getResources(), "common_bg/bg2/bg2_group_icon.png");
		image3Bitmap = BitmapUtil.getImageFromAsset(context.getResources(), "common_bg/bg3/bg3_group_icon.png");
		addBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_add);

		imgNone.setImageBitmap(noneBitmap);
		imgColor.setImageBitmap(colorBitmap);
		imgBlur.setImageBitmap(blurBitmap);
		imgImage1.setImageBitmap(image1Bitmap);
		imgImage2.setImageBitmap(image2Bitmap);
		imgImage3.setImageBitmap(image3Bitmap);
		imgAdd.setImageBitmap(addBitmap);

		subLayout = (FrameLayout) findViewById(R.id.ly_background_sub);
		functionArea = (View) findViewById(R.id.function_area);

		imgNone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a listener nothing happens, not even the icon swap. resetNoneBitmap
				// first recycles whichever none icon was shown, and then the selected variant
				// replaces it.
				if (listener != null) {
					resetNoneBitmap();
					noneBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_none_selected);
					imgNone.setImageBitmap(noneBitmap);
					listener.onNoneSelected();
				}
			}

		});

		imgColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new panel is built on every click. The removeAllViews call below keeps at most
				// one panel in subLayout.
				Common_Collage_BackgroundView_ColorView colorView = new Common_Collage_BackgroundView_ColorView(context, null, style);
				colorView.setOnCommonCollageBackgroundColorChooseListener(new Common_Collage_BackgroundView_ColorView.OnCommonCollageBackgroundColorChooseListener() {
					@Override
					public void onCancel() {
						// Cancel is the only way back to the strip: a color choice is forwarded
						// but leaves the panel open.
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onColorSelected(ColorRes color) {
						if (listener != null) {
							resetNoneBitmap();
							listener.onColorSelected(color);
						}
					}
				});
				// INVISIBLE, unlike GONE, keeps the strip's space in the layout while the panel
				// covers the area.
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(colorView);
			}

		});

		imgBlur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The blur panel receives the same iconPaths map, so its list and this blur icon
				// read the same map.
				Common_Collage_BackgroundView_BlurView blurView = new Common_Collage_BackgroundView_BlurView(context, null, style, iconPaths);
				blurView.setOnCommonCollageBackgroundBlurChooseListener(new Common_Collage_BackgroundView_BlurView.OnCommonCollageBackgroundBlurChooseListener() {
					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onBlurSelected(int index, int nMaxIndex) {
						if (listener != null) {
							resetNoneBitmap();
							listener.onBlurSelected(index, nMaxIndex);
						}
					}
				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(blurView);
			}

		});

		imgImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The last argument picks which image group the panel lists; this icon passes 1,
				// matching the bg1 asset, and image2 and image3 pass 2 and 3.
				Common_Collage_BackgroundView_ImageView imageView = new Common_Collage_BackgroundView_ImageView(context, null, style, 1);
				imageView.setOnCommonCollageBackgroundImageChooseListener(new Common_Collage_BackgroundView_ImageView.OnCommonCollageBackgroundImageChooseListener() {
					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageSelected(WBRes res) {
						if (listener != null) {
							resetNoneBitmap();
							listener.onImageSelected(res);
						}
					}
				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(imageView);
			}
		});

		imgImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Common_Collage_BackgroundView_ImageView imageView = new Common_Collage_BackgroundView_ImageView(context, null, style, 2);
				imageView.setOnCommonCollageBackgroundImageChooseListener(new Common_Collage_BackgroundView_ImageView.OnCommonCollageBackgroundImageChooseListener() {
					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageSelected(WBRes res) {
						if (listener != null) {
							resetNoneBitmap();
							listener.onImageSelected(res);
						}
					}
				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(imageView);
			}
		});

		imgImage3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Common_Collage_BackgroundView_ImageView imageView = new Common_Collage_BackgroundView_ImageView(context, null, style, 3);
				imageView.setOnCommonCollageBackgroundImageChooseListener(new Common_Collage_BackgroundView_ImageView.OnCommonCollageBackgroundImageChooseListener() {
					@Override
					public void onCancel() {
						subLayout.removeAllViews();
						functionArea.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageSelected(WBRes res) {
						if (listener != null) {
							resetNoneBitmap();
							listener.onImageSelected(res);
						}
					}
				});
				functionArea.setVisibility(View.INVISIBLE);
				subLayout.removeAllViews();
				subLayout.addView(imageView);
			}

		});

		imgAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Add only reports the click; it opens no panel.
				if (listener != null) {
					resetNoneBitmap();
					listener.onAddClick();
				}
			}

		});
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_pager);
		// The icon row is at least 525dp wide. For example, a 360dp screen gets 525dp converted to
		// pixels, which is wider than the screen, while a 600dp screen gets its full pixel width.
		// At exactly 525dp the else branch applies and gives the same 525dp.
		if (ScreenUtil.getScreenWidthDp(getContext()) > 525) {
			layout.setMinimumWidth(ScreenUtil.getScreenWidth(getContext()));
		} else {
			layout.setMinimumWidth(ScreenUtil.dip2px(getContext(), 525));
		}
	}

	/**
	 * Shows the unselected none icon. The view is cleared before the bitmap is recycled so it
	 * never draws a recycled bitmap, and the old icon, selected or not, is released before the new
	 * one is decoded.
	 */
	public void resetNoneBitmap() {
		imgNone.setImageBitmap(null);
		if (noneBitmap != null) {
			if (noneBitmap.isRecycled() == false) {
				noneBitmap.recycle();
			}
			noneBitmap = null;
		}
		noneBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_none);
		imgNone.setImageBitmap(noneBitmap);
	}

	/**
	 * For each icon, the view is cleared before its bitmap is recycled, and then the field is set
	 * to null. A second call finds every field null and only clears the views again. Afterwards
	 * every icon stays blank except none, which the next resetNoneBitmap decodes again.
	 */
	public void releaseBitmaps() {
		imgNone.setImageBitmap(null);
		if (noneBitmap != null) {
			if (noneBitmap.isRecycled() == false) {
				noneBitmap.recycle();
			}
			noneBitmap = null;
		}
		imgColor.setImageBitmap(null);
		if (colorBitmap != null) {
			if (colorBitmap.isRecycled() == false) {
				colorBitmap.recycle();
			}
			colorBitmap = null;
		}
		imgBlur.setImageBitmap(null);
		if (blurBitmap != null) {
			if (blurBitmap.isRecycled() == false) {
				blurBitmap.recycle();
			}
			blurBitmap = null;
		}
		imgImage1.setImageBitmap(null);
		if (image1Bitmap != null) {
			if (image1Bitmap.isRecycled() == false) {
				image1Bitmap.recycle();
			}
			image1Bitmap = null;
		}
		imgImage2.setImageBitmap(null);
		if (image2Bitmap != null) {
			if (image2Bitmap.isRecycled() == false) {
				image2Bitmap.recycle();
			}
			image2Bitmap = null;
		}
		imgImage3.setImageBitmap(null);
		if (image3Bitmap != null) {
			if (image3Bitmap.isRecycled() == false) {
				image3Bitmap.recycle();
			}
			image3Bitmap = null;
		}
		imgAdd.setImageBitmap(null);
		if (addBitmap != null) {
			if (addBitmap.isRecycled() == false) {
				addBitmap.recycle();
			}
			addBitmap = null;
		}
	}

	// Blur icon drawn over the first image, or over the main color when that image is missing.
	public Bitmap getIconBitmap() {
		// The map is looked up with key 0. A null or recycled result sends the method into the
		// fallback branch below.
		Bitmap bitmapData = BitmapIoCache.getBitmap(iconPaths.get(0));
		Bitmap result;
		if (bitmapData == null || bitmapData.isRecycled()) {
			// The fallback is a 100x100 tile in the main color with the blur glyph centred at its
			// natural size. For example, a 60x60 glyph gets left = top = (100 - 60) / 2 = 20. A
			// glyph larger than 100 gets negative offsets and is cropped by the canvas.
			result = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(result);
            canvas.drawColor(context.getResources().getColor(R.color.common_collage_main_color));
			Bitmap bitmapForeground = BitmapUtil.decodeResource(this.context.getResources(), R.drawable.common_collage_bottombar_blur4);
			if (bitmapForeground != null && bitmapForeground.isRecycled() != true) {
				int left = (int) ((result.getWidth() - bitmapForeground.getWidth()) / 2f);
				int top = (int) ((result.getHeight() - bitmapForeground.getHeight()) / 2f);
				canvas.drawBitmap(bitmapForeground, left, top, null);
				// The glyph is recycled once it is drawn, since only the composed tile is kept.
				if (bitmapForeground != null && bitmapForeground.isRecycled() != true) {
					bitmapForeground.recycle();
				}
			}
			return result;
		}

		// Copies the loaded image into a new RGB_565 bitmap of the same size, which has no alpha
		// channel. The loaded bitmap is then recycled, so the caller holds only the returned copy.
		result = Bitmap.createBitmap(bitmapData.getWidth(), bitmapData.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		Rect rectSrc = new Rect(0, 0, bitmapData.getWidth(), bitmapData.getHeight());
		canvas.drawBitmap(bitmapData, null, rectSrc, null);

		if (bitmapData != null && bitmapData.isRecycled() == false) {
			bitmapData.recycle();
		}

		Bitmap bitmapForeground = BitmapUtil.decodeResource(this.context.getResources(), R.drawable.common_collage_bottombar_blur4);
		if (bitmapForeground != null && bitmapForeground.isRecycled() != true) {
			// centered at 80% of its own size
			int left = (int) ((result.getWidth() - (bitmapForeground.getWidth() * 0.8)) / 2);
			int top = (int) ((result.getHeight() - (bitmapForeground.getHeight() * 0.8)) / 2);
			int right = (int) (left + bitmapForeground.getWidth() * 0.8);
			int bottom = (int) (top + bitmapForeground.getHeight() * 0.8);
			Rect rect = new Rect(left, top, right, bottom);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(bitmapForeground, null, rect, paint);

			if (bitmapForeground != null && bitmapForeground.isRecycled() == false) {
				bitmapForeground.recycle();
			}
		}
		return result;
	}

	/**
	 * Without a listener, the none and add clicks do nothing and panel choices are dropped,
	 * although panels still open and close.
	 */
	public void setOnCommonCollageBackgroundListener(OnCommonCollageBackgroundListener listener) {
		this.listener = listener;
	}
}
