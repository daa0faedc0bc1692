/*
 * Runs a photo-lab editing screen: it crops the photo named in the launch intent, puts it together
 * with a mask and overlay shape in a PorterDuffXfermodeView, and lays a sticker canvas on top. The
 * shape comes from two places: the bundled list from PIPManager, read from assets, or a downloaded
 * folder whose info.txt holds the JSON offsets. Bottom-bar items add tool panels to
 * ly_sub_function and slide the content up. resetBottomBar closes them again. The shape paths,
 * bitmaps and resource objects are shared fields, rewritten both by onCropFinish and by effect
 * clicks. Saving draws the composite plus the stickers into one bitmap and hands its URI to
 * getShareActivity().
 */
package com.miribex.libphotolab.pip;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miribex.libphotolab.R;
import com.miribex.libphotolab.activity.ActivityNetUtils;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;
import com.miribex.libphotolab.pip.view.PIPAdjustToolBar;
import com.miribex.libphotolab.pip.view.PIPBottomBar;
import com.miribex.libphotolab.pip.view.PIPEffectRes;
import com.miribex.libphotolab.pip.view.PIPEffectToolBar;
import com.miribex.libphotolab.pip.view.PorterDuffXfermodeView;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.snap.widget.ISInstaTextView;
import com.miribex.lisquaresnap.snap.widget.ISShowTextStickerView;
import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.libsticker.sticker.StickerNewBarView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.lib.bitmap.OnBitmapCropListener;
import org.cyvirix.lib.bitmap.BitmapCropper;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/**
 * This activity includes front/background change, stickers and text stickers.
 */
public class PIPActivity extends AppCompatActivity {
    private FrameLayout ly_root;

    private int sizeRatio = 6;
    /**
     * Created only in onCropFinish, after the async crop returns; until then it is null, so the
     * effects, filter and adjust handlers do nothing.
     */
    private PorterDuffXfermodeView porterDuffXfermodeView;
    private Uri srcBitmapUri;
    /**
     * Current cropped source, owned here: it is recycled when replaced and in onDestroy, and
     * effect clicks read its size.
     */
    private Bitmap src;
    /**
     * Set only when the composite view exists; otherwise onShareClicked passes on whatever value
     * it already holds, which is null at first.
     */
    private Bitmap outBitmap;
    private FrameLayout framelayout_display;
    /**
     * Moved together with mTopBar by screenResize when a tool panel opens or closes.
     */
    private FrameLayout ly_mainview_container;
    /**
     * Tool panels are added here by the item handlers; resetBottomBar removes every child at once.
     */
    private FrameLayout ly_sub_function;
    private Handler handler;

    /**
     * Bundled shape resources: shaperesmode indexes it for the first crop, and effect-item
     * positions index it for asset items.
     */
    private List<PIPRes> list_pipres;
    private PIPRes currentPIPRes;
    /**
     * Holds an asset name for bundled shapes or a full file path for downloaded ones; onCropFinish
     * fills these from list_pipres only while either one is still null.
     */
    private String maskPath;
    private String overlayPath;

    private ISInstaTextView instaTextView;
    /**
     * Value of the "modename" extra; it seeds effectPos.
     */
    private int modelab;
    private Bitmap filterBmp;

    /**
     * When null, onCropFinish gives the new view GPUFilterType.NOFILTER.
     */
    private GPUFilterType filterType;
    /**
     * One sticker canvas shared by both text views; it is stacked over the composite and its
     * result bitmap is drawn into the saved output.
     */
    private StickerCanvasView sfcView_faces;
    /**
     * The back key dismisses this first if it is showing, before asking to quit.
     */
    private PopupWindow popupWindow;

    private StickerNewBarView mStickerBarView;

    /**
     * Becomes true only through the OK button of dialogSave; after that the back key finishes at
     * once, without the quit dialog.
     */
    private Boolean isSave = false;
    private String save_file_path;
    /**
     * Duration in milliseconds of every slide animation on this screen.
     */
    private int animationDuration = 300;

