/*
 * Shows a horizontal strip of background images inside a layout with a back button, filled first
 * from a JSON cache on disk and then from a network request. Construction inflates the layout,
 * sets up the RecyclerView and calls loadData. loadCachedData passes the cached JSON to
 * mergeJsonData, which rebuilds items from the built-in provider groups plus the parsed ones and
 * attaches the adapter. When the network answers, refreshData merges the new JSON into the same
 * items list and only notifies the existing adapter, so it depends on mergeJsonData having
 * succeeded first. The adapter shows only the first group in items.
 */
package org.cyvirix.libcommoncollage.widget.bg_online;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.http.AsyncHttpRequest;
import org.cyvirix.lib.io.FileStore;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.activity.CollageConfig;

public class Collage_BgToolsBar_ImageListView extends FrameLayout {
    /**
     * Kept from the constructor argument and used for toasts, the layout manager, the cache file
     * paths and the adapter.
     */
    private Context context;
    /**
     * Null until mergeJsonData reaches setupAdapter; refreshData skips the notify while it is
     * still null.
     */
    private Collage_Bg_ImageListAdapter adapter;
    private RecyclerView recyclerView;
    private OnBackgroundImageChooseListener listener;
    /**
     * All groups merged so far. mergeJsonData rebuilds it and refreshData grows it in place; its
     * first entry is the object the adapter displays.
     */
    private List<BgCategory> items;
    private boolean networkAvailable;
    private int initialIndex = 1;

    public interface OnBackgroundImageChooseListener{
        void onImageChosen();
    }

