/*
 * Shows sticker materials as a grid of square cells, built either by flattening every group's
 * materials or from a flat material list, plus three invisible trailing cells. Binding puts each
 * real cell in one of three states: available (local or asset), downloading, or not yet
 * downloaded. One shared click handler reads the cell's position from its view tag, updates
 * selectedPos or downloadPos, calls the listener and rebinds the affected cells. The next bind
 * reads those fields to draw the check mark, spinner and dimmed icon. setGroup_order swaps the
 * flat list for one group's materials.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraActivity;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.GroupResParser;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.loadview.AVLoadingIndicatorView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * 贴纸画廊适配器
 */
public class StickerGalleryAdapter extends RecyclerView.Adapter<StickerGalleryAdapter.ViewHolder> implements View.OnClickListener
{
    private Context mCurrentContext;
    private LayoutInflater mInflater;
    //当前列表的原始数据
    private List<WBStickerGroupRes> list_material_res_group;
    //当前列表转换成的数据
    private List<WBStickerMaterialRes> list_material_res;
    private SimpleTarget<Bitmap> simpleTarget;

    /**
     * Index into list_material_res_group last passed to setGroup_order.
     */
    private int group_order;
    /**
     * When true, an available item at TemplateStickerCameraActivity.lockedPos shows the lock
     * overlay.
     */
    private boolean isLock = true;

    /**
     * Appends each group's material list in group order, so positions run across groups.
     * list_material_res is still null during construction, so the list is always created here; rs
     * must not be null.
     */
    public StickerGalleryAdapter(Context context, List<WBStickerGroupRes> rs, boolean lock)
    {
        mCurrentContext = context;
        mInflater = LayoutInflater.from(mCurrentContext);
        list_material_res_group = rs;
        if (list_material_res != null)
        {
            list_material_res.clear();
        }else
        {
            list_material_res = new ArrayList<>();
        }
        for (int i = 0; i < rs.size(); i++)
        {
            list_material_res.addAll(rs.get(i).getMaterialList());
        }
        this.isLock = lock;
    }

    /**
     * Copies the given materials one by one and never locks. list_material_res_group stays null,
     * so getList_material_res_group returns null for adapters built this way.
     */
    public StickerGalleryAdapter(Context context, List<WBStickerMaterialRes> rs)
    {
        mCurrentContext = context;
        mInflater = LayoutInflater.from(mCurrentContext);
        if (list_material_res != null)
        {
            list_material_res.clear();
        }else
        {
            list_material_res = new ArrayList<>();
        }
        for (int i = 0; i < rs.size(); i++)
        {
            list_material_res.add(rs.get(i));
        }
        this.isLock = false;
    }

