/*
 * Screen that lays a flare overlay over the picture left in BitmapHolder.sourceBitmap. onResume
 * picks that bitmap up and shows it in a TagImageView; the FlareView above it is resized to the
 * image's drawn rectangle whenever its own size changes. The horizontal list swaps the flare group
 * and the seek bar sets its alpha. The share button flattens source plus overlay into
 * BitmapHolder.resultBitmap and finishes with RESULT_OK, while the back button and the failure
 * paths finish with RESULT_CANCELED.
 */
package com.miribex.lisquaresnap.snap.flare;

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
import com.miribex.lisquaresnap.snap.tag.TagImageView;
import com.miribex.lisquaresnap.snap.widget.LidowFragmentFather;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.ResListAdapter;

public class FlareFragment extends LidowFragmentFather {

    /**
     * The very object held in BitmapHolder.sourceBitmap, not a copy: the host's picture, which the
     * host recycles itself when it takes a result, so onDestroy leaves it alone.
     */
    private Bitmap srcBitmap;
    private TagImageView imageView;
    private FlareView flareView;
    private WBHorizontalListView listView;
    private ResListAdapter adapter;
    private FlareManager flareManager;
    private SeekBar seekBar;

    private void iniListView() {
        listView = (WBHorizontalListView) findViewById(R.id.hrzListView);
        flareManager = new FlareManager(LiSquareSnapApplication.getAppContext());
        // Filled in FlareManager index order, so a list position equals the index the click
        // handler passes back to getRes.
        WBRes[] ress = new WBRes[flareManager.getCount()];
        for (int i = 0; i < flareManager.getCount(); i++) {
            ress[i] = flareManager.getRes(i);
        }
        adapter = new ResListAdapter(LiSquareSnapApplication.getAppContext(), ress);
        adapter.setItemSize(70, 50, 70);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every resource from FlareManager is a FlareResource;
                // setFlareGroup then releases the current group and loads the one under this path.
                FlareResource flareResource = (FlareResource) flareManager.getRes(position);
                flareView.setFlareGroup(flareResource.getFlarePath());
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_flare);

        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        });

        findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flareView != null && srcBitmap != null && !srcBitmap.isRecycled()) {
                    // A mutable ARGB_8888 copy lets the overlay be drawn without touching the
                    // shared source bitmap.
                    Bitmap bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (bitmap == null || bitmap.isRecycled()) {
                        setResult(Activity.RESULT_CANCELED, null);
                        finish();
                        return;
                    }
                    Canvas canvas = new Canvas(bitmap);
                    Bitmap flareBitmap = flareView.renderToBitmap();
                    if (flareBitmap != null && !flareBitmap.isRecycled()) {
                        // The rendered overlay has the on-screen size of the image's drawn
                        // rectangle; stretching it to the source's full size maps it back to image
                        // pixels, e.g. a 540x540 overlay on a 1080x1080 source is scaled by 2.
                        canvas.drawBitmap(flareBitmap, null, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), null);
                        if (bitmap != srcBitmap && bitmap != null && !bitmap.isRecycled()) {
                            BitmapHolder.resultBitmap = bitmap;
                        }
                    }
                    setResult(Activity.RESULT_OK, null);
                    dismissProcessDialog();
                    finish();
                } else {
                    setResult(Activity.RESULT_CANCELED, null);
                    finish();
                }
            }
        });

        imageView = (TagImageView) findViewById(R.id.flare_image);
        flareView = (FlareView) findViewById(R.id.flare_view);
        flareView.setSizeChangedListener(new FlareView.SizeChangedListener() {
            @Override
            public void onFlareSizeChanged(int w, int h, int oldw, int oldh) {

                // The resize runs 100 ms later on a Handler bound to the calling thread's looper
                // and reads the image's drawn rectangle at that moment. New layout params cause
                // another layout, but onSizeChanged fires again only if the size really changes,
                // so the cycle stops once the overlay matches.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flareView != null && imageView != null) {
                            imageView.invalidate();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flareView.getLayoutParams();
                            if (layoutParams != null) {
                                RectF rectF = imageView.getDrawImageRect();
                                // Adding 0.5 before truncating rounds to the nearest pixel, e.g.
                                // 719.6 becomes 720 and 540.2 becomes 540.
                                layoutParams.height = (int) (rectF.height() + 0.5f);
                                layoutParams.width = (int) (rectF.width() + 0.5f);
                                flareView.setLayoutParams(layoutParams);
                                flareView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 100);
            }
        });
        iniListView();
        seekBar = (SeekBar) findViewById(R.id.seekBarAdjust);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (flareView != null) {
                    // Progress is passed on unchanged as the group alpha; its range comes from the
                    // seek bar's layout definition.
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
    protected void measureNoAd() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (flareView != null) {
            flareView.releaseGroup();
        }
        srcBitmap = null;
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first

        Bitmap bitmap = BitmapHolder.sourceBitmap;
        // Runs on every return to this screen, so srcBitmap always follows the holder's current
        // bitmap; a missing or recycled source ends the screen as cancelled.
        if (bitmap != null && !bitmap.isRecycled()) {
            srcBitmap = bitmap;
            imageView.setImageBitmap(bitmap);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
        }
    }
}
