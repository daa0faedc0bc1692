/*
 * Builds a fixed, ordered list of background resources once at construction and serves it by index
 * through the ResourceManager count and lookup methods. The list holds two solid colors, a blur
 * entry, then twenty image pairs of icon and full image. Each entry comes from one of two factory
 * helpers, both of which attach the stored context. List position is the index callers pass to
 * getRes, so reordering the add calls changes what each index returns.
 */
package com.miribex.lisquaresnap.square.widget;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BackgroundResProvider implements ResourceManager {
    private Context context;
    /**
     * Filled only by loadResources; its order defines the positions that getRes and getCount
     * expose.
     */
    List<WBRes> resources = new ArrayList<>();
    private static BackgroundResProvider instance = null;

    public BackgroundResProvider(Context context) {
        this.context = context;
        loadResources();
    }

    private void loadResources() {
        // Clearing first keeps a repeated load from appending a second copy of every entry.
        resources.clear();

        resources.add(createColorRes("white", Color.WHITE));
        resources.add(createColorRes("black", Color.BLACK));
        // Unlike the other image entries, blur uses FitType.TITLE and an empty full-image name, so
        // only its icon path names a file.
        resources.add(createImageRes("blur", WBImageRes.FitType.TITLE, "bg/img_common_blur.png", ""));

        resources.add(createImageRes("bg_04", WBImageRes.FitType.SCALE, "bg/icon/bg_004.jpg", "bg/img/bg_004.jpg"));
        resources.add(createImageRes("bg_05", WBImageRes.FitType.SCALE, "bg/icon/bg_005.jpg", "bg/img/bg_005.jpg"));
        resources.add(createImageRes("bg_06", WBImageRes.FitType.SCALE, "bg/icon/bg_006.jpg", "bg/img/bg_006.jpg"));
        resources.add(createImageRes("bg_07", WBImageRes.FitType.SCALE, "bg/icon/bg_007.jpg", "bg/img/bg_007.jpg"));
        resources.add(createImageRes("bg_08", WBImageRes.FitType.SCALE, "bg/icon/bg_008.jpg", "bg/img/bg_008.jpg"));
        resources.add(createImageRes("bg_09", WBImageRes.FitType.SCALE, "bg/icon/bg_009.jpg", "bg/img/bg_009.jpg"));
        resources.add(createImageRes("bg_10", WBImageRes.FitType.SCALE, "bg/icon/bg_010.jpg", "bg/img/bg_010.jpg"));
        resources.add(createImageRes("bg_11", WBImageRes.FitType.SCALE, "bg/icon/bg_011.jpg", "bg/img/bg_011.jpg"));
        resources.add(createImageRes("bg_12", WBImageRes.FitType.SCALE, "bg/icon/bg_012.jpg", "bg/img/bg_012.jpg"));
        resources.add(createImageRes("bg_13", WBImageRes.FitType.SCALE, "bg/icon/bg_013.jpg", "bg/img/bg_013.jpg"));
        resources.add(createImageRes("bg_14", WBImageRes.FitType.SCALE, "bg/icon/bg_014.jpg", "bg/img/bg_014.jpg"));
        resources.add(createImageRes("bg_15", WBImageRes.FitType.SCALE, "bg/icon/bg_015.jpg", "bg/img/bg_015.jpg"));
        resources.add(createImageRes("bg_16", WBImageRes.FitType.SCALE, "bg/icon/bg_016.jpg", "bg/img/bg_016.jpg"));
        resources.add(createImageRes("bg_17", WBImageRes.FitType.SCALE, "bg/icon/bg_017.jpg", "bg/img/bg_017.jpg"));
        resources.add(createImageRes("bg_18", WBImageRes.FitType.SCALE, "bg/icon/bg_018.jpg", "bg/img/bg_018.jpg"));
        resources.add(createImageRes("bg_19", WBImageRes.FitType.SCALE, "bg/icon/bg_019.jpg", "bg/img/bg_019.jpg"));
        resources.add(createImageRes("bg_20", WBImageRes.FitType.SCALE, "bg/icon/bg_020.jpg", "bg/img/bg_020.jpg"));

        // bg_01 to bg_03 are appended after bg_20, so they land at positions 20, 21 and 22 (white
        // 0, black 1, blur 2, bg_04 to bg_20 at 3 to 19).
        resources.add(createImageRes("bg_01", WBImageRes.FitType.SCALE, "bg/icon/bg_001.jpg", "bg/img/bg_001.jpg"));
        resources.add(createImageRes("bg_02", WBImageRes.FitType.SCALE, "bg/icon/bg_002.jpg", "bg/img/bg_002.jpg"));
        resources.add(createImageRes("bg_03", WBImageRes.FitType.SCALE, "bg/icon/bg_003.jpg", "bg/img/bg_003.jpg"));
    }

    /**
     * Icon and full image are both tagged with the ASSERT location type, so each path is resolved
     * by that type rather than as a file system path.
     */
    protected WBImageRes createImageRes(String text, WBImageRes.FitType fittype, String previewUrl, String imageUrl) {

        WBImageRes stickerres = new WBImageRes();
        stickerres.setContext(this.context);
        stickerres.setName(text);
        stickerres.setIconFileName(previewUrl);
        stickerres.setIconType(WBRes.LocationType.ASSERT);
        stickerres.setImageFileName(imageUrl);
        stickerres.setImageType(WBRes.LocationType.ASSERT);
        stickerres.setFitType(fittype);
        return stickerres;
    }

    protected ColorRes createColorRes(String text, int iColor) {

        ColorRes colorRes = new ColorRes();
        colorRes.setContext(this.context);
        colorRes.setName(text);
        colorRes.setColor(iColor);
        return colorRes;
    }

    @Override
    public int getCount() {
        // The list holds 23 entries after construction.
        return resources.size();
    }

    @Override
    public WBRes getRes(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return resources.get(position);
    }
}
