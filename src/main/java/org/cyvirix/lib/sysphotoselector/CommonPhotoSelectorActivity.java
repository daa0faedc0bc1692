/*
 * Lets the user pick pictures from the device: the MediaStore is scanned on a worker thread while
 * a process dialog shows, then the pager gets one page per folder. The pages report taps through
 * onItemSelected and onSelectionChanged; in multi mode each pick adds a cell to the strip, and
 * chosenItems and the strip's children are kept in the same order so an index in one is an index
 * in the other. The shared SelectionCounter is reset on create and on destroy. Subclasses take the
 * result by overriding choosedClick, choosedNoneClick or isSingleSelector.
 */
package org.cyvirix.lib.sysphotoselector;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.R;
import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.service.MediaItem;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Picks up to max pictures (9 unless setMaxPickPhotos says otherwise) from the device's
 * MediaStore, one pager page per folder. Picked pictures line up in a strip, where a tap on the
 * delete mark takes one back. OK shows the process dialog and hands the picked Uris, in pick order,
 * to choosedClick, or calls choosedNoneClick when none is picked.
 */
public class CommonPhotoSelectorActivity extends FragmentActivityTemplate implements CommonPhotoAdapter.OnCommonPhotoAdapterItemSelectedListener {
    protected ViewPager pager;
    protected CommonPhotoAdapter pagerAdapter;
    private TextView countText;
    private HorizontalScrollView chosenScroll;
    private LinearLayout chosenLayout;
    private List<MediaItem> chosenItems = new ArrayList<MediaItem>();
    private final Map<Long, Bitmap> chosenCache = new HashMap<Long, Bitmap>();
    /**
     * Pick limit, also the denominator of the counter text.
     */
    private int max = 9;

