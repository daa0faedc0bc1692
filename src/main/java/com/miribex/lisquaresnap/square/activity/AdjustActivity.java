/*
 * Lets the user tune up to fourteen adjustments on the bitmap in BitmapHolder.sourceBitmap with
 * one shared seek bar, previewing them live on a GPUImageView. The mode bar picks which adjustment
 * the seek bar drives and restores that mode's saved progress. Each slider move is routed to a
 * with* method that updates or appends the matching filter in one shared GPUImageFilterGroup and
 * requests a redraw. On OK the same group is rendered onto src and the result goes to
 * BitmapHolder.resultBitmap before the activity finishes. onResume must load src before any
 * rendering, and onDestroy recycles src once a result has been stored.
 */
package com.miribex.lisquaresnap.square.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.adjust.AdjustModeBar;

import java.util.LinkedList;
import java.util.List;

import org.cyvirix.instafilter.FilterValueMapper;
import org.cyvirix.instafilter.GpuAdjustFilters;
import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageGammaFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.view.ResImageLayout;

/**
 * Screen for tonal and colour adjustments. One seek bar is shared across the modes chosen in the
 * mode bar. Changes preview live through a single filter group on a GPUImageView, and on OK the
 * group is applied to BitmapHolder.sourceBitmap. The result is handed back through
 * BitmapHolder.resultBitmap.
 */
