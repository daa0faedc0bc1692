package com.miribex.libsticker.sticker2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.libsticker.R;
import com.miribex.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * The sticker picker for one sticker at a time: a tap on a sticker hands it to the listener at
 * once, cancel reports onCancel. It has no ok button.
 */
public class LibStickerBarView extends StickerNewBarView {

    public interface StickerChooseListener {
        void onCancel();

        void onStickerSelected(WBRes res);
    }

    private StickerChooseListener chooseListener;

    public LibStickerBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
    }

    public void setOnStickerChooseListener(StickerChooseListener listener) {
        chooseListener = listener;
    }

    @Override
    protected void onStickerTapped(WBImageRes res) {
        if (chooseListener != null) {
            chooseListener.onStickerSelected(res);
        }
    }

    @Override
    protected void onCloseClicked() {
        if (chooseListener != null) {
            chooseListener.onCancel();
        }
    }

    /** Releases the bar; see release. */
    public void dismiss() {
        release();
    }
}
