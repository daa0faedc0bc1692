/*
 * Draws a list of items from getItems() on a canvas and connects tap gestures to them.
 * draw(Canvas) paints three layers in order: the preview from getSelectionFrame(), then every item
 * from getItems(), then the drawable from getDeleteCorner(). Later layers therefore cover earlier
 * ones, and nothing is drawn while isRendering() is false. setupPanel(ImageTransformPanel)
 * installs one gesture detector, and removeSelected() deletes the item returned by
 * getPanel().getSelected() from that same list.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import org.cyvirix.lib.sticker.core.CanvasItem;
import org.cyvirix.lib.sticker.drawonview.StickerRenderer;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.RendererOverlay;
import org.cyvirix.lib.sticker.util.StickerGestureListener;

public class TagStickerOverlay extends StickerRenderer
{
	@Override
	public void removeSelected()
	{		
		CanvasItem stSelect = this.getPanel().getSelected();
		List<CanvasItem> ss = getItems();
		if(ss == null || stSelect == null) return;
		
		ss.remove(stSelect);
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		if(!isRendering()) return;

		RendererOverlay previewContent = this.getSelectionFrame();
		if(previewContent != null)
			previewContent.draw(canvas);		

		List<CanvasItem> texts = this.getItems();

		// The list is locked while it is iterated, so another thread holding the same lock cannot
		// change it mid-draw.
		synchronized (texts)
		{
			if (texts != null) {
				for (int i = 0; i < texts.size(); i++) {
					CanvasItem tsi = texts.get(i);
					tsi.draw(canvas);
				}
			}
		}

		BitmapDrawable drawable = this.getDeleteCorner();
		if(drawable != null)
		{
			drawable.draw(canvas);
		}		
	}


	@Override
	public  void setupPanel(ImageTransformPanel panel)
	{
		setPanel(panel);
		// A detector is built only while getDetector() returns null, so repeated calls keep the
		// first one.
		if(getDetector() == null) {
			setDetector(new GestureDetector(panel.getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDown(MotionEvent e) {
							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							StickerGestureListener ic = getCallback();
							if (ic != null) {
								ic.onFlipSelected();
							}

							return false;
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
								float velocityY) {
							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {
							// Acts only when selectAt(x, y) finds something at the press point.
							if (selectAt(e.getX(), e.getY()) != null) {
								getCallback().onRemoveSelected();
							}
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent e) {

						}

						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							// A tapped item goes to bringToTop(st) and then select(st); the tap counts as
							// consumed even when nothing was hit.
							CanvasItem st = findAt(e.getX(), e.getY());
							if (st != null) {
								bringToTop(st);
								select(st);
							}
							return true;
						}
					}));
		}
	}
}
