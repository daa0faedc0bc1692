/*
 * Sticker canvas whose only change is to render with TagStickerOverlay; TagView places it over the
 * image and sizes it to the drawn image rect.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

public class TagStickerCanvasView extends StickerCanvasView {

    public TagStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Installs TagStickerOverlay. TagView calls this before startRender.
     */
    @Override
    public void initRenderer() {

        this.setRenderer(new TagStickerOverlay());
    }
}
