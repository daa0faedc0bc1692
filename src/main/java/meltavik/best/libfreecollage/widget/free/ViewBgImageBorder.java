/*
 * Panel listing border styles in a horizontal list, with cancel and confirm buttons passed to an
 * OnFreedomBorderStyleListener. The constructor builds a BorderResourceManager for the given width
 * and fills the list at once. A tap highlights the item and reports its index. After release, the
 * manager, list and adapter fields are all null, so the view cannot be filled again.
 */
package meltavik.best.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import meltavik.best.libfreecollage.R;
import meltavik.best.libfreecollage.frame.resource.BorderResourceManager;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewBgImageBorder extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	public Context context;
	private WBHorizontalListView borderList;
	private BorderResourceManager resManager;

	private View btnOk;
	private View btnCancel;

	/**
	 * The width is used only to build the BorderResourceManager.
	 */
	public ViewBgImageBorder(Context context, int width) {
		super(context);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_borderstyle, this, true);

		btnCancel = findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消按钮点击
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		btnOk = findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确定按钮点击
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		borderList = (WBHorizontalListView) findViewById(R.id.plateStyleList);
		resManager = new BorderResourceManager(context,width);
		populateBorders();
		
	}

	/**
	 * Fills index i from resManager.getRes(i), so the list order matches the manager's order. Any
	 * previous adapter is disposed before a new one is made. The asset bitmap is passed, with the
	 * flag true, to the adapter's setSelectedBorder.
	 */
	private void populateBorders() {

		int count = resManager.getCount();
		Log.i("dev", "border   count:" + count);
		WBRes[] ress = new WBRes[count];
		for (int i = 0; i < count; i++) {
			ress[i] = resManager.getRes(i);
		}
		if (adapter != null) {
			adapter.dispose();
		}
		adapter = null;
		borderList.setVisibility(View.VISIBLE);
		adapter = new ResListAdapter(getContext(), ress);
		adapter.setItemSize(60, 60, 60);
		 
		borderSelectedBitmap = BitmapUtil.getImageFromAsset(
				context.getResources(),
				"common_collage_border_selected.png");
		adapter.setSelectedBorder(true, borderSelectedBitmap);

		borderList.setAdapter(adapter);
		borderList.setOnItemClickListener(this);
	}
	
	private Bitmap borderSelectedBitmap;
	/**
	 * The adapter is detached from the list before it is disposed, so the list no longer holds it.
	 */
	public void release() {
		if(resManager != null){
			resManager = null;
		}
		if(borderList != null){
			borderList.setAdapter(null);
			borderList = null;
		}
		if(adapter != null){
			adapter.dispose();
		}
		adapter = null;
	}

	ResListAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The reported index is a position in resManager order, the same order populateBorders
		// used to fill the adapter.
		adapter.setSelectedPosition(position);
		if (listener != null) {
			listener.onBorderSelected(position);
		}
	}

	private OnFreedomBorderStyleListener listener;

	public interface OnFreedomBorderStyleListener {
		public void onCancel();

		public void onConfirm();
		
		public void onBorderSelected(int index);

	}

	public void setOnFreedomBorderStyleListener(
			OnFreedomBorderStyleListener listener) {
		this.listener = listener;
	}
}
