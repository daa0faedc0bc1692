/*
 * Backs a list of background thumbnails drawn from the BasicBgResList catalogue, which reload
 * copies into resList. getView inflates or reuses a row, sizes it from itemWidth, itemHeight and
 * spacing (pixel values converted from dp), and then binds either an icon bitmap for a BgImageRes
 * or a solid colour background for a ColorRes. Each holder getView creates is recorded in holders,
 * so clear can release the bitmaps of rows that are still on screen. Sizes set by setSizes only
 * affect rows bound after that call.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.lisquaresnap.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.view.image.BorderImageView;

public class BgItemAdapter extends BaseAdapter
{
	private Context context;
	private List<WBRes> resList = new ArrayList<WBRes>();
	/**
	 * Holds every holder created by getView, including rows the list has since recycled, so clear
	 * can free their bitmaps in one pass.
	 */
	private List<BgHolder> holders=new ArrayList<BgItemAdapter.BgHolder>();
	public BgItemAdapter(Context context)
	{
		this.context = context;
		// Only the height gets a default here (50 dp); itemWidth and spacing stay 0 until setSizes
		// is called, so rows bound before then get zero width and no margins.
		itemHeight=ScreenUtil.dip2px(context, 50);
		reload();
	}

	/**
	 * Recycles existing thumbnails through clear and then refills from a fresh BasicBgResList. It
	 * does not notify observers, so a caller that reloads while a list is attached must call
	 * notifyDataSetChanged itself.
	 */
	public void reload()
	{
		clear();

		BasicBgResList basicBgResList = new BasicBgResList(context);
		if(basicBgResList != null){
			int count = basicBgResList.getCount();
			for(int i = 0; i < count; i++){
				resList.add(basicBgResList.getRes(i));
			}
		}
	}

	/**
	 * All three arguments are in dp and are converted with ScreenUtil.dip2px. Note the order:
	 * height first, then width, then spacing.
	 */
	public void setSizes(int height,int width,int spacing)
	{
		itemHeight=ScreenUtil.dip2px(context, height);
		itemWidth=ScreenUtil.dip2px(context, width);
		this.spacing=ScreenUtil.dip2px(context, spacing);
	}
	
	int itemHeight;
	int itemWidth;
	int spacing;
	
	/**
	 * Empties the resource list, then for each tracked holder detaches the drawable, recycles its
	 * bitmap and the holder's own bitmap, and finally forgets all holders. Rows still attached
	 * show no image afterwards until they are bound again.
	 */
	public void clear()
	{
		if(resList != null){
			resList.clear();
		}
		for(int i=0;i<holders.size();i++){
			BgHolder holder=holders.get(i);
			// The cast assumes the image view holds a BitmapDrawable or nothing; any other
			// drawable type would throw ClassCastException here.
			BitmapDrawable bd = (BitmapDrawable)holder.image.getDrawable();
			if(bd != null){
				// Removes the background as well, which is where a ColorRes row keeps its colour.
				holder.image.setBackgroundResource(0);
				bd.setCallback(null);
				// Get the Bitmap from the drawable
				Bitmap bmp = bd.getBitmap();

				// Free the native object associated with this bitmap.
				if(bmp != null && !bmp.isRecycled()){
					bmp.recycle();
				}
			}

			holder.image.setImageBitmap(null);
			if(holder.bitmap != null && !holder.bitmap.isRecycled()){
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
		holders.clear();
	}
	@Override
	public int getCount()
	{
		return resList == null ? 0 : resList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return resList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids, so ids are not stable across reload.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BgHolder holder = null;
		if ( convertView == null)
		{
			
			// Passing parent with attachToRoot false makes the inflater give the root a layout
			// params object from the parent, which is why getLayoutParams below is not null.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_bg_item, parent, false);
			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			params.height = itemHeight;
			params.width = itemWidth;
			holder = new BgHolder();
			holder.image = (BorderImageView) convertView.findViewById(R.id.img_icon);
			holder.frame = convertView.findViewById(R.id.FrameLayout1);
			holder.text = (TextView)convertView.findViewById(R.id.img_text);
			convertView.setTag(holder);
			// Only newly inflated rows are added, so each row appears once in holders.
			holders.add(holder);
		} else
		{
			
			// For a reused row, the bitmap from its previous binding is released before the new
			// item is bound, so two icons are never kept for one row.
			holder = (BgHolder) convertView.getTag();
			holder.image.setImageBitmap(null);
			if(holder.bitmap != null && !holder.bitmap.isRecycled()){
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
		WBRes src = resList.get(position);
		if(src.getIsShowText()){
            holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(src.getShowText());
            holder.text.setTextColor(src.getTextColor());
			// The label container is stretched to the item width only when the resource has a text
			// background colour; otherwise its background is made transparent (0).
			if (src.isSetTextBgColor()){

					convertView.findViewById(R.id.img_text_container).getLayoutParams().width = itemWidth;
					convertView.findViewById(R.id.img_text_container).setBackgroundColor(src.getTextBgColor());
			} else {
					convertView.findViewById(R.id.img_text_container).setBackgroundColor(0);
			}
		}

		if (src instanceof BgImageRes)
		{
			BgImageRes posterRes = (BgImageRes) src;
			if (holder.bitmap != null && !holder.bitmap.isRecycled())
			{
				holder.bitmap.recycle();
			}
			
			holder.frame.getLayoutParams().height=itemHeight;
			// The frame is one spacing wider than the image, and the image gets half the spacing
			// as a margin on each side. For example, with itemWidth 60 px and spacing 10 px, the
			// frame is 70 px wide and the image sits 5 px in from each edge.
			holder.frame.getLayoutParams().width=itemWidth+spacing;
			
			// The cast assumes the image's parent is a FrameLayout, so its layout params are
			// FrameLayout.LayoutParams.
			FrameLayout.LayoutParams params=(android.widget.FrameLayout.LayoutParams)holder.image.getLayoutParams();
			if (params==null) {
				params=new FrameLayout.LayoutParams(itemWidth, itemHeight);
			}else {
				params.width=itemWidth;
				params.height=itemHeight;
			}
			params.leftMargin=spacing/2;
			params.rightMargin=spacing/2;
			holder.image.setLayoutParams(params);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.bitmap = null;
			// The holder takes ownership of the icon bitmap, which is recycled on the next binding
			// of this row or in clear.
			holder.bitmap=posterRes.getIconBitmap();
			holder.image.setImageBitmap(holder.bitmap);
		} else if (src instanceof ColorRes)
		{
			// Colour items have no bitmap; the colour is shown as the image view's background, and
			// holder.bitmap is left null.
			ColorRes colorRes = (ColorRes) src;
            holder.image.setImageBitmap(null);
			holder.frame.getLayoutParams().height=itemHeight;
			holder.frame.getLayoutParams().width=itemWidth+spacing;
			
			FrameLayout.LayoutParams params=(android.widget.FrameLayout.LayoutParams)holder.image.getLayoutParams();
			if (params==null) {
				params=new FrameLayout.LayoutParams(itemWidth, itemHeight);
			}else {
				params.width=itemWidth;
				params.height=itemHeight;
			}
			
			params.leftMargin=spacing/2;
			params.rightMargin=spacing/2;
			holder.image.setLayoutParams(params);
			
			
			holder.image.setImageBitmap(null);
			ColorDrawable bd = new ColorDrawable(colorRes.getColor());
			// The width and height may still be 0 before the first layout; View resets its
			// background bounds to its own size when it draws.
			bd.setBounds(0, 0, holder.image.getWidth(), holder.image.getHeight());
			// setBackground exists from API 16. With a strict > 16 check, API 16 itself also takes
			// the older setBackgroundDrawable path.
			if(Build.VERSION.SDK_INT > 16){
			holder.image.setBackground(bd);
			}else{
				holder.image.setBackgroundDrawable(bd);
			}
			holder.image.invalidate();
			if (holder.bitmap != null && !holder.bitmap.isRecycled())
			{
				holder.bitmap.recycle();
			}
			holder.bitmap = null;

		}
		holder.image.invalidate();
		return convertView;
	}

	/**
	 * Per-row view references plus the bitmap this row currently owns.
	 */
	public final class BgHolder
	{
		public View frame;
		public BorderImageView image;
		public Bitmap bitmap;
		public TextView text;
	}

}
