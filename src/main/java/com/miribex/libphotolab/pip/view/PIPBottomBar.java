/*
 * Bottom menu bar with five items: effects, adjust, filter, sticker and text, each an image with a
 * label. A tap clears the selected state on all ten image and label views, marks the tapped item's
 * pair as selected, and then notifies the optional listener. As a result exactly one pair is
 * highlighted after any tap. resetSelected and setImageSelected are public, so a host can also
 * change the highlight without firing a callback. The item container gets a minimum width tied to
 * the screen width.
 */
package com.miribex.libphotolab.pip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libphotolab.R;

import org.cyvirix.lib.util.ScreenUtil;

public class PIPBottomBar extends FrameLayout {
	/**
	 * There is one value per menu item, and setImageSelected maps each value to its image and
	 * label pair.
	 */
	public static enum SELECTED_TYPE {
		EFFECTS, ADJUST, FILTER, STICKER, TEXT
	}

	private Context mContext;
	private ImageView img_effects;
	private ImageView img_adjust;
	private ImageView img_filter;
	private ImageView img_sticker;
	private ImageView img_text;

	private TextView txt_effects;
	private TextView txt_adjust;
	private TextView txt_filter;
	private TextView txt_sticker;
	private TextView txt_text;

	public PIPBottomBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PIPBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PIPBottomBar(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * This is public and may be null, so every click handler checks it before calling.
	 */
	public OnPIPBottomBarItemClickListener mListener;

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService("layout_inflater");
		inflater.inflate(R.layout.bottombar_pip, this, true);

		mContext = context;
		findViewById(R.id.btn_effects).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing first keeps the previously tapped item from staying highlighted
						// alongside the new one.
						resetSelected();
						setImageSelected(SELECTED_TYPE.EFFECTS);
						if (mListener != null) {
							mListener.onEffectsClick();
						}
					}
				});
		findViewById(R.id.btn_adjust).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						resetSelected();
						setImageSelected(SELECTED_TYPE.ADJUST);
						if (mListener != null) {
							mListener.onAdjustClick();
						}
					}
				});

		findViewById(R.id.btn_filter).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						resetSelected();
						setImageSelected(SELECTED_TYPE.FILTER);
						if (mListener != null) {
							mListener.onFilterClick();
						}
					}
				});

		findViewById(R.id.btn_sticker).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						resetSelected();
						setImageSelected(SELECTED_TYPE.STICKER);
						if (mListener != null) {
							mListener.onStickerClick();
						}
					}
				});
		findViewById(R.id.btn_text).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetSelected();
                        setImageSelected(SELECTED_TYPE.TEXT);
                        if (mListener != null) {
                            mListener.onTextClick();
                        }
                    }
                });
        
		// These are looked up after the click handlers are attached. Taps can only arrive after
		// construction finishes, and by then these fields are set.
		img_effects = (ImageView) findViewById(R.id.img_effects);
		img_adjust = (ImageView) findViewById(R.id.img_adjust);

		img_filter = (ImageView) findViewById(R.id.img_filter);
		img_sticker = (ImageView) findViewById(R.id.img_sticker);
		img_text = (ImageView) findViewById(R.id.img_text);
		
		txt_effects = (TextView) findViewById(R.id.textview_effects);
		txt_adjust = (TextView) findViewById(R.id.textview_adjust);

		txt_filter = (TextView) findViewById(R.id.textview_filter);
		txt_sticker = (TextView) findViewById(R.id.textview_sticker);
		txt_text = (TextView) findViewById(R.id.textview_text);
		
		LinearLayout layout=(LinearLayout) findViewById(R.id.layout_container);
		// screen width in dp; narrow screens get a 325dp minimum width
		int widthScreen = ScreenUtil.screenWidthDp(getContext());
		// Example: on a 360dp screen the minimum is the full screen width in pixels. On a 320dp
		// screen it is 325dp in pixels, which is wider than the screen itself.
		if(widthScreen>325){
			layout.setMinimumWidth(ScreenUtil.screenWidthPx(getContext()));
		}else{
			layout.setMinimumWidth(ScreenUtil.dip2px(getContext(), 325));
		}
	}

	/**
	 * Clears both the image and the label of every item, and selects nothing in their place.
	 */
	public void resetSelected() {
		img_effects.setSelected(false);
		img_adjust.setSelected(false);
		img_filter.setSelected(false);
		img_sticker.setSelected(false);
		img_text.setSelected(false);

		txt_effects.setSelected(false);
		txt_adjust.setSelected(false);
		txt_filter.setSelected(false);
		txt_sticker.setSelected(false);
		txt_text.setSelected(false);
	}

	/**
	 * Only turns one pair on and calls no listener. Call resetSelected first, or earlier
	 * selections stay on.
	 */
	public void setImageSelected(SELECTED_TYPE type) {
		switch (type) {
		case EFFECTS:
			img_effects.setSelected(true);
			txt_effects.setSelected(true);
			break;
		case ADJUST:
			img_adjust.setSelected(true);
			txt_adjust.setSelected(true);
			break;
		case FILTER:
			img_filter.setSelected(true);
			txt_filter.setSelected(true);
			break;
		case STICKER:
			img_sticker.setSelected(true);
			txt_sticker.setSelected(true);
			break;
		case TEXT:
			// TEXT has no break and falls into default, which does nothing, so the result is the
			// same as with a break.
			img_text.setSelected(true);
			txt_text.setSelected(true);
		default:
			break;
		}
	}

	/**
	 * There is one callback per item, and each is called after the highlight has already changed.
	 */
	public interface OnPIPBottomBarItemClickListener {
		public void onFilterClick();

		public void onEffectsClick();

		public void onAdjustClick();

		public void onStickerClick();
		
		public void onTextClick();

		
	}

	/**
	 * Replaces any earlier listener. Passing null stops the callbacks.
	 */
	public void setOnBottomBarClickListener(
			OnPIPBottomBarItemClickListener listener) {
		mListener = listener;

	}

}
