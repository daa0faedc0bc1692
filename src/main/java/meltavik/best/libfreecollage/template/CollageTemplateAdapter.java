/*
 * A list adapter for collage template thumbnails. Each row shows a resource's icon, its optional
 * name text, and a selection marker for the item at selectedPosition. Rows are inflated once,
 * given a fixed height, and reused through a ViewHolder kept in the row's tag. Every holder
 * created is also kept in holders, so that releaseHolders can recycle all of their bitmaps at
 * once. Bitmaps are recycled both when a row is rebound and on release, so each bind loads the
 * icon again from the resource.
 */
package meltavik.best.libfreecollage.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import meltavik.best.libfreecollage.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.resource.WBRes;

public class CollageTemplateAdapter extends BaseAdapter {

    // 要显示的资源列表
    private WBRes[] resources;
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    // 当前选中的位置
    private int selectedPosition = 0;

    // 构造函数
    public CollageTemplateAdapter(Context context, WBRes[] resources,
                                  int itemHeight) {
        this.context = context;
        this.itemHeight = itemHeight;
        this.resources = resources;

        // This enforces a floor of 60 dp on row height. On a screen where 60 dp is 180 px, a
        // request for 120 px becomes 180 px, while a request for 240 px is kept.
        if (this.itemHeight < ScreenUtil.dip2px(this.context, 60f)) {
            this.itemHeight = ScreenUtil.dip2px(this.context, 60f);
        }

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private Context context = null;
    // 每项的布局对象
    private LayoutInflater inflater = null;
    private int itemHeight;

    /**
     * 释放资源
     */
    public void releaseHolders() {
        // This recycles the bitmaps of every row inflated so far, then forgets the holders. Rows
        // still on screen show empty images until getView binds them again.
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            holder.recycle();
        }
        holders.clear();
    }

    @Override
    public int getCount() {
        return resources == null ? 0 : resources.length;
    }

    @Override
    public Object getItem(int position) {
        return resources == null ? null : resources[position];
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0, so ids cannot tell items apart.
        return 0;
    }

    // 保存当前选中项的视图
    ImageView selectedImageView = null;

    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        // 首次访问时，需要初始化视图
        if (convertView == null) {
            // With attachToRoot false, the parent only supplies layout params, and the list adds
            // the row itself.
            convertView = inflater.inflate(R.layout.collage_template_collage_item,
                    parent, false);

            // 设置项的高度
            ViewGroup itemHolder = (ViewGroup) convertView
                    .findViewById(R.id.ly_item);
            ViewGroup.LayoutParams vp = itemHolder.getLayoutParams();
            vp.height = itemHeight;
            itemHolder.setLayoutParams(vp);

            ImageView mainImage = (ImageView) convertView
                    .findViewById(R.id.img_main);
            ImageView selectImage = (ImageView) convertView
                    .findViewById(R.id.img_select);
            ImageView selectedImage = (ImageView) convertView
                    .findViewById(R.id.img_selected);
            TextView nameText = (TextView) convertView
                    .findViewById(R.id.txt_name);

            h = new ViewHolder();
            h.mainImage = mainImage;
            h.selectImage = selectImage;
            h.nameText = nameText;
            h.selectedImage = selectedImage;

            convertView.setTag(h);

            // Only newly created holders are added, so holders grows with the number of inflated
            // rows, not with the number of items.
            holders.add(h);
        } else { // 重用已有的视图
            h = (ViewHolder) convertView.getTag();
        }

        if (h == null) {
            return null;
        }

        // 填充数据
        if (resources != null) {

            // This clears and recycles the bitmaps the reused row was showing before the row is
            // bound to the new position.
            h.recycle();

            WBRes res = resources[position];
            // The resource's context is set before getIconBitmap is called on it.
            res.setContext(context);
            h.mainImage.setImageBitmap(res.getIconBitmap());

            if (res.getIsShowText()) {
                h.nameText.setText(res.getShowText());
                h.nameText.setVisibility(View.VISIBLE);
            } else {
                h.nameText.setVisibility(View.INVISIBLE);
            }

            // If getIconBitmap returns the same bitmap object for both images, the isRecycled
            // check in recycleImage keeps the second pass from recycling it again.
            h.selectedImage.setImageBitmap(res.getIconBitmap());

            // Only the row at selectedPosition shows its marker, and that marker view is
            // remembered in selectedImageView.
            if (position == selectedPosition) {
                h.selectImage.setVisibility(View.VISIBLE);
                selectedImageView = h.selectImage;
            } else {
                h.selectImage.setVisibility(View.INVISIBLE);
            }
        }

        // The cache is keyed by position, so a reused row view can end up stored under several
        // positions.
        viewCache.put(position, convertView);
        return convertView;
    }

    /**
     * ViewHolder 用于缓存需要显示的数据
     */
    private static class ViewHolder {
        public ImageView mainImage;
        public ImageView selectImage;
        public TextView nameText;
        public ImageView selectedImage;

        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                // The drawable is detached from the view before its bitmap is recycled, so the
                // view is not left holding the recycled bitmap.
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    // The cast is unconditional and relies on the image having been set through
                    // setImageBitmap, which wraps the bitmap in a BitmapDrawable.
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(mainImage);
            recycleImage(selectImage);
            recycleImage(selectedImage);
        }
    }
}
