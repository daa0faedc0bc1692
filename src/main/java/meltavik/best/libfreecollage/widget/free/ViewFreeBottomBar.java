/*
 * Bottom bar with five tappable areas, each reporting one FreeBottomItem to a single listener.
 * setInSelectorStat marks an area selected or not by swapping its background drawable. Both
 * constructors share init, which inflates the layout, wires the clicks, looks up the icons and
 * sets the button row's minimum width from the screen width.
 */
package meltavik.best.libfreecollage.widget.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfreecollage.R;

import org.cyvirix.lib.util.ScreenUtil;

/**
 * 底部按钮条
 */
public class ViewFreeBottomBar extends LinearLayout {

	private int itemCount = 5;

	/**
	 * When no listener is set, taps on the bar do nothing.
	 */
	OnFreeBottomBarItemClickListener listener;

	public ViewFreeBottomBar(Context context) {
		super(context);
		init();
	}

	public ViewFreeBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private View itemBackground;
	private View itemLabel;
	private View itemCommon;
	private View itemFrame;
	private View itemSticker;
	private ImageView bgIcon;
	private ImageView frameIcon;
	private ImageView stickerIcon;
	private ImageView commonIcon;
	private ImageView labelIcon;

	/**
	 * Called once from each constructor; the click handlers read listener when a tap happens, so a
	 * listener set later still receives taps.
	 */
	protected void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_bottom_bar, this, true);

		itemBackground = findViewById(R.id.ly_bg);
		itemBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(FreeBottomItem.Background);
				}
			}
		});

		itemLabel = findViewById(R.id.ly_label);
		itemLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(FreeBottomItem.label);
				}
			}
		});

		itemCommon = findViewById(R.id.ly_common);
		itemCommon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(FreeBottomItem.Common);
				}
			}
		});

		itemFrame = findViewById(R.id.ly_frame);
		itemFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(FreeBottomItem.Frame);
				}
			}
		});

		itemSticker = findViewById(R.id.ly_sticker);
		itemSticker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(FreeBottomItem.Sticker);
				}
			}
		});

		bgIcon = (ImageView) findViewById(R.id.img_bg);
		frameIcon = (ImageView) findViewById(R.id.img_frame);
		stickerIcon = (ImageView) findViewById(R.id.img_sticker);
		commonIcon = (ImageView) findViewById(R.id.img_common);
		labelIcon = (ImageView) findViewById(R.id.img_label);

		LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_button_fl);
		int screenWidth = ScreenUtil.getScreenWidthDp(getContext());

		// 屏幕够宽时按钮条铺满屏幕，否则按每个按钮 56dp 计算最小宽度
		int maxShowWidth = 56 * (FreeBottomItem.values().length - 1);
		// FreeBottomItem has six values, so maxShowWidth is 56 × 5 = 280 dp. On a 360 dp screen
		// the row's minimum width is the full screen width in pixels. On a 240 dp screen it is 280
		// dp converted to pixels, which makes the row wider than the screen. The comparison is in
		// dp, but setMinimumWidth takes pixels.
		if (screenWidth > maxShowWidth) {
			layout.setMinimumWidth(ScreenUtil.getScreenWidth(getContext()));
		} else {
			layout.setMinimumWidth(ScreenUtil.dip2px(getContext(), maxShowWidth));
		}
	}

	/**
	 * <p>
	 * 设置底边栏的某个按钮的选中状态
	 * </p>
	 */
	public void setInSelectorStat(FreeBottomItem item, boolean isSelected) {
		// Changes only the one item passed in, so the caller must clear the previously selected
		// item itself. Filter has no area here and matches no branch, so nothing changes for it.
		if (item == FreeBottomItem.Background) {
			if (isSelected) {
				itemBackground.setBackgroundResource(R.drawable.img_bottom_item_select);
			} else {
				itemBackground.setBackgroundResource(R.drawable.img_bottom_item_bg);
			}
		} else if (item == FreeBottomItem.label) {
			if (isSelected) {
				itemLabel.setBackgroundResource(R.drawable.img_bottom_item_select);
			} else {
				itemLabel.setBackgroundResource(R.drawable.img_bottom_item_bg);
			}
		} else if (item == FreeBottomItem.Frame) {
			if (isSelected) {
				itemFrame.setBackgroundResource(R.drawable.img_bottom_item_select);
			} else {
				itemFrame.setBackgroundResource(R.drawable.img_bottom_item_bg);
			}
		} else if (item == FreeBottomItem.Sticker) {
			if (isSelected) {
				itemSticker.setBackgroundResource(R.drawable.img_bottom_item_select);
			} else {
				itemSticker.setBackgroundResource(R.drawable.img_bottom_item_bg);
			}

		} else if (item == FreeBottomItem.Common) {
			if (isSelected) {
				itemCommon.setBackgroundResource(R.drawable.img_bottom_item_select);
			} else {
				itemCommon.setBackgroundResource(R.drawable.img_bottom_item_bg);
			}
		}
	}

	public void setOnFreeBottomBarItemClickListener(
			OnFreeBottomBarItemClickListener l) {
		this.listener = l;
	}

	/**
	 * <p>
	 * 底边栏按钮的单击回调接口
	 * </p>
	 */
	public interface OnFreeBottomBarItemClickListener {
		/**
		 * <p>
		 * 单击某个指定的按钮的回调函数
		 * </p>
		 */
		public void onItemClick(FreeBottomItem freeBottomItem);
	}

	/**
	 * <p>
	 * 底边栏按钮的名称枚举
	 * </p>
	 */
	public enum FreeBottomItem {
		/**
		 * Filter has no button in this bar; the other five map to the ly_* areas.
		 */
		Filter, Background, label, Frame, Sticker, Common
	}
}
