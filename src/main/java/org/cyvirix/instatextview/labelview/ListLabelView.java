package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.R;
import org.cyvirix.lib.text.TextDrawer;

/**
 * The style list: pages of text styles (colours, fonts, labels). Picking one hides the list and
 * hands the style to the editor; back returns to the editor. Previews exist only while the list
 * is visible.
 */
public class ListLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private EditLabelView editLabelView;
    private ShowTextStickerView showTextStickerView;
    private LabelPagerAdapter pagerAdapter;

    public ListLabelView(Context context) {
        super(context);
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the list; called once, before it is first shown. */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.text_list_label_view, this, true);
        ViewPager viewPager = (ViewPager) findViewById(R.id.label_view_pager);
        pagerAdapter = new LabelPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
                if (editLabelView != null) {
                    editLabelView.showKeyboard();
                }
            }
        });
    }

    /** A picked style: the list hides and the editor takes the style. */
    public void onLabelSelected(TextDrawer td) {
        setVisibility(View.INVISIBLE);
        if (editLabelView != null) {
            editLabelView.editWith(td);
        }
    }

    public EditLabelView getEditLabelView() {
        return editLabelView;
    }

    public void setEditLabelView(EditLabelView editLabelView) {
        this.editLabelView = editLabelView;
    }

    public InstaTextView getInstaTextView() {
        return instaTextView;
    }

    public void setInstaTextView(InstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public ShowTextStickerView getShowTextStickerView() {
        return showTextStickerView;
    }

    public void setShowTextStickerView(ShowTextStickerView showTextStickerView) {
        this.showTextStickerView = showTextStickerView;
    }

    /** VISIBLE draws the previews, any other value frees them. */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (pagerAdapter != null) {
            if (visibility == View.VISIBLE) {
                pagerAdapter.loadImage();
            } else {
                pagerAdapter.releaseImage();
            }
        }
    }
}
