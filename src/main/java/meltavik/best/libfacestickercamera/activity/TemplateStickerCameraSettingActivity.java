/*
 * Keeps two camera switches in the camera's shared preferences file as "1" or "0". The camera
 * screen reads them through the static getters: the shutter sound when it opens a camera, and the
 * mirror switch when it orients a front camera photo. Each checkbox starts from the stored value
 * and saves every change at once.
 */
package meltavik.best.libfacestickercamera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import meltavik.best.libfacestickercamera.R;

import org.cyvirix.lib.util.PreferencesUtil;

/**
 * Sticker camera settings: mirror front camera photos (as the preview shows them) and the shutter
 * sound; both on until turned off.
 */
public class TemplateStickerCameraSettingActivity extends Activity {

    /**
     * Any stored value other than "0", including none at all, counts as on.
     */
    public static boolean isMirror(Context context) {
        return !"0".equals(PreferencesUtil.get(context, TemplateStickerCameraActivity.PREFS, "mirror"));
    }

    public static boolean isShutterSound(Context context) {
        return !"0".equals(PreferencesUtil.get(context, TemplateStickerCameraActivity.PREFS, "sound"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sticker_camera_setting);
        // Each checkbox is filled before its listener is attached, so the initial check saves
        // nothing.
        bind(R.id.setting_mirror, "mirror", isMirror(this));
        bind(R.id.setting_sound, "sound", isShutterSound(this));
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bind(int id, final String key, boolean checked) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "1" or "0" under the checkbox's key, which the getters above compare with
                // "0".
                PreferencesUtil.save(TemplateStickerCameraSettingActivity.this, TemplateStickerCameraActivity.PREFS, key, isChecked ? "1" : "0");
            }
        });
    }
}
