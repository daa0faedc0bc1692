/*
 * Presents one recommendation entry, already parsed into a RecApp with its icon bitmap, as a
 * home-screen button inside a chain of button ad managers. The constructor marks the instance
 * successful only when both the entry and the bitmap are given, and callers read that flag through
 * getIsSuccess. showAd then sets the icon and a name label and installs a click handler chosen by
 * the entry's type: "0" opens the app's store page, "1" opens a link, and "2" opens an offer wall.
 * Each click first records the entry's idFlag in the "home_btn_ad_config" preferences. dispose
 * recycles the bitmap, so showAd should not be called after it.
 */
package com.miribex.lisquaresnap.recommend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lisquare.activity.HomeActivity;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib_mobvista.AppWallManager;

public class RecAdCarousel implements ButtonAdManagerInterface {

	// 加载监听器，与显示无关，但子类必须实现该方法，保留
	ButtonAdLoadSuccessListener loadListener;
	// 由于内部已经包含数据，无需加载，但子类必须实现该方法，保留
	@Override
	public void loadAd() {}
	// 由于内部已经包含数据，无需重新下载图片，但子类必须实现该方法，保留
	@Override
	public void setIconStyle(IconStyle style) {
		this.iconStyle=style;
	}
	// onClick 已在内部实现，此处保留，但无需实现点击事件
	@Override
	public void onClick(String btnIdFlag) {}

	@Override
	public void setButtonAdLoadSuccessListener(
			ButtonAdLoadSuccessListener listener) {
		this.loadListener=listener;
	}

	/**
	 * Reported through getIsSuccess so the chain can skip this manager when it was built without
	 * an entry or an icon.
	 */
	boolean success=false;
	
	IconStyle iconStyle=IconStyle.CIRCLE;
	Context context;
	RecApp recApp;
	Bitmap bitmap;
	
	/**
	 * When either argument is null, recApp and bitmap stay null, so bindViews later returns
	 * without touching the views.
	 */
	public RecAdCarousel(Context context,RecApp recApp,Bitmap bitmap) {
		this.context = context;
		if(recApp == null || bitmap==null){
			this.success=false;
		} else {
			this.success=true;
			this.recApp=recApp;
			this.bitmap=bitmap;
		}
	}

	/**
	 * Only stored and returned here; walking the chain to the next manager is left to whoever
	 * holds the managers.
	 */
	ButtonAdManagerInterface nextManager;
	@Override
	public ButtonAdManagerInterface getNextButtonAdManager() {
		return nextManager;
	}

	@Override
	public void setNextButtonAdManager(ButtonAdManagerInterface nextManager) {
		this.nextManager=nextManager;
	}

	/**
	 * 显示 Ad 按钮
	 */
	@Override
	public void showAd(Activity ctx, ImageView adRecView,
			View rly_itemLayout, TextView adRecName) {		
		bindViews(ctx, adRecView,rly_itemLayout,adRecName);
	}
	
	private void bindViews(Context ctx, ImageView adRecView, View rly_itemLayout,final TextView adRecName) {
		// An unsuccessful instance leaves the views as they were and starts no animation.
		if(recApp == null) return;
		
		adRecView.setImageBitmap(bitmap);
		// Clearing both listeners first means that reused views never keep a handler from an
		// earlier entry; for an unknown type the layout ends up with no click handler at all.
		rly_itemLayout.setOnClickListener(null);
		adRecView.setOnClickListener(null);
    	
		// The type is compared as a string, so a JSON number 1 only matches if it was turned into
		// the text "1" during parsing.
		switch (recApp.getType()) {
		case "0":
			// 0：应用推荐
			adRecName.setText(recApp.getAppName());
			adRecName.setOnClickListener(null);
			rly_itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String packageName=recApp.getPackageName();
					openStore(context, packageName);
					// The click is recorded under the package name after the store is opened;
					// RecButtonManager clears this preferences file whenever a changed config
					// arrives.
					PreferencesUtil.save(context, "home_btn_ad_config", packageName, recApp.getIdFlag());
				}
			});
			break;

		case "1":
			// 1：链接推荐
			adRecName.setText(R.string.home_button_recommend);
			adRecName.setOnClickListener(null);
			rly_itemLayout.setOnClickListener(new View.OnClickListener() {
	        	@Override
				public void onClick(View v) {
	        		// Saving before the launch attempt keeps the record even when the link cannot
	        		// be parsed or opened, because those exceptions are caught and ignored.
	        		PreferencesUtil.save(context, "home_btn_ad_config", "RecGuid_url", recApp.getIdFlag());
					try {
						Uri uri = Uri.parse(recApp.getRecLink());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			
			break;

		case "2":
			// 2：Offerwall中的应用推荐
			adRecName.setText(R.string.home_button_recommend);
			adRecName.setOnClickListener(null);
			rly_itemLayout.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					PreferencesUtil.save(context, "home_btn_ad_config", "RecGuid_appwall", recApp.getIdFlag());
					// The stored context is cast to HomeActivity, so this type is only usable when
					// the carousel was built with that activity.
					AppWallManager.openAppWall((HomeActivity)context, LiSquareSnapApplication.appWallId);
				}
			});
			break;

		default:
			break;
		}
		// The animation runs for every entry that got this far, including an unknown type.
		Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.rec_button_anim);
		adRecView.startAnimation(animation);
	}
	
	
	
    /**
     * First tries the market: scheme; if no app can handle it, falls back to the Play Store web
     * page for the same package, and any other failure is ignored.
     */
    private void openStore(Context context,String pkgName) {
    	 
        try {
            String link = "market://details?id="+pkgName;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName));
                context.startActivity(intent);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
        }
    }
	

	@Override
	public void dispose() {

        // The bitmap is recycled once, and the field is cleared only when this call did the
        // recycling.
        if(bitmap!=null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap=null;
			}
		}
	}

	@Override
	public boolean getIsSuccess() {
		return this.success;
	}

	@Override
	public String getClassName() {
		return "RecUsAdCarousel";
	}

	
	
}
