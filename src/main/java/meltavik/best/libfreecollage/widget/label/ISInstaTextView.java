package meltavik.best.libfreecollage.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import meltavik.best.libfreecollage.R;

import org.cyvirix.instatextview.textview.InstaTextView;

/**
 * The free collage's text editor, whose text layer is an ISShowTextStickerView.
 */
public class ISInstaTextView extends InstaTextView {

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutView() {
        return R.layout.free_insta_text_view;
    }
}
