/*
 * Runs a free-form photo collage editor: it reads image URIs from the launching intent, crops them
 * through CollageLoader at a size chosen from the photo count and device memory, and hands the
 * results to FreeView, which lays the collage out in a container sized from the screen. A common
 * bottom bar sends numeric item ids to handlers that each build one editing panel (layout, blur
 * background, stickers, border, resource background, filter) into secondToolBar or highbarlayout.
 * Each panel field doubles as an open/closed toggle, and resetBottomBar releases whichever panels
 * exist. Background state is spread across blur_bg, blur_ratio, bgBitmap and
 * current_composeInfoFree; onStop recycles bgBitmap and onStart rebuilds it. Saving renders a
 * bitmap through FreeView and passes it to the onShareClick hook.
 */
package meltavik.best.libfreecollage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import meltavik.best.libfreecollage.Application.CollageMakerPhotoArtApplication;
import meltavik.best.libfreecollage.R;
import meltavik.best.libfreecollage.background.BgImageRes;
import org.cyvirix.libcommoncollage.loader.CollageLoader;
import meltavik.best.libfreecollage.filter.ViewSelectorFilterAll;
import meltavik.best.libfreecollage.frame.resource.BorderResourceManager;
import meltavik.best.libfreecollage.frame.resource.FreeFrameBorderRes;
import meltavik.best.libfreecollage.resource.background.mg.Bg_Free_Manager;
import meltavik.best.libfreecollage.view.FreeView;
import meltavik.best.libfreecollage.view.ViewBgImageBg;
import meltavik.best.libfreecollage.widget.ViewFreeBg;
import meltavik.best.libfreecollage.widget.KeyDownAction;
import meltavik.best.libfreecollage.widget.bg.ViewbgBar;
import meltavik.best.libfreecollage.widget.free.ViewBgImageBlur;
import meltavik.best.libfreecollage.widget.free.ViewBgImageBorder;
import meltavik.best.libfreecollage.widget.free.ViewBgImageLayout;
import meltavik.best.libfreecollage.widget.free.ViewFreeCommonBar;
import meltavik.best.libfreecollage.widget.free.ViewFreePhotoEditorBar;
import meltavik.best.libfreecollage.widget.label.ISShowTextStickerView;

import com.miribex.libsticker.sticker2.LibStickerBarView;
import com.miribex.libsticker.sticker.StickerNewBarView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.border.res.WBBorderRes;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.io.IntentUriResolver;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.lib.sticker.enumoperations.StickerTypeOperation;
import org.cyvirix.lib.sticker.resource.manager.StickerResource;
import org.cyvirix.lib.widget.colorgradient.ColorGradientDialogView;

/**
 * Acts as the crop listener for CollageLoader, the filter-panel listener, the FreeView click
 * listener and the common bar's click listener, so most user actions and loader results come back
 * into this class.
 */
