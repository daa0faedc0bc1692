/*
 * Runs a photo-collage editing screen. It parses image URIs from the launching intent, sizes a
 * square collage view to fit the screen, and hands the URIs to CollageLoader. CollageLoader
 * reports back through the crop callbacks, which pick a template, fill TemplateView and build
 * blurred thumbnails for the background panel. A TemplateBar opens one tool panel at a time. Each
 * panel edits TemplateView directly and stores its last values in fields, so reopening a panel
 * shows the earlier choice. resetBottomBar tears down whichever panels are open, and screenUp and
 * screenDown slide the top bar and collage up or down by 50dp as panels open and close.
 */
package org.cyvirix.libcommoncollage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.IntentUriResolver;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.service.ServiceHelper;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.loader.CollageLoader;
import org.cyvirix.libcommoncollage.part.TemplateBar;
import org.cyvirix.libcommoncollage.sticker.Common_Collage_StickerBarView;
import org.cyvirix.libcommoncollage.sticker.StickerManager2;
import org.cyvirix.libcommoncollage.sticker.StickerRes;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.adjust.Common_Collage_AdjustView;
import org.cyvirix.libcommoncollage.widget.background.Common_Collage_BackgroundView;
import org.cyvirix.libcommoncollage.widget.background.BackgroundResItem;
import org.cyvirix.libcommoncollage.widget.border.Common_Collage_BordeView;
import org.cyvirix.libcommoncollage.widget.collage.Common_Collage_TemplateView;
import org.cyvirix.libcommoncollage.widget.collage.CollageTemplateManager;
import org.cyvirix.libcommoncollage.widget.collage.KeyEventListener;
import org.cyvirix.libcommoncollage.widget.filter.Common_Collage_FilterView;
import org.cyvirix.libcommoncollage.widget.scale.Common_Collage_ScaleBarView;
import org.cyvirix.libcommoncollage.widget.shadow.Common_Collage_ShadowView;
import org.cyvirix.libcommoncollage.widget.single.Common_Collage_SinglePhotoView;

/**
 * 拼图多图页
 * Multi-figure page
 */
