/*
 * Binds the images of one background group to rows of a RecyclerView, each with a thumbnail, a
 * download badge and a check mark for the selected row. A row click either starts a download of
 * the image's data when main.data is missing and the image is not an asset, or reports the image
 * to the item listener and moves the selection. DownloadCallback receives the download's progress
 * and result, unzips and parses the data, and rebinds the row so its badge disappears. Row
 * positions travel from bindData to the click handler through the main layout's tag.
 */
package org.cyvirix.libcommoncollage.widget.bg_online;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.zip.ZipException;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.activity.CollageConfig;

public class Collage_Bg_ImageListAdapter extends RecyclerView.Adapter<Collage_Bg_ImageListAdapter.ViewHolder> {
	private Context context;
	private ItemClickListener itemClickListener;
	/**
	 * The single group shown. getItemCount reads it directly, so it must be set through the
	 * three-argument constructor before the adapter is attached.
	 */
	private BgCategory mDatas;
	
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	private SimpleTarget<Bitmap> simpleTarget;

	public interface ItemClickListener{
		public void onItemClick(View view, int position, BgImage frameItem);
	}

	public Collage_Bg_ImageListAdapter(Context context){
		this.context = context;
	}

	public Collage_Bg_ImageListAdapter(Context context, BgCategory items, int selectedPos){
		this.context = context;
		this.mDatas = items;
		this.selectedPos = selectedPos;
	}

	@Override
	public int getItemCount() {
		return mDatas.getItems().size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		viewHolder.bindData(mDatas, i);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View v = LayoutInflater.from(context).inflate(R.layout.view_common_collage_bgbar_itemview, viewGroup, false);
		return new ViewHolder(v);
	}
	public void setItemClickListener(ItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		ImageView imageView;
		View downloadView;
		View mainLayout;
        ImageView iconView;

		public ViewHolder(final View itemView) {
			super(itemView);
			imageView = (ImageView)itemView.findViewById(R.id.img_main);
			downloadView = itemView.findViewById(R.id.ly_download);
			mainLayout = itemView.findViewById(R.id.ly_mian);
            iconView = (ImageView)itemView.findViewById(R.id.img_icon);
			mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// The tag is the position written by bindData, so the item matches what this
					// row last displayed.
					int postion = (Integer)v.getTag();
					BgImage bgItem = null;
					if(mDatas != null && mDatas.getItems() != null && mDatas.getItems().size() > postion)
					{
						bgItem = mDatas.getItems().get(postion);
					}
					if(bgItem == null)
					{
						Toast.makeText(context, context.getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Only non-asset images without main.data need a download; all others
						// count as ready to use.
						if(!bgItem.hasFile("main.data") && bgItem.getLocationType() != WBRes.LocationType.ASSERT)
						{
							if(CollageConfig.isNetworkAvailable(context))
							{
								if(!bgItem.hasFile("main.data") )
								{
									if(dialog != null)
									{
										dialog.show();
									}
									// The callback keeps the position so the same row is rebound
									// when the download finishes.
									bgItem.download(context, new DownloadCallback(bgItem, postion));
								}
							}
							else
							{
								Toast.makeText(context, context.getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
							}
						}
						else
						{

							if (itemClickListener != null){
								itemClickListener.onItemClick(itemView, getPosition(), bgItem);
							}
							
							// Both the old and the new row are rebound: with row 2 selected, a
							// click on row 5 hides the check on row 2 and shows it on row 5.
							notifyItemChanged(selectedPos);
							selectedPos = getPosition();
							notifyItemChanged(selectedPos);
						}
					}
				}
			});
		}
		
