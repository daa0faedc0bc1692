/*
 * A list adapter that shows one ratio icon per scale resource and tints the selected one. Counts
 * and items come from the ScaleResManager singleton; the reses array passed in is not stored. Each
 * ViewHolder it creates is kept in holders, so recycleHolders and setSelectedPosition can recycle
 * their bitmaps. getView recycles a holder's old bitmap before it loads the new icon.
 */
package org.cyvirix.libcommoncollage.widget.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.R;

public class ScaleAdapter extends BaseAdapter {

	private Context context;
	private ScaleResManager resManager;
	
	private List<ViewHolder> holders;
	private int selectedPosition = 0;
	public ScaleAdapter(Context context, WBRes[] reses) {
		resManager = ScaleResManager.getInstance(context);
		holders = new ArrayList<ViewHolder>();
		
		this.context = context;
	}
	
	/**
	 * Recycles the bitmaps of every holder, then forgets the holders. The adapter is not usable
	 * for drawing afterwards unless getView creates new views.
	 */
	public void recycleHolders() {
		if(holders != null && holders.size() > 0) {
			for(int i = 0; i < holders.size(); i++) {
				holders.get(i).recycle();
			}
			holders.clear();
		}
	}
	
	/**
	 * Recycles the bitmaps of every tracked holder. notifyDataSetChanged then makes the list call
	 * getView again, which reloads each icon and applies the new tint.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		for (ViewHolder h : holders) {
			h.recycle();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if(resManager != null)
			return resManager.getCount();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(resManager != null)
			return resManager.getRes(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.common_collage_scale_item, parent, false);
			holder = new ViewHolder();
			holder.mainImage = (ImageView) v.findViewById(R.id.img_main);
			holder.iconImage = (ImageView) v.findViewById(R.id.img_icon);
			v.setTag(holder);
			holders.add(holder);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A recycled view without a ViewHolder tag makes getView return null.
		if (holder == null) {
			return null;
		}
		
		holder.recycle();
		
		if(resManager != null) {
			WBRes res = resManager.getRes(position);
			holder.mainImage.setImageBitmap(res.getIconBitmap());
		}
		
		// The selected item is tinted 0xFF1FA3A1 and all other items 0xFFF3F3F3. The else branch
		// also resets reused views that were selected before.
		if(position == this.selectedPosition) {
			if(this.selectedPosition >= 0) {
				holder.mainImage.setColorFilter(0xFF1FA3A1);
			}
		} else {
			holder.mainImage.setColorFilter(0xFFF3F3F3);
		}
		
		return v;
	}
	
	private static class ViewHolder {
		public ImageView mainImage;
		public ImageView iconImage;

		/**
		 * The image is cleared before its bitmap is recycled, so the view never draws a recycled
		 * bitmap. The drawable must be a BitmapDrawable, or the cast throws ClassCastException.
		 */
		private void recycleImage(ImageView imageView) {
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				imageView.setImageBitmap(null);
				if (drawable != null) {
					BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
					bmpDrawable.setCallback(null);
					Bitmap bitmap = bmpDrawable.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}

		public void recycle() {
			recycleImage(mainImage);
			recycleImage(iconImage);
		}
	}

}
