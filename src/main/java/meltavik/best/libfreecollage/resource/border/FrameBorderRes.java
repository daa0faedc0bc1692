package meltavik.best.libfreecollage.resource.border;

import android.content.Context;

import org.cyvirix.lib.border.res.WBBorderRes;

/**
 * An eight-piece border whose pieces are read with the given context (see FrameRenderer).
 */
public class FrameBorderRes extends WBBorderRes {

    public FrameBorderRes(Context context) {
        setContext(context);
    }
}
