/*
 * Shows one OnlineEffectGroup as a grid of square cards half the screen wide, each with a
 * thumbnail and a download badge. Binding loads the thumbnail from assets, from the item's cached
 * bitmap or through Glide, and sets the card margins by whether the position is even or odd. A tap
 * hands the item to the registered OnItemClickListener when its content is local or in assets.
 * Otherwise, if the network is available, the tap shows the shared DownloadDialog and starts a
 * download. Its ImageDownloadCallback unzips the download, deletes the archive, refreshes the cell
 * and dismisses the dialog. The one-argument constructor leaves the group, the cell size and the
 * dialog unset.
 */
package com.miribex.libphotolab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import org.cyvirix.lib.util.ScreenUtil;

public class PhotoLabRecycleAdapter
        extends RecyclerView.Adapter<PhotoLabRecycleAdapter.ItemViewHolder> {
    private Context context;

    /**
     * Cell size in pixels, set only by the two-argument constructor: half the screen width, with
     * the height equal to it so cells are square. For example, a 1080 px screen gives 540 x 540.
     */
    int width;
    int height;

    public PhotoLabRecycleAdapter(Context context) {
        this.context = context;
    }

    public PhotoLabRecycleAdapter(Context context, OnlineEffectGroup datas) {
        this.context = context;
        width = (int) (ScreenUtil.getScreenWidth(context) / 2f);
        height = width;
        mDatas = datas;
        dialog = new DownloadDialog(context, R.style.MyDialog);
    }

    @Override
    public int getItemCount() {
        // Requires mDatas to be set, which only the two-argument constructor does.
        return mDatas.getItems().size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The holder reads the item itself from the shared group, using the adapter position.
        holder.bind(mDatas, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.view_photolab_recycleview_itemview,
                                                     viewGroup, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View x_ItemView) {
            super(x_ItemView);
            thumbnail = (ImageView) x_ItemView.findViewById(R.id.img_main);
            downloadLayout = x_ItemView.findViewById(R.id.ly_download);
            itemLayout = x_ItemView.findViewById(R.id.ly_mian);
            cardView = (CardView) x_ItemView.findViewById(R.id.cardview);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnlineEffectItem item = null;
                    // The tag is the position last written by bind, so a click resolves to the
                    // item this card currently shows even after the holder is reused.
                    int index = (int) v.getTag();

                    if (mDatas != null && mDatas.getItems() != null &&
                            mDatas.getItems().size() > index) {
                        item = mDatas.getItems().get(index);
                    }

                    // A missing item is reported with the same no-network message as the offline
                    // case.
                    if (item == null) {
                        Toast.makeText(context,
                                       context.getResources().getString(R.string.warning_failed_connectnet),
                                       Toast.LENGTH_SHORT).show();
                    } else if (item.isFileExist("main.data")
                            || item.getContentLocationType() == WBRes.LocationType.ASSERT) {
                        // Content counts as ready when the item's main.data exists or the item is
                        // packaged in assets. The listener is told only then, with getPosition()
                        // as the position.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(itemView, getPosition(), item);
                        }
                    } else if (ActivityNetUtils.isNetworkAvailable(context)) {
                        //判断是否需要下载中图数据
                        if (!item.isFileExist("main.data")) {
                            // One dialog serves every cell: the callback feeds it progress and
                            // dismisses it when the download ends.
                            dialog.show();
                            item.download(context,
                                   new ImageDownloadCallback(item, index));
                        }
                    } else {
                        Toast.makeText(context,
                                       context.getResources().getString(
                                               R.string.warning_failed_connectnet),
                                       Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The item's layout params must be GridLayoutManager.LayoutParams or the cast throws.
            // Writing width and height here gives every cell the square size computed in the
            // constructor.
            ViewGroup.LayoutParams LP = x_ItemView.getLayoutParams();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) LP;
            params.height = height;
            params.width = width;
        }

        public void bind(OnlineEffectGroup x_Group, int x_Position) {
            // Returns early and leaves the view's previous contents when the group, its list or
            // the requested position is unusable.
            if (x_Group == null || x_Group.getItems() == null ||
                    mDatas.getItems().size() <= 0) {
                return;
            }
            List<OnlineEffectItem> itemsList = x_Group.getItems();
            if (itemsList == null || itemsList.size() <= x_Position) {
                return;
            }
            final OnlineEffectItem item = itemsList.get(x_Position);
            if (item == null) {
                return;
            }
            // The tag carries the position to the click handler set up in the constructor.
            itemLayout.setTag(x_Position);
            simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource,
                                          GlideAnimation<? super Bitmap> glideAnimation) {
                    synchronized (thumbnail) {
                        thumbnail.setImageBitmap(resource);
                        ImageSaver.saveBitmap(resource, item.getIconFileName());
                    }
                }
            };

            // Asset icons are decoded on the calling thread, straight from the icon file name.
            if (item.getIconType() == WBRes.LocationType.ASSERT) {
                Bitmap bmp = BitmapUtil.getImageFromAsset(context.getResources(),
                                                  item.getIconFileName());
                thumbnail.setImageBitmap(bmp);
            } else {

                String url = item.getIconUrl();

                // The last path segment of the URL becomes Glide's cache signature. For example,
                // a/b/icon.png yields icon.png, so a changed file name forces a fresh load.
                String[] strs = url.split("/");
                String name = url;
                if (strs != null && strs.length > 0) {
                    name = strs[strs.length - 1];
                }

                WeakReference<ImageView> imageViewSoftReference = new WeakReference<ImageView>(
                        thumbnail);
                ImageView imageView = imageViewSoftReference.get();
                Bitmap bitmapIcon = item.getIconBitmap();

                // A cached bitmap is shown only when present and not recycled; otherwise Glide
                // fetches the URL, sized to 200 x 356.
                if (bitmapIcon != null &&
                        (bitmapIcon == null || !bitmapIcon.isRecycled())) {
                    thumbnail.setImageBitmap(bitmapIcon);
                } else {
                    Glide.with(context).load(item.getIconUrl())
                                                .signature(new StringSignature(name)).override(200, 356)
                            .into(imageView);
                }
            }

            // The download badge is hidden once the content is local or the content comes from
            // assets.
            if (item.isFileExist("main.data") || item.getContentLocationType() == WBRes.LocationType.ASSERT) {
                downloadLayout.setVisibility(View.INVISIBLE);
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
            }
            // Even positions get 12 dp on the left and 8 dp on the right, and odd positions the
            // mirror image; both get 10 dp top and bottom.
            if (x_Position % 2 == 0) {
                FrameLayout.LayoutParams framePar = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                framePar.setMargins(ScreenUtil.dip2px(context, 12f),
                                                      ScreenUtil.dip2px(context, 10f),
                                                      ScreenUtil.dip2px(context, 8f),
                                                      ScreenUtil.dip2px(context, 10f));
                cardView.setLayoutParams(framePar);
            } else {
                FrameLayout.LayoutParams framePar = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                framePar.setMargins(ScreenUtil.dip2px(context, 8f),
                                                      ScreenUtil.dip2px(context, 10f),
                                                      ScreenUtil.dip2px(context, 12f),
                                                      ScreenUtil.dip2px(context, 10f));
                cardView.setLayoutParams(framePar);
            }
        }

        View downloadLayout;
        View itemLayout;
        ImageView thumbnail;
        CardView cardView;
    }

    private SimpleTarget<Bitmap> simpleTarget;
    private DownloadDialog dialog;

    /**
     * Download listener tied to one item and the position that was tapped, so that cell can be
     * refreshed once the archive is unpacked.
     */
    protected class ImageDownloadCallback implements ResourceDownloader.DownloadListener {
        OnlineEffectItem resource = null;
        int position;

        public ImageDownloadCallback(OnlineEffectItem x_Resource, int x_Position) {
            resource = x_Resource;
            position = x_Position;
        }

        @Override
        public void onPostExecute(final Object x_Arg) {
            // The argument is cast to Boolean; a false result returns at once and leaves the
            // dialog as it is.
            Boolean result = (Boolean) x_Arg;
            if (!result) {
                return;
            }

            // Unzip failures are printed and not rethrown; whether the content became usable is
            // judged afterwards by checking for main.data.
            try {
                if (resource != null) {
                    resource.unzip();
                }
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (resource != null) {
                // The zip is deleted whether or not unzip threw.
                resource.deleteDownloadFile();
                // Success means main.data exists after unpacking. The cell is then rebound so its
                // badge hides, and the dialog closes.
                if (resource != null && resource.isFileExist("main.data")) {
                    notifyItemChanged(position);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (resource == null) {
                        Toast.makeText(context, "data wrong",
                                       Toast.LENGTH_SHORT).show();
                    } else if (!resource.isFileExist("main.data")
                            && resource.getContentLocationType() != WBRes.LocationType.ASSERT) {
                        Toast.makeText(context, "data wrong",
                                       Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without main.data the download counts as failed, so the dialog is closed and
                    // a long failure toast is shown.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context,
                                   R.string.download_failure,
                                   Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onProgressUpdate(final Integer... x_Progress) {
            if (dialog != null) {
                // Only the first progress value is passed to the dialog.
                dialog.setProgress(x_Progress[0]);
            }
        }

        @Override
        public void onImageDownLoadFaile() {
            // Posts to the main looper so the toast, the archive cleanup and the dialog dismissal
            // run on the UI thread, whatever thread reports the failure.
            Handler handler = new Handler(
                    context.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context,
                                   R.string.download_failure,
                                   Toast.LENGTH_LONG).show();
                    if (resource != null) {
                        resource.deleteDownloadFile();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Receives the card view, the holder position and the item when a tapped item's content is
     * ready.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, OnlineEffectItem item);
    }

    /**
     * Can be replaced at any time; while it is null, taps on ready items do nothing.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private OnItemClickListener itemClickListener;
    private OnlineEffectGroup mDatas;

}
