/*
 * Displays the finished image, saves it as a PNG as soon as the screen opens, and offers buttons
 * to view or share the saved file. The image comes first from the application's cached bitmap,
 * then from the "tmp" entry in BitmapIoCache, then by decoding the optional "uri" extra. The save
 * callback stores saveUri and posts a label update through handler. The share buttons read
 * saveUri, so they depend on the save having finished. Native ads are built into ly_home_nativead,
 * and onDestroy recycles the bitmap and clears both caches.
 */
package com.miribex.lisquare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.lisquaresnap.AnalyticsEvents;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.ad.view_altamob_native_view;
import com.miribex.lisquaresnap.ad.view_batmobi_native_view;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.bitmap.output.share.FacebookShare;
import org.cyvirix.lib.bitmap.output.share.ImageShare;
import org.cyvirix.lib.bitmap.output.share.InstagramShare;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.FileStore;
import org.cyvirix.lib_mobpower.view_mobpower_native_view;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.view.view_dap_native_view;
import org.cyvirix.view.view_kika_native_view;
import org.cyvirix.view.view_native_layout;

public class ShareActivity extends FragmentActivityTemplate
{
	static final String TAG = "ShareActivity";

	ImageView img_collage;
	ImageView img_facebook;
	ImageView img_instagram;
	ImageView img_twitter;
	ImageView img_more;


	View vHome;

	TextView txtSaveSuccess;

	/**
	 * Bitmap owned by this screen: it is recycled in initView before being resolved again and in
	 * onDestroy.
	 */
	Bitmap shareBitmap;
	ImageView imgAutoSave;

	private Uri srcUri;

	View vTopBack_Share;

	private ProcessDialogFragment dlg;

	/**
	 * Stays null until onSaveDone runs; until then the image click does nothing and the share
	 * buttons are given null.
	 */
	Uri saveUri;

	LinearLayout ly_secondrow;
	LinearLayout shareapplayout1;
	LinearLayout ly_more;
	LinearLayout ly_thirdrow;


	ViewGroup native_layout;
	view_native_layout vnative_layout;
	NatvieAdManagerInterface dapNatvieManagerInterface;
	NatvieAdManagerInterface batmobiNatvieManagerInterface;
	NatvieAdManagerInterface altamobNatvieManagerInterface;
	NatvieAdManagerInterface fbNatvieManagerInterface;
	NatvieAdManagerInterface kikaNatvieManagerInterface;
	NatvieAdManagerInterface mobpowerNatvieManagerInterface;
	NatvieAdManagerInterface currentNatvieManagerInterface;
	TableRow tr_rate;
	TableRow tr_follow;

	View install_lidow;
	View install_blendpic;
	View install_photomirror;
	View install_instabox;

	/**
	 * Assigned in onCreate before initView, which reads its cached bitmap.
	 */
	LiSquareSnapApplication application = null;
	boolean isFirstEnter = false;

	/**
	 * Leaves srcUri null when the intent lacks "uri" or holds an empty string; it must run before
	 * initView, whose last fallback decodes srcUri.
	 */
	private void configureUri()
	{
		Intent in = getIntent();

		if (in != null)
		{
			String extraUri = in.getStringExtra("uri");
			if (extraUri == null || extraUri.equals(""))
			{
				return;
			}

			srcUri = Uri.parse(extraUri);
		}
	}

	/**
	 * Save callbacks post updateThread here instead of touching the label directly, so the text
	 * change runs on the thread that created this handler.
	 */
	private Handler handler = new Handler();
	Runnable updateThread = new Runnable()
	{
		public void run()
		{
			// msgs is read when the runnable runs: null means the save failed, otherwise it holds
			// the save-path text.
			if (msgs != null)
			{
				txtSaveSuccess.setText(msgs);

			}
			else
			{
				txtSaveSuccess.setText(getResources().getString(R.string.data_error));
			}

		}
	};
	String msgs = null;

