/*
 * Image resource whose getType returns "GradientRes" and which carries a PorterDuff blend mode
 * readable through getBlendMode.
 */
package com.miribex.libphotolab.blend;

import android.graphics.PorterDuff;

import org.cyvirix.lib.resource.WBImageRes;

public class GradientRes extends WBImageRes {
    private PorterDuff.Mode blendMode;

    public PorterDuff.Mode getBlendMode() {
        return blendMode;
    }

    @Override
    public String getType() {
        return "GradientRes";
    }
}
