/*
 * Shows a modal download progress dialog whose layout holds a circular progress view and a
 * percentage label. show() resets both to zero each time the dialog appears, and setProgress
 * pushes each new value into both. The views are looked up in onCreate, which the dialog framework
 * runs during the first show.
 */
package com.miribex.libphotolab.onlinestore.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.libphotolab.R;

public class DownloadDialog extends Dialog{
	private DownloadView  			downloadView;
	private TextView 				cursorText;
	private View 					rootView;

	public DownloadDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * The label stops at 99, so 97 and 100 both read "99%". The circle view still gets the raw
	 * value. If this is called before onCreate has found the views, the null access is caught here
	 * and only printed.
	 */
	public void setProgress(int progress){
		try {
			downloadView.setProgress(progress);
			cursorText.setText(""+(progress>=95?99:progress)+"%");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_progress);
		rootView = findViewById(R.id.root_view);
		cursorText = (TextView) findViewById(R.id.download_cursor);
		downloadView = (DownloadView) findViewById(R.id.download_view);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// This must come first, because on the first show it triggers onCreate, which fills the
		// view fields used below.
		super.show();
		// The cast assumes the label sits in a RelativeLayout. Its left margin is put back to 0 on
		// every show.
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) cursorText.getLayoutParams();
		layoutParams.leftMargin=0;
		layoutParams.topMargin=layoutParams.topMargin;
		cursorText.setLayoutParams(layoutParams);
		cursorText.setText("0%");
		downloadView.reset();
		rootView.invalidate();
	}
	
	
}