    private PIPBottomBar mBottomBar;

    private PIPEffectToolBar mEffectToolBar;

    private SquareUILidowFilterView filterBarView;
    /**
     * Last filter type chosen in any of the three filter targets.
     */
    private GPUFilterType mGPUFilterType;

    private View mTopBar;
    private PIPAdjustToolBar mAdjustToolBar;

    /**
     * Mask and overlay bitmaps of the current shape, recycled in onDestroy.
     */
    private Bitmap current_bmp_mask;
    private Bitmap current_bmp_overlay;

    private InstaTextView3 instaTextView3;
    /**
     * BG change res
     */
    private PIPEffectRes currentRes;
    private PIPManager mPipManager;
    /**
     * Starts as modelab and follows the last effect item clicked; each new PIPEffectToolBar
     * receives it.
     */
    private int effectPos;
    /**
     * Side in pixels of the square display: the screen width, capped at 1080. It is also the scale
     * for all shape offsets.
     */
    private float mOutWidth;
    /**
     * Value of the "filepath" extra: the downloaded resource folder, used when isOnlineDefaultRes
     * is true.
     */
    private String photolab_filepath;
    private int shaperesmode = 0;
    /**
     * Chooses in onCropFinish between the downloaded folder (true) and the bundled list (false).
     */
    private boolean isOnlineDefaultRes = false;

    private Context getActivityContext() {
        return PIPActivity.this;
    }

