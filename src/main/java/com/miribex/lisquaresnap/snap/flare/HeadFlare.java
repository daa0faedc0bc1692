/*
 * The head of a line flare (the light source). It is placed like any shape, but its bitmap also
 * turns with the group, so a streak stays along the line when the group is rotated.
 */
package com.miribex.lisquaresnap.snap.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class HeadFlare extends FlareShape {

    public HeadFlare(RectF bounds, float rot, int alpha) {
        super(bounds, rot, alpha);
    }

    @Override
    protected void drawShape(Canvas canvas, Matrix trans) {
        if (trans == null) {
            return;
        }
        float[] values = new float[9];
        trans.getValues(values);
        float groupAngle = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
        float own = rotation;
        rotation = own + groupAngle;
        super.drawShape(canvas, trans);
        rotation = own;
    }
}
