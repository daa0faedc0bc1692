package org.cyvirix.lib.text;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cyvirix.instatextview.labelview.EditLabelView;
import org.cyvirix.instatextview.labelview.ListLabelView;
import org.cyvirix.instatextview.textview.ShowTextStickerView;

/**
 * Text editing over a root layout: adds the editor (EditLabelView) and the style list
 * (ListLabelView) to the root, and puts each finished text on the sticker view as a sticker.
 */
public class TextEditUtil {

    public interface TextEditListener {
        void onShow();

        void onHide();
    }

    private FrameLayout root;
    private ShowTextStickerView stickerView;
    private EditLabelView editLabelView;
    private ListLabelView listLabelView;
    private TextEditListener listener;
    private boolean showing;
    private boolean listBuilt;

    public TextEditUtil(FrameLayout root, ShowTextStickerView stickerView) {
        this(root, stickerView, new ListLabelView(root.getContext()));
    }

    public TextEditUtil(FrameLayout root, ShowTextStickerView stickerView, ListLabelView listLabelView) {
        this.root = root;
        this.stickerView = stickerView;
        this.listLabelView = listLabelView;
        editLabelView = new EditLabelView(root.getContext());
        editLabelView.setTextEditUtil(this);
        listLabelView.setEditLabelView(editLabelView);
        listLabelView.setShowTextStickerView(stickerView);
        editLabelView.setVisibility(View.INVISIBLE);
        listLabelView.setVisibility(View.INVISIBLE);
        root.addView(editLabelView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(listLabelView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    /** The sticker view that shows the texts; it is also the sticker canvas's callback. */
    public ShowTextStickerView getStickerHelper() {
        return stickerView;
    }

    /** Opens the editor for a new text and hides the sticker surface meanwhile. */
    public void showEditor() {
        showing = true;
        stickerView.setSurfaceVisibility(View.INVISIBLE);
        editLabelView.editWith(new TextDrawer(root.getContext(), ""));
        if (listener != null) listener.onShow();
    }

    /** Shows the style list over the editor; the list's initView() builds it on first use. */
    public void showLabelList() {
        editLabelView.hideKeyboard();
        if (!listBuilt) {
            listLabelView.initView();
            listBuilt = true;
        }
        listLabelView.setVisibility(View.VISIBLE);
    }

    /** Closes the editor and the list, and shows the sticker surface again. */
    public void hideEditor() {
        showing = false;
        editLabelView.hide();
        listLabelView.setVisibility(View.INVISIBLE);
        stickerView.setSurfaceVisibility(View.VISIBLE);
        if (listener != null) listener.onHide();
    }

    /** A finished text: a non-empty one becomes a sticker; the editor closes either way. */
    public void onTextDone(TextDrawer td) {
        if (td.getText() != null && td.getText().trim().length() > 0) {
            stickerView.addTextSticker(td);
        }
        hideEditor();
    }

    public boolean isShowing() {
        return showing;
    }

    /** The texts and stickers as a bitmap of the sticker canvas's size, or null without one. */
    public Bitmap getOverlayBitmap() {
        return stickerView.getResultBitmap();
    }

    /** Back from another screen: an open editor gets its keyboard again. */
    public void resume() {
        if (showing && listLabelView.getVisibility() != View.VISIBLE) {
            editLabelView.showKeyboard();
        }
    }
}