    /**
     * delete file
     * 删除文件夹里面的所有文件 path 文件夹路径
     */
    private boolean delAllFile(String path) {
        // The result is true only if at least one subdirectory was found; deleting plain files
        // never sets it. A missing path or a plain file returns false and deletes nothing.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator: "a/b/" plus "x" gives "a/b/x", and "a/b" gets the
            // separator added.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // delFolder calls delAllFile again on the same subfolder before removing it, so
                // each subfolder's contents are walked twice.
                delAllFile(path + "/" + tempList[i]);// 删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除空文件夹 folderPath 文件夹路径及名称
     */
    private void delFolder(String folderPath) {
        // Empties the folder, then deletes it; File.delete simply returns false if anything is
        // left. Exceptions are printed and swallowed.
        try {
            if (null != folderPath) {
                delAllFile(folderPath);
                String filePath = folderPath.toString();
                java.io.File myFilePath = new java.io.File(filePath);
                myFilePath.delete(); // 删除空文件夹
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PIPEffectRes getPIPEffectResFromJson(String dirPath) {
        // Only the first line of dirPath/info.txt is parsed, as one fastjson object. A missing
        // file or any read or parse exception yields null, which callers treat as a failed
        // resource.
        String infoPath = dirPath + "/" + "info.txt";
        if (new File(infoPath).exists()) {
            FileReader in = null;
            try {
                in = new FileReader(infoPath);
                BufferedReader br = new BufferedReader(in);
                String json = br.readLine();
                br.close();
                return JSON.parseObject(json, PIPEffectRes.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void initInstaTextView() {
        // The canvas is created and starts rendering before any text view is bound to it. Both
        // text views then share it; its sticker callback is set from instaTextView3 first and from
        // instaTextView last.
        sfcView_faces = new StickerCanvasView(this);
        sfcView_faces.initRenderer();
        sfcView_faces.startRender();

        if (instaTextView3 == null) {
            instaTextView3 = (InstaTextView3) findViewById(R.id.instaTextView3);
            InstaTextInitializer.init(this);
            instaTextView3.getShowTextView().setStickerCanvasView(sfcView_faces);
            sfcView_faces.setStickerCallBack(instaTextView3.getShowTextView());
        }

        instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);
        instaTextView.getShowTextView().setStickerCanvasView(sfcView_faces);
        sfcView_faces.setStickerCallBack(
                instaTextView.getShowTextView()
        );
    }

    private void initLabMode() {
        // getExtras() must be non-null here; a missing int extra reads as 0 and a missing boolean
        // as false, which selects the bundled list.
        modelab = getIntent().getExtras().getInt("modename");
        photolab_filepath = getIntent().getExtras().getString("filepath");
        isOnlineDefaultRes = getIntent().getExtras().getBoolean("isOnlineRes");
        effectPos = modelab;
    }

    private void initView() {
        framelayout_display = (FrameLayout) findViewById(R.id.ly_display);
        ly_mainview_container = (FrameLayout) findViewById(R.id.ly_mainview_container);
        ly_root = (FrameLayout) findViewById(R.id.ly_root);
        ly_sub_function = (FrameLayout) findViewById(R.id.ly_toolsbar_viewgroup);

        mTopBar = findViewById(R.id.pip_topbar);

        // Save renders and shares; back goes through the same quit confirmation as the hardware
        // back key.
        findViewById(R.id.btn_topbar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked();
            }
        });
        findViewById(R.id.btn_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackImpl();
            }
        });

        mBottomBar = (PIPBottomBar) findViewById(R.id.pip_bottombar);

        // Each of the five bottom-bar items opens its own tool panel; text is the exception and
        // adds text directly.
        mBottomBar.setOnBottomBarClickListener(new PIPBottomBar.OnPIPBottomBarItemClickListener() {
            @Override
            public void onEffectsClick() {
                onEffectsItemClicked();
            }

            @Override
            public void onFilterClick() {
                onFilterItemClicked();
            }

            @Override
            public void onStickerClick() {
                onStickerItemClicked();
            }

            @Override
            public void onTextClick() {
                onTextItemClicked();
            }

            @Override
            public void onAdjustClick() {
                onAdjustItemClicked();
            }
        });

        // The display width is capped, e.g. a 720 px screen gives mOutWidth 720, while a 1440 px
        // screen gives 1080.
        int screenWidth = ScreenUtil.getScreenWidth(this.getApplicationContext());

        if (screenWidth < 1080) {
            setImageBitmap(screenWidth);
        } else {
            setImageBitmap(1080f);
        }
    }

    private void onAdjustItemClicked() {
        // Builds a panel only when none is open and the composite exists. The panel starts at the
        // view's current getProcess() value. Progress changes the blur ratio live, and both cancel
        // and done only close the panel without undoing changes.
        if (mAdjustToolBar == null && porterDuffXfermodeView != null) {
            mAdjustToolBar = new PIPAdjustToolBar(this, porterDuffXfermodeView.getProcess());

            mAdjustToolBar.setOnAdjustToolBarClickListener(new PIPAdjustToolBar.PIPAdjustToolBarClickListener() {
                @Override
                public void onCancelClicked() {
                    resetBottomBar();
                }

                @Override
                public void onDoneClicked() {
                    resetBottomBar();
                }

                @Override
                public void onProgressChanged(int progress) {
                    porterDuffXfermodeView.changeBlurBitmapRatio(progress);
                }
            });
            ly_sub_function.addView(mAdjustToolBar);
            screenUp();
        }
    }

    private void onCropFinish(Bitmap crop) {
        // Runs once, from the crop callback started in initView. Any earlier source is recycled
        // before the new crop takes its place.
        if (src != null) {
            if (!src.isRecycled()) {
                src.recycle();
            }
            src = null;
        }
        src = crop;

        if (isOnlineDefaultRes) {
            currentRes = getPIPEffectResFromJson(photolab_filepath);
            // info.txt is checked first so that a null currentRes (returned when info.txt is
            // missing or unreadable) is never dereferenced; the || short-circuits before getMask()
            // runs. A missing file empties the resource folder through isContentExist, and any
            // failure closes the screen.
            if (!isContentExist("info.txt") || currentRes == null || !isContentExist(currentRes.getMask()) || !isContentExist(currentRes.getOverlay())) {
                Toast.makeText(this, getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Built by plain concatenation, so the folder path or the mask name must carry the
            // separator itself.
            maskPath = photolab_filepath + currentRes.getMask();
            overlayPath = photolab_filepath + currentRes.getOverlay();
            current_bmp_mask = BitmapUtil.decodeFile(maskPath);
            current_bmp_overlay = BitmapUtil.decodeFile(overlayPath);

            // Each offset is scaled by mOutWidth / 612, e.g. an offset of 153 at mOutWidth 1080
            // becomes 153 / 612 * 1080 = 270 px. The same scaling is used for the bundled branch
            // and for effect clicks.
            float lRatio = (float) currentRes.getL_Offset() / (float) 612;
            float l_offset = mOutWidth * lRatio;

            float tRatio = (float) currentRes.getT_Offset() / (float) 612;
            float t_offset = mOutWidth * tRatio;

            float rRatio = (float) currentRes.getR_Offset() / (float) 612;
            float r_offset = mOutWidth * rRatio;

            float bRatio = (float) currentRes.getB_Offset() / (float) 612;
            float b_offset = mOutWidth * bRatio;

            // The crop's own size goes to the view together with the scaled offsets and the square
            // side.
            int mSrcWidth = crop.getWidth();
            int mSrcHeight = crop.getHeight();

            porterDuffXfermodeView = new PorterDuffXfermodeView(this.getApplicationContext());
            porterDuffXfermodeView.setMaskRectFromGallery(l_offset, t_offset, r_offset, b_offset,
                    mSrcWidth, mSrcHeight, mOutWidth);
        } else {
            // Paths are filled from list_pipres[shaperesmode] only when unset; the offsets below
            // read currentPIPRes, which is set in the same step.
            if (maskPath == null || overlayPath == null) {
                currentPIPRes = list_pipres.get(shaperesmode);
                maskPath = currentPIPRes.getMaskPath();
                overlayPath = currentPIPRes.getOverlayPath();
            }
            // Bundled shapes are decoded from assets rather than from files.
            current_bmp_mask = BitmapUtil.getImageFromAsset(this.getApplicationContext().getResources(), maskPath);
            current_bmp_overlay = BitmapUtil.getImageFromAsset(this.getApplicationContext().getResources(), overlayPath);

            float lRatio = (float) currentPIPRes.getL_Offset() / (float) 612;
            float l_offset = mOutWidth * lRatio;
            float tRatio = (float) currentPIPRes.getT_Offset() / (float) 612;
            float t_offset = mOutWidth * tRatio;
            float rRatio = (float) currentPIPRes.getR_Offset() / (float) 612;
            float r_offset = mOutWidth * rRatio;
            float bRatio = (float) currentPIPRes.getB_Offset() / (float) 612;
            float b_offset = mOutWidth * bRatio;

            int mSrcWidth = crop.getWidth();
            int mSrcHeight = crop.getHeight();

            porterDuffXfermodeView = new PorterDuffXfermodeView(this.getApplicationContext());
            porterDuffXfermodeView.setMaskRectFromGallery(l_offset, t_offset, r_offset, b_offset,
                    mSrcWidth, mSrcHeight, mOutWidth);
        }
        if (filterType != null) {
            porterDuffXfermodeView.setFilterType(filterType);
        } else {
            porterDuffXfermodeView.setFilterType(GPUFilterType.NOFILTER);
        }
        // Source, mask and overlay are handed over together once the shape geometry is set.
        porterDuffXfermodeView.setBitmaps(crop, current_bmp_mask, current_bmp_overlay);

        // Both children get the same centred mOutWidth square, so the sticker canvas lines up
        // exactly with the composite.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) framelayout_display.getLayoutParams();

        params.gravity = Gravity.CENTER;
        params.width = (int) mOutWidth;
        params.height = (int) mOutWidth;

        // The composite is added first and the sticker canvas second, so the FrameLayout draws the
        // stickers on top.
        framelayout_display.addView(porterDuffXfermodeView, params);
        framelayout_display.addView(sfcView_faces, params);
    }

    private void onEffectsItemClicked() {
        if (mEffectToolBar == null && porterDuffXfermodeView != null) {
            // Only one effect panel is built at a time; resetBottomBar clears the field so the
            // next click builds a new one.
            mEffectToolBar = new PIPEffectToolBar(this, effectPos);
            mEffectToolBar.setPIPEffectToolBarClickListener(new PIPEffectToolBar.PIPEffectToolBarClickListener() {
                @Override
                public void onCancelClicked() {
                    resetBottomBar();
                }

                @Override
                public void onDoneClicked() {
                    resetBottomBar();
                }

                @Override
                public void onEffectItemClicked(int effectItemPos, OnlineEffectItem effectItem) {
                    // Recorded before loading, so a later panel receives this position even if the
                    // online load below fails.
                    effectPos = effectItemPos;
                    if (effectItem.getContentLocationType() == WBRes.LocationType.ASSERT) {
                        // The toolbar position is used directly as an index into list_pipres, so
                        // asset item positions must match that list's order.
                        currentPIPRes = list_pipres.get(effectItemPos);
                        maskPath = currentPIPRes.getMaskPath();
                        overlayPath = currentPIPRes.getOverlayPath();
                        current_bmp_mask = BitmapUtil.getImageFromAsset(getApplicationContext().getResources(), maskPath);
                        current_bmp_overlay = BitmapUtil.getImageFromAsset(getApplicationContext().getResources(), overlayPath);

                        float lRatio = (float) currentPIPRes.getL_Offset() / (float) 612;
                        float left = mOutWidth * lRatio;
                        float tRatio = (float) currentPIPRes.getT_Offset() / (float) 612;
                        float top = mOutWidth * tRatio;
                        float rRatio = (float) currentPIPRes.getR_Offset() / (float) 612;
                        float right = mOutWidth * rRatio;
                        float bRatio = (float) currentPIPRes.getB_Offset() / (float) 612;
                        float buttom = mOutWidth * bRatio;

                        int mSrcWidth = src.getWidth();
                        int mSrcHeight = src.getHeight();

                        porterDuffXfermodeView.setMaskRectFromGallery(left, top, right, buttom,
                                mSrcWidth, mSrcHeight, mOutWidth);
                        // The existing view is reshaped in place; no new view is added to the
                        // display.
                        porterDuffXfermodeView.changeShape(current_bmp_mask, current_bmp_overlay);
                    } else {
                        // On failure only a toast is shown, and the panel stays open. currentRes
                        // already holds the new result, which may be null, but maskPath,
                        // overlayPath and the shape on screen keep their previous values.
                        currentRes = getPIPEffectResFromJson(effectItem.getPath());
                        if (!effectItem.isFileExist("info.txt") || currentRes == null || !effectItem.isFileExist(currentRes.getMask())
                                || !effectItem.isFileExist(currentRes.getOverlay())) {
                            Toast.makeText(PIPActivity.this, getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Joined by plain concatenation, like in onCropFinish.
                        maskPath = effectItem.getPath() + currentRes.getMask();
                        overlayPath = effectItem.getPath() + currentRes.getOverlay();
                        current_bmp_mask = BitmapUtil.decodeFile(maskPath);
                        current_bmp_overlay = BitmapUtil.decodeFile(overlayPath);

                        float lRatio = (float) currentRes.getL_Offset() / (float) 612;
                        float left = mOutWidth * lRatio;
                        float tRatio = (float) currentRes.getT_Offset() / (float) 612;
                        float top = mOutWidth * tRatio;
                        float rRatio = (float) currentRes.getR_Offset() / (float) 612;
                        float right = mOutWidth * rRatio;
                        float bRatio = (float) currentRes.getB_Offset() / (float) 612;
                        float buttom = mOutWidth * bRatio;

                        int mSrcWidth = src.getWidth();
                        int mSrcHeight = src.getHeight();

                        porterDuffXfermodeView.setMaskRectFromGallery(left, top, right, buttom,
                                mSrcWidth, mSrcHeight, mOutWidth);
                        porterDuffXfermodeView.changeShape(current_bmp_mask, current_bmp_overlay);
                    }
                }
            });
            ly_sub_function.addView(mEffectToolBar);
            screenUp();
        }
    }

    private void onFilterItemClicked() {
        if (filterBarView == null && porterDuffXfermodeView != null) {
            // The three callbacks apply the chosen filter to the blurred background, the front
            // photo or both. Each one also stores the type in mGPUFilterType.
            filterBarView = new SquareUILidowFilterView(this, 0);
            filterBarView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
                @Override
                public void onCancelClicked() {
                    resetBottomBar();
                }

                @Override
                public void onDoneClicked() {
                    resetBottomBar();
                }

                @Override
                public void onBackFilterClick(GPUFilterRes filterItem, int pos) {
                    if (filterItem == null) {
                        return;
                    }
                    if (filterItem == null) {
                        return;
                    }
                    mGPUFilterType = filterItem.getFilterType();
                    porterDuffXfermodeView.changeBlurBitmapFilter(mGPUFilterType);
                }

                @Override
                public void onFrontFilterClick(GPUFilterRes filterItem, int pos) {
                    if (filterItem == null) {
                        return;
                    }
                    if (filterItem == null) {
                        return;
                    }
                    mGPUFilterType = filterItem.getFilterType();
                    porterDuffXfermodeView.changeFrontBitmapFilter(mGPUFilterType);
                }

                @Override
                public void onAllFilterClick(GPUFilterRes filterItem, int pos) {
                    if (filterItem == null) {
                        return;
                    }
                    if (filterItem == null) {
                        return;
                    }
                    mGPUFilterType = filterItem.getFilterType();
                    porterDuffXfermodeView.changeAllBitmapFilter(mGPUFilterType);
                }
            });
            ly_sub_function.addView(filterBarView);
            screenUp();
        }
    }

    private void onShareClicked() {
        // Renders the composite and stickers, saves them as JPEG in the app pictures folder, then
        // starts getShareActivity() with the saved URI as the "uri" string extra. A null URI or a
        // saving exception leaves the screen as it is.
        if (porterDuffXfermodeView != null) {
            outBitmap = getOutBitmap(porterDuffXfermodeView);
        }
        BitmapSaver.saveBitmap(getApplicationContext(), outBitmap, SaveDIR.PICTURESAPPDIR,
                Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String filepath, Uri uri) {
                        if (uri != null) {
                            try {
                                Intent it = new Intent(PIPActivity.this, getShareActivity());
                                it.putExtra("uri", uri.toString());
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSavingException(Exception e) {

                    }
                });
    }

    private void onTextItemClicked() {
        // Any open panel is closed and the layout slid back down before the new text is added to
        // instaTextView3.
        resetBottomBar();
        if (instaTextView3 != null) {
            instaTextView3.addText(false);
        }
    }

    private void resetBottomBar() {
        // Plays the slide-down and clears every panel. The filter and sticker panels are disposed
        // or released; the others are dropped. Nulling each field lets the next bottom-bar click
        // build a new panel.
        screenDown();
        mBottomBar.resetSelected();

        ly_sub_function.removeAllViews();

        if (mEffectToolBar != null) {
            mEffectToolBar = null;
        }

        if (filterBarView != null) {
            filterBarView.dispose();
            filterBarView = null;
        }

        if (mStickerBarView != null) {
            mStickerBarView.release();
            mStickerBarView = null;
        }

        if (mAdjustToolBar != null) {
            mAdjustToolBar = null;
        }
    }

    private void screenDown() {
        // The bottom bar slides in from 60 dp below, while the top bar and main container move
        // from 50 dp up back to 0.
        TranslateAnimation go_bomm_bar = new TranslateAnimation(0, 0,
                ScreenUtil.dip2px(this, 60), 0);
        go_bomm_bar.setDuration(animationDuration);
        mBottomBar.startAnimation(go_bomm_bar);
        screenResize(-ScreenUtil.dip2px(this, 50), 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void screenResize(float fromY, float toY) {
        // ObjectAnimator leaves translationY at its end value, so views stay moved until the
        // opposite call. API 17 and above animate the full distance, API 12 to 16 half of it (-100
        // px becomes -50 px), and API 11 or lower does not move them.
        View[] needResize = new View[2];
        needResize[0] = mTopBar;
        needResize[1] = ly_mainview_container;
        if (Build.VERSION.SDK_INT >= 17) {
            for (View v : needResize) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", fromY, toY);
                oa.setDuration(animationDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                oa.start();
            }
        } else if (Build.VERSION.SDK_INT > 11) {
            for (View v : needResize) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", 0.5f * fromY, 0.5f * toY);
                oa.setDuration(animationDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                oa.start();
            }
        }
    }

    private void screenUp() {
        // The panel slides in from 150 dp below, while the top bar and container rise by 50 dp and
        // stay there until screenDown.
        TranslateAnimation go_bomm_bar = new TranslateAnimation(0, 0,
                ScreenUtil.dip2px(this, 150), 0);
        go_bomm_bar.setDuration(animationDuration);
        ly_sub_function.startAnimation(go_bomm_bar);
        screenResize(0, -ScreenUtil.dip2px(this, 50));
    }


    private void setImageBitmap(float outWidth) {
        // Stored before cropping starts, because onCropFinish scales the offsets and sizes the
        // display with it. A null crop is ignored, so no composite view is created and the tool
        // handlers stay inert.
        this.mOutWidth = outWidth;
        int resolution = AppConfig.getImageMaxSize("middle", true);
        BitmapCropper.cropAsync(this, srcBitmapUri, resolution, new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap croppedImage) {
                if (croppedImage != null) {
                    onCropFinish(croppedImage);
                }
            }
        });
    }

    protected void dialogSave() {
        // The only place isSave turns true, which changes how the back key behaves.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage("save ...");
        b.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSave = true;
                        dialog.dismiss();
                    }
                });
        b.create().show();
    }

    public Class getEditorClass() {
        return null;
    }


    public Bitmap getOutBitmap(View view) {
        // Sized to the view's current size; a view that has not been laid out is 0 by 0 here.
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        int outWidth = bitmap.getWidth();
        int outHeight = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);

        // The view is laid out again at its current bounds before drawing. The background drawable
        // is painted if there is one, otherwise white.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);

        // Stickers are drawn onto the unscaled canvas before it may be replaced by the scaled copy
        Bitmap stickerBitmap = sfcView_faces.getResultBitmap();
        // The sticker bitmap is stretched into the top-left mOutWidth square, which matches the
        // composite's size, and is recycled once drawn.
        canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()),
                new Rect(0, 0, (int) mOutWidth, (int) mOutWidth), null);

        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            stickerBitmap.recycle();
        }

