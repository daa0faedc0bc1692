/*
 * Robolectric tests of two library helpers, run with native graphics so that bitmaps hold and
 * decode real pixels. One saves a bitmap to a pictures folder and reports through a callback; the
 * other finds the picture Uri an Intent carries.
 */
package org.cyvirix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.io.IntentUriResolver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseLibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A 6 by 4 red picture whose last pixel, at (5, 3), is blue, so a saved and decoded copy shows
     * whether the pixels kept their places.
     */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixel(5, 3, Color.BLUE);
        return bitmap;
    }

    @Test
    public void savedPictureIsAFileInThePicturesFolder() throws Exception {
        final AtomicReference<String> saved = new AtomicReference<>();
        // A failure also sets the reference, to a text whose File has no parent, so the folder
        // check below fails.
        BitmapSaver.saveBitmap(app, picture(), SaveDIR.PICTURESAPPDIR, "SnapPhoto", Bitmap.CompressFormat.PNG,
                new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        saved.set(path);
                    }

                    @Override
                    public void onSavingException(Exception e) {
                        saved.set("failed: " + e);
                    }
                });
        // Waits up to 500 rounds of 20 ms, about 10 s, and runs the main looper each round in case
        // the callback is posted there.
        for (int i = 0; i < 500 && saved.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        File file = new File(saved.get());
        // The expected folder is SnapPhoto under the public Pictures directory, as PICTURESAPPDIR
        // with that name asks.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SnapPhoto");
        assertEquals(folder, file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        // PNG is lossless, so the blue pixel must come back exactly.
        assertEquals(Color.BLUE, back.getPixel(5, 3));
    }

    @Test
    public void uriResolverFindsThePictureOfAViewOrShareIntent() {
        Uri picture = Uri.parse("content://media/external/images/media/7");
        assertEquals(picture, IntentUriResolver.resolve(new Intent(Intent.ACTION_VIEW, picture)));
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, picture);
        assertEquals(picture, IntentUriResolver.resolve(share));
        assertEquals(picture, IntentUriResolver.resolve(new Intent().putExtra("SelectPicturePath", picture)));
        // A Bitmap under data is not a Uri, so the resolver returns null.
        assertNull(IntentUriResolver.resolve(new Intent().putExtra("data", picture())));
    }
}
