package org.cyvirix.lib.sysphotoselector;

import android.net.Uri;
import android.view.View;

import org.cyvirix.lib.service.MediaItem;

/**
 * Picks one picture: a tap in the grid hands its Uri to pictureSelected, which subclasses
 * override.
 */
public class CommonSinglePhotoSelectorActivity extends CommonPhotoSelectorActivity {

    @Override
    protected boolean isSingleSelector() {
        return true;
    }

    @Override
    public void onItemSelected(MediaItem item, View view) {
        pictureSelected(item.getImgUri());
    }

    public void pictureSelected(Uri uri) {
    }
}
