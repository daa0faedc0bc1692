/*
 * Keeps one group's materials in the order addMaterial receives them; duplicates are kept as
 * separate entries.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * A named group of face-sticker materials, in their order.
 */
public class WBStickerGroupRes extends WBRes {
    private final List<WBStickerMaterialRes> materials = new ArrayList<WBStickerMaterialRes>();

    public void addMaterial(WBStickerMaterialRes material) {
        materials.add(material);
    }

    /**
     * Returns the list itself, so changes made through it change the group.
     */
    public List<WBStickerMaterialRes> getMaterialList() {
        return materials;
    }
}
