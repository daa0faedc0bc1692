// Stand-in for Facebook Audience Network (com.facebook.ads)'s AdChoicesView: the "AdChoices" label
// of an ad; it opens nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