    /**
     * onItemClick fires for both a selection and a download request; onItemCancel fires when the
     * already selected item is tapped again.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
        void onItemCancel(int position);
    }

    public int getGroup_order()
    {
        return group_order;
    }

    @Override
    public int getItemCount()
    {
        // Adds three trailing placeholder cells; for example, 10 materials give 13 items, and
        // positions 10 to 12 are bound invisible.
        return list_material_res.size() + 3;
    }

    public List<WBStickerGroupRes> getList_material_res_group()
    {
        return list_material_res_group;
    }

    public boolean isLock()
    {
        return isLock;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i)
    {

        Log.i("gallerylog", "onBindViewHolder  position：" + i);
        // With an empty list, nothing is bound and the three placeholder cells keep their inflated
        // state.
        if (list_material_res != null && list_material_res.size() > 0){
            //trailing placeholder items, so set invisible
            if (i >= list_material_res.size()){
                holder.itemView.setVisibility(View.INVISIBLE);
            }else {
                holder.itemView.setVisibility(View.VISIBLE);

                List<WBStickerMaterialRes> ss = list_material_res;
                if (ss != null && ss.size() > i)
                {
                    final WBStickerMaterialRes item = ss.get(i);

                    if ((item != null)){

                        //判断是否显示download箭头
                        if (item.isContentExist("params.txt") || item.getIconType() == WBRes.LocationType.ASSERT){
                            Log.i("gallerylog", "本地已有或者是asset素材  position:"+i);
                            holder.ly_download.setVisibility(View.INVISIBLE);
                            // The lock overlay is shown only in the available state; the other
                            // branches leave ly_lock as it is.
                            if (i == TemplateStickerCameraActivity.lockedPos && isLock){
                                holder.ly_lock.setVisibility(View.VISIBLE);
                            }else {
                                holder.ly_lock.setVisibility(View.INVISIBLE);
                            }
                            holder.avLoadingIndicatorView.setVisibility(View.INVISIBLE);
                            holder.avLoadingIndicatorView.stopLoading();
                            holder.mImg.clearColorFilter();
                            if (isCancel){
                                holder.img_selected_icon.setVisibility(View.INVISIBLE);
                                isCancel = false;
                            }else {
                                holder.img_selected_icon.setVisibility(selectedPos == i ? View.VISIBLE:View.INVISIBLE);
                            }
                        }else if (downloadPos == i){
                            //如果点击加载
                            Log.i("gallerylog", "下载状态 position:"+i);
                            holder.ly_download.setVisibility(View.VISIBLE);
                            holder.avLoadingIndicatorView.setVisibility(View.VISIBLE);
                            holder.avLoadingIndicatorView.startLoading();
                            // The identity RGB rows keep the colours, and the alpha row scales
                            // opacity by 0.3, dimming the icon while the spinner runs.
                            ColorMatrix cm = new ColorMatrix();
                            cm.set(new float[]
                                    {
                                            1,0,0,0,0,
                                            0,1,0,0,0,
                                            0,0,1,0,0,
                                            0,0,0,0.3f,0
                                    });

                            holder.mImg.setColorFilter(new ColorMatrixColorFilter(cm));
                            downloadPos = -1;

                            // The last path segment becomes the Glide cache signature; for
                            // example, a path ending in icons/cat.png gives cat.png.
                            String fileName = item.getIconUriPath();
                            String[] sss = fileName.split("/");
                            if (sss != null && sss.length > 0){
                                fileName = sss[sss.length - 1];
                            }
                            // The holder still holds the ImageView strongly, so get() returns that
                            // same view at once.
                            ImageView view = new WeakReference<>(holder.mImg).get();
                            Bitmap bitmap = item.getIconBitmap();
                            // A cached, unrecycled bitmap is shown directly; otherwise Glide loads
                            // the icon path scaled to 200 by 200.
                            if (bitmap != null && !(bitmap != null && bitmap.isRecycled())){
                                holder.mImg.setImageBitmap(bitmap);
                            }else {
                                Glide.with(mCurrentContext).load(item.getIconUriPath()).signature(new StringSignature(fileName)).override(200, 200).into(view);
                            }

                            // Returning here skips the tag and check-mark updates below, so this
                            // cell keeps whatever tag it had before.
                            return;

                        }else {
                            Log.i("gallerylog", "本地没有，未开始下载  position:"+i);
                            holder.ly_download.setVisibility(View.VISIBLE);
                            holder.avLoadingIndicatorView.setVisibility(View.INVISIBLE);
                            holder.avLoadingIndicatorView.stopLoading();
                            holder.mImg.clearColorFilter();
                        }

                        //判断是否显示选中标识
                        if (isCancel){
                            holder.img_selected_icon.setVisibility(View.INVISIBLE);
                            isCancel = false;
                        }else {
                            holder.img_selected_icon.setVisibility(selectedPos == i ? View.VISIBLE:View.INVISIBLE);
                        }

                        Log.i("gallerylog", "i:"+i + " selectedPos:"+selectedPos);

                        // The position stored here is what onClick uses to find the material.
                        holder.itemView.setTag(i);

                        simpleTarget = new SimpleTarget<Bitmap>()
                        {
                            @Override
                            public void onResourceReady(Bitmap glideBitmap, GlideAnimation<? super Bitmap> glideAnimation)
                            {
                                synchronized (holder.mImg) {
                                    holder.mImg.setImageBitmap(glideBitmap);
                                    GroupResParser.saveBitmap(glideBitmap, item.getIconFileName());
                                }
                            }
                        };

                        // Asset icons are decoded synchronously from the app assets by icon file
                        // name; other icons follow the same cache-or-Glide path as the downloading
                        // branch.
                        if (item.getIconType() == WBRes.LocationType.ASSERT){
                            Bitmap bmp = BitmapUtil.getImageFromAsset(mCurrentContext.getResources(),item.getIconFileName());
                            holder.mImg.setImageBitmap(bmp);
                        }else {
                            String fileName = item.getIconUriPath();
                            String[] sss = fileName.split("/");
                            if (sss != null && sss.length > 0){
                                fileName = sss[sss.length - 1];
                            }
                            ImageView view = new WeakReference<>(holder.mImg).get();
                            Bitmap bitmap = item.getIconBitmap();
                            if (bitmap != null && !(bitmap != null && bitmap.isRecycled())){
                                holder.mImg.setImageBitmap(bitmap);
                            }else {
                                Glide.with(mCurrentContext).load(item.getIconUriPath()).signature(new StringSignature(fileName)).override(200, 200).into(view);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        Log.i("gallerylog", "you click ");
        if (mOnItemClickListener != null){
            // Cells that have never been bound with a tag, such as unused placeholders, ignore
            // clicks.
            if (v.getTag() == null){
                return;
            }

            WBStickerMaterialRes item = list_material_res.get((int) v.getTag());
            if (item != null)
            {
                //本地已有或者是asset素材
                if (item.isContentExist("params.txt") || item.getIconType() == WBRes.LocationType.ASSERT)
                {
                    Log.i("gallerylog", "onclick 本地已有或者是assert素材  selectedPos："+selectedPos + "   (int) v.getTag()："+ (int) v.getTag());

                    // Tapping the selected item cancels it. isCancel is set before the rebind so
                    // that bind hides the mark, and the rebind is queued with the old index before
                    // selectedPos is cleared.
                    if (selectedPos == (int) v.getTag()){

                        if (mOnItemClickListener != null){
                            isCancel = true;
                            mOnItemClickListener.onItemCancel(selectedPos);
                            notifyItemChanged(selectedPos);
                            selectedPos = -1;
                        }
                    }else {
                        if (mOnItemClickListener != null){
                            // Changing selection rebinds the old cell, then the new one. For
                            // example, with 2 selected, tapping 5 rebinds 2, sets selectedPos to
                            // 5, calls the listener, then rebinds 5.
                            notifyItemChanged(selectedPos);
                            selectedPos = (int) v.getTag();
                            mOnItemClickListener.onItemClick(v, (int) v.getTag());
                            notifyItemChanged(selectedPos);
                        }
                    }
                }else
                {
                    Log.i("gallerylog", "onclick 本地不存在的素材  selectedPos："+selectedPos + "   (int) v.getTag()："+ (int) v.getTag());

                    if (mOnItemClickListener != null)
                    {
                        // A tap on a missing item only marks it for the spinner and informs the
                        // listener; selectedPos stays unchanged.
                        downloadPos = (int) v.getTag();
                        notifyItemChanged((int) v.getTag());
                        mOnItemClickListener.onItemClick(v, (int) v.getTag());
                    }
                }
            }
        }
    }

    /**
     * selectedPos and downloadPos use -1 for none; isCancel is a one-shot flag read during
     * binding.
     */
    private int selectedPos = -1;
    private int downloadPos = -1;
    private boolean isCancel = false;

