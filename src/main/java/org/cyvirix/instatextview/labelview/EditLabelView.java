package org.cyvirix.instatextview.labelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.cyvirix.lib.R;
import org.cyvirix.lib.text.TextDrawer;
import org.cyvirix.lib.text.TextEditUtil;

/**
 * The text editor: an EditText with back, style and done buttons. Done hands the typed text,
 * in the current style, to the TextEditUtil that owns this view.
 */
public class EditLabelView extends FrameLayout {
    private EditText editText;
    private TextDrawer textDrawer;
    private TextEditUtil textEditUtil;
    private InputMethodManager imm;

    public EditLabelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.text_edit_label_view, this, true);
        editText = (EditText) findViewById(R.id.edit_label_text);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.edit_label_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textEditUtil.hideEditor();
            }
        });
        findViewById(R.id.edit_label_style).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textEditUtil.showLabelList();
            }
        });
        findViewById(R.id.edit_label_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textDrawer.setText(editText.getText().toString());
                textEditUtil.onTextDone(textDrawer);
            }
        });
    }

    public void setTextEditUtil(TextEditUtil textEditUtil) {
        this.textEditUtil = textEditUtil;
    }

    /**
     * Edits with this drawer's style. Its text replaces the typed one unless it is empty, so a
     * style picked from the list keeps what was typed.
     */
    public void editWith(TextDrawer td) {
        textDrawer = td;
        if (td.getText() != null && td.getText().length() > 0) {
            editText.setText(td.getText());
        }
        editText.setTypeface(td.getTypeface());
        editText.setTextColor(td.getTextColor());
        setVisibility(View.VISIBLE);
        showKeyboard();
    }

    public void showKeyboard() {
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Hides the editor and clears the typed text. */
    public void hide() {
        hideKeyboard();
        editText.setText("");
        setVisibility(View.INVISIBLE);
    }
}
