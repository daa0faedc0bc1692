package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.cyvirix.lib.resource.WBRes;

/**
 * Builds the face-sticker groups from the asset folders root/&lt;group&gt;/&lt;material&gt;/ (each
 * with icon.png, params.txt and the sticker image), groups and materials in name order; and saves
 * fetched icons.
 */
public class GroupResParser {

    public static List<WBStickerGroupRes> parseAssetGroups(Context context, String root) {
        List<WBStickerGroupRes> groups = new ArrayList<WBStickerGroupRes>();
        for (String groupName : list(context, root)) {
            WBStickerGroupRes group = new WBStickerGroupRes();
            group.setContext(context);
            group.setName(groupName);
            for (String materialName : list(context, root + "/" + groupName)) {
                String folder = root + "/" + groupName + "/" + materialName;
                WBStickerMaterialRes material = new WBStickerMaterialRes();
                material.setContext(context);
                material.setName(groupName + "_" + materialName);
                material.setIconType(WBRes.LocationType.ASSERT);
                material.setIconFileName(folder + "/icon.png");
                material.setIconUriPath("file:///android_asset/" + folder + "/icon.png");
                material.setContentPath(folder);
                group.addMaterial(material);
            }
            groups.add(group);
        }
        return groups;
    }

    private static String[] list(Context context, String path) {
        String[] names = null;
        try {
            names = context.getAssets().list(path);
        } catch (IOException e) {
        }
        // Some asset managers list whole paths below path; the first segment names the child.
        TreeSet<String> children = new TreeSet<String>();
        if (names != null) {
            for (String name : names) {
                children.add(name.split("/")[0]);
            }
        }
        return children.toArray(new String[0]);
    }

    /** Writes bitmap as a PNG file at path, making its folder. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        org.cyvirix.libcommoncollage.widget.bg_online.CacheUtil.saveBitmap(bitmap, path);
    }
}
