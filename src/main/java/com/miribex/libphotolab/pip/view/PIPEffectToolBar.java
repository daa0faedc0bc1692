/*
 * A FrameLayout with back and done buttons and a horizontal RecyclerView of effect thumbnails; it
 * forwards taps to a PIPEffectToolBarClickListener. Construction first binds local data: the
 * bundled groups from PhotoLabDataSource merged with the cached JSON file, with the first group
 * handed to a PIPEffectAdapter. If the network is up, it then fetches the group JSON, merges it
 * into the same WBGroupRess list and calls notifyDataSetChanged. The adapter receives the first
 * group object itself, so items merged into that group appear after the refresh.
 */
package com.miribex.libphotolab.pip.view;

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

import com.miribex.libphotolab.R;
import com.miribex.libphotolab.activity.ActivityNetUtils;
import com.miribex.libphotolab.adapter.PhotoLabDataSource;
import com.miribex.libphotolab.onlinestore.resource.ImageSaver;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectGroup;
import com.miribex.libphotolab.onlinestore.resource.OnlineEffectItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.http.AsyncHttpRequest;
import org.cyvirix.lib.io.FileStore;

public class PIPEffectToolBar extends FrameLayout{
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Merged group list. The local pass rebuilds it; the server pass appends to it and to its
     * groups in place.
     */
    private List<OnlineEffectGroup> WBGroupRess;
    private PIPEffectAdapter mAdapter;
    private boolean networkFlag;
    /**
     * Only the first constructor sets this. The XML constructors leave it at 0, so item 0 starts
     * selected.
     */
    private int selectPos;
    private PIPEffectToolBarClickListener mListener;

    /**
     * selectPos must be assigned before initView, because initView builds the adapter with it
     * during construction.
     */
    public PIPEffectToolBar(Context context,int selectPosition) {
        super(context);
        selectPos=selectPosition;
        initView(context);
    }