public class Common_Collage_TemplateCollageActivity extends FragmentActivityTemplate
        implements CollageLoader.OnBitmapCropListener, TemplateView.OnFilterClickListener {
    /**
     * Passed to measuresquareview to give the collage container equal 50dp top and bottom margins.
     * measuresquareview only tests whether its argument equals this zero value.
     */
    public static final int DOWNMAINVIEW = 0;//将公共view移到下面


    /**
     * Any non-zero argument to measuresquareview gives the raised layout with a 150dp bottom
     * margin, so this constant matters only because it is not zero.
     */
    public static final int RISEMAINVIEW = 65303;//将公共view移到上面

    /**
     * Top and bottom bar backgrounds, decoded from assets in onStart and recycled in onStop, so
     * they exist only while the screen is visible.
     */
    Bitmap topBitmap;
    Bitmap bottomBitmap;

    //顶部bar的背景
    private ImageView img_topbar;
    //底部bar的背景
    private ImageView img_bottombar;
    /**
     * Built in onCreate before initView runs, because initView reads its size to decide whether to
     * create the template manager early.
     */
    List<Uri> uris;
    /**
     * Parent of the collage view; screenResize animates it, and measuresquareview changes its
     * margins.
     */
    private FrameLayout tlViewContainer;
    private FrameLayout ly_photoeditor;
    /**
     * Host for the bottom tool panels; resetBottomBar empties it, so only one panel lives here at
     * a time.
     */
    public RelativeLayout ly_sub_function;
    //拼图的view
    public TemplateView tlView;
    //模板view
    private Common_Collage_TemplateView mTemplateView;
    private Common_Collage_SinglePhotoView mSinglePhotoView;
    //边框view
    private Common_Collage_BordeView mBorderBarView;
    private Common_Collage_FilterView mSingleFilterView;
    private Common_Collage_BackgroundView mBackgroundBarView;

    //选择的文件
    private List<Bitmap> mSrcBitmaps;
    private CollageTemplateManager mTemplateManager;
    //阴影是否使用
    private boolean isUseShadow = false;
    /**
     * Both values are in pixels; screenHeight already has 220dp of bars and reserved space taken
     * off.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Side lengths of the square collage area chosen in initView; width and height are always
     * equal.
     */
    private int containerWidth;
    private int containerHeight = 0;
    /**
     * Side of the collage square, used only to work out toolbarHeight.
     */
    private int container;
    /**
     * Pixel height left for a tool panel below the collage, passed to every panel constructor.
     */
    protected int toolbarHeight;
    /**
     * 图片保存质量
     */
    int sys_img_quality = 960;

    /**
     * True while any bottom panel is open; the back key uses it to close the panel instead of
     * finishing.
     */
    public boolean isBottomOperationViewShow = false;

    /**
     * Optional back-key handler that resetBottomBar clears; when set and it consumes the event,
     * onKeyDown does nothing more.
     */
    public KeyEventListener mViewOnKeyDownAction;

    private Common_Collage_ScaleBarView mScaleBarView;
    private Common_Collage_AdjustView mAdjustView;
    private Common_Collage_ShadowView mShadowView;
    private Common_Collage_FilterView mFilterView;
    private Common_Collage_StickerBarView mStickerBarView;
    protected TemplateBar templateBar;
    public InstaTextView3 minstaTextView;
    private LinearLayout adlayout;
    /**
     * Full-height overlay that holds the sticker picker, kept apart from the bottom panel host.
     */
    public FrameLayout highbarlayout;

    /**
     * Currently chosen border; null means the "ori" entry (no border) is selected. It is handed to
     * the scale panel.
     */
    TBorderRes borderRes = null;

    /**
     * Empty hook called from onCreate that subclasses can override to fill the banner container.
     */
    public void loadAdView() {
    }

    /**
     * Order matters here: uris must exist before initView, and tlView must be found by initView
     * before iniInstaTextView uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_collage_template);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A list of URI strings under the "uris" extra; each is parsed with Uri.parse.
        List<String> paths = getIntent().getStringArrayListExtra("uris");
        uris = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            Uri url = Uri.parse(paths.get(i));
            uris.add(url);
        }

        // Sets up the bars, the template manager for multi-photo input, and the square size of the
        // collage view.
        initView();
        iniInstaTextView();
        //load
        loadAdView();
        tlViewContainer = (FrameLayout) findViewById(R.id.templateView_container);
        // The config quality is copied here, but the crop size below depends only on the photo
        // count and CollageConfig.useSmallSize.
        sys_img_quality = CollageConfig.imageQuality;
        // For example, three photos with useSmallSize off give 700 as the longest edge for each
        // cropped bitmap.
        int maxEdges = getCollageCropSize(sys_img_quality, uris.size());
        // Cropping finishes later, through onBitmapCropSuccess or onBitmapCriopFaile, because this
        // activity is passed in as the listener.
        CollageLoader.cropBitmaps(this, uris, maxEdges, this);
        // Only multi-photo input has a manager at this point, so the first template's layout is
        // shown before the bitmaps arrive. Single-photo input waits for the crop result.
        if (mTemplateManager != null) {
            final CollageTemplateRes templateRes = mTemplateManager.getRes(0);
            tlView.setCollageStyle(templateRes, containerWidth, containerHeight);
        }

    }

    //初始化字编辑
    private void iniInstaTextView() {
        // Connects the text editor to the collage's sticker surface, so text added through it is
        // drawn over the collage.
        minstaTextView = (InstaTextView3) findViewById(R.id.instaTextView3);
        InstaTextInitializer.init(this);
        minstaTextView.getShowTextView().setStickerCanvasView(tlView.getSfcView_faces());
        tlView.addTextView(minstaTextView.getShowTextView());


    }

    //初始化view
    private void initView() {
        // The top bar is one of the two views that screenResize moves up and down.
        mTopBar = findViewById(R.id.ly_topbar);
        templateBar = (TemplateBar) findViewById(R.id.bartemplate);
        // Each tab of the bar forwards to one toggle method below. The shadow flag passed by the
        // bar is ignored.
        templateBar.setListener(new TemplateBar.OnTemplateBarListener() {

            @Override
            public void onTemplateClicked() {
                onTemplateItemClicked();
            }

            @Override
            public void onStickerClicked() {
                onStickerItemClicked();
            }

            @Override
            public void onBgClicked() {
                onBgItemClicked();
            }

            @Override
            public void onFrameClicked() {
                onFrameItemClicked();
            }

            @Override
            public void onAdjustClicked() {
                onAdjustItemClicked();
            }

            @Override
            public void onFilterClicked() {
                onFilterItemClicked();
            }

            @Override
            public void onScaleClicked() {
                onScaleItemClicked();
            }

            @Override
            public void onTextClicked() {
                onTextItemClicked();
            }

            // The boolean passed in is not used; onShadowItemClicked decides the state from
            // whether its panel already exists.
            @Override
            public void onShadowClicked(boolean showShadow) {
                onShadowItemClicked();
            }

        });
        img_topbar = (ImageView) findViewById(R.id.img_topbar);
        img_bottombar = (ImageView) findViewById(R.id.img_bottombar);
        ly_photoeditor = (FrameLayout) findViewById(R.id.ly_photoeditor);
        ly_sub_function = (RelativeLayout) findViewById(R.id.ly_sub_function);
        highbarlayout = (FrameLayout) findViewById(R.id.highbarlayout);


        //选择多个图片的时候，创建模板管理
        if (uris.size() > 1) {
            // A single photo gets its manager in onBitmapCropSuccess instead, where the cropped
            // bitmap's width and height are known.
            mTemplateManager = new CollageTemplateManager(this, uris.size());
        }

        //保存图片
        findViewById(R.id.btn_topbar_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTopShareClick();
            }
        });

        //退出页面
        mViewBack = findViewById(R.id.btn_topbar_back);

        mViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });

        // tlView is the collage itself; every panel below calls into it.
        tlView = (TemplateView) findViewById(R.id.templateView);
        tlView.setFilterOnClickListener(this);
        // Tapping an image in the collage opens the single-photo bar, and deselecting closes all
        // panels.
        tlView.imageSelectListener = new TemplateView.OnImageSelectListener() {

            @Override
            public void onUnselected() {
                resetBottomBar();
            }

            @Override
            public void onSelected() {
                //添加图片合成控制条
                AddSinglePhotoBar();

            }
        };

        // Keeps the shared sticker count in step when a sticker is removed from the collage.
        tlView.stickerDeleteListener = new TemplateView.OnStickerDeleteListener() {

            @Override
            public void onStickerDeleted() {
                // The count is clamped at zero, so a delete reported when the count is already 0
                // does not make it negative.
                int count = StickerManager2.getInstance().getCount() - 1;
                if (count < 0) {
                    count = 0;
                }

                StickerManager2.getInstance().setCount(count);
            }
        };
        //70是预留空间
        screenHeight = ScreenUtil.dip2px(this, ScreenUtil.screenHeightDp(this) - 50 - 50 - 50 - 70);
        screenWidth = ScreenUtil.screenWidth(this);
        // Uses the smaller dimension for a square. If the usable height is 1560 px and the width
        // 1080 px, the view is 1080×1080; if the height is 900 px and the width 1080 px, it is
        // 900×900.
        if (screenHeight > (int) (screenWidth + 0.5f)) {
            //按照宽度设置
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            // Both branches set a centred square and the same scale of 1.0; they differ only in
            // which dimension sets the side.
            flp.gravity = Gravity.CENTER;
            flp.width = screenWidth;
            flp.height = (int) (screenWidth + 0.5f);
            // screenscale is set to 1.0 in both branches and is not read anywhere in this class.
            screenscale = 1.0f;
            containerWidth = flp.width;
            containerHeight = flp.height;
            container = screenWidth;
        } else {
            //按照高度设置
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            flp.gravity = Gravity.CENTER;
            flp.width = (int) (screenHeight + 0.5f);
            flp.height = screenHeight;
            screenscale = 1.0f;
            containerWidth = flp.width;
            containerHeight = flp.height;
            container = screenHeight;
        }

        // Height below the three 50dp bars minus the collage square. With a 1770 px result and a
        // 1080 px square, panels get 690 px.
        toolbarHeight = ScreenUtil.dip2px(this, ScreenUtil.screenHeightDp(this) - 50 - 50 - 50) - container;
    }

    /**
     * Shows the progress dialog; each crop result callback dismisses it again.
     */
    @Override
    public void onBitmapCropStart() {
        //开始裁剪
        showProcessDialog();

    }

    /**
     * Maps a photo's index to the BitmapIoCache key of its blurred thumbnail; the background panel
     * receives this map when it is built.
     */
    private Map<Integer, String> mBlurIconUriMaps = new HashMap<Integer, String>();

    /**
     * Runs when cropping succeeds. It stores the bitmaps, makes sure a template manager exists,
     * fills the collage, sets a default blurred background and caches one blurred thumbnail for
     * each photo.
     */
    @Override
    public void onBitmapCropSuccess(List<Bitmap> srcBitmaps) {
        //裁剪成功
        mSrcBitmaps = srcBitmaps;

        // A null or empty result ends here with a toast and no collage content.
        if (mSrcBitmaps == null || mSrcBitmaps.size() < 1) {
            dismissProcessDialog();
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            return;
        }

        //设置模板和对应的图片
        if (mSrcBitmaps.size() == 1) {
            // If the single bitmap is missing or has zero width, the manager is built from the
            // count alone.
            if (srcBitmaps.get(0) != null && srcBitmaps.get(0).getWidth() > 0) {
                mTemplateManager = new CollageTemplateManager(this, mSrcBitmaps.size(), srcBitmaps.get(0).getWidth(), srcBitmaps.get(0).getHeight());
            } else {
                mTemplateManager = new CollageTemplateManager(this, mSrcBitmaps.size());
            }
        }

        //传递图片到拼图
        withTemplateAndCollage();
        // The default background is the first photo blurred at level 4, which
        // setBlurBackgroundWithLevel maps to 0.7.
        setBlurBackgroundWithLevel(0, 4);
        // Thumbnail i goes into the cache under "iconBlurBitmap" + i, and index i is recorded in
        // mBlurIconUriMaps.
        for (int i = 0; i < mSrcBitmaps.size(); i++) {
            Bitmap bmp = mSrcBitmaps.get(i);
            Bitmap tmp = getIconBlurBitmap(bmp);
            if (tmp != null) {
                BitmapIoCache.putBitmap("iconBlurBitmap" + i, tmp);
                // The local thumbnail is recycled right after caching unless it is the source
                // bitmap itself; the map entry keeps only the cache key.
                if (tmp != null && tmp != bmp && !tmp.isRecycled()) {
                    tmp.recycle();
                }

                mBlurIconUriMaps.put(i, "iconBlurBitmap" + i);
            }

        }


        dismissProcessDialog();
    }

    /**
     * Failure only dismisses the dialog; the collage stays empty.
     */
    @Override
    public void onBitmapCriopFaile() {
        //图片裁剪失败
        dismissProcessDialog();
    }

    /**
     * Sets the collage background to a blurred version of photo pos. Levels 1 to 4 map to 0.1,
     * 0.3, 0.5 and 0.7, and any other level, including 0 and 5, maps to 0.9.
     */
    private void setBlurBackgroundWithLevel(int pos, int level) {
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0 && pos < mSrcBitmaps.size()) {
            Bitmap originBmp = mSrcBitmaps.get(pos);
            // The 400×400 copy is only used to check that the source can be scaled. It is recycled
            // afterwards, and the background item carries just the photo index and the blur level.
            Bitmap bmp = BitmapUtil.scaleBitmap(originBmp, 400, 400);

            // This starting value is always replaced by the chain below.
            float blurLevel = 0.5f;
            if (level == 1) {
                blurLevel = 0.1f;
            } else if (level == 2) {
                blurLevel = 0.3f;
            } else if (level == 3) {
                blurLevel = 0.5f;
            } else if (level == 4) {
                blurLevel = 0.7f;
            } else {
                blurLevel = 0.9f;
            }

            if (bmp != null && !bmp.isRecycled()) {
                BackgroundResItem res = new BackgroundResItem();
                res.setBlurIndex(pos);
                res.setBlurLevel(blurLevel);
                // The background item is applied only when scaling succeeded, so a recycled or
                // unscalable source leaves the background as it was.
                tlView.setBackgroundResource(res);
                tlView.refresh();
                bmp.recycle();
            }
        }
    }

    /**
     * Adds the picked stickers to the collage; entries that are not StickerRes are skipped.
     */
    private void onStickersPickReturn(List<WBRes> list) {
        if (list != null && list.size() > 0) {
            // The multiple flag is true only when more than one sticker is picked at once, and it
            // is passed to every addSticker call.
            boolean mutilpe = false;
            if (list.size() > 1) {
                mutilpe = true;
            }
            for (WBRes res : list) {
                if (res instanceof StickerRes) {
                    StickerRes bgRes = (StickerRes) res;
                    tlView.addSticker(bgRes.getImage(), mutilpe);
                }
            }
            // Clears the shared picker selection so the next sticker pick starts empty.
            StickerManager2.getInstance().clearSelected();
        }
    }

    /**
     * Returns the layout view with id ad_banner, the container that subclasses can fill with a
     * banner ad.
     */
    public ViewGroup getBannerAdContainer() {
        return (ViewGroup) findViewById(R.id.ad_banner);
    }

    /**
     * Applies the first template of the manager to the collage and loads the cropped bitmaps into
     * its regions.
     */
    private void withTemplateAndCollage() {

        // Covers the case where neither initView nor the single-photo branch created a manager.
        if (mTemplateManager == null) {
            mTemplateManager = new CollageTemplateManager(this, mSrcBitmaps.size());

        }
        //模板资源
        final CollageTemplateRes templateRes = mTemplateManager.getRes(0);
        // When there is no template for this photo count, the map built here is not passed on, and
        // the collage is left unfilled by the check below.
        if (templateRes == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TemplateResIsNull", "TemplateResIsNull_" + mSrcBitmaps.size());
        }
        //存在模板资源并且图片不能为空
        if (templateRes != null && mSrcBitmaps.size() > 0) {
            // The style is applied with containerWidth as both sizes, which matches
            // containerHeight because the area is square.
            tlView.imageCount = mSrcBitmaps.size();
            //初始化
            tlView.setCollageStyle(templateRes, containerWidth, containerWidth);
            // The bitmap list is handed over before the images are placed into the template
            // regions.
            tlView.setBitmapList(mSrcBitmaps);
            tlView.setCollageImages(mSrcBitmaps, true);
        }

    }

    /**
     * Makes a 100×100 blurred thumbnail of bmp with a blur radius of 11. A null or recycled
     * source, or a failed blur, gives a solid 100×100 RGB_565 tile in the main theme colour
     * instead.
     */
    private Bitmap getIconBlurBitmap(Bitmap bmp) {
        Bitmap tmp = null;
        if (bmp != null && !bmp.isRecycled()) {
            // Scaling first keeps the blur cheap and gives every thumbnail the same size.
            Bitmap b2 = BitmapUtil.scaleBitmap(bmp, 100, 100);
            tmp = FastBlurFilter.blur(b2, 11, true);
            if (tmp == null || tmp.isRecycled()) {
                tmp = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(tmp);
                canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
            }
        } else {
            // This fallback never returns null, so callers always receive something to cache.
            tmp = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tmp);
            canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
        }

        return tmp;
    }


    //背景bar控制
    public void onBgItemClicked() {
        // All panel methods follow the same toggle: a second tap closes the open panel, and a
        // first tap clears the other panels, highlights the tab, builds a fresh panel from the
        // saved state and slides it in.
        if (mBackgroundBarView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.BG);
            }
            isBottomOperationViewShow = true;
            // The panel gets the index-to-cache-key map of the blurred thumbnails built in
            // onBitmapCropSuccess.
            mBackgroundBarView = new Common_Collage_BackgroundView(this, null, toolbarHeight, mBlurIconUriMaps);
            mBackgroundBarView.setOnCommonCollageBackgroundListener(new Common_Collage_BackgroundView.OnCommonCollageBackgroundListener() {

                @Override
                public void onAddClick() {
                    // Opens the gallery picker; onActivityResult turns the chosen image into the
                    // background.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, 100);
                }

                @Override
                public void onCancel() {
                    onToolBarDone();
                }

                @Override
                public void onColorSelected(org.cyvirix.lib.resource.ColorRes res) {
                    //设置背景图片
                    tlView.setBackgroundResource(res);
                    tlView.refresh();
                }

                @Override
                public void onNoneSelected() {
                    // Choosing none resets the background without an explicit refresh call, unlike
                    // the colour and image cases.
                    tlView.resetBackground();
                }

                @Override
                public void onImageSelected(WBRes res) {
                    tlView.setBackgroundResource(res);
                    tlView.refresh();
                }

                @Override
                public void onBlurSelected(int pos, int level) {
                    // pos is the photo index whose blur is shown, and level is mapped to a blur
                    // amount by setBlurBackgroundWithLevel.
                    setBlurBackgroundWithLevel(pos, level);
                }

                @Override
                public void onOk() {
                    onToolBarDone();
                }
            });
            // The panel is added before screenUp starts the slide-in animation on the host.
            ly_sub_function.addView(mBackgroundBarView);
            screenUp();
        }
    }

    //边框控制条
    public void onFrameItemClicked() {
        // Opening this panel passes mCurrentBorderPos, so the last chosen border is shown as
        // selected.
        if (mBorderBarView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.FRAME);
            }
            isBottomOperationViewShow = true;
            // The border panel receives toolbarHeight and the index of the last chosen border.
            mBorderBarView = new Common_Collage_BordeView(this, null, toolbarHeight, mCurrentBorderPos);
            mBorderBarView.setOnCommonCollageBorderChooseListener(new Common_Collage_BordeView.OnBorderChooseListener() {

                @Override
                public void onOk() {
                    onToolBarDone();
                }

                @Override
                public void onBorderChosen(TBorderRes res, int pos) {
                    // The resource named "ori" stands for no border: the border is removed, and
                    // the stored outer spacing becomes 10 unless the user has already set it.
                    if ((res).getName().compareTo("ori") == 0) {
                        borderRes = null;
                        mCurrentBorderPos = pos;
                        tlView.setBorderResource(null);
                        tlView.refresh();
                        // Only mCurrentOutterValue changes here, which is the starting value the
                        // adjust panel shows next time; the collage spacing itself is not changed.
                        if (!tlView.getOutterHasSetting()) {
                            mCurrentOutterValue = (int) (10);
                        }
                    } else {
                        // With a real border the stored outer spacing drops to 0, under the same
                        // condition that the user has not yet adjusted it.
                        borderRes = res;
                        mCurrentBorderPos = pos;
                        TBorderRes bgRes = borderRes;
                        tlView.setBorderResource(bgRes);
                        tlView.refresh();
                        if (!tlView.getOutterHasSetting()) {
                            mCurrentOutterValue = (int) ((float) (0));
                        }
                    }
                }

                @Override
                public void onCancel() {
                    onToolBarDone();
                }
            });
            ly_sub_function.addView(mBorderBarView);
            screenUp();
        }
    }

    /**
     * Duration in milliseconds shared by all slide animations and by screenResize.
     */
    int animationDuration = 300;

    /**
     * The closing counterpart to screenUp: it moves the layout back and then tears down the
     * panels.
     */
    public void onToolBarDone() {
        screenDown();
        resetBottomBar();
    }

    /**
     * Slides the template bar in from 60dp below, and moves the top bar and collage from 50dp up
     * back to their resting place.
     */
    public void screenDown() {
        TranslateAnimation headerAnim = new TranslateAnimation(0, 0, ScreenUtil.dip2px(this, 60), 0);
        headerAnim.setDuration(animationDuration);
        templateBar.startAnimation(headerAnim);
        // Runs from −50dp to 0, the reverse of screenUp.
        screenResize(-ScreenUtil.dip2px(this, 50), 0);
    }

    /**
     * Last values from the adjust and shadow panels; each is passed back in when a panel is
     * rebuilt. The border handler also overrides the outer value.
     */
    protected int mCurrentOutterValue = 20;
    protected int mCurrentInnerValue = 20;
    protected int mCurrentShadowValue = 0;
    protected int mCurrentCornerValue = 0;

    //调节边框和间隔
    public void onAdjustItemClicked() {
        // Builds the adjust panel with the saved inner, outer, corner and shadow values.
        if (mAdjustView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.ADJUST);
            }

            // The four saved values are passed in that order: inner, outer, corner, shadow.
            mAdjustView = new Common_Collage_AdjustView(this, null, toolbarHeight, mCurrentInnerValue, mCurrentOutterValue, mCurrentCornerValue, mCurrentShadowValue);
            mAdjustView.setOnCollageAdjustBarClickListener(new Common_Collage_AdjustView.OnCollageAdjustBarClickListener() {

                @Override
                public void onShadowChanged(int value) {
                    //设置阴影
                    mCurrentShadowValue = value;
                    // The collage gets half the slider value as shadow width; for example, 20
                    // becomes 10.
                    tlView.setShadowWithWidth(true, mCurrentShadowValue / 2);
                }

                @Override
                public void onCancel() {
                    //取消
                    onToolBarDone();
                }

                @Override
                public void onOk() {
                    //确定
                    onToolBarDone();
                }

                @Override
                public void onInnerChanged(int value) {
                    //间距
                    mCurrentInnerValue = value;
                    // Inner changes pass the value and twice the value, with −1 in the third slot.
                    // Outer changes put −1 in the second slot instead, so each slider sets only
                    // its own pair.
                    tlView.setSpacing(mCurrentInnerValue, mCurrentInnerValue * 2, -1);
                    // Reapplies the current rotation after the spacing changes, so the layout is
                    // rebuilt with the same angle.
                    tlView.setRotationDegree(tlView.getRotaitonDegree());
                }

                @Override
                public void onOutterChanged(int value) {
                    //边框宽度
                    mCurrentOutterValue = value;
                    // Marks the outer spacing as user-set, which stops the border handler from
                    // overwriting mCurrentOutterValue from then on.
                    tlView.setOutterHasSetting();
                    tlView.setSpacing(mCurrentOutterValue, -1, mCurrentOutterValue * 2);
                    tlView.setRotationDegree(tlView.getRotaitonDegree());
                }

                @Override
                public void onCornerChanged(int value) {
                    //圆角属性
                    mCurrentCornerValue = value;
                    // The stored corner value is in dp and is converted to pixels only when
                    // applied, so the panel keeps seeing the dp value.
                    int radius = ScreenUtil.dip2px(Common_Collage_TemplateCollageActivity.this, mCurrentCornerValue);
                    tlView.setCornerRadius(radius);
                }
            });
            ly_sub_function.addView(mAdjustView);
            screenUp();
        }
    }

    //等比例调节
    public void onScaleItemClicked() {
        // The scale panel needs the border choice and the container size to resize the collage.
        if (mScaleBarView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.SCALE);
            }
            isBottomOperationViewShow = true;

            mScaleBarView = new Common_Collage_ScaleBarView(this, borderRes, toolbarHeight);
            // Passes height before width; both are the same here because the area is square.
            mScaleBarView.setCollageView(tlView, containerHeight, containerWidth);
            mScaleBarView.setOnCommonCollageScaleBarViewListener(new Common_Collage_ScaleBarView.ScaleBarListener() {

                @Override
                public void onOk() {
                    onToolBarDone();
                }

                @Override
                public void onCancel() {
                    onToolBarDone();
                }
            });
            ly_sub_function.addView(mScaleBarView);
            screenUp();
        }
    }

    //贴纸
    public void onStickerItemClicked() {
        // The sticker picker closes with resetBottomBar only; it never calls screenUp, so there is
        // nothing to undo.
        if (mStickerBarView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;
            mStickerBarView = new Common_Collage_StickerBarView(this);
            // A new view has no layout params yet, so it normally gets a full-width panel as tall
            // as the whole screen.
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
            int h_f = ScreenUtil.screenHeight(this);
            if (flp == null) {
                flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h_f);
            }
            mStickerBarView.setLayoutParams(flp);
            TranslateAnimation showAnim = new TranslateAnimation(0, 0, h_f, 0);
            showAnim.setDuration(animationDuration);
            // The picker goes into highbarlayout rather than the bottom host, so it can cover the
            // screen.
            highbarlayout.addView(mStickerBarView);
            mStickerBarView.setOnStickerChooseListener(new Common_Collage_StickerBarView.OnStickerChooseListener() {

                @Override
                public void onStickersChosen(List<WBRes> list) {
                    if (list != null && list.size() > 0) {
                        // The shared count grows by the number picked before the stickers are
                        // added; deleting a sticker lowers it again.
                        int count = StickerManager2.getInstance().getCount();
                        StickerManager2.getInstance().setCount(count + list.size());
                        onStickersPickReturn(list);
                    }
                    resetBottomBar();
                }

                @Override
                public void onClose() {
                    resetBottomBar();
                }
            });

        }
    }

    //文字
    public void onTextItemClicked() {
        // Closes any open panel and adds a new text item through the text editor; no panel or
        // layout shift is involved.
        resetBottomBar();
        minstaTextView.addText(false);

    }

    //显示阴影滑动条
    public void onShadowItemClicked() {

        // Unlike most panels, the shadow and filter panels raise the container margin with
        // measuresquareview instead of sliding with screenUp.
        if (mShadowView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            isBottomOperationViewShow = true;
            measuresquareview(RISEMAINVIEW);
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.SHADOW);
            }
            // Built with the saved shadow and corner values, which it shares with the adjust
            // panel.
            mShadowView = new Common_Collage_ShadowView(this, null, toolbarHeight, mCurrentShadowValue, mCurrentCornerValue);
            mShadowView.setOnCommonCollageShadowBarClickListener(new Common_Collage_ShadowView.ShadowBarListener() {


                @Override
                public void onShadowChanged(int value) {
                    mCurrentShadowValue = value;
                    // Same halving as in the adjust panel, so both sliders produce the same shadow
                    // width for the same value.
                    tlView.setShadowWithWidth(true, mCurrentShadowValue / 2);
                }

                @Override
                public void onCornerChanged(int value) {
                    // 设置边框圆角
                    mCurrentCornerValue = value;
                    int radius = ScreenUtil.dip2px(Common_Collage_TemplateCollageActivity.this, mCurrentCornerValue);
                    tlView.setCornerRadius(radius);

                }

            });
            ly_sub_function.addView(mShadowView);
        }
    }

    /**
     * Display position of the last filter picked in the full filter panel, used to preselect it on
     * reopen.
     */
    private int mCurrentFilterPos = 0;

    //滤镜bar
    public void onFilterItemClicked() {
        // Opens the filter panel that applies one filter to every photo in the collage.
        if (mFilterView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            measuresquareview(RISEMAINVIEW);
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.FILTER);
            }
            isBottomOperationViewShow = true;
            mFilterView = new Common_Collage_FilterView(this, null, toolbarHeight, mCurrentFilterPos, false);
            mFilterView.setOnCommonCollageFilterChooseListener(new Common_Collage_FilterView.FilterChooseListener() {

                @Override
                public void onFilterChosen(WBRes res, String resName, int pos, int showPos) {
                    // showPos is saved, not pos, because it is what the panel takes back as its
                    // starting selection.
                    mCurrentFilterPos = showPos;
                    FilterRes filterRes = (FilterRes) res;
                    // setAllFilter applies the filter across the collage, while the single-photo
                    // filter uses setFilter.
                    tlView.setAllFilter(filterRes);
                }

            });
            ly_sub_function.addView(mFilterView);
        }
    }

    //快速滤镜控制bar
    public void onSingleFilterItemClicked() {
        // Toggled from the single-photo bar. It removes only its own view, so the single-photo bar
        // stays open when it closes.
        if (mSingleFilterView != null) {
            ly_sub_function.removeView(mSingleFilterView);
            mSingleFilterView.release();
            mSingleFilterView = null;
        } else {
            isBottomOperationViewShow = true;
            // The true flag and the saved position are passed in, but picks made here do not
            // change mCurrentFilterPos.
            mSingleFilterView = new Common_Collage_FilterView(this, null, toolbarHeight, mCurrentFilterPos, true);
            mSingleFilterView.setOnCommonCollageFilterChooseListener(new Common_Collage_FilterView.FilterChooseListener() {

                @Override
                public void onFilterChosen(WBRes res, String resName, int pos, int showPos) {
                    FilterRes filterRes = (FilterRes) res;
                    // Applies the filter through setFilter, unlike the full panel's setAllFilter.
                    tlView.setFilter(filterRes);
                }

            });
            ly_sub_function.addView(mSingleFilterView);
        }
    }

    //从顶部退出
    public void onBackImpl() {
    }

    /**
     * Always 1.0 in this class.
     */
    float screenscale = 1.0f;

    //模板
    public void onTemplateItemClicked() {
        // The template panel shares mTemplateManager, so it lists templates for the loaded photo
        // count.
        if (mTemplateView != null) {
            onToolBarDone();
        } else {
            resetBottomBar();
            if (templateBar != null) {
                templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.TEMPLATE);
            }
            isBottomOperationViewShow = true;
            // Built with the index of the last chosen template so that entry starts selected.
            mTemplateView = new Common_Collage_TemplateView(this, null, toolbarHeight, mCurrentTemplatePos);
            mTemplateView.setOnCommonCollageTemplateChooseListener(new Common_Collage_TemplateView.TemplateChooseListener() {

                @Override
                public void onOk() {
                    //隐藏模板选择
                    onToolBarDone();
                }

                @Override
                public void onCancel() {
                    //隐藏模板选择
                    onToolBarDone();
                }

                @Override
                public void onTemplateChosen(Bitmap icon, WBRes res, int pos) {
                    //用户选择模板
                    final CollageTemplateRes templateRes = (CollageTemplateRes) res;
                    // Templates with no image regions are ignored, leaving the current layout and
                    // saved position unchanged.
                    if (templateRes.getImageRegions().size() >= 1) {
                        mCurrentTemplatePos = pos;
                        // A new template resets rotation to 0 and reapplies the shadow flag,
                        // because the new style replaces the old layout.
                        tlView.setCollageStyle(templateRes, containerHeight, containerWidth);
                        tlView.setRotationDegree(0);
                        tlView.setShadow(isUseShadow);
                    }
                }
            });
            mTemplateView.setManager(mTemplateManager);
            ly_sub_function.addView(mTemplateView);
            screenUp();
        }
    }

    //底部bar的重置

    public void resetBottomBar() {
        // Clears all three hosts first, then releases each panel and nulls its field. A null field
        // is what makes the next tab tap build a fresh panel.
        ly_sub_function.removeAllViews();
        ly_photoeditor.removeAllViews();
        highbarlayout.removeAllViews();

        // Closing the single-photo bar also deselects the image in the collage.
        if (mSinglePhotoView != null) {
            mSinglePhotoView.clearBitmap();
            mSinglePhotoView = null;
            tlView.clearSelection();
        }

        if (mSingleFilterView != null) {
            mSingleFilterView.release();
            mSingleFilterView = null;
        }

        // The manager is detached from the template panel before release, because the activity
        // keeps using it.
        if (mTemplateView != null) {
            mTemplateView.setManager(null);
            mTemplateView.release();
            mTemplateView = null;
        }

        if (mStickerBarView != null) {
            mStickerBarView.dispose();
            mStickerBarView = null;
        }

        if (mBackgroundBarView != null) {
            mBackgroundBarView.releaseBitmaps();
            mBackgroundBarView = null;
        }

        if (mBorderBarView != null) {
            mBorderBarView.dispose();
            mBorderBarView = null;
        }
        if (mFilterView != null) {
            mFilterView.release();
            mFilterView = null;
        }
        // The adjust, shadow and scale panels have no release step; dropping the reference is
        // enough for the toggle logic.
        if (mAdjustView != null) {
            mAdjustView = null;
        }

        if (mShadowView != null) {
            mShadowView = null;
        }

        if (mScaleBarView != null) {
            mScaleBarView = null;
        }
        // After this, the back key finishes the activity instead of closing a panel.
        isBottomOperationViewShow = false;

        // Any panel-specific back-key handler goes away with its panel.
        mViewOnKeyDownAction = null;
        if (templateBar != null) {
            templateBar.resetSelected();
        }
    }

    /**
     * Slides the bottom host in from 150dp below, and moves the top bar and collage up 50dp to
     * make room.
     */
    public void screenUp() {
        TranslateAnimation showAnim = new TranslateAnimation(0, 0, ScreenUtil.dip2px(this, 150), 0);
        showAnim.setDuration(animationDuration);
        //底部显示
        ly_sub_function.startAnimation(showAnim);
        // Runs from 0 to −50dp; screenDown plays the reverse.
        screenResize(0, -ScreenUtil.dip2px(this, 50));
    }

    /**
     * Back button and top bar; mTopBar moves together with the collage container in screenResize.
     */
    private View mViewBack;
    private View mTopBar;

    /**
     * Animates translationY of the top bar and collage container. On API 17 and above it uses the
     * full offset; between Honeycomb and API 17 it uses half, so a −150 px shift becomes −75 px.
     * At or below Honeycomb it does nothing.
     */
    private void screenResize(float start, float end) {
        Object[] views = new Object[]{mTopBar, tlViewContainer};
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //高版本
            for (Object object : views) {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(object, "translationY", start, end);
                translationY.setDuration(animationDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                translationY.start();
            }
        } else if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB) {
            for (Object object : views) {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(object, "translationY", start * 0.5f, end * 0.5f);
                translationY.setDuration(animationDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                translationY.start();
            }
        }
    }

    /**
     * 添加底部单张图片的工具条，旋转，翻转，滤镜
     */
    private void AddSinglePhotoBar() {
        // Any open panel closes before the single-photo bar appears, so it never shares the screen
        // with another panel.
        resetBottomBar();
        isBottomOperationViewShow = true;
        mSinglePhotoView = new Common_Collage_SinglePhotoView(this, null);
        mSinglePhotoView.setOnSinglePhotViewListener(new Common_Collage_SinglePhotoView.SinglePhotoListener() {

            @Override
            public void onFilterClick() {
                //滤镜
                onSingleFilterItemClicked();
            }

            @Override
            public void onBackClick() {
                //关闭
                resetBottomBar();
            }

            @Override
            public void onHFlipClick() {
                // The flip call takes 0 for a horizontal flip and −180 for a vertical flip;
                // rotation turns the selected photo by 90 degrees on each tap.
                tlView.flipSelected(0);//水平翻转
            }

            @Override
            public void onVFlipClick() {
                tlView.flipSelected(-180);//垂直翻转
            }

            @Override
            public void onRotateClick() {
                tlView.rotateSelected(90);//旋转
            }
        });
        // The bar slides up from 60dp below its place in ly_photoeditor.
        int h_f = ScreenUtil.dip2px(this, 60);
        TranslateAnimation showAnim = new TranslateAnimation(0, 0, h_f, 0);
        showAnim.setDuration(animationDuration);
        ly_photoeditor.addView(mSinglePhotoView);
        mSinglePhotoView.startAnimation(showAnim);
    }

    /**
     * Closes the panels and renders the final collage asynchronously; the dialog stays up until
     * the result callback returns.
     */
    public void onTopShareClick() {
        resetBottomBar();
        showProcessDialog();
        // A quality of 0 or less falls back to 960.
        int newquality = CollageConfig.imageQuality <= 0 ? 960 : CollageConfig.imageQuality;
        tlView.getResultBitmap(newquality, new TemplateView.OnResultBitmapListener() {
            @Override
            public void onResult(Bitmap bmp) {
                // The subclass hook runs before the dialog is dismissed, so any saving it does
                // happens while the dialog is shown.
                getResultBitmapSuccess(bmp);
                dismissProcessDialog();
            }
        });
    }

    /**
     * Empty hook that receives the rendered collage; subclasses decide what to do with it.
     */
    public void getResultBitmapSuccess(Bitmap bmp) {

    }

    /**
     * Handles only the back key. It never calls super.onKeyDown and always returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the text editor gone (after onDestroy), or when the panel's own handler
            // consumes the event, nothing happens. Otherwise an open panel is closed, or the
            // activity finishes.
            if (minstaTextView != null
                    && (mViewOnKeyDownAction == null || !mViewOnKeyDownAction.onKeyEvent(keyCode, event))) {
                if (isBottomOperationViewShow) {
                    resetBottomBar();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    //拼图大小
    public int getCollageCropSize(int level, int photoNum) {
        // Longest edge for each cropped photo, dropping as the photo count rises. The level
        // argument does not affect the result.
        int maxEdges = 800;

        boolean falg = false;

        // When useSmallSize is off, the larger value of each pair is used; for example, 4 photos
        // give 600 instead of 400.
        if (CollageConfig.useSmallSize) {
            falg = false;
        } else {
            falg = true;
        }

        switch (photoNum) {
            case 1:
                maxEdges = (falg) ? 960 : 800;
                break;
            case 2:
                maxEdges = (falg) ? 800 : 600;
                break;
            case 3:
                maxEdges = (falg) ? 700 : 500;
                break;
            case 4:
                maxEdges = (falg) ? 600 : 400;
                break;
            case 5:
                maxEdges = (falg) ? 520 : 340;
                break;
            case 6:
                maxEdges = (falg) ? 460 : 300;
                break;
            case 7:
                maxEdges = (falg) ? 450 : 300;
                break;
            case 8:
                maxEdges = (falg) ? 430 : 280;
                break;
            case 9:
                maxEdges = (falg) ? 400 : 260;
                break;
            // Counts of 0 or above 9 all get 612 whatever the size setting is.
            default:
                maxEdges = 612;
                break;

        }

        return maxEdges;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the bar backgrounds each time the screen becomes visible and resumes the collage
     * after the system start.
     */
    @Override
    protected void onStart() {
        ServiceHelper.start();
        // Each ImageView is cleared before its old bitmap is recycled, so it never holds a
        // recycled bitmap.
        img_topbar.setImageBitmap(null);
        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
        }
        topBitmap = null;
        // Decoded from assets with the argument 4, then shown again after the old copy is gone.
        topBitmap = BitmapUtil.getImageFromAsset(getResources(), "photoselector/img_photoselector_common_top_bg.png", 4);
        img_topbar.setImageBitmap(topBitmap);

        img_bottombar.setImageBitmap(null);
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
        }
        bottomBitmap = null;
        bottomBitmap = BitmapUtil.getImageFromAsset(getResources(), "photoselector/img_photoselector_common_bottom_bg.png", 4);
        img_bottombar.setImageBitmap(bottomBitmap);
        super.onStart();

        // Resumes the collage that onStop paused.
        if (tlView != null) {
            tlView.setPaused(false);
        }
    }

    /**
     * Mirrors onStart: it stops the helper service, frees the bar bitmaps and pauses the collage.
     */
    @Override
    protected void onStop() {
        ServiceHelper.stop();
        // Same clear-then-recycle order as in onStart.
        img_topbar.setImageBitmap(null);
        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
        }
        topBitmap = null;

        img_bottombar.setImageBitmap(null);
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
        }
        bottomBitmap = null;
        super.onStop();

        if (tlView != null) {
            tlView.pause();
        }
    }

    /**
     * Closes panels first, then releases the collage and recycles every bitmap it and mSrcBitmaps
     * hold, checking each one so none is recycled twice.
     */
    @Override
    protected void onDestroy() {
        resetBottomBar();
        if (tlView != null) {
            tlView.release();
            tlView.clearStickers();
            tlView.clearSelection();
            // Both lists are checked with isRecycled, so a bitmap present in both is recycled only
            // once.
            if (tlView.bitmaps != null) {
                for (int i = 0; i < tlView.bitmaps.size(); i++) {
                    Bitmap bmp = tlView.bitmaps.get(i);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }

        }
        if (mSrcBitmaps != null) {
            for (int i = 0; i < mSrcBitmaps.size(); i++) {
                if (mSrcBitmaps.get(i) != null && !mSrcBitmaps.get(i).isRecycled()) {
                    mSrcBitmaps.get(i).recycle();
                }
            }
            // The list is emptied and dropped after its bitmaps are recycled, so nothing later
            // reads a recycled bitmap through it.
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }
        if (tlView != null) {
            tlView.templateRes = null;
        }
        mTemplateManager = null;
        if (minstaTextView != null) {
            minstaTextView.release();
            minstaTextView = null;
        }
        // StickerManager2 is a singleton, so its selection and count are reset here; otherwise
        // they would carry over to the next collage.
        StickerManager2.getInstance().clearSelected();
        StickerManager2.getInstance().setCount(0);
        super.onDestroy();
    }

    /**
     * Exposes the saved border index to subclasses and panels.
     */
    public int getBorderPos() {
        return mCurrentBorderPos;
    }


    /**
     * Saved selections passed back to the template and border panels when they are rebuilt.
     */
    private int mCurrentTemplatePos = 0;//当前所选择的模板

    private int mCurrentBorderPos = 0;  //当前所选择的边框

    /**
     * Handles the gallery pick from the background panel. It does not check requestCode, so any
     * successful result here becomes the background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled or failed pick only shows a toast.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bmp = null;
            if (uri != null) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                    bmp = null;
                }
                // A returned URI is decoded with the collage's current width passed as the size
                // limit.
                bmp = BitmapUtil.loadBitmap(this, uri, this.tlView.getWidth());
            } else if (data.getExtras() != null) {
                // Without a URI, a bitmap in the "data" extra is used, but only when
                // IntentUriResolver finds no URI in the intent.
                if (IntentUriResolver.resolve(data) == null) {
                    Bundle extras = data.getExtras();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                        bmp = null;
                    }
                    bmp = (Bitmap) extras.get("data");
                }
            }
            if (bmp != null && !bmp.isRecycled()) {
                // The image is stored in BitmapIoCache under "backgroundBitmap", and the
                // background item refers to it only by that key.
                BitmapIoCache.putBitmap("backgroundBitmap", bmp);
                BackgroundResItem res = new BackgroundResItem();
                res.setImageKey("backgroundBitmap");
                tlView.setBackgroundResource(res);
                tlView.refresh();
                // The local bitmap is recycled once the background has been set from the cache
                // key.
                bmp.recycle();
            }
        } else {
            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes a filter bar added by addFilterBar without touching any other panel.
     */
    public void removeFilterBar(RelativeLayout layout) {
        ly_sub_function.removeView(layout);


    }

    /**
     * Gives the bar default layout params when it has none, closes all other panels, then adds the
     * bar to the bottom host.
     */
    public void addFilterBar(RelativeLayout layout) {
        //底部bar往上移动
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Bars without params get full width and a height of 60dp.
        if (flp == null) {
            int h_f = ScreenUtil.dip2px(this, 60);
            flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h_f);
        }
        flp.gravity = Gravity.CENTER;
        layout.setLayoutParams(flp);
        resetBottomBar();
        ly_sub_function.addView(layout);
    }

    /**
     * Sets the collage container's margins: DOWNMAINVIEW gives 50dp top and bottom, and any other
     * value keeps 50dp on top and sets 150dp at the bottom.
     */
    public void measuresquareview(int f) {

        if (tlViewContainer != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tlViewContainer.getLayoutParams();

            // The shadow and filter panels call this with RISEMAINVIEW, and resetBottomBar does
            // not call it.
            if (f == DOWNMAINVIEW) {
                lp.setMargins(0, ScreenUtil.dip2px(this, 50), 0, ScreenUtil.dip2px(this, 50));
            } else {
                lp.setMargins(0, ScreenUtil.dip2px(this, 50), 0, ScreenUtil.dip2px(this, 150));
            }
            tlViewContainer.setLayoutParams(lp);
        }
    }
}
