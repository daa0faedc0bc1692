package meltavik.best.libfreecollage.frame.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * The borders put around each photo of the free collage: first "none" (no pieces), then borders
 * whose eight pieces are the one asset picture free/border/border_N.png, which is also the icon.
 * The count given picks that many from the start of the list.
 */
public class BorderResourceManager {
    private static final int BORDERS = 8;

    private List<FreeFrameBorderRes> resList = new ArrayList<FreeFrameBorderRes>();

    public BorderResourceManager(Context context, int count) {
        for (int i = 0; i < count && i <= BORDERS; i++) {
            FreeFrameBorderRes res = new FreeFrameBorderRes();
            res.setContext(context);
            res.setIconType(WBRes.LocationType.ASSERT);
            if (i == 0) {
                res.setName("none");
                res.setIconFileName("free/border/border_none.png");
            } else {
                String piece = "free/border/border_" + i + ".png";
                res.setName("border_" + i);
                res.setIconFileName(piece);
                res.setLeftTopImage(piece);
                res.setRightTopImage(piece);
                res.setLeftBottomImage(piece);
                res.setRightBottomImage(piece);
                res.setLeftImage(piece);
                res.setRightImage(piece);
                res.setTopImage(piece);
                res.setBottomImage(piece);
            }
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int index) {
        return resList.get(index);
    }
}
