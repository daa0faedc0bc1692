/*
 * Extends WBImageRes so that resources of LocationType.CACHE are decoded straight from a file
 * path, while other types keep the parent's loading. The image load, the synchronous bitmap and
 * the icon each check the type first. For CACHE they use decodeFile with a sample size of 1, which
 * keeps full resolution.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.resource.WBImageRes;

public class FileImageRes extends WBImageRes {
    private boolean useSampling = true;
    private int sampleSize = 0;
    private boolean loaded = false;

    /**
     * degree becomes inSampleSize, so 1 keeps full size and 2 halves each side. Returns null when
     * the file cannot be opened or read, and also when BitmapFactory cannot decode it.
     */
    private Bitmap decodeFile(Context context, String filePath, int degree){
        Bitmap bitmap = null;
        try {
            InputStream imageStream = new FileInputStream(filePath);
            if (imageStream != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = degree;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    bitmap = BitmapFactory.decodeStream(imageStream, null, opts);
                } finally {
                    imageStream.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void getImageBitmap(Context context, WBImageRes.OnResImageLoadListener imageLoadListener) {
        // A null i reports failure, and none of the branches below match it, so nothing else is
        // reported.
        if (imageType == null && imageLoadListener != null) {
            imageLoadListener.onImageLoadFaile();
        }

        // RES and ASSERT are treated alike: both pass h to d.a and hand the result to the
        // listener.
        if (imageType == LocationType.RES) {
            if (imageLoadListener != null) {
                Bitmap bitmap = org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAsset(getResources(), imageFileName);
                imageLoadListener.onImageLoadFinish(bitmap);
            }
        } else if (imageType == LocationType.ASSERT) {
            if (imageLoadListener != null) {
                Bitmap bitmap = org.cyvirix.lib.bitmap.BitmapUtil.getImageFromAsset(getResources(), imageFileName);
                imageLoadListener.onImageLoadFinish(bitmap);
            }
        } else if (imageType == LocationType.CACHE) {
            // A failed decode gives null, and that null is reported through onImageLoadFaile.
            Bitmap bitmap = decodeFile(context, getImageFileName(),1);
            if (imageLoadListener != null) {
                if (bitmap == null) {
                    imageLoadListener.onImageLoadFaile();
                } else {
                    imageLoadListener.onImageLoadFinish(bitmap);
                }
            }
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == LocationType.CACHE) {
            Bitmap bitmap = decodeFile(context, getImageFileName(),1);
            return bitmap;
        }
        return super.getLocalImageBitmap();
    }

    @Override
    public Bitmap getIconBitmap() {
        // A missing icon file name means no icon, whatever the icon type.
        if (this.getIconFileName() == null)
            return null;

        Bitmap bitmap = null;
        if (getIconType() == LocationType.CACHE) {
            bitmap = decodeFile(context, getIconFileName(), 1);
        }
        else {
            return super.getIconBitmap();
        }

        return bitmap;
    }
}
