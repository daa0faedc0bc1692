/*
 * Resource item whose getType returns "BlendRes" and which carries a GPU filter type readable
 * through getFilterType.
 */
package com.miribex.libphotolab.blend;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;

public class BlendRes extends WBRes {
    private GPUFilterType filterType;
    public GPUFilterType getFilterType(){
        return filterType;
    }
    public String getType() {
        return "BlendRes";
    }
}
