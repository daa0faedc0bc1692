/*
 * Horizontal tool bar with eleven entries, each made of a clickable layout, an icon ImageView and
 * a selection marker view. A click on an entry first clears every entry, then marks the clicked
 * one through setImageSelected, then calls the matching BottomBarListener method, so only one
 * entry is marked at a time. All views are looked up once in initViews and kept in fields that
 * clearSelection and setImageSelected share. The pager inside is given a minimum width from the
 * screen width so it can be wider than a narrow screen.
 */
package com.miribex.lisquaresnap.square.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.util.ScreenUtil;

public class BottomBar extends RelativeLayout {
	/**
	 * Each constant has one case in setImageSelected; a new constant also needs its views, a reset
	 * line in clearSelection, a click handler and a listener method.
	 */
	public enum SELECTED_TYPE {
		BG, FILTER, STICKER, TEXT, ADJUST, LIGHTLEAK, COLORFILTER, FLARE, FRAME, EDIT, INSIDE
	}

	/**
	 * Icon views whose selected state is set true for the chosen entry and false for all others.
	 */
	private ImageView bgImage;
	private ImageView filterImage;
	private ImageView stickerImage;
	private ImageView textImage;
	private ImageView adjustImage;
	private ImageView lightLeakImage;
	private ImageView colorFilterImage;
	private ImageView flareImage;
	private ImageView frameImage;
	private ImageView editImage;
	private ImageView insideImage;

	/**
	 * Public so callers can change the label of the inside entry directly.
	 */
	public TextView insideText;

	/**
	 * Marker views: VISIBLE under the chosen entry, INVISIBLE elsewhere, so hiding them keeps
	 * their layout space and nothing shifts.
	 */
	private View selectedBgView;
	private View selectedFilterView;
	private View selectedStickerView;
	private View selectedTextView;
	private View selectedAdjustView;
	private View selectedLightLeakView;
	private View selectedColorFilterView;
	private View selectedFlareView;
	private View selectedFrameView;
	private View selectedEditView;
	private View selectedInsideView;

	/**
	 * May stay null; clicks then only update the marked entry.
	 */
	public BottomBarListener listener;
	private boolean initialized = false;

