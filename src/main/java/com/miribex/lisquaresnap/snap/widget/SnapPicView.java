/*
 * Renders the composed picture into a new bitmap for sharing. createResultBitmap draws the layers
 * in this order: white, background, photo, stickers, the drag-snap view, then the effect overlay.
 * It then hands the bitmap to the result listener.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.miribex.libsquare.view.SquareView;
import com.miribex.lisquaresnap.R;
import com.miribex.lisquaresnap.snap.snap.BestDragSnapView;

public class SnapPicView extends SquareView {
	/**
	 * Looked up by id on each export. If it is not found, that layer is skipped.
	 */
	BestDragSnapView dragSnapView;
	public SnapPicView(Context context)
	{
		super(context);
	}

	public SnapPicView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void createResultBitmap(int shareNum)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// The longer view side becomes shareNum and the other side keeps the aspect ratio. A
		// 1080x720 view with shareNum 1000 gives 1000x666, and a square view gives shareNum on
		// both sides.
		int imageViewWidth = shareNum;
		int imageViewHeight = shareNum;
		if(getWidth() > getHeight())
		{
			imageViewHeight = (int)(shareNum * ((float)getHeight() / getWidth()));
		}
		else
		{
			imageViewWidth = (int)(shareNum * ((float)getWidth() / getHeight()));
		}
		Bitmap viewBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
		Canvas viewCanvas = new Canvas(viewBitmap);
		viewCanvas.setDrawFilter(drawFilter);
		viewCanvas.drawColor(Color.WHITE);

		//image background
		if(backgroundDrawable != null)
		{
			backgroundDrawable.setBounds(0, 0, imageViewWidth, imageViewHeight);
			backgroundDrawable.draw(viewCanvas);

			// Bounds go back to the view size so the export size does not change on-screen
			// drawing.
			backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
		}
		
		if(imageView != null)
		{
			if(imageView.getImageBitmap() != null)
			{
				Rect rec = new Rect(0, 0, imageViewWidth, imageViewHeight);
				// The photo is stretched to fill the whole output, drawn with the image view's own
				// paint.
				viewCanvas.drawBitmap(imageView.getImageBitmap(), null, rec, imageView.getLeakPaint());
			}

		}
		Bitmap stickerBMP = stickerView.createStickerBitmap(imageViewWidth, imageViewHeight);
		if(stickerBMP != null && !stickerBMP.isRecycled())
		{
			viewCanvas.drawBitmap(stickerBMP, 0, 0, null);
			// The sticker bitmap is made per export and recycled as soon as it is drawn.
			stickerBMP.recycle();
		}
		//draw effect
		dragSnapView = (BestDragSnapView) SnapPicView.this.findViewById(R.id.drag_snap_view);
		if(dragSnapView != null)
		{
			dragSnapView.drawTo(viewCanvas);
		}

		Bitmap effectBmp = effectView.getResultBitmap();

		Rect srcRect = new Rect(0,0,effectBmp.getWidth(), effectBmp.getHeight());
		Rect destRect = new Rect(0,0,imageViewWidth, imageViewHeight);
		// The effect bitmap is scaled to the output size, then recycled.
		viewCanvas.drawBitmap(effectBmp, srcRect, destRect, null);
		if(effectBmp != null && !effectBmp.isRecycled())
			effectBmp.recycle();
		// viewBitmap is not recycled here; it goes to the listener.
		if(resultListener != null)
			resultListener.getResultBitmapSuccess(viewBitmap);

	}

}