    public Collage_BgToolsBar_ImageListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public Collage_BgToolsBar_ImageListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the bar into this view, wires the back button to the listener and sets a horizontal
     * linear layout. Data loading starts here, so items and adapter are already filled during
     * construction when a usable cache file exists.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bgbar_imagelist, this, true);
        this.context = context;
        this.findViewById(R.id.ly_background_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onImageChosen();
                }
            }
        });
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        loadData();
    }

    /**
     * Hands the adapter only data.get(0), so data must be non-empty, which mergeJsonData checks
     * before calling. A selected position of -1 leaves no row marked.
     */
    private void setupAdapter(List<BgCategory> data){
        adapter = new Collage_Bg_ImageListAdapter(this.context, data.get(0), -1);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new Collage_Bg_ImageListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, BgImage frameItem) {
                if (listener != null) {

                }
            }
        });
    }

    /**
     * The cache is merged first so the strip can show something before, or without, the network;
     * the request result then goes through refreshData.
     */
    private void loadData() {
        loadCachedData();
        networkAvailable = CollageConfig.isNetworkAvailable(context);
        if (!networkAvailable) {
            Toast.makeText(context, getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();
        } else {
            AsyncHttpRequest.asyncGet(CollageConfig.getBgUrl(""), new AsyncHttpRequest.RequestListener() {
                @Override
                public void onRequestDidFailedStatus(Exception exception) {
                    // A failed request only logs, and whatever the cache produced stays on screen.
                    try {
                        exception.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestDidFinishLoad(final String json) {

                    // new Handler() binds to the looper of the thread running this callback, so
                    // refreshData runs as a later message on that thread rather than inside the
                    // callback.
                    final Handler handler = new Handler();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Null or empty bodies are dropped, leaving the cached list untouched.
                            if (json != null && json.length() > 0) {
                                refreshData(json);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Uses external storage when CacheUtil reports it available, otherwise the app files
     * directory. Only the first line of the cache file is read, so the JSON must be stored on one
     * line. A missing file or a read error still calls mergeJsonData(null), so the built-in groups
     * load.
     */
    public void loadCachedData(){
        String cachedDir = "";
        if (CacheUtil.isExternalStorageAvailable()) {
            cachedDir = Environment.getExternalStorageDirectory().getPath() + "/.photolab";
        } else {
            cachedDir = context.getFilesDir().getAbsolutePath() + "/.photolab";
        }
        String cachedFile = cachedDir + "/.photolabjsoncache.txt";
        File file = new File(cachedFile);
        if (file.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(cachedFile);
                BufferedReader br = new BufferedReader(reader);

                String s;
                s = br.readLine();
                br.close();

                String jsonAllString = s;
                mergeJsonData(jsonAllString);

            } catch (Exception e) {
                // On success br.close() closes the reader; on error it is closed here through
                // FileStore.
                FileStore.close(reader);
                mergeJsonData(null);
            }
        } else {
            mergeJsonData(null);
        }
    }

    /**
     * Rebuilds items from scratch: provider groups first, then the parsed groups merged in. An
     * exception with json given retries with null, so the built-in groups are still shown. Any
     * other exception or an empty result returns before setupAdapter, so no adapter is attached.
     */
    public void mergeJsonData(String json){
        try {
            List<BgCategory> groups = null;
            if (json != null && json.length() > 0) {
                groups = CacheUtil.parseCache(context, json, ".photolabjsoncache.txt", true);
            }
            BgResourceProvider provider = new BgResourceProvider(this.context);
            List<BgCategory> bgGroups = provider.getGroups();
            if (this.items != null){
                this.items.clear();
                this.items = null;
            }
            if (this.items == null) {
                this.items = new ArrayList<BgCategory>();
            }
            List<String> groupIds = new ArrayList<>();
            // Provider groups come first, so they keep the leading positions and the first of them
            // is what the adapter shows.
            for (int i = 0; i < bgGroups.size(); i++){
                this.items.add(bgGroups.get(i));
                groupIds.add(bgGroups.get(i).getId());
            }
            // groups already known locally get the parsed images appended, new groups are added whole
            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    BgCategory group = groups.get(i);
                    if (groupIds.contains(group.getId())) {
                        BgCategory bgGroup = null;
                        // The id is known to be in bgGroups, so this scan stops on the matching
                        // group. bgGroups entries are the same objects as in items, so appended
                        // images land in items too. Example: provider groups A and B plus parsed A
                        // with two images and C give items A (with two more), B, C.
                        for (int j = 0; j < bgGroups.size(); j++) {
                            bgGroup = bgGroups.get(j);
                            if (bgGroup.getId().compareTo(group.getId()) == 0) {
                                break;
                            }
                        }
                        if (bgGroup != null) {
                            for (int j = 0; j < group.getItems().size(); j++) {
                                bgGroup.addItem(group.getItems().get(j));
                            }
                        }
                    } else {
                        this.items.add(groups.get(i));
                    }
                }
            }
            // An empty result, such as a provider with no groups and no parsed JSON, shows a toast
            // and returns before the adapter is made.
            if (this.items != null && this.items.size() > 0){

            }else{
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception e) {
            // The retry passes null, and a null run only returns on error, so this recursion is at
            // most one level deep.
            if (json != null) {
                mergeJsonData(null);
            }
            return;
        }

        if (this.items != null){
            setupAdapter(this.items);
        }
    }

    /**
     * Merges a fresh network response into the existing items without rebuilding them. It requires
     * items already filled by mergeJsonData and otherwise shows a toast and returns.
     */
    public void refreshData(String json){
        try {
            if (this.items != null && this.items.size() > 0){

            }else{
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }

            List<BgCategory> groups = null;
            if (json != null && json.length() > 0) {
                groups = CacheUtil.parseCache(context, json, ".photolabjsoncache.txt", false);
            }
            // bgGroups is the same list as items, so groups appended below also grow it, while
            // groupIds is fixed before the loop.
            List<BgCategory> bgGroups = items;
            List<String> groupIds = new ArrayList<>();
            for (int i = 0; i < bgGroups.size(); i++){
                groupIds.add(bgGroups.get(i).getId());
            }
            // only images whose key is not yet in the existing group are appended
            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    BgCategory group = groups.get(i);
                    if (groupIds.contains(group.getId())) {
                        BgCategory bgGroup = null;
                        for (int j = 0; j < bgGroups.size(); j++) {
                            bgGroup = bgGroups.get(j);
                            if (bgGroup.getId().compareTo(group.getId()) == 0) {
                                break;
                            }
                        }
                        List<String> fileKeys = new ArrayList<>();
                        // The key list is built only when the group already has images.
                        if (bgGroup != null && bgGroup.getItems().size() > 0){
                            for (int j = 0; j < bgGroup.getItems().size(); j++){
                                fileKeys.add(bgGroup.getItems().get(j).getKey());
                            }
                        }
                        if (bgGroup != null) {
                            for (int j = 0; j < group.getItems().size(); j++) {
                                BgImage fileItem = group.getItems().get(j);
                                // Example: the group holds keys k1 and k2 and the response has k2
                                // and k3; only k3 is appended.
                                if (fileKeys.contains(fileItem.getKey())){
                                }else{
                                    bgGroup.addItem(fileItem);
                                }
                            }
                        }
                    } else {
                        // New groups are stored in items, but the adapter holds only the first
                        // group and does not display them.
                        this.items.add(groups.get(i));
                    }
                }
            }
            if (this.items != null && this.items.size() > 0){

            }else{
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception e) {
            // Any exception keeps items as merged up to that point and skips the adapter notify.
            return;
        }

        // notifyDataSetChanged makes the adapter re-read its first group, so images appended there
        // appear.
        if (this.items != null && this.adapter != null){
            try {
                this.adapter.notifyDataSetChanged();
            }catch (Exception e){
            }
        }
    }

    public void setOnCommonCollageBackgroundImageChooseListener(OnBackgroundImageChooseListener listener){
        this.listener = listener;
    }


}
