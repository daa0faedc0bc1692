/*
 * Lists the files of one asset folder and turns each into an image resource whose icon and image
 * both point at that asset. Call init with a context, then prepare, before findRes; until prepare
 * has run, findRes finds nothing.
 */
package org.cyvirix.lib.sticker.resource.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * The stickers of one asset folder: prepare lists the folder's files, each one a WBImageRes
 * named after its file name without the extension.
 */
public class StickerResource {
    private String folder;
    private Context context;
    private List<WBImageRes> resList = new ArrayList<WBImageRes>();

    public StickerResource(String folder) {
        this.folder = folder;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void prepare() {
        // Clearing first lets prepare be called again without duplicating entries.
        resList.clear();
        String[] files;
        try {
            files = context.getAssets().list(folder);
        } catch (IOException e) {
            // An unreadable folder leaves the list empty rather than failing.
            return;
        }
        for (String file : files) {
            String path = folder + "/" + file;
            int dot = file.lastIndexOf('.');
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            // A dot past the first character cuts the extension: "heart1.png" gives "heart1",
            // while ".png" keeps its whole name.
            res.setName(dot > 0 ? file.substring(0, dot) : file);
            res.setIconFileName(path);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName(path);
            res.setImageType(WBRes.LocationType.ASSERT);
            resList.add(res);
        }
    }

    /** The sticker with this name, or null. */
    public WBImageRes findRes(String name) {
        for (WBImageRes res : resList) {
            if (name.equals(res.getName())) {
                return res;
            }
        }
        return null;
    }
}
