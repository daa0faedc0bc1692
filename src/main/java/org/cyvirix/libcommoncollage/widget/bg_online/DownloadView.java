/*
 * Draws a circular progress indicator: a white outline ring and a translucent pie slice that grows
 * clockwise from the top. setProgress stores the value and redraws. reset zeroes the value without
 * redrawing.
 */
package org.cyvirix.libcommoncollage.widget.bg_online;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.util.ScreenUtil;

public class DownloadView extends View {

	private int progress = 0;
	private Paint paint = new Paint();
	private int padding;

	/**
	 * 构造函数
	 */
	public DownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		padding = ScreenUtil.dip2px(getContext(), 10.0F);
	}

	public void reset() {
		progress = 0;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}


	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// At 100 or more nothing is drawn, so a finished download leaves the view blank.
		if (progress > 99) {
			return;
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(255);
		paint.setStrokeWidth(ScreenUtil.dip2px(getContext(), 2.0F));

		// Spans 5dp to 70dp on both axes, giving a 65dp circle.
		RectF rect = new RectF(ScreenUtil.dip2px(getContext(), 5.0F), ScreenUtil
				.dip2px(getContext(), 5.0F), ScreenUtil.dip2px(getContext(), 70.0F),
				ScreenUtil.dip2px(getContext(), 70.0F));

		canvas.drawOval(rect, paint);

		// For example, 25 gives 90 degrees and 50 gives 180; starting at -90 puts the slice's
		// origin at 12 o'clock.
		int sweepAngle = (int) (progress * 360 / 100);

		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(150);
		canvas.drawArc(rect, -90, sweepAngle, true, paint);

	}
}
