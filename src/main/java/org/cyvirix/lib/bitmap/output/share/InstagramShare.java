/*
 * With squaring off, the uri goes straight to ImageShare.shareToApp. With it on, the picture is
 * decoded at full size, padded to a square and written as a JPEG through BitmapSaver. The saved
 * file's uri is then shared from onSaveDone on the main thread. Open and save failures are only
 * logged, so the user then sees no share and no message.
 */
package org.cyvirix.lib.bitmap.output.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.io.FileStore;
import org.cyvirix.lib.share.SharePackages;

/**
 * Shares to Instagram. With toSquare the image is first centred on a white square canvas.
 */
public class InstagramShare {

    public static void shareImageUri(Context context, Uri uri, boolean toSquare) {
        if (!toSquare) {
            ImageShare.shareToApp(context, SharePackages.INSTAGRAM, uri);
            return;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                FileStore.close(in);
            }
            if (bitmap != null) {
                shareImageBitmap(context, bitmap, true);
                // The source can be recycled here because toSquare has already drawn it into a new
                // bitmap; the save thread only reads that square copy.
                bitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Saves the (squared) bitmap with BitmapSaver, then shares the saved uri. */
    public static void shareImageBitmap(final Context context, Bitmap bitmap, boolean toSquare) {
        // Without squaring, the caller's own bitmap is compressed later on the save thread.
        final Bitmap out = toSquare ? toSquare(bitmap) : bitmap;
        BitmapSaver.saveBitmap(context, out, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG,
                new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        ImageShare.shareToApp(context, SharePackages.INSTAGRAM, uri);
                    }

                    @Override
                    public void onSavingException(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private static Bitmap toSquare(Bitmap bitmap) {
        // An 800x600 picture gives an 800x800 white square with the picture drawn at y=100,
        // leaving 100 px bands above and below.
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, null);
        return square;
    }
}
