/*
 * Shows a three-page label picker: a ViewPager of labels with three tab buttons kept in step with
 * it. The editor, text view and sticker view arrive through the setters. initView() then looks
 * up the pager and buttons inside contentView, wires their listeners and adds contentView as a
 * child, so contentView must be set before initView() runs. initView() must also run before
 * clearSelection or any tab listener is used. Picking a label hides the picker and passes the
 * label to the editor; the back button hides it and shows the sticker surface again.
 */
package com.miribex.lisquaresnap.snap.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.lisquaresnap.R;

import java.util.HashMap;

import org.cyvirix.instatextview.labelview.EditLabelView;
import org.cyvirix.instatextview.labelview.LabelPagerAdapter;
import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.text.TextDrawer;

public class ISListLabelView extends org.cyvirix.instatextview.labelview.ListLabelView {
    protected InstaTextView instaTextView;
    protected EditLabelView editLabelView;
    protected ShowTextStickerView showTextStickerView;
    protected View contentView;
    private ViewPager viewPager;
    private LabelPagerAdapter pagerAdapter;
    private View newYearButton;
    private View loveButton;
    private View labelButton;

    public ISListLabelView(Context context) {
        super(context);
        init();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Unselects all three tabs; every caller then selects exactly one, so at most one tab shows as
     * selected.
     */
    private void clearSelection() {
        newYearButton.setSelected(false);
        loveButton.setSelected(false);
        labelButton.setSelected(false);
    }

    @Override
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.snap_list_label_view, null);

        viewPager = (ViewPager) contentView.findViewById(R.id.label_view_pager);
        pagerAdapter = new LabelPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step when the page changes by swiping: page 0 selects the
                // first tab, 1 the second and 2 the third, while any other position leaves all
                // three unselected.
                clearSelection();
                switch (position) {
                    case 0:
                        newYearButton.setSelected(true);
                        break;
                    case 1:
                        loveButton.setSelected(true);
                        break;
                    case 2:
                        labelButton.setSelected(true);
                        break;
                }
            }
        });
        View backView = contentView.findViewById(R.id.button_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Hiding goes through the setVisibility override below, which releases the
                    // pager's images; the first two steps are each wrapped so an exception in one
                    // does not skip the next.
                    ISListLabelView.this.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
                try {
                    showTextStickerView.setSurfaceVisibility(View.VISIBLE);
                } catch (Exception e) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("showTextStickerSurfaceView", "showTextStickerSurfaceView");
                }
                if (instaTextView != null) {
                    instaTextView.hideEditor();
                    instaTextView.hideKeyboard();
                }
            }
        });
        newYearButton = contentView.findViewById(R.id.btn_label_new_year);
        newYearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab click selects its own tab and moves the pager to the matching page (0,
                // 1 or 2); when the page actually changes, onPageSelected sets the same selection
                // again.
                clearSelection();
                newYearButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        loveButton = contentView.findViewById(R.id.btn_label_love);
        loveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSelection();
                loveButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        labelButton = contentView.findViewById(R.id.btn_label_label);
        labelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSelection();
                labelButton.setSelected(true);
                if (viewPager != null) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        //初始化的时候为选中状态
        newYearButton.setSelected(true);
        // contentView is attached only after all its listeners are wired.
        addView(contentView);
    }

    @Override
    public void onLabelSelected(TextDrawer td) {
        // Acts only when an editor has been set and td is non-null; otherwise the call is ignored
        // and the picker stays visible.
        if (editLabelView != null) {
            if (td != null) {
                setVisibility(View.INVISIBLE);
                editLabelView.editWith(td);
            }

        }

    }

    @Override
    public EditLabelView getEditLabelView() {

        return editLabelView;
    }

    @Override
    public InstaTextView getInstaTextView() {

        return instaTextView;
    }

    @Override
    public ShowTextStickerView getShowTextStickerView() {

        return showTextStickerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches on the picker are consumed and never fall through to the
        // views beneath it.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void setEditLabelView(EditLabelView labelView) {
        this.editLabelView = labelView;

    }

    @Override
    public void setInstaTextView(InstaTextView textView) {

        this.instaTextView = textView;

    }

    @Override
    public void setShowTextStickerView(ShowTextStickerView stickerView) {

        this.showTextStickerView = stickerView;

    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE loads the pager's images and INVISIBLE releases them, while GONE changes
        // visibility only. Before initView() has created the adapter, no image work happens at all.
        super.setVisibility(visibility);
        if (pagerAdapter != null) {
            if (visibility == View.VISIBLE) {
                pagerAdapter.loadImage();
            } else if (visibility == View.INVISIBLE) {
                pagerAdapter.releaseImage();
            }
        }
    }

}
