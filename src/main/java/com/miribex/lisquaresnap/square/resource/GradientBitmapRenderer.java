/*
 * Draws a gradient mask bitmap from two or three colors, either a linear gradient along a rotated
 * diagonal of a 300 by 300 square or a radial gradient in a box reshaped to an aspect ratio.
 * renderItem chooses the path from the item's third color and passes the angle, center, length,
 * ratio and mirror flag straight through. Every call writes the shared paint's shader and the
 * instance's color and stop arrays, so calls on one instance must not overlap.
 */
package com.miribex.lisquaresnap.square.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientBitmapRenderer {

    /**
     * Left, top, right and bottom of the drawing square; the bitmap sizes and the rotation center
     * are derived from it.
     */
    private float[] bounds = new float[]{0, 0, 300, 300};


    private Paint paint;

    private int[] twoColors ;
    private int[] fourColors ;

    /**
     * Initial stops only; each create call replaces stops2 or stops3 before building its shader.
     */
    float[] stops2 ={0.0f,1.0f};
    float[] stops3 = {0.0f,.5f,1.0f};

    public GradientBitmapRenderer() {

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        twoColors = new int[2];
        fourColors = new int[4];
    }

    /**
     * With mirror the bitmap is reshaped to the ratio: ratio 2 gives 300 by 150, ratio 0.5 gives
     * 150 by 300. Without mirror it stays 300 by 300 and the gradient axis is the square's
     * diagonal turned by angle plus 45 degrees about the center; for angle 0 the ends (0,0) and
     * (300,300) map to about (150,-62) and (150,362), a vertical axis.
     */
    private Bitmap createGradientBitmap(int color1, int color2,int angle,float centerOffsetX,float lenth,float ratio,boolean mirror) {
        twoColors[0] = color1;
        twoColors[1] = color2;
        Matrix matrix = new Matrix();

        float[] cloneBounds=new float[]{bounds[0],bounds[1],bounds[2],bounds[3]};
        if( mirror){

            if(ratio>1){
                cloneBounds[3]= bounds[2]/ratio;
            }else{
                cloneBounds[2]= bounds[3]*ratio;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap((int) cloneBounds[2], (int) cloneBounds[3], Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);


        if(!mirror) {
            matrix.postRotate(angle + 45, bounds[2] / 2, bounds[3] / 2);
            matrix.mapPoints(cloneBounds);
        }
        // Stops sit half the length either side of the center: center 0.5 and length 0.05 give
        // 0.475 and 0.525, and length 0 gives a hard edge at 0.5.
        stops2=new float[]{centerOffsetX-lenth/2,lenth/2+centerOffsetX};
        Shader shader =null;

        if(mirror){
            // Centered circle whose radius is half the longer side; CLAMP extends the end colors
            // past the stops.
            shader=new RadialGradient(cloneBounds[2] / 2, cloneBounds[3] / 2, (cloneBounds[2]>cloneBounds[3])?cloneBounds[2] / 2:cloneBounds[3] / 2, twoColors, stops2, Shader.TileMode.CLAMP);

        }else {
            // MIRROR reflects the gradient beyond the mapped endpoints, so the rotated axis still
            // fills the whole square.
            shader = new LinearGradient(cloneBounds[0], cloneBounds[1], cloneBounds[2], cloneBounds[3], twoColors, stops2, Shader.TileMode.MIRROR);
        }

        paint.setShader(shader);

        // The rectangle is the full square; when the bitmap is smaller the canvas clips it.
        Rect rect = new Rect(0, 0, (int) bounds[2], (int) bounds[3]);
        c.drawRect(rect, paint);




        return bitmap;
    }

    /**
     * Same flow as createGradientBitmap but with four color slots, the middle color doubled so it
     * fills a solid band between the two inner stops.
     */
    private Bitmap createTripleGradientBitmap(int color1, int color2, int color3,int angle,float centerOffsetX,float lenth,float ratio,boolean mirror) {
        float stopeLenth=lenth*0.5f;
        float  stopCenter=centerOffsetX*0.6666667f;
        fourColors[0] = color1;
        fourColors[1] = color2;
        fourColors[2] = color2;
        fourColors[3] = color3;
        Matrix matrix = new Matrix();
        float[] cloneBounds=new float[]{bounds[0],bounds[1],bounds[2],bounds[3]};
        if( mirror){

            if(ratio>1){
                cloneBounds[3]= bounds[2]/ratio;
            }else{
                cloneBounds[2]= bounds[3]*ratio;
            }
        }

        Bitmap  bitmap = Bitmap.createBitmap((int) cloneBounds[2], (int) cloneBounds[3], Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        if(!mirror) {
            matrix.postRotate(angle + 45, bounds[2] / 2, bounds[3] / 2);
            matrix.mapPoints(cloneBounds);
        }

        // The outer pairs sit a third of half the length either side of stopCenter and of
        // stopCenter plus one third; with center 0.5 and length 0.5, stopeLenth is 0.25 and
        // stopCenter 0.333, giving stops 0.25, 0.417, 0.583 and 0.75.
        float leftValue=stopCenter+stopeLenth/3;

        float midValue=0.33333334f+stopCenter-stopeLenth/3;

        // keep the two inner stops in ascending order
        if(midValue-leftValue<0){
            midValue=leftValue;
        }

        stops3=new float[]{stopCenter-stopeLenth/3,leftValue,midValue,stopeLenth/3+(stopCenter+0.33333334f)};
        Shader shader = null;
        if(mirror){
            shader=new RadialGradient(cloneBounds[2] / 2, cloneBounds[3] / 2, (cloneBounds[2]>cloneBounds[3])?cloneBounds[2] / 2:cloneBounds[3] / 2, fourColors, stops3, Shader.TileMode.CLAMP);

        }else {
            shader = new LinearGradient(cloneBounds[0], cloneBounds[1], cloneBounds[2], cloneBounds[3], fourColors, stops3, Shader.TileMode.MIRROR);
        }




        paint.setShader(shader);

        Rect rect = new Rect(0, 0, (int) bounds[2], (int) bounds[3]);
        c.drawRect(rect, paint);

        return bitmap;
    }

    public Bitmap renderItem(GradientColorResource item,int angle,float centerOffsetX,float lenth,float ratio,boolean mirror) {
        if (item == null)
            return null;

        // -1 is the resource's default for color3 and also the int value of Color.WHITE, so a
        // third color of white takes the two-color path as well.
        if (item.getColor3() == -1) {

            return createGradientBitmap(item.getColor1(), item.getColor2(), angle,centerOffsetX,lenth,ratio,mirror);
        }
        return createTripleGradientBitmap(item.getColor1(), item.getColor2(), item.getColor3(), angle,centerOffsetX,lenth,ratio,mirror);
    }
}