    public PIPEffectToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PIPEffectToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initJsonData() {
        // Cached or bundled data is bound first, so the bar has content even offline or when the
        // request fails.
        noNetworkOrRequestFailed();
        networkFlag = ActivityNetUtils.isNetworkAvailable(mContext);
        if (!networkFlag) {
            Toast.makeText(mContext, getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();
            return;
        }
        String jsonurl = ActivityNetUtils.getRequestUrl("");
        AsyncHttpRequest.asyncGet(jsonurl, new AsyncHttpRequest.RequestListener() {
            @Override
            public void onRequestDidFailedStatus(final Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestDidFinishLoad(final String content) {
                // new Handler() uses the looper of the thread running this callback, so that
                // thread must have one.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null && content.length() > 0) {
                            handleJsonBindDataServer(content);
                        }
                    }
                });
            }
        });
    }
    private void initRecycleview(List<OnlineEffectGroup> datas) {
        // Only the first group is shown, so datas must be non-empty; handleJsonBindDataLocal
        // checks this before calling.
        mAdapter=new PIPEffectAdapter(mContext,datas.get(0),selectPos);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new PIPEffectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, OnlineEffectItem res) {
                if (mListener != null) {
                    mListener.onEffectItemClicked(position,res);
                }
            }
        });
    }
    private void initView(Context context){
        // Inflating with attach true adds the layout as children of this FrameLayout, so the
        // findViewById calls below find the buttons.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toolbar_pip_effects, this, true);
        // mContext must be set before initJsonData, which uses it.
        mContext=context;
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener can only be set after construction, so every callback checks it for
                // null.
                if(mListener!=null){
                    mListener.onCancelClicked();
                }
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onDoneClicked();
                }
            }
        });
        mRecyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Runs during construction, so the first bind happens before any caller can set a
        // listener.
        initJsonData();
    }
    /**
     * Merges the cached JSON (or null) with the bundled groups. Local groups come first; a cached
     * group whose name matches a local group has all its items appended to that group, and other
     * groups are added at the end. A parse failure with non-null input retries once with null, so
     * the bundled data alone still binds.
     */
    public void handleJsonBindDataLocal(String resultStr) {
        try {
            List<OnlineEffectGroup> onlineCache = null;
            if (resultStr != null && resultStr.length() > 0) {
                onlineCache = ImageSaver.parseGroups(mContext, resultStr, ".photolabjsoncache.txt", true);
            }
            List<OnlineEffectGroup> local = new PhotoLabDataSource(mContext).getItems();
            // Any earlier list is emptied and replaced with a fresh one.
            if (WBGroupRess != null) {
                WBGroupRess.clear();
                WBGroupRess = null;
            }
            WBGroupRess = new ArrayList<OnlineEffectGroup>();
            List<String> localgroup = new ArrayList<String>();
            for (int i = 0; i < local.size(); i++) {
                WBGroupRess.add(local.get(i));
                localgroup.add(local.get(i).getGroupName());
            }
            if (onlineCache != null && onlineCache.size() > 0) {
                for (int i = 0; i < onlineCache.size(); i++) {
                    OnlineEffectGroup onlinegroup = onlineCache.get(i);
                    if (localgroup.contains(onlinegroup.getGroupName())) {
                        OnlineEffectGroup localGroupTmp = null;
                        // The contains check already passed, so this search always stops on the
                        // first local group with the same name; compareTo returning 0 means equal
                        // strings.
                        for (int j = 0; j < local.size(); j++) {
                            localGroupTmp = local.get(j);
                            if (localGroupTmp.getGroupName().compareTo(onlinegroup.getGroupName()) == 0) {
                                break;
                            }
                        }
                        if (localGroupTmp != null) {
                            // Unlike the server pass, this pass appends without skipping duplicate
                            // items.
                            for (int x = 0; x < onlinegroup.getItems().size(); x++) {
                                localGroupTmp.addItem(onlinegroup.getItems().get(x));
                            }
                        }
                    } else {
                        WBGroupRess.add(onlineCache.get(i));
                    }
                }
            }
            // When there are no bundled and no cached groups, a toast is shown and no adapter is
            // created.
            if (WBGroupRess == null || WBGroupRess.size() <= 0) {
                Toast.makeText(mContext, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception ex) {
            // A non-null input allows one retry with null, and that call cannot recurse again.
            if (resultStr != null) {
                handleJsonBindDataLocal(null);
            }
            return;
        }
        if (WBGroupRess != null) {
            initRecycleview(WBGroupRess);
        }
    }

    /**
     * Needs an earlier local bind; with an empty list it toasts and stops. Example: a local group
     * "A" holds URLs u1 and u2, and the server's "A" holds u2 and u3, so only u3 is appended; a
     * server group "B" is added as a new group.
     */
    public void handleJsonBindDataServer(String resultStr) {
        try {
            if (WBGroupRess == null || WBGroupRess.size() <= 0) {
                Toast.makeText(mContext, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
            List<OnlineEffectGroup> onlineCache = null;
            if (resultStr != null && resultStr.length() > 0) {
                onlineCache = ImageSaver.parseGroups(mContext, resultStr, ".photolabjsoncache.txt", false);
            }
            List<OnlineEffectGroup> local = WBGroupRess;
            List<String> localgroup = new ArrayList<String>();
            for (int i = 0; i < local.size(); i++) {
                localgroup.add(local.get(i).getGroupName());
            }
            if (onlineCache != null && onlineCache.size() > 0) {
                for (int i = 0; i < onlineCache.size(); i++) {
                    OnlineEffectGroup onlinegroup = onlineCache.get(i);
                    if (localgroup.contains(onlinegroup.getGroupName())) {
                        OnlineEffectGroup localGroupTmp = null;
                        for (int j = 0; j < local.size(); j++) {
                            localGroupTmp = local.get(j);
                            if (localGroupTmp.getGroupName().compareTo(onlinegroup.getGroupName()) == 0) {
                                break;
                            }
                        }
                        List<String> localUrls = new ArrayList<String>();
                        // The URL list is built only when the group already has items.
                        if (localGroupTmp != null && localGroupTmp.getItems().size() > 0) {
                            for (int x = 0; x < localGroupTmp.getItems().size(); x++) {
                                localUrls.add(localGroupTmp.getItems().get(x).getContentUrl());
                            }
                        }

                        if (localGroupTmp != null) {
                            for (int x = 0; x < onlinegroup.getItems().size(); x++) {
                                OnlineEffectItem item = onlinegroup.getItems().get(x);
                                if (!localUrls.contains(item.getContentUrl())) {
                                    localGroupTmp.addItem(item);
                                }
                            }
                        }
                    } else {
                        WBGroupRess.add(onlineCache.get(i));
                    }
                }
            }
            if (WBGroupRess == null || WBGroupRess.size() <= 0) {
                Toast.makeText(mContext, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception ex) {
            return;
        }
        // Only a refresh is needed because the adapter holds group 0 itself. Exceptions from the
        // refresh are ignored.
        if (WBGroupRess != null && mAdapter != null) {
            try {
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The cache lives in ".photolab" under external storage when ImageSaver reports the card
     * available, otherwise under the app's files dir. A missing file or a read error falls back to
     * bundled groups only.
     */
    public void noNetworkOrRequestFailed() {
        String name = ImageSaver.isSdCardAvailable() ? Environment.getExternalStorageDirectory().getPath() + "/.photolab" : mContext.getFilesDir().getAbsolutePath() + "/.photolab";
        File file = new File(name + "/.photolabjsoncache.txt");
        if (!file.exists()) {

            handleJsonBindDataLocal(null);
            return;
        }

        BufferedReader breader = null;
        try {
            FileReader fr = new FileReader(name + "/.photolabjsoncache.txt");
            breader = new BufferedReader(fr);
            // Only the first line is read, so the cached JSON must be stored on a single line.
            String jsondata = breader.readLine();
            breader.close();
            handleJsonBindDataLocal(jsondata);
        } catch (Exception ex) {
            // On error the reader is closed here; on success it was closed before parsing.
            FileStore.close(breader);
            handleJsonBindDataLocal(null);
        }
    }
    public void setPIPEffectToolBarClickListener(PIPEffectToolBarClickListener listener){
        mListener=listener;
    }
    /**
     * Callbacks for the back button, the done button and a tap on a ready effect item.
     */
    public interface PIPEffectToolBarClickListener{
        void onCancelClicked();
        void onDoneClicked();

        void onEffectItemClicked(int position, OnlineEffectItem res);
    }
}
