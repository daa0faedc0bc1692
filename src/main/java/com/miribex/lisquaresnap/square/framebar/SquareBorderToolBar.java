/*
 * Border picker bar: inflates a layout with cancel and OK buttons and a horizontal RecyclerView of
 * border items, and forwards taps on any of them to a single ToolBarListener. The list, initial
 * selection and ad flag are handed to SquareBorderAdapter when the view is built. After that the
 * adapter tracks the selection, so this class's selectedPos is only the starting value. Taps made
 * before setOnSquareBorderToolBarListener is called are dropped.
 */
package com.miribex.lisquaresnap.square.framebar;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.lisquaresnap.R;

import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;

public class SquareBorderToolBar extends FrameLayout {

    private Context context;
    private List<WBImageRes> borderList;
    private View okButton;
    private View cancelButton;
    private ToolBarListener listener;
    private SquareBorderAdapter adapter;
    /**
     * Starting selection passed to the adapter; it is not updated on later taps.
     */
    private int selectedPos = -1;
    private boolean adLoaded = false;

    public SquareBorderToolBar(Context context) {
        super(context);
        initView(context);
    }

    public SquareBorderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SquareBorderToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fields are assigned before initView because initView builds the adapter from them. The other
     * constructors leave borderList null and the selection at -1.
     */
    public SquareBorderToolBar(Context context, List<WBImageRes> borderList, int selectPos, boolean adLoaded) {
        super(context);
        this.borderList = borderList;
        this.selectedPos = selectPos;
        this.adLoaded = adLoaded;

        initView(context);

    }

    /**
     * Rebinds every row, so changes to items in the shared list, such as their locked flag, are
     * redrawn.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.toolbar_border_square, this, true);

        this.context = context;

        cancelButton = this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
            }
        });

        okButton = this.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOk();
            }
        });

        // Item taps pass the adapter position straight to onItemSelected. The adapter moves its
        // check mark after this callback returns.
        adapter = new SquareBorderAdapter(context, borderList, selectedPos, adLoaded);
        adapter.setItemClickListener(new SquareBorderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (listener != null) listener.onItemSelected(pos);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal, so the border icons scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


    }

    public void setOnSquareBorderToolBarListener(ToolBarListener listener) {
        this.listener = listener;
    }

    public interface ToolBarListener {
        void onItemSelected(int position);

        void onCancel();

        void onOk();
    }
}
