package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of BitmapSaver.saveBitmap. Both methods run on the main thread.
 */
public interface SaveDoneListener {
    /** The file was written (and handed to the media scanner); uri is its file uri. */
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
