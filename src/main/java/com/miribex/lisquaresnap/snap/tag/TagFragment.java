/*
 * Runs the tag-editing screen: it loads one source image, lets the user tap it to type tag text,
 * and returns the image with the tags drawn in. initIntentParam reads a cache key or a uri, and
 * onResume loads the bitmap into TagView. A blank tap makes TagView call showEditView; Done or the
 * accept button calls doneEditText, which has TagViewFactory build a tag row and then hands that
 * row to TagView.addTag. The OK button takes TagView's merged bitmap and publishes it through the
 * static BitmapHolder.resultBitmap with RESULT_OK.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.application.AppConfig;
import com.miribex.lisquaresnap.application.LiSquareSnapApplication;
import com.miribex.lisquaresnap.snap.widget.LidowFragmentFather;
import com.miribex.lisquaresnap.snap.widget.TopBar;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * tag编辑页控制类
 *
 */
public class TagFragment extends LidowFragmentFather {
    /**
     * Key into BitmapIoCache from the "srcCacheName" extra; when it is non-null, onResume loads
     * from it and ignores the uri.
     */
    private String cacheKey = null;

    @Override
    protected void initContentView() {
        // Wires every view and listener; the TagViewFactory created at the end is the one
        // doneEditText and TagView's flip handler use later.
        setContentView(R.layout.activity_tag);
        tagView = (TagView) this.findViewById(R.id.tag_view);
        // TagView keeps this reference so its blank-click and flip callbacks can reach
        // showEditView and getTagViewFactory.
        tagView.setTagFragment(this);

        editLayout = findViewById(R.id.mask_layout);
        editText = (EditText) findViewById(R.id.edit_tag_text);
        // The keyboard's Done action commits the tag and closes the keyboard; returning true
        // consumes every editor action, including ones other than Done.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneEditText();

                    imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                }
                return true;
            }
        });
        // The edit panel starts hidden and only showEditView makes it visible.
        editLayout.setVisibility(View.GONE);
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        topbar = (TopBar) findViewById(R.id.layout_top);
        // Back closes the edit panel without adding a tag; showEditView clears the typed text the
        // next time the panel opens.
        findViewById(R.id.edit_tag_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
            }
        });
        findViewById(R.id.edit_tag_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneEditText();
                imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
            }
        });

        bt_cancel = findViewById(R.id.vBack);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves without a result and does not touch BitmapHolder.
                TagFragment.this.setResult(Activity.RESULT_CANCELED, null);
                TagFragment.this.finish();
            }
        });

        bt_ok = findViewById(R.id.vShare);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });


        //编辑输入区域：屏幕宽度，半屏高度
        editTagLayout = findViewById(R.id.edit_tag_layout);
        if (getActivity() != null) {

            // Example: on a 1080 by 1920 screen the input area becomes 1080 by 960.
            FrameLayout.LayoutParams layoutparm = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(getActivity()), ScreenUtil.getScreenHeight(getActivity()) / 2);
            editTagLayout.setLayoutParams(layoutparm);

        }


        // Rows built by the factory are placed in this container so they can be measured and
        // snapshotted into sticker bitmaps.
        LinearLayout tagDrawViewCache = (LinearLayout) findViewById(R.id.tag_draw_view_cache);
        tagViewFactory = new TagViewFactory(tagDrawViewCache);

    }

    /**
     * 添加tag进行缓存
     */
    public void doneEditText() {
        // The panel closes and the top bar returns at once, while the tag itself appears later,
        // when the factory's delayed callback fires.
        editLayout.setVisibility(View.GONE);
        topbar.setVisibility(View.VISIBLE);
        final SpannableStringBuilder text = new SpannableStringBuilder(editText.getText());
        tagViewFactory.addLeftTag(text, new TagViewFactory.Callback() {
            @Override
            public void onTagReady(final View tagView) {
                // The text was captured when Done was pressed, not when the callback fires. The
                // tagView parameter is the built row; the field is the image view.
                if (TagFragment.this.tagView != null && editText != null) {
                    TagFragment.this.tagView.addTag(tagView, text);
                }

            }
        });
    }

    /**
     * 初始化intent传递进来的参数
     */
    @Override
    protected void initIntentParam() {
        // Reads the "uri" and "srcCacheName" extras; if neither yields a source, the screen closes
        // with RESULT_CANCELED and a no_image toast.
        Intent it = getIntent();
        String uri = null;
        if (it != null) {
            uri = it.getStringExtra("uri");
            cacheKey = it.getStringExtra("srcCacheName");
        }
        // An empty uri counts as missing, so only a non-empty uri or a non-null cache key lets the
        // screen continue.
        if ((uri == null || uri.equals("")) && cacheKey == null) {
            Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            this.setResult(Activity.RESULT_CANCELED, null);
            this.finish();
        } else {
            // With a cache key but no uri, srcUri stays null and onResume loads from the cache.
            if (uri != null) {
                srcUri = Uri.parse(uri);
            }
        }
    }

    /**
     * 编辑页面无需使用广告条做处理
     */
    @Override
    protected void measureNoAd() {

    }

    /**
     * 回收图片
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when a result bitmap was published: src is recycled unless it is that
        // same result, and then the static holder is cleared.
        if (BitmapHolder.resultBitmap != null) {
            if (src != null && !src.isRecycled() && src != BitmapHolder.resultBitmap) {
                src.recycle();
                src = null;
            }
            BitmapHolder.resultBitmap = null;
        }
        // Frees each tag sticker's rendered bitmap.
        tagView.recycleStickers();
    }

    /**
     * 确认编辑
     */
    protected void onOkClick() {
        // getResultBitmap returns null when no tag was added or the source is gone; in that case
        // this method just finishes without setting a result.
        Bitmap bmp = tagView.getResultBitmap();
        if (bmp != null && !bmp.isRecycled()) {
            // setResult carries no data, so the caller reads the merged bitmap from
            // BitmapHolder.resultBitmap.
            BitmapHolder.resultBitmap = bmp;
            this.setResult(Activity.RESULT_OK, null);
            dismissProcessDialog();
            this.finish();
        } else {
            this.finish();
        }
    }

    /**
     * 进行编辑图片初始化参数
     */
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the source check so the load below only runs with a uri or a non-empty cache
        // key.
        if (srcUri == null && (cacheKey == null || cacheKey.equals(""))) {
            this.setResult(Activity.RESULT_CANCELED, null);
            this.finish();
            // The toast uses the application context, so it still shows after finish.
            Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            // Reloaded on each resume, from the cache key or else from the uri, and passed to
            // TagView, which recycles it when the result is built.
            src = cacheKey != null ? BitmapIoCache.getBitmap(cacheKey)
                    : BitmapUtil.loadBitmap(LiSquareSnapApplication.getAppContext(), srcUri, AppConfig.getImageMaxSize("high", false));

            // A failed load or an already recycled cached bitmap ends the screen with
            // RESULT_CANCELED.
            if (src == null || src.isRecycled()) {
                this.setResult(Activity.RESULT_CANCELED, null);
                this.finish();
                Toast.makeText(LiSquareSnapApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            } else {
                // TagView keeps this bitmap as the base that getResultBitmap draws the tags onto.
                tagView.setImage(src);
            }
        }
    }
    private InputMethodManager imm;
    private TagView tagView;
    private TagViewFactory tagViewFactory;
    private View editLayout;
    private View editTagLayout;
    private EditText editText;
    private Uri srcUri;
    private Bitmap src;
    private View bt_cancel;
    private View bt_ok;
    private TopBar topbar;

    /**
     * Replaces the factory built in initContentView; later tags and flips use the new one.
     */
    public void setTagViewFactory(TagViewFactory tagViewFactory) {
        this.tagViewFactory = tagViewFactory;
    }

    public TagViewFactory getTagViewFactory() {
        return tagViewFactory;
    }

    /**
     * 添加tag显示编辑框
     */
    public void showEditView(){
        // Opens the edit panel with empty text and gives the field focus before showSoftInput,
        // which acts on the focused view; the top bar stays hidden until doneEditText restores it.
        editLayout.setVisibility(View.VISIBLE);
        editText.setText("");
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        topbar.setVisibility(View.GONE);
        imm.showSoftInput(editText, 0);
    }

}
