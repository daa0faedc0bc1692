/*
 * Builds COUNT flare entries once, in the constructor, each pointing at a numbered folder under
 * assets; getCount and getRes read that fixed list.
 */
package com.miribex.lisquaresnap.snap.flare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * The flares offered in the list, in order: flares/flares_1/ to flares/flares_COUNT/ under assets,
 * each with icon.png beside its flareinfo.xml.
 */
public class FlareManager {
    private static final int COUNT = 3;
    private List<FlareResource> resList = new ArrayList<FlareResource>();

    public FlareManager(Context context) {
        for (int i = 1; i <= COUNT; i++) {
            FlareResource res = new FlareResource();
            res.setContext(context);
            // Numbering starts at 1, so getRes(0) is flare_1, and an index outside the list throws
            // from ArrayList.get.
            res.setName("flare_" + i);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("flares/flares_" + i + "/icon.png");
            res.setFlarePath("flares/flares_" + i + "/");
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int index) {
        return resList.get(index);
    }
}
