/*
 * Shows effect groups as tabs over a ViewPager. Construction inflates the layout and calls
 * loadData. loadData first builds the pager from the bundled asset groups merged with a one-line
 * JSON cache file. When ActivityNetUtils reports a network, it then requests the group list,
 * merges the response into the same groupList and notifies the adapter. groupList is shared state:
 * mergeGroups replaces it and hands it to a new adapter, while updateGroups only extends it in
 * place, so updateGroups has an effect only after a successful mergeGroups. The first setupPager
 * under fresh preferences also plays a one-time swipe hint.
 */
package com.miribex.libphotolab.activity;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.libphotolab.R;
import com.miribex.libphotolab.adapter.MyPagerAdapter;
import com.miribex.libphotolab.adapter.PhotoLabDataSource;
import com.miribex.libphotolab.onlinestore.resource.ImageSaver;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;

import org.cyvirix.lib.http.AsyncHttpRequest;
import org.cyvirix.lib.io.FileStore;
import org.cyvirix.lib.util.PreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class PhotoLabMainView extends FrameLayout {
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<OnlineEffectGroup> groupList;
    private MyPagerAdapter pagerAdapter;
    private boolean hasNetwork;
    /**
     * Created with the view, so it posts to the looper of the thread that constructs it; it is
     * used only for the delayed swipe hint.
     */
    private Handler handler=new Handler();

    public PhotoLabMainView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoLabMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PhotoLabMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * context is stored before loadData because loadCachedData and mergeGroups read it; the tabs
     * and pager are looked up after inflation since they come from that layout.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_photolab_main, this, true);
        this.context = context;
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loadData();
    }

    /**
     * Each call makes a new adapter over the given list, so pagerAdapter is always the one bound
     * to the pager, and refreshAdapter and updateGroups notify that one.
     */
    private void setupPager(List<OnlineEffectGroup> list) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        pagerAdapter = new MyPagerAdapter(context, list);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // A null value means "yes" was never saved; it is saved before the posts, so the hint runs
        // once: at 1000 ms the pager animates to page 1 and at 2500 ms back to page 0.
        String scrolltonext = PreferencesUtil.get(context, "photolab","scrolltonext");
        if(scrolltonext == null){
            PreferencesUtil.save(context, "photolab", "scrolltonext", "yes");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1, true);
                }
            }, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0, true);
                }
            }, 2500);

        }

    }

    /**
     * The cached and asset groups are shown synchronously first, so without a network the user
     * still gets a pager and only sees the warning toast.
     */
    private void loadData() {
        loadCachedData();
        hasNetwork = ActivityNetUtils.isNetworkAvailable(context);
        if (!hasNetwork) {

            Toast.makeText(context, getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();
        } else {
            // A failed request only prints the stack trace, leaving the groups from loadCachedData
            // as they are.
            AsyncHttpRequest.asyncGet(ActivityNetUtils.getRequestUrl(""), new AsyncHttpRequest.RequestListener() {
                @Override
                public void onRequestDidFailedStatus(Exception error) {
                    try {
                        error.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestDidFinishLoad(final String result) {
                    // The Handler is bound to the looper of the thread delivering this callback,
                    // so updateGroups runs there; new Handler() throws if that thread has no
                    // Looper.
                    Handler h = new Handler();
                    h.post(new Runnable() {
                        public void run() {
                            // A null or empty body is ignored, so the displayed groups do not
                            // change.
                            if (result != null && result.length() > 0) {
                                updateGroups(result);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Reads the cache's first line as JSON and hands it to mergeGroups. With no file, an empty
     * file (readLine gives null) or a read error, mergeGroups(null) shows the asset groups alone.
     * mergeGroups catches its own exceptions, so the catch here covers opening and reading the
     * file.
     */
    public void loadCachedData() {

        // The cache lives in "/.photolab" on external storage when ImageSaver.isSdCardAvailable() is true,
        // otherwise under the app files directory.
        String sdpath = ImageSaver.isSdCardAvailable() ? Environment.getExternalStorageDirectory().getPath() + "/.photolab" : context.getFilesDir().getAbsolutePath() + "/.photolab";

        // The same file name is passed to ImageSaver.parseGroups in mergeGroups and updateGroups.
        String filepath = sdpath + "/.photolabjsoncache.txt";

        if (new File(filepath).exists()) {
            BufferedReader br = null;
            try {
                FileReader fr = new FileReader(filepath);
                br = new BufferedReader(fr);
                // Only this one line is parsed, so the cached JSON has to fit on a single line.
                String jsondata = br.readLine();
                br.close();
                mergeGroups(jsondata);
            } catch (Exception ex) {
                FileStore.close(br);
                mergeGroups(null);
            }
        } else {
            mergeGroups(null);
        }

    }

    /**
     * Rebuilds groupList from asset groups, then folds in cached groups. A cached group whose name
     * matches an asset group has all its items appended to that group, with no duplicate check.
     * Unmatched groups go at the end. Example: assets A,B and cache B(2 items),C give A, B+2
     * items, C. An empty result toasts and builds no pager. An exception with jsondata given
     * retries with null, so the asset groups still show; any other exception returns without a
     * pager.
     */
    public void mergeGroups(String jsondata) {
        try {

            List<OnlineEffectGroup> list_cache = null;

            if (jsondata != null && jsondata.length() > 0) {
                list_cache = ImageSaver.parseGroups(context, jsondata, ".photolabjsoncache.txt", true);
            }
            // Asset groups come from PhotoLabDataSource on every call and form the head of the new
            // list in their own order.
            List<OnlineEffectGroup> list_asset = new PhotoLabDataSource(context).getItems();


            if (groupList != null) {
                groupList.clear();
                groupList = null;
            }

            groupList = new ArrayList<OnlineEffectGroup>();
            List<String> grouplist_names = new ArrayList<String>();

            for (int i = 0; i < list_asset.size(); i++) {
                groupList.add(list_asset.get(i));
                grouplist_names.add(list_asset.get(i).getGroupName());
            }

            if (list_cache != null && list_cache.size() > 0) {
                for (int i = 0; i < list_cache.size(); i++) {
                    OnlineEffectGroup grouptemp = list_cache.get(i);
                    // Because grouplist_names holds every asset name, the loop below always breaks
                    // on the first asset group with this name, so assetgroup never ends on an
                    // unmatched group.
                    if (grouplist_names.contains(grouptemp.getGroupName())) {//find them in asset
                        OnlineEffectGroup assetgroup = null;
                        for (int index = 0; index < list_asset.size(); index++) {
                            assetgroup = list_asset.get(index);
                            if (assetgroup.getGroupName().compareTo(grouptemp.getGroupName()) == 0) {
                                break;
                            }
                        }
                        if (assetgroup != null) {
                            for (int j = 0; j < grouptemp.getItems().size(); j++) {
                                // assetgroup is the same object added to groupList above, so its
                                // new items reach the pager without touching groupList.
                                assetgroup.addItem(grouptemp.getItems().get(j));
                            }
                        }
                    } else {
                        groupList.add(list_cache.get(i));
                    }
                }
            }

            // Only an empty asset list together with an empty or absent cache reaches the toast;
            // returning here skips setupPager, so no pager is built.
            if (groupList != null && groupList.size() > 0) {

            } else {
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception ex) {
            // The retry passes null, and a failing null call does not retry again, so this
            // recurses at most once.
            if (jsondata != null) {
                mergeGroups(null);
            }
            return;
        }
        // groupList was assigned above and is non-empty here, so setupPager always gets at least
        // one group.
        if (groupList != null) {
            setupPager(groupList);
        }

    }

    /**
     * Does nothing until setupPager has created an adapter.
     */
    public void refreshAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyAllData();
        }
    }

    /**
     * Merges network groups into the current groupList in place. For a group with a matching name,
     * only items whose names are not yet present are added. Unmatched groups are appended.
     * Example: current B{x,y} and network B{y,z},D give B{x,y,z}, D.
     */
    public void updateGroups(final String jsondata) {
        try {
            // Needs a groupList from an earlier successful mergeGroups; otherwise the network data
            // is dropped after a toast.
            if (groupList != null && groupList.size() > 0) {

            } else {
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
            List<OnlineEffectGroup> list_cache = null;
            if (jsondata != null && jsondata.length() > 0) {
                list_cache = ImageSaver.parseGroups(context, jsondata, ".photolabjsoncache.txt", false);
            }
            // list_old is the same list as groupList, so matched groups are the objects the pager
            // already shows and appended groups land directly in groupList.
            List<OnlineEffectGroup> list_old = groupList;
            List<String> list_old_names = new ArrayList<String>();
            for (int i = 0; i < list_old.size(); i++) {
                list_old_names.add(list_old.get(i).getGroupName());
            }


            if (list_cache != null && list_cache.size() > 0) {

                for (int i = 0; i < list_cache.size(); i++) {

                    OnlineEffectGroup grouptemp = list_cache.get(i);
                    if (list_old_names.contains(grouptemp.getGroupName())) {//find them in the current groups
                        OnlineEffectGroup assetgroup = null;
                        // list_old_names was built from this list, so the loop always breaks on
                        // the first group with the matching name.
                        for (int index = 0; index < list_old.size(); index++) {
                            assetgroup = list_old.get(index);
                            if (assetgroup.getGroupName().compareTo(grouptemp.getGroupName()) == 0) {
                                break;
                            }
                        }
                        // Names are collected before any adds, so the check below compares only
                        // against items the group had before this response.
                        List<String> item_old_names = new ArrayList<String>();
                        if (assetgroup != null && assetgroup.getItems().size() > 0) {
                            for (int j = 0; j < assetgroup.getItems().size(); j++) {
                                item_old_names.add(assetgroup.getItems().get(j).getName());
                            }
                        }


                        if (assetgroup != null) {

                            for (int j = 0; j < grouptemp.getItems().size(); j++) {
                                OnlineEffectItem item = grouptemp.getItems().get(j);
                                if (!item_old_names.contains(item.getName())) {
                                    assetgroup.addItem(item);
                                }
                            }
                        }

                    } else {
                        groupList.add(list_cache.get(i));
                    }
                }
            }

            if (groupList != null && groupList.size() > 0) {

            } else {
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            // Errors are swallowed; groups merged before the failure stay in groupList, but the
            // adapter is not notified of them here.
            return;
        }

        // notifyDataSetChanged lets the pager see appended groups as new pages; any exception from
        // either notify call is ignored.
        if (groupList != null && pagerAdapter != null) {
            try {
                pagerAdapter.notifyDataSetChanged();
                // the pages' grids hold the same groups: redraw them so the added items show
                pagerAdapter.notifyAllData();
            } catch (Exception error) {

            }

        }

    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also change what the pager
     * and later merges use.
     */
    public List<OnlineEffectGroup> getWBGroupRess() {
        return groupList;
    }

    /**
     * The class given here is what PhotoLabView reads back through
     * ActivityNetUtils.getPhotoSelectorActivity() to build the Intent for a tapped item.
     */
    public void setPhotoSelectorActivity(Class activity) {
        ActivityNetUtils.setPhotoSelectorActivity(activity);
    }
}