        // Narrow outputs are scaled up so their width becomes 610, e.g. 540 px wide gives a ratio
        // of about 1.13 and a 610 by 610 result; the height uses the same ratio.
        if (outWidth < 610) {
            Matrix matrix = new Matrix();
            float ourRatio = 610f / (float) outWidth;
            matrix.postScale(ourRatio, ourRatio);

            Bitmap tb = Bitmap.createBitmap(bitmap, 0, 0, outWidth, outHeight, matrix, true);

            // Recycles the unscaled bitmap only if createBitmap returned a new object, so the
            // returned bitmap is never one that was recycled.
            if (tb != bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmap = tb;
        }

        return bitmap;
    }

    public Class getShareActivity() {
        return null;
    }

    public boolean isContentExist(String content) {
        // True only when photolab_filepath is an existing directory that contains the named entry.
        // If the directory exists but the entry is missing, delAllFile empties the whole folder as
        // a side effect. A null folder path returns false without deleting anything.
        boolean isContent = false;
        if (photolab_filepath != null) {
            File file = new File(photolab_filepath);
            if (file != null && file.isDirectory()) {
                String path = photolab_filepath + "/" + content;
                File dir = new File(path);
                if (dir != null && dir.exists()) {
                    isContent = true;
                } else {
                    delAllFile(photolab_filepath);
                }
            }
        }
        return isContent;
    }

