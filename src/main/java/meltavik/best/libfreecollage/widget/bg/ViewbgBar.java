package meltavik.best.libfreecollage.widget.bg;

import android.content.Context;

import meltavik.best.libfreecollage.view.ViewBgImageBg;

/**
 * The background bar: the list of background pictures and colours (see ViewBgImageBg), whose
 * release() frees its list and icons.
 */
public class ViewbgBar extends ViewBgImageBg {

    public ViewbgBar(Context context) {
        super(context);
    }
}
