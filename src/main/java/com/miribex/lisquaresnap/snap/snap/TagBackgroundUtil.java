package com.miribex.lisquaresnap.snap.snap;

import android.content.Context;

public class TagBackgroundUtil {

    /**
     * A copy of res bound to context, so its image can be read (and later recycled) without
     * touching the shared entry of TagBackgroundManager.
     */
    public static TagBackgroundRes loadBackground(TagBackgroundRes res, Context context) {
        TagBackgroundRes copy = new TagBackgroundRes();
        copy.setContext(context);
        copy.setName(res.getName());
        copy.setImageType(res.getImageType());
        copy.setImageFileName(res.getImageFileName());
        copy.setRatios(res.topRatio(), res.widthRatio(), res.heightRatio());
        return copy;
    }
}
