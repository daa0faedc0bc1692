/*
 * FlareGroup variant that rotates its inherited matrix in the opposite direction and draws each
 * shape with its own copy of that matrix plus the group position.
 */
package com.miribex.lisquaresnap.snap.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class DiscreteFlareGroup extends FlareGroup {
    @Override
    public void rotate(float angle, float px, float py) {
        matrix.postRotate(-angle, px, py);
    }

    @Override
    public void drawChildren(Canvas canvas) {
        for (FlareShape shape : flares) {
            Matrix matrix = new Matrix(this.matrix);
            matrix.postTranslate(position.x, position.y);
            shape.draw(canvas, matrix);
        }
    }
}
