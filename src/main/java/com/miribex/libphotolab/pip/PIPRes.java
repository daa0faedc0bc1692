/*
 * Describes one picture-in-picture shape: a name, asset paths for its icon, overlay and mask
 * images, and offsets for the left, top, right and bottom edges. Only the icon is loaded here. The
 * other paths and the offsets are plain values that callers read.
 */
package com.miribex.libphotolab.pip;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;

public class PIPRes extends WBRes {
    private String          name;

    private String          overlayPath;
    private String          maskPath;
    private String          iconPath;
    /**
     * The offsets are stored exactly as given, and nothing here checks their range or order.
     */
    private float           l_Offset;
    private float           r_Offset;
    private float           t_Offset;
    private float           b_Offset;

    public float getB_Offset() {
        return b_Offset;
    }

    /**
     * Loads the icon from the app assets through getResources(), and an empty path gives null.
     * iconPath must be set first, because equals is called on it.
     */
    public Bitmap getIcon() {
        if (!iconPath.equals("")) {
            return BitmapUtil.getImageFromAsset(getResources(), iconPath);
        }
        return null;
    }

    public float getL_Offset() {
        return l_Offset;
    }

    public String getMaskPath() {
        return maskPath;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public float getR_Offset() {
        return r_Offset;
    }

    public float getT_Offset() {
        return t_Offset;
    }

    public void setB_Offset(float b_Offset) {
        this.b_Offset = b_Offset;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setL_Offset(float l_Offset) {
        this.l_Offset = l_Offset;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public void setR_Offset(float r_Offset) {
        this.r_Offset = r_Offset;
    }

    public void setT_Offset(float t_Offset) {
        this.t_Offset = t_Offset;
    }
}
