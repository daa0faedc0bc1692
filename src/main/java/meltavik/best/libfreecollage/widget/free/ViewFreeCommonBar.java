/*
 * Toolbar of ten items; tapping one clears every selection marker and reports a fixed integer code
 * to OnCommonClickedListener. The codes are background 9, layout 0, blur 1, sticker 2, ratio 3,
 * frame 4, snap 5, tag 6, text 7 and filter 8. Six of the items are given a width of one sixth of
 * the screen. setImageSelected uses the same codes to show a marker and set an icon's selected
 * state.
 */
package meltavik.best.libfreecollage.widget.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import meltavik.best.libfreecollage.R;

import org.cyvirix.lib.util.ScreenUtil;

public class ViewFreeCommonBar extends RelativeLayout {
	public OnCommonClickedListener listener;

	public ViewFreeCommonBar(Context context) {
		super(context);
		initView(context);
	}

	public ViewFreeCommonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private View itemBg;
	private View itemLayout;
	private View itemBlur;
	private View itemSticker;
	private View itemRatio;
	private View itemFrame;
	private View itemSnap;
	private View itemText;
	private View itemFilter;
	private View itemTag;
	private ImageView selectedBg;
	private ImageView selectedLayout;
	private ImageView selectedFrame;
	private ImageView selectedBlur;
	private ImageView selectedSticker;
	private ImageView selectedScale;
	private ImageView bgIcon;
	private ImageView layoutIcon;
	private ImageView frameIcon;
	private ImageView blurIcon;
	private ImageView stickerIcon;
	private ImageView scaleIcon;

	private void initView(Context context) {
		// Example: a 1080 px wide screen gives 180 px per item, with integer division dropping any
		// remainder.
		int imageWidth = ScreenUtil.getScreenWidth(context);
		int itemWidth = imageWidth / 6;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_common, this, true);

		selectedBg = (ImageView) findViewById(R.id.img_selected_bg);
		selectedLayout = (ImageView) findViewById(R.id.img_selected_layout);
		selectedFrame = (ImageView) findViewById(R.id.img_selected_frame);
		selectedBlur = (ImageView) findViewById(R.id.img_selected_blur);
		selectedSticker = (ImageView) findViewById(R.id.img_selected_sticker);
		selectedScale = (ImageView) findViewById(R.id.img_selected_scale);

		bgIcon = (ImageView) findViewById(R.id.imgview_bg);
		layoutIcon = (ImageView) findViewById(R.id.imgview_layout);
		frameIcon = (ImageView) findViewById(R.id.imgview_frame);
		blurIcon = (ImageView) findViewById(R.id.imgview_blur);
		stickerIcon = (ImageView) findViewById(R.id.imgview_sticker);
		scaleIcon = (ImageView) findViewById(R.id.imgview_scale);

		LinearLayout.LayoutParams itembgParams = (LinearLayout.LayoutParams) findViewById(
				R.id.item_bg).getLayoutParams();
		// The width is changed on the params object the view already holds, so it applies at the
		// next layout pass without calling setLayoutParams.
		itembgParams.width = itemWidth;
		itemBg = findViewById(R.id.item_bg);
		// Background uses code 9, not 0; setImageSelected relies on the same value.
		setItemClick(itemBg, 9);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(
				R.id.item_layout).getLayoutParams();
		layoutParams.width = itemWidth;
		itemLayout = findViewById(R.id.item_layout);
		setItemClick(itemLayout, 0);

		LinearLayout.LayoutParams blurParams = (LinearLayout.LayoutParams) findViewById(
				R.id.item_blur).getLayoutParams();
		blurParams.width = itemWidth;
		itemBlur = findViewById(R.id.item_blur);
		setItemClick(itemBlur, 1);

		LinearLayout.LayoutParams stickerParams = (LinearLayout.LayoutParams) findViewById(
				R.id.item_sticker).getLayoutParams();
		stickerParams.width = itemWidth;
		itemSticker = findViewById(R.id.item_sticker);
		setItemClick(itemSticker, 2);

		LinearLayout.LayoutParams scaleParams = (LinearLayout.LayoutParams) findViewById(
				R.id.item_ratio).getLayoutParams();
		scaleParams.width = itemWidth;
		itemRatio = findViewById(R.id.item_ratio);
		setItemClick(itemRatio, 3);

		LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) findViewById(
				R.id.item_frame).getLayoutParams();
		frameParams.width = itemWidth;
		itemFrame = findViewById(R.id.item_frame);
		setItemClick(itemFrame, 4);

		// Snap, tag, text and filter keep the widths from their layout and are not resized to one
		// sixth.
		itemSnap = findViewById(R.id.item_snap);
		setItemClick(itemSnap, 5);

		itemTag = findViewById(R.id.item_tag);
		setItemClick(itemTag, 6);

		itemText = findViewById(R.id.item_text);
		setItemClick(itemText, 7);

		itemFilter = findViewById(R.id.item_filter);
		setItemClick(itemFilter, 8);
	}

	/**
	 * With no listener, a tap changes nothing, not even the markers. The markers are cleared
	 * before the callback, so a listener that calls setImageSelected for the tapped code leaves
	 * only that one shown.
	 */
	private void setItemClick(View view, final int index) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					hideSelectedIcons();
					listener.CommonClicked(index);
				}
			}
		});
	}

	/**
	 * The only shown way to clear scaleIcon's selected state, since hideSelectedIcons deselects
	 * just the other five icons.
	 */
	public void resetScaleSelection() {
		scaleIcon.setSelected(false);
	}

	/**
	 * Hides all six markers and deselects five icons; scaleIcon keeps its state until
	 * resetScaleSelection is called.
	 */
	public void hideSelectedIcons() {
		selectedBg.setVisibility(View.INVISIBLE);
		selectedLayout.setVisibility(View.INVISIBLE);
		selectedFrame.setVisibility(View.INVISIBLE);
		selectedBlur.setVisibility(View.INVISIBLE);
		selectedSticker.setVisibility(View.INVISIBLE);
		selectedScale.setVisibility(View.INVISIBLE);

		bgIcon.setSelected(false);
		layoutIcon.setSelected(false);
		frameIcon.setSelected(false);
		blurIcon.setSelected(false);
		stickerIcon.setSelected(false);
	}

	/**
	 * Adds to any marks already shown rather than clearing them first. Codes 5 to 8 and unknown
	 * values fall to default and change nothing. Code 3 selects scaleIcon and sets selectedScale
	 * to INVISIBLE.
	 */
	public void setImageSelected(int index) {
		switch (index) {
		case 0:
			selectedLayout.setVisibility(View.VISIBLE);
			layoutIcon.setSelected(true);
			break;
		case 1:
			selectedBlur.setVisibility(View.VISIBLE);
			blurIcon.setSelected(true);
			break;
		case 2:
			selectedSticker.setVisibility(View.VISIBLE);
			stickerIcon.setSelected(true);
			break;
		case 3:
			selectedScale.setVisibility(View.INVISIBLE);
			scaleIcon.setSelected(true);
			break;
		case 4:
			selectedFrame.setVisibility(View.VISIBLE);
			frameIcon.setSelected(true);
			break;
		case 9:
			selectedBg.setVisibility(View.VISIBLE);
			bgIcon.setSelected(true);
			break;
		default:
			break;
		}
	}

	public void setOnCommonClickedListener(
			OnCommonClickedListener commonClickedListener) {
		this.listener = commonClickedListener;
	}

	/**
	 * type receives one of the codes wired in initView: 0 to 9.
	 */
	public interface OnCommonClickedListener {
		public void CommonClicked(int type);
	}
}
