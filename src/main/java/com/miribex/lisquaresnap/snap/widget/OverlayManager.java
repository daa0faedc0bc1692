/*
 * Builds the layer list for one of two overlay kinds. Each layer is a GPUFilterRes that points to
 * an asset image and icon and carries a blend filter type. The constructor only stores the context
 * and type. init must run before getCount or getRes, or the list is empty.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * The layers of the overlay screen. Type 6 lists the noise layers (overlay/noise/noise_N.png,
 * blended with BLEND_OVERLAY); any other type lists the textures (overlay/texture/blur_N.png,
 * blended with BLEND_SCREEN). Each layer has icon_N.png beside it. init fills the list.
 */
public class OverlayManager implements ResourceManager {
    /**
     * TYPE_TEXTURE is never compared; any type other than TYPE_NOISE produces the textures.
     */
    public static final int TYPE_TEXTURE = 5;
    public static final int TYPE_NOISE = 6;
    private static final int TEXTURE_COUNT = 4;
    private static final int NOISE_COUNT = 3;

    private Context context;
    private int type;
    private List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();

    public OverlayManager(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void init() {
        // Clearing first keeps a second call to init from adding the layers twice.
        resList.clear();
        if (type == TYPE_NOISE) {
            for (int i = 1; i <= NOISE_COUNT; i++) {
                // For i = 2 this gives the name noise_2, the image overlay/noise/noise_2.png and
                // the icon overlay/noise/icon_2.png.
                resList.add(createRes("noise_" + i, "overlay/noise/", i, GPUFilterType.BLEND_OVERLAY));
            }
        } else {
            for (int i = 1; i <= TEXTURE_COUNT; i++) {
                resList.add(createRes("blur_" + i, "overlay/texture/", i, GPUFilterType.BLEND_SCREEN));
            }
        }
    }

    private GPUFilterRes createRes(String name, String dir, int index, GPUFilterType filterType) {
        GPUFilterRes res = new GPUFilterRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(dir + "icon_" + index + ".png");
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName(dir + name + ".png");
        res.setFilterType(filterType);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // index must lie from 0 to getCount() - 1; the list is empty until init has run.
        return resList.get(index);
    }
}
