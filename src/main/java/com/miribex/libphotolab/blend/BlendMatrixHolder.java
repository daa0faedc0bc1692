/*
 * A single static Matrix shared process-wide; it is null until assigned.
 */
package com.miribex.libphotolab.blend;

import android.graphics.Matrix;

public class BlendMatrixHolder {
	public static Matrix transform;
}