    protected void onBackImpl() {
        // "Yes" closes the screen and "No" only dismisses the dialog; neither saves.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, 4);
        builder.setTitle(R.string.quit_string);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.setView(null);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.setView(null);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so the fullscreen setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pip);

        mPipManager = PIPManager.getInstance(this.getApplicationContext());
        // The bundled shape list is loaded before any crop can finish and index into it.
        list_pipres = mPipManager.getList();

        srcBitmapUri = Uri.parse(Uri.decode(getIntent().getExtras().getString("Stringuri")));

        if (srcBitmapUri != null && srcBitmapUri.toString().contains("content://")) {
            srcBitmapUri = Uri.parse(Uri.decode(ActivityNetUtils.getRealPathFromUri(this, srcBitmapUri)));
        }

        // Both init calls must run before initView starts the crop. onCropFinish reads the
        // lab-mode fields and adds sfcView_faces, which initInstaTextView creates.
        initLabMode();
        initInstaTextView();

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each of the three bitmaps is checked for isRecycled first, so the source, mask and
        // overlay are each recycled at most once.
        if (src != null) {
            if (!src.isRecycled()) {
                src.recycle();
            }
            src = null;
        }

        if (current_bmp_mask != null) {
            if (!current_bmp_mask.isRecycled()) {
                current_bmp_mask.recycle();
            }
            current_bmp_mask = null;
        }

