/*
 * Three 4 x 5 matrices in android.graphics.ColorMatrix order (rows red, green, blue, alpha;
 * columns r, g, b, a, offset), copied by BlendActivity.getColorMatrix. All three ignore source
 * alpha and set alpha to 0.4 x (r + g + b).
 */
package com.miribex.libphotolab.blend;

public class ColorMatrices {
    public static float[] brightenMatrix = new float[]
            {
                    1.0f, 0.0f, 0.0f, 0, 0,
                    0.0f, 1.0f, 0.0f, 0, 0,
                    0.0f, 0.0f, 1.0f, 0, 0,
                    0.4f, 0.4f, 0.4f, 0.0f, 0.0f,
            };

    public static float[] grayMatrix = new float[]
            {
                    0.4f, 0.4f, 0.4f, 0, 0,
                    0.4f, 0.4f, 0.4f, 0, 0,
                    0.4f, 0.4f, 0.4f, 0, 0,
                    0.4f, 0.4f, 0.4f, 0.0f, 0.0f,
            };

    /**
     * Each colour channel is 1.8 times itself plus 0.25 of each other channel, minus 100; a gray
     * of 100 gives 180 + 25 + 25 - 100 = 130.
     */
    public static float[] contrastMatrix = new float[]
            {
                    1.8f, 0.25f, 0.25f, 0, -100,
                    0.25f, 1.8f, 0.25f, 0, -100,
                    0.25f, 0.25f, 1.8f, 0, -100,
                    0.4f, 0.4f, 0.4f, 0.0f, 0.0f,
            };
}
