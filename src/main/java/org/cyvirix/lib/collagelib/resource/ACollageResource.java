package org.cyvirix.lib.collagelib.resource;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * A collage layout: the regions the pictures go in, in picture order. Each region is a polygon
 * whose corners lie in the unit square, (0,0) top left to (1,1) bottom right, so one layout fits
 * any canvas size.
 */
public abstract class ACollageResource extends WBRes {
    private List<PointF[]> imageRegions = new ArrayList<PointF[]>();

    public List<PointF[]> getImageRegions() {
        return imageRegions;
    }

    public void addImageRegion(PointF... corners) {
        imageRegions.add(corners);
    }

    public void addImageRegion(RectF rect) {
        addImageRegion(new PointF(rect.left, rect.top), new PointF(rect.right, rect.top),
                new PointF(rect.right, rect.bottom), new PointF(rect.left, rect.bottom));
    }

    /**
     * Replaces the regions with those in data: regions split by ';', numbers by ','. Four numbers
     * are a rectangle (left,top,right,bottom); six or more are a polygon's corners x1,y1,x2,y2,...
     * For example "0,0,0.5,1;0.5,0,1,1" is two halves side by side.
     */
    public void setImageRegions(String data) {
        imageRegions = new ArrayList<PointF[]>();
        for (String region : data.split(";")) {
            String[] parts = region.trim().split(",");
            float[] v = new float[parts.length];
            for (int i = 0; i < parts.length; i++) {
                v[i] = Float.parseFloat(parts[i].trim());
            }
            if (v.length == 4) {
                addImageRegion(new RectF(v[0], v[1], v[2], v[3]));
            } else {
                PointF[] corners = new PointF[v.length / 2];
                for (int i = 0; i < corners.length; i++) {
                    corners[i] = new PointF(v[2 * i], v[2 * i + 1]);
                }
                addImageRegion(corners);
            }
        }
    }

    /** Region index as a closed outline on a width x height canvas. */
    public Path getRegionPath(int index, float width, float height) {
        PointF[] corners = imageRegions.get(index);
        Path path = new Path();
        for (int i = 0; i < corners.length; i++) {
            if (i == 0) {
                path.moveTo(corners[i].x * width, corners[i].y * height);
            } else {
                path.lineTo(corners[i].x * width, corners[i].y * height);
            }
        }
        path.close();
        return path;
    }
}
