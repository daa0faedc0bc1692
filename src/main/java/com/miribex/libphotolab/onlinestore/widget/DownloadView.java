/*
 * Draws a circular progress indicator: a white ring with a translucent pie wedge that grows
 * clockwise from the top as progress rises. It is redrawn whenever setProgress is called.
 */
package com.miribex.libphotolab.onlinestore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.util.ScreenUtil;

public class DownloadView extends View {
	private int 		progress = 0;
	private Paint paint=new Paint();
	private int basePadding;
	public DownloadView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		basePadding = ScreenUtil.dip2px(getContext(), 10);
	}
	/**
	 * Only zeroes the value and does not request a redraw itself.
	 */
	public void reset() {
		progress = 0;
	}
	public void setProgress(int progress){
		this.progress = progress;
		invalidate();
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At 100 or above nothing is drawn, so a finished download leaves the view blank.
		if(progress > 99){
			return;
		}
		paint.setStyle(Style.STROKE);
		paint.setAlpha(255);
		paint.setStrokeWidth(ScreenUtil.dip2px(getContext(), 2));
		RectF rectf =new RectF(ScreenUtil.dip2px(getContext(), 5),ScreenUtil.dip2px(getContext(), 5),ScreenUtil.dip2px(getContext(), 70),ScreenUtil.dip2px(getContext(), 70));
		canvas.drawOval(rectf , paint);
		
		// Integer math: 25 gives 90 degrees, and 33 gives 118 (11880/100 truncated).
		int angle = 360*progress/100;
		paint.setStyle(Style.FILL);
		paint.setAlpha(150);
		// Starts at -90, the top of the oval, and with useCenter true fills a wedge back to the
		// centre.
		canvas.drawArc(rectf, -90, angle, true, paint);
	}
	
	
}
