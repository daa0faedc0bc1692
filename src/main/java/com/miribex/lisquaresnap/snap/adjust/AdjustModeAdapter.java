/*
 * Fills a ResImageAdapter with seven image-adjustment entries in a fixed order: brightness,
 * contrast, saturation, exposure, temperature, sharpen, vignette. List position 0 is therefore
 * brightness. Every entry is a map with the same four keys: the unselected icon decoded at once
 * from assets, the localized label, the asset path of the selected icon kept as a string, and an
 * integer id. All seven decodes run in the constructor, so each AdjustModeBar.show() pays for them
 * again.
 */
package com.miribex.lisquaresnap.snap.adjust;

import android.content.Context;

import com.miribex.lisquaresnap.R;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.adapter.ResImageAdapter;

public class AdjustModeAdapter extends ResImageAdapter {
    public AdjustModeAdapter(Context context) {
        super(context);
        android.content.res.Resources resources = context.getResources();
        Map<String, Object> map1 = new HashMap<>();
        // Only the "1" image is decoded here; the "2" file travels as a plain path under
        // imageSelAssetFile, so a missing selected-state asset does not fail at construction.
        map1.put("image", BitmapUtil.getImageFromAsset(resources, "adjust/adjust_brightness1.png"));
        map1.put("text", context.getResources().getString(R.string.brightness));
        map1.put("imageSelAssetFile", "adjust/adjust_brightness2.png");
        // Ids are distinct per entry; the first six run from 65281 to 65286 while the vignette
        // entry jumps to 65300, so subtracting the first id does not give a position.
        map1.put("id", 65281);
        this.addItem(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("image", BitmapUtil.getImageFromAsset(resources, "adjust/adjust_contrast1.png"));
        map2.put("text",context.getResources().getString(R.string.contrast));
        map2.put("imageSelAssetFile", "adjust/adjust_contrast2.png");
        map2.put("id", 65282);
        this.addItem(map2);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("image", BitmapUtil.getImageFromAsset(resources, "adjust/adjust_saturation1.png"));
        map3.put("text", context.getResources().getString(R.string.saturation));
        map3.put("imageSelAssetFile", "adjust/adjust_saturation2.png");
        map3.put("id", 65283);
        this.addItem(map3);
        Map<String, Object> map4 = new HashMap<>();
        map4.put("image", BitmapUtil.getImageFromAsset(resources, "adjust/adjust_exposure1.png"));
        map4.put("text", context.getResources().getString(R.string.exposure));
        map4.put("imageSelAssetFile", "adjust/adjust_exposure2.png");
        map4.put("id", 65284);
        this.addItem(map4);
        Map<String, Object> map5 = new HashMap<>();
        map5.put("image", BitmapUtil.getImageFromAsset(resources, "adjust/adjust_temperature1.png"));
        map5.put("text",context.getResources().getString(R.string.temperature));
        map5.put("imageSelAssetFile", "adjust/adjust_temperature2.png");
        map5.put("id", 65285);
        this.addItem(map5);
        Map<String, Object> map6 = new HashMap<>();
        map6.put("image", BitmapUtil.getImageFromAsset(resources, "adjust/adjust_sharpen1.png"));
        map6.put("text", context.getResources().getString(R.string.sharpen));
        map6.put("imageSelAssetFile", "adjust/adjust_sharpen2.png");
        map6.put("id", 65286);
        this.addItem(map6);
        Map<String, Object> map7 = new HashMap<>();
        map7.put("image", BitmapUtil.getImageFromAsset(resources, "adjust/adjust_vignette1.png"));
        map7.put("text", context.getResources().getString(R.string.vignette));
        map7.put("imageSelAssetFile", "adjust/adjust_vignette2.png");
        map7.put("id", 65300);
        this.addItem(map7);
    }
}