public class TemplateFreeCollageActivity extends FragmentActivityTemplate implements CollageLoader.OnBitmapCropListener,

        ViewSelectorFilterAll.FilterAllStyleListener, FreeView.FreeViewClickListener, ViewFreeCommonBar.OnCommonClickedListener {
    /**
     * Request code for the gallery pick started from the blur panel; onActivityResult matches it
     * to load a new blur source.
     */
    static final int BG_PICK_IMAGE = 3;
    /**
     * Static, so it is shared by every instance; onCreate overwrites it with the number of URIs
     * the newest activity received.
     */
    public static int photonum=0;
    AlertDialog colorGradientDialog;
    ColorGradientDialogView colorGradientView;

    /**
     * moveBar compares its start offset against this value: an animation that starts at 0 is
     * treated as the hide animation and tears the panels down when it ends.
     */
    public static final int DOWNMAINVIEW = 0x0000000;
    public static final int RISEMAINVIEW = 0x0000ff17;


    /**
     * Passed to FreeView.getShareBitmap as the output quality when saving, and handed to
     * getCollageCropSize in onCreate.
     */
    public int sys_img_quality = 960;

    /**
     * True while an editing panel is open; onKeyDown uses it to decide whether Back closes the
     * panel or asks to leave.
     */
    boolean isBottomOperationViewShow = false;
    int intCollageIndex = 0;

    private ViewBgImageLayout viewBgImageLayout;
    private ViewBgImageBlur viewBgImageBlur;
    private ViewBgImageBorder viewBgImageBorder;

    private ViewFreeBg viewFreeBg;

    private FrameLayout secondToolBar;
    private HorizontalScrollView freebarscroll;
    private FrameLayout highbarlayout;
    private ViewFreeCommonBar common_bar;

    FrameLayout freeLayout;

    /**
     * Space available for the collage in pixels, computed once by withoutAdView or resizeToTopAd;
     * changeScale fits the container inside it.
     */
    int screenHeight;
    int screenWidth;

    /**
     * Given first chance at the Back key in onKeyDown; resetBottomBar clears it whenever the
     * panels are closed.
     */
    KeyDownAction mViewOnKeyDownAction;
    Bitmap shareBitmap = null;

    /**
     * Cropped photos delivered by onBitmapCropSuccess. The activity recycles them in onDestroy,
     * and element 0 is the default blur source.
     */
    private List<Bitmap> mSrcBitmaps;
    FreeFrameBorderRes borderRes = null;
    /**
     * Last border chosen in the border panel; withTemplateAndCollage applies it again when the
     * photos arrive.
     */
    WBBorderRes stickerborderRes = null;

    /**
     * Pixel size of tlView's layout params, and the size used by every layoutCollage, setBgImage
     * and text-surface call.
     */
    int containerHeight = 0;
    /**
     * Ratio of container height to width. 1 gives a square container, and 1.25 gives a container
     * 1.25 times as tall as it is wide when width is the limit.
     */
    float screenscale = 1F;
    int animationDuration = 300;
    boolean sharing = false;
    private FreeView tlView;

    private View mViewShare;
    private View mViewBack;

    private StickerNewBarView mStickerBarView;
    private ViewbgBar mViewbgBar;
    private LibStickerBarView mViewStickerBar;

    private ViewFreePhotoEditorBar mViewFreePhotoEditorBar;
    private ViewSelectorFilterAll viewBgImageFilter;
    LinearLayout adBanner;
    Handler handler = new Handler();
    /**
     * Default blur slider value. It becomes blur_ratio 0.2 and a blur radius of (int)(55 * 0.2) =
     * 11 in setBlurBackground.
     */
    int mBlurProgress = 20;//模糊选择的值
    private String useFrameString = "";
    private String useTemplateString = "";
    /**
     * Request code onActivityResult checks, together with RESULT_OK, before reading a sticker pick
     * from the returned intent.
     */
    private int STICKER_REQUEST_CODE = 291;
    /**
     * Set when the blur panel opens and cleared when a resource background is picked. It selects
     * the rebuild path in changeBGScale and onStart, and stops changeScale from changing
     * current_bgScaleType.
     */
    private Boolean blur_bg = false;

    /**
     * Passed to FreeView to choose a background variant; BG_NOFG is used when a resource has
     * neither an image path nor a foreground path, and when the blur panel clears the image
     * background.
     */
    public enum BgScaleType {BG_11, BG_54, BG_NOFG}

    public BgScaleType current_bgScaleType = BgScaleType.BG_11;
    /**
     * Intent from the last gallery pick, kept so onStart can load the same image again after
     * onStop has recycled bgBitmap.
     */
    private Intent blurData;
    private View viewTemplateTopBar;
    /**
     * Source image for the blur: either the picked image or a 300x300 copy of the first photo.
     * onStop recycles it and onStart recreates it.
     */
    private Bitmap bgBitmap;  //模糊背景图
    /**
     * Resource background currently chosen; it stays null until the background panel is opened, so
     * changeBGScale and onStart skip the resource path until then.
     */
    private BgImageRes current_composeInfoFree;
    private Float blur_ratio = 0.2f;
    private ViewBgImageBg viewBgImageBg;//背景资源视图
    /**
     * Set from custom result codes in onActivityResult and read in onResume: 256 reopens the
     * sticker bar and 257 only closes the panels.
     */
    private boolean updateStickerBarFlag;
    private boolean updatebgBarFlag;
    private InstaTextView instaTextView;
    private int containerWidth;
    int freeFrameCount = 0;

    /**
     * Layout params of freeLayout, edited in place by withoutAdView and resizeToTopAd to set the
     * top margin.
     */
    RelativeLayout.LayoutParams ly_free;
    private ImageView random_bt;
    /**
     * Parsed from the "uris" extra in onCreate and later passed to tlView.setBitmapList together
     * with the cropped bitmaps.
     */
    List<Uri> uris;


    /**
     * Number of background resources given to Bg_Free_Manager. It is public and non-final, so a
     * subclass can change the count.
     */
    public int getFreeBgCount() {
        return 9;
    }
    /**
     * Number of border resources given to both BorderResourceManager and ViewBgImageBorder, which
     * keeps the manager's indices in line with the panel's.
     */
    public int getFreeFrameCount() {
        return 9;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, which Android requires for window
        // features.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_free_collage);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActivityHelper.setup(this);

        // Requires the "uris" string-list extra; each entry is parsed with Uri.parse in order, so
        // collage slot order follows the list order.
        List<String> arraystrs = getIntent().getStringArrayListExtra("uris");
        uris = new ArrayList<Uri>();
        for (int ii = 0; ii < arraystrs.size(); ii++) {
            uris.add(Uri.parse(arraystrs.get(ii)));
        }
        photonum=arraystrs.size();
        // initView runs before cropping because its layout step sets containerWidth and
        // containerHeight, which the collage layout later reads.
        initView();
        // The size comes only from the photo count and memory state, for example 3 photos on a
        // device that is not low on memory give 700.
        int cropSize = getCollageCropSize(sys_img_quality, uris.size());//设置拼接后的图片大小
        tlView.setCropSize(cropSize);

        // Results come back through onBitmapCropStart, onBitmapCropSuccess and onBitmapCriopFaile
        // on this activity, and success fills mSrcBitmaps.
        CollageLoader.cropBitmaps(this, uris, cropSize, this);
        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextInitializer.init(this);
        // Points the text view's sticker canvas at FreeView's face surface, so text and stickers
        // are drawn on the collage surface rather than a separate one.
        instaTextView.getShowTextView().setStickerCanvasView(
                tlView.getSfcView_faces());
        tlView.setTextView(instaTextView.getShowTextView());
        // Creates the border manager that the border panel's onBorderSelected callback looks up
        // indices in.
        initBorder();

    }
    /** 初始化必要的控件 */
    private void initView() {
        highbarlayout = (FrameLayout) findViewById(R.id.highbarlayout);
        secondToolBar = (FrameLayout) findViewById(R.id.bottom_toolbar_second);
         common_bar = (ViewFreeCommonBar) findViewById(R.id.viewfreecommonbar);
        common_bar.setOnCommonClickedListener(this);


        random_bt = (ImageView) findViewById(R.id.btnRandom);//随机布局
        freebarscroll= (HorizontalScrollView) findViewById(R.id.freebarscroll);//底部按钮
        viewTemplateTopBar = findViewById(R.id.templateTopBar);

        mViewBack = findViewById(R.id.btn_topbar_back);
        // Back arrow in the top bar shows the same leave-confirmation dialog that the Back key
        // reaches when no panel is open.
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });
        mViewShare = findViewById(R.id.btn_topbar_save);
        mViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopShareClick();
            }
        });

        tlView = (FreeView) findViewById(R.id.freeView);
        tlView.setViewFreePhotoEditorBarOnClickListener(this);

        // Picks a layout index other than the current one. With more than one photo, nextInt(5)
        // gives 0 to 4, and a draw equal to the current index is bumped by one, so current 2 and
        // draw 2 give 3. With one photo, nextInt(2) gives 0 or 1, so current 1 and draw 1 give 2.
        random_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any photo editor bar before the layout changes under it.
                onFilterBarDisappearClick();

                // shuffle
                Random r = new Random();
                int index =0;
                int mTemp = tlView.getStickerFreeCount();
              int cur = tlView.getComposeIndex();
                if (mTemp > 1) {
                    index = r.nextInt(5);
                    if (index == cur) {
                        index++;
                        if (index > 5) index -= 2;
                    }

                } else {
                    index = r.nextInt(2);
                    if (index == cur) {
                        index++;
                        if (index > 2) index -= 2;
                    }

                }
                // The new index is set first, then the collage is reset, laid out again at the
                // container size and redrawn.
                tlView.setComposeIndex(index);
                tlView.resetCollage();
                tlView.layoutCollage(containerWidth, containerHeight);
                tlView.invalidate();

            }
        });
        adBanner = (LinearLayout) findViewById(R.id.ad_banner);
        freeLayout = (FrameLayout) findViewById(R.id.image);


        // getAdSetting returns NoAD here, so withoutAdView sizes the container. A subclass
        // returning TopAD gets the banner layout and loadAdView instead.
        if (getAdSetting() == EnumAd.NoAD) {
            withoutAdView();
        } else if (getAdSetting() == EnumAd.TopAD) {
            resizeToTopAd();
            loadAdView(adBanner);

        }

    }
    /**
     * Sizes the square container when no banner is shown. The available height is the screen
     * height minus 250 dp, and the width is the screen width minus 8 dp. At density 3 on a 1080
     * px, 780 dp screen this gives a height of 1590 and a width of 1056, so the container is
     * 1056x1056.
     */
    protected void withoutAdView() {
        RelativeLayout.LayoutParams adBannerLayoutParams = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
        ly_free = (RelativeLayout.LayoutParams) freeLayout.getLayoutParams();
        // A height of 0 collapses the banner, and the view is also set invisible at the end.
        adBannerLayoutParams.height = 0;

        screenHeight = ScreenUtil.dpToPx(this, ScreenUtil.getScreenHeightDp(this) - 250);
        screenWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 8);

        // The square takes the smaller side: width when the height has room for it, otherwise
        // height, with the other side equal to it.
        if (screenHeight > screenWidth + 0.5f) {
            ly_free.topMargin = ScreenUtil.dpToPx(this, 50);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth + 0.5f);
            screenscale = 1f;

            containerWidth = lp.width;
            containerHeight = lp.height;
        } else {
            ly_free.topMargin = ScreenUtil.dpToPx(this, 50);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.width = (int) (screenHeight + 0.5f);
            lp.height = screenHeight;
            screenscale = 1f;

            containerWidth = lp.width;
            containerHeight = lp.height;

        }

        adBanner.setVisibility(View.INVISIBLE);
    }

    //设置使图片居中
    private void measuresquareview(int ad){


        // Sets a 50 dp top margin on freeLayout. The bottom margin is 50 dp when ad is 0 and 120
        // dp for any other value; with no freeLayout nothing changes.
        if (freeLayout != null){
        RelativeLayout.LayoutParams layoutParams =( RelativeLayout.LayoutParams)freeLayout.getLayoutParams();

            if(ad == 0 ) {
                layoutParams.setMargins(0, ScreenUtil.dpToPx(this, 50), 0, ScreenUtil.dpToPx(this, 50));
            }else {
                layoutParams.setMargins(0, ScreenUtil.dpToPx(this, 50), 0, ScreenUtil.dpToPx(this, 120));
            }
            freeLayout.setLayoutParams(layoutParams);
    }}
    /**
     * Ad hook: this class loads nothing and reports false, and only the TopAD path calls it.
     */
    public boolean loadAdView(LinearLayout adBanner) {
        return false;
    }

    /**
     * 获取高清图加载的大小
     */
    public int getCollageCropSize(int sys_img_quality, int totalimages) {
        // Side length in pixels for each cropped photo; it shrinks as the count grows, and
        // low-memory devices get a smaller table. Counts outside 1 to 9, including 0, fall back to
        // 612. For example 5 photos give 520, or 340 on a low-memory device.
        int size = 612;
        // Holds the opposite of the application's low-memory flag, so true selects the larger size
        // in each case.
        boolean is_abovegb = CollageMakerPhotoArtApplication.isLowMemory()
                ? false
                : true;
        switch (totalimages) {
            case 1:
                size = is_abovegb ? 960 : 800;
                break;
            case 2:
                size = is_abovegb ? 800 : 600;
                break;
            case 3:
                size = is_abovegb ? 700 : 500;
                break;
            case 4:
                size = is_abovegb ? 600 : 400;
                break;
            case 5:
                size = is_abovegb ? 520 : 340;
                break;
            case 6:
                size = is_abovegb ? 460 : 300;
                break;
            case 7:
                size = is_abovegb ? 450 : 300;
                break;
            case 8:
                size = is_abovegb ? 430 : 280;
                break;
            case 9:
                size = is_abovegb ? 400 : 260;
                break;
            default:
                size = 612;
                break;
        }
        return size;
    }


    private BorderResourceManager mManager;

    private void initBorder() {
        // Created only on the first call; later calls keep the existing manager and its resources.
        if (mManager == null) {
            mManager = new BorderResourceManager(this,
                    getFreeFrameCount());
        }
    }


    /**
     * 设置缩放比例
     */
    public void changeScale(float scale) {
        // Called with 1 or 1.25 by onScaleItemClicked. The scale type follows the ratio only while
        // no blur background is active.
        screenscale = scale;
        if(!blur_bg){
            if (screenscale == 1f) {
                current_bgScaleType = BgScaleType.BG_11;
            }
            else
            {
                current_bgScaleType = BgScaleType.BG_54;
            }
        }
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tlView.getLayoutParams();
        // Fits the ratio into the available space. With width 1056 and scale 1.25 the wanted
        // height is 1320.5; if screenHeight is 1590 the container becomes 1056x1320. If
        // screenHeight were 1200, the width would be (int)(1200 / 1.25 + 0.5) = 960 and the height
        // 1200.
        if (screenHeight > screenWidth * screenscale + 0.5f) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth * screenscale + 0.5f);
        } else {
            lp.width = (int) (screenHeight / screenscale + 0.5f);
            lp.height = screenHeight;
        }
        containerWidth = lp.width;
        containerHeight = lp.height;

        // Assigning the params back makes tlView take the new size; the background is then rebuilt
        // for the new container size.
        tlView.setLayoutParams(lp);
        changeBGScale();
        // The frame border is applied from a posted runnable 5 ms later, so it runs after this
        // method returns rather than inline with the size change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tlView.setFrameBorderRes(borderRes);
            }
        }, 5);
        // Keeps the text layer's drawing area the same size as the resized container.
        instaTextView.setPhotoFreeSufaceSize(new RectF(0, 0, containerWidth, containerHeight));

    }

    /**
     * 根据模板选择合适的背景
     */
    private void changeBGScale() {
        // The blur background wins whenever blur_bg is set. With no blur and no chosen resource,
        // nothing changes.
        if (blur_bg)
            setBlurBackground(blur_ratio);
        else if (current_composeInfoFree != null)
            changeBGWithLocalResScale();
    }

    /**
     * 设置本地背景
     */
    private void changeBGWithLocalResScale() {
        // Applies the resource with the current scale type. If the resource has neither an image
        // path nor a foreground path, its image is set with BG_NOFG instead.
        tlView.setBackground(current_composeInfoFree,current_bgScaleType);

        if ((current_composeInfoFree.getPath() != null && !"".equals(current_composeInfoFree.getPath()))
                || ((current_composeInfoFree.getFgPath() != null && !"".equals(current_composeInfoFree.getFgPath())))
                )
            tlView.setBgImage(current_composeInfoFree, containerWidth, containerHeight,current_bgScaleType);
        else
            tlView.setBgImage(current_composeInfoFree, containerWidth, containerHeight, BgScaleType.BG_NOFG);

    }

    private void initBgSelector() {
    }

    /**
     * Acts as a toggle: when the background panel already exists, a second tap closes all panels.
     */
    public void onBgItemClicked() {//背景选项

        if(viewBgImageBg!= null){
            onToolBarDone();
        }else {
            resetBottomBar();

            if (common_bar != null) {
                common_bar.setImageSelected(9);
            }

            isBottomOperationViewShow = true;

            // Each opening builds a new manager, and entry 0 becomes the current background at
            // once, replacing any earlier choice.
            Bg_Free_Manager fbm = new Bg_Free_Manager(this,
                    getFreeBgCount());

            final List<BgImageRes> tmldata = fbm.getBgList();
            current_composeInfoFree = tmldata.get(0);
            viewBgImageBg = new ViewBgImageBg(this);


            viewBgImageBg
                    .setOnFreeImageBg_Listener(new ViewBgImageBg.OnFreeImageBgListener() {

                        @Override
                        public void onOk() {
                            onToolBarDone();
                        }

                        @Override
                        public void onCancel() {
                            onToolBarDone();
                        }

                        @Override
                        public void onImageSelected(BgImageRes composeInfo_Free) {
                            current_composeInfoFree = composeInfo_Free;
                            // Choosing a resource turns off the blur background, so later rescales
                            // and onStart take the resource path.
                            blur_bg = false;
                            changeBGWithLocalResScale();
                        }
                    });

            // The first preview always uses BG_11, whatever the container's current ratio, and the
            // image is set only when the resource has a non-empty path.
            tlView.setBackground(current_composeInfoFree,BgScaleType.BG_11);
            if ((current_composeInfoFree.getPath() != null && !"".equals(current_composeInfoFree.getPath())))
                tlView.setBgImage(current_composeInfoFree, containerWidth, containerHeight, BgScaleType.BG_11);


            // The panel is given its list and adapter before being added to secondToolBar, then
            // the main views slide up to make room.
            viewBgImageBg.setmImageBgList(tmldata);
            viewBgImageBg.getImageBackgroundManager();
            viewBgImageBg.setForeBackgroundBgGroupAdapter();
            secondToolBar.addView(viewBgImageBg);

        screenUp();
    }
}


    /**
     * 贴图按钮
     */
    public void onStickerItemClicked() {
        // Toggle: when the sticker bar is open, the tap only closes the panels.
        if (mStickerBarView != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            if (common_bar != null) {

                common_bar.setImageSelected(2);
            }
            isBottomOperationViewShow = true;

            mStickerBarView = new StickerNewBarView(getApplicationContext());
            if (instaTextView != null) {
                ISShowTextStickerView showtextview = (ISShowTextStickerView) instaTextView.getShowTextView();
                // Passes the number of stickers the text layer already holds, taken from its
                // getStickerNoFreeCount.
                mStickerBarView.setCurStickerCount(showtextview.getStickerNoFreeCount());
            }
            RelativeLayout.LayoutParams paramsp = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
            int height = ScreenUtil.getBottomBarHeight(this);
            // When the bar has no params yet, it gets full width and the standard bottom-bar
            // height.
            paramsp = paramsp == null ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, height) : paramsp;
            mStickerBarView.setLayoutParams(paramsp);
            TranslateAnimation layAnim = new TranslateAnimation(0, 0, height,
                    0);
            layAnim.setDuration(animationDuration);

            highbarlayout.addView(mStickerBarView);

            mStickerBarView.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {
                @Override
                public void onStickerClose() {
                    resetBottomBar();
                }

                @Override
                public void onStickerChoose(List<WBRes> stickers) {
                    // An empty choice closes the bar at once. Otherwise each sticker is loaded on
                    // its own and the bar closes after a load succeeds.
                    if (stickers.size() == 0) {
                        resetBottomBar();
                    }
                    for (WBRes sticker : stickers) {
                        WBImageRes resource = (WBImageRes) sticker;
                        // Loaded bitmaps go to the text layer's sticker view, not to tlView, and a
                        // failed load only shows a toast.
                        resource.getImageBitmap(TemplateFreeCollageActivity.this, new WBImageRes.OnResImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(Bitmap bitmap) {
                                if (instaTextView != null) {
                                    ISShowTextStickerView showtextview = (ISShowTextStickerView) instaTextView.getShowTextView();
                                    if (showtextview != null) {
                                        showtextview.addSticker(bitmap);
                                        resetBottomBar();
                                    }
                                }
                            }

                            @Override
                            public void onImageLoadFaile() {
                                Toast.makeText(TemplateFreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });

            // Slides the sticker host in from the left, from minus the screen width to 0 over
            // animationDuration.
            ObjectAnimator animator = ObjectAnimator.ofFloat(highbarlayout, "translationX", new float[]{-ScreenUtil.getScreenWidth(this), 0});
            animator.setDuration(animationDuration);
            animator.start();
        }
    }

    /**
     * After a sticker is deleted, any photo editor bar is closed with the same slide-down
     * animation.
     */
    public void afterdeleteSticker() {
        onFilterBarDisappearClick();
    }

    @Override
    public void CommonClicked(int itemId) {

        // Item ids map to handlers: 0 layout, 1 blur, 2 sticker, 3 scale, 4 frame, 7 text, 8
        // filter, 9 background. Id 6 only logs, and other ids do nothing. The same ids are passed
        // to setImageSelected to highlight the button.
        if (itemId == 3) {
            onScaleItemClicked();
        }else if (itemId == 1) {
            onBlurItemClicked();
        }
        else if (itemId == 0) {
            onLayoutItemClicked();
        }
        else if (itemId == 2) {
            onStickerItemClicked();
        }
        else if (itemId == 4) {
            onFrameItemClicked();
        }
        else if (itemId == 9) {
            onBgItemClicked();
        }else if (itemId == 6) {
            android.util.Log.i("luca","COMMON_TAG");
        }
        else if (itemId == 7) {
            // Adds a new text item through the text view with false as its argument.
            instaTextView.addText(false);
        }
        else if (itemId == 8) {
            //处理滤镜效果
            if (viewBgImageFilter != null) {
                onFreeFilterAllStyleCancel();
                return;
            }
            resetBottomBar();
            viewBgImageFilter = new ViewSelectorFilterAll(this, null);
            viewBgImageFilter.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
                @Override
                public void onResourceChanged(WBRes res, String path, int index, int flag) {
                    // Each resource change applies the chosen filter to the whole collage through
                    // setFilterAll.
                    tlView.setFilterAll((FilterRes) res);
                }
            });

            viewBgImageFilter.setOnFreedomFilterAllStyleListener(this);

            secondToolBar.addView(viewBgImageFilter);

            // Start 150 dp, end 0 is the show path in moveBar: secondToolBar slides up and the
            // bottom scroll bar is hidden when the animation ends.
            moveBar(ScreenUtil.dpToPx(this,150),0);
        }


    }

    public void onFilterBarDisappearClick() {
        // Start 0 marks the hide path, so when the slide ends moveBar also clears and resets every
        // panel.
        if (mViewFreePhotoEditorBar != null) {
            moveBar(0,ScreenUtil.dpToPx(this,150));
            mViewFreePhotoEditorBar.release();
            mViewFreePhotoEditorBar = null;


        }
    }


    @Override
    public void removeViewFreePhotoEditorBar() {
        // Unlike onFilterBarDisappearClick, this clears secondToolBar at once with no animation.
        if (mViewFreePhotoEditorBar != null) {
            secondToolBar.removeAllViews();

            mViewFreePhotoEditorBar.release();
            mViewFreePhotoEditorBar = null;

        }
    }


    //模糊背景被点击
    public void onBlurItemClicked() {

            // Toggle: when the blur panel is already open, the tap closes the panels.
            if(viewBgImageBlur!= null){
                onToolBarDone();
            }else {
                // Without cropped photos there is nothing to blur, so the tap does nothing and no
                // panel opens.
                if (mSrcBitmaps == null || mSrcBitmaps.isEmpty()) return;
                resetBottomBar();

                if (common_bar != null) {
                    common_bar.setImageSelected(1);
                }
                isBottomOperationViewShow = true;

                // Clears any resource image first, so only the blurred bitmap shows behind the
                // photos.
                tlView.setBgImage(null, containerWidth, containerHeight, BgScaleType.BG_NOFG);

                viewBgImageBlur = new ViewBgImageBlur(this);
                viewBgImageBlur .setOnFreedomBlurStyleListener(
                        new ViewBgImageBlur.OnFreedomBlurStyleListener() {

                            @Override
                            public void onConfirm() {
                                onToolBarDone();
                            }

                            @Override
                            public void onCancel() {
                                onToolBarDone();
                            }

                            @Override
                            public void onBlurChanged(float progress) {
                                blur_ratio = progress;
                                setBlurBackground(progress);
                            }

                            @Override
                            public void onImageClicked() {
                                // Opens the gallery for a new blur source. The result arrives in
                                // onActivityResult under BG_PICK_IMAGE.
                                Intent photoPickerIntent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                photoPickerIntent.setType("image/*");
                                startActivityForResult(photoPickerIntent,
                                        BG_PICK_IMAGE);
                            }
                        });

                // On first use the blur source is a 300x300 copy of the first photo. It is kept
                // until onStop recycles it or a pick replaces it.
                if (bgBitmap == null)
                {
                    bgBitmap = BitmapUtil.scaleBitmap(mSrcBitmaps.get(0), 300, 300);
                }
                viewBgImageBlur .setBlurImage(bgBitmap);
                viewBgImageBlur .setImgAddVisible(true);

                secondToolBar.addView(viewBgImageBlur);

                // Set before the blur is drawn so that later rescales and onStart rebuild the blur
                // rather than a resource background.
                blur_bg = true;

                // 设置模糊背景处理bitmap
                blur_ratio = mBlurProgress / 100f;
                setBlurBackground(blur_ratio);

                screenUp();
        }

    }


    /**
     * 边框按钮
     */
    public void onFrameItemClicked() {

        // Toggle: when the border panel is open, the tap closes the panels.
        if(viewBgImageBorder != null){
            onToolBarDone();
        }
        else{
            resetBottomBar();

            if (common_bar != null) {
                common_bar.setImageSelected(4);
            }
            isBottomOperationViewShow = true;
            viewBgImageBorder = new ViewBgImageBorder(this, getFreeFrameCount());
            viewBgImageBorder
                    .setOnFreedomBorderStyleListener(new ViewBgImageBorder.OnFreedomBorderStyleListener() {
                        @Override
                        public void onConfirm() {
                            onToolBarDone();
                        }

                        @Override
                        public void onCancel() {
                            onToolBarDone();
                        }

                        @Override
                        public void onBorderSelected(int index) {
                            // The index is looked up in the shared border manager. A null result
                            // leaves the border unchanged, and a non-null one is cast to
                            // WBBorderRes.
                            WBRes borderRes = null;
                            if (mManager != null) {
                                borderRes = mManager.getRes(index);
                            }
                            if (borderRes != null) {
                                stickerborderRes = (WBBorderRes) borderRes;
                                tlView
                                        .setStickerBorderRes(stickerborderRes);
                            }
                        }

                    });

            secondToolBar.addView(viewBgImageBorder);
            screenUp();
        }
    }

    //调整比例按钮
    public void onScaleItemClicked() {
        // Switches between 1 and 1.25. In the calls shown screenscale takes only these values, so
        // any other value would make the tap do nothing.
        if (screenscale == 1f) {
            changeScale(1.25f);

            if (common_bar != null) {
                common_bar.setImageSelected(3);

            }
        } else if (screenscale == 1.25f) {
            changeScale(1f);

            if (common_bar != null) {
                common_bar.resetScaleSelection();
            }
        }
    }


    //布局布局按钮
    public void onLayoutItemClicked(){
        // Toggle: when the layout panel is open, the tap closes the panels.
        if(viewBgImageLayout!=null){
            onToolBarDone();

        }else {
        resetBottomBar();
        if (common_bar != null) {
            common_bar.setImageSelected(0);
        }
        isBottomOperationViewShow=true;

          // The panel receives the count tlView reports from getStickerFreeCount and the current
          // scale type.
          viewBgImageLayout=new ViewBgImageLayout(this,tlView.getStickerFreeCount(),current_bgScaleType);
        viewBgImageLayout.setOnTemplateFreedomPlateStyleListener(new ViewBgImageLayout.OnTemplateFreedomPlateStyleListener() {
            @Override
            public void onConfirm() {
                onToolBarDone();
            }

            @Override
            public void onCancel() {
                onToolBarDone();
            }

            @Override
            public void onPlateSelected(int index) {
                // Here the collage is reset before the new index is set, then laid out again at
                // the container size and redrawn.
                tlView.resetCollage();
                tlView.setComposeIndex(index);
                tlView.layoutCollage(containerWidth,containerHeight);
                tlView.invalidate();
            }
        });
        secondToolBar.addView(viewBgImageLayout);

            screenUp();

        }
    }

    /**
     * Slides the main views back down and then removes and releases every panel.
     */
    private void onToolBarDone() {

        screenDown();
        resetBottomBar();
    }

    /**
     * Can be called when nothing is open. It empties both panel hosts, releases every existing
     * panel and nulls its field, so each toggle check builds a new panel next time. The blur panel
     * gets reset rather than release.
     */
    public void resetBottomBar() {
        secondToolBar.removeAllViews();
        highbarlayout.removeAllViews();

        if (common_bar != null) {
            common_bar.hideSelectedIcons();
        }

        if (mViewStickerBar !=null){
            mViewStickerBar.release();
            mViewStickerBar = null;
        }
        if (mViewStickerBar !=null){
            mViewStickerBar.release();
            mViewStickerBar = null;
        }


        if (mViewbgBar != null) {
            mViewbgBar.release();
            mViewbgBar = null;
        }



        if (mViewFreePhotoEditorBar != null) {
            mViewFreePhotoEditorBar.release();
            mViewFreePhotoEditorBar = null;
        }


        if (mStickerBarView != null) {

            mStickerBarView.release();
            mStickerBarView = null;
        }

        if (viewBgImageLayout != null) {
            viewBgImageLayout.release();
            viewBgImageLayout = null;
        }

        if (viewBgImageBlur != null ) {
            viewBgImageBlur.reset();
            viewBgImageBlur = null;
        }
        if (mStickerBarView != null) {

            mStickerBarView.release();
            mStickerBarView = null;
        }
        if (viewBgImageBorder != null) {
            viewBgImageBorder.release();
            viewBgImageBorder = null;
        }

        if (viewBgImageFilter != null) {
            viewBgImageFilter.release();
            viewBgImageFilter = null;
        }
        if(viewBgImageBg !=null){
            viewBgImageBg.release();
            viewBgImageBg = null;
        }

        isBottomOperationViewShow = false;
        // Dropping the key handler means the next Back press goes through the panel or exit checks
        // in onKeyDown.
        mViewOnKeyDownAction = null;
    }


    public enum EnumAd {
        TopAD, BottomAD, NoAD
    }

    /**
     * Ad hook: this class always reports NoAD, so initView takes the layout with no banner.
     */
    public EnumAd getAdSetting() {
        return EnumAd.NoAD;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is ignored here while text is being edited. Otherwise the order is the key handler,
        // then the filter panel, then any open panel, then the exit dialog. False is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !(instaTextView != null && instaTextView.isEditing())) {
            if (mViewOnKeyDownAction == null
                    || !mViewOnKeyDownAction.handle(keyCode, event)) {
                if (viewBgImageFilter != null) {
                    onFreeFilterAllStyleCancel();
                } else if (isBottomOperationViewShow) {
                    onToolBarDone();
                } else {
                    onBackImpl();
                }
            }
            return false;
        }
        return false;
    }


    /**
     * 保存操作
     */
    public void onTopShareClick() {

        // Closes the panels before rendering, so no panel state is open while the image is built.
        resetBottomBar();

        if (useFrameString != null && useFrameString != "") {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("FrameUse", useFrameString);

        }
        if (useTemplateString != null && useTemplateString != "") {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("TemplateUse", useTemplateString);

        }

        // The previous saved bitmap is recycled and dropped before a new one is requested.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        // The rendered bitmap is stored in shareBitmap, then handed to onShareClick 100 ms later
        // through a Handler on the current thread.
        tlView.getShareBitmap(sys_img_quality, new FreeView.ShareBitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                shareBitmap = bitmap;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onShareClick(shareBitmap);
                    }
                }, 100);
            }
        });
    }



    /**
     * Overridable hook that receives the rendered collage; in this class it does nothing.
     */
    public void onShareClick(Bitmap bitmap) {

    }

    @Override
    public void addViewFreePhotoEditorBar(Bitmap bitmap, Uri uri) {

    }

    @Override
    public void onFreeFilterAllStyleCancel() {
        // Slides secondToolBar down from 0. moveBar treats that as the hide path, and its end
        // listener resets the bars, which releases the filter panel.
        moveBar(0,ScreenUtil.dpToPx(this,150));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A sticker pick is read only when the result is RESULT_OK with the sticker request code.
        if (resultCode == Activity.RESULT_OK && requestCode == STICKER_REQUEST_CODE) {
            onStickerPickReturn(data);
        }
        // Both flags are cleared on every result and set again only by result code 256 or 257, so
        // onResume acts only on the newest result.
        updatebgBarFlag = false;
        updateStickerBarFlag = false;

        if (resultCode == 256) {
            updateStickerBarFlag = true;

        }
        if (resultCode == 257) {
            updatebgBarFlag = true;
        }
        // A blur-source pick is handled whenever data is present. The intent is kept in blurData
        // so onStart can load it again after onStop.
        if(requestCode == BG_PICK_IMAGE && data !=null){
            this.blurData = data;
            Uri selectedImageUri = data.getData();
            // Tries three sources in order: the intent's data URI, then IntentUriResolver, then an
            // inline "data" bitmap in the extras.
            if (selectedImageUri == null && data.getExtras() != null) {
                selectedImageUri = IntentUriResolver.resolve(data);
                if (selectedImageUri == null) {
                    Bundle bundle = data.getExtras();
                    if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }
                    bgBitmap = (Bitmap) bundle.get("data");
                    setBlurSeekBar();
                    return;
                }
            }
            if(selectedImageUri!=null){
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    bgBitmap.recycle();
                    bgBitmap = null;
                }
                // Loads the picked image at a size limit of 400, replacing and recycling the old
                // source, and setBlurSeekBar redraws the blur.
                bgBitmap = BitmapUtil.loadBitmap(this, selectedImageUri, 400);
                setBlurSeekBar();
            }else{
                Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads "stickerResName" and "stickerType" from the result; a missing or empty value ends the
     * method with no message.
     */
    private void onStickerPickReturn(Intent data) {
        resetBottomBar();
        String rid = data.getStringExtra("stickerResName");
        final String name = data.getStringExtra("stickerType");
        if (rid == null || rid.length() <= 0) return;
        if (name == null || name.length() <= 0) return;
        int stickerCateID;
        try {
            // The type must be numeric. "0" returns silently, "1" to "3" map to EMOJI, HEART and
            // CUTE, and a non-number or any other value shows a failure toast. For example "2"
            // selects HEART.
            stickerCateID = Integer.valueOf(name);
            if (stickerCateID == 0) return;
        } catch (Exception e) {
            Toast.makeText(TemplateFreeCollageActivity.this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
            return;
        }
        StickerTypeOperation.StickerType type = StickerTypeOperation.StickerType.EMOJI;
        if (stickerCateID == 1) {
            type = StickerTypeOperation.StickerType.EMOJI;
        } else if (stickerCateID == 2) {
            type = StickerTypeOperation.StickerType.HEART;
        } else if (stickerCateID == 3) {
            type = StickerTypeOperation.StickerType.CUTE;
        } else {
            Toast.makeText(TemplateFreeCollageActivity.this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
            return;
        }
        // The resource set is initialised and prepared before findRes looks up the name. A loaded
        // sticker goes to tlView, not to the text layer.
        StickerResource sr = new StickerTypeOperation(this).getResource(type);
        if (sr != null) {
            sr.init(this);
            sr.prepare();

            sr.findRes(rid).getImageBitmap(this, new WBImageRes.OnResImageLoadListener() {
                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    tlView.addSticker(bitmap);
                }

                @Override
                public void onImageLoadFaile() {
                    Toast.makeText(TemplateFreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * doAnim drops any call made while a previous slide is still running. secondToolBar is made
     * visible first so the slide can be seen.
     */
    private void moveBar(final float startY, final float endY) {   //主界面升到只剩下功能按钮的界面
        if(!doAnim)
        {
            doAnim = true;
            secondToolBar.setVisibility(View.VISIBLE);
            Object[] args = new Object[] { secondToolBar };

            for (Object obj : args) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(obj, "translationY", new float[] {startY, endY});
                animator.setDuration(animationDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Start 0 is the hide path: panels are cleared and reset and the bottom
                        // scroll bar returns. Any other start shows secondToolBar and hides the
                        // scroll bar.
                        if (startY==DOWNMAINVIEW) {
                            secondToolBar.removeAllViews();
                            resetBottomBar();
                            if (viewBgImageBg != null) {
                                viewBgImageBg.setVisibility(View.VISIBLE);
                            }
                            freebarscroll.setVisibility(View.VISIBLE);
                        }
                        else {
                            secondToolBar.setVisibility(View.VISIBLE);
                            if (viewBgImageBg != null) {
                                viewBgImageBg.setVisibility(View.INVISIBLE);
                            }
                            freebarscroll.setVisibility(View.INVISIBLE);
                        }
                        // Cleared only when the animation ends, so a call made during the 300 ms
                        // slide is lost.
                        doAnim = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // On the hide path the bottom scroll bar reappears as soon as the slide
                        // starts, not only when it ends.
                        if (startY==DOWNMAINVIEW){
                            if (viewBgImageBg != null) {
                                viewBgImageBg.setVisibility(View.VISIBLE);
                            }
                            freebarscroll.setVisibility(View.VISIBLE);
                        }
                    }
                });
                animator.start();
            }
        }
    }

    private void screenResize(final float startY, final float endY)//主界面升到整个界面
    {
        // Moves the top bar, the collage frame and the random button together. On API 17 and up
        // they move the full distance.
        Object[] args = new Object[] { viewTemplateTopBar, freeLayout ,random_bt};

        if(Build.VERSION.SDK_INT >= 17)

        {
            for (Object obj : args) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(obj, "translationY", new float[]{startY, endY});
                animator.setDuration(animationDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        }
        else if(Build.VERSION.SDK_INT > 11)
        {
            float s = 0.5f;
            for (Object obj : args) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(obj, "translationY", new float[]{startY * s, endY * s});
                animator.setDuration(animationDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        }
    }
    private void screenUp()//主界面升到整个界面
    {
        // secondToolBar slides up from 150 dp below its place while the top bar, collage and
        // random button lift by 50 dp.
        TranslateAnimation aniTranslate = new TranslateAnimation(0, 0,ScreenUtil.dpToPx(this,150), 0);
        aniTranslate.setDuration(animationDuration);
        secondToolBar.startAnimation(aniTranslate);//底部按钮集合
        screenResize(0,-ScreenUtil.dpToPx(this,50));
    }

    private void screenDown()
    {
        // The common bar slides up from 60 dp below, and the lifted views return from minus 50 dp
        // to 0.
        TranslateAnimation aniTranslat = new TranslateAnimation(0, 0,ScreenUtil.dpToPx(this,60), 0);
        aniTranslat.setDuration(animationDuration);
        common_bar.startAnimation(aniTranslat);//底部按钮集合
        screenResize(-ScreenUtil.dpToPx(this,50),0);

    }
    //特效和滤镜
    private void setBlurBackground(float progress) {
        // Nothing happens without photos. The source is bgBitmap when it is present and not
        // recycled, otherwise the first photo, and each call makes a new 300x300 copy to blur.
        if (mSrcBitmaps == null || mSrcBitmaps.size() <= 0)
            return;
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            android.util.Log.i("luca","bgBitmap != null && !bgBitmap.isRecycled()");
            blurBitmap = BitmapUtil.scaleBitmap(bgBitmap, 300, 300);
        }else{
            android.util.Log.i("luca","bgBitmap == null || bgBitmap.isRecycled()");
            if (mSrcBitmaps.get(0) != null && !mSrcBitmaps.get(0).isRecycled()) {
                //模糊背景bitmap
                blurBitmap = BitmapUtil.scaleBitmap(mSrcBitmaps.get(0), 300, 300);
            }
        }

        // The radius is (int)(55 * progress): 0.2 gives 11 and 0.5 gives 27. A progress of 0
        // leaves the scaled copy unblurred.
        if (progress != 0) {                //特度调整
            blurBitmap = FastBlurFilter.blur(blurBitmap, (int) (55 * progress), true);//特效
        }
        if (blurBitmap != null && !blurBitmap.isRecycled()) {      //滤镜
            // The dithered drawable and the bitmap are both handed to tlView as the collage
            // background.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
            drawable.setDither(true);
            tlView.setBackgroundBitmapDrawable(drawable, blurBitmap);
        }

    }
    /**
     * Last blurred background built by setBlurBackground. If neither source is usable on a later
     * call, the previous value is blurred again.
     */
    Bitmap blurBitmap = null; //滤镜导出bitmap

    /**
     * The seek bar is set only while viewBgImageBlur exists. The blur is re-applied at
     * mBlurProgress, so 20 gives a progress of 0.2.
     */
    private void setBlurSeekBar() {
        if (bgBitmap != null)
            if (viewBgImageBlur != null) {
                viewBgImageBlur.setBlurImage(bgBitmap);
            }

        if (viewBgImageBlur != null)
            viewBgImageBlur.setBlurSeekBarRatio(mBlurProgress);
        // Stores the ratio so that later rescales and onStart rebuild the blur at the same
        // strength.
        blur_ratio = mBlurProgress / 100f;
        setBlurBackground(blur_ratio);
    }

    @Override
    protected void onDestroy() {
        // Tear-down order: the editor bar, tlView's bitmaps and resources, the saved bitmap, the
        // cropped photos, then the text view and the application's cached bitmap, before super.
        removeViewFreePhotoEditorBar();
        if (tlView != null) {
            tlView.clearBitmaps();
            tlView.destroy();
        }

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        // Each cropped photo is recycled unless it is null or already recycled, then the list is
        // cleared and dropped.
        if (mSrcBitmaps != null) {
            for (int index = 0; index < mSrcBitmaps.size(); index++) {
                if (mSrcBitmaps.get(index) != null
                        && !mSrcBitmaps.get(index).isRecycled()) {
                    mSrcBitmaps.get(index).recycle();
                }
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }

        if (instaTextView != null) {
            instaTextView.release();
            instaTextView = null;
        }
        CollageMakerPhotoArtApplication.setCachedBitmap(null);
        resetBottomBar();
        super.onDestroy();
    }


    /**
     * Guard for moveBar, true only while a slide animation is running.
     */
    private boolean doAnim = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Any dialog held in dlg is removed in a transaction added to the back stack. A new one is
     * then built with a "text" argument and shown under the tag "process". Exceptions are ignored.
     */
    public void showProcessDialog1() {
        try {
            if (dlg != null) {
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack(null);
                ft.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Showing Ads \u2026......");
                dlg.setArguments(args);
            }
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The frame border is applied again before tlView resumes.
        if (borderRes != null)
            tlView.setFrameBorderRes(borderRes);
        tlView.resume();
        // Result code 256 reopens the sticker bar from a clean state, and 257 only closes the
        // panels. Each flag is cleared once it is used.
        if (updateStickerBarFlag) {
            resetBottomBar();
            onStickerItemClicked();
            updateStickerBarFlag = false;
        }
        if (updatebgBarFlag) {
            resetBottomBar();
            updatebgBarFlag = false;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();


        // bgBitmap was recycled in onStop, so the blur background is rebuilt here from the saved
        // pick intent, or from the first photo when none was picked. It uses the same URI /
        // resolver / inline-bitmap order as onActivityResult and re-applies the last blur_ratio.
        if (blur_bg) {
            if(blurData != null){
                Uri selectedImageUri = blurData.getData();
                if (selectedImageUri == null && blurData.getExtras() != null) {
                    selectedImageUri = IntentUriResolver.resolve(blurData);
                    if (selectedImageUri == null) {
                        Bundle bundle = blurData.getExtras();
                        if (bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        bgBitmap = (Bitmap) bundle.get("data");
                        if (viewBgImageBlur != null) {
                            viewBgImageBlur.setBlurImage(bgBitmap);
                        }
                        setBlurBackground(blur_ratio);
                        return;
                    }
                }
                if(selectedImageUri!=null){
                    if (bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }
                    bgBitmap = BitmapUtil.loadBitmap(this, selectedImageUri, 400);
                    if (viewBgImageBlur != null) {
                        viewBgImageBlur.setBlurImage(bgBitmap);
                    }
                    setBlurBackground(blur_ratio);
                }else{
                    Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            } else if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
                bgBitmap = BitmapUtil.scaleBitmap(mSrcBitmaps.get(0), 300, 300);
                if (viewBgImageBlur != null) {
                    viewBgImageBlur.setBlurImage(bgBitmap);
                }
                setBlurBackground(blur_ratio);
            }
        } else {
            // When blur is off, the chosen resource background is applied again at the current
            // size and scale type.
            if (current_composeInfoFree != null)
                changeBGWithLocalResScale();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The blur source is freed while the activity is not visible, and the background image is
        // cleared, so onStart has to rebuild both.
        if(bgBitmap!=null&&!bgBitmap.isRecycled()){
            bgBitmap.recycle();
        }
        bgBitmap = null;
        if (tlView != null) {
            tlView.setBackgroundImageBitmap(null, false);
        }
    }



    /**
     * Layout starts only with at least one cropped bitmap; otherwise the dialog is dismissed and a
     * toast is shown.
     */
    @Override
    public void onBitmapCropSuccess(List<Bitmap> croplist) {

        // The list is stored even when it is null or empty, and the other bitmap code checks for
        // that before using it.
        mSrcBitmaps = croplist;
        if (mSrcBitmaps != null && mSrcBitmaps.size() >= 1) {
            withTemplateAndCollage();


            dismissProcessDialog();
        } else {
            dismissProcessDialog();
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
        }

    }
    private void withTemplateAndCollage() {
        // Passes the photos and their URIs to tlView along with the count and the last border,
        // then lays them out in the container sized during initView.
        if(this.mSrcBitmaps.size() > 0) {
            this.tlView.photoCount = this.mSrcBitmaps.size();

            this.tlView.setBitmapList(this.mSrcBitmaps,uris);
            this.tlView.setStickerBorderRes(this.stickerborderRes);
            this.tlView.layoutCollage(this.containerWidth, this.containerHeight);
        }
    }
    /**
     * Same sizing as withoutAdView, but the banner is given 50 dp, the frame moves down 100 dp and
     * 300 dp of height is reserved. At density 3 on a 780 dp screen the height is 1440 px, so a
     * 1056 px width still wins.
     */
    protected void resizeToTopAd() {
        adBanner.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams adBannerLayoutParams = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
        ly_free = (RelativeLayout.LayoutParams) freeLayout.getLayoutParams();

        adBannerLayoutParams.height = ScreenUtil.dpToPx(this, 50);
        ly_free.topMargin = ScreenUtil.dpToPx(this, 100);

        screenHeight = ScreenUtil.dpToPx(this, ScreenUtil.getScreenHeightDp(this) - 300);
        screenWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 8);

        if (screenHeight > screenWidth + 0.5f) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.width = screenWidth;
            lp.height = (int) (screenWidth + 0.5f);
            screenscale = 1f;

            containerWidth = lp.width;
            containerHeight = lp.height;
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tlView.getLayoutParams();
            lp.width = (int) (screenHeight + 0.5f);
            lp.height = screenHeight;
            screenscale = 1f;

            containerWidth = lp.width;
            containerHeight = lp.height;
        }
    }

    @Override
    public void onBitmapCropStart() {
        // The progress dialog stays up until success or failure dismisses it.
        showProcessDialog();
    }

    @Override
    public void onBitmapCriopFaile() {
        // A failed crop only closes the dialog, without a message or layout.
        dismissProcessDialog();
    }

    /**
     * 返回键操作
     */
    public void onBackImpl() {
        // Yes dismisses the dialog and finishes the activity, and No only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.tips));
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }

    public void onBgItemClicked2() {
        // Adds a ViewFreeBg whose callbacks do nothing. This path has no toggle check and no
        // resetBottomBar, so the view is added alongside whatever secondToolBar already holds.
        viewFreeBg = new ViewFreeBg(this, null);
        viewFreeBg
                .setOnTemplateFreedomBgSeletorListener(new ViewFreeBg.FreeBgSelectorListener() {

                    @Override
                    public void onOk() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAddImage() {
                    }

                    @Override
                    public void onSelectColor() {
                    }

                    @Override
                    public void onSelectGradient() {
                    }
                });
        secondToolBar.addView(viewFreeBg);
    }
}
