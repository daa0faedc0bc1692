package meltavik.best.libfacestickercamera.activity;

import android.content.Intent;
import android.net.Uri;

import org.cyvirix.lib.sysphotoselector.CommonSinglePhotoSelectorActivity;

/**
 * Picks one photo from the device for the sticker camera and opens it in getEditorClass() (extra
 * "PicturePath", the photo's Uri).
 */
public abstract class TemplateStickerCameraPhotoSelectorActivity extends CommonSinglePhotoSelectorActivity {

    public abstract Class getEditorClass();

    @Override
    public void pictureSelected(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(this, getEditorClass());
        intent.putExtra("PicturePath", uri);
        startActivity(intent);
        finish();
    }
}
