/*
 * A single page of the themed sticker bar: it inflates its layout and shows an adapter in a
 * five-column grid. Only the four-argument constructor supplies an adapter, and it stores the
 * adapter before calling setupView so that the RecyclerView is bound to it during setup. The width
 * and height arguments are accepted but not stored.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;

public class StickerPagerItemView extends FrameLayout {

    private Context context;
    private RecyclerView recyclerView;

    private StickerGalleryAdapter adapter;

    public StickerPagerItemView(Context context, int width, int height, StickerGalleryAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setupView(context);
    }

    /**
     * These are the XML inflation constructors. No adapter is passed here, so setupView binds the
     * grid to the field as it stands, which is unset.
     */
    public StickerPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public StickerPagerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this FrameLayout makes the RecyclerView a child of the page, so the
        // lookup below finds it.
        layoutinflater.inflate(R.layout.view_sticker_pager_item, this, true);
        this.context = context;
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // With five columns, an adapter with 7 items shows a full row of 5 and a second row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
