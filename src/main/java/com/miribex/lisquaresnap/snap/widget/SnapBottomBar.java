/*
 * Horizontal tool bar of eleven tabs, each an icon plus a label, that highlights the tapped tab
 * and forwards the tap to a single listener. init inflates the layout into this view, caches the
 * icon and text views, and wires each tab's container. A tap clears every selection, selects that
 * tab's pair through setImageSelected, then calls the matching OnSnapBottomBarItemClickListener
 * method. Callers can set the highlight themselves by calling clearSelection and then
 * setImageSelected. init also sets the bar's minimum width from the screen width.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

import org.cyvirix.lib.util.ScreenUtil;

public class SnapBottomBar extends FrameLayout {

	/**
	 * Icon views, one per tab. Each pairs with the text view of the same stem, and the two are
	 * always toggled together.
	 */
	private ImageView squareIcon;
	private ImageView snapIcon;
	private ImageView splashIcon;
	private ImageView filterIcon;
	private ImageView textIcon;
	private ImageView textureIcon;
	private ImageView noiseIcon;
	private ImageView flareIcon;
	private ImageView adjustIcon;
	private ImageView stickerIcon;
	private ImageView editIcon;

	private TextView squareText;
	private TextView snapText;
	private TextView splashText;
	private TextView filterText;
	private TextView textText;
	private TextView textureText;
	private TextView noiseText;
	private TextView flareText;
	private TextView adjustText;
	private TextView stickerText;
	private TextView editText;

	/**
	 * Optional listener. While it is null, taps still move the highlight but notify no one.
	 */
	private OnSnapBottomBarItemClickListener itemClickListener;
	private Context context;

	/**
	 * One constant per tab; setImageSelected uses it to pick which icon and label to highlight.
	 */
	public enum SELECTED_TYPE {SQUARE, SNAP, SPLASH, FILTER, TEXT, TEXTURE, NOISE, FLARE, ADJUST, STICKER, EDITOR};

	/**
	 * All three constructors call init, so the bar is set up the same way when built in code or
	 * inflated from XML.
	 */
	public SnapBottomBar(Context context) {
		super(context);
		init(context);
	}

	public SnapBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SnapBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated children under this FrameLayout, which is why the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.snapbottombar, this, true);
		this.context = context;

		squareIcon = (ImageView)findViewById(R.id.bottom_item_square);
		snapIcon = (ImageView)findViewById(R.id.bottom_item_snap);
		splashIcon = (ImageView)findViewById(R.id.bottom_item_splash);
		filterIcon = (ImageView)findViewById(R.id.bottom_item_filter);
		textIcon = (ImageView)findViewById(R.id.bottom_item_text);
		textureIcon = (ImageView)findViewById(R.id.bottom_item_texture);
		noiseIcon = (ImageView)findViewById(R.id.bottom_item_noise);
		flareIcon = (ImageView)findViewById(R.id.bottom_item_flare);
		adjustIcon = (ImageView)findViewById(R.id.bottom_item_adjust);
		stickerIcon = (ImageView)findViewById(R.id.bottom_item_sticker);
		editIcon = (ImageView)findViewById(R.id.bottom_item_edit);

		squareText = (TextView)findViewById(R.id.bottom_square_text);
		snapText = (TextView)findViewById(R.id.bottom_snap_text);
		splashText = (TextView)findViewById(R.id.bottom_splash_text);
		filterText = (TextView)findViewById(R.id.bottom_filter_text);
		textText = (TextView)findViewById(R.id.bottom_text_text);
		textureText = (TextView)findViewById(R.id.bottom_texture_text);
		noiseText = (TextView)findViewById(R.id.bottom_noise_text);
		flareText = (TextView)findViewById(R.id.bottom_flare_text);
		adjustText = (TextView)findViewById(R.id.bottom_adjust_text);
		stickerText = (TextView)findViewById(R.id.bottom_sticker_text);
		editText = (TextView)findViewById(R.id.bottom_edit_text);

		// Tap handlers sit on the container views, not the icons. Each one clears all selections
		// first so exactly one tab stays highlighted, then notifies the listener.
		findViewById(R.id.squarebt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.SQUARE);
				if(itemClickListener != null){
					itemClickListener.onSquareClick();
				}
			}
		});
		findViewById(R.id.snapbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.SNAP);
				if(itemClickListener != null){
					itemClickListener.onSnapClick();
				}
			}
		});

		findViewById(R.id.splashbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.SPLASH);
				if(itemClickListener != null){
					itemClickListener.onSplashClick();
				}
			}
		});

		findViewById(R.id.filterbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.FILTER);
				if(itemClickListener != null){
					itemClickListener.onFilterClick();
				}
			}
		});

		findViewById(R.id.textbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.TEXT);
				if(itemClickListener != null){
					itemClickListener.onTextClick();
				}
			}
		});

		findViewById(R.id.texturebt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.TEXTURE);
				if(itemClickListener != null){
					itemClickListener.onTextureClick();
				}
			}
		});

		findViewById(R.id.noisebt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.NOISE);
				if(itemClickListener != null){
					itemClickListener.onNoiseClick();
				}
			}
		});

		findViewById(R.id.flarebt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.FLARE);
				if(itemClickListener != null){
					itemClickListener.onFlareClick();
				}
			}
		});

		findViewById(R.id.adjustbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.ADJUST);
				if(itemClickListener != null){
					itemClickListener.onAdjustClick();
				}
			}
		});

		findViewById(R.id.stickerbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.STICKER);
				if(itemClickListener != null){
					itemClickListener.onStickerClick();
				}
			}
		});

		findViewById(R.id.editbt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				setImageSelected(SELECTED_TYPE.EDITOR);
				if(itemClickListener != null){
					itemClickListener.onEditClick();
				}
			}
		});
		LinearLayout bottom_bar = (LinearLayout)findViewById(R.id.bottom_bar_cotainer);
		// Above 715dp of screen width the bar is at least one screen wide. Otherwise each tab gets
		// width/5.5 dp, truncated, and the bar is 11 of those. Example: 360dp gives 65.45,
		// truncated to 65, so a minimum of 715dp converted to pixels, wider than the screen.
		int width = ScreenUtil.screenWidthDp(context);
		if(width > 715)
		{
			bottom_bar.setMinimumWidth(ScreenUtil.screenWidthPx(context));
		}
		else
		{
			double item_width = width / 5.5;
			bottom_bar.setMinimumWidth(ScreenUtil.dip2px(context, (int)(item_width) * 11));
		}
	}

	/**
	 * Resets the selected state on all 22 views, the 11 icons and the 11 labels. Call it before
	 * setImageSelected, which only sets one pair and never clears any.
	 */
	public void clearSelection(){
		squareIcon.setSelected(false);
		snapIcon.setSelected(false);
		splashIcon.setSelected(false);
		filterIcon.setSelected(false);
		textIcon.setSelected(false);
		textureIcon.setSelected(false);
		noiseIcon.setSelected(false);
		flareIcon.setSelected(false);
		adjustIcon.setSelected(false);
		stickerIcon.setSelected(false);
		editIcon.setSelected(false);

		squareText.setSelected(false);
		snapText.setSelected(false);
		splashText.setSelected(false);
		filterText.setSelected(false);
		textText.setSelected(false);
		textureText.setSelected(false);
		noiseText.setSelected(false);
		flareText.setSelected(false);
		adjustText.setSelected(false);
		stickerText.setSelected(false);
		editText.setSelected(false);
	}

	/**
	 * Marks only the icon and label of the given tab; a previous selection stays set unless
	 * clearSelection ran first.
	 */
	public void setImageSelected(SELECTED_TYPE type){
		switch (type){
			case SQUARE:
				squareIcon.setSelected(true);
				squareText.setSelected(true);
				break;
			case SNAP:
				snapIcon.setSelected(true);
				snapText.setSelected(true);
				break;
			case SPLASH:
				splashIcon.setSelected(true);
				splashText.setSelected(true);
				break;
			case FILTER:
				filterIcon.setSelected(true);
				filterText.setSelected(true);
				break;
			case TEXT:
				textIcon.setSelected(true);
				textText.setSelected(true);
				break;
			case TEXTURE:
				textureIcon.setSelected(true);
				textureText.setSelected(true);
				break;
			case NOISE:
				noiseIcon.setSelected(true);
				noiseText.setSelected(true);
				break;
			case FLARE:
				flareIcon.setSelected(true);
				flareText.setSelected(true);
				break;
			case ADJUST:
				adjustIcon.setSelected(true);
				adjustText.setSelected(true);
				break;
			case STICKER:
				stickerIcon.setSelected(true);
				stickerText.setSelected(true);
				break;
			case EDITOR:
				editIcon.setSelected(true);
				editText.setSelected(true);
				break;
		}
	}

	/**
	 * One callback per tab; the EDITOR tab maps to onEditClick.
	 */
	public interface OnSnapBottomBarItemClickListener{
		void onSquareClick();
		void onSnapClick();
		void onSplashClick();
		void onFilterClick();
		void onTextClick();
		void onTextureClick();
		void onNoiseClick();
		void onFlareClick();
		void onAdjustClick();
		void onStickerClick();
		void onEditClick();
	}

	/**
	 * Replaces any earlier listener; null stops notifications.
	 */
	public void setOnSnapBottomBarItemClickListener(OnSnapBottomBarItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
}
