/*
 * Panel that inflates a layout with cancel and ok buttons and a horizontal list of background
 * images, and forwards button presses and item picks to an OnFreeImageBgListener. The images come
 * from a list passed to setmImageBgList, which getImageBackgroundManager copies into imageList
 * before setForeBackgroundBgGroupAdapter wraps it in a CollageTemplateAdapter. The constructors
 * build the adapter at once, while no source list is set, so setmImageBgList must be followed by
 * another setForeBackgroundBgGroupAdapter call for anything to show. release drops the copied
 * list, detaches the adapter and frees its holders.
 */
package meltavik.best.libfreecollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import meltavik.best.libfreecollage.R;
import meltavik.best.libfreecollage.background.BgImageRes;
import meltavik.best.libfreecollage.template.CollageTemplateAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewBgImageBg extends FrameLayout implements AdapterView.OnItemClickListener {

    private WBHorizontalListView listView;
    private View cancelButton;
    private View okButton;
    CollageTemplateAdapter imageAdapter;
    private List<BgImageRes> imageList = new ArrayList<BgImageRes>();
    private List<BgImageRes> imageBgs;
    private int imageCount;

    public ViewBgImageBg(Context context) {
        super(context);
        initView(context);
    }

    public ViewBgImageBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the button and list lookups below search this
        // panel's own children.
        mInflater.inflate(R.layout.view_free_image_bg, this, true);

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset; presses are ignored until setOnFreeImageBg_Listener
                // is called.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        listView = (WBHorizontalListView) findViewById(R.id.imageBgList);

        // This runs during construction, when imageBgs is still null, so the first call leaves the
        // list without an adapter.
        setForeBackgroundBgGroupAdapter();

    }

    /**
     * Call when the panel is discarded; afterwards imageList and listView are null and the
     * adapter's holders are released.
     */
    public void release() {
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        if (imageAdapter != null) {
            imageAdapter.releaseHolders();
        }
        imageAdapter = null;

    }

    /**
     * Rebuilds imageList as an in-order copy of imageBgs; a null or empty source leaves it empty.
     */
    public void getImageBackgroundManager() {
        if (imageList != null) {
            imageList.clear();
        }


        if (imageBgs != null && imageBgs.size() > 0) {

            for (int i = 0; i < imageBgs.size(); i++)

            {
                BgImageRes imageRes = imageBgs.get(i);
                imageList.add(imageRes);

            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        int left = ScreenUtil.dpToPx(getContext(), 80.0F) * index
                + (ScreenUtil.dpToPx(getContext(), 80.0F) - ScreenUtil
                .getScreenWidth(getContext())) / 2;

        BgImageRes imageRes = null;
        // The index comes from the adapter built over imageList, so it maps to the same entry;
        // after release the listener receives null.
        if (imageList != null) {
            imageRes = imageList.get(index);
        }

        if (listener != null) {
            listener.onImageSelected(imageRes);
        }
    }

    public void setForeBackgroundBgGroupAdapter() {
        getImageBackgroundManager();
        // With no images the old adapter and the list's visibility are left untouched.
        if (imageList != null && imageList.size() > 0) {

            imageCount = imageList.size();

            // The adapter takes a WBRes array, so each BgImageRes is copied across in list order.
            WBRes[] ress = new WBRes[imageCount];
            for (int i = 0; i < imageCount; i++) {

                ress[i] = imageList.get(i);

            }

            // Holders of the previous adapter are released before it is replaced, so repeated
            // calls don't keep them alive.
            if (imageAdapter != null) {
                imageAdapter.releaseHolders();
            }

            imageAdapter = null;
            listView.setVisibility(View.VISIBLE);
            imageAdapter = new CollageTemplateAdapter(getContext(), ress, 100);
            listView.setAdapter(imageAdapter);
            // Item clicks come back to this panel's onItemClick, which forwards the picked entry.
            listView.setOnItemClickListener(this);

        }
    }

    /**
     * Callbacks for the panel: onImageSelected gets the picked entry or null, while onOk and
     * onCancel fire from the two buttons.
     */
    public interface OnFreeImageBgListener {
        public void onImageSelected(BgImageRes r);

        public void onOk();

        public void onCancel();
    }

    private OnFreeImageBgListener listener;

    public void setOnFreeImageBg_Listener(OnFreeImageBgListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the reference; call setForeBackgroundBgGroupAdapter afterwards to copy it into
     * imageList and rebuild the adapter.
     */
    public void setmImageBgList(List<BgImageRes> mImageBgs) {
        this.imageBgs = mImageBgs;

    }

}
