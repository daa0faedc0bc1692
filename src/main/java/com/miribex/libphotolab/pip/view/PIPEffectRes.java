/*
 * Plain data holder for one effect: name, icon, overlay and mask kept as strings, plus four float
 * offsets named t_Offset, l_Offset, r_Offset and b_Offset. It has no logic beyond getters, setters
 * and a toString that prints every field.
 */
package com.miribex.libphotolab.pip.view;

public class PIPEffectRes {
    /**
     * String fields stay null until set, and toString then prints them as "null".
     */
    private String name;
    private String icon;
    private String overlay;
    private String mask;
    /**
     * Offsets default to 0 until set, and nothing here checks their range.
     */
    private float t_Offset;
    private float l_Offset;
    private float r_Offset;
    private float b_Offset;

    public float getB_Offset() {
        return b_Offset;
    }

    public String getIcon() {
        return icon;
    }

    public float getL_Offset() {
        return l_Offset;
    }

    public String getMask() {
        return mask;
    }

    public String getName() {
        return name;
    }

    public String getOverlay() {
        return overlay;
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setL_Offset(float l_Offset) {
        this.l_Offset = l_Offset;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    public void setR_Offset(float r_Offset) {
        this.r_Offset = r_Offset;
    }

    public void setT_Offset(float t_Offset) {
        this.t_Offset = t_Offset;
    }

    /**
     * The printed text is only for logging and is never parsed back.
     */
    @Override
    public String toString() {
        return "Student [name=" + name + ", icon=" + icon + ", overlay="
                + overlay + ", mask=" + mask + ", t_Offset=" + t_Offset
                + ", l_Offset=" + l_Offset + ", r_Offset=" + r_Offset
                + ", b_Offset=" + b_Offset + "]";
    }

}