	/**
	 * Despite its name, this is called directly from initView, so saving starts automatically on
	 * entry. The progress dialog is dismissed in both the success and the failure callback.
	 */
	private void onShareSaveClick(Bitmap blendbitmap)
	{
		showProcessDialog();

		if (blendbitmap != null && !blendbitmap.isRecycled())
		{
			shareBitmap = blendbitmap;

		}
		else
		{
			// Falls back to the application cache when the argument is null or already recycled.
			shareBitmap = application.getCachedBitmap();
		}

		BitmapSaver.saveBitmap(ShareActivity.this, shareBitmap, SaveDIR.PICTURESAPPDIR, "SnapPhoto", Bitmap.CompressFormat.PNG, new SaveDoneListener()
		{

			@Override
			public void onSavingException(Exception e)
			{
				// On failure saveUri stays unset and the label shows the data error message.
				msgs = null;
				if (handler != null)
				{
					handler.post(updateThread);
				}
				dismissProcessDialog();
			}

			@Override
			public void onSaveDone(String path, Uri uri)
			{
				// saveUri is set before the label update is posted, so the share buttons already
				// have the saved file once the path is shown.
				saveUri = uri;
				msgs = getResources().getString(R.string.save_path) + path;
				if (handler != null)
				{
					handler.post(updateThread);
				}

				dismissProcessDialog();
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before initView and the ad setup look up their views.
		setContentView(R.layout.activity_share);

		configureUri();

		application = (LiSquareSnapApplication) getApplication();

		initView();

		// Any exception thrown while setting up ads is caught here, so the share screen still
		// opens without ads.
		try
		{
			initShareNative();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		AnalyticsEvents.trackOnCreateRatio(this,"share");
	}

	protected void initShareNative()
	{
		// Ads are only set up when SDK_INT is above 14; otherwise vnative_layout stays null.
		if (Build.VERSION.SDK_INT > 14)
		{
			loadMuchBannerNativeAd();

			vnative_layout.setIsLoop(false);

			vnative_layout.resume();
		}

	}

	protected class CloseActivityListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}

	}

	protected class ViewSavedImageListener implements View.OnClickListener
	{

		public void onClick(View v)
		{
			if (saveUri != null)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(saveUri, "image/*");
				startActivity(intent);
			}

		}

	}

	// Go home click listener
	class GoHomeListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
			// With CLEAR_TOP, an existing HomeActivity in this task is brought forward and the
			// activities above it, including this one, are removed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("backhome", true);
			ShareActivity.this.startActivity(intent);
		}
	}

	public void initView()
	{
		// close share page
		vTopBack_Share = findViewById(R.id.vTopBack_share);
		vTopBack_Share.setOnClickListener(new CloseActivityListener());

		// Go home page
		vHome = (View) findViewById(R.id.ly_home);
		vHome.setOnClickListener(new GoHomeListener());

		img_collage = (ImageView) findViewById(R.id.img_collage);

		// Sources are tried in order: the application cache, then "tmp" in BitmapIoCache, then
		// decoding srcUri.
		if (shareBitmap != null && !shareBitmap.isRecycled())
		{
			// On the first call shareBitmap is still null, so this only matters if initView runs
			// again.
			shareBitmap.recycle();
			shareBitmap = null;
		}
		shareBitmap = application.getCachedBitmap();
		if (shareBitmap == null || shareBitmap.isRecycled())
		{
			if (BitmapIoCache.exists("tmp"))
			{
				// The view is cleared before the bitmap is replaced so that it never draws a
				// recycled bitmap.
				img_collage.setImageBitmap(null);
				if (shareBitmap != null)
				{
					if (!shareBitmap.isRecycled())
					{
						shareBitmap.recycle();
					}
					shareBitmap = null;
				}
				shareBitmap = BitmapIoCache.getBitmap("tmp");
			}
			if (shareBitmap == null || shareBitmap.isRecycled())
			{
				if (srcUri != null)
				{
					try
					{
						InputStream srcStream = getContentResolver().openInputStream(srcUri);
						try
						{
							shareBitmap = BitmapFactory.decodeStream(srcStream);
						}
						finally
						{
							// The stream is closed even if decoding throws; a missing file is only
							// logged and falls through to the failure toast below.
							FileStore.close(srcStream);
						}
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}

				if (shareBitmap == null || shareBitmap.isRecycled())
				{
					Toast.makeText(this, getResources().getString(R.string.image_fail), Toast.LENGTH_LONG).show();
					// Returning early skips the save and the listeners, and onResume then finds no
					// usable bitmap, shows the toast again and finishes.
					return;
				}
			}
		}
		if (shareBitmap != null && !shareBitmap.isRecycled())
		{
			img_collage.setImageBitmap(shareBitmap);
		}
		img_collage.setOnClickListener(new ViewSavedImageListener());
		// 保存图片
		txtSaveSuccess = (TextView) findViewById(R.id.txtSaveSuccess);
		// Runs after txtSaveSuccess is assigned, because the save callbacks update that label.
		onShareSaveClick(shareBitmap);

		// 分享按钮
		img_facebook = (ImageView) findViewById(R.id.img_facebook);
		img_facebook.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FacebookShare.shareImage(ShareActivity.this, saveUri);
				Map<String, Object> flurryParams = new HashMap<String, Object>();
				flurryParams.put("shareTo", "facebook");
				
			}
		});

		img_instagram = (ImageView) findViewById(R.id.img_instagram);
		img_instagram.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				if (shareBitmap != null && !shareBitmap.isRecycled()) {
	                // For example, a 1080x1080 bitmap shares the saved file's Uri, while a
	                // 1080x1920 one passes the bitmap itself with the flag set to true.
	                boolean isSquare = (shareBitmap.getWidth() == shareBitmap.getHeight()) ? true : false;
	                if (isSquare) {
	                    InstagramShare.shareImageUri(ShareActivity.this, saveUri, false);
	                } else {
	                    InstagramShare.shareImageBitmap(ShareActivity.this, shareBitmap, true);
	                }
					
					Map<String, Object> flurryParams = new HashMap<String, Object>();
					flurryParams.put("shareTo", "Instagram");
					
				}
			}
		});

		img_twitter = (ImageView) findViewById(R.id.img_twitter);
		img_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShare.shareToApp(ShareActivity.this, org.cyvirix.lib.share.SharePackages.TWITTER,
						saveUri);
				Map<String, Object> flurryParams = new HashMap<String, Object>();
				flurryParams.put("shareTo", "Twitter");

			}
		});

		img_more = (ImageView) findViewById(R.id.img_more);
		img_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageShare.shareImage(ShareActivity.this, saveUri);
				Map<String, Object> flurryParams = new HashMap<String, Object>();
				flurryParams.put("shareTo", "Other");

			}
		});

		// These ids come from the video library's R class; findViewById finds them only if
		// activity_share contains views with those ids.
		shareapplayout1 = (LinearLayout) findViewById(com.miribex.libvideo.R.id.shareapplayout1);
		ly_more = (LinearLayout) findViewById(com.miribex.libvideo.R.id.ly_more);
		ly_thirdrow = (LinearLayout) findViewById(R.id.ly_thirdrow);
		ly_secondrow = (LinearLayout) findViewById(com.miribex.libvideo.R.id.ly_secondrow);

		  ImageView btn_zoom_share = (ImageView)findViewById(R.id.img_zoom_share);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The view is detached before the bitmap is recycled, so it never draws a recycled bitmap.
		img_collage.setImageBitmap(null);
		if (shareBitmap != null && !shareBitmap.isRecycled())
		{
			shareBitmap.recycle();
			shareBitmap = null;
		}
		shareBitmap = null;

		// Clearing both caches stops a later share screen from reusing this image.
		application.setCachedBitmap(null);
		BitmapIoCache.remove("tmp");
		// vnative_layout is null when ads were never set up, so any error from destroy is
		// swallowed.
		try
		{
			vnative_layout.destroy();
		}
		catch (Exception e)
		{
		}
		catch (Throwable e)
		{
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity directly instead of relying on the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads "tmp" only when no usable bitmap is held, so the one being shown or saved stays intact.
		if ((shareBitmap == null || shareBitmap.isRecycled()) && BitmapIoCache.exists("tmp"))
		{
			img_collage.setImageBitmap(null);
			shareBitmap = BitmapIoCache.getBitmap("tmp");
		}
		// If no bitmap could be restored, for example after initView failed, the screen shows the
		// failure toast and closes.
		if (shareBitmap != null && !shareBitmap.isRecycled())
		{
			img_collage.setImageBitmap(null);
			img_collage.setImageBitmap(shareBitmap);

		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.image_fail), Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	protected void onStop()
	{

		super.onStop();

	}

	/**
	 * Builds five ad managers for the SHARE state; each one logs clicks under its own "share_"
	 * tag. They are registered in a fixed order on one view_native_layout placed in
	 * ly_home_nativead. That layout then loads rate info and the ads.
	 */
	public void loadMuchBannerNativeAd() {
		native_layout = (ViewGroup) findViewById(R.id.ly_home_nativead);
		// Removing existing children keeps repeated calls from stacking several ad layouts.
		native_layout.removeAllViews();
		dapNatvieManagerInterface = new view_dap_native_view(this,
				LiSquareSnapApplication.dapNativeAdId,
				NatvieAdManagerInterface.ADState.SHARE);
		dapNatvieManagerInterface
				.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail() {

					}

					@Override
					public void onClick(String tag) {
						AnalyticsEvents.trackAdClick(ShareActivity.this, "share_dap");
					}
				});

		batmobiNatvieManagerInterface = new view_batmobi_native_view(
				this,
				LiSquareSnapApplication.batmobiNativeAdId,
				NatvieAdManagerInterface.ADState.SHARE);
		batmobiNatvieManagerInterface
				.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail() {

					}

					@Override
					public void onClick(String tag) {
						AnalyticsEvents.trackAdClick(ShareActivity.this,
								"share_batmobi");
					}
				});

		kikaNatvieManagerInterface = new view_kika_native_view(
				this,
				LiSquareSnapApplication.kikaNativeAdId,
				NatvieAdManagerInterface.ADState.SHARE);
		kikaNatvieManagerInterface
				.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail() {

					}

					@Override
					public void onClick(String tag) {
						AnalyticsEvents.trackAdClick(ShareActivity.this,
								"share_kika");
					}
				});

		altamobNatvieManagerInterface = new view_altamob_native_view(
				this,
				LiSquareSnapApplication.altamobNativeAdId,
				NatvieAdManagerInterface.ADState.SHARE);
		altamobNatvieManagerInterface
				.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail() {

					}

					@Override
					public void onClick(String tag) {
						AnalyticsEvents.trackAdClick(ShareActivity.this,
								"share_altamob");
					}
				});

		mobpowerNatvieManagerInterface = new view_mobpower_native_view(
				this,
				LiSquareSnapApplication.mobpowerNativeAdId,
				NatvieAdManagerInterface.ADState.SHARE);
		mobpowerNatvieManagerInterface
				.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {

					@Override
					public void onSuccess() {

					}

					@Override
					public void onFail() {

					}

					@Override
					public void onClick(String tag) {
						AnalyticsEvents.trackAdClick(ShareActivity.this,
								"share_mobpower");
					}
				});

		// Any failure here is only logged; initShareNative then uses vnative_layout, and an error
		// there is caught in onCreate.
		try {
			vnative_layout = new view_native_layout(ShareActivity.this);
			vnative_layout.addAdManager(dapNatvieManagerInterface);
			vnative_layout.addAdManager(batmobiNatvieManagerInterface);
			vnative_layout.addAdManager(kikaNatvieManagerInterface);
			vnative_layout.addAdManager(altamobNatvieManagerInterface);
			vnative_layout.addAdManager(mobpowerNatvieManagerInterface);

			native_layout.addView(vnative_layout);

			vnative_layout
					.loadRateInfo(NatvieAdManagerInterface.ADState.SHARE);
			vnative_layout.loadAds();
			vnative_layout
					.setNatvieAdManagerlayoutInterface(new org.cyvirix.view.view_native_layout.AdLayoutListener() {
						@Override
						public void onAdSwitch() {

						}

						@Override
						public void onAdClicked(String diap) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
