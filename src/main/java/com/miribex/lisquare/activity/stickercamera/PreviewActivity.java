/*
 * Sets the library's sticker preview screen to use HomeActivity for home, StickerCameraActivity
 * for the camera, and SquareActivityNew as the editor.
 */
package com.miribex.lisquare.activity.stickercamera;

import meltavik.best.libfacestickercamera.activity.TemplateStickerPreviewActivity;

import com.miribex.lisquare.activity.HomeActivity;
import com.miribex.lisquare.activity.SquareActivityNew;

public class PreviewActivity extends TemplateStickerPreviewActivity {
    @Override
    public Class getHomeActivity() {
        return HomeActivity.class;
    }

    @Override
    public Class getCameraActivity() {
        return StickerCameraActivity.class;
    }
    @Override
    public Class getEditorClass() {
        return SquareActivityNew.class;
    }
}
