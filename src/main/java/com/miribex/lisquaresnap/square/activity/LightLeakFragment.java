/*
 * Screen that lays a light-leak texture over the shared source photo, lets the user pick a texture
 * from a horizontal strip, rotate or mirror it and adjust it by touch, then bakes the result with
 * a GPU blend filter. The source is read from BitmapHolder.sourceBitmap and the output is handed
 * back through BitmapHolder.resultBitmap with RESULT_OK. initIntentParam has to run before
 * initContentView, because setAdapter uses the provider it builds, and onResume then shows the
 * first texture once. The current texture lives in the layer field, and each replacement recycles
 * the previous one.
 */
package com.miribex.lisquaresnap.square.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.widget.InterceptTouchRLayout;
import com.miribex.lisquaresnap.square.lightleak.LightLeakView;
import com.miribex.lisquaresnap.square.resource.LightLeakAdapter;
import com.miribex.lisquaresnap.square.resource.LightLeakProvider;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.blend.GPUImageLightLeakBlendFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class LightLeakFragment extends LidowFragmentFather implements AdapterView.OnItemClickListener, InterceptTouchRLayout.TouchEventCallback, LightLeakAdapter.LightLeakListener {

    private LightLeakView lightLeakView;
    private LightLeakAdapter adapter;
    private Bitmap src;
    /**
     * Texture bitmap currently shown over src. It is replaced on each pick, rotate or mirror, and
     * the replaced one is recycled unless the new one is the same object.
     */
    private Bitmap layer;
    private WBHorizontalListView layerIconScrollView;

    private FrameLayout toolBarLayout;

    private LightLeakProvider manager;
    private View bt_cancel;
    private View bt_ok;

    private float filterPercent = 1;

    private GPUFilterRes curFilterRes;
    /**
     * Stays true until the first onResume that finds a source image. That pass loads texture 0,
     * and later resumes keep the user's choice and transforms.
     */
    private boolean iniFlag = true;
    /**
     * Running rotation in degrees, advanced only by rightRotare and read nowhere else in this
     * class.
     */
    private int srcRotation;

    @Override
    protected void measureNoAd() {

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_light_leak);
        lightLeakView = (LightLeakView) findViewById(R.id.img_src);
        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        layerIconScrollView = (WBHorizontalListView) findViewById(R.id.hrzListView);
        // manager must already be set by initIntentParam at this point, or a null provider reaches
        // the adapter.
        setAdapter(manager);

        bt_cancel = findViewById(R.id.light_leak_back);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        });
        bt_ok = findViewById(R.id.overlayAccept);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClick();
            }
        });

        InterceptTouchRLayout rootview = (InterceptTouchRLayout) findViewById(R.id.rootLayout);
        rootview.setTouchEventCall(this);


    }

    @Override
    protected void initIntentParam() {
        manager = new LightLeakProvider(LiSquareSnapApplication.getAppContext());
        // Loads the texture list here so it is ready when the adapter built in initContentView and
        // the getItem(0) call in onResume read from the provider.
        manager.loadLightLeaks();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Read from the shared holder on every resume. A null or recycled source ends the screen
        // as cancelled with a warning toast, and the return skips the texture setup that needs
        // src.
        src = BitmapHolder.sourceBitmap;

        if (src != null && !src.isRecycled()) {
            lightLeakView.setImage(src);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.warning_no_image, Toast.LENGTH_LONG).show();
            return;
        }


        // Only the first successful resume picks texture 0 and resets the view. Clearing iniFlag
        // keeps later resumes from discarding the current texture and its transforms.
        if (iniFlag) {
            curFilterRes = (GPUFilterRes) adapter.getItem(0);
            if (layer != null && !layer.isRecycled()) {
                layer.recycle();
                layer = null;
            }

            layer = curFilterRes.getLayerBitmap();
            GPUImageLightLeakBlendFilter ff = new GPUImageLightLeakBlendFilter();
            lightLeakView.reset();
            lightLeakView.setImage(src, layer, ff);
            iniFlag = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // src is recycled only when a result exists and is a different object, so a result that is
        // src itself is not destroyed. The holder's result reference is then dropped either way.
        if (BitmapHolder.resultBitmap != null) {
            if (src != null && !src.isRecycled() && (src != BitmapHolder.resultBitmap)) {
                src.recycle();
                src = null;
            }
            BitmapHolder.resultBitmap = null;
        }


        // The texture and the adapter's item bitmaps belong to this screen and are freed here.
        if (layer != null && !layer.isRecycled()) {
            layer.recycle();
            layer = null;
        }

        if (adapter != null) {
            adapter.recycleItems();
        }
    }


    protected void filteredToApp(Bitmap dstBitmap) {
        // The filter may hand back src itself, so only a distinct, live bitmap is published as the
        // result, and the view lets go of its image. In both cases the screen closes with
        // RESULT_OK.
        if (dstBitmap != src) {
            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                BitmapHolder.resultBitmap = dstBitmap;
                lightLeakView.setImage(null);
            }
        }

        setResult(Activity.RESULT_OK, null);
        dismissProcessDialog();
        finish();

    }

    protected void onOkClick() {
        showProcessDialog();
        lightLeakView.onPause();
        // Posting defers the filtering to a later message on this thread's looper, so it runs
        // after the click handler has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Disabled before filtering so that a second tap cannot start another pass.
                bt_ok.setEnabled(false);
                GPUImageLightLeakBlendFilter ff = new GPUImageLightLeakBlendFilter();
                ff.setBitmap(layer);
                // The blend parameters are copied from the view's current offsets, so the saved
                // image uses the mix, hue and scale the user set.
                ff.setMix(lightLeakView.getAlphaOffset());
                ff.setHue(lightLeakView.getHueOffset());
                ff.setLightLeakScale(lightLeakView.getScaleOffset());
                GpuFilterUtils.filterBitmapWithListener(src, ff, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap dstBitmap) {
                        filteredToApp(dstBitmap);
                    }
                });
            }
        });

    }


    public void setAdapter(final LightLeakProvider manager) {
        adapter = new LightLeakAdapter(getActivity(), manager);
        adapter.setListener(this);
        layerIconScrollView.setAdapter(adapter);
        layerIconScrollView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        adapter.setSelected(i);

        curFilterRes = (GPUFilterRes) adapter.getItem(i);
        // Same steps as the first-resume setup, but for the tapped index: recycle the old texture,
        // load the new one, reset the view and show it.
        if (layer != null && !layer.isRecycled()) {
            layer.recycle();
            layer = null;
        }

        layer = curFilterRes.getLayerBitmap();
        GPUImageLightLeakBlendFilter ff = new GPUImageLightLeakBlendFilter();
        lightLeakView.reset();
        lightLeakView.setImage(src, layer, ff);

    }


    @Override
    public void onTouchEvent(MotionEvent ev) {
        if (lightLeakView != null) {
            // Touches intercepted by the root layout are forwarded, so gestures anywhere on the
            // screen reach the light-leak view.
            lightLeakView.handleTouch(ev);
        }
    }

    @Override
    public void clickRotare() {
        rightRotare();
        // The view gets the transformed layer with a fresh filter. reset is not called here,
        // unlike on a new pick.
        lightLeakView.setImage(src, layer, new GPUImageLightLeakBlendFilter());
    }

    @Override
    public void clickMirror() {
        horiMirror();
        lightLeakView.setImage(src, layer, new GPUImageLightLeakBlendFilter());
    }

    private void rightRotare() {
        // Example: 0, 90, 180, 270, 360, then 450 exceeds 360 and wraps to 0, so 360 is held for
        // one step.
        srcRotation += 90;
        if (srcRotation > 360)
            srcRotation = 0;
        if (layer != null) {

            Bitmap bmp = layer;

            Matrix matrix = new Matrix();
            // Rotates about the centre. For a non-square texture, createBitmap returns a bitmap
            // with width and height swapped.
            matrix.postRotate(90, bmp.getWidth() / 2, bmp.getHeight() / 2);
            Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            // createBitmap can return the source object itself, so the old texture is recycled
            // only when a new one was made.
            if (bmp != resizedBitmap && bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            layer = resizedBitmap;
        }
    }

    private void horiMirror() {
        if (layer != null) {

            Bitmap bmp = layer;

            // a vertical flip followed by a 180 degree turn mirrors the layer horizontally
            Matrix matrix = new Matrix();
            matrix.postScale(1, -1, bmp.getWidth() / 2, bmp.getHeight() / 2);
            matrix.postRotate(180, bmp.getWidth() / 2, bmp.getHeight() / 2);
            Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            if (bmp != resizedBitmap && bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            layer = resizedBitmap;
        }

    }
}
