/*
 * Builds screen-blend filter resources from asset folders: each image in lightleaks/images is
 * paired by index with an entry of lightleaks/icons. Nothing is loaded until loadLightLeaks is
 * called, and each call appends another full set.
 */
package com.miribex.lisquaresnap.square.resource;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;

public class LightLeakProvider implements org.cyvirix.lib.resource.manager.ResourceManager {

    List<WBRes> resources = new ArrayList<WBRes>();
    private Context context;

    protected GPUFilterRes createLightLeakRes(Context context, String name, String iconFileName, String imageFileName, GPUFilterType type){
        GPUFilterRes res=new GPUFilterRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconFileName);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageFileName);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setFilterType(type);
        return res;
    }

    public void loadLightLeaks() {
        try {
            String[] imgFiles = context.getAssets().list("lightleaks/images");
            String[] iconFiles = context.getAssets().list("lightleaks/icons");
            // Pairing by index assumes both listings sort alike and there are at least as many
            // icons as images; fewer icons throws ArrayIndexOutOfBoundsException.
            int i=0;
            for (String fileName : imgFiles) {
                // The name is the file name up to its last dot, so a.jpg becomes a; a name without
                // a dot throws StringIndexOutOfBoundsException.
                String name = fileName.substring(0,
                        fileName.lastIndexOf("."));
                String imgFileName= "lightleaks/images/" + fileName;
                String iconName = "lightleaks/icons/" + iconFiles[i];
                GPUFilterRes res= createLightLeakRes(context,name,iconName,imgFileName, GPUFilterType.BLEND_SCREEN);
                resources.add(res);
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public LightLeakProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resources.get(index);
    }

}
