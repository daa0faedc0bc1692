/*
 * A blend-layer image resource that adds a blend mode, an overlay path and a style key to the base
 * image resource, and loads its icon and image bitmaps according to where each file is located.
 * Files in the CACHE location are decoded from a file path at full size through
 * decodeSampledBitmap. Other icon locations fall back to the superclass. Image requests report
 * their result through the OnResImageLoadListener instead of a return value.
 */
package com.miribex.libphotolab.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;

import java.io.FileInputStream;
import java.io.IOException;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

public class BlendLayerRes extends WBImageRes {
	/**
	 * Set by BlendResProvider.createLayer, together with overlayPath and styleKey.
	 */
	private PorterDuff.Mode blendMode;
	private String overlayPath;
	private String styleKey;

	@Override
	public String getType() {
		// Type tag that identifies this resource kind.
		return "LayerRes";
	}

	public void setBlendMode(PorterDuff.Mode blendMode) {
		this.blendMode = blendMode;
	}

	public void setOverlayPath(String overlayPath) {
		this.overlayPath = overlayPath;
	}

	public void setStyleKey(String styleKey) {
		this.styleKey = styleKey;
	}

	/**
	 * Opens bgfile as a plain file path and decodes it, with inSampleSize p reducing each
	 * dimension by that factor (1 keeps full size, 2 gives half width and half height); an
	 * IOException such as a missing file yields null.
	 */
	private Bitmap decodeSampledBitmap(Context context, String bgfile, int p) {
		Bitmap bitmap = null;
		try {

			final FileInputStream fis = new FileInputStream(bgfile);
			if (fis != null) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = p;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeStream(fis, null, options);
				fis.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public Bitmap getIconBitmap() {
		if (getIconFileName() == null) {
			return null;
		}
		// Icons in the CACHE location are file paths, so they are decoded from disk at sample size
		// 1 instead of going through the superclass.
		if (getIconType() == WBRes.LocationType.CACHE) {
			return decodeSampledBitmap(context, getIconFileName(), 1);
		}
		return super.getIconBitmap();
	}

	@Override
	public void getImageBitmap(Context context, final WBImageRes.OnResImageLoadListener loader) {
		// A null type only reports failure here; none of the branches below match null, so nothing
		// else is reported.
		if (imageType == null) {
			if (loader != null) {
				loader.onImageLoadFaile();
			}
		}
		if (imageType == WBRes.LocationType.RES) {
			if (loader != null) {
				loader.onImageLoadFinish(BitmapUtil.getImageFromAsset(this.getResources(),
						this.imageFileName));
			}
		} else if (imageType == WBRes.LocationType.ASSERT) {
			if (loader != null) {
				loader.onImageLoadFinish(BitmapUtil.getImageFromAsset(this.getResources(),
						this.imageFileName));
			}
		} else if (imageType == WBRes.LocationType.CACHE) {
			// A failed decode gives null, and that null is reported through
			// onImageLoadFaile.
			Bitmap bitmap = decodeSampledBitmap(context, getImageFileName(), 1);
			if (loader != null) {
				if (bitmap == null) {
					loader.onImageLoadFaile();
				} else {
					loader.onImageLoadFinish(bitmap);
				}
			}
		}
	}
}