	public BottomBar(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Constructor used when the bar is declared in a layout file; both constructors build the same
	 * views.
	 */
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// getContext() returns the context passed to super, so this matches the constructor's
		// argument.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views children of this RelativeLayout, which is why
		// the findViewById calls below find them.
		inflater.inflate(R.layout.bottombar_square, this, true);
		
		// Each handler clears first, then marks, then notifies, so the listener runs with the new
		// entry already shown as selected.
		findViewById(R.id.ly_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.BG);
				if (listener != null) {
					listener.onBgSelected();
				}
			}
		});
		
		findViewById(R.id.ly_filter).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.FILTER);
				if (listener != null) {
					listener.onFilterSelected();
				}
			}
		});

		findViewById(R.id.ly_sticker).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						clearSelection();
						setImageSelected(SELECTED_TYPE.STICKER);
						if (listener != null) {
							listener.onStickerSelected();
						}
					}
				});

		findViewById(R.id.ly_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.TEXT);
				if (listener != null) {
					listener.onTextSelected();
				}
			}
		});

		findViewById(R.id.ly_adjust).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.ADJUST);
				if (listener != null) {
					listener.onAdjustSelected();
				}
			}
		});

		findViewById(R.id.ly_lightleak).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						clearSelection();
						setImageSelected(SELECTED_TYPE.LIGHTLEAK);
						if (listener != null) {
							listener.onLightLeakSelected();
						}
					}
				});
		
		findViewById(R.id.ly_colorfilter).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						clearSelection();
						setImageSelected(SELECTED_TYPE.COLORFILTER);
						if (listener != null) {
							listener.onColorFilterSelected();
						}
					}
				});

		findViewById(R.id.ly_flare).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.FLARE);
				if (listener != null) {
					listener.onFlareSelected();
				}
			}
		});

		findViewById(R.id.ly_frame).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.FRAME);
				if (listener != null) {
					listener.onFrameSelected();
				} 
			}
		});

		findViewById(R.id.ly_edit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.EDIT);
				if (listener != null) {
					listener.onEditSelected();
				}
			}
		});
		
		findViewById(R.id.ly_inside).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.INSIDE);
				if (listener != null) {
					listener.onInsideSelected();
				}
			}
		});


		// The fields are filled after the click handlers are attached; handlers only run on later
		// clicks, after initViews has returned, so the fields are set by then.
		insideText = (TextView) findViewById(R.id.text_inside);
		
		selectedBgView = findViewById(R.id.img_selected_bg);
		selectedFilterView = findViewById(R.id.img_selected_filter);
		selectedStickerView = findViewById(R.id.img_selected_sticker);
		selectedTextView = findViewById(R.id.img_selected_text);
		selectedAdjustView = findViewById(R.id.img_selected_adjust);
		selectedLightLeakView = findViewById(R.id.img_selected_lightleak);
		selectedColorFilterView = findViewById(R.id.img_selected_colorfilter);
		selectedFlareView = findViewById(R.id.img_selected_flare);
		selectedFrameView = findViewById(R.id.img_selected_frame);
		selectedEditView = findViewById(R.id.img_selected_edit);
		selectedInsideView = findViewById(R.id.img_selected_inside);
		

		bgImage = (ImageView) findViewById(R.id.bgImageview);
		filterImage = (ImageView) findViewById(R.id.filterImageview);
		stickerImage = (ImageView) findViewById(R.id.stickerImageview);
		textImage = (ImageView) findViewById(R.id.textImageview);
		adjustImage = (ImageView) findViewById(R.id.adjustImageview);
		lightLeakImage = (ImageView) findViewById(R.id.lightleakImageview);
		colorFilterImage = (ImageView) findViewById(R.id.colorfilterImageview);
		flareImage = (ImageView) findViewById(R.id.flareImageview);
		frameImage = (ImageView) findViewById(R.id.frameImageview);
		editImage = (ImageView) findViewById(R.id.editImageview);
		insideImage = (ImageView) findViewById(R.id.insideImageview);
		
		// On wide screens fill the screen width, otherwise keep a minimum of 715dp
		LinearLayout layout_pager = (LinearLayout) findViewById(R.id.layout_pager);
		// A 900dp screen gets its full pixel width as the minimum; a 600dp screen, or exactly
		// 715dp, gets 715dp converted to pixels, so on narrow screens the pager is wider than the
		// screen.
		if(ScreenUtil.getScreenWidthDp(getContext())>715){
			layout_pager.setMinimumWidth(ScreenUtil.getScreenWidthPx(getContext()));
		} else {
			layout_pager.setMinimumWidth(ScreenUtil.dip2px(getContext(),715));
		}
	}

	/**
	 * Resets all eleven markers and icons; public, so a caller can clear without picking anything,
	 * leaving no entry marked.
	 */
	public void clearSelection() {
		selectedBgView.setVisibility(INVISIBLE);
		selectedFilterView.setVisibility(INVISIBLE);
		selectedTextView.setVisibility(INVISIBLE);
		selectedStickerView.setVisibility(INVISIBLE);
		selectedAdjustView.setVisibility(INVISIBLE);
		selectedLightLeakView.setVisibility(INVISIBLE);
		selectedColorFilterView.setVisibility(INVISIBLE);
		selectedFlareView.setVisibility(INVISIBLE);
		selectedFrameView.setVisibility(INVISIBLE);
		selectedEditView.setVisibility(INVISIBLE);
		selectedInsideView.setVisibility(INVISIBLE);
		
		bgImage.setSelected(false);
		filterImage.setSelected(false);
		stickerImage.setSelected(false);
		textImage.setSelected(false);
		adjustImage.setSelected(false);
		lightLeakImage.setSelected(false);
		colorFilterImage.setSelected(false);
		flareImage.setSelected(false);
		frameImage.setSelected(false);
		editImage.setSelected(false);
		insideImage.setSelected(false);
	}

	/**
	 * Only marks the given entry and unmarks nothing, so call clearSelection first or two entries
	 * may appear selected.
	 */
	public void setImageSelected(SELECTED_TYPE type) {
		switch (type) {
		case BG:
			selectedBgView.setVisibility(VISIBLE);
			bgImage.setSelected(true);
			break;
		case FILTER:
			selectedFilterView.setVisibility(VISIBLE);
			filterImage.setSelected(true);
			break;
		case STICKER:
			selectedStickerView.setVisibility(VISIBLE);
			stickerImage.setSelected(true);
			break;
		case TEXT:
			selectedTextView.setVisibility(VISIBLE);
			textImage.setSelected(true);
			break;
		case ADJUST:
			selectedAdjustView.setVisibility(VISIBLE);
			adjustImage.setSelected(true);
			break;
		case LIGHTLEAK:
			selectedLightLeakView.setVisibility(VISIBLE);
			lightLeakImage.setSelected(true);
			break;
		case COLORFILTER:
			selectedColorFilterView.setVisibility(VISIBLE);
			colorFilterImage.setSelected(true);
			break;
		case FLARE:
			selectedFlareView.setVisibility(VISIBLE);
			flareImage.setSelected(true);
			break;
		case FRAME:
			selectedFrameView.setVisibility(VISIBLE);
			frameImage.setSelected(true);
			break;
		case EDIT:
			selectedEditView.setVisibility(VISIBLE);
			editImage.setSelected(true);
			break;
		case INSIDE:
			selectedInsideView.setVisibility(VISIBLE);
			insideImage.setSelected(true);
			break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setListener(BottomBarListener listener) {
		this.listener = listener;
	}

	/**
	 * One callback per entry, each called from that entry's click handler after the selection has
	 * been shown.
	 */
	public interface BottomBarListener {
		public abstract void onTextSelected();

		public abstract void onStickerSelected();

		public abstract void onLightLeakSelected();

		public abstract void onFrameSelected();

		public abstract void onFlareSelected();

		public abstract void onFilterSelected();

		public abstract void onEditSelected(); 
		
		public abstract void onInsideSelected(); 

		public abstract void onColorFilterSelected();

		public abstract void onBgSelected();

		public abstract void onAdjustSelected();
	}
	
}
