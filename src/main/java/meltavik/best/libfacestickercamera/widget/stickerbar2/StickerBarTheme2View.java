/*
 * Shows sticker groups as swipeable pages. Each ViewPager page is a StickerPagerItemView holding a
 * five-column grid of one group's materials. The constructor keeps the group list, width and
 * height before calling setupView, because the inner pager adapter reads them through the outer
 * instance when it builds pages. The page count follows stickerGroups.size(), so the list must be
 * non-null by the time the pager asks for its count. Pages are created on demand by
 * instantiateItem and stay tracked in items until destroyItem removes them.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerGroupRes;

import java.util.ArrayList;
import java.util.List;

public class StickerBarTheme2View extends RelativeLayout {

    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;
    private Context context;


    private int width;
    private int height;

    private List<WBStickerGroupRes> stickerGroups;

    public StickerBarTheme2View(Context context, int width, int height, List<WBStickerGroupRes> groups) {
        super(context);
        this.width = width;
        this.height = height;
        this.stickerGroups = groups;
        setupView(context, null);
    }

    private void setupView(Context context, StickerGalleryAdapter adapter) {
        this.context = context;
        LayoutInflater layoutinflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutinflater.inflate(R.layout.view_camera_sticker_bar_theme2, this, true);

        FrameLayout layout = (FrameLayout) findViewById(R.id.layout_container);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        containerParams.height = height;

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new StickerPagerAdapter(this.context);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * This is a non-static inner class so that it can read stickerGroups, width, height and
     * context from the enclosing view.
     */
    class StickerPagerAdapter extends PagerAdapter {
        private StickerPagerItemView currentItem;
        private List<StickerPagerItemView> items;

        public StickerPagerAdapter(Context context) {
            items = new ArrayList<>();
            // This writes the outer view's context with the one passed in. setupView passes the
            // same context it just stored, so the value does not change.
            StickerBarTheme2View.this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object returned by instantiateItem is the page view itself, so it can be
            // cast back to View and removed from the container directly.
            container.removeView((View) object);
            items.remove(object);
        }

        @Override
        public int getCount() {
            return stickerGroups.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own adapter built from the group at its position; for position 2,
            // the page lists stickerGroups.get(2).getMaterialList().
            StickerGalleryAdapter adapter = new StickerGalleryAdapter(StickerBarTheme2View.this.context, stickerGroups.get(position).getMaterialList());
            adapter.setOnItemClickListener(new StickerGalleryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemCancel(int position) {

                }
            });
            // currentItem ends up pointing at the most recently built page. This is not
            // necessarily the page on screen, because ViewPager also builds neighbouring pages
            // ahead of time.
            currentItem = new StickerPagerItemView(StickerBarTheme2View.this.context, StickerBarTheme2View.this.width, StickerBarTheme2View.this.height, adapter);
            items.add(currentItem);
            container.addView(currentItem);
            return currentItem;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Because the page view is also the key object, this identity check is the whole match
            // test.
            return view == object;
        }
    }
}
