/*
 * Uses the library's sticker camera settings screen with no changes.
 */
package com.miribex.lisquare.activity.stickercamera;

import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraSettingActivity;

public class SettingActivity extends TemplateStickerCameraSettingActivity {
}