    @Override
    public StickerGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        Log.i("gallerylog", "onCreateViewHolder  i："+i);
        View view = mInflater.inflate(meltavik.best.libfacestickercamera.R.layout.sticker_item_recycleview, viewGroup, false);
        // Cells are square at one fifth of the screen width; for example, a 1080-pixel-wide screen
        // gives 216 by 216 pixel cells.
        view.getLayoutParams().width = (ScreenUtil.getScreenWidth(mCurrentContext)) / 5;
        view.getLayoutParams().height = (ScreenUtil.getScreenWidth(mCurrentContext)) / 5;
        ViewHolder holder = new ViewHolder(view);

        holder.mImg = (ImageView) view.findViewById(meltavik.best.libfacestickercamera.R.id.id_index_gallery_item_image);
        holder.ly_download = (FrameLayout) view.findViewById(meltavik.best.libfacestickercamera.R.id.ly_download);
        holder.ly_lock = (FrameLayout) view.findViewById(meltavik.best.libfacestickercamera.R.id.ly_lock);
        holder.img_selected_icon = (ImageView) view.findViewById(meltavik.best.libfacestickercamera.R.id.img_select_icon);
        holder.avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(meltavik.best.libfacestickercamera.R.id.loadingview);
        // The loading spinner is drawn in white over the dimmed icon.
        holder.avLoadingIndicatorView.setIndicatorColor(Color.parseColor("#ffffff"));
        // The adapter itself handles clicks for every cell and tells cells apart by view tag.
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Holds the cell's child views; onCreateViewHolder fills these fields right after
     * construction, not the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        AVLoadingIndicatorView avLoadingIndicatorView;
        ImageView mImg;
        FrameLayout ly_download;
        FrameLayout ly_lock;
        ImageView img_selected_icon;

        ViewHolder(View view)
        {
            super(view);
        }
    }

    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Replaces the flat list with the materials of one group only; group_order must be a valid
     * index into list_material_res_group. The adapter is not notified here.
     */
    public void setGroup_order(int group_order)
    {
        this.group_order = group_order;
        if (list_material_res != null)
        {
            list_material_res.clear();
        }else
        {
            list_material_res = new ArrayList<>();
        }
        list_material_res.addAll(list_material_res_group.get(group_order).getMaterialList());
    }

    public void setList_material_res_group(List<WBStickerGroupRes> list_material_res_group)
    {
        this.list_material_res_group = list_material_res_group;
    }

    /**
     * Takes effect only on cells bound after the call.
     */
    public void setLock(boolean lock)
    {
        isLock = lock;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
