package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of BitmapSaver.saveBitmap. Both methods run on the main thread.
 */
public interface SaveDoneListener {
    /** The file was written and scanned; uri is its MediaStore uri (a file uri if the scan gave none). */
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
