/*
 * Builds, once in the constructor, the fixed list of filter resources that a picker reads by index
 * through getCount and getRes. Each entry comes from createRes, which shows its name as text,
 * previews it as a filtered icon and points its image at an asset path. That path is null for
 * colour filters.
 */
package com.miribex.lisquaresnap.square.widget;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * The filter presets of FilterActivity. Mode 0 lists colour filters, starting with "none". Any
 * other mode lists soft-light blends, one per picture under assets lightleaks/images, each
 * blending that picture in.
 */
public class FilterManager implements ResourceManager {
    private List<WBRes> resList = new ArrayList<WBRes>();

    public FilterManager(Context context, int filterMode) {
        if (filterMode == 0) {
            for (GPUFilterType type : FilterRes.OFFERED_TYPES) {
                // The preset's name is the enum constant lower-cased with the default locale.
                resList.add(createRes(context, type.name().toLowerCase(), type, null));
            }
        } else {
            try {
                // Each blend is named after its asset file. An empty folder leaves the list empty.
                for (String file : context.getAssets().list("lightleaks/images")) {
                    resList.add(createRes(context, file, GPUFilterType.BLEND_SOFT_LIGHT, "lightleaks/images/" + file));
                }
            } catch (IOException e) {
                // Nothing has been added when list() throws, so the manager stays empty and
                // getCount returns 0.
                e.printStackTrace();
            }
        }
    }

    private FilterRes createRes(Context context, String name, GPUFilterType type, String blendFile) {
        FilterRes res = new FilterRes();
        res.setContext(context);
        res.setName(name);
        res.setShowText(name);
        res.setIsShowText(true);
        res.setFilterType(type);
        res.setIconType(WBRes.LocationType.FILTERED);
        res.setImageFileName(blendFile);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0..getCount()-1.
        return resList.get(index);
    }
}
