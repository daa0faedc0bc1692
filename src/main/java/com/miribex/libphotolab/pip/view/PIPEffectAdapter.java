/*
 * Binds the items of one OnlineEffectGroup to a list of thumbnails, marks the selected item, and
 * starts downloads for items whose content is not on disk yet. A tap reads the position stored in
 * the row's tag. If the item is ready, the tap reports it to the ItemClickListener and moves the
 * selection; otherwise it shows the shared DownloadDialog and passes a WallpaperDownloadListener
 * to the item's download. That listener updates the dialog's progress, unzips the archive on
 * success and refreshes the row so its download badge hides. An item counts as ready when
 * "main.data" exists for it or its content location is ASSERT.
 */
package com.miribex.libphotolab.pip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.libphotolab.R;
import com.miribex.libphotolab.activity.ActivityNetUtils;
import com.miribex.libphotolab.onlinestore.download.ResourceDownloader;
import com.miribex.libphotolab.onlinestore.resource.ImageSaver;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;
import com.miribex.libphotolab.onlinestore.widget.DownloadDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.zip.ZipException;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;

public class PIPEffectAdapter extends RecyclerView.Adapter<PIPEffectAdapter.MyViewHolder> {
    private Context context;
    private OnlineEffectGroup mDatas;
    private ItemClickListener itemClickListener;
    /**
     * Index of the highlighted item; -1 means none. setDataItem shows the check icon only where
     * this equals the bound position and is not negative.
     */
    private int selectedPos = -1;
    private SimpleTarget<Bitmap> simpleTarget;
    /**
     * One dialog shared by every download this adapter starts; the download listener checks it for
     * null before each use.
     */
    private DownloadDialog dialog;


    /**
     * Leaves the group, the selection and the dialog unset; only the three-argument constructor
     * fills them.
     */
    public PIPEffectAdapter(Context context) {
        this.context = context;
    }

    public PIPEffectAdapter(Context context, OnlineEffectGroup datas, int selectPos) {
        this.context = context;
        mDatas = datas;
        selectedPos = selectPos;
        dialog = new DownloadDialog(context, R.style.MyDialog);
    }