        if (current_bmp_overlay != null) {
            if (!current_bmp_overlay.isRecycled()) {
                current_bmp_overlay.recycle();
            }
            current_bmp_overlay = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before saving, a showing popup is dismissed first; otherwise the quit dialog opens.
        // After dialogSave sets isSave, the screen finishes with no transition. The method returns
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSave == false) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    onBackImpl();
                }
            } else {
                finish();
                overridePendingTransition(0, 0);
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onStickerItemClicked() {
        // Unlike the other panels, this one is built even before the composite exists. The sticker
        // count already on instaTextView's sticker view is passed to the bar.
        if (mStickerBarView == null) {
            mStickerBarView = new StickerNewBarView(this.getApplicationContext());
            if (instaTextView != null) {
                ISShowTextStickerView showTextView2 = (ISShowTextStickerView) instaTextView.getShowTextView();
                mStickerBarView.setCurStickerCount(showTextView2.getStickerCount());
            }
            RelativeLayout.LayoutParams rllayout = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
            // Without existing layout params, the bar gets the full screen width and height.
            if (rllayout == null) {
                int height = ScreenUtil.getScreenHeight(this);

                rllayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            mStickerBarView.setLayoutParams(rllayout);
            ly_sub_function.addView(mStickerBarView);
            mStickerBarView.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {

                @Override
                public void onStickerChoose(List<WBRes> wbres) {
                    // An empty choice closes the panel, and the loop below then does nothing.
                    if (wbres.size() == 0) {
                        resetBottomBar();
                    }
                    for (WBRes res : wbres) {
                        // Every chosen item must be a WBImageRes, or this cast throws. Each image
                        // loads asynchronously, and resetBottomBar runs once for each bitmap that
                        // loads.
                        WBImageRes mImgRes = (WBImageRes) res;
                        mImgRes.getImageBitmap(PIPActivity.this, new WBImageRes.OnResImageLoadListener() {

                            @Override
                            public void onImageLoadFaile() {
                                Toast.makeText(PIPActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onImageLoadFinish(Bitmap mbmp) {
                                if (instaTextView != null) {
                                    ISShowTextStickerView showTextView2 = (ISShowTextStickerView) instaTextView.getShowTextView();
                                    if (showTextView2 != null) {
                                        showTextView2.addBitmap(mbmp);
                                        resetBottomBar();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onStickerClose() {
                    resetBottomBar();
                }
            });
        }
    }
}
