/*
 * Draws a list of items from g() on a canvas and connects tap gestures to them. a(Canvas) paints
 * three layers in order: the preview from e(), then every item from g(), then the drawable from
 * f(). Later layers therefore cover earlier ones, and nothing is drawn while i() is false.
 * a(ImageTransformPanel) installs one gesture detector, and a() deletes the item returned by
 * h().getSelected() from that same list.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import org.cyvirix.lib.sticker.a.CanvasItem;
import org.cyvirix.lib.sticker.drawonview.a_2;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.StickerGestureListener;

public class TagStickerOverlay extends a_2
{
	@Override
	public void a()
	{		
		CanvasItem stSelect = this.h().getSelected();
		List<CanvasItem> ss = g();
		if(ss == null || stSelect == null) return;
		
		ss.remove(stSelect);
	}
	
	@Override
	public void a(Canvas canvas)
	{
		if(!i()) return;

		org.cyvirix.lib.sticker.util.RendererOverlay previewContent = this.e();
		if(previewContent != null)
			previewContent.draw(canvas);		

		List<CanvasItem> texts = this.g();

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

		BitmapDrawable drawable = this.f();
		if(drawable != null)
		{
			drawable.draw(canvas);
		}		
	}


	@Override
	public  void a(ImageTransformPanel panel)
	{
		b(panel);
		// A detector is built only while k() returns null, so repeated calls keep the first one.
		if(k() == null) {
			a(new GestureDetector(panel.getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDown(MotionEvent e) {
							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							StickerGestureListener ic = j();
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
							// Acts only when a(x, y) finds something at the press point.
							if (a(e.getX(), e.getY()) != null) {
								j().onRemoveSelected();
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
							// A tapped item goes to b(st) and then a(st); the tap counts as
							// consumed even when nothing was hit.
							CanvasItem st = b(e.getX(), e.getY());
							if (st != null) {
								b(st);
								a(st);
							}
							return true;
						}
					}));
		}
	}
}
