/*
 * RecyclerView adapter that shows border icons in a row and marks the selected item with a check
 * image. When ads are loaded, it also puts a lock badge on locked items. It tracks its own
 * selected position: a tap reports the row to the ItemClickListener, then rebinds the old and new
 * selected rows so that only the new one shows the check. The list is held by reference, not
 * copied, so changes to it need a notify call to appear.
 */
package com.miribex.lisquaresnap.square.framebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.lisquaresnap.R;

import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBImageRes;

public class SquareBorderAdapter extends RecyclerView.Adapter<SquareBorderAdapter.BorderViewHolder> {

    private Context context;
    private List<WBImageRes> mDatas;
    /**
     * -1 means no row is selected. bind compares each row's position with this value.
     */
    private int selectedPos = -1;

    public void setItemClickListener(SquareBorderAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;
    /**
     * When false, no lock badge is shown, whatever each item's locked flag says.
     */
    private boolean isadloaded = false;

    public SquareBorderAdapter(Context context, List<WBImageRes> datas, int selectedPos, boolean isadloaded) {
        this.context = context;
        this.mDatas = datas;
        this.isadloaded = isadloaded;
        this.selectedPos = selectedPos;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(BorderViewHolder holder, int position) {
        holder.bind(mDatas, position);
    }

    @Override
    public BorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_square_border_bar, parent, false);
        BorderViewHolder holder = new BorderViewHolder(view);


        return holder;
    }

    class BorderViewHolder extends RecyclerView.ViewHolder {

        ImageView mainImage;
        View container;
        ImageView iconImage;
        ImageView lockImage;

        public BorderViewHolder(final View itemView) {
            super(itemView);

            mainImage = (ImageView) itemView.findViewById(R.id.img_main);
            container = itemView.findViewById(R.id.ly_mian);
            iconImage = (ImageView) itemView.findViewById(R.id.img_icon);
            lockImage = (ImageView) itemView.findViewById(R.id.img_lock);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position set in bind, so it holds only once the row has been
                    // bound. The listener is given the holder's position instead.
                    int pos = (Integer) v.getTag();
                    WBImageRes info = mDatas.get(pos);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getPosition());
                    }

                    // The previously selected row is refreshed first so its check disappears, then
                    // the new one so its check appears. If nothing was selected before, the first
                    // call passes -1.
                    notifyItemChanged(selectedPos);

                    selectedPos = BorderViewHolder.this.getPosition();
                    notifyItemChanged(selectedPos);


                }
            });

        }

        public void bind(List<WBImageRes> datas, int pos) {
            // Stored for the click handler, because holders are reused and their position changes.
            container.setTag(pos);
            WBImageRes info = datas.get(pos);
            String name = info.getName();
            mainImage.setImageBitmap(info.getIconBitmap());

            // The check image is decoded from resources on every bind of the selected row. Every
            // other row hides it.
            if (selectedPos == pos) {
                if (selectedPos >= 0) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageBitmap(BitmapUtil.decodeResource(context.getResources(), R.drawable.common_collage_bottombar_checked));
                }
            } else {
                iconImage.setVisibility(View.GONE);
            }

            // The lock badge shows only when ads are loaded and the item is locked. Otherwise it
            // is hidden, which also clears it on reused rows.
            if (isadloaded) {
                if (info.isLocked()) {
                    lockImage.setVisibility(View.VISIBLE);
                } else {
                    lockImage.setVisibility(View.GONE);
                }

            } else {
                lockImage.setVisibility(View.GONE);
            }

        }

    }

    public interface ItemClickListener {


        void onItemClick(final View view, int pos);
    }
}