    /** The single-photo selector answers true: no counter, OK button or strip. */
    protected boolean isSingleSelector() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_photo_selector);
        // The counter is shared, so counts left by an earlier selector are dropped before this
        // one's limit is set.
        SelectionCounter.getInstance().clear();
        SelectionCounter.getInstance().setMaxCount(max);
        pager = (ViewPager) findViewById(R.id.photo_sel_pager);
        countText = (TextView) findViewById(R.id.photo_sel_count);
        chosenScroll = (HorizontalScrollView) findViewById(R.id.photo_sel_scroll);
        chosenLayout = (LinearLayout) findViewById(R.id.photo_sel_chosen);
        findViewById(R.id.photo_sel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View okButton = findViewById(R.id.photo_sel_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        // Single mode hides the multi-pick controls; taps then go straight to onItemSelected.
        if (isSingleSelector()) {
            okButton.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            chosenScroll.setVisibility(View.GONE);
        }
        updateCount();
        pagerAdapter = new CommonPhotoAdapter(getSupportFragmentManager(), this);
        // 0 puts every page's grid in single mode, 1 in multi mode.
        pagerAdapter.setMultiSelector(isSingleSelector() ? 0 : 1);
        pagerAdapter.setOnCommonPhotoAdapterItemSelectedListener(this);
        showProcessDialog();
        // The worker thread gets the application context, not the activity.
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<List<MediaItem>> buckets = loadBuckets(appContext);
                // The result is applied on the UI thread, since it touches the pager and the
                // dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onScanFinish(buckets);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the external pictures from the MediaStore, newest first, one list per folder in the
     * order each folder's newest picture is met. Empty when the query fails.
     */
    protected List<List<MediaItem>> loadBuckets(Context context) {
        // A LinkedHashMap keeps folders in the order first met; with rows newest first, that is
        // the order of each folder's newest picture.
        Map<String, List<MediaItem>> groups = new LinkedHashMap<String, List<MediaItem>>();
        Cursor cursor = null;
        try {
            // Columns are read by index below: 0 id, 1 file path, 2 folder id, 3 folder name, 4
            // date taken.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_TAKEN},
                    null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a file path are skipped.
                if (path == null) {
                    continue;
                }
                String bucketName = cursor.getString(3);
                // A null folder name is stored as an empty string.
                MediaItem item = new MediaItem(cursor.getLong(0), path, cursor.getString(2),
                        bucketName != null ? bucketName : "", cursor.getLong(4));
                List<MediaItem> group = groups.get(item.getBucketId());
                if (group == null) {
                    group = new ArrayList<MediaItem>();
                    groups.put(item.getBucketId(), group);
                }
                group.add(item);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Folders filled before an exception are still returned.
        return new ArrayList<List<MediaItem>>(groups.values());
    }

    private void onScanFinish(List<List<MediaItem>> buckets) {
        // Closed before the finishing check, so the dialog is dismissed on every path.
        dismissProcessDialog();
        if (isFinishing()) {
            return;
        }
        // With no pictures the adapter is still installed, with an empty page list, after the
        // warning.
        if (buckets.isEmpty()) {
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        }
        pagerAdapter.setBudgetList(buckets);
        pager.setAdapter(pagerAdapter);
    }

    /** Multi mode: the grid has already counted the picture; it joins the end of the strip. */
    @Override
    public void onItemSelected(final MediaItem item, View view) {
        // Appended in step with chosenLayout.addView below, keeping the list and the strip
        // parallel.
        chosenItems.add(item);
        final View itemView = LayoutInflater.from(this).inflate(R.layout.video_selector_item_view, chosenLayout, false);
        // Strip thumbnails, 70 dp, go in chosenCache, apart from the grids' caches.
        CommonPhotoGridFragment.loadThumbnail((ImageView) itemView.findViewById(R.id.video_sel_item_icon), item,
                ScreenUtil.dip2px(this, 70), chosenCache);
        itemView.findViewById(R.id.video_sel_delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, because removing earlier cells shifts this one's index.
                int index = chosenLayout.indexOfChild(itemView);
                // Negative once this cell is already gone, so a repeated tap does nothing.
                if (index < 0) {
                    return;
                }
                chosenLayout.removeViewAt(index);
                chosenItems.remove(index);
                // Takes back one count of this picture; a picture picked twice keeps its other
                // count.
                SelectionCounter.getInstance().decrement(String.valueOf(item.getId()));
                updateCount();
                // Pages are rebuilt so their pick counts show the change.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        chosenLayout.addView(itemView);
        // Posted so the scroll runs after the new cell is laid out and the strip's width includes
        // it.
        chosenScroll.post(new Runnable() {
            @Override
            public void run() {
                chosenScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public void onSelectionChanged() {
        updateCount();
    }

    private void updateCount() {
        // Shown as picked/limit, e.g. 3/9.
        countText.setText(chosenItems.size() + "/" + max);
    }

    private void onOkClick() {
        // Shown before either branch; choosedNoneClick closes it again.
        showProcessDialog();
        if (chosenItems.isEmpty()) {
            choosedNoneClick();
            return;
        }
        choosedClick(getChoosedUris());
    }

    public List<Uri> getChoosedUris() {
        List<Uri> uris = new ArrayList<Uri>();
        // Uris follow chosenItems, so they come in pick order.
        for (MediaItem item : chosenItems) {
            uris.add(item.getImgUri());
        }
        return uris;
    }

    /** Receives the picked pictures, in pick order, while the process dialog shows. */
    public void choosedClick(List<Uri> uris) {
    }

    /** OK with nothing picked: closes the process dialog and tells the user so. */
    public void choosedNoneClick() {
        dismissProcessDialog();
        Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_SHORT).show();
    }

    public void setMaxPickPhotos(int num) {
        max = num;
        // updateCount needs countText, so this belongs after onCreate, which itself sets the
        // counter's limit from max.
        SelectionCounter.getInstance().setMaxCount(num);
        updateCount();
    }

    @Override
    protected void onDestroy() {
        // Releases the pages, then the strip's views and their bitmaps, and resets the shared
        // counter last.
        pagerAdapter.clearAll();
        chosenLayout.removeAllViews();
        for (Bitmap bmp : chosenCache.values()) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        chosenCache.clear();
        SelectionCounter.getInstance().clear();
        super.onDestroy();
    }
}
