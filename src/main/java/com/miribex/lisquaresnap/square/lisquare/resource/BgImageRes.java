package com.miribex.lisquaresnap.square.lisquare.resource;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A background picture of the square editor. Until told otherwise it is read from the assets and
 * stretched over the square (FitType.SCALE); TITLE tiles it instead.
 */
public class BgImageRes extends WBImageRes {

    public BgImageRes() {
        setImageType(LocationType.ASSERT);
        setFitType(FitType.SCALE);
    }

    @Override
    public String getType() {
        return "BgImageRes";
    }
}
