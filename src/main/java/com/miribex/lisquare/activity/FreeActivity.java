/*
 * Free-form collage editor that adds analytics to each bottom-bar tap, a leave dialog and a share
 * path through the application's cached bitmap. Image quality goes into sys_img_quality before the
 * base onCreate. The back ad is built after the base onCreate, and only when ads are enabled.
 * onDestroy dismisses any open dialog and releases the ad.
 */
package com.miribex.lisquare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import meltavik.best.libfreecollage.activity.TemplateFreeCollageActivity;

import com.miribex.lisquaresnap.AnalyticsEvents;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.viewBackAdNative;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

public class FreeActivity extends TemplateFreeCollageActivity {

	private viewBackAdNative mBackNativeAd;
	private Dialog backadDialog;

	/**
	 * Becomes true when the ad view reports that loading has finished; until then, back shows the
	 * plain quit prompt.
	 */
	boolean mNativeLoaded = false;

	private void initBackNativeAd() {
		mBackNativeAd = new viewBackAdNative(this);
		mBackNativeAd
				.setOnBackAdNativeItemListener(new com.miribex.lisquaresnap.ad.viewBackAdNative.OnBackAdNativeItemListener() {
					@Override
					public void onPositiveClick() {
						if (backadDialog != null) {
							finish();
							backadDialog.dismiss();
						}
					}

					@Override
					public void onLoadFinished() {
						mNativeLoaded = true;
					}
				});
	}

	/**
	 * Passes straight to the base class.
	 */
	@Override
	public boolean loadAdView(LinearLayout layout) {
		return super.loadAdView(layout);
	}

	/**
	 * A new dialog is built on each back press. The single ad view is detached from the previous
	 * dialog's content before reuse, since a view that still has a parent cannot be added again.
	 */
	@Override
	public void onBackImpl() {
		AnalyticsEvents.trackExitShareItemClick(this,"free_collage_exit");
		AnalyticsEvents.recordFreeCollagePath(this,"exit",true);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		if (AppConfig.enabled && mNativeLoaded) {
			ViewGroup parent = (ViewGroup) mBackNativeAd.getParent();
			if (parent != null) {
				parent.removeView(mBackNativeAd);
			}
			dialog.setView(mBackNativeAd);
		} else {
			dialog.setTitle(R.string.quit_string).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		// Stored so onDestroy and the ad's positive click can dismiss it.
		backadDialog = dialog.create();

		backadDialog.show();
	}

	@Override
	public void onBgItemClicked() {
		AnalyticsEvents.trackFreeCollageBottomItemClick(this,"bg");
		AnalyticsEvents.recordFreeCollagePath(this,"bg",false);
		super.onBgItemClicked();
	}

	@Override
	public void onBlurItemClicked() {
		AnalyticsEvents.trackFreeCollageBottomItemClick(this,"blur");
		AnalyticsEvents.recordFreeCollagePath(this,"blur",false);
		super.onBlurItemClicked();
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// Assigned before super.onCreate so the value is in place when the base setup runs.
		sys_img_quality = AppConfig.getImageMaxSize("high", true);
		super.onCreate(saveInstanceState);

		if (AppConfig.enabled) {
			initBackNativeAd();
		}

		AnalyticsEvents.trackOnCreateRatio(this,"freecollage");
	}

	@Override
	protected void onDestroy() {
		if (backadDialog != null && backadDialog.isShowing()) {
			backadDialog.dismiss();
		}
		super.onDestroy();
		if (mBackNativeAd != null) {
			mBackNativeAd.release();
			mBackNativeAd = null;
		}
	}

	@Override
	public void onFrameItemClicked() {
		AnalyticsEvents.trackFreeCollageBottomItemClick(this,"frame");
		AnalyticsEvents.recordFreeCollagePath(this,"frame",false);
		super.onFrameItemClicked();
	}

	@Override
	public void onLayoutItemClicked() {
		AnalyticsEvents.trackFreeCollageBottomItemClick(this,"layout");
		AnalyticsEvents.recordFreeCollagePath(this,"layout",false);
		super.onLayoutItemClicked();
	}

	@Override
	public void onScaleItemClicked() {
		AnalyticsEvents.trackFreeCollageBottomItemClick(this,"scale");
		AnalyticsEvents.recordFreeCollagePath(this,"scale",false);
		super.onScaleItemClicked();
	}

	/**
	 * Receives the rendered bitmap, logs the share, closes the progress dialog and caches the
	 * bitmap on the application for the share screen started next. No earlier bitmap is recycled
	 * here.
	 */
	@Override
	public void onShareClick(Bitmap bitmap) {
		AnalyticsEvents.trackExitShareItemClick(this,"free_collage_share");
		AnalyticsEvents.recordFreeCollagePath(this,"share",true);
		dismissProcessDialog();

		LiSquareSnapApplication application = (LiSquareSnapApplication) getApplication();
		application.setCachedBitmap(null);
		application.setCachedBitmap(bitmap);

		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);

	}

	@Override
	public void onStickerItemClicked() {
		AnalyticsEvents.trackFreeCollageBottomItemClick(this,"sticker");
		AnalyticsEvents.recordFreeCollagePath(this,"sticker",false);
		super.onStickerItemClicked();
	}
}
