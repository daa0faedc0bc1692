/*
 * Shows a modal dialog with a download progress circle and a percent label. onCreate inflates the
 * layout and finds the views. show resets both the label and the circle to zero each time the
 * dialog appears. setProgress then updates both, and touching outside the dialog does not dismiss
 * it.
 */
package org.cyvirix.libcommoncollage.widget.bg_online;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.libcommoncollage.R;

public class DownloadDialog extends Dialog {

	private View rootView;
	private TextView percentText;
	private DownloadView downloadView;

	/**
	 * From 95 upward the label stays at 99, so 50 shows "50%" while 95 or 100 shows "99%"; the
	 * circle receives the raw value. Any exception, such as one thrown when the views have not
	 * been created yet, is printed and swallowed.
	 */
	public void setProgress(int progress) {
		try {
			downloadView.setProgress(progress);

			percentText.setText(""
					+ (progress >= 95 ? 99 : progress)
					+ "%");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_collage_dialog_download_progress);

        this.rootView = findViewById(R.id.root_view);
        this.percentText = (TextView) findViewById(R.id.download_cursor);
        this.downloadView = (DownloadView) findViewById(R.id.download_view);
        
        setCanceledOnTouchOutside(false);
    }
    
    @Override
    public void show() {
    	// Calling super.show first runs onCreate on the first display, so the views exist before
    	// they are used below.
    	super.show();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) percentText.getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = lp.topMargin;
        percentText.setLayoutParams(lp);
        percentText.setText("0%");
        // reset only zeroes the stored value without redrawing, so the root view is invalidated
        // afterwards.
        downloadView.reset();
        rootView.invalidate();                
    }

    protected DownloadDialog(Context context) {
        super(context);
    }
}
