/*
 * Builds a fixed list of four caption backgrounds once per process and hands them out by index.
 * getInstance creates the single instance on its first call, the constructor fills the list
 * through createRes, and getCount and getResource only read that list afterwards. The entries are
 * shared by all callers, so TagBackgroundUtil.loadBackground makes a separate copy when one is
 * needed.
 */
package com.miribex.lisquaresnap.snap.snap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * The caption backgrounds, in bar order. Entry 0, "framenone", has no image: the caption is then
 * the plain translucent bar. The others read snap/tag/bgN.png from assets.
 */
public class TagBackgroundManager {
    private static TagBackgroundManager instance;
    private List<TagBackgroundRes> resList = new ArrayList<TagBackgroundRes>();

    public static TagBackgroundManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, because the instance lives
            // in a static field and outlasts any single screen.
            instance = new TagBackgroundManager(context.getApplicationContext());
        }
        return instance;
    }

    private TagBackgroundManager(Context context) {
        // widthRatio is 1 rather than 0 so the height formula w * heightRatio / widthRatio gives 0
        // and never divides by zero.
        resList.add(createRes(context, "framenone", null, 0, 1, 0));
        // At a width of 500 px, bg1 is 500 * 40 / 100 = 200 px tall and its text starts 500 * 12 /
        // 100 = 60 px from the top.
        resList.add(createRes(context, "tag_bg1", "snap/tag/bg1.png", 12, 100, 40));
        resList.add(createRes(context, "tag_bg2", "snap/tag/bg2.png", 20, 100, 50));
        resList.add(createRes(context, "tag_bg3", "snap/tag/bg3.png", 6, 100, 24));
    }

    private TagBackgroundRes createRes(Context context, String name, String image, int top, int width, int height) {
        TagBackgroundRes res = new TagBackgroundRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        // The icon path comes from the name, so tag_bg1 uses snap/tag/tag_bg1_icon.png; framenone
        // gets an icon path too, though it has no image.
        res.setIconFileName("snap/tag/" + name + "_icon.png");
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName(image);
        res.setRatios(top, width, height);
        return res;
    }

    public int getCount() {
        return resList.size();
    }

    public TagBackgroundRes getResource(int index) {
        // index must lie from 0 to getCount() - 1, otherwise ArrayList throws
        // IndexOutOfBoundsException.
        return resList.get(index);
    }
}