		public void bindData(BgCategory categoryItem, int postion)
		{
			// Each guard returns before the tag is set, so the row keeps its earlier content and
			// tag.
			if(categoryItem == null || categoryItem.getItems() == null || mDatas.getItems().size() <= 0){
				return;
			}
			List<BgImage> bgImages = categoryItem.getItems();
			if(bgImages == null || bgImages.size() <= postion)
			{
				return;
			}
			final BgImage bgItem = bgImages.get(postion);
			
			if(bgItem == null)
			{
				return;
			}
			mainLayout.setTag(postion);
			simpleTarget = new SimpleTarget<Bitmap>() {
				public void showBitmap(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
					synchronized (imageView) {
						imageView.setImageBitmap(bm);
						// Shows the loaded bitmap and saves it through CacheUtil under the image's
						// icon file name.
						CacheUtil.saveBitmap(bm, bgItem.getIconFileName());
					}
				}

				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					showBitmap(resource, glideAnimation);
				}
			};
			if(bgItem.getIconType() == WBRes.LocationType.ASSERT)
			{	
				Bitmap bm = BitmapUtil.getImageFromAsset(context.getResources(), bgItem.getIconFileName());
				imageView.setImageBitmap(bm);
			}else 
			{	
				String url = bgItem.getIconUrl();
				
				// The last path segment serves as the Glide cache signature: a URL ending in
				// /icons/b1.png gives b1.png. With no slash in the URL the whole URL becomes the
				// key.
				String[] items = url.split("/");
				String key = url;
				if(items != null && items.length > 0)
				{
					key = items[items.length - 1];
				}
				ImageView view = (ImageView)new WeakReference<ImageView>(imageView).get();
				Bitmap bitmap = bgItem.getIconBitmap();
				// A bitmap already held by the image is reused unless it was recycled; otherwise
				// Glide loads the URL sized to 200 by 356.
				if(bitmap != null && !(bitmap != null && bitmap.isRecycled()))
				{
					imageView.setImageBitmap(bitmap);
				}
				else
				{
                    Glide.with(context).load(bgItem.getIconUrl())
                            .signature(new StringSignature(key))
                            .override(200, 356)
                            .into(view);
				}
			}	
			
			// The download badge stays visible until main.data exists. Asset images never show it.
			if(bgItem.hasFile("main.data") || bgItem.getLocationType() == WBRes.LocationType.ASSERT){
				downloadView.setVisibility(View.INVISIBLE);
			}else{
				downloadView.setVisibility(View.VISIBLE);
			}

            // The check mark appears only when this row is the selected one and a selection
            // exists.
            if (selectedPos == postion){
                if (selectedPos >= 0){
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageBitmap(BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_checked));
                }
            }else{
                iconView.setVisibility(View.INVISIBLE);
            }
		}
		
	}
	

	
	private DownloadDialog dialog;
	
	/**
	 * Reports download progress and the outcome for one image together with its row position.
	 */
	protected class DownloadCallback implements DownloadTask.DownloadListener{
		int position ;
		BgImage bgItem = null;
		public DownloadCallback(BgImage bgItem, int postion){
			this.bgItem = bgItem;
			this.position = postion;
		}
		
		@Override
		public void onError() {
			// The Handler on the context's main looper moves the toast, the cancel and the dialog
			// dismissal onto the main thread.
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, R.string.download_failure, Toast.LENGTH_LONG).show();
					if(bgItem != null)
					{
						bgItem.cancel();
					}
					if(dialog != null)
					{				
						dialog.dismiss();
					}
				}
			});
			
		}

			@Override
		public void onResult(Object result) {
			// The result is cast to Boolean, so the download task must deliver one; false leaves
			// the row and the dialog unchanged.
			if((Boolean)result && bgItem != null)
			{
				// Unzip errors are only printed; the main.data check below decides whether the
				// download counts as done.
				try{
					bgItem.unzip();
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}	
				bgItem.parseData();
				if(bgItem.hasFile("main.data"))
				{
					// Rebinding the row hides its download badge now that main.data exists.
					notifyItemChanged(position);
					if(dialog != null)
					{		
						dialog.dismiss();
					}
					if(bgItem == null)
					{	
						Toast.makeText(context,"data wrong" , Toast.LENGTH_SHORT).show();
					}
					else if(!bgItem.hasFile("main.data") && bgItem.getLocationType() != WBRes.LocationType.ASSERT)
					{	
						Toast.makeText(context,"data wrong" , Toast.LENGTH_SHORT).show();
					}
				}
				else
				{	
					if(dialog != null)
					{			
						dialog.dismiss();
					}
					Toast.makeText(context, R.string.download_failure, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onProgress(Integer... values) {
			if(dialog != null)
			{
				// Only the first value is used as the progress.
				dialog.setProgress(values[0]);
			}
		}
	}
	
}
