package org.cyvirix.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Item on a sticker canvas. A local point is flipped, then scaled, then placed by the position
 * matrix, which takes the touch moves, scales and rotations in view coordinates.
 */
public abstract class CanvasItem {
    protected Matrix flipMatrix;
    protected Matrix positionMatrix;
    protected Matrix scaleMatrix;

    protected CanvasItem(Matrix flipMatrix, Matrix positionMatrix, Matrix scaleMatrix) {
        this.flipMatrix = new Matrix(flipMatrix);
        this.positionMatrix = new Matrix(positionMatrix);
        this.scaleMatrix = new Matrix(scaleMatrix);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the item at its place. */
    public abstract void draw(Canvas canvas);

    /** A new matrix from local coordinates to view coordinates. */
    public Matrix getMappingMatrix() {
        Matrix m = new Matrix(flipMatrix);
        m.postConcat(scaleMatrix);
        m.postConcat(positionMatrix);
        return m;
    }

    public Matrix getPositionMatrix() {
        return positionMatrix;
    }

    /** Mirrors the item left to right about its own centre. */
    public void flip() {
        flipMatrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }

    /** The four corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCorners() {
        float[] pts = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        getMappingMatrix().mapPoints(pts);
        return pts;
    }

    public float[] getCenter() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        getMappingMatrix().mapPoints(pts);
        return pts;
    }

    /** Whether the view point (x, y) falls on the item. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getMappingMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
