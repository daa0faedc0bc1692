package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.lib.R;
import org.cyvirix.lib.text.TextEditUtil;

/**
 * Text layer of an editor: inflates getLayoutView(), which holds the ShowTextStickerView
 * (id show_text_view), and adds the text editor and the style list (from createListLabelView()) over it.
 */
public class InstaTextView extends FrameLayout {
    protected ShowTextStickerView showTextView;
    protected TextEditUtil textEditUtil;

    public InstaTextView(Context context) {
        super(context);
        init();
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutView(), this, true);
        showTextView = (ShowTextStickerView) findViewById(R.id.show_text_view);
        ListLabelView listLabelView = createListLabelView();
        listLabelView.setInstaTextView(this);
        textEditUtil = new TextEditUtil(this, showTextView, listLabelView);
    }

    public int getLayoutView() {
        return R.layout.insta_text_view;
    }

    /** Makes the style list. */
    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /** Opens the editor for a new text, with the style list over it when showStyles is set. */
    public void addText(boolean showStyles) {
        textEditUtil.showEditor();
        if (showStyles) {
            textEditUtil.showLabelList();
        }
    }

    public boolean isEditing() {
        return textEditUtil.isShowing();
    }

    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    /** Places the text view on this rect, so new stickers land inside it. */
    public void setPhotoFreeSufaceSize(RectF rect) {
        LayoutParams lp = new LayoutParams((int) rect.width(), (int) rect.height());
        lp.leftMargin = (int) rect.left;
        lp.topMargin = (int) rect.top;
        showTextView.setLayoutParams(lp);
    }

    /** Ends editing. */
    public void hideEditor() {
        textEditUtil.hideEditor();
    }

    /** Hides the soft keyboard. */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void release() {
        showTextView.release();
    }
}
