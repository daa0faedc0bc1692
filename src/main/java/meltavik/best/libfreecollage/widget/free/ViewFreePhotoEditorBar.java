/*
 * Holds a filter selector, a bitmap, an image URI and a listener for a photo editing bar. release
 * disposes the filter selector and recycles the bitmap.
 */
package meltavik.best.libfreecollage.widget.free;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RelativeLayout;

import meltavik.best.libfreecollage.filter.ViewSelectorFilter;

/**
 * 功能：照片编辑工具栏
 */
public class ViewFreePhotoEditorBar extends RelativeLayout {
	
	
	/**
	 * Can be called more than once: the selector is nulled after its release, and a bitmap that is
	 * already recycled is skipped. The bitmap field is nulled only when this call recycles it.
	 */
	public void release(){
		if(selectorFilter != null){
			selectorFilter.release();
		}
		selectorFilter = null;
		
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
	}

	protected Bitmap bitmap;
	private ViewSelectorFilter selectorFilter;

	Uri imageUri;

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	private OnViewFreePhotoEditorBarListener listener;

	public interface OnViewFreePhotoEditorBarListener {
	}

	public void setOnViewFreePhotoEditorBarListener(
			OnViewFreePhotoEditorBarListener l) {
		listener = l;
	}

	protected ViewFreePhotoEditorBar() {
		super(null);
	}
}
