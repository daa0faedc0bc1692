/*
 * Sets SquareActivityNew as the editor screen class for the library's sticker-camera photo
 * selector.
 */
package com.miribex.lisquare.activity.stickercamera;

import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraPhotoSelectorActivity;

import com.miribex.lisquare.activity.SquareActivityNew;

public class CameraPhotoSelectorActivity extends TemplateStickerCameraPhotoSelectorActivity {
    @Override
    public Class getEditorClass() {
        return SquareActivityNew.class;
    }
}
