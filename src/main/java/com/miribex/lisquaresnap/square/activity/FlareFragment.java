/*
 * Lets the user lay a chosen flare pattern over the picture in BitmapHolder.sourceBitmap, set its
 * opacity, and hand back a merged copy through BitmapHolder.resultBitmap. The base class calls
 * initContentView from onCreateView to wire the buttons, the flare view sizing, the flare list and
 * the opacity bar. onResume then loads the source into the image view, or cancels and finishes if
 * none is usable. On each size change the flare view is resized to the image's drawn rectangle, so
 * the overlay covers exactly the displayed picture. Accept draws the flare render over a copy of
 * the source.
 */
package com.miribex.lisquaresnap.square.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.flare.FlareManager;
import com.miribex.lisquaresnap.snap.flare.FlareResource;
import com.miribex.lisquaresnap.snap.flare.FlareView;
import com.miribex.lisquaresnap.snap.tag.TagImageView;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.ResListAdapter;

public class FlareFragment extends LidowFragmentFather {
	private FlareView flareView;
	private TagImageView imageView;
	private WBHorizontalListView listView;
	private ResListAdapter adapter;
	private FlareManager flareManager;
	private SeekBar seekBar;
	private Bitmap srcBitmap;

	/**
	 * Fills the list with one entry per flare resource in index order, so a clicked list position
	 * is the same index passed back to flareManager.getRes to load that flare's group path.
	 */
	private void iniListView() {
		listView = (WBHorizontalListView) findViewById(R.id.hrzListView);

		flareManager = new FlareManager(LiSquareSnapApplication.getAppContext());
		WBRes[] ress = new WBRes[flareManager.getCount()];
		for (int i = 0; i < flareManager.getCount(); i++) {
			ress[i] = flareManager.getRes(i);
		}
		adapter = new ResListAdapter(LiSquareSnapApplication.getAppContext(), ress);
		adapter.setItemSize(70, 50, 70);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
				// The cast assumes every resource from this manager is a FlareResource.
				flareView.setFlareGroup(((FlareResource) flareManager.getRes(position)).getFlarePath());
			}
		});
		
		listView.setAdapter(adapter);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_square_flare);

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED, null);
				finish();
			}
		});

		
		findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				
				if(flareView == null || srcBitmap == null || srcBitmap.isRecycled()){
					setResult(Activity.RESULT_CANCELED, null);
					finish();
				} else {
					// Copying to a mutable ARGB_8888 bitmap lets a Canvas draw into it while the
					// source picture stays untouched.
					final Bitmap resultBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
					if (resultBitmap != null && !resultBitmap.isRecycled()) {
						final Canvas canvas = new Canvas(resultBitmap);
						Bitmap flareBitmap = flareView.renderToBitmap();
						if (flareBitmap != null && !flareBitmap.isRecycled()) {
							// A null source rect draws the whole flare render scaled into the full
							// source size, so a 540x540 render over a 1080x1080 source is
							// stretched 2x in both directions.
							canvas.drawBitmap(flareBitmap, null, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()),
									null);
							if (resultBitmap != srcBitmap && resultBitmap != null && !resultBitmap.isRecycled()) {
								BitmapHolder.resultBitmap = resultBitmap;
							}
						}
						// RESULT_OK is set whenever the copy succeeded, even when no flare render
						// was available to store.
						setResult(Activity.RESULT_OK, null);
						dismissProcessDialog();
						finish();

					} else {
						setResult(Activity.RESULT_CANCELED, null);
						finish();
					}

				}

			}
		});

		imageView = (TagImageView) findViewById(R.id.flare_image);
		flareView = (FlareView) findViewById(R.id.flare_view);

		flareView.setSizeChangedListener(new FlareView.SizeChangedListener() {

			@Override
			public void onFlareSizeChanged(int w, int h, int oldw, int oldh) {

				// The handler is built on the UI thread, so the resize runs there 100 ms after the
				// size change, reading the image view's draw rect at that later time.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (flareView == null || imageView == null) {
							return;
						}
						imageView.invalidate();
						// The cast requires the flare view to sit directly in a RelativeLayout.
						RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) flareView.getLayoutParams();
						if (param != null) {
							RectF rect = imageView.getDrawImageRect();
							// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 719.6
							// becomes 720.
							param.height = (int) (rect.height() + 0.5f);
							param.width = (int) (rect.width() + 0.5f);
							flareView.setLayoutParams(param);
							flareView.setVisibility(View.VISIBLE);
						}

					}
				}, 100);
			}

		});

		iniListView();

		this.seekBar = ((SeekBar) findViewById(R.id.seekBarAdjust));
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (flareView != null) {
					// The bar's progress is passed unchanged as the flare group alpha.
					flareView.setGroupAlpha(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (flareView != null) {
			flareView.releaseGroup();
		}
		// srcBitmap is the very object held in BitmapHolder.sourceBitmap, assigned in onResume,
		// not a copy of it: the host's picture, so it is recycled only once the host has taken a
		// different result in its place.
		if (srcBitmap != null && !srcBitmap.isRecycled() && BitmapHolder.resultBitmap != null
				&& srcBitmap != BitmapHolder.resultBitmap) {
			srcBitmap.recycle();
		}
		srcBitmap = null;
		
	}

	@Override
	protected void initIntentParam() {
	
	}
	@Override
	protected void measureNoAd() {
		
	}
	@Override
	public void onResume() {
		// Runs on every resume, so the source is read again each time; without a usable image the
		// fragment cancels, schedules its own removal and shows a warning.
		super.onResume();
		Bitmap cur = BitmapHolder.sourceBitmap;
		if(cur == null || cur.isRecycled()){
			setResult(Activity.RESULT_CANCELED, null);
			finish();
			Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.warning_no_image, Toast.LENGTH_LONG).show();
		} else {
			srcBitmap = cur;
			imageView.setImageBitmap(srcBitmap);
		}
	}
}
