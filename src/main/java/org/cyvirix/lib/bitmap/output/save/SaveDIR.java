package org.cyvirix.lib.bitmap.output.save;

import android.os.Environment;

/**
 * Where BitmapSaver puts a file. PICTURESAPPDIR is a folder named after the app inside the
 * public pictures directory.
 */
public enum SaveDIR {
    PICTURESAPPDIR(Environment.DIRECTORY_PICTURES);

    /** The Environment public directory type the app folder lives in. */
    public final String publicDir;

    SaveDIR(String publicDir) {
        this.publicDir = publicDir;
    }
}
