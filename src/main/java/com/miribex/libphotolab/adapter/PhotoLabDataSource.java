/*
 * Builds a fixed catalogue of two effect groups in the constructor: a pip group and a blend group
 * with effect type 1, each holding one item. Both groups fill their items through createItem,
 * which reads content and icon from assets. getItems returns the live list.
 */
package com.miribex.libphotolab.adapter;

import android.content.Context;

import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

public class PhotoLabDataSource {

    private List<OnlineEffectGroup> items = new ArrayList<>();

    Context context;

    public PhotoLabDataSource(Context context) {
        super();
        this.context = context;
        int id = 42;
        // The group name joins the prefix and the id, giving lisquaresnap_photolab_pip_42, and
        // each item's unique name is built from it.
        OnlineEffectGroup ItemGroup = createPipItem("lisquaresnap_photolab_pip_" + id, "pip", "photolab");
        items.add(ItemGroup);

        id = 43;
        ItemGroup = createBlendItem("lisquaresnap_photolab_blend_" + id, "blend", "photolab");
        items.add(ItemGroup);
    }


    protected OnlineEffectGroup createPipItem(String groupName, String type, String module) {
        OnlineEffectGroup ItemGroup = new OnlineEffectGroup();
        ItemGroup.setContext(context);
        ItemGroup.setGroupName(groupName);
        ItemGroup.setTypeName(type);
        // Only index 1 is built, giving item pip1 with unique name
        // local_lisquaresnap_photolab_pip_42_1 and both content and icon at labimg/pip/1.png.
        int tmpIndex = 1;
         OnlineEffectItem item = createItem("pip" + tmpIndex, "local_" + groupName + "_" + tmpIndex, module, tmpIndex,
                "labimg/pip/" + tmpIndex + ".png", "labimg/pip/" + tmpIndex + ".png");
        ItemGroup.addItem(item);
        return ItemGroup;
    }


    protected OnlineEffectItem createItem(String name, String x_UID,
                                                String x_ModuleName, int id, String path, String iconPath) {
        OnlineEffectItem ItemTemplate = new OnlineEffectItem();
        ItemTemplate.setContext(context);
        // Both location types are ASSERT, which PhotoLabRecycleAdapter treats as already local:
        // such an item is handed straight to its click listener with no download, and its icon is
        // decoded from assets.
        ItemTemplate.setContentLocationType(WBRes.LocationType.ASSERT);
        ItemTemplate.setIconType(WBRes.LocationType.ASSERT);
        ItemTemplate.setName(name);
        ItemTemplate.setUniqueName(x_UID);
        ItemTemplate.setModuleName(x_ModuleName);
        ItemTemplate.setItemIndex(id);
        ItemTemplate.setContentFilePath(path);
        ItemTemplate.setIconFileName(iconPath);
        return ItemTemplate;
    }


    /**
     * Returns the internal list itself, so a caller that changes it changes this source's
     * catalogue.
     */
    public List<OnlineEffectGroup> getItems() {
        return items;
    }

    protected OnlineEffectGroup createBlendItem(String groupName, String type, String module) {
        OnlineEffectGroup ItemGroup = new OnlineEffectGroup();
        ItemGroup.setContext(context);
        ItemGroup.setGroupName(groupName);
        ItemGroup.setTypeName(type);
        int blendNum = 0;
        ItemGroup.setEffectType(1);

        // With blendNum 0 the loop runs only for i = 1, giving item blend1 with unique name
        // local_lisquaresnap_photolab_blend_43_1. Raising blendNum adds items that share the same
        // background and icon paths.
        for (int i = 1; i < 2 + blendNum; i++) {
            OnlineEffectItem item = createItem("blend" + i, "local_" + groupName + "_" + i, module, i,
                    "labimg/blend/blend_bg.jpg", "labimg/blend/main1.png");
            ItemGroup.addItem(item);
        }

        return ItemGroup;
    }

}
