/*
 * Panel listing plate (layout) styles in a horizontal list, with cancel and confirm buttons passed
 * to an OnTemplateFreedomPlateStyleListener. The constructor has PlateResourceManager load plates
 * for the given width and background scale type, then fills the list. A tap highlights the item
 * and reports its index. release nulls the manager, detaches the list's adapter and disposes it.
 */
package meltavik.best.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import meltavik.best.libfreecollage.R;
import meltavik.best.libfreecollage.activity.TemplateFreeCollageActivity;
import meltavik.best.libfreecollage.resource.collage.PlateResourceManager;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewBgImageLayout extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	public Context context;
	private WBHorizontalListView plateList;
	private PlateResourceManager resManager;

	private View btnOk;
	private View btnCancel;

	public ViewBgImageLayout(Context context, int width,
			TemplateFreeCollageActivity.BgScaleType bgScaleType) {
		super(context);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_free_platestyle, this, true);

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

		plateList = (WBHorizontalListView) findViewById(R.id.plateStyleList);
		resManager = new PlateResourceManager(context);
		// Must run before populatePlates, which reads the count and resources from the manager.
		resManager.loadPlates(width, bgScaleType);
		populatePlates();
	}

	/**
	 * Copies resources in manager order, so list position i is resManager.getRes(i). The old
	 * adapter is disposed before it is replaced. The asset bitmap goes, with the flag true, to the
	 * adapter's setSelectedBorder.
	 */
	private void populatePlates() {

		int count = resManager.getCount();
		WBRes[] ress = new WBRes[count];
		for (int i = 0; i < count; i++) {
			ress[i] = resManager.getRes(i);
		}
		if (adapter != null) {
			adapter.dispose();
		}
		adapter = null;
		plateList.setVisibility(View.VISIBLE);
		adapter = new ResListAdapter(getContext(), ress);
		adapter.setItemSize(60, 60, 60);
		selectedBitmap = BitmapUtil.getImageFromAsset(
				context.getResources(),
				"common_collage_border_selected.png");
		adapter.setSelectedBorder(true, selectedBitmap);

		plateList.setAdapter(adapter);
		plateList.setOnItemClickListener(this);
	}

	private Bitmap selectedBitmap;

	/**
	 * The adapter is detached from plateList before it is disposed. Afterwards plateList and
	 * adapter are null, so populatePlates cannot run again on this instance.
	 */
	public void release() {
		if (resManager != null) {
			resManager = null;
		}
		if (plateList != null) {
			plateList.setAdapter(null);
			plateList = null;
		}
		if (adapter != null) {
			adapter.dispose();
		}
		adapter = null;
	}

	ResListAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The index passed to onPlateSelected is a position in resManager order.
		adapter.setSelectedPosition(position);
		if (listener != null) {
			listener.onPlateSelected(position);
		}
	}

	private OnTemplateFreedomPlateStyleListener listener;

	public interface OnTemplateFreedomPlateStyleListener {
		public void onCancel();

		public void onConfirm();

		public void onPlateSelected(int index);
	}

	public void setOnTemplateFreedomPlateStyleListener(
			OnTemplateFreedomPlateStyleListener listener) {
		this.listener = listener;
	}
}
