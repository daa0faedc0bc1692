/*
 * Builds a sticker panel from its own layout and shows the given StickerGalleryAdapter in a
 * RecyclerView laid out as a grid of five columns. Width, height and adapter are stored before
 * setupView runs, and setupView reads the height field. The listener interface declares no
 * methods, so setOnStickerBarViewListener only stores the reference.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;

public class StickerBarTheme3View extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;


    private StickerGalleryAdapter adapter;


    private LinearLayoutManager layoutManager;

    private int position = 0;

    private OnStickerBarThemeListener listener;

    private int width;
    private int height;

    public StickerBarTheme3View(Context context, int width, int height, StickerGalleryAdapter adapter) {
        super(context);
        this.width = width;
        this.height = height;
        this.adapter = adapter;
        setupView(context, this.adapter);
    }

    private void setupView(Context context, StickerGalleryAdapter adapter) {
        this.context = context;
        LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view means the lookups below find children of this
        // panel.
        layoutinflater.inflate(R.layout.view_camera_sticker_bar_theme3, this, true);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.camera_filter_layout);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        containerParams.height = height;

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The local GridLayoutManager, not the horizontal field configured just above, is the
        // manager handed to the list. Adapter items therefore fill rows of five: 12 stickers give
        // rows of 5, 5 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setOnStickerBarViewListener(OnStickerBarThemeListener listener) {
        this.listener = listener;
    }

    public interface OnStickerBarThemeListener {

    }
}
