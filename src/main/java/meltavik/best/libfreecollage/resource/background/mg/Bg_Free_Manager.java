package meltavik.best.libfreecollage.resource.background.mg;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfreecollage.background.BgImageRes;

import org.cyvirix.lib.resource.WBRes;

/**
 * The free collage's backgrounds: plain colours first (white is the default), then the pictures
 * under assets free/bg/. The count given picks that many from the start of the list.
 */
public class Bg_Free_Manager {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF7C6D9, 0xFFBFE3F5, 0xFFFFF1B5};
    private static final int PICTURES = 4;

    private List<BgImageRes> bgList = new ArrayList<BgImageRes>();

    public Bg_Free_Manager(Context context, int count) {
        for (int i = 0; i < count && i < COLORS.length + PICTURES; i++) {
            BgImageRes res = new BgImageRes();
            res.setContext(context);
            res.setColor(Color.WHITE);
            if (i < COLORS.length) {
                res.setName("color_" + (i + 1));
                res.setColor(COLORS[i]);
            } else {
                String path = "free/bg/bg_" + (i - COLORS.length + 1) + ".png";
                res.setName("bg_" + (i - COLORS.length + 1));
                res.setPath(path);
                res.setIconFileName(path);
                res.setIconType(WBRes.LocationType.ASSERT);
            }
            bgList.add(res);
        }
    }

    public List<BgImageRes> getBgList() {
        return bgList;
    }
}
