/*
 * A horizontal strip for picking a collage template, with OK and Cancel buttons. The constructor
 * inflates the layout and wires the buttons, but the list stays empty until setManager supplies a
 * manager; refreshAdapter then builds a ResListAdapter from every template and adds a
 * selection-border image loaded from assets. A tap on an item moves the highlight and passes that
 * template's icon, resource and position to the TemplateChooseListener. release detaches and
 * disposes the adapter, drops the manager and recycles the border bitmap.
 */
package org.cyvirix.libcommoncollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.libcommoncollage.R;

public class Common_Collage_TemplateView extends FrameLayout implements AdapterView.OnItemClickListener {

    private CollageTemplateManager manager;
    private WBHorizontalListView templateList;
    public ResListAdapter adapter;
    private Bitmap borderBitmap;
    private View okButton;
    private View cancelButton;

    /**
     * defaultStyle is only stored, while selectPos becomes the highlighted position when the
     * adapter is built. The field initializers declared further down run after super() and before
     * this body, so these assignments are kept.
     */
    public Common_Collage_TemplateView(Context con, AttributeSet attrs, int defaultStyle, int selectPos) {
        super(con, attrs);
        context = con;
        defaultIndex = defaultStyle;
        selectedIndex = selectPos;
        initView(context);
    }

    private void initView(Context context) {

        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below can find the buttons and the list.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_template, this, true);

        cancelButton = this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons do nothing until a listener has been set.
                if (listener != null) {
                    listener.onCancel();
                }

            }
        });

        okButton = this.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }

            }
        });

        templateList = (WBHorizontalListView) findViewById(R.id.hrzTemplate);
    }

    /**
     * Copies each template from the manager into an array by index. Any previous adapter is
     * disposed before it is replaced, so repeated setManager calls do not keep old adapters alive.
     */
    private void refreshAdapter() {
        int count = manager.getCount();

        WBRes[] reses = new WBRes[count];
        for (int i = 0; i < count; i++) {
            reses[i] = manager.getTemplateRes(i);
        }
        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        adapter = new ResListAdapter(context, reses);
        adapter.setItemSize(60, 55, 55);
        // The border bitmap is loaded again on each refresh and given to the new adapter for
        // drawing the selected item.
        borderBitmap = BitmapUtil.getImageFromAsset(context.getResources(), "common_collage_border_selected.png");
        adapter.setSelectedBorder(true, borderBitmap);
        // Only the constructor's selectPos is used here; taps update the adapter but not
        // selectedIndex.
        adapter.setSelectedPosition(selectedIndex);

        templateList.setAdapter(adapter);
        templateList.setOnItemClickListener(this);
    }

    /**
     * The list lets go of the adapter before the adapter is disposed, and the border bitmap that
     * the adapter drew with is recycled last.
     */
    public void release() {
        if (manager != null) {
            manager = null;
        }
        if (templateList != null) {
            templateList.setAdapter(null);
            templateList = null;
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;

        if (borderBitmap != null) {
            if (!borderBitmap.isRecycled()) {
                borderBitmap.recycle();
            }
            borderBitmap = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight is updated before the listener is told, and the listener gets the
        // template's icon bitmap along with the resource.
        adapter.setSelectedPosition(position);

        CollageTemplateRes res = manager.getTemplateRes(position);
        if (listener != null) {
            listener.onTemplateChosen(res.getIconBitmap(), res, position);
        }

    }

    public void setManager(CollageTemplateManager manager) {

        // A null manager is ignored, so the previous manager and adapter stay in place.
        if (manager == null) {
            return;
        }
        this.manager = manager;

        refreshAdapter();
    }

    public Context context;

    int defaultIndex = 0;
    private int selectedIndex = 0;

    public void setOnCommonCollageTemplateChooseListener(TemplateChooseListener listener) {
        this.listener = listener;
    }

    public TemplateChooseListener listener;

    public static interface TemplateChooseListener {
        void onTemplateChosen(Bitmap bitmap, WBRes res, int position);

        void onOk();

        void onCancel();
    }

}
