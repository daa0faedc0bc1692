/*
 * Inflates a fixed native-ad card layout into itself and keeps handles to its name, icon,
 * description, image and button views, with the whole ad area hidden at first. Each of the three
 * constructors stores the context and runs the same inflation, so every instance starts with the
 * card built but invisible. Callers may then set a placement id and a load-complete listener,
 * which are only stored in fields.
 */
package org.cyvirix.lib_batmobi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewBatmobiNative extends RelativeLayout {
    private Context context;
    private ImageView iconView;
    private TextView nameView;
    private RelativeLayout bigAdLayout = null;
    private TextView descView = null;
    private TextView btnView = null;
    private ImageView imageView = null;
    private String placementId = "YOUR_BATMOBI_PLACEMENT_ID";
    View rootView;
    public OnNativeLoadAllCompleteListener loadCompleteListener;

    public interface OnNativeLoadAllCompleteListener {
    }

    private void initView() {
        // Inflates with attachToRoot set to true, so the layout's root becomes a child of this
        // view and the lookups below search that tree.
        this.rootView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.view_batmobi_native, this, true);
        this.bigAdLayout = (RelativeLayout) this.rootView.findViewById(R.id.big_ad);
        this.nameView = (TextView) this.rootView.findViewById(R.id.card_name);
        this.iconView = (ImageView) this.rootView.findViewById(R.id.card_icon);
        this.descView = (TextView) this.rootView.findViewById(R.id.card__des);
        this.imageView = (ImageView) this.rootView.findViewById(R.id.card_image);
        this.btnView = (TextView) this.rootView.findViewById(R.id.card_btn);
        // 4 is INVISIBLE: the ad card keeps its space in the layout but shows nothing.
        this.bigAdLayout.setVisibility(4);
    }

    public ViewBatmobiNative(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewBatmobiNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ViewBatmobiNative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setBatmobiAdPlacementID(String placementID) {
        this.placementId = placementID;
    }

    public void setOnNativeLoadAllCompleteListener(OnNativeLoadAllCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }
}