    @Override
    public int getItemCount() {
        // The count comes from the group passed to the constructor, so mDatas and its item list
        // must be non-null by the time the RecyclerView asks.
        return mDatas.getItems().size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        // The holder also stores i as the row's tag, which the click handler reads back.
        viewHolder.setDataItem(mDatas,i);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_pipeffect_recycleview_itemview, viewGroup, false));
        return holder;
    }


    //定义内部类ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgmain;
        View ly_download, ly_main;
        private int selectPos;
        ImageView img_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgmain = (ImageView) itemView.findViewById(R.id.img_main);
            ly_download = itemView.findViewById(R.id.ly_download);
            ly_main = itemView.findViewById(R.id.ly_mian);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);

            // Installed once per holder. The item it acts on comes from the tag set in
            // setDataItem, so a recycled holder acts on the item it was last bound to.
            ly_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    OnlineEffectItem resItem = null;
                    // A tag past the current item count leaves resItem null, so the user gets the
                    // connection toast instead of an index error.
                    if (mDatas != null && mDatas.getItems() != null && mDatas.getItems().size() > pos) {
                        resItem = mDatas.getItems().get(pos);
                    }

                    if (resItem == null) {
                        Toast.makeText(context, context.getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
                    } else {

                        // Ready means the unzipped content with main.data exists, or the content
                        // ships in assets.
                        if (resItem.isFileExist("main.data") || resItem.getContentLocationType() == WBRes.LocationType.ASSERT) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(itemView, getPosition(), resItem);
                            }

                            // The old row is redrawn first so its check icon clears; then
                            // selectedPos moves and the new row is redrawn to show the icon.
                            notifyItemChanged(selectedPos);
                            selectedPos = getPosition();
                            notifyItemChanged(selectedPos);
                        } else {
                            // A not-ready item needs the network; without it only a toast appears
                            // and nothing downloads.
                            if (ActivityNetUtils.isNetworkAvailable(context)) {
                                if (!resItem.isFileExist("main.data")) {
                                    dialog.show();
                                    // The tapped position goes to the listener so that only this
                                    // row is refreshed after unzipping.
                                    resItem.download(context, new WallpaperDownloadListener(resItem, pos));
                                }
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Binds item i of tempGroup. If the group, its list or item i is missing, nothing is
         * changed, and a recycled view keeps its previous content.
         */
        public void setDataItem(OnlineEffectGroup tempGroup, int i) {
            final OnlineEffectItem item;
            if (tempGroup != null && tempGroup.getItems() != null && mDatas.getItems().size() > 0) {
                List<OnlineEffectItem> mItems = tempGroup.getItems();
                if (mItems != null && mItems.size() > i) {
                    item = mItems.get(i);
                    if (item != null) {
                        ly_main.setTag(i);
                        simpleTarget = new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                synchronized (imgmain) {
                                    imgmain.setImageBitmap(resource);
                                    ImageSaver.saveBitmap(resource, item.getIconFileName());
                                }
                            }
                        };
                        if (item.getIconType() == WBRes.LocationType.ASSERT) {
                            Bitmap pic = null;
                            pic = BitmapUtil.getImageFromAsset(context.getResources(), item.getIconFileName());
                            imgmain.setImageBitmap(pic);
                        } else {
                            String icon_url = item.getIconUrl();
                            // The last path segment becomes Glide's cache signature. For example,
                            // "a/b/c.png" gives "c.png", and a URL with no slash is used whole.
                            String[] strings = icon_url.split("/");
                            String urlname = icon_url;
                            if (strings != null && strings.length > 0) {
                                urlname = strings[strings.length - 1];
                            }
                            ImageView tmp = (ImageView) new WeakReference(imgmain).get();
                            // A bitmap the item already holds is reused if it is not recycled;
                            // otherwise Glide loads the URL into the view, sized to 200x356.
                            Bitmap bitmap = item.getIconBitmap();
                            if (bitmap != null && (bitmap == null || !bitmap.isRecycled())) {
                                imgmain.setImageBitmap(bitmap);
                            } else {
                                Glide.with(context).load(item.getIconUrl())
                                        .signature(new StringSignature(urlname))
                                        .override(200, 356)
                                        .into(tmp);
                            }
                        }

                        // The download badge shows only for items that are neither unpacked nor in
                        // assets, the same readiness test the click handler uses.
                        if (!item.isFileExist("main.data") && item.getContentLocationType() != WBRes.LocationType.ASSERT) {
                            ly_download.setVisibility(View.VISIBLE);
                        } else {
                            ly_download.setVisibility(View.INVISIBLE);
                        }
                        // Every non-selected bind hides the icon, so recycled views do not keep a
                        // stale check mark.
                        if (selectedPos == i) {
                            if (selectedPos >= 0) {
                                img_icon.setVisibility(View.VISIBLE);
                                img_icon.setImageBitmap(BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_checked));
                            }
                        } else {
                            img_icon.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener is called only for taps on ready items.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 点击事件需要的接口
    public interface ItemClickListener {
        /**
         * position is the holder's position at the moment of the tap.
         */
        void onItemClick(View view, int position, OnlineEffectItem res);
    }


    //下载帮助类
    protected class WallpaperDownloadListener implements ResourceDownloader.DownloadListener {
        OnlineEffectItem res = null;
        int pos;

        public WallpaperDownloadListener(OnlineEffectItem res, int pos) {
            this.res = res;
            this.pos = pos;
        }

        /**
         * The work is posted to the context's main looper, so the toast, the file cleanup and the
         * dialog dismissal run on the UI thread whatever thread reports the failure.
         */
        @Override
        public void onImageDownLoadFaile() {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.download_failure, Toast.LENGTH_LONG).show();
                    if (res != null) {
                        res.deleteDownloadFile();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (dialog != null) {
                dialog.setProgress(values[0]);
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // result is unboxed as a boolean, so it must be a non-null Boolean; a false result
            // skips all handling here.
            if ((boolean) result && res != null) {
                try {
                    // Unzip errors are only logged; the main.data check below decides whether the
                    // download succeeded.
                    res.unzip();
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The downloaded archive is deleted whether or not unzipping worked.
                res.deleteDownloadFile();
                // Success is judged by main.data now existing. The row is then refreshed so its
                // badge hides, and the dialog closes.
                if (res.isFileExist("main.data")) {
                    notifyItemChanged(pos);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (res == null) {
                        Toast.makeText(context, "data wrong", Toast.LENGTH_SHORT).show();
                    } else if (!res.isFileExist("main.data") && res.getContentLocationType() != WBRes.LocationType.ASSERT) {
                        Toast.makeText(context, "data wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The unpack produced no main.data, so the dialog closes and a failure toast
                    // is shown.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, R.string.download_failure, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
