/*
 * Builds a bottom camera bar from a layout: a shutter strip above a horizontal sticker list, each
 * sized as a fraction of the height passed in. The constructor stores width, height and adapter
 * before setupView runs, because setupView reads the height field when it resizes the inflated
 * containers. Taps on the shutter and pull-down areas are forwarded to an
 * OnStickerBarViewListener. The listener may be set at any time after construction, since each
 * click checks it for null. releaseAdapter detaches the adapter from the list and drops the list
 * reference, and calling it a second time does nothing.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;

public class StickerBarView extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;


    private StickerGalleryAdapter adapter;


    private LinearLayoutManager layoutManager;

    private int position = 0;

    private OnStickerBarViewListener listener;

    private int width;
    private int height;

    public StickerBarView(Context context, int width, int height, StickerGalleryAdapter adapter) {
        super(context);
        this.width = width;
        this.height = height;
        this.adapter = adapter;
        setupView(context, this.adapter);
    }

    private void setupView(Context context, StickerGalleryAdapter adapter) {
        this.context = context;
        // Inflating with attachToRoot true adds the layout's views under this RelativeLayout, so
        // the findViewById calls below search this view's own children.
        LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutinflater.inflate(R.layout.view_sticker_bar, this, true);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.camera_filter_layout);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        containerParams.height = height;
        container.setLayoutParams(containerParams);

        FrameLayout shutterContainer = (FrameLayout) findViewById(R.id.camera_shutter_filter_ly);
        RelativeLayout.LayoutParams shutterContainerParams = (RelativeLayout.LayoutParams) shutterContainer.getLayoutParams();
        // The height is split into 29ths: the shutter strip takes the top 8, and the sticker list
        // takes 16 starting at offset 8, which leaves 5 twenty-ninths that neither block covers.
        // With a height of 290, the strip is 80 px, and the list is 160 px with an 80 px top
        // margin; the int casts truncate any fraction.
        shutterContainerParams.height = (int) (height * 8f / 29f);
        shutterContainer.setLayoutParams(shutterContainerParams);

        FrameLayout filterLayout = (FrameLayout) findViewById(R.id.layout_filter_container);
        RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) filterLayout.getLayoutParams();
        filterLayoutParams.height = (int) (height * 16f / 29f);
        filterLayoutParams.topMargin = (int) (height * 8f / 29f);
        filterLayout.setLayoutParams(filterLayoutParams);

        findViewById(R.id.camera_shutter_filter_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShutterClick();
                }
            }
        });

        findViewById(R.id.camera_pull_down_ly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPullDown();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // A horizontal LinearLayoutManager makes the list a single row of adapter items that
        // scrolls sideways.
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void releaseAdapter() {
        // The null guard makes repeated calls harmless. Setting the adapter to null lets the
        // RecyclerView detach from it before the reference is dropped.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }


    public void setOnStickerBarViewListener(OnStickerBarViewListener listener) {
        this.listener = listener;
    }

    public interface OnStickerBarViewListener {
        void onShutterClick();
        void onPullDown();
    }
}
