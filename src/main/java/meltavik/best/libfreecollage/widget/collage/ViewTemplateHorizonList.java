/*
 * Shows a horizontal strip of collage templates taken from a CollageResList. setManager stores the
 * list and rebuilds the adapter from it. A tap highlights the item and passes that template's icon
 * bitmap and resource to the registered listener. onItemClick reads both adapter and resList, and
 * both are set only once setManager has received a non-null list.
 */
package meltavik.best.libfreecollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import meltavik.best.libfreecollage.R;
import meltavik.best.libfreecollage.resource.collage.CollageResList;

import org.cyvirix.lib.collagelib.resource.ACollageResource;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.ResListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewTemplateHorizonList extends FrameLayout implements AdapterView.OnItemClickListener{
	private WBHorizontalListView templateList;
	private CollageResList resList;
	ResListAdapter adapter;

	/**
	 * The list is inflated here but stays empty until setManager supplies resources.
	 */
	public ViewTemplateHorizonList(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_collage_template, this, true);
		templateList = (WBHorizontalListView) findViewById(R.id.templateList);
	}
	String tag = "CollageTemplateBarView";
	/**
	 * Copies resources in index order, so list position i shows resList.getResource(i); a count of
	 * 0 gives an empty list. The old adapter is disposed before it is replaced, so repeated
	 * setManager calls do not leave the previous adapter alive.
	 */
	private void populateTemplates() {
		int count = resList.getCount();
		WBRes[] ress = new WBRes[count];
		for (int i = 0; i < count; i++) {
			ress[i] = resList.getResource(i);
		}
		if(adapter != null){
			adapter.dispose();
		}
		adapter = null;
 		adapter = new ResListAdapter(getContext(), ress);
		adapter.setItemSize(70, 62, 62);
		

		templateList.setAdapter(adapter);

		templateList.setOnItemClickListener(this);

	}

	public OnTemplateChangedListener listener;

	public void setOnTemplateChangedListener(
			OnTemplateChangedListener listener) {
		this.listener = listener;
	}
	
	

	public interface OnTemplateChangedListener {
		void onTemplateChanged(Bitmap bitmap, WBRes res);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The same position indexes both the adapter and resList; this only lines up because
		// populateTemplates filled the adapter in resList order.
		adapter.setSelectedPosition(position);

		ACollageResource res = resList.getResource(position);
		if (listener != null) {
			listener.onTemplateChanged(res.getIconBitmap(), res);
		}

	}

	/**
	 * A null manager is ignored, and the current list and adapter stay as they are.
	 */
	public void setManager(CollageResList manager) {
		if (manager != null) {
			this.resList = manager;
			populateTemplates();
		}

	}

}
