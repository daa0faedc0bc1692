/*
 * Turns an array of WBRes entries into list thumbnails. Each call to getView paints into a fresh
 * bitmap, and the row's holder owns that bitmap until the next binding. The base bitmap is fetched
 * lazily under the key "bordrori" and kept in the bitmap field for later calls. Entries named
 * "b00" get no icon, and "border_shadow" uses its own drawing order. Holders are recorded so
 * recycle can free every thumbnail and the base at once. getItem always returns null and getItemId
 * always returns 0.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.lisquaresnap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.WBRes;

/**
 * Adapter that draws each resource's icon over a shared base bitmap fetched from BitmapIoCache.
 * Every thumbnail is a new bitmap owned by the holder that shows it.
 */
public class FilterItemAdapter extends BaseAdapter
{
	private Context context;
    private LayoutInflater inflater;
    private WBRes[] resources;
    private List<FilterHolder> holders = new ArrayList<FilterHolder>();
    public int selectedIndex = 1;
    /**
     * Maps a position to the last view bound for it; because views are reused, one view can be
     * stored under several positions.
     */
    HashMap <Integer,View> viewCache = new HashMap<Integer, View>();
	public FilterItemAdapter(Context context,WBRes[] reses)
	{
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = reses;
	}
    /**
     * Frees the thumbnail of every tracked holder, forgets them, then recycles the cached base.
     * The next getView refetches the base, because it checks isRecycled.
     */
    public void recycle(){
        for (int i=0;holders!=null && i<holders.size(); i++){
            FilterHolder holder = holders.get(i);
            holder.recycle();
        }
        if (holders!=null) {
            holders.clear();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }
    public void onPositionChanged(int center){
    }
	@Override
	public int getCount()
	{
		if (this.resources != null)
        {
			return resources.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
    @SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_filter_item, parent, false);
            ImageView image = (ImageView) convertView.findViewById(R.id.filter_icon_image);
            FilterHolder viewHolder = new FilterHolder();
            viewHolder.imageView = image;
            convertView.setTag(viewHolder);
            holders.add(viewHolder);
        }
        // The tag is set whenever a view is inflated here, so views created by this adapter always
        // carry a holder.
        FilterHolder viewHolder = (FilterHolder) convertView.getTag();

		final WBRes src = resources[position];

        if (null == src || viewHolder==null) return null;

        // Releases the thumbnail from this row's previous binding before a new one is made.
        viewHolder.recycle();

        Bitmap baseBitmap = null;
        WBRes createRes = null;
        Bitmap ico = null;
        Bitmap bitmap = null;
        Canvas canvas = null;
        Bitmap.Config config;

        createRes = src;
        // The base is fetched only when missing or already recycled, so later calls reuse one base
        // bitmap.
        if (this.bitmap==null || this.bitmap.isRecycled()){
            this.bitmap = BitmapIoCache.getBitmap("bordrori");
        }
        bitmap = this.bitmap;

        if(bitmap != null){
            config = bitmap.getConfig();
            // The thumbnail copies the base's size and config; a 120x120 base gives a 120x120
            // thumbnail.
            baseBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        }else{
            // Without a base, the thumbnail is a blank 100x100 ARGB_8888 bitmap, which the 7..93
            // shadow rectangle fits.
            baseBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        canvas = new Canvas(baseBitmap);

        // "b00" is drawn with no icon, so its thumbnail shows only the base.
        if ((!createRes.getName().equals("b00"))) {
            ico = createRes.getIconBitmap();
        }

        // The icon is drawn on white, then the base is shrunk into the 7..93 square (86x86). On a
        // 100px base this leaves a 7px margin. A missing icon or base is skipped.
        if (createRes.getName().equals("border_shadow")) {
            canvas.drawColor(-1);
            if (ico != null) {
                canvas.drawBitmap(ico, 0,0, new Paint());
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, new Rect(7, 7, 93, 93), new Paint());
            }
        } else {
            // Base first, then the icon on top, both unscaled at the top-left corner.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0,0, new Paint());
            }
            if (ico != null) {
                canvas.drawBitmap(ico, 0, 0, new Paint());
            }
        }

        // The icon's pixels have already been painted into baseBitmap, so the icon itself is freed
        // right away.
        if(ico != null){
            if(!ico.isRecycled()){
                ico.recycle();
            }
        }

        // The new thumbnail belongs to this row's ImageView; FilterHolder.recycle frees it on the
        // next binding or in the adapter's recycle.
        viewHolder.imageView.setImageBitmap(baseBitmap);
        viewCache.put(position, convertView);

		return convertView;
	}

	public class FilterHolder
	{
		public ImageView imageView;
        /**
         * Clears the view before recycling, so the view never draws a recycled bitmap. The cast
         * assumes any drawable present is a BitmapDrawable.
         */
        private void recycleImage(ImageView imageView){
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (d != null  ) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    bd.setCallback(null);
                    Bitmap temp = bd.getBitmap();
                    if (temp != null && !temp.isRecycled()) {
                        temp.recycle();
                    }
                }
            }
        }
        public void recycle(){
            recycleImage(imageView);
        }
	}

	/**
	 * Shared base bitmap for all thumbnails, set lazily by getView and freed by recycle.
	 */
	Bitmap bitmap;

}
