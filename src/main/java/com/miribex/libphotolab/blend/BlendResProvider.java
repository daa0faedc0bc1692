/*
 * Holds a fixed list of three blend layers that is built once in the constructor and served by
 * index through the ResourceManager interface. Every layer is created by createLayer, which gives
 * it the provider's context, an icon and an image both read from assets, the SCREEN blend mode, a
 * style key and an overlay path. The three layers share one icon and differ only in name and image
 * file.
 */
package com.miribex.libphotolab.blend;

import android.content.Context;
import android.graphics.PorterDuff;

import com.miribex.libphotolab.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BlendResProvider implements ResourceManager {
    private Context context;

    public BlendResProvider(Context context) {
        this.context = context;
        // Field initializers run before the constructor body, so items already exists here and is
        // empty; clear() only guards the list before filling it.
        items.clear();
        // The last argument becomes overlayPath, so each layer gets the localized festival string
        // as overlay path and "android_s_g_a" as style key.
        items.add(createLayer("test0", "layer_init/F1/F1_icon.jpg",
                "layer_init/blend1/test3.png", PorterDuff.Mode.SCREEN, "android_s_g_a", context.getResources().getString(R.string.festival)));
        items.add(createLayer("test1", "layer_init/F1/F1_icon.jpg",
                "layer_init/blend1/test6.png", PorterDuff.Mode.SCREEN, "android_s_g_a", context.getResources().getString(R.string.festival)));
        items.add(createLayer("test2", "layer_init/F1/F1_icon.jpg",
                "layer_init/blend1/test9.png", PorterDuff.Mode.SCREEN, "android_s_g_a", context.getResources().getString(R.string.festival)));
    }

    List<BlendLayerRes> items = new ArrayList<BlendLayerRes>();

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Valid for 0 to getCount() - 1; any other index makes the list throw
     * IndexOutOfBoundsException.
     */
    public BlendLayerRes getItem(int i) {
        return items.get(i);
    }

    @Override
    public WBRes getRes(int i) {
        return getItem(i);
    }

    /**
     * Both the icon and the image are marked as asset locations, so BlendLayerRes loads them
     * through its asset branches.
     */
    protected BlendLayerRes createLayer(String name, String iconfilename,
                                        String filename, PorterDuff.Mode mode, String styleKey, String overlayPath) {
        BlendLayerRes res = new BlendLayerRes();
        res.setName(name);
        res.setContext(context);
        res.setIconFileName(iconfilename);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(filename);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setBlendMode(mode);
        res.setStyleKey(styleKey);
        res.setOverlayPath(overlayPath);
        return res;
    }
}