public class AdjustActivity extends LidowFragmentFather {
    private AdjustModeBar adjustModeBar;
    /**
     * The one group used both for the live preview and for the final render in onOkClick. Filters
     * are only appended when no instance of their class is present, so it holds at most one filter
     * of each class. Shadow/highlight share one filter, and so do red/green/blue.
     */
    private GPUImageFilterGroup strengthfilter;
    private View bt_cancel;
    private View bt_ok;
    private GPUImageView filtered;
    private FrameLayout toolBarLayout;
    private SeekBar percentSeekBar;
    /**
     * Mode id that decides which progress field and filter the shared seek bar drives. It starts
     * at the brightness case, which matches the brightness filter the group is created with.
     */
    private int mCurrentAdjustType = 65281;
    /**
     * Saved progress per mode, each in 0..100 because the seek bar max is 100. The starting values
     * (50, or 0 for hue, shadow, highlight and vignette) are exactly the values onOkClick treats
     * as unchanged.
     */
    private int mBrightnessProgress = 50;
    private int mContrastProgress = 50;
    private int mSaturationProgress = 50;
    private int mExposureProgress = 50;
    private int mTemperatureProgress = 50;
    private int mSharpenProgress = 50;
    private int mGammaProgress = 50;
    private int mHueProgress = 0;
    private int mShadowProgress = 0;
    private int mHighlightProgress = 0;
    private int mRProgress = 50;
    private int mGProgress = 50;
    private int mBProgress = 50;
    private int mVigProgress = 0;
    /**
     * Last seek bar value for whichever mode moved it, read back through getProgressValue.
     */
    private int curPercent = 50;
    /**
     * Reloaded from BitmapHolder.sourceBitmap on every onResume. It is the same object as that
     * static field, not a copy.
     */
    private Bitmap src;

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.activity_adjust);
        filtered = (GPUImageView) this.findViewById(R.id.gpuimageview);
        filtered.setBackgroundColor(AppConfig.backgroundColor);

        // The group starts with a brightness filter at 0f so the view has a group from the start.
        // Every with* method casts the view's filter to GPUImageFilterGroup, so the view's filter
        // must stay this group.
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageBrightnessFilter(0f));
        strengthfilter = new GPUImageFilterGroup(filters);
        filtered.setFilter(strengthfilter);

        toolBarLayout = (FrameLayout) this.findViewById(R.id.toolbar);
        adjustModeBar = (AdjustModeBar) this.findViewById(R.id.adjustModeBar);
        adjustModeBar.init();
        adjustModeBar.setItemClickListener(new ResImageLayout.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position,
                                             String name) {
                // position is the adjust mode id reported by the mode bar
                switch (position) {
                    // The mode is stored before setProgress. SeekBar calls onProgressChanged when
                    // the value actually changes, and that callback must route the restored value
                    // to the new mode, not the old one. Example: seek bar at 50, switch to hue
                    // with mHueProgress 0, and the callback applies hue 0, appending a hue filter
                    // if none exists yet.
                    case 65281:
                        mCurrentAdjustType = 65281;
                        percentSeekBar.setProgress(mBrightnessProgress);
                        break;
                    case 65282:
                        mCurrentAdjustType = 65282;
                        percentSeekBar.setProgress(mContrastProgress);
                        break;
                    case 65283:
                        mCurrentAdjustType = 65283;
                        percentSeekBar.setProgress(mSaturationProgress);
                        break;
                    case 65284:
                        mCurrentAdjustType = 65284;
                        percentSeekBar.setProgress(mExposureProgress);
                        break;
                    case 65285:
                        mCurrentAdjustType = 65285;
                        percentSeekBar.setProgress(mTemperatureProgress);
                        break;
                    case 65286:
                        mCurrentAdjustType = 65286;
                        percentSeekBar.setProgress(mSharpenProgress);
                        break;
                    case 65287:
                        mCurrentAdjustType = 65287;
                        percentSeekBar.setProgress(mGammaProgress);
                        break;
                    case 65288:
                        mCurrentAdjustType = 65288;
                        percentSeekBar.setProgress(mHueProgress);
                        break;
                    case 65289:
                        mCurrentAdjustType = 65289;
                        percentSeekBar.setProgress(mShadowProgress);
                        break;
                    case 65296:
                        mCurrentAdjustType = 65296;
                        percentSeekBar.setProgress(mHighlightProgress);
                        break;
                    case 65297:
                        mCurrentAdjustType = 65297;
                        percentSeekBar.setProgress(mRProgress);
                        break;
                    case 65298:
                        mCurrentAdjustType = 65298;
                        percentSeekBar.setProgress(mGProgress);
                        break;
                    case 65299:
                        mCurrentAdjustType = 65299;
                        percentSeekBar.setProgress(mBProgress);
                        break;
                    case 65300:
                        mCurrentAdjustType = 65300;
                        percentSeekBar.setProgress(mVigProgress);
                        break;

                    // Unknown ids leave the current mode and seek bar untouched.
                    default:
                        break;
                }
            }
        });


        bt_cancel = this.findViewById(R.id.vBack);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves BitmapHolder.resultBitmap unset and does not touch the preview
                // filters.
                setResult(Activity.RESULT_CANCELED, null);
                finish();

            }
        });
        bt_ok = this.findViewById(R.id.vShare);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();

            }
        });
        // Range 0..100, with 50 as the neutral middle for most modes. The initial 50 matches the
        // brightness mode that mCurrentAdjustType starts on.
        percentSeekBar = (SeekBar) this.findViewById(R.id.seekBarAdjust);
        percentSeekBar.setMax(100);
        percentSeekBar.setProgress(50);
        percentSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // fromUser is ignored, so programmatic setProgress calls from mode
                        // switches take the same path as drags.
                        onProgressChange(progress);
                    }
                });

    }

    @Override
    protected void initIntentParam() {

    }

    @Override
    protected void measureNoAd() {

    }

    protected void onProgressChange(int progress) {

        // Recorded before the mode switch, so curPercent tracks the slider whatever the mode. The
        // per-mode field is updated inside the with* method.
        curPercent = progress;

        // Same mode ids as the mode-bar listener, each mapped to one with* method. Any other id
        // changes only curPercent.
        switch (mCurrentAdjustType) {

            case 65281:
                withBrightnessProgressChange(progress);
                break;
            case 65282:
                withConstrastProgressChange(progress);
                break;
            case 65284:
                withExposureProgressChange(progress);
                break;
            case 65283:
                withSaturationProgressChange(progress);
                break;

            case 65286:
                withSharpenProgressChange(progress);
                break;
            case 65285:
                withTemperatureProgressChange(progress);
                break;
            case 65287:
                withGammaProgressChange(progress);
                break;
            case 65288:
                withHueProgressChange(progress);
                break;

            case 65289:
                withShadowProgressChange(progress);
                break;
            case 65296:
                withHighlightProgressChange(progress);
                break;
            case 65297:
                withRProgressChange(progress);
                break;
            case 65298:
                withGProgressChange(progress);
                break;
            case 65299:
                withBProgressChange(progress);
                break;
            case 65300:
                withVigneeteProgressChange(progress);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the progress, maps it to a filter level, then sets that level on any brightness
     * filter already in the view's group. If none is found, it appends a new one built with the
     * level. The other with* methods follow this same find-or-append pattern for their own filter
     * class. The initial group already holds a brightness filter, so this method updates it rather
     * than adding one.
     */
    protected void withBrightnessProgressChange(int percent) {

        mBrightnessProgress = percent;
        float level = FilterValueMapper.toBrightness(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(level);
                isExisted = true;
            }
        }
        // The group is set on the view again only after a filter is appended. An in-place
        // parameter change relies on requestRender alone.
        if (isExisted == false) {
            GPUImageBrightnessFilter bf = new GPUImageBrightnessFilter(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();

    }

    /**
     * Same find-or-append pattern as brightness, for the contrast filter.
     */
    protected void withConstrastProgressChange(int percent) {

        mContrastProgress = percent;
        float level = FilterValueMapper.toContrast(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageContrastFilter bf = new GPUImageContrastFilter(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Same find-or-append pattern for saturation.
     */
    protected void withSaturationProgressChange(int percent) {
        mSaturationProgress = percent;
        float level = FilterValueMapper.toSaturation(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageSaturationFilter bf = new GPUImageSaturationFilter(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Same find-or-append pattern for exposure.
     */
    protected void withExposureProgressChange(int percent) {
        mExposureProgress = percent;
        float level = FilterValueMapper.toExposure(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageExposureFilter bf = new GPUImageExposureFilter(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Drives the white-balance filter's tint through FilterValueMapper.toTint. A newly appended
     * filter gets a fixed 5000f first argument, which this slider never changes afterwards.
     */
    protected void withTemperatureProgressChange(int percent) {
        mTemperatureProgress = percent;
        float level = FilterValueMapper.toTint(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTint(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageWhiteBalanceFilter bf = new GPUImageWhiteBalanceFilter(5000f, level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Same find-or-append pattern for the sharpen filter.
     */
    protected void withSharpenProgressChange(int percent) {
        mSharpenProgress = percent;
        float level = FilterValueMapper.toSharpness(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageSharpenFilter bf = new GPUImageSharpenFilter(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Same find-or-append pattern for gamma.
     */
    protected void withGammaProgressChange(int percent) {
        mGammaProgress = percent;
        float level = FilterValueMapper.toGamma(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageGammaFilter bf = new GPUImageGammaFilter(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Same find-or-append pattern for hue. Hue starts at 0, so its filter is only appended once
     * the slider or a mode switch moves it.
     */
    protected void withHueProgressChange(int percent) {
        mHueProgress = percent;
        float level = FilterValueMapper.toHue(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageHueFilter bf = new GPUImageHueFilter(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Shadows and highlights share one GPUImageHighlightShadowFilter. Whichever mode is moved
     * first creates it, here with highlights at 1f. Example: move shadow first and the filter is
     * (level, 1f); a later highlight move finds it and changes only its highlights.
     */
    protected void withShadowProgressChange(int percent) {
        mShadowProgress = percent;
        float level = FilterValueMapper.toShadows(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageHighlightShadowFilter bf = new GPUImageHighlightShadowFilter(level, 1f);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Counterpart of the shadow method: a filter created here starts with shadows at 0f. An
     * existing one, from either mode, only has its highlights changed.
     */
    protected void withHighlightProgressChange(int percent) {
        mHighlightProgress = percent;
        float level = FilterValueMapper.toHighlights(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setHighlights(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageHighlightShadowFilter bf = new GPUImageHighlightShadowFilter(0f, level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Red, green and blue share one GPUImageRGBFilter. A new one is created with the other two
     * channels at 1f, and later moves change only their own channel.
     */
    protected void withRProgressChange(int percent) {
        mRProgress = percent;
        float level = FilterValueMapper.toRed(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setRed(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageRGBFilter bf = new GPUImageRGBFilter(level, 1f, 1f);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Green channel of the shared RGB filter. A filter created here has red and blue at 1f.
     */
    protected void withGProgressChange(int percent) {
        mGProgress = percent;
        float level = FilterValueMapper.toGreen(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setGreen(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageRGBFilter bf = new GPUImageRGBFilter(1f, level, 1f);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Blue channel of the shared RGB filter. A filter created here has red and green at 1f.
     */
    protected void withBProgressChange(int percent) {
        mBProgress = percent;
        float level = FilterValueMapper.toBlue(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setBlue(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageRGBFilter bf = new GPUImageRGBFilter(1f, 1f, level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Moves only the vignette start on a GPUImageVignetteFilter. The filter is built with its
     * default constructor, so its other parameters stay at the library defaults.
     */
    protected void withVigneeteProgressChange(int percent) {
        mVigProgress = percent;
        float level = FilterValueMapper.toVignetteStart(percent);
        Boolean isExisted = false;
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) ((GPUImageView) filtered).getFilter()).getFilters();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(level);
                isExisted = true;
            }
        }
        if (isExisted == false) {
            GPUImageVignetteFilter bf = new GPUImageVignetteFilter();
            // The first vignette filter starts at the mapped level, as later slider moves do.
            bf.setVignetteStart(level);
            strengthfilter.addFilter(bf);
            ((GPUImageView) filtered).setFilter(strengthfilter);
        }
        ((GPUImageView) filtered).requestRender();
    }

    /**
     * Applies brightness alone to src through GpuAdjustFilters, not the whole group, using
     * curPercent, the last slider value from any mode. A value of 50 skips filtering and hands src
     * straight to filteredToApp.
     */
    protected void onBrightnessResult() {

        showProcessDialog();

        Handler handler = new Handler();
        // The work is posted 50 ms later on the current thread's looper, so it runs after
        // showProcessDialog has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int sgress = (int) getProgressValue();
                if (sgress == 50) {
                    filteredToApp(src);
                } else {
                    float level = FilterValueMapper.toBrightness(sgress);
                    GpuAdjustFilters.applyBrightness(src, level, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap result) {
                            filteredToApp(result);
                        }
                    });

                }
            }
        }, 50L);

    }

    /**
     * Single-adjustment path for exposure: same flow as onBrightnessResult, with
     * FilterValueMapper.toExposure and GpuAdjustFilters.applyExposure.
     */
    protected void onExposureResult() {
        showProcessDialog();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int sgress = (int) getProgressValue();
                if (sgress == 50) {
                    filteredToApp(src);
                } else {
                    float level = FilterValueMapper.toExposure(sgress);
                    GpuAdjustFilters.applyExposure(src, level, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap result) {
                            filteredToApp(result);
                        }
                    });
                }
            }
        }, 50L);

    }

    /**
     * Single-adjustment path for contrast, with 50 again passing src through unchanged.
     */
    protected void onContrastResult() {
        showProcessDialog();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int sgress = (int) getProgressValue();
                if (sgress == 50) {
                    filteredToApp(src);
                } else {
                    float level = FilterValueMapper.toContrast(sgress);
                    GpuAdjustFilters.applyContrast(src, level, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap result) {
                            filteredToApp(result);
                        }
                    });
                }
            }
        }, 50L);
    }

    /**
     * Single-adjustment path for white balance. It maps with toTemperature and calls
     * applyWhiteBalance, while the live preview drives tint through toTint.
     */
    protected void onTemperatureResult() {
        showProcessDialog();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int sgress = (int) getProgressValue();
                if (sgress == 50) {
                    filteredToApp(src);
                } else {
                    float level = FilterValueMapper.toTemperature(sgress);
                    GpuAdjustFilters.applyWhiteBalance(src, level, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap result) {
                            filteredToApp(result);
                        }
                    });

                }
            }
        }, 50L);
    }

    /**
     * Single-adjustment path for saturation, same shape as the others.
     */
    protected void onSaturationResult() {
        showProcessDialog();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int sgress = (int) getProgressValue();
                if (sgress == 50) {
                    filteredToApp(src);
                } else {
                    float level = FilterValueMapper.toSaturation(sgress);
                    GpuAdjustFilters.applySaturation(src, level, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap result) {
                            filteredToApp(result);
                        }
                    });

                }
            }
        }, 50L);
    }

    /**
     * Single-adjustment path for sharpness, same shape as the others.
     */
    protected void onSharpenResult() {
        showProcessDialog();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int sgress = (int) getProgressValue();
                if (sgress == 50) {
                    filteredToApp(src);
                } else {
                    float level = FilterValueMapper.toSharpness(sgress);
                    GpuAdjustFilters.applySharpen(src, level, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(final Bitmap result) {
                            filteredToApp(result);
                        }
                    });

                }
            }
        }, 50L);
    }

    /**
     * Common end of every render path. A bitmap is published only when it is new (not src),
     * non-null and not recycled, so BitmapHolder.resultBitmap never points at src from here. In
     * every case the dialog is dismissed and the activity finishes with RESULT_OK, even when
     * nothing was stored.
     */
    private void filteredToApp(Bitmap result) {

        if (result != src && result != null && !result.isRecycled()) {
            BitmapHolder.resultBitmap = result;
            // Clears the preview's image once the result is stored.
            filtered.setImage((Bitmap) null);
        }

        setResult(Activity.RESULT_OK, null);
        dismissProcessDialog();
        finish();


    }

    /**
     * Returns curPercent widened to float; callers cast it back to int before comparing with 50.
     */
    private float getProgressValue() {
        return curPercent;
    }

    private void onOkClick() {
        // The OK button is disabled before the render is posted, so a second tap cannot start
        // another render.
        bt_ok.setEnabled(false);
        showProcessDialog();
        // Pauses the preview view before its filter group is handed to GpuFilterUtils for the
        // off-screen render.
        filtered.onPause();
        Handler handler = new Handler();
        // Posted 50 ms later on the main looper, after the button, dialog and pause calls above
        // have taken effect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only when every progress listed here is at its starting value is src passed back
                // without filtering. Any other combination renders the whole filter group onto src.
                if (mBrightnessProgress == 50
                        && mContrastProgress == 50
                        && mSaturationProgress == 50
                        && mExposureProgress == 50
                        && mTemperatureProgress == 50
                        && mSharpenProgress == 50
                        && mGammaProgress == 50
                        && mHueProgress == 0
                        && mShadowProgress == 0
                        && mHighlightProgress == 0
                        && mVigProgress == 0
                        && mRProgress == 50
                        && mGProgress == 50
                        && mBProgress == 50) {
                    filteredToApp(src);
                    return;
                }

                // Renders the view's current filter, the shared group with every appended filter,
                // onto src. The listener receives the output bitmap and passes it to
                // filteredToApp.
                GpuFilterUtils.filterBitmapWithListener(src, ((GPUImageView) filtered).getFilter(), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(final Bitmap result) {
                        filteredToApp(result);
                    }
                });

            }
        }, 50L);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Read again on every resume so the preview always shows the holder's current bitmap.
        src = BitmapHolder.sourceBitmap;
        // With no usable source the activity cancels and finishes at once. The toast uses the
        // application context because this activity is already finishing.
        if (null == src || src.isRecycled()) {

            setResult(Activity.RESULT_CANCELED, null);
            this.finish();
            Toast.makeText(LiSquareSnapApplication.getAppContext(),R.string.warning_no_image, Toast.LENGTH_LONG).show();
            return;
        }
        ((GPUImageView) filtered).setImage(src);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // src is recycled only when a result was stored, src is still alive and src is not that
        // result. Because src is the same object as BitmapHolder.sourceBitmap, this also recycles
        // the bitmap held there. Afterwards the static resultBitmap reference is cleared.
        if (BitmapHolder.resultBitmap != null) {
            if (src != null && !src.isRecycled() && src != BitmapHolder.resultBitmap) {
                src.recycle();
                src = null;
            }

            BitmapHolder.resultBitmap = null;
        }

        if (adjustModeBar != null) {
            // Releases the mode bar's resources, guarded because onDestroy can run without
            // initContentView having set it.
            adjustModeBar.dispose();
        }
    }
}
